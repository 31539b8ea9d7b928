package com.zenvorio.gwei.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * A {@link RequestBuilder} whose options all return a {@code GlideRequest}, so calls can be
 * chained without losing the type.
 *
 * <p>See
 * {@link RequestBuilder}
 * for documentation for individual methods.
 *
 * @param <TranscodeType> The type of resource that will be transcoded from the decoded and
 *                        transformed resource.
 * @see RequestBuilder
 * @see com.bumptech.glide.request.RequestOptions
 */
@SuppressWarnings("unused")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {
    /**
     * Copies the settings of another builder under a new transcode type.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Fresh request bound to the given manager and context.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    @CheckResult
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // Download-only requests produce the cached File, with the shared download options
        // applied.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Sets a multiplier applied to the target size before loading.
     *
     * @see RequestBuilder#sizeMultiplier(float)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Each override only narrows the return type of the parent call so chaining keeps
        // GlideRequest.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Sets whether an unlimited pool is used for source generators.
     *
     * @see RequestBuilder#useUnlimitedSourceGeneratorsPool(boolean)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Explicitly indicates whether or not to use the animation pool.
     *
     * @see RequestBuilder#useAnimationPool(boolean)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    /**
     * Indicates that no network fetches are allowed while loading the resource.
     *
     * @see RequestBuilder#onlyRetrieveFromCache(boolean)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    /**
     * sets the strategy Glide will use to cache data (original, unmodified data as well as
     * potentially
     * transformed/downsampled data) to disk.
     *
     * @see com.bumptech.glide.request.RequestOptions#diskCacheStrategy(DiskCacheStrategy)
     * @see RequestBuilder#diskCacheStrategy(DiskCacheStrategy)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    /**
     * Sets the priority for the request.
     *
     * @see com.bumptech.glide.request.RequestOptions#priority(Priority)
     * @see RequestBuilder#priority(Priority)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    /**
     * Applies a placeholder {@link Drawable} to be used for the request.
     *
     * @see RequestBuilder#placeholder(Drawable)
     * @see com.bumptech.glide.request.RequestOptions#placeholderOf(Drawable)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    /**
     * Applies a placeholder {@link Drawable} id to be used for the request.
     *
     * @see RequestBuilder#placeholder(int)
     * @see com.bumptech.glide.request.RequestOptions#placeholderOf(int)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    /**
     * Applies a fallback {@link Drawable} to be used for the request.
     *
     * @see RequestBuilder#fallback(Drawable)
     * @see com.bumptech.glide.request.RequestOptions#fallbackOf(Drawable)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> fallback(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    /**
     * Applies a fallback {@link Drawable} id to be used for the request.
     *
     * @see RequestBuilder#fallback(int)
     * @see com.bumptech.glide.request.RequestOptions#fallbackOf(int)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> fallback(int resourceId) {
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    /**
     * Applies an error {@link Drawable} to be used in the case of an exception.
     *
     * @see RequestBuilder#error(Drawable)
     * @see com.bumptech.glide.request.RequestOptions#errorOf(Drawable)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    /**
     * Applies an error {@link Drawable} id to be used in the case of an exception.
     *
     * @see RequestBuilder#error(int)
     * @see com.bumptech.glide.request.RequestOptions#errorOf(int)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    /**
     * Applies a theme to this request.
     *
     * @see RequestBuilder#theme(Resources.Theme)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    /**
     * Prevents the in-memory {@link com.bumptech.glide.load.engine.cache.MemoryCache} from being used
     * when loading the resource and stops the loaded resource from being written to the
     * {@link com.bumptech.glide.load.engine.cache.MemoryCache}.
     *
     * @see RequestBuilder#skipMemoryCache(boolean)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> skipMemoryCache(boolean flag) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(flag);
    }

    /**
     * Override the target dimensions to load the resource at, in pixels.
     *
     * @see RequestBuilder#override(int, int)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    /**
     * @see                 RequestBuilder#override(int)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    /**
     * Set a stable signature that represents the loaded data for Glide's caches.
     *
     * @see RequestBuilder#signature(Key)
     * @see com.bumptech.glide.request.RequestOptions#signatureOf(Key)
     * @see EmptySignature
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> signature(Key key) {
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    /**
     * @see RequestBuilder#set(Option, Object)
     * @see com.bumptech.glide.request.RequestOptions#set(Option, Object)
     */
    @NonNull
    @CheckResult
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option,
                                               @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#decode(Class)
     * @see RequestBuilder#decode(Class)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#encodeFormat(Bitmap.CompressFormat)
     * @see RequestBuilder#encodeFormat(Bitmap.CompressFormat)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#encodeQuality(int)
     * @see RequestBuilder#encodeQuality(int)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#frame(long)
     * @see RequestBuilder#frame(long)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#format(DecodeFormat)
     * @see RequestBuilder#format(DecodeFormat)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#disallowHardwareConfig()
     * @see RequestBuilder#disallowHardwareConfig()
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#downsample(DownsampleStrategy)
     * @see RequestBuilder#downsample(DownsampleStrategy)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#timeout(int)
     * @see RequestBuilder#timeout(int)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> timeout(int timeout) {
        return (GlideRequest<TranscodeType>) super.timeout(timeout);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#optionalCenterCrop()
     * @see RequestBuilder#optionalCenterCrop()
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#centerCrop()
     * @see RequestBuilder#centerCrop()
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#optionalFitCenter()
     * @see RequestBuilder#optionalFitCenter()
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#fitCenter()
     * @see RequestBuilder#fitCenter()
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#optionalCenterInside()
     * @see RequestBuilder#optionalCenterInside()
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#centerInside()
     * @see RequestBuilder#centerInside()
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#optionalCircleCrop()
     * @see RequestBuilder#optionalCircleCrop()
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#circleCrop()
     * @see RequestBuilder#circleCrop()
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#transform(Transformation)
     * @see RequestBuilder#transform(Transformation)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#transform(com.bumptech.glide
     *      .load.Transformation[])
     * @see RequestBuilder#transform(Transformation[])
     */
    @NonNull
    @SuppressWarnings("unchecked")
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#transforms(com.bumptech.glide
     *      .load.Transformation[])
     * @see RequestBuilder#transforms(Transformation[])
     */
    @NonNull
    @CheckResult
    @Deprecated
    public GlideRequest<TranscodeType> transforms(
            @NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#optionalTransform(Transformation)
     * @see RequestBuilder#optionalTransform(Transformation)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalTransform(
            @NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#optionalTransform(Class, Transformation)
     * @see RequestBuilder#optionalTransform(Class, Transformation)
     */
    @NonNull
    @CheckResult
    public <Y> GlideRequest<TranscodeType> optionalTransform(
            @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#transform(Class, Transformation)
     * @see RequestBuilder#transform(Class, Transformation)
     */
    @NonNull
    @CheckResult
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#dontTransform()
     * @see RequestBuilder#dontTransform()
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    /**
     * @see com.bumptech.glide.request.RequestOptions#dontAnimate()
     * @see RequestBuilder#dontAnimate()
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    /**
     * @see RequestBuilder#apply(BaseRequestOptions)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    /**
     * @see RequestBuilder#transition(TransitionOptions)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?,? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * @see RequestBuilder#listener(RequestListener)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.listener(listener);
    }

    /**
     * @see RequestBuilder#addListener(RequestListener)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> addListener(
            @Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.addListener(listener);
    }

    /**
     * @see RequestBuilder#error(RequestBuilder)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (GlideRequest<TranscodeType>) super.error(errorBuilder);
    }

    /**
     * @see RequestBuilder#thumbnail(RequestBuilder)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    /**
     * @see RequestBuilder#thumbnail(RequestBuilder[])
     */
    @NonNull
    @SafeVarargs
    @CheckResult
    public final GlideRequest<TranscodeType> thumbnail(
            @Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequests);
    }

    /**
     * Thumbnail at a fraction of the target size, from 0 to 1.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> thumbnail(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /**
     * @see RequestBuilder#load(Object)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // Accepts any model type Glide has a loader for. Null follows Glide's null handling, such
        // as fallback or error.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    @Deprecated
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * @see RequestBuilder#clone()
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        // Copy of the builder, so the copy can be changed without affecting this request.
        return (GlideRequest<TranscodeType>) super.clone();
    }
}

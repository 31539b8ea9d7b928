/*
 * Static helpers that load remote images into ImageViews through Glide. They cover circle-cropped
 * avatars, plain images, rounded-corner and center-cropped images, and feed images whose view
 * height comes from the image's aspect ratio. Most loaders first pass the URL through
 * CUtils.checkUseWebp. If the URL contains "aliyuncs.com/", has no "/resize," segment, and a
 * positive target width of at most 4096 px is known, they append an x-oss-process resize-by-width
 * step; otherwise they load the URL unchanged. The sizing entry points (confirmImage,
 * calcLoadImgGrid, loadImageCalculationHeight) write the ImageView's layout size, clamped by
 * checkNewHeight, before or while loading. Every request skips Glide's memory cache, and
 * exceptions are printed and swallowed.
 */
package com.zenvorio.gwei.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.WorksRecommend;
import com.zenvorio.gwei.util.CUtils;
import com.zenvorio.gwei.util.LogUtils;
import com.zenvorio.gwei.v2.bean.CommonFeedBean;
import com.zenvorio.gwei.v2.common.CalcLoadResult;
import com.zenvabex.common.util.ResourceUtil;

public class GlideUtils {

    private static String TAG = "GlideUtils";

    /**
     * Pixel floor for the resize width in the avatar, corner and fixed-size loaders, so small
     * views still request a reasonably sharp image. It is computed once at class load from the
     * display density.
     */
    private static int minAvatarSize = ConvertUtils.dp2px(100);
    /**
     * Pixel height above which the measuring loaders cancel showing the just-decoded image and
     * schedule a fresh simpleLoadImage call instead.
     */
    private final static int linearMaxHeight = ConvertUtils.dp2px(320);
    /**
     * Lower bound applied by checkNewHeight. Because it is applied after the 1.5 ratio cap, it
     * wins when the two conflict.
     */
    private final static int minHeight = ConvertUtils.dp2px(120);


    /**
     * 加载头像
     */
    public static void simpleLoadImageAvatar(ImageView imageView, String imgUrl) {
        // Defaults to normal priority.
        simpleLoadImageAvatar(imageView, imgUrl, Priority.NORMAL);
    }

    /**
     * 加载头像指定优先级
     */
    public static void simpleLoadImageAvatar(ImageView imageView, String imgUrl, Priority priority) {
        // A null or empty URL leaves the view untouched, so any image it already shows stays.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        // CheckPath returns its input unchanged, so the only URL rewrite here comes from
        // checkUseWebp.
        String newUrl = CUtils.checkUseWebp(CheckPath(imgUrl));
        //  裁剪
        try {
            // Only object-storage URLs that are not already resized get a server-side resize. A
            // URL already carrying "/resize," is loaded as is, which keeps URLs built by
            // confirmImage or calcLoadImgGrid from being resized twice.
            if (newUrl.contains("aliyuncs.com/") && !newUrl.contains("/resize,")) {
                //  获取控件尺寸
                int newWidth = imageView.getWidth();
                int newHeight = imageView.getHeight();
                // Before layout the view reports 0 x 0, so a call made that early skips the resize
                // and loads the full image through the fallback request below.
                if (newWidth != 0 && newHeight != 0) {
                    // Example: with minAvatarSize at 300 px, a 150 px wide view requests w_300.
                    // Only the width goes into the URL.
                    if (newWidth < minAvatarSize) {
                        newWidth = minAvatarSize;
                    }
                    if (newHeight < minAvatarSize) {
                        newHeight = minAvatarSize;
                    }
                    //  加载
                    if (newWidth <= 4096) {
                        String finalPath;
                        // If a processing query already exists, the resize is chained as another
                        // step. Otherwise a new query is started, so "a.jpg" at width 300 becomes
                        // "a.jpg?x-oss-process=image/resize,w_300".
                        if (newUrl.contains("?x-oss-process")) {
                            finalPath = newUrl + "/resize,w_" + newWidth;
                        } else {
                            finalPath = newUrl + "?x-oss-process=image/resize,w_" + newWidth;
                        }
                        // SIZE_ORIGINAL makes Glide decode the server-resized image at its own
                        // size instead of downsampling it again to the view's bounds.
                        Glide.with(imageView)
                                .asDrawable()
                                .load(finalPath)
                                .apply(RequestOptions.circleCropTransform()
                                        .dontAnimate()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .placeholder(R.mipmap.icon_def_avatar)
                                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                                .priority(priority)
                                .into(imageView);
                        // Returning here keeps the unresized fallback request from also being
                        // issued for the same view.
                        return;
                    }
                }
            }
            // Reached when the URL is not eligible, the view is unmeasured, or the width exceeds
            // 4096. It loads the prepared URL without an override.
            Glide.with(imageView)
                    .asDrawable()
                    .load(newUrl)
                    .apply(RequestOptions.circleCropTransform()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.mipmap.icon_def_avatar))
                    .priority(priority)
                    .into(imageView);
        } catch (Exception e) {
            // Failures are only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 加载图片
     */
    public static void simpleLoadImage(ImageView imageView, String url) {
        // Defaults to caching on disk.
        simpleLoadImage(imageView, url, true);
    }

    public static void simpleLoadImage(ImageView imageView, String url, boolean isCache) {
        // Normal priority and the default error mipmap as placeholder.
        simpleLoadImage(imageView, url, Priority.NORMAL, R.mipmap.image_default_error, isCache);
    }

    /**
     * 指定加载优先级
     */
    public static void simpleLoadImage(ImageView imageView, String url, Priority priority) {
        simpleLoadImage(imageView, url, priority, R.mipmap.image_default_error, true);
    }

    /**
     * 指定占位图和是否缓存
     */
    public static void simpleLoadImage(ImageView imageView, String url, int defImgRes, boolean isCache) {
        simpleLoadImage(imageView, url, Priority.NORMAL, defImgRes, isCache);
    }

    /**
     * 指定加载优先级
     */
    public static void simpleLoadImage(ImageView imageView, String url, Priority priority, int defImgRes, boolean isCache) {
        // Defaults needCheck to true, so every public overload goes through the resize logic.
        simpleLoadImage(imageView, url, priority, defImgRes, isCache, true);
    }

    public static void simpleLoadImage(ImageView imageView, String url, Priority priority, int defImgRes, boolean isCache, boolean needCheck) {
        // An empty URL returns before any request, so no placeholder is set either.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // When needCheck is false the URL is loaded as given, without resizing.
        if (needCheck) {
            String newUrl = CUtils.checkUseWebp(CheckPath(url));
            //  裁剪
            try {
                if (newUrl.contains("aliyuncs.com/") && !newUrl.contains("/resize,")) {
                    //  获取控件尺寸
                    int newWidth = imageView.getWidth();
                    int newHeight = imageView.getHeight();
                    if (newWidth != 0 && newHeight != 0) {
                        // This path floors the width at 1000 px rather than minAvatarSize, so a
                        // 300 px view still requests w_1000. Widths between 1000 and 4096 are used
                        // as measured.
                        if (newWidth < 1000) {
                            newWidth = 1000;
                        }
                        //  加载
                        if (newWidth <= 4096) {
                            String finalPath;
                            if (newUrl.contains("?x-oss-process")) {
                                finalPath = newUrl + "/resize,w_" + newWidth;
                            } else {
                                finalPath = newUrl + "?x-oss-process=image/resize,w_" + newWidth;
                            }
                            // Logs the rewritten URL before the request is made.
                            Log.i(TAG, "simpleLoadImage: " + finalPath);
                            // isCache false switches the disk cache off entirely. The memory cache
                            // is skipped in both cases.
                            Glide.with(imageView)
                                    .asDrawable()
                                    .load(finalPath)
                                    .apply(RequestOptions.placeholderOf(defImgRes)
                                            .error(R.drawable.icon_img_error)
                                            .dontAnimate()
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(isCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                                    .listener(new RequestListener<Drawable>() {
                                        // Returning false lets Glide show the error drawable
                                        // first. The retry started inside then replaces it if the
                                        // plain URL loads.
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            // finalPath here always contains "?x-oss-process",
                                            // because both branches above add it. The retry passes
                                            // needCheck=false, so the stripped URL is not resized
                                            // again and is loaded as given.
                                            if (finalPath.contains("?x-oss-process")) {
                                                String newUrl = finalPath.substring(0, finalPath.indexOf("?x-oss-process"));
                                                Log.i(TAG, "onLoadFailed: 图片加载异常 重新处理图片 取消阿里ossProcess" + newUrl);
                                                simpleLoadImage(imageView, newUrl, priority, defImgRes, isCache, false);
                                            }
                                            return false;
                                        }

                                        // Returning false lets Glide set the drawable on the view
                                        // as usual.
                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            return false;
                                        }
                                    })
                                    .priority(priority)
                                    .into(imageView);
                            // Skips the unresized request below once the resized one is queued.
                            return;
                        }
                    }
                }
                // Fallback for URLs that are not eligible, unmeasured views and widths over 4096.
                // It has no retry listener, so a failure simply leaves the error drawable.
                Glide.with(imageView)
                        .asDrawable()
                        .load(newUrl)
                        .apply(RequestOptions.placeholderOf(defImgRes)
                                .error(R.drawable.icon_img_error)
                                .dontAnimate()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(isCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE))
                        .priority(priority)
                        .into(imageView);

                // Logs after the request is queued, not after the image arrives.
                Log.i(TAG, "simpleLoadImage: " + newUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached from the failure retry and from callers passing needCheck false. The URL
            // bypasses both checkUseWebp and the resize.
            try {
                Glide.with(imageView)
                        .asDrawable()
                        .load(url)
                        .apply(RequestOptions.placeholderOf(defImgRes)
                                .error(R.drawable.icon_img_error)
                                .dontAnimate()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(isCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE))
                        .priority(priority)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 顶部圆角 (8dp)
     */
    public static void loadImgTopCorners(ImageView imageView, String url, Context context) {
        // Rounds only the two top corners with the default radius.
        loadImgUseCornersTransform(imageView, url, context, true, true, false, false);
    }

    /**
     * 指定圆角大小和优先级（四个角均为圆角）
     */
    public static void loadImgTopCorners(ImageView imageView, String url, Context context, int px, Priority priority) {
        // px is handed to RoundedCornersTransform unchanged as its size argument.
        loadImgUseCornersTransform(imageView, url, context, px, true, true, true, true, priority);
    }

    /**
     * 加载圆角
     */
    public static void loadImgUseCornersTransform(ImageView imageView, String url, Context context, boolean left_top, boolean right_top, boolean right_bottom, boolean left_bottom) {
        // ResourceUtil.dip2Px(8) turns 8 dp into pixels for the default radius.
        loadImgUseCornersTransform(imageView, url, context, ResourceUtil.dip2Px(8), left_top, right_top, right_bottom, left_bottom, Priority.NORMAL);
    }

    /**
     * 加载圆角带裁剪
     */
    public static void loadImgUseCornersTransform(ImageView imageView, String url, Context context, int px, boolean left_top, boolean right_top, boolean right_bottom, boolean left_bottom, Priority priority) {
        // An empty URL returns before the transform is even built.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String retUrl = CUtils.checkUseWebp(CheckPath(url));
        // The transform is built once and shared by whichever of the two requests below is issued.
        RoundedCornersTransform transform = new RoundedCornersTransform(context, px);
        transform.setNeedCorner(left_top, right_top, right_bottom, left_bottom);
        //  裁剪
        try {
            // Same eligibility and sizing rules as the avatar loader, including the minAvatarSize
            // floor on the width.
            if (retUrl.contains("aliyuncs.com/") && !retUrl.contains("/resize,")) {
                //  获取控件尺寸
                int newWidth = imageView.getWidth();
                int newHeight = imageView.getHeight();
                if (newWidth != 0 && newHeight != 0) {
                    if (newWidth < minAvatarSize) {
                        newWidth = minAvatarSize;
                    }
                    if (newHeight < minAvatarSize) {
                        newHeight = minAvatarSize;
                    }
                    //  加载
                    if (newWidth <= 4096) {
                        String finalPath;
                        if (retUrl.contains("?x-oss-process")) {
                            finalPath = retUrl + "/resize,w_" + newWidth;
                        } else {
                            finalPath = retUrl + "?x-oss-process=image/resize,w_" + newWidth;
                        }
                        Log.i(TAG, "simpleLoadImage: " + finalPath);
                        // The corner transform runs on the server-resized image decoded at its own
                        // size.
                        Glide.with(imageView)
                                .asDrawable()
                                .load(finalPath)
                                .apply(RequestOptions.placeholderOf(R.mipmap.image_default_error)
                                        .error(R.drawable.icon_img_error)
                                        .dontAnimate()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .transform(transform)
                                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                                .priority(priority)
                                .into(imageView);
                        // Prevents the unresized request below from being issued as well.
                        return;
                    }
                }
            }
            // Fallback with the same transform but no size override, so Glide sizes the image to
            // the view.
            Glide.with(imageView)
                    .asDrawable()
                    .load(retUrl)
                    .apply(RequestOptions.placeholderOf(R.mipmap.image_default_error)
                            .error(R.drawable.icon_img_error)
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .transform(transform))
                    .priority(priority)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 圆角并且 CenterCrop
     */
    public static void loadImageUseCornersCenterCrop(ImageView imageView, String url) {
        // A width of 0 means the view's measured size is used. The default corner value is 4 and
        // the priority is high.
        loadImageUseCornersCenterCrop(imageView, url, 0, 4, Priority.HIGH);
    }

    public static void loadImageUseCornersCenterCrop(ImageView imageView, String originUrl, int imgViewWidth) {
        // Passing a non-zero width makes the method treat the view as a square of that width.
        loadImageUseCornersCenterCrop(imageView, originUrl, imgViewWidth, 4, Priority.HIGH);
    }

    /**
     * The width and height checked here use a strict bound, so both must be non-zero and below
     * 4096. The other loaders allow exactly 4096.
     */
    public static void loadImageUseCornersCenterCrop(ImageView imgView, String originUrl, int imgViewWidth, int cornerDp, Priority priority) {
        if (TextUtils.isEmpty(originUrl)) {
            return;
        }
        String newUrl = CUtils.checkUseWebp(CheckPath(originUrl));
        // The view is checked only after the URL is prepared, and a null view makes the call a
        // no-op.
        if (imgView == null || imgView.getContext() == null) {
            return;
        }
        //  加载
        try {

            // A caller-supplied width also serves as the height, so the size check below tests one
            // value twice.
            int newWidth = imgViewWidth;
            int newHeight = imgViewWidth;
            // With no width given, the measured view size is used, which is 0 before layout and so
            // forces the unresized path.
            if (imgViewWidth == 0) {
                //  获取控件尺寸
                newWidth = imgView.getWidth();
                newHeight = imgView.getHeight();
            }

            boolean load_success = false;
            // Example: a 360 px square view passes, and the URL gets "resize,w_360".
            if (newWidth != 0 && newWidth < 4096 && newHeight != 0 && newHeight < 4096) {
                //  裁剪图片
                if (newUrl.contains("aliyuncs.com/")) {
                    //  处理
                    if (!newUrl.contains("/resize,")) {
                        String finalPath;
                        if (newUrl.contains("?x-oss-process")) {
                            finalPath = newUrl + "/resize,w_" + newWidth;
                        } else {
                            finalPath = newUrl + "?x-oss-process=image/resize,w_" + newWidth;
                        }
                        LogUtils.i(TAG, "confirmImage  newUrl:" + finalPath);
                        // The flag is set before the request is built. An exception thrown while
                        // building it therefore skips the fallback too, because control goes
                        // straight to the catch.
                        load_success = true;

                        // Options are set on the request builder and then merged with the
                        // bitmapTransform options. The corner transform uses
                        // GlideRoundedCornersTransform with all corners.
                        Glide.with(imgView)
                                .asDrawable()
                                .load(finalPath)
                                .placeholder(R.mipmap.image_default_error)
                                .dontAnimate()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .apply(RequestOptions.bitmapTransform(new GlideRoundedCornersTransform(cornerDp, GlideRoundedCornersTransform.CornerType.ALL))
                                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                                .priority(priority)
                                .into(imgView);
                    }
                }
            }
            // Covers unmeasured views, sizes of 4096 or more, URLs that are not eligible and
            // already-resized URLs.
            if (!load_success) {
                Glide.with(imgView)
                        .asDrawable()
                        .load(newUrl)
                        .placeholder(R.mipmap.image_default_error)
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .apply(RequestOptions.bitmapTransform(new GlideRoundedCornersTransform(cornerDp, GlideRoundedCornersTransform.CornerType.ALL)))
                        .priority(priority)
                        .into(imgView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算高度 加载图片
     */
    public static void loadImageCalculationHeight(final ImageView imageView, String imgUrl, final int imgViewWidth, final int maxHeight) {
        // Empty URLs are ignored.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        String newUrl = CUtils.checkUseWebp(CheckPath(imgUrl));
        try {
            //  裁剪
            boolean handle = false;
            // Unlike the other loaders, the width and height come from the arguments rather than
            // the view, so this works before layout.
            if (newUrl.contains("aliyuncs.com/") && !newUrl.contains("/resize,")) {
                // maxHeight only has to be non-zero to enable the resize, and it never reaches the
                // URL or the view's layout.
                int newWidth = imgViewWidth;
                int newHeight = maxHeight;
                if (newWidth != 0 && newHeight != 0) {
                    if (newWidth < minAvatarSize) {
                        newWidth = minAvatarSize;
                    }
                    if (newHeight < minAvatarSize) {
                        newHeight = minAvatarSize;
                    }
                    //  加载
                    if (newWidth <= 4096) {
                        // Marks that the resized request was issued, so the plain request below is
                        // skipped.
                        handle = true;
                        String finalPath;
                        if (newUrl.contains("?x-oss-process")) {
                            finalPath = newUrl + "/resize,w_" + newWidth;
                        } else {
                            finalPath = newUrl + "?x-oss-process=image/resize,w_" + newWidth;
                        }
                        Log.i(TAG, "simpleLoadImage: " + finalPath);
                        // No priority is set on this request, so Glide's default applies.
                        Glide.with(imageView)
                                .load(finalPath)
                                .apply(RequestOptions.placeholderOf(R.mipmap.image_default_error)
                                        .error(R.drawable.icon_img_error)
                                        .dontAnimate()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                                .into(imageView);
                    }
                }
            }
            // Loads the prepared URL unchanged when no resize was applied.
            if (!handle) {
                Glide.with(imageView)
                        .load(newUrl)
                        .apply(RequestOptions.placeholderOf(R.mipmap.image_default_error)
                                .error(R.drawable.icon_img_error)
                                .dontAnimate()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算高度 加载图片
     */
    public static void loadImageCalculationHeight(final ImageView imageView, String imgUrl, final int imgViewWidth, boolean confirm) {
        // null cannot bind to a boolean, so this resolves to the WorksRecommend overload. With a
        // null item, that method only sizes the view and never schedules a reload.
        loadImageCalculationHeight(imageView, imgUrl, imgViewWidth, confirm, null);
    }

    /**
     * 计算高度 加载图片
     */
    public static void loadImageCalculationHeight(ImageView imageView, String imgUrl, final int imgViewWidth, final boolean confirm, final boolean allJump) {
        // Empty URLs are ignored.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // Neither checkUseWebp nor a resize is applied here, because the image's real size is
        // needed to compute the height.
        String url = CheckPath(imgUrl);
        String retUrl = url;
        //  加载
        try {
            // No size override, so Glide decodes to fit the view as currently laid out.
            Glide.with(imageView)
                    .load(retUrl)
                    .apply(RequestOptions.placeholderOf(R.mipmap.image_default_error)
                            .error(R.drawable.icon_img_error)
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The retry passes the URL cut before its first "?x-oss-process", so
                            // the retried URL no longer contains it and at most one retry happens
                            // per original call.
                            if (url.contains("?x-oss-process")) {
                                String newUrl = url.substring(0, url.indexOf("?x-oss-process"));
                                Log.i(TAG, "onLoadFailed: 图片加载异常 重新处理图片 取消阿里ossProcess" + newUrl);
                                loadImageCalculationHeight(imageView, newUrl, imgViewWidth, confirm, allJump);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (null != resource) {
                                // Intrinsic size of the decoded drawable, used as the image's
                                // aspect ratio.
                                int w = resource.getIntrinsicWidth();
                                int h = resource.getIntrinsicHeight();

                                // Height scaled to the target width, rounded to nearest. Example:
                                // a 1080 x 1920 image in a 540 px view gives 1920 x 0.5 + 0.5 =
                                // 960.5, which becomes 960.
                                int newHeight = (int) (h * ((float) imgViewWidth / w) + 0.5f);

                                // The view must already have layout params, because they are
                                // modified in place and reapplied.
                                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                lp.width = imgViewWidth;
                                // With confirm, the 960 px height from the example is capped to
                                // 540 x 1.5 = 810.
                                if (confirm) {
                                    newHeight = checkNewHeight(newHeight, lp.width);
                                }
                                lp.height = newHeight;
                                imageView.setLayoutParams(lp);
                                // Returning true stops Glide from setting this drawable on the
                                // view. The delayed simpleLoadImage call then reloads the original
                                // URL through the resize path, after the new layout size has been
                                // applied.
                                if (allJump && newHeight > linearMaxHeight) {
                                    imageView.postDelayed(() -> simpleLoadImage(imageView, url), 100);
                                    return true;
                                }
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算高度 加载图片
     */
    public static void loadImageCalculationHeight(final ImageView imageView, String imgUrl, final int imgViewWidth, final boolean confirm, WorksRecommend item) {
        // Empty URLs are ignored.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        String url = CheckPath(imgUrl);
        String retUrl = url;
        //  加载
        try {
            // The override bounds decoding to 1080 x 1920, so w and h below are the decoded
            // drawable's size, not necessarily the file's.
            Glide.with(imageView)
                    .load(retUrl)
                    .apply(RequestOptions.placeholderOf(R.mipmap.image_default_error)
                            .error(R.drawable.icon_img_error)
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(1080, 1920))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The retry passes the stripped URL and the same item, so the item can
                            // still be filled in on the second attempt.
                            if (url.contains("?x-oss-process")) {
                                String newUrl = url.substring(0, url.indexOf("?x-oss-process"));
                                Log.i(TAG, "onLoadFailed: 图片加载异常 重新处理图片 取消阿里ossProcess" + newUrl);
                                loadImageCalculationHeight(imageView, newUrl, imgViewWidth, confirm, item);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (null != resource) {
                                int w = resource.getIntrinsicWidth();
                                int h = resource.getIntrinsicHeight();

                                // Same rounding as the boolean overload: target width over decoded
                                // width, times decoded height, plus 0.5, then truncated.
                                int newHeight = (int) (h * ((float) imgViewWidth / w) + 0.5f);

                                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                lp.width = imgViewWidth;
                                if (confirm) {
                                    newHeight = checkNewHeight(newHeight, lp.width);
                                }
                                lp.height = newHeight;
                                imageView.setLayoutParams(lp);
                                // The item is updated only when its works entry lacks a width or
                                // height. The decoded size is stored as strings through the item's
                                // setters.
                                if (item != null) {
                                    boolean updateItem = false;
                                    int ft_size;
                                    if (item.getWorks() != null) {
                                        if (item.getWorks().getImages_width() == null || item.getWorks().getImages_height() == null) {
                                            item.getWorks().setImage_width(w + "");
                                            item.getWorks().setImages_height(h + "");
                                            updateItem = true;
                                        }
                                    } else {
                                        // With no works entry, only the footprint list size is
                                        // read, and updateItem stays false, so no reload happens
                                        // on this branch.
                                        if (item.getFootprint_list() != null) {
                                            ft_size = item.getFootprint_list().size();
                                        }
                                    }
                                    // A reload is scheduled only when this call has just filled in
                                    // the works size and the view is taller than linearMaxHeight.
                                    // Otherwise the decoded drawable is shown normally.
                                    if (updateItem && newHeight > linearMaxHeight) {
                                        imageView.postDelayed(() -> simpleLoadImage(imageView, url), 100);
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算高度 加载图片
     */
    public static void loadImageCalculationHeight(final CommonFeedBean item, final ImageView imageView, String imgUrl, final int imgViewWidth, final boolean confirm) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        String url = CheckPath(imgUrl);
        String retUrl = url;
        //  加载
        try {
            // Same bounded decode as the WorksRecommend variant, so the stored sizes are the
            // decoded dimensions.
            Glide.with(imageView)
                    .load(retUrl)
                    .apply(RequestOptions.placeholderOf(R.mipmap.image_default_error)
                            .error(R.drawable.icon_img_error)
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(1080, 1920))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (url.contains("?x-oss-process")) {
                                String newUrl = url.substring(0, url.indexOf("?x-oss-process"));
                                Log.i(TAG, "onLoadFailed: 图片加载异常 重新处理图片 取消阿里ossProcess" + newUrl);
                                // The retry keeps the same item and flags, with the processing
                                // query removed.
                                loadImageCalculationHeight(item, imageView, newUrl, imgViewWidth, confirm);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (null != resource) {
                                int w = resource.getIntrinsicWidth();
                                int h = resource.getIntrinsicHeight();

                                int newHeight = (int) (h * ((float) imgViewWidth / w) + 0.5f);

                                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                lp.width = imgViewWidth;
                                if (confirm) {
                                    newHeight = checkNewHeight(newHeight, lp.width);
                                }
                                lp.height = newHeight;
                                imageView.setLayoutParams(lp);
                                // With a non-null item, the decoded size is always written back.
                                // It goes to the first multi-image entry when that list is
                                // non-empty, and to the item itself otherwise.
                                if (item != null) {
                                    if (item.getMultiImgList() != null && item.getMultiImgList().size() > 0) {
                                        CommonFeedBean.SimpleFtBean simpleFtBean = item.getMultiImgList().get(0);
                                        simpleFtBean.setImage_width(w);
                                        simpleFtBean.setImage_height(h);
                                    } else {
                                        item.setImageWidth(w);
                                        item.setImageHeight(h);
                                    }
                                    // Unlike the WorksRecommend variant, any non-null item
                                    // triggers the delayed reload when the height exceeds
                                    // linearMaxHeight, whether or not sizes were already stored.
                                    if (newHeight > linearMaxHeight) {
                                        imageView.postDelayed(() -> simpleLoadImage(imageView, url), 100);
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*------------------------------ 图片比例计算 ----------------------------------*/

    public static int checkNewHeight(int newHeight, int width) {
        // Caps height at 1.5 times the width, rounded. Example: width 400 gives a cap of 600, so
        // 900 becomes 600.
        int maxHeight = (int) (width * 1.5F + 0.5F);
        if (newHeight > maxHeight) {
            //  最大1.5比例
            newHeight = maxHeight;
            Log.i(TAG, "checkNewHeight: max");
        }
        // Checked after the cap, so a narrow width can yield a height above 1.5x. With width 200
        // and minHeight 360, a 100 px height becomes 360 even though the cap is 300.
        if (newHeight < minHeight) {
            //  最小
            newHeight = minHeight;
            Log.i(TAG, "checkNewHeight: min");
        }
        return newHeight;
    }

    /**
     * 图片加载
     *
     * @param width       imageView宽度
     * @param rawWidth    原图宽度
     * @param rawHeight   原图高度
     */
    public static void confirmImage(ImageView imageView, String rawWidth, String rawHeight, int width,
                                    String imgUrl, Context context, boolean TYPE_TOP_CORNERS, boolean GRID) {
        // Defaults centerCrop to false.
        confirmImage(imageView, rawWidth, rawHeight, width, imgUrl, context, TYPE_TOP_CORNERS, GRID, false);
    }

    /**
     * 图片加载
     *
     * @param width       imageView宽度
     * @param rawWidth    原图宽度
     * @param rawHeight   原图高度
     */
    public static void confirmImage(ImageView imageView, String rawWidth, String rawHeight, int width,
                                    String imgUrl, Context context, boolean TYPE_TOP_CORNERS, boolean GRID, boolean centerCrop) {
        // A null view returns at once. A null or empty URL is not rejected here; later steps and
        // the chosen loader handle it.
        if (imageView == null) {
            return;
        }
        // URL preparation happens before any size work, so the fallback in the catch also receives
        // the checkUseWebp result.
        String retUrl = CUtils.checkUseWebp(CheckPath(imgUrl));

        // A missing or zero raw width is replaced by the view width, so the ratio becomes 1 and
        // the raw height is used directly.
        if (TextUtils.isEmpty(rawWidth) || "0".equals(rawWidth)) {
            rawWidth = width + "";
        }
        // A missing raw height defaults to 105 dp in pixels. It is then scaled like any other raw
        // height.
        if (TextUtils.isEmpty(rawHeight)) {
            rawHeight = ConvertUtils.dp2px(105) + "";
        }
        //  高度设置
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        try {
            // A missing or "0" rawWidth is replaced by the view width above. A non-numeric size throws
            // NumberFormatException and falls to the measuring path in the catch.
            float BL = width / Float.valueOf(rawWidth);
            // Example: width 500, rawWidth "1000", rawHeight "800" gives a ratio of 0.5 and a
            // height of 400.
            int newHeight = (int) (Float.valueOf(rawHeight) * BL + 0.5f);
            //  设置宽度
            lp.width = width;
            // Grid items use the 1.5-ratio cap and minHeight floor. Other layouts only get a 50 dp
            // floor, with no upper cap.
            if (GRID) {
                newHeight = checkNewHeight(newHeight, lp.width);
            } else {
                int min = ConvertUtils.dp2px(50);
                if (newHeight < min) {
                    newHeight = min;
                }
            }
            lp.height = newHeight;
            imageView.setLayoutParams(lp);
            //  需要判断是否在范围值之间
            if (!TextUtils.isEmpty(retUrl)) {
                //  裁剪图片
                if (width <= 4096 && retUrl.contains("aliyuncs.com/") && !retUrl.contains("/resize,")) {
                    // The resize is built here with the exact view width and no minimum. The
                    // loaders below then see "/resize," and leave the URL alone.
                    String finalPath;
                    if (retUrl.contains("?x-oss-process")) {
                        finalPath = retUrl + "/resize,w_" + width;
                    } else {
                        finalPath = retUrl + "?x-oss-process=image/resize,w_" + width;
                    }
                    retUrl = finalPath;
                    LogUtils.i(TAG, "confirmImage  newUrl:" + retUrl);
                }
            }

            // centerCrop takes precedence over TYPE_TOP_CORNERS, and a plain load is the default.
            // The center-crop loader receives no width, so it measures the view itself.
            if (centerCrop) {
                loadImageUseCornersCenterCrop(imageView, retUrl);
            } else if (TYPE_TOP_CORNERS) {
                loadImgTopCorners(imageView, retUrl, context);
            } else {
                Log.i(TAG, "confirmImage: go SimpleLoadImage");
                simpleLoadImage(imageView, retUrl);
            }
            LogUtils.i(TAG, "设置图片宽高OK");
        } catch (Exception e) {
            // 计算异常
            loadImageCalculationHeight(imageView, retUrl, width, GRID);
            // The fallback above is the boolean overload, with GRID as its confirm flag. It
            // measures the decoded image, so layout comes from the real image size, and no item is
            // updated.
            LogUtils.e(TAG, "设置图片宽高异常！");
        }
    }

    /**
     * 网格列表计算加载图片
     */
    public static CalcLoadResult calcLoadImgGrid(ImageView imageView, String imgUrl, int imgViewWidth, String originWidth, String originHeigh) {
        // An empty URL returns a failed result without touching the view.
        if (TextUtils.isEmpty(imgUrl)) {
            return new CalcLoadResult(false, "", 0);
        }

        CalcLoadResult result = new CalcLoadResult();
        // With an unknown or zero original size, the result is marked failed. The view is then
        // sized by the measuring loader with the grid cap applied, and the returned result carries
        // no height.
        if (TextUtils.isEmpty(originWidth) || TextUtils.isEmpty(originHeigh) || "0".equals(originWidth) || "0".equals(originHeigh)) {
            result.setSuccess(false);
            loadImageCalculationHeight(imageView, imgUrl, imgViewWidth, true);
            return result;
        }

        //  计算图片高度
        float BL = imgViewWidth / Float.valueOf(originWidth);
        //  赋值高度
        int newHeight = (int) (Float.valueOf(originHeigh) * BL + 0.5);

        // Example: view width 360, origin "720" x "1440" gives a ratio of 0.5 and a raw height of
        // 720, which checkNewHeight caps to 540.
        String retUrl = imgUrl;
        // The resize URL is stored on the result instead of replacing imgUrl, so callers can read
        // it back. It also starts from imgUrl without checkUseWebp; simpleLoadImage applies that
        // step itself.
        if (retUrl.contains("aliyuncs.com/") && !retUrl.contains("/resize,") && imgViewWidth <= 4096) {
            if (retUrl.contains("?x-oss-process")) {
                result.setResetImgUrl(retUrl + "/resize,w_" + imgViewWidth);
            } else {
                result.setResetImgUrl(retUrl + "?x-oss-process=image/resize,w_" + imgViewWidth);
            }
        }
        // The grid cap and floor are always applied here, unlike confirmImage where they depend on
        // GRID.
        newHeight = checkNewHeight(newHeight, imgViewWidth);
        result.setNewHeight(newHeight);
        //  加载图片
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // The layout params object is modified in place, without a setLayoutParams call.
        lp.width = imgViewWidth;
        lp.height = newHeight;
        // When a resized URL was built, it is the one loaded. simpleLoadImage then skips its own
        // resize because the URL contains "/resize,".
        if (TextUtils.isEmpty(result.getResetImgUrl())) {
            simpleLoadImage(imageView, retUrl);
        } else {
            simpleLoadImage(imageView, result.getResetImgUrl());
        }
        return result;
    }


    /*------------------------------ 图片比例计算 end ----------------------------------*/


    private static String CheckPath(String path) {
        // Returns the path unchanged, so every caller's URL handling depends only on checkUseWebp
        // and the resize logic.
        return path;
    }

}

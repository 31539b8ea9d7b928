/*
 * Static helpers that start Glide loads of URL strings, Uris or resource ids into an ImageView,
 * keeping no state of their own. Each overload first checks for a null context, a destroyed
 * activity or an empty source, then builds a request whose options vary by overload: white error
 * and red fallback drawables, placeholders, a fixed decode size, center or circle crop, or a blur.
 * Overloads taking a BaseActivity load into a DrawableImageViewTarget subclass that calls
 * showLoading when the request starts and hideLoading when it succeeds or fails.
 */
package com.zenvorio.gwei.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenvorio.gwei.R;
import com.zenvabex.common.base.BaseActivity;
import com.zenvabex.common.util.StringUtil;

/**
 * @Description Glide 加载图片
 */
public class GlideLoader {
    /**
     * Loads a URL using the view's own context, with no loading indicator. An empty or null URL
     * shows the bundled default error image instead of starting a network request.
     */
    public static void displayImage(ImageView imageView, final String imageUrl) {
        if (imageView.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(imageView.getContext())
                    .load(R.mipmap.image_default_error)
                    .into(imageView);
        } else {
            // A failed load leaves plain white in the view through the error drawable.
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .apply(new RequestOptions().error(new ColorDrawable(Color.WHITE))
                            .fallback(new ColorDrawable(Color.RED)))
                    .into(imageView);
        }
    }

    /**
     * Same flow as the overload above, but the request is bound to the given context, so it
     * follows that context's lifecycle rather than the view's.
     */
    public static void displayImage(Context context, ImageView imageView, final String imageUrl) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(context)
                    .load(R.mipmap.image_default_error)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(imageUrl)
                    .apply(new RequestOptions().error(new ColorDrawable(Color.WHITE))
                            .fallback(new ColorDrawable(Color.RED)))
                    .into(imageView);
        }
    }


    /**
     * Loads a URL while driving the activity's loading indicator through the target callbacks
     * below. Nothing starts once the activity is destroyed, so no showLoading or hideLoading call
     * reaches a finished screen.
     */
    public static void displayImage(final BaseActivity activity, final ImageView imageView, final String imageUrl) {
        if (activity.isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            //显示本地默认图片
            Glide.with(imageView.getContext())
                    .load(R.mipmap.image_default_error)
                    .into(imageView);
        } else {
            // A resource error image is set first and a white error drawable comes through apply()
            // afterwards; whichever one Glide keeps, onLoadFailed below then overwrites the view
            // with the default error image.
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .error(R.mipmap.image_default_error)
                    .apply(new RequestOptions()
                            .error(new ColorDrawable(Color.WHITE))
                            .fallback(new ColorDrawable(Color.RED)))
                    .into(new DrawableImageViewTarget(imageView) {
                        // Runs when the request begins, after super has shown any placeholder; it
                        // raises the indicator that onLoadFailed or onResourceReady lowers.
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            activity.showLoading();
                        }

                        // Hides the indicator first, then replaces the error drawable that super
                        // just set with the bundled default error image, so a failure ends on that
                        // image.
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            activity.hideLoading();
                            imageView.setImageResource(R.mipmap.image_default_error);
                        }

                        // Super puts the loaded drawable into the view before the indicator is
                        // hidden.
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            activity.hideLoading();
                        }
                    });
        }

    }

    /**
     * Same flow as the three-argument BaseActivity overload, except override(width, height) makes
     * Glide load at that fixed pixel size instead of the view's measured size.
     */
    public static void displayImage(final BaseActivity activity, final ImageView imageView, int width, int height, final String imageUrl) {
        if (activity.isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            //显示本地默认图片
            Glide.with(imageView.getContext())
                    .load(R.mipmap.image_default_error)
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .error(R.mipmap.image_default_error)
                    .apply(new RequestOptions()
                            .error(new ColorDrawable(Color.WHITE))
                            .fallback(new ColorDrawable(Color.RED)))
                    .override(width, height)
                    .into(new DrawableImageViewTarget(imageView) {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            activity.showLoading();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            activity.hideLoading();
                            imageView.setImageResource(R.mipmap.image_default_error);
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            activity.hideLoading();
                        }
                    });
        }

    }


    /**
     * Fixed-size URL load with no activity, so there is neither a destroyed check nor a loading
     * indicator; the view's context is used without a null check.
     */
    public static void displayImage(final ImageView imageView, int width, int height, final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            //显示本地默认图片
            Glide.with(imageView.getContext())
                    .load(R.mipmap.image_default_error)
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .error(R.mipmap.image_default_error)
                    .apply(new RequestOptions()
                            .error(new ColorDrawable(Color.WHITE))
                            .fallback(new ColorDrawable(Color.RED)))
                    .override(width, height)
                    .into(new DrawableImageViewTarget(imageView) {

                        // The started and ready callbacks only call super and so act like the base
                        // target; only the failure callback adds behavior, swapping in the default
                        // error image.
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            imageView.setImageResource(R.mipmap.image_default_error);
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                        }
                    });
        }

    }

    /**
     * 带占位图加载
     */
    public static void displayImage(final BaseActivity activity, final ImageView imageView, final String imageUrl,final int image_default) {
        // Unlike the other BaseActivity overloads, an empty URL leaves the view as it is instead
        // of showing the default error image. While the request runs, image_default is the
        // placeholder, and Glide passes it to onLoadStarted.
        if (activity.isDestroyed() || TextUtils.isEmpty(imageUrl)) {
            return;
        }
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .error(R.mipmap.image_default_error)
                    .placeholder(image_default)
                    .apply(new RequestOptions()
                            .error(new ColorDrawable(Color.WHITE))
                            .fallback(new ColorDrawable(Color.RED)))
                    .into(new DrawableImageViewTarget(imageView) {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            activity.showLoading();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            activity.hideLoading();
                            imageView.setImageResource(R.mipmap.image_default_error);
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            activity.hideLoading();
                        }
                    });

    }


    /**
     * Loads a local or content Uri with no indicator; if the Uri's string form is empty, nothing
     * is loaded and the view keeps its current image.
     */
    public static void displayImage(ImageView imageView, final Uri fileUri) {
        if (imageView.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(fileUri.toString())) {
        } else {
            Glide.with(imageView.getContext())
                    .load(fileUri)
                    .apply(new RequestOptions().error(new ColorDrawable(Color.WHITE))
                            .fallback(new ColorDrawable(Color.RED)))
                    .into(imageView);
        }
    }


    /**
     * Uri load that drives the activity's indicator. Unlike the URL overloads, a failure keeps the
     * white error drawable shown by super rather than switching to the default error image.
     */
    public static void displayImage(final BaseActivity activity, ImageView imageView, final Uri fileUri) {
        if (activity.isDestroyed() || TextUtils.isEmpty(fileUri.toString())) {
            return;
        }
        // A failed load also hides the activity's loading indicator.
        Glide.with(imageView.getContext())
                .load(fileUri)
                .apply(new RequestOptions()
                        .error(new ColorDrawable(Color.WHITE))
                        .fallback(new ColorDrawable(Color.RED)))
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        activity.showLoading();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        activity.hideLoading();
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        activity.hideLoading();
                    }
                });
    }

    /**
     * 没图片的时候,就不给显示
     */
    public static void displayImage(ImageView imageView, final int imageId) {
        // Loads a resource id with center crop and image_default as the placeholder; when
        // StringUtil.isEmpty returns true for the id, no request is made.
        if (imageView.getContext() == null) {
            return;
        }
        if (StringUtil.isEmpty(imageId)) {
        } else {
            Glide.with(imageView.getContext())
                    .load(imageId)
                    .placeholder(R.mipmap.image_default)
                    .centerCrop()
                    .into(imageView);
        }
    }


    /**
     * Takes a plain Activity and binds the request to it through Glide.with(activity), showing
     * image_default as the placeholder with center crop. There is no loading indicator, and an
     * empty URL changes nothing.
     */
    public static void displayImage(Activity activity, ImageView imageView, final String imageUrl) {
        if (activity.isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
        } else {
            Glide.with(activity)
                    .load(imageUrl)
                    .placeholder(R.mipmap.image_default)
                    .centerCrop()
                    .into(imageView);
        }


    }

    /**
     * Same as the Activity overload, but the placeholder is the caller's resource and the request
     * follows the view's context.
     */
    public static void displayImage(ImageView imageView, final String imageUrl, int imageDef) {
        if (imageView.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
        } else {
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .placeholder(imageDef)
                    .centerCrop()
                    .into(imageView);
        }


    }

    /**
     * Crops the loaded image to a circle, shows image_default while loading and white on failure;
     * an empty URL leaves the view unchanged.
     */
    public static void displayImageCircle(ImageView imageView, String imageUrl) {
        if (imageView.getContext() == null) {
            return;
        }

        if (TextUtils.isEmpty(imageUrl)) {
        } else {
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .apply(RequestOptions.circleCropTransform()
                            .placeholder(R.mipmap.image_default)
                            .error(new ColorDrawable(Color.WHITE))
                            .fallback(new ColorDrawable(Color.RED)))
                    .into(imageView);
        }
    }

    /**
     * Blurs the image with BlurTransformation at its default radius of 20, and
     * Glide.with(imageView) ties the request to the view's lifecycle. The URL goes to Glide
     * without an empty check, and no error or fallback drawable is set here.
     */
    public static void displayImageBlur(ImageView imageView, String imageUrl) {
        if (imageView.getContext() == null) {
            return;
        }
        Glide.with(imageView)
                .load(imageUrl)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(imageView.getContext())))
                .into(imageView);

    }

}

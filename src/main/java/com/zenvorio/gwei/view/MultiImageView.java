/*
 * Lays out one to nine images in a fixed grid inside a box whose height is always 1.5 times its
 * width, fetches each image as a bitmap with Glide and draws the tiles only after every fetch has
 * reported back. Each measure pass stores the size, gives every ImageBean a tile width and height
 * in calcImg, and starts a load cycle. Each load callback writes its bitmap back into the same
 * ImageBean, so the caller's list is shared, mutable state. A completion counter decides when
 * onDraw switches from the placeholder to the tiles. Images whose first fetch failed get one more
 * attempt with their plain URL, and a touch release is mapped back to a tile index from the same
 * grid geometry.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.util.CUtils;
import com.zenvorio.gwei.util.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * The grid geometry in calcImg, drawImage and onTouchEvent must agree. Changing a layout in one of
 * them without the others puts bitmaps or taps on the wrong tile.
 */
public class MultiImageView extends View {
    private static final String TAG = "MultiImageView";

    /**
     * Resource drawn over the whole view, center-cropped, while a load cycle is still running; 0
     * turns it off. Both placeholders start on the same mipmap.
     */
    private int placeholder = R.mipmap.image_default_error;
    /**
     * Resource that replaces a tile whose fetch failed, cropped to that tile. With 0 the tile's
     * bitmap is left as it was, and a null bitmap is simply skipped when drawing.
     */
    private int errorPlaceholder = R.mipmap.image_default_error;
    private Paint mPaint;
    /**
     * Measured size in px, set on each onMeasure. calcImg, onDraw and the touch mapping all read
     * these values, so they only mean something after a measure pass.
     */
    private int width;
    private int height;
    /**
     * Gap in px between neighbouring tiles, 1dp rounded. It is subtracted from the total before
     * splitting into halves or thirds, and added back when placing tiles.
     */
    private int itemSpace;
    /**
     * The caller's list, stored by reference. calcImg and the load callbacks write tile size and
     * bitmap into its beans.
     */
    private List<ImageBean> imgList;

    private OnImgClickListener mOnImgClickListenerListener;

    /**
     * Set false at the start of each load cycle and true when the completion counter reaches the
     * list size. onDraw draws tiles only while it is true.
     */
    private boolean isLoadFinish;//加载完成标志
    /**
     * Upper bounds on the size asked of the server. For each axis the smaller of this cap and the
     * tile size is requested.
     */
    private int imgWidth = ConvertUtils.dp2px(200);//请求图片宽度,单位px
    private int imgHeight = ConvertUtils.dp2px(200);//请求图片高度,单位px
    /**
     * Side length in px of the badge drawn on tiles whose footprintCount is above 1, and its inset
     * from the tile's top and right edges.
     */
    int fightSize = ConvertUtils.dp2px(20);
    int marginSpace = ConvertUtils.dp2px(5);
    /**
     * Badge bitmap, created on first use and shared by every tile afterwards.
     */
    Bitmap fightBitmap;
    /**
     * Counts settled tiles (loaded, failed or already sized). It is compared with the list size,
     * not used to index the list.
     */
    private int loadIndex; //下载图片索引
    private List<ImageBean> needReloadImgList = new ArrayList<>(); //需要重新加载的图片集合
    /**
     * Counts retry callbacks against the size of needReloadImgList.
     */
    private int reloadIndex = 0; //重新下载的图片的索引

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The tile gap is fixed at 1dp. No XML attributes are read, so attrs and defStyleAttr only
        // reach the superclass.
        itemSpace = dp2Px(1);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The size of the width spec is taken whatever its mode.
        width = widthSize;

        // A zero size under UNSPECIFIED or AT_MOST falls back to the parent's current width, or to
        // half the screen width when the parent is not a ViewGroup. A parent that has not been
        // laid out yet reports 0.
        if (width <= 0 && (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST)) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                width = (((ViewGroup) parent).getWidth());
            } else {
                width = getResources().getDisplayMetrics().widthPixels / 2;
            }
        }

        // Height ignores the height spec entirely: a width of 300 gives a height of 450.
        height = (int) (width * 1.5f);
        setMeasuredDimension(width, height);
        // Because tiles are recomputed here, every measure pass starts a new load cycle, not only
        // setImg. Tiles whose bitmap already matches the new size are counted without a new fetch.
        calcImg();
    }

    /**
     * Sets the layout params to width by 1.5 × width, the same ratio onMeasure enforces. The view
     * must already have layout params, and setLayoutParams requests a new layout, which runs
     * calcImg again.
     */
    public void setWH(int width) {
        ViewGroup.LayoutParams PARAMS = getLayoutParams();
        PARAMS.width = width;
        PARAMS.height = (int) (width * 1.5f);
        setLayoutParams(PARAMS);
        invalidate();
    }

    /**
     * Gives each bean the px size of its tile for the current image count, then starts loading.
     * Halves and thirds are taken after removing one or two gaps, and the + 0.5 cast rounds half
     * up. Example, width 300, height 450, gap 3, nine images: (300 − 6) / 3 = 98 wide, and (450 −
     * 6) / 3 + 0.5 = 148.5 → 148 high. A null or empty list returns before isLoadFinish is
     * touched, and a count above nine gets no sizes from the switch.
     */
    private void calcImg() {
        if (imgList == null || imgList.size() == 0) {
            return;
        }
        switch (imgList.size()) {
            case 1:
                // A single image fills the whole view.
                putData(imgList.get(0), width, height);
                break;
            case 2:
                // Two full-width tiles stacked. With height 450 and gap 3 each is (447 / 2) + 0.5
                // = 224 high.
                int widthNormal = width;
                int heightNormal = (int) (((height - itemSpace) / 2f) + 0.5);
                putData(imgList.get(0), widthNormal, heightNormal);
                putData(imgList.get(1), widthNormal, heightNormal);
                break;
            case 3:
                // Two half-width tiles on top; the third spans the full width below at the same
                // height.
                int width1 = (int) (((width - itemSpace) / 2f) + 0.5);
                int height1 = (int) (((height - itemSpace) / 2f) + 0.5);

                putData(imgList.get(0), width1, height1);
                putData(imgList.get(1), width1, height1);

                putData(imgList.get(2), width, height1);
                break;
            case 4:
                // A 2 × 2 grid of equal tiles.
                int width2 = (int) (((width - itemSpace) / 2f) + 0.5);
                int height2 = (int) (((height - itemSpace) / 2f) + 0.5);
                putData(imgList.get(0), width2, height2);
                putData(imgList.get(1), width2, height2);
                putData(imgList.get(2), width2, height2);
                putData(imgList.get(3), width2, height2);

                break;
            case 5:
                // Three tiles across the top half and two wider ones across the bottom half; both
                // rows share one height.
                int width3 = (int) (((width - 2 * itemSpace) / 3f) + 0.5);
                int height3 = (int) (((height - itemSpace) / 2f) + 0.5);
                putData(imgList.get(0), width3, height3);
                putData(imgList.get(1), width3, height3);
                putData(imgList.get(2), width3, height3);

                int width4 = (int) (((width - itemSpace) / 2f) + 0.5);
                putData(imgList.get(3), width4, height3);
                putData(imgList.get(4), width4, height3);
                break;
            case 6:
                // Two columns by three rows.
                int width5 = (int) (((width - itemSpace) / 2f) + 0.5);
                int height5 = (int) (((height - 2 * itemSpace) / 3f) + 0.5);
                putData(imgList.get(0), width5, height5);
                putData(imgList.get(1), width5, height5);
                putData(imgList.get(2), width5, height5);
                putData(imgList.get(3), width5, height5);
                putData(imgList.get(4), width5, height5);
                putData(imgList.get(5), width5, height5);
                break;
            case 7:
                // Three rows of thirds. Index 3 alone fills the middle row at full width, and
                // indices 4 to 6 form the bottom row.
                int width6 = (int) (((width - 2 * itemSpace) / 3f) + 0.5);
                int height6 = (int) (((height - 2 * itemSpace) / 3f) + 0.5);
                putData(imgList.get(0), width6, height6);
                putData(imgList.get(1), width6, height6);
                putData(imgList.get(2), width6, height6);

                putData(imgList.get(4), width6, height6);
                putData(imgList.get(5), width6, height6);
                putData(imgList.get(6), width6, height6);

                putData(imgList.get(3), width, height6);
                break;
            case 8:
                // Two rows of three, then indices 6 and 7 split the bottom row into halves.
                int width7 = (int) (((width - 2 * itemSpace) / 3f) + 0.5);
                int height7 = (int) (((height - 2 * itemSpace) / 3f) + 0.5);
                putData(imgList.get(0), width7, height7);
                putData(imgList.get(1), width7, height7);
                putData(imgList.get(2), width7, height7);

                putData(imgList.get(3), width7, height7);
                putData(imgList.get(4), width7, height7);
                putData(imgList.get(5), width7, height7);

                int width8 = (int) (((width - itemSpace) / 2f) + 0.5);
                putData(imgList.get(6), width8, height7);
                putData(imgList.get(7), width8, height7);
                break;
            case 9:
                // A 3 × 3 grid of equal tiles.
                int width9 = (int) (((width - 2 * itemSpace) / 3f) + 0.5);
                int height9 = (int) (((height - 2 * itemSpace) / 3f) + 0.5);
                putData(imgList.get(0), width9, height9);
                putData(imgList.get(1), width9, height9);
                putData(imgList.get(2), width9, height9);

                putData(imgList.get(3), width9, height9);
                putData(imgList.get(4), width9, height9);
                putData(imgList.get(5), width9, height9);

                putData(imgList.get(6), width9, height9);
                putData(imgList.get(7), width9, height9);
                putData(imgList.get(8), width9, height9);
                break;
        }
        // Cleared before loading, so onDraw shows the placeholder until the new cycle completes.
        isLoadFinish = false;
        startLoadImg();
    }

    /**
     * Only the tile size is written. The bitmap is left for startLoadImg to compare against it.
     */
    private void putData(ImageBean imageBean, int width, int height) {
        imageBean.width = width;
        imageBean.height = height;
    }

    /**
     * Takes effect on the next load cycle; a tile smaller than these caps still wins.
     */
    public void setImgWH(int imgWidth, int imgHeight) {
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
    }

    /**
     * Starts one Glide request for each bean that lacks a bitmap of exactly its tile size. Every
     * bean reports to checkFinish once it is settled, and that is how completion is detected.
     */
    private void startLoadImg() {
        // The counters and the retry list are reset first, so a new cycle counts from zero.
        loadIndex = 0;
        reloadIndex = 0;
        needReloadImgList.clear();
        for (ImageBean imageBean : imgList) {
            // An image that already has a bitmap of its tile size is not fetched again, but it
            // still counts toward completion through checkFinish.
            if (imageBean.bitmap == null || imageBean.bitmap.getWidth() != imageBean.width
                    || imageBean.bitmap.getHeight() != imageBean.height) {
                // The requested size is the tile size capped by imgWidth and imgHeight; a 98 px
                // tile with a 600 px cap asks for 98. The size and URL go to CUtils.checkImgUrl,
                // and its result is what Glide loads.
                int loadWidth = Math.min(imageBean.width, imgWidth);
                int loadHeight = Math.min(imageBean.height, imgHeight);
                String loadUrl = CUtils.checkImgUrl(imageBean.imgUrl, loadWidth, loadHeight);
                LogUtils.i(TAG, "loadUrl:" + loadUrl);
                // asBitmap delivers a Bitmap to the listener, and preload starts the request with
                // no view target. The listener callbacks are therefore the only place results
                // arrive.
                Glide.with(this)
                        .asBitmap()
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // The failed tile gets the error resource cropped to its size, is
                                // flagged through setOssError and is queued for one retry. It
                                // still counts as settled.
                                if (errorPlaceholder != 0) {
                                    imageBean.bitmap = centerCrop(getBitmap(errorPlaceholder), imageBean.width, imageBean.height);
                                }
                                imageBean.setOssError(true);
                                needReloadImgList.add(imageBean);
                                checkFinish();
                                // Returning true tells Glide the listener has handled the outcome,
                                // so the preload target is not notified.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // A bitmap that already has the tile's exact size is kept.
                                // Anything else is scaled to cover the tile and cropped from its
                                // centre.
                                if (bitmap.getWidth() == imageBean.width && bitmap.getHeight() == imageBean.height) {
                                    imageBean.bitmap = bitmap;
                                } else {
                                    imageBean.bitmap = centerCrop(bitmap, imageBean.width, imageBean.height);
                                }
                                checkFinish();
                                return true;
                            }
                        })
                        .load(loadUrl)
                        .preload();
            } else {
                // A tile that is already sized is counted at once, on the calling thread. A list
                // whose tiles are all ready therefore finishes inside this loop.
                checkFinish();
            }
        }
    }

    /**
     * Counts one settled tile. When the count reaches the list size it marks the cycle finished,
     * schedules a redraw and starts the retries if any fetch failed. The method is synchronized on
     * the view, so concurrent callbacks cannot lose an increment.
     */
    private synchronized void checkFinish() {
        loadIndex++;
        if (loadIndex >= imgList.size()) {
            isLoadFinish = true;
            // postInvalidate can be called from any thread and schedules onDraw on the UI thread.
            postInvalidate();
            if (needReloadImgList.size() > 0) {
                // Retries start after the redraw is requested. Failed tiles therefore first appear
                // with the error resource and are replaced if their retry succeeds.
                doReload();
            }
        }
    }

    /**
     * 重新加载原图
     */
    private void doReload() {
        // Loads the bean's imgUrl as given, not the sized URL from CUtils.checkImgUrl, and handles
        // the result as on the first attempt. A second failure leaves the error resource in place
        // and is not retried.
        for (ImageBean imageBean : needReloadImgList) {
            Glide.with(this)
                    .asBitmap()
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            if (errorPlaceholder != 0) {
                                imageBean.bitmap = centerCrop(getBitmap(errorPlaceholder), imageBean.width, imageBean.height);
                            }
                            checkReloadFinish();
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (bitmap.getWidth() == imageBean.width && bitmap.getHeight() == imageBean.height) {
                                imageBean.bitmap = bitmap;
                            } else {
                                imageBean.bitmap = centerCrop(bitmap, imageBean.width, imageBean.height);
                            }
                            checkReloadFinish();
                            return true;
                        }
                    })
                    .load(imageBean.imgUrl)
                    .preload();
        }
    }

    /**
     * Counts retry outcomes. After the last one the view is redrawn with whatever each retried
     * tile now holds.
     */
    private synchronized void checkReloadFinish() {
        reloadIndex++;
        if (reloadIndex >= needReloadImgList.size()) {
            isLoadFinish = true;
            postInvalidate();
        }
    }

    /**
     * Reports DRAW_START on every draw. It then either paints the tiles and reports DRAW_FINISH,
     * or paints the placeholder over the whole view and reports DRAW_ERROR. DRAW_ERROR only means
     * the cycle has not finished, which includes while fetches are still running.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (onDrawListener != null) {
            onDrawListener.onDrawStateChange(OnDrawListener.DRAW_START);
        }
        if (isLoadFinish) {
            drawImage(canvas);
            if (onDrawListener != null) {
                onDrawListener.onDrawStateChange(OnDrawListener.DRAW_FINISH);
            }
        } else {
            if (placeholder != 0) {
                // At each such draw the placeholder is decoded and cropped to the full view size.
                canvas.drawBitmap(centerCrop(getBitmap(placeholder), width, height), 0, 0, mPaint);
            }
            if (onDrawListener != null) {
                onDrawListener.onDrawStateChange(OnDrawListener.DRAW_ERROR);
            }
        }
    }

    /**
     * Places each tile from its own size: column c starts at c × (tile width + gap) and row r at r
     * × (tile height + gap). With 98 × 148 tiles and a 3 px gap, the centre tile of a 3 × 3 grid
     * lands at (101, 151) and the last at (202, 302). The cases mirror calcImg and must change
     * with it.
     */
    private void drawImage(Canvas canvas) {

        switch (imgList.size()) {
            case 1:
                ImageBean imgBean0 = imgList.get(0);
                if (imgBean0 != null) {
                    drawImg(canvas, imgBean0, 0, 0);
                }
                break;
            case 2:
                ImageBean img2_0 = imgList.get(0);
                if (img2_0 != null) {
                    drawImg(canvas, img2_0, 0, 0);
                }
                ImageBean img2_1 = imgList.get(1);
                if (img2_1 != null) {
                    // The second tile sits one tile height plus a gap below the first.
                    drawImg(canvas, img2_1, 0, img2_1.height + itemSpace);
                }
                break;
            case 3:
                ImageBean img3_0 = imgList.get(0);
                if (img3_0 != null) {
                    drawImg(canvas, img3_0, 0, 0);
                }

                ImageBean img3_1 = imgList.get(1);
                if (img3_1 != null) {
                    drawImg(canvas, img3_1, img3_1.width + itemSpace, 0);
                }

                ImageBean img3_2 = imgList.get(2);
                if (img3_2 != null) {
                    // The full-width third tile starts at x 0, below the top row.
                    drawImg(canvas, img3_2, 0, img3_2.height + itemSpace);
                }
                break;
            case 4:
                ImageBean img4_0 = imgList.get(0);
                if (img4_0 != null) {
                    drawImg(canvas, img4_0, 0, 0);
                }

                ImageBean img4_1 = imgList.get(1);
                if (img4_1 != null) {
                    drawImg(canvas, img4_1, img4_1.width + itemSpace, 0);
                }

                ImageBean img4_2 = imgList.get(2);
                if (img4_2 != null) {
                    drawImg(canvas, img4_2, 0, img4_2.height + itemSpace);
                }

                ImageBean img4_3 = imgList.get(3);
                if (img4_3 != null) {
                    drawImg(canvas, img4_3, img4_3.width + itemSpace, img4_3.height + itemSpace);
                }
                break;
            case 5:
                ImageBean img5_0 = imgList.get(0);
                if (img5_0 != null) {
                    drawImg(canvas, img5_0, 0, 0);
                }

                ImageBean img5_1 = imgList.get(1);
                if (img5_1 != null) {
                    drawImg(canvas, img5_1, img5_1.width + itemSpace, 0);
                }

                ImageBean img5_2 = imgList.get(2);
                if (img5_2 != null) {
                    drawImg(canvas, img5_2, img5_2.width * 2 + itemSpace * 2, 0);
                }

                ImageBean img5_3 = imgList.get(3);
                if (img5_3 != null) {
                    // The bottom row uses the half-width tiles, so its second tile starts at
                    // width4 + gap rather than on the third-width columns.
                    drawImg(canvas, img5_3, 0, img5_3.height + itemSpace);
                }

                ImageBean img5_4 = imgList.get(4);
                if (img5_4 != null) {
                    drawImg(canvas, img5_4, img5_4.width + itemSpace, img5_4.height + itemSpace);
                }
                break;
            case 6:
                ImageBean img6_0 = imgList.get(0);
                if (img6_0 != null) {
                    drawImg(canvas, img6_0, 0, 0);
                }

                ImageBean img6_1 = imgList.get(1);
                if (img6_1 != null) {
                    drawImg(canvas, img6_1, img6_1.width + itemSpace, 0);
                }

                ImageBean img6_2 = imgList.get(2);
                if (img6_2 != null) {
                    drawImg(canvas, img6_2, 0, img6_2.height + itemSpace);
                }

                ImageBean img6_3 = imgList.get(3);
                if (img6_3 != null) {
                    drawImg(canvas, img6_3, img6_3.width + itemSpace, img6_3.height + itemSpace);
                }

                ImageBean img6_4 = imgList.get(4);
                if (img6_4 != null) {
                    drawImg(canvas, img6_4, 0, img6_4.height * 2 + itemSpace * 2);
                }

                ImageBean img6_5 = imgList.get(5);
                if (img6_5 != null) {
                    drawImg(canvas, img6_5, img6_5.width + itemSpace, img6_5.height * 2 + itemSpace * 2);
                }
                break;
            case 7:
                ImageBean img7_0 = imgList.get(0);
                if (img7_0 != null) {
                    drawImg(canvas, img7_0, 0, 0);
                }

                ImageBean img7_1 = imgList.get(1);
                if (img7_1 != null) {
                    drawImg(canvas, img7_1, img7_1.width + itemSpace, 0);
                }

                ImageBean img7_2 = imgList.get(2);
                if (img7_2 != null) {
                    drawImg(canvas, img7_2, img7_2.width * 2 + itemSpace * 2, 0);
                }

                ImageBean img7_3 = imgList.get(3);
                if (img7_3 != null) {
                    // Index 3 is the full-width middle row; indices 4 to 6 fill the bottom row.
                    drawImg(canvas, img7_3, 0, img7_3.height + itemSpace);
                }

                ImageBean img7_4 = imgList.get(4);
                if (img7_4 != null) {
                    drawImg(canvas, img7_4, 0, img7_4.height * 2 + itemSpace * 2);
                }

                ImageBean img7_5 = imgList.get(5);
                if (img7_5 != null) {
                    drawImg(canvas, img7_5, img7_5.width + itemSpace, img7_5.height * 2 + itemSpace * 2);
                }

                ImageBean img7_6 = imgList.get(6);
                if (img7_6 != null) {
                    drawImg(canvas, img7_6, img7_6.width * 2 + itemSpace * 2, img7_6.height * 2 + itemSpace * 2);
                }
                break;
            case 8:
                ImageBean img8_0 = imgList.get(0);
                if (img8_0 != null) {
                    drawImg(canvas, img8_0, 0, 0);
                }

                ImageBean img8_1 = imgList.get(1);
                if (img8_1 != null) {
                    drawImg(canvas, img8_1, img8_1.width + itemSpace, 0);
                }

                ImageBean img8_2 = imgList.get(2);
                if (img8_2 != null) {
                    drawImg(canvas, img8_2, img8_2.width * 2 + itemSpace * 2, 0);
                }

                ImageBean img8_3 = imgList.get(3);
                if (img8_3 != null) {
                    drawImg(canvas, img8_3, 0, img8_3.height + itemSpace);
                }

                ImageBean img8_4 = imgList.get(4);
                if (img8_4 != null) {
                    drawImg(canvas, img8_4, img8_4.width + itemSpace, img8_4.height + itemSpace);
                }

                ImageBean img8_5 = imgList.get(5);
                if (img8_5 != null) {
                    drawImg(canvas, img8_5, img8_5.width * 2 + itemSpace * 2, img8_5.height + itemSpace);
                }

                ImageBean img8_6 = imgList.get(6);
                if (img8_6 != null) {
                    // The bottom row of eight uses the half-width tiles from calcImg.
                    drawImg(canvas, img8_6, 0, img8_6.height * 2 + itemSpace * 2);
                }

                ImageBean img8_7 = imgList.get(7);
                if (img8_7 != null) {
                    drawImg(canvas, img8_7, img8_7.width + itemSpace, img8_7.height * 2 + itemSpace * 2);
                }
                break;
            case 9:
                ImageBean img9_0 = imgList.get(0);
                if (img9_0 != null) {
                    drawImg(canvas, img9_0, 0, 0);
                }

                ImageBean img9_1 = imgList.get(1);
                if (img9_1 != null) {
                    drawImg(canvas, img9_1, img9_1.width + itemSpace, 0);
                }

                ImageBean img9_2 = imgList.get(2);
                if (img9_2 != null) {
                    drawImg(canvas, img9_2, img9_2.width * 2 + itemSpace * 2, 0);
                }

                ImageBean img9_3 = imgList.get(3);
                if (img9_3 != null) {
                    drawImg(canvas, img9_3, 0, img9_3.height + itemSpace);
                }

                ImageBean img9_4 = imgList.get(4);
                if (img9_4 != null) {
                    drawImg(canvas, img9_4, img9_4.width + itemSpace, img9_4.height + itemSpace);
                }

                ImageBean img9_5 = imgList.get(5);
                if (img9_5 != null) {
                    drawImg(canvas, img9_5, img9_5.width * 2 + itemSpace * 2, img9_5.height + itemSpace);
                }

                ImageBean img9_6 = imgList.get(6);
                if (img9_6 != null) {
                    drawImg(canvas, img9_6, 0, img9_6.height * 2 + itemSpace * 2);
                }

                ImageBean img9_7 = imgList.get(7);
                if (img9_7 != null) {
                    drawImg(canvas, img9_7, img9_7.width + itemSpace, img9_7.height * 2 + itemSpace * 2);
                }

                ImageBean img9_8 = imgList.get(8);
                if (img9_8 != null) {
                    drawImg(canvas, img9_8, img9_8.width * 2 + itemSpace * 2, img9_8.height * 2 + itemSpace * 2);
                }
                break;
        }
    }

    /**
     * Draws the bean's bitmap at the given corner and skips it when there is none. It then
     * overlays the badge when footprintCount is above 1. The badge sits fightSize + marginSpace in
     * from the tile's right edge and marginSpace down. Example: a tile at x 101, 98 wide, with a
     * 60 px badge and a 15 px margin puts the badge at x 124.
     */
    private void drawImg(Canvas canvas, ImageBean imageBean, int left, int top) {
        if (imageBean.bitmap != null) {
            canvas.drawBitmap(imageBean.bitmap, left, top, mPaint);
        }
        if (imageBean.footprintCount>1) {
            // The badge resource is scaled to a fightSize square once and cached for all tiles.
            if (fightBitmap==null) {
                Bitmap bitmap = getBitmap(R.drawable.icon_fight);
                fightBitmap = getNewBitmap(bitmap,fightSize,fightSize);
            }
            canvas.drawBitmap(fightBitmap,left+imageBean.width-fightSize-marginSpace,top+marginSpace, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a click listener or an image list, touch handling falls back to View's default.
        // Otherwise every event is consumed so that ACTION_UP arrives.
        if (mOnImgClickListenerListener == null || imgList == null)
            return super.onTouchEvent(event);
        // Only the release selects a tile. Any ACTION_UP handled here triggers a click, wherever
        // the gesture began.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float upX = event.getX();
            float uxY = event.getY();
            Log.i(TAG, "onTouchEvent: upX:" + upX + " uxY:" + uxY);
            if (mOnImgClickListenerListener != null) {
                int index = 0;
                // Maps the release point to an index from the measured size alone, ignoring gaps.
                // The comparisons are strict >, so a point exactly on a boundary goes to the lower
                // index. Example, nine images in 300 × 450: (250, 320) has y > 300 and x > 200,
                // giving index 8, while x exactly 200 gives 7.
                switch (imgList.size()) {
                    case 9:
                        if (uxY > height / 3f * 2) {
                            if (upX > width / 3f * 2) {
                                index = 8;
                            } else if (upX > width / 3f) {
                                index = 7;
                            } else {
                                index = 6;
                            }
                        } else if (uxY > height / 3f) {
                            if (upX > width / 3f * 2) {
                                index = 5;
                            } else if (upX > width / 3f) {
                                index = 4;
                            } else {
                                index = 3;
                            }
                        } else {
                            if (upX > width / 3f * 2) {
                                index = 2;
                            } else if (upX > width / 3f) {
                                index = 1;
                            } else {
                                index = 0;
                            }
                        }
                        break;
                    case 8:
                        // The bottom row of eight splits at half the width, matching its two wider
                        // tiles.
                        if (uxY > height / 3f * 2) {
                            if (upX > width / 2f) {
                                index = 7;
                            } else {
                                index = 6;
                            }
                        } else if (uxY > height / 3f) {
                            if (upX > width / 3f * 2) {
                                index = 5;
                            } else if (upX > width / 3f) {
                                index = 4;
                            } else {
                                index = 3;
                            }
                        } else {
                            if (upX > width / 3f * 2) {
                                index = 2;
                            } else if (upX > width / 3f) {
                                index = 1;
                            } else {
                                index = 0;
                            }
                        }
                        break;
                    case 7:
                        if (uxY > height / 3f * 2) {
                            if (upX > width / 3f * 2) {
                                index = 6;
                            } else if (upX > width / 3f) {
                                index = 5;
                            } else {
                                index = 4;
                            }
                        } else if (uxY > height / 3f) {
                            // The whole middle third belongs to the full-width tile 3.
                            index = 3;
                        } else {
                            if (upX > width / 3f * 2) {
                                index = 2;
                            } else if (upX > width / 3f) {
                                index = 1;
                            } else {
                                index = 0;
                            }
                        }
                        break;
                    case 6:
                        if (uxY > height / 3f * 2) {
                            if (upX > width / 2f) {
                                index = 5;
                            } else {
                                index = 4;
                            }
                        } else if (uxY > height / 3f) {
                            if (upX > width / 2f) {
                                index = 3;
                            } else {
                                index = 2;
                            }
                        } else {
                            if (upX > width / 2f) {
                                index = 1;
                            } else {
                                index = 0;
                            }
                        }
                        break;
                    case 5:
                        if (uxY > height / 2f) {
                            if (upX > width / 2f) {
                                index = 4;
                            } else {
                                index = 3;
                            }
                        } else {
                            if (upX > width / 3f * 2) {
                                index = 2;
                            } else if (upX > width / 3f) {
                                index = 1;
                            } else {
                                index = 0;
                            }
                        }
                        break;
                    case 4:
                        if (uxY > height / 2f) {
                            if (upX > width / 2f) {
                                index = 3;
                            } else {
                                index = 2;
                            }
                        } else {
                            // Top-left keeps the initial 0.
                            if (upX > width / 2f) {
                                index = 1;
                            }
                        }
                        break;
                    case 3:
                        if (uxY > height / 2f) {
                            index = 2;
                        } else {
                            if (upX > width / 2f) {
                                index = 1;
                            }
                        }
                        break;
                    case 2:
                        if (uxY > height / 2f) {
                            index = 1;
                        } else {
                            index = 0;
                        }
                        break;
                    // One image, or any count the switch does not list, selects index 0.
                    default:
                        index = 0;
                        break;
                }

                ImageBean clickBean = imgList.get(index);
                if (clickBean != null) {
                    mOnImgClickListenerListener.onClick(clickBean, index);
                }
            }
        }
        return true;
    }


    /**
     * Replaces any previous listener. Passing null restores View's default touch handling.
     */
    public MultiImageView setOnImgClickListener(OnImgClickListener OnImgClickListenerListener) {
        mOnImgClickListenerListener = OnImgClickListenerListener;
        return this;
    }

    /**
     * Stores the list itself and requests a layout. Tile sizes and loading start in the following
     * measure pass, not here.
     */
    public MultiImageView setImg(List<ImageBean> imageUrls) {
        imgList = imageUrls;
        requestLayout();
        return this;
    }

    /**
     * Read when a fetch fails; 0 turns the substitution off.
     */
    public MultiImageView setErrorPlaceholder(int errorPlaceholderResId) {
        errorPlaceholder = errorPlaceholderResId;
        return this;
    }

    /**
     * 0 turns the placeholder off, but onDraw still reports DRAW_ERROR before loading finishes.
     */
    public MultiImageView setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    private int dp2Px(float dpVal) {
        // Rounds half up: at density 2.75, 1dp gives 2.75 + 0.5 = 3.25 → 3.
        return (int) (getContext().getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    private int sp2Px(float spVal) {
        // applyDimension with COMPLEX_UNIT_SP applies the font scale as well as density, and the
        // cast truncates.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, this.getResources().getDisplayMetrics());
    }

    private Bitmap getBitmap(int resId) {
        Bitmap mBitmap;
        // From API 22 on, the drawable is rendered into an ARGB_8888 bitmap of its intrinsic size,
        // which also works for drawables that are not bitmaps. The resource must report a positive
        // intrinsic width and height for createBitmap to succeed. Older versions decode the
        // resource directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { //api>=22
            Drawable mDrawable = getContext().getDrawable(resId);
            mBitmap = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(),
                    mDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(mBitmap);
            mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            mDrawable.draw(canvas);
        } else {
            mBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        }
        return mBitmap;
    }

    /**
     * 将bitmap缩放到指定的宽和高
     */
    public Bitmap getNewBitmap(Bitmap bitmap, int desiredWidth,
                               int desiredHeight) {

        Bitmap resizedBitmap = null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept. A 48 × 32 icon scaled
        // to 60 × 60 uses factors 1.25 and 1.875.
        float scalewidth = (float) desiredWidth / width;
        float scaleheight = (float) desiredHeight / height; // 按照固定大小对图片进行缩放

        matrix.postScale(scalewidth, scaleheight);

        // filter true smooths the scaled copy.
        resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);

        return resizedBitmap;
    }

    /**
     * Scales the bitmap so it covers the target box while keeping its aspect ratio, then cuts the
     * target size out of the middle. The result is exactly desiredWidth × desiredHeight. Example:
     * 400 × 200 into 100 × 150 scales to 300 × 150 and keeps columns 100 to 199.
     */
    public Bitmap centerCrop(Bitmap originalBitmap, int desiredWidth, int desiredHeight) {
        Bitmap scaledBitmap = scaleBitmapToContainScreen(originalBitmap, desiredWidth, desiredHeight);

        // Crop from the centre
        return cropCenter(scaledBitmap, desiredWidth, desiredHeight);
    }

    /**
     * Chooses a scaled size that covers the target. It compares the height/width ratios and
     * stretches the other side to keep the bitmap's ratio, never going below the target. Only the
     * local desiredWidth and desiredHeight are overwritten; the caller's values stay the same for
     * the crop.
     */
    private Bitmap scaleBitmapToContainScreen(Bitmap bitmap, int desiredWidth, int desiredHeight) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        final double ratio = (double) bitmapHeight / bitmapWidth;
        double interval = (double) desiredHeight / desiredWidth;
        // For a bitmap relatively wider than the box (ratio 0.5 against 1.5), height is matched
        // and width becomes round(150 / 0.5) = 300. Otherwise, for 200 × 400 into 100 × 150, width
        // is matched and height becomes round(100 × 2) = 200.
        if (ratio < interval) {
            // scale to fit height
            desiredWidth = Math.max(desiredWidth, (int) Math.round(desiredHeight / ratio));
        } else {
            // scale to fit width
            desiredHeight = Math.max(desiredHeight, (int) Math.round(desiredWidth * ratio));
        }
        return Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
    }

    /**
     * Cuts desiredWidth × desiredHeight out of the scaled bitmap, offset by half the overflow; 100
     * × 200 into 100 × 150 starts at y (200 − 150) / 2 = 25. The bitmap must already be at least
     * the target size on both axes, which scaleBitmapToContainScreen ensures.
     */
    private static Bitmap cropCenter(Bitmap bitmap, int desiredWidth, int desiredHeight) {
        final int bitmapHeight = bitmap.getHeight();
        final int bitmapWidth = bitmap.getWidth();
        //宽度超出时水平居中裁剪，否则垂直居中裁剪
        if (bitmapWidth > desiredWidth) {
            return Bitmap.createBitmap(bitmap, (bitmapWidth - desiredWidth) / 2, 0, desiredWidth, desiredHeight);
        } else {
            return Bitmap.createBitmap(bitmap, 0, (bitmapHeight - desiredHeight) / 2, desiredWidth, desiredHeight);
        }
    }

    /**
     * A per-image record shared by caller and view. The caller supplies the URL and display data,
     * and the view writes the tile size and bitmap into it.
     */
    public static class ImageBean {
        /**
         * Tile size in px; calcImg overwrites any value given to a constructor.
         */
        int width;
        int height;
        public int footprintId;
        String imgUrl;
        /**
         * Tile-sized bitmap from the last load, the error resource, or null. It also serves as the
         * cache startLoadImg checks before fetching.
         */
        Bitmap bitmap;
        public int groupId;
        /**
         * A value above 1 draws the badge on this tile.
         */
        public int footprintCount;
        boolean hasFight;
        /**
         * Set when the first fetch fails; this class never clears it.
         */
        public boolean ossError;

        public boolean isOssError() {
            return ossError;
        }

        public void setOssError(boolean ossError) {
            this.ossError = ossError;
        }

        public ImageBean(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public ImageBean(int width, int height, int footprintId, String imgUrl, int groupId, int footprintCount) {
            this.width = width;
            this.height = height;
            this.footprintId = footprintId;
            this.imgUrl = imgUrl;
            this.groupId = groupId;
            this.footprintCount = footprintCount;
        }

        public ImageBean(int width, int height, boolean hasFight) {
            this.width = width;
            this.height = height;
            this.hasFight = hasFight;
        }
    }


    /**
     * Called on release with the tapped bean and its position in the list.
     */
    public interface OnImgClickListener {
        void onClick(ImageBean bean, int index);
    }

    /**
     * Optional. When set, each onDraw reports its state to it.
     */
    private OnDrawListener onDrawListener;

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public interface OnDrawListener {
        /**
         * A source-retained IntDef: lint limits onDrawStateChange arguments to the three
         * constants, and nothing is checked at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef(value = {DRAW_START, DRAW_FINISH, DRAW_ERROR})
        @interface DrawState {
        }

        int DRAW_START = 0;
        int DRAW_FINISH = 1;
        int DRAW_ERROR = 2;

        void onDrawStateChange(@DrawState int state);
    }
}

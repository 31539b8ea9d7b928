/*
 * Shows up to five remote images as a grid in a view whose height is always half its width, with
 * an optional count badge and medal overlay. Setting the URL list requests layout; onMeasure sizes
 * the view and calls calcImg, which builds a map from each URL to a bean holding its cell size,
 * then starts one Glide preload per mapped URL. Each preload callback crops the result to its
 * cell, stores it in the bean and calls checkFinish, which counts completions and redraws once all
 * are in. Until then onDraw shows the placeholder; afterwards it draws the cells from the map, and
 * touch release coordinates are turned into a cell position for the click listener.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.util.CUtils;

import java.util.HashMap;
import java.util.List;

public class JiWeiImageView extends View {

    private static final String TAG = "JiWeiImageView";

    /**
     * View的宽、高
     */
    private int width;
    private int height;
    /**
     * View上下左右分割的高度
     */
    private int itemSpace;
    /**
     * KEY 图片路径
     */
    private HashMap<String, JiWeiImageBean> map = new HashMap<>();

    /**
     * Bitmap绘制笔
     */
    private Paint mPaint;
    /**
     * 金牌占位图的资源ID
     */
    private int goldMedalResources;
    /**
     * 占位图的资源ID
     */
    private int placeholder;
    /**
     * 异常占位图的资源ID
     */
    private int errorPlaceholder;
    /**
     * Paints the badge: drawMore sets it to the badge background colour for the box and then to
     * white for the text, at the 14sp text size set in init.
     */
    private Paint mMorePaint;
    /**
     * 是否显示更多的图片标志
     */
    private boolean hasMore;
    /**
     * 所有图片路径
     */
    private List<String> imgUrls;
    /**
     * 图片加载完成
     */
    private boolean isLoadFinish;
    /**
     * 金牌大小
     */
    private int goldMedalSize;
    /**
     * 金牌LeftMargin
     */
    private int goldMedalMarginLeft;
    /**
     * 是否显示金牌
     */
    private boolean showGoldMedal;

    /**
     * 底部Margin
     */
    private int moreBottomMargin;
    /**
     * 右边Margin
     */
    private int moreRightMargin;
    /**
     * 左右边距
     */
    private int morePaddingLR;
    /**
     * 上下边距
     */
    private int morePaddingBT;
    /**
     * 背景色
     */
    private int moreTextBackground;
    /**
     * Reused for text measurement in drawMore; setImg also uses its null state to set the badge
     * margins, paddings and colour only once.
     */
    private Rect moreTextRect;
    /**
     * Badge box, built on the first drawMore and then kept; onTouchEvent hit-tests it to report
     * position 5.
     */
    private RectF moreRectF;
    private OnJiWeiImgClickListener mOnJiWeiImgClickListener;

    public JiWeiImageView(Context context) {
        this(context, null);
    }

    public JiWeiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JiWeiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Attribute values are read by index from the styleable array, so indices 0 to 4 must match
     * the declared order. Without attributes only itemSpace gets a default, leaving placeholder
     * and errorPlaceholder at 0, which onDraw and onLoadFailed treat as no image.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mMorePaint = new Paint();
        mMorePaint.setAntiAlias(true);
        mMorePaint.setTextSize(sp2Px(14));
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JiWeiImageView, defStyleAttr, 0);
            goldMedalSize = typedArray.getDimensionPixelSize(2, dp2Px(16));
            itemSpace = typedArray.getDimensionPixelSize(3, dp2Px(2));
            goldMedalResources = typedArray.getResourceId(1, 0);
            placeholder = typedArray.getResourceId(4, R.mipmap.image_default_error);
            errorPlaceholder = typedArray.getResourceId(0, R.mipmap.image_default_error);
            typedArray.recycle();
        } else {
            itemSpace = dp2Px(2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is used. The height spec is ignored because the height is derived
        // from the width.
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        // A zero width under UNSPECIFIED or AT_MOST falls back to the parent's current width, or
        // the screen width when the parent is not a ViewGroup.
        if (width <= 0 && (widthSpecMode == MeasureSpec.UNSPECIFIED || widthSpecMode == MeasureSpec.AT_MOST)) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                width = ((ViewGroup) parent).getWidth();
            } else {
                width = getResources().getDisplayMetrics().widthPixels;
            }
        }
        height = width / 2;
        setMeasuredDimension(width, height);
        // Each measure pass rebuilds the map and starts a fresh round of loads, so repeated
        // layouts reload the images.
        calcImg();
    }

    /**
     * 计算图片
     */
    private void calcImg() {
        // With no URLs the view stays in placeholder mode and nothing loads.
        if (imgUrls == null || imgUrls.size() == 0) {
            isLoadFinish = false;
            return;
        }
        // Beans from an earlier pass are dropped, so their bitmaps are not reused after a resize.
        map.clear();
        if (imgUrls.size() >= 5) {
            // Five or more URLs: two cells on top, three below. For a 1000x500 view with itemSpace
            // 4, the top cells are (1000-4)/2 = 498 wide and (500-4)/2 = 248 high.
            int fiveWidth = (width - itemSpace) / 2;
            int fiveHeight = (height - itemSpace) / 2;
            map.put(imgUrls.get(0), new JiWeiImageBean(fiveWidth, fiveHeight));
            map.put(imgUrls.get(1), new JiWeiImageBean(fiveWidth, fiveHeight));
            // The bottom row keeps the 248 height but splits into thirds: (1000-8)/3 = 330 by
            // integer division. URLs past the fifth get no entry.
            fiveWidth = (width - itemSpace * 2) / 3;
            map.put(imgUrls.get(2), new JiWeiImageBean(fiveWidth, fiveHeight));
            map.put(imgUrls.get(3), new JiWeiImageBean(fiveWidth, fiveHeight));
            map.put(imgUrls.get(4), new JiWeiImageBean(fiveWidth, fiveHeight));
        } else {
            // One URL fills the whole view. Two or three split the width at full height, and four
            // form a 2x2 grid; for 1000x500, case 3 gives 330x500 cells.
            int thumbWidth = width;
            int thumbHeight = height;
            switch (imgUrls.size()) {
                case 2:
                    thumbWidth = (width - itemSpace) / 2;
                    break;
                case 3:
                    thumbWidth = (width - itemSpace * 2) / 3;
                    break;
                case 4:
                    thumbWidth = (width - itemSpace) / 2;
                    thumbHeight = (height - itemSpace) / 2;
                    break;
            }
            // Because URLs are keys, duplicate URLs share one bean and one cell size.
            for (String path : imgUrls) {
                map.put(path, new JiWeiImageBean(thumbWidth, thumbHeight));
            }
        }
        // Cleared before loading so onDraw shows the placeholder until checkFinish counts this
        // pass complete.
        isLoadFinish = false;
        startLoadImg();
    }

    /**
     * Number of preloads in the current pass that have ended in success or failure; reset in
     * startLoadImg and compared in checkFinish.
     */
    private int loadIndex;

    /**
     * 开始加载图片
     */
    private void startLoadImg() {
        // The counter is reset before the loop because checkFinish counts the loads of this pass.
        loadIndex = 0;
        for (String path : imgUrls) {
            final JiWeiImageBean imageBean = map.get(path);
            // URLs past the fifth have no map entry and are skipped, so at most five loads start.
            if (imageBean == null) {
                continue;
            }
            // The request URL is rewritten by CUtils.checkImgUrl using the cell size, but the bean
            // stays keyed by the original URL captured above.
            path = CUtils.checkImgUrl(path, imageBean.width, imageBean.height);
            // preload sizes the decode to the cell. The listener, not a view target, receives the
            // bitmap, and each callback captures its own bean.
            Glide.with(this)
                    .asBitmap()
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // On failure the cell gets the error image cropped to size when one is
                            // set; otherwise its bitmap stays null and drawImage leaves that cell
                            // empty. The load still counts toward completion.
                            if (errorPlaceholder != 0) {
                                imageBean.bitmap = centerCrop(getBitmap(errorPlaceholder), imageBean.width, imageBean.height);
                            }
                            checkFinish();
                            // Returning true marks the event as handled by the listener, so Glide
                            // does not also notify the preload target.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // A bitmap that already matches the cell exactly is stored as is. Any
                            // other size is scaled and cropped to fill the cell.
                            if (resource.getWidth() == imageBean.width && resource.getHeight() == imageBean.height) {
                                imageBean.bitmap = resource;
                            } else {
                                imageBean.bitmap = centerCrop(resource, imageBean.width, imageBean.height);
                            }
                            checkFinish();
                            return true;
                        }
                    })
                    .load(path)
                    .preload(imageBean.width, imageBean.height);
        }
    }

    /**
     * 检查是否加载完成
     */
    private synchronized void checkFinish() {
        loadIndex++;
        // With more than five URLs only five loads run, so the count is compared against at most
        // five.
        if (loadIndex >= Math.min(imgUrls.size(), 5)) {
            // postInvalidate is used because the view only needs a redraw request, and that call
            // may be made from any thread.
            isLoadFinish = true;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid, badge and medal appear only after every load of the pass has finished; before
        // that, the placeholder is stretched and cropped over the whole view.
        if (isLoadFinish) {
            drawImage(canvas);
            if (hasMore) {
                drawMore(canvas);
            }
            // The medal is decoded and scaled on every draw, pinned to the top edge at
            // goldMedalMarginLeft and sized goldMedalSize square.
            if (showGoldMedal && goldMedalResources != 0) {
                Bitmap goldMedal = getBitmap(goldMedalResources);
                canvas.drawBitmap(getNewBitmap(goldMedal, goldMedalSize, goldMedalSize), goldMedalMarginLeft, 0, mPaint);
            }
        } else if (placeholder != 0) {
            canvas.drawBitmap(centerCrop(getBitmap(placeholder), width, height), 0, 0, mPaint);
        }
    }

    /**
     * 绘制更多
     *
     * @param canvas 画布
     */
    private void drawMore(Canvas canvas) {
        // The label is the total URL count, not the five shown, followed by a fixed suffix.
        String more = imgUrls.size() + "个机位";
        mMorePaint.getTextBounds(more, 0, more.length(), moreTextRect);
        int textWidth = moreTextRect.width();
        int textHeight = moreTextRect.height();
        int bgWidth = textWidth + morePaddingLR * 2;
        int bgHeight = textHeight + morePaddingBT * 2;
        mMorePaint.setColor(moreTextBackground);
        // Position is computed once from the first label's bounds. With a 100x30 text bound,
        // paddings 8/12 and margins 24 in a 1000x500 view, the box is 116x54 at left 860, top 422.
        if (moreRectF == null) {
            int left = width - bgWidth - moreRightMargin;
            int top = height - bgHeight - moreBottomMargin;
            moreRectF = new RectF(left, top, left + bgWidth, top + bgHeight);
        }
        // Zero corner radii draw a plain rectangle.
        canvas.drawRoundRect(moreRectF, 0, 0, mMorePaint);

        mMorePaint.setColor(Color.WHITE);
        // The baseline sits 1.15 bottom paddings above the box bottom, lifting the text slightly
        // above centre.
        canvas.drawText(more, moreRectF.left + morePaddingLR, moreRectF.bottom - morePaddingBT * 1.15f, mMorePaint);
    }

    /**
     * 绘制图片
     *
     * @param canvas 画布
     */
    private void drawImage(Canvas canvas) {
        JiWeiImageBean imageBean;
        int index = 0;
        // Cells are placed from the stored bean sizes. In the five-image layout for 1000x500 with
        // space 4, the top cells start at x 0 and 502, and the bottom row starts at y 248+4 = 252
        // with x 0, 334 and 668.
        switch (imgUrls.size()) {
            case 1:
                imageBean = map.get(imgUrls.get(index++));
                if (imageBean != null && imageBean.bitmap != null) {
                    canvas.drawBitmap(imageBean.bitmap, 0, 0, mPaint);
                }
                break;
            case 2:
                imageBean = map.get(imgUrls.get(index++));
                if (imageBean != null && imageBean.bitmap != null) {
                    canvas.drawBitmap(imageBean.bitmap, 0, 0, mPaint);
                }
                imageBean = map.get(imgUrls.get(index++));
                if (imageBean != null && imageBean.bitmap != null) {
                    // The second cell starts one cell width plus the gap to the right of the
                    // first.
                    canvas.drawBitmap(imageBean.bitmap, imageBean.width + itemSpace, 0, mPaint);
                }
                break;
            case 3:
                imageBean = map.get(imgUrls.get(index++));
                if (imageBean != null && imageBean.bitmap != null) {
                    canvas.drawBitmap(imageBean.bitmap, 0, 0, mPaint);
                }
                imageBean = map.get(imgUrls.get(index++));
                if (imageBean != null && imageBean.bitmap != null) {
                    canvas.drawBitmap(imageBean.bitmap, imageBean.width + itemSpace, 0, mPaint);
                }
                imageBean = map.get(imgUrls.get(index));
                if (imageBean != null && imageBean.bitmap != null) {
                    // Third of three: two widths plus two gaps, e.g. 330*2 + 8 = 668.
                    canvas.drawBitmap(imageBean.bitmap, imageBean.width * 2 + itemSpace * 2, 0, mPaint);
                }
                break;
            case 4:
                imageBean = map.get(imgUrls.get(index++));
                if (imageBean != null && imageBean.bitmap != null) {
                    canvas.drawBitmap(imageBean.bitmap, 0, 0, mPaint);
                }
                imageBean = map.get(imgUrls.get(index++));
                if (imageBean != null && imageBean.bitmap != null) {
                    canvas.drawBitmap(imageBean.bitmap, imageBean.width + itemSpace, 0, mPaint);
                }
                imageBean = map.get(imgUrls.get(index++));
                if (imageBean != null && imageBean.bitmap != null) {
                    // Bottom-left cell of the 2x2 grid, offset by one cell height plus the gap.
                    canvas.drawBitmap(imageBean.bitmap, 0, imageBean.height + itemSpace, mPaint);
                }
                imageBean = map.get(imgUrls.get(index));
                if (imageBean != null && imageBean.bitmap != null) {
                    canvas.drawBitmap(imageBean.bitmap, imageBean.width + itemSpace, imageBean.height + itemSpace, mPaint);
                }
                break;
            default:
                // Five or more URLs; only the first five are drawn, with the badge drawn on top
                // afterwards.
                imageBean = map.get(imgUrls.get(index++));
                if (imageBean != null && imageBean.bitmap != null) {
                    canvas.drawBitmap(imageBean.bitmap, 0, 0, mPaint);
                }
                imageBean = map.get(imgUrls.get(index++));
                if (imageBean != null && imageBean.bitmap != null) {
                    canvas.drawBitmap(imageBean.bitmap, imageBean.width + itemSpace, 0, mPaint);
                }
                imageBean = map.get(imgUrls.get(index++));
                if (imageBean != null && imageBean.bitmap != null) {
                    canvas.drawBitmap(imageBean.bitmap, 0, imageBean.height + itemSpace, mPaint);
                }
                imageBean = map.get(imgUrls.get(index++));
                if (imageBean != null && imageBean.bitmap != null) {
                    canvas.drawBitmap(imageBean.bitmap, imageBean.width + itemSpace, imageBean.height + itemSpace, mPaint);
                }
                imageBean = map.get(imgUrls.get(index));
                if (imageBean != null && imageBean.bitmap != null) {
                    // Uses the bottom-row bean width (330 in the example), so x is 668 rather than
                    // derived from the wider top cells.
                    canvas.drawBitmap(imageBean.bitmap, imageBean.width * 2 + itemSpace * 2, imageBean.height + itemSpace, mPaint);
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches go to the default View handling.
        if (mOnJiWeiImgClickListener == null) {
            return super.onTouchEvent(event);
        }
        // Only the release is mapped to a cell; other actions just fall through to the true return
        // so the gesture keeps coming here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int position = 0;
            float upX = event.getX();
            float uxY = event.getY();
            Log.i(TAG, "onTouchEvent: upX:" + upX + " uxY:" + uxY);
            if (mOnJiWeiImgClickListener != null) {
                switch (imgUrls.size()) {
                    case 1:
                        break;
                    case 2:
                        // For width 1000 and space 4 the split is at 996/2 + 4 = 502; x beyond it
                        // is position 1.
                        if (upX > (width - itemSpace) / 2f + itemSpace) {
                            position = 1;
                        }
                        break;
                    case 3:
                        // Thirds are taken of width minus one gap: 996/3 + 4 = 336 and 996/3*2 + 8
                        // = 672 are the boundaries for positions 1 and 2.
                        if (upX > (width - itemSpace) / 3f * 2 + itemSpace * 2) {
                            position = 2;
                        } else if (upX > (width - itemSpace) / 3f + itemSpace) {
                            position = 1;
                        }
                        break;
                    case 4:
                        // Rows split at 496/2 + 4 = 252 in y; the lower row gives 2 or 3, the
                        // upper row 0 or 1.
                        if (uxY > (height - itemSpace) / 2f + itemSpace) {
                            position = 2;
                            if (upX > (width - itemSpace) / 2f + itemSpace) {
                                position++;
                            }
                        } else {
                            if (upX > (width - itemSpace) / 2f + itemSpace) {
                                position = 1;
                            }
                        }
                        break;
                    default:
                        // The badge is tested first because it overlaps the bottom-right cell, so
                        // a tap inside it yields 5 instead of 4.
                        if (hasMore && moreRectF != null && upX >= moreRectF.left && upX <= moreRectF.right
                                && uxY >= moreRectF.top && uxY <= moreRectF.bottom) {
                            // 点击显示更多按钮
                            position = 5;
                        } else if (uxY > (height - itemSpace) / 2f + itemSpace) {
                            // Lower row maps left to right to positions 2, 3 and 4 using the
                            // thirds boundaries; the upper row uses the halves split for 0 and 1.
                            position = 2;
                            if (upX > (width - itemSpace) / 3f * 2 + itemSpace * 2) {
                                position = 4;
                            } else if (upX > (width - itemSpace) / 3f + itemSpace) {
                                position = 3;
                            }
                        } else {
                            if (upX > (width - itemSpace) / 2f + itemSpace) {
                                position = 1;
                            }
                        }
                        break;
                }
                // Position 5 uses the entry of the fifth image, which lies under the badge.
                // Positions 0 to 4 always have an entry once calcImg has run.
                JiWeiImageBean imageBean = map.get(imgUrls.get(Math.min(position, 4)));
                if (imageBean != null) {
                    // showMore is true only for the badge tap.
                    mOnJiWeiImgClickListener.onClick(imageBean, position, position > 4);
                }
            }
        }
        // Consuming every event once a listener is set keeps ACTION_UP arriving after ACTION_DOWN.
        return true;
    }

    public JiWeiImageView setOnJiWeiImgClickListener(OnJiWeiImgClickListener onJiWeiImgClickListener) {
        mOnJiWeiImgClickListener = onJiWeiImgClickListener;
        return this;
    }

    /**
     * The list must not be null, since its size is read at once. More than five URLs turns on the
     * badge; the layout request then leads to calcImg and new loads.
     */
    public JiWeiImageView setImg(List<String> imgUrls) {
        this.imgUrls = imgUrls;
        if (imgUrls.size() > 5) {
            hasMore = true;
            // Badge margins, paddings and colour are set only on the first call that needs them.
            if (moreTextRect == null) {
                moreBottomMargin = dp2Px(12);
                moreRightMargin = moreBottomMargin;
                morePaddingLR = dp2Px(4);
                morePaddingBT = dp2Px(6);
                moreTextBackground = Color.parseColor("#77000000");
                moreTextRect = new Rect();
            }
        } else {
            hasMore = false;
        }
        requestLayout();
        return this;
    }

    public JiWeiImageView setErrorPlaceholder(int errorPlaceholder) {
        this.errorPlaceholder = errorPlaceholder;
        return this;
    }

    public JiWeiImageView setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public JiWeiImageView setGoldMedalResources(int goldMedalResources) {
        this.goldMedalResources = goldMedalResources;
        return this;
    }

    /**
     * A zero size or margin falls back to 28dp and 16dp; the XML default size read in init is
     * 16dp.
     */
    public JiWeiImageView setShowGoldMedal(boolean showGoldMedal, int goldMedalSize, int goldMedalMarginLeft) {
        this.showGoldMedal = showGoldMedal;
        this.goldMedalSize = goldMedalSize == 0 ? dp2Px(28) : goldMedalSize;
        this.goldMedalMarginLeft = goldMedalMarginLeft == 0 ? dp2Px(16) : goldMedalMarginLeft;
        return this;
    }

    /**
     * Rounds to the nearest pixel: 2dp at density 2.75 gives 5.5 + 0.5 = 6.
     */
    private int dp2Px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int sp2Px(float spValue) {
        // Truncates rather than rounds, and follows the user's font scale.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    private Bitmap getBitmap(int resource) {
        Bitmap bitmap;
        // On newer API levels the drawable is rendered at its intrinsic size into an ARGB_8888
        // bitmap, which also covers drawables that decodeResource cannot read.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = getContext().getDrawable(resource);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), resource);
        }
        return bitmap;
    }

    /**
     * Scales each axis on its own to exactly newW by newH, so the aspect ratio is not kept; a
     * 64x64 source with 32x32 gives a 0.5 scale on both axes.
     */
    public Bitmap getNewBitmap(Bitmap bitmap, int newW, int newH) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float sw = newW;
        float sh = newH;
        Matrix matrix = new Matrix();
        matrix.postScale(sw / w, sh / h);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * position is 0 to 4 for a cell in reading order, or 5 for the badge, which passes the fifth
     * image's bean.
     */
    public interface OnJiWeiImgClickListener {
        void onClick(JiWeiImageBean image, int position, boolean showMore);
    }

    /**
     * The scale step leaves one side equal to the target and the other at least as large, which
     * cropCenter relies on.
     */
    public Bitmap centerCrop(Bitmap bitmap, int viewWidth, int viewHeight) {
        bitmap = scaleBitmapToContainScreen(bitmap, viewWidth, viewHeight); // scale bitmap
        bitmap = cropCenter(bitmap, viewWidth, viewHeight); // crop
        return bitmap;
    }

    /**
     * This method caluculate width ans height of scaled bitmap
     * based on original bitmap ratio and frame ratio.
     */
    private Bitmap scaleBitmapToContainScreen(Bitmap bitmap, int viewWidth, int viewHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // bitmap ratio
        double bitmapRatio = (double) bitmapHeight / (double) bitmapWidth;

        // frame ratio
        double viewRatio = (double) viewHeight / (double) viewWidth;

        // A source wider than the cell is fitted to the cell height. A 1000x400 source for a
        // 498x248 cell has ratio 0.4 < 0.498, so it becomes max(498, round(248/0.4) = 620) x 248.
        if (bitmapRatio < viewRatio) {
            bitmapWidth = Math.max(viewWidth, (int) Math.round(viewHeight / bitmapRatio));
            bitmapHeight = viewHeight;
        } else {
            bitmapWidth = viewWidth;
            // Otherwise it is fitted to the width. An 800x400 source gives 498 x max(248,
            // round(498*0.5) = 249).
            bitmapHeight = Math.max(viewHeight, (int) Math.round(viewWidth * bitmapRatio));
        }

        return Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
    }

    /**
     * This method crop bitmap from center.
     */
    private static Bitmap cropCenter(Bitmap bitmap, int desWidth, int desHeight) {

        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();

        // After scaling, a wider bitmap already has the target height, so only a horizontal offset
        // is needed: (620-498)/2 = 61. Otherwise the vertical offset is centred, e.g. (249-248)/2
        // = 0.
        if (bitmapWidth > desWidth) {
            int startX = (bitmapWidth - desWidth) / 2;
            return Bitmap.createBitmap(bitmap, startX, 0, desWidth, desHeight);
        } else {
            int startY = (bitmapHeight - desHeight) / 2;

            return Bitmap.createBitmap(bitmap, 0, startY, desWidth, desHeight);
        }

    }

    /**
     * Holds one cell's target size and its loaded bitmap. The bitmap stays null until that cell's
     * load succeeds or fails with an error image set.
     */
    public class JiWeiImageBean {
        int width;
        int height;
        Bitmap bitmap;

        public JiWeiImageBean(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}

/*
 * Shows a horizontally paged image banner that moves to the next page every three seconds, with a
 * row of indicator dots and overlay labels for a title, a time, a video-length text and a fixed
 * history text. Callers pass Reservation items, or Banner items that are first copied into
 * Reservation items, to setImageResources. That method rebuilds the dots and installs an inner
 * PagerAdapter whose pages are recycled ImageViews filled by the caller's displayImage callback. A
 * runnable posted through mHandler advances mImageIndex and the pager; touching the pager removes
 * it, while lifting the finger or the pager coming to rest posts it again, and each page selection
 * recolours the dots and rewrites the labels.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.Banner;
import com.zenvorio.gwei.entity.Reservation;
import com.zenvabex.common.util.Logger;

import java.util.ArrayList;

public class ImageCycleCustomView extends LinearLayout {
    private Context mContext;
    private ViewPager mAdvPager;
    private ImageView[] mImageViews = null;
    private ViewGroup mGroup;
    private TextView mTitle;
    private TextView time;
    private TextView video;
    private TextView history;
    /**
     * Index of the page the timer treats as current; written by both the timer runnable and
     * onPageSelected, and passed to the video and history click callbacks.
     */
    private int mImageIndex = 0;
    /**
     * Display density, used to turn the dot size and padding from dp into pixels.
     */
    private float mScale;
    /**
     * Bound to the looper of the thread that builds the view, so the cycle runnable runs on that
     * thread.
     */
    private Handler mHandler = new Handler();

    private ImageOtherListener mImageOtherListener;

    /**
     * displayImage must load the URL into the page's ImageView, since the adapter draws nothing
     * itself; onImageClick receives taps on a page.
     */
    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView, int position);

        void onImageClick(int position, View imageView);
    }

    /**
     * Both callbacks get the index of the page shown when the label is tapped.
     */
    public interface ImageOtherListener {
        void onVideoClick(int position, View v);

        void onHistoryClick(int position, View v);
    }

    /**
     * Passes null attributes, so both styleable booleans fall back to true and both labels start
     * visible.
     */
    public ImageCycleCustomView(Context context) {
        this(context, null);
    }

    /**
     * Can override the visibility that the constructor took from XML.
     */
    public void setLeftViewVisible(boolean isVisible) {
        video.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setRightViewVisible(boolean isVisible) {
        history.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public ImageCycleCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mScale = mContext.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.ad_cycle_view_custom, this);
        mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
        video = (TextView) findViewById(R.id.video);
        history = (TextView) findViewById(R.id.history);
        mTitle = (TextView) findViewById(R.id.tv_hot);
        time = (TextView) findViewById(R.id.time);
        // Both click handlers forward to mImageOtherListener, which only the Reservation overload
        // of setImageResources assigns; until then taps are ignored.
        video.setOnClickListener(v -> {
            if (mImageOtherListener != null) mImageOtherListener.onVideoClick(mImageIndex, v);
        });
        history.setOnClickListener(v -> {
            if (mImageOtherListener != null) mImageOtherListener.onHistoryClick(mImageIndex, v);
        });
        mAdvPager.addOnPageChangeListener(new GuidePageChangeListener());
        // Any touch action other than the finger lifting removes the pending advance so the timer
        // can't move the page mid-drag; ACTION_UP reposts it with a fresh delay. Returning false
        // still lets the pager handle the gesture.
        mAdvPager.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                startImageTimerTask();
            } else {
                stopImageTimerTask();
            }
            return false;
        });
        mGroup = (ViewGroup) findViewById(R.id.viewGroup);
        // Attributes are read by position in the styleable array: index 0 controls the video label
        // and index 1 the history label, both defaulting to true.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ImageCycleCustomView);
        boolean hasVideo = typedArray.getBoolean(0, true);
        boolean hasHistory = typedArray.getBoolean(1, true);
        video.setVisibility(hasVideo ? VISIBLE : GONE);
        history.setVisibility(hasHistory ? VISIBLE : GONE);
        // The TypedArray must be recycled once its values have been read.
        typedArray.recycle();
    }

    //装填图片数据
    public void setImageResources(ArrayList<Reservation> imageList, ImageCycleViewListener listener, ImageOtherListener imageOtherListener) {
        mGroup.removeAllViews();
        int count = imageList.size();
        mImageViews = new ImageView[count];
        // With an empty list a single focused dot is added, but mImageViews stays a zero-length
        // array and any previous adapter is removed, so no page can be selected.
        if (imageList.isEmpty()) {
            mAdvPager.setAdapter(null);
            ImageView view = new ImageView(mContext);
            // Sizes are dp values scaled by density and rounded: at density 3, size = (int)(30 +
            // 0.5) = 30 px and padding = (int)(75 + 0.5) = 75 px.
            int size = (int) (10 * mScale + 0.5f);
            int padding = (int) (25 * mScale + 0.5f);
            view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            view.setPadding(padding, padding, padding, padding);
            view.setBackgroundResource(R.mipmap.banner_dian_focus);
            mGroup.addView(view);
        } else {
            for (int i = 0; i < count; i++) {
                ImageView view = new ImageView(mContext);
                int size = (int) (10 * mScale + 0.5f);
                int padding = (int) (25 * mScale + 0.5f);
                view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                view.setPadding(padding, padding, padding, padding);
                mImageViews[i] = view;
                // The first dot starts focused; onPageSelected recolours the dots whenever the
                // page changes.
                if (i == 0) {
                    mImageViews[i].setBackgroundResource(R.mipmap.banner_dian_focus);
                } else {
                    mImageViews[i].setBackgroundResource(R.mipmap.banner_dian_blur);
                }
                mGroup.addView(mImageViews[i]);
            }
            mImageOtherListener = imageOtherListener;
            ImageCycleAdapter adapter = new ImageCycleAdapter(mContext, imageList, listener);
            mAdvPager.setAdapter(adapter);
            // Begins the three-second countdown to the first automatic page change.
            startImageTimerTask();
        }
    }

    //装填图片数据
    public void setImageResources(ArrayList<Banner> imageList, ImageCycleViewListener listener) {
        if (imageList.isEmpty()) {
            Logger.e("Banner没有数据源");
            return;
        }
        ArrayList<Reservation> reservations = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            Reservation reservation = new Reservation();
            Banner banner = imageList.get(i);
            reservation.setJiwei_images(banner.getThumb());
            reservation.setJiwei_name(banner.getTitle());
            reservation.setUrl(banner.getUrl());
            reservation.setInputtime(banner.getInputtime());
            reservations.add(reservation);
        }
        mGroup.removeAllViews();
        int count = imageList.size();
        mImageViews = new ImageView[count];
        if (imageList.isEmpty()) {
            ImageView view = new ImageView(mContext);
            int size = (int) (10 * mScale + 0.5f);
            int padding = (int) (25 * mScale + 0.5f);
            view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            view.setPadding(padding, padding, padding, padding);
            view.setBackgroundResource(R.mipmap.banner_dian_focus);
            mGroup.addView(view);
        } else {
            for (int i = 0; i < count; i++) {
                ImageView view = new ImageView(mContext);
                int size = (int) (10 * mScale + 0.5f);
                int padding = (int) (25 * mScale + 0.5f);
                view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                view.setPadding(padding, padding, padding, padding);
                mImageViews[i] = view;
                if (i == 0) {
                    mImageViews[i].setBackgroundResource(R.mipmap.banner_dian_focus);
                } else {
                    mImageViews[i].setBackgroundResource(R.mipmap.banner_dian_blur);
                }
                mGroup.addView(mImageViews[i]);
            }
            ImageCycleAdapter adapter = new ImageCycleAdapter(mContext, reservations, listener);
            mAdvPager.setAdapter(adapter);
            startImageTimerTask();
        }
    }

    //开始轮播
    public void startImageCycle() {
        startImageTimerTask();
    }

    //暂停轮播
    public void stopImageCycle() {
        stopImageTimerTask();
    }

    //开启轮播任务
    private void startImageTimerTask() {
        stopImageTimerTask();
        mHandler.postDelayed(mImageTimerTask, 3000);
    }

    //停止轮播任务
    private void stopImageTimerTask() {
        mHandler.removeCallbacks(mImageTimerTask);
    }

    /**
     * Advances one page and wraps after the last: with 4 dots, index 3 becomes 4, equals the
     * length and is reset to 0. It does not repost itself; the move it starts ends in
     * SCROLL_STATE_IDLE, whose handler schedules the next step.
     */
    private Runnable mImageTimerTask = () -> {
        if (mImageViews != null) {
            if ((++mImageIndex) == mImageViews.length) {
                mImageIndex = 0;
            }
            mAdvPager.setCurrentItem(mImageIndex);
        }
    };

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Coming to rest restarts the countdown after both swipes and timer-driven moves, and
            // this is what keeps the cycle running.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                startImageTimerTask();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the timer's index in step with swipes, so the next automatic step continues
            // from the page the user chose.
            mImageIndex = position;
            ((ImageCycleAdapter) mAdvPager.getAdapter()).showLabels(position);
            // The selected dot gets the focus image and every other dot the blur image, so exactly
            // one dot is focused.
            mImageViews[position].setBackgroundResource(R.mipmap.banner_dian_focus);
            for (int i = 0; i < mImageViews.length; i++) {
                if (position != i) {
                    mImageViews[i].setBackgroundResource(R.mipmap.banner_dian_blur);
                }
            }
        }
    }

    /**
     * Builds one page per Reservation. Removed ImageViews are cached and reused. Each page's key
     * object is its ImageView, which is why isViewFromObject compares references.
     */
    private class ImageCycleAdapter extends PagerAdapter {
        private ArrayList<Reservation> mAdList;
        private ArrayList<ImageView> mImageViewCacheList;
        private ImageCycleViewListener mImageCycleViewListener;
        private Context mContext;

        ImageCycleAdapter(Context context, ArrayList<Reservation> adList, ImageCycleViewListener imageCycleViewListener) {
            mContext = context;
            mAdList = adList;
            mImageCycleViewListener = imageCycleViewListener;
            mImageViewCacheList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return mAdList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            container.removeView(view);
            // The cache belongs to this adapter, so it is dropped when setImageResources installs
            // a new adapter.
            mImageViewCacheList.add(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String imageUrl = mAdList.get(position).getJiwei_images();
            ImageView imageView;
            if (mImageViewCacheList.isEmpty()) {
                imageView = new ImageView(mContext);
            } else {
                // A reused view gets a new click listener and scale type below, and its image is
                // left to displayImage.
                imageView = mImageViewCacheList.remove(0);
            }
            // The overlay labels are shared by all pages, so only the current page writes them
            // here; onPageSelected updates them when the page changes.
            if (position == mAdvPager.getCurrentItem()) {
                showLabels(position);
            }
            //设置图片点击监听
            imageView.setOnClickListener(v -> mImageCycleViewListener.onImageClick(position, v));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            mImageCycleViewListener.displayImage(imageUrl, imageView, position);
            return imageView;
        }

        /**
         * Writes the overlay views, which all pages share, from a single item. The video label
         * shows the voice length followed by ″, the history label a fixed text, and the title and
         * time labels the item's name and input time.
         */
        private void showLabels(int position) {
            video.setText(mAdList.get(position).getVoice_length() + "″");
            history.setText("历史精选");
            mTitle.setText(mAdList.get(position).getJiwei_name());
            time.setText(mAdList.get(position).getInputtime());
        }
    }
}

/*
 * A BannerViewPager that ignores touches while the app bar state provider reports state 0. With no
 * provider set, or with any other state, events go through the normal dispatch. The provider is
 * supplied through setAppBarStateImp and may change at any time.
 */
package com.zenvorio.gwei.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvorio.gwei.v2.view.interfrace.AppBarStateInterface;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseViewHolder;

public class CustomBannerViewPager<T, VH extends BaseViewHolder<T>> extends BannerViewPager<T, VH> {
    private static final String TAG = CustomBannerViewPager.class.getSimpleName();
    private long eventTime;
    private int downMetaState;
    private float dx;
    private float dy;
    private boolean noTouch;
    private long downTime;
    private AppBarStateInterface appBarStateImp;

    public CustomBannerViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomBannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent mEvent) {
        if (appBarStateImp != null) {
            // app bar state 0: swallow touches
            if (appBarStateImp.getAppBarState() == 0) {
                // Returning false on ACTION_DOWN leaves the gesture unconsumed, so this view
                // receives none of its later events.
                return false;
            }
        }
        return super.dispatchTouchEvent(mEvent);
    }

    /**
     * Passing null turns the check off.
     */
    public void setAppBarStateImp(AppBarStateInterface appBarStateImp) {
        this.appBarStateImp = appBarStateImp;
    }
}

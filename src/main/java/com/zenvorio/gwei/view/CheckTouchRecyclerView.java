/*
 * RecyclerView that, when its direct parent is a CustomViewPager, stops the pager from scrolling
 * once a gesture turns out to be vertical and lets it scroll again when the gesture ends. Every
 * event is still passed on to the normal RecyclerView dispatch.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.util.LogUtils;

/*
 **@描述 带viewpagr的recyclerview
 */
public class CheckTouchRecyclerView extends RecyclerView {

    private String TAG = "CheckTouchRecyclerView ";

    public CheckTouchRecyclerView(Context context) {
        super(context);
    }

    public CheckTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckTouchRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Down position of the current gesture and whether the pager has already been locked for it.
     */
    private int startX, startY;
    private boolean use;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) e.getX();
                startY = (int) e.getY();
                use = false;
                LogUtils.i(TAG, "ACTION_DOWN");
                break;

            case MotionEvent.ACTION_MOVE:
                if (!use) {
                    int x1 = (int) e.getX();
                    int y1 = (int) e.getY();
                    int disX = Math.abs(x1 - startX);
                    int disY = Math.abs(y1 - startY);

                    // More than 10 px of vertical travel, exceeding the horizontal, counts as
                    // vertical: from (100,100) to (104,115) gives disX 4 and disY 15, so the pager
                    // is locked; use keeps this from repeating within the gesture.
                    if (disY > 10 && disY > disX) {
                        use = true;
                        ViewParent viewParent = getParent();
                        if (viewParent instanceof CustomViewPager) {
                            CustomViewPager customViewPager = (CustomViewPager) viewParent;
                            customViewPager.setCanScroll(false);
                        }
                        // viewPager 设置false
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Scrolling is re-enabled on every up or cancel, even when this gesture never
                // locked it.
                use = false;
                ViewParent viewParent = getParent();
                if (viewParent instanceof CustomViewPager) {
                    CustomViewPager customViewPager = (CustomViewPager) viewParent;
                    customViewPager.setCanScroll(true);
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}

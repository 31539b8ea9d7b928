/*
 * A ConstraintLayout whose children, registered by id through addCanDragChild, can be dragged with
 * ViewDragHelper while staying 8 dp inside each edge. On every event it stops ancestors from
 * intercepting, so a scrolling parent cannot take over the gesture. If a child-click listener is
 * set, a short, nearly still touch is reported as a click on the topmost child under the finger,
 * whether or not that child is draggable.
 */
package com.zenvorio.gwei.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.customview.widget.ViewDragHelper;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动的ConstraintLayout
 */
public class DragConstraintLayout extends ConstraintLayout {


    private static final String TAG = "DragRelativeLayout";
    private ViewDragHelper dragHelper;
    /**
     * Only children whose ids are in this list can be captured; duplicate ids are harmless because
     * only contains is used.
     */
    private List<Integer> dragChildrenId = new ArrayList<>();
    /**
     * Minimum gap in px between a dragged child and each edge of this layout.
     */
    private int paddingSpace = ConvertUtils.dp2px(8);
    private View.OnClickListener mClickListener;

    public void addCanDragChild(@IdRes int id) {
        dragChildrenId.add(id);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event, so no ancestor can intercept any part of a gesture that reaches
        // this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets ViewDragHelper take the gesture from a child once a drag starts over a capturable
        // child.
        return dragHelper != null ? dragHelper.shouldInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    private long downTime;
    private float dx;
    private float dy;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragHelper != null) {
            // Tap detection runs only when a listener is set and at least one draggable id is
            // registered.
            if (mClickListener != null && dragChildrenId.size() > 0) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downTime = System.currentTimeMillis();
                        dx = event.getX();
                        dy = event.getY();
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        long cutTime = System.currentTimeMillis() - downTime;
                        float x = event.getX();
                        float y = event.getY();
                        // A tap means up within 500 ms and less than 10 raw px of movement on each
                        // axis. Example: down at (100,200) and up at (105,196) after 300 ms counts
                        // as a tap.
                        if (cutTime <= 500 && Math.abs(dx - x) < 10 && Math.abs(dy - y) < 10) {
                            // Iterates from the last child to the first, so with the default
                            // drawing order the topmost child containing the point wins. getX/getY
                            // include translation, so dragged positions are respected.
                            for (int i = getChildCount() - 1; i >= 0; i--) {
                                View child = getChildAt(i);
                                float x1 = child.getX();
                                float y1 = child.getY();
                                float right = x1 + child.getWidth();
                                float bottom = y1 + child.getHeight();
                                if (x >= x1 && x <= right && y >= y1 && y <= bottom) {
                                    mClickListener.onClick(child);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
            // Every event still goes to the drag helper, and returning true keeps the rest of the
            // gesture coming here.
            dragHelper.processTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public DragConstraintLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so the drag helper is always
        // created.
        this(context, null);
    }

    public DragConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                //返回true表示需要此child，false表示忽略该child。从上而下遍历受影响范围内（views under pointer）的children
                return dragChildrenId.contains(child.getId());
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                Log.i(TAG, "clampViewPositionVertical: top:" + top + " ,dy:" + dy);
                // Example: layout height 1000, child height 200 and 24 px padding give a
                // bottomBound of 776, so top is kept within 24 to 776.
                final int bottomBound = getHeight() - child.getHeight() - paddingSpace;
                if (top < paddingSpace) {
                    top = paddingSpace;
                } else if (top > bottomBound) {
                    top = bottomBound;
                }
                return top;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                Log.i(TAG, "clampViewPositionHorizontal: left:" + left + " ,dx:" + dx);
                // Same clamp horizontally: width 800, child width 100 and 24 px padding keep left
                // within 24 to 676.
                final int rightBound = getWidth() - child.getWidth() - paddingSpace;
                if (left < paddingSpace) {
                    left = paddingSpace;
                } else if (left > rightBound) {
                    left = rightBound;
                }
                return left;
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
            }
        });
    }

    public void setOnChildClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }
}

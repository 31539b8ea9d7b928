// Stand-in for MagicIndicator's CommonNavigator: a row of tab titles from its adapter (sharing the width in adjust mode, else scrolling) with the indicator over them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private final List<View> titleViews = new ArrayList<>();
    private HorizontalScrollView scrollView;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private int lastPosition = -1;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /**
     * A new adapter changes nothing here until onAttachToMagicIndicator runs again, unlike
     * MagicIndicator, which rebuilds an attached navigator at once.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    /** Builds the titles and the indicator from the adapter. */
    public void onAttachToMagicIndicator() {
        removeAllViews();
        titleViews.clear();
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout container = new FrameLayout(getContext());
        scrollView.addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LinearLayout titles = new LinearLayout(getContext());
        container.addView(titles, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.addView(title, new LinearLayout.LayoutParams(adjustMode ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, adjustMode ? 1 : 0));
            titleViews.add(title);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            // Added after the titles, the indicator is always drawn over them here, whereas
            // MagicIndicator draws it beneath them unless told to put it on top.
            container.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            indicator.setTitleViews(titleViews);
        }
        onPageSelected(0);
        onPageScrolled(0, 0);
    }

    public void onPageSelected(int position) {
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleViews.get(i);
            if (i == position) title.onSelected(i, count);
            else title.onDeselected(i, count);
        }
    }

    /** The title at position leaves and the next one enters by positionOffset; the line and the scroll follow. */
    public void onPageScrolled(int position, float positionOffset) {
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleViews.get(i);
            if (i == position) title.onLeave(i, count, positionOffset, true);
            else if (i == position + 1) title.onEnter(i, count, positionOffset, true);
            else if (i == lastPosition || i == lastPosition + 1 || lastPosition < 0) title.onLeave(i, count, 1f, true);
        }
        lastPosition = position;
        if (indicator != null) indicator.onPageScrolled(position, positionOffset);
        if (!adjustMode && position < count) {
            View current = titleViews.get(position);
            View next = titleViews.get(Math.min(position + 1, count - 1));
            float center = current.getLeft() + current.getWidth() / 2f
                    + ((next.getLeft() + next.getWidth() / 2f) - (current.getLeft() + current.getWidth() / 2f)) * positionOffset;
            scrollView.scrollTo((int) (center - getWidth() / 2f), 0);
        }
    }
}

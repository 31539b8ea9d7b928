/*
 * Page fragment for a footprint post pager that inflates pager_footprint. Its view setup is empty,
 * and this class never reads the Square or parent activity it holds.
 */
package com.zenvorio.gwei.fragment;

import android.view.View;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.activity.NewFootprintDetailActivity;
import com.zenvorio.gwei.entity.Square;

/**
 *
 * Desc ${足迹帖子viewPager的item}
 */
public class FootprintPagerFragment extends MyBaseFragment {

    private Square square;
    private NewFootprintDetailActivity parent;

    /**
     * Both values live only in this instance, so a copy the system recreates through the
     * no-argument constructor holds null for each.
     */
    public static FootprintPagerFragment getInstance(Square square, NewFootprintDetailActivity parent) {
        FootprintPagerFragment fragment = new FootprintPagerFragment();
        fragment.square = square;
        fragment.parent = parent;
        return fragment;
    }

    @Override
    public int getScrollViewContentLayoutId() {
        return R.layout.pager_footprint;
    }

    @Override
    protected void initView(View view) {

    }
}

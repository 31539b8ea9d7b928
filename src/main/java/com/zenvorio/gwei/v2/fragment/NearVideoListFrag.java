/*
 * A list fragment of FootprintBean items whose only customisation is supplying a VideoListAdapter
 * built with false; doInit is empty, so no extra setup happens here.
 */
package com.zenvorio.gwei.v2.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.fragment.BaseRecyclerViewFragment;
import com.zenvorio.gwei.v2.adapter.VideoListAdapter;
import com.zenvorio.gwei.v2.bean.FootprintBean;

public class NearVideoListFrag extends BaseRecyclerViewFragment<FootprintBean> {
    @Override
    protected void doInit() {
    }

    @Override
    public BaseQuickAdapter<FootprintBean, BaseViewHolder> getBaseAdapter() {
        return new VideoListAdapter(false);
    }
}

/*
 * A list fragment of CommonFeedBean items whose only customisation is supplying a
 * MapContentAdapter; doInit is empty, so no extra setup is done here.
 */
package com.zenvorio.gwei.v2.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.fragment.BaseRecyclerViewFragment;
import com.zenvorio.gwei.v2.adapter.MapContentAdapter;
import com.zenvorio.gwei.v2.bean.CommonFeedBean;

public class NearJiWeiListFrag extends BaseRecyclerViewFragment<CommonFeedBean> {
    @Override
    protected void doInit() {
    }

    @Override
    public BaseQuickAdapter<CommonFeedBean, BaseViewHolder> getBaseAdapter() {
        // A new adapter instance is created on every call.
        return new MapContentAdapter();
    }
}

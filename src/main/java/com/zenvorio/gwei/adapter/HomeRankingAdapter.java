/*
 * Registers three ranking row layouts keyed by item type, so the type each HomeRankingItem reports
 * picks which layout is inflated for it.
 */
package com.zenvorio.gwei.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.HomeRankingItem;

/**
 * 首页排名列表
 */

public class HomeRankingAdapter extends BaseMultiItemQuickAdapter<HomeRankingItem, BaseViewHolder> {

    /**
     * 集微
     */
    public static final int TYPE_JI_WEI = 0;
    /**
     * 足迹
     */
    public static final int TYPE_FOOTPRINT = 1;
    /**
     * 攻略
     */
    public static final int TYPE_STRATEGY = 2;

    public HomeRankingAdapter() {
        // Begins with no list; rows appear only once data is set on the adapter.
        super(null);

        addItemType(TYPE_JI_WEI, R.layout.item_ranking_ji_wei);
        addItemType(TYPE_FOOTPRINT, R.layout.item_ranking_footprint);
        addItemType(TYPE_STRATEGY, R.layout.item_ranking_strategy);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRankingItem item) {
        // The holder's view type equals the item type used to pick the layout, so it matches one
        // of the three constants registered in the constructor.
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case TYPE_JI_WEI:
                break;
            case TYPE_FOOTPRINT:
                break;
            case TYPE_STRATEGY:
                break;
        }
    }
}

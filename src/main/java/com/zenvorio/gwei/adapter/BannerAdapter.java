/*
 * Adapter for a banner pager that inflates the same layout for every page and hands each page's
 * binding to BannerBeanViewHolder; the view type argument is ignored, so all pages share one
 * layout and one holder class.
 */
package com.zenvorio.gwei.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.BannerBean;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * banner数据适配器
 */

public class BannerAdapter extends BaseBannerAdapter<BannerBean, BaseViewHolder<BannerBean>> {
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_banner;
    }

    @Override
    protected void onBind(BaseViewHolder<BannerBean> holder, BannerBean data, int position, int pageSize) {
        holder.bindData(data, position, pageSize);
    }

    @Override
    public BannerBeanViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new BannerBeanViewHolder(itemView);
    }
}

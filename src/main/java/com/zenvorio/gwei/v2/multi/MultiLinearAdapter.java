/*
 * A banner adapter that inflates item_multi_img_content into MultiImgVH pages. showInfo, true for
 * the no-argument constructor, chooses between the holder's full binding (sizing, icon, page tag)
 * and a plain image load with the location and page tag hidden.
 */
package com.zenvorio.gwei.v2.multi;

import android.view.View;
import android.view.ViewGroup;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.glide.GlideUtils;
import com.zenvorio.gwei.v2.bean.CommonFeedBean;
import com.zhpan.bannerview.BaseBannerAdapter;

public class MultiLinearAdapter extends BaseBannerAdapter<CommonFeedBean.SimpleFtBean, MultiImgVH> {

    private boolean showInfo;

    public MultiLinearAdapter(boolean showInfo) {
        this.showInfo = showInfo;
    }

    public MultiLinearAdapter() {
        this.showInfo = true;
    }

    @Override
    protected void onBind(MultiImgVH holder, CommonFeedBean.SimpleFtBean data, int position, int pageSize) {
        if (showInfo) {
            holder.bindData(data, position, pageSize);
        } else {
            // In this path the image keeps its layout size and iv_fight is left untouched.
            GlideUtils.simpleLoadImage(holder.iv_item_img, data.getImages());
            holder.tv_item_location.setVisibility(View.GONE);
            holder.stv_item_multi_tag.setVisibility(View.GONE);
        }
    }

    @Override
    public MultiImgVH createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new MultiImgVH(itemView);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_multi_img_content;
    }
}

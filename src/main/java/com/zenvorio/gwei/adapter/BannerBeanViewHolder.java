/*
 * Shows one banner page's image, picking its source in order: a remote URL loaded through
 * GlideUtils, else a bundled drawable id, else an error placeholder.
 */
package com.zenvorio.gwei.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.BannerBean;
import com.zenvorio.gwei.glide.GlideUtils;
import com.zhpan.bannerview.BaseViewHolder;

public class BannerBeanViewHolder extends BaseViewHolder<BannerBean> {

    public BannerBeanViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindData(BannerBean item, int position, int pageSize) {

        ImageView imageView = findView(R.id.iv_banner);
        String img =item.getImage_url();
        if (TextUtils.isEmpty(img)){
            // A resource id of 0 means none was set, since Android never assigns 0 to a real
            // resource, so the error drawable fills the slot instead.
            if (item.getImageRes() != 0){
                imageView.setImageResource(item.getImageRes());
            }else {
                imageView.setImageResource(R.drawable.icon_img_error);
            }
        }else {
            // Glide's IMMEDIATE priority puts this page's fetch ahead of lower-priority queued
            // requests.
            GlideUtils.simpleLoadImage(imageView,img, Priority.IMMEDIATE);
        }
    }
}

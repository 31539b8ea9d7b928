/*
 * Binds one SimpleFtBean into a banner page. The image is sized to the full screen width, keeping
 * its aspect ratio when both dimensions are known. The iv_fight view is shown only for
 * multi-footprint items, the location label is always hidden, and the tag shows the page as
 * "current/total".
 */
package com.zenvorio.gwei.v2.multi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.coorchice.library.SuperTextView;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.glide.GlideUtils;
import com.zenvorio.gwei.v2.bean.CommonFeedBean;
import com.zhpan.bannerview.BaseViewHolder;

public class MultiImgVH extends BaseViewHolder<CommonFeedBean.SimpleFtBean> {
    ImageView iv_item_img;
    TextView tv_item_location;
    SuperTextView stv_item_multi_tag;
    View iv_fight;

    public MultiImgVH(@NonNull View itemView) {
        super(itemView);
        iv_item_img = itemView.findViewById(R.id.iv_item_img);
        tv_item_location = itemView.findViewById(R.id.tv_item_location);
        stv_item_multi_tag = itemView.findViewById(R.id.stv_item_multi_tag);
        iv_fight = itemView.findViewById(R.id.iv_fight);
    }

    @Override
    public void bindData(CommonFeedBean.SimpleFtBean data, int position, int pageSize) {
        ViewGroup.LayoutParams layoutParams = iv_item_img.getLayoutParams();
        int w = ScreenUtils.getScreenWidth();

        // A zero width or height would make the ratio below meaningless (division by zero), so the
        // Glide helper is left to work out the height from the loaded image.
        if (data.getImage_width() == 0 || data.getImage_height() == 0) {
            GlideUtils.loadImageCalculationHeight(null, iv_item_img, data.getImages(), w, false);
        } else {
            layoutParams.width = w;
            // Example: a 1080x1920 image on a 720 px wide screen gives 720/1080 ≈ 0.667, so the
            // height is 1920 × 0.667 = 1280 px.
            layoutParams.height = (int) (data.getImage_height() * ((float) w / data.getImage_width()));
            iv_item_img.setLayoutParams(layoutParams);
            GlideUtils.loadImageCalculationHeight(iv_item_img, data.getImages(), w, layoutParams.height);
        }
        // The icon appears only when the footprint count is greater than one.
        iv_fight.setVisibility(data.getFootprint_count() > 1 ? View.VISIBLE : View.GONE);
        tv_item_location.setVisibility(View.GONE);
        // position is zero-based, so the first of three pages reads "1/3".
        stv_item_multi_tag.setText((position + 1) + "/" + pageSize);
    }

}

/*
 * Shows local images in a grid list, inflating item_photo_selector for each entry and loading its
 * image path through GlideUtils. Each new item view gets a fixed height that the constructor
 * computes once from the screen width.
 */
package com.zenvorio.gwei.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.glide.GlideUtils;
import com.zenvabex.common.entity.ImgInfoLocalEntity;

public class UserMapSelectAdapter extends BaseQuickAdapter<ImgInfoLocalEntity, BaseViewHolder> {
    private int itemSize;

    public UserMapSelectAdapter() {
        super(R.layout.item_photo_selector, null);
        // Four cells share the screen width minus 6dp; on a 1080px screen at density 3, (1080 -
        // 18) / 4 = 265px after integer division.
        itemSize = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(6.0F)) / 4;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Without layout params the height stays as the layout file sets it.
        if (params != null) {
            params.height = itemSize;
            holder.itemView.setLayoutParams(params);
        }
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ImgInfoLocalEntity entity) {
        GlideUtils.simpleLoadImage((ImageView) baseViewHolder.getView(R.id.iv_img_content), entity.getImgPath());

    }
}

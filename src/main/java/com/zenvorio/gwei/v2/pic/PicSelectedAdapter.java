/*
 * A draggable list adapter that shows selected LocalMedia thumbnails from item_pic_selected, each
 * with a remove button.
 */
package com.zenvorio.gwei.v2.pic;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.glide.GlideUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PicSelectedAdapter extends BaseItemDraggableAdapter<LocalMedia, BaseViewHolder> {

    public PicSelectedAdapter(List<LocalMedia> data) {
        super(R.layout.item_pic_selected, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        // Registers the remove button as a child click so the adapter's child-click listener
        // receives it, then loads the thumbnail from the media's path.
        ImageView iv_item_img = helper.addOnClickListener(R.id.iv_item_remove).getView(R.id.iv_item_img);
        GlideUtils.simpleLoadImage(iv_item_img, item.getPath());
    }
}

/*
 * Draggable adapter for the publish screen, backed by FootprintPubBean items in which an isAdded
 * bean acts as the add tile. convert shows the add icon for that tile. For every other bean it
 * shows the picture with delete and edit controls, and the edit label reflects upload failure or
 * selection. Selection is stored on the beans themselves: setSelectItemIndex sets at most one flag
 * and redraws the list, and getSelectItem returns the first flagged bean.
 */
package com.zenvorio.gwei.v2.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.glide.GlideUtils;
import com.zenvorio.gwei.v2.bean.FootprintPubBean;

import java.util.ArrayList;

/**
 * The pictures of a footprint being published, draggable, with the "add" tile; one of them is
 * selected (isSelected) and its title, content and labels are the ones being edited.
 */
public class MultiFtPubAdapter extends BaseItemDraggableAdapter<FootprintPubBean, BaseViewHolder> {

    public MultiFtPubAdapter() {
        super(R.layout.item_multi_ft_pub, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, FootprintPubBean item) {
        ImageView ivItemImg = helper.getView(R.id.iv_item_img);
        // Failure takes precedence over selection, so a failed picture reads 上传失败 even while it is
        // selected.
        helper.addOnClickListener(R.id.iv_item_img, R.id.iv_item_delete, R.id.tv_item_edit)
                .setGone(R.id.iv_item_delete, !item.isAdded())
                .setGone(R.id.tv_item_edit, !item.isAdded())
                .setText(R.id.tv_item_edit, item.isUploadFailed() ? "上传失败" : item.isSelected() ? "编辑中" : "编辑");
        if (item.isAdded()) {
            ivItemImg.setImageResource(R.drawable.ic_picture_add);
        } else {
            String path = item.getPath();
            // The image source falls back from path to the local media's path, and then to the
            // uploaded imgUrl when no local path exists.
            if (TextUtils.isEmpty(path) && item.getLocalMedia() != null) path = item.getLocalMedia().getPath();
            GlideUtils.simpleLoadImage(ivItemImg, TextUtils.isEmpty(path) ? item.getImgUrl() : path);
        }
    }

    /** The selected picture, or null when none is. */
    public FootprintPubBean getSelectItem() {
        for (FootprintPubBean bean : getData()) {
            if (bean.isSelected()) {
                return bean;
            }
        }
        return null;
    }

    public int getSelectItemIndex() {
        // When no bean is selected, indexOf(null) gives -1, provided the list holds no null
        // entries.
        return getData().indexOf(getSelectItem());
    }

    /** Selects the picture at index (none when index is out of range or the "add" tile). */
    public void setSelectItemIndex(int index) {
        for (int i = 0; i < getData().size(); i++) {
            FootprintPubBean bean = getData().get(i);
            bean.setSelected(i == index && !bean.isAdded());
        }
        // The whole list is redrawn because both the old and the new selected rows change their
        // label.
        notifyDataSetChanged();
    }
}

/*
 * Fills one card layout per map marker from a Reservation, whose item type decides where the
 * title, text and picture come from. convert gathers those values and an optional tag list in one
 * switch, then binds them in a single pass, so every type shares the same view ids. Navigation and
 * tag taps are registered as child clicks, so they reach whatever item-child click listener the
 * owner sets on the adapter.
 */
package com.zenvorio.gwei.fragment.map.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.ActivityDetail;
import com.zenvorio.gwei.entity.Reservation;
import com.zenvorio.gwei.entity.Square;
import com.zenvorio.gwei.glide.GlideUtils;

import java.util.List;

/**
 * The card carousel under the map, one card per marker. A card shows its item by type (see
 * Reservation.getItemType): 1 an activity, 2 a footprint, 0 a ji wei with up to three tags, 3 a
 * place. Every card offers navigation.
 */
public class MapCardAdapter extends BaseMultiItemQuickAdapter<Reservation, BaseViewHolder> {

    private static final int[] TAG_IDS = {R.id.stv_ji_wei_tag1, R.id.stv_ji_wei_tag2, R.id.stv_ji_wei_tag3};

    public MapCardAdapter() {
        // Starts with no data, and all four types map to item_map_card, so only the bound values
        // differ between cards.
        super(null);
        for (int type = 0; type <= 3; type++) {
            addItemType(type, R.layout.item_map_card);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Reservation item) {
        String title;
        String content;
        String image;
        List<String> tags = null;
        switch (item.getItemType()) {
            case 1:
                ActivityDetail activity = item.getActivityDetail();
                title = activity.getTitle();
                content = activity.getContent();
                image = activity.getCover_image();
                break;
            case 2:
                Square square = item.getSquare();
                title = square.getTitle();
                content = square.getAddress();
                image = square.getImages();
                break;
            case 3:
                title = item.getJiwei_name();
                content = item.getAddress();
                image = null;
                break;
            // Type 0 and any unknown type land here, so only this branch fills tags; the other
            // branches leave tags null and hide all three tag views.
            default:
                title = item.getJiwei_name();
                content = item.getAddress();
                image = item.getJiwei_images();
                tags = item.getLabel_array();
                break;
        }
        // Every value is rebound and the picture view hidden when there is none, so a recycled
        // card never keeps the previous item's text or image.
        helper.setText(R.id.tv_card_title, title)
                .setText(R.id.tv_card_content, content)
                .setText(R.id.tv_card_distance, item.getDistance_text())
                .setGone(R.id.iv_card_img, image != null)
                .addOnClickListener(R.id.stv_navigation);
        if (image != null) {
            GlideUtils.simpleLoadImage((ImageView) helper.getView(R.id.iv_card_img), image);
        }
        for (int i = 0; i < TAG_IDS.length; i++) {
            // With two tags, views 0 and 1 show them and view 2 is gone; a fourth tag is never
            // shown.
            boolean shown = tags != null && i < tags.size();
            helper.setGone(TAG_IDS[i], shown);
            if (shown) {
                helper.setText(TAG_IDS[i], tags.get(i)).addOnClickListener(TAG_IDS[i]);
            }
        }
    }
}

/*
 * Renders strategy blocks in three layouts chosen by each item's type: a plain paragraph, an image
 * with text, or a footprint card. convert attaches the same three click targets to every row, then
 * fills only the views of that row's layout, hiding an image, location label, text or title
 * whenever its source string is empty so that recycled rows do not keep stale values. The content
 * text view is looked up before the switch so every branch can use it.
 */
package com.zenvorio.gwei.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.StrategyInitial;
import com.zenvorio.gwei.glide.GlideUtils;

import java.util.List;

public class StrategyInitialAdapter extends BaseMultiItemQuickAdapter<StrategyInitial, BaseViewHolder> {

    /**
     * 纯文字
     */
    public static final int STRATEGY_INITIAL_TYPE_PARAGRAPH = 0;

    /**
     * 图文
     */
    public static final int STRATEGY_INITIAL_TYPE_IMG_TXT = 1;

    /**
     * 足迹
     */
    public static final int STRATEGY_INITIAL_TYPE_FOOTPRINT = 2;


    public StrategyInitialAdapter(List<StrategyInitial> data) {
        // The list becomes the adapter's initial data; each element's item type has to match one
        // of the three types registered below.
        super(data);

        addItemType(STRATEGY_INITIAL_TYPE_PARAGRAPH, R.layout.item_strategy_paragraph);
        addItemType(STRATEGY_INITIAL_TYPE_IMG_TXT, R.layout.item_strategy_image_text);
        addItemType(STRATEGY_INITIAL_TYPE_FOOTPRINT, R.layout.item_strategy_footprint);
    }

    @Override
    protected void convert(BaseViewHolder helper, StrategyInitial strategyInitial) {
        // Play, edit and add taps are reported through the adapter's child click callback for
        // every row type.
        helper.addOnClickListener(com.zenvorio.gwei.R.id.iv_item_play)
                .addOnClickListener(R.id.stv_item_edit)
                .addOnClickListener(R.id.stv_item_add);

        TextView tvContent =  helper.getView(R.id.tv_txt);
        int type = helper.getItemViewType();
        switch (type) {
            case STRATEGY_INITIAL_TYPE_PARAGRAPH:
                // Paragraph rows set the content with no visibility check, so an empty content
                // just shows blank text.
                tvContent.setText(strategyInitial.getContent());
                break;
            case STRATEGY_INITIAL_TYPE_IMG_TXT:
                ImageView ivImg = helper.getView(com.zenvorio.gwei.R.id.iv_item_img);
                SuperTextView stvLocationImg = helper.getView(com.zenvorio.gwei.R.id.stv_img_location);
                String content = strategyInitial.getContent();
                if (TextUtils.isEmpty(content)) {
                    tvContent.setVisibility(View.GONE);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(content);
                }

                // With no image the location label is hidden too, so in this adapter a location
                // only ever appears alongside an image.
                if (TextUtils.isEmpty(strategyInitial.getImages())) {
                    ivImg.setVisibility(View.GONE);
                    stvLocationImg.setVisibility(View.GONE);
                } else {
                    ivImg.setVisibility(View.VISIBLE);
                    GlideUtils.simpleLoadImage(ivImg, strategyInitial.getImages());
                    if (TextUtils.isEmpty(strategyInitial.getImageaddress())) {
                        stvLocationImg.setVisibility(View.GONE);
                    } else {
                        stvLocationImg.setVisibility(View.VISIBLE);
                        stvLocationImg.setText(strategyInitial.getImageaddress());
                    }
                }
                break;
            case STRATEGY_INITIAL_TYPE_FOOTPRINT:
                // ivImg, stvLocationImg and content were declared in the image-text case; all
                // cases share one switch block scope, so they are only reassigned here, and
                // removing that earlier case would mean declaring them again.
                ivImg = helper.getView(com.zenvorio.gwei.R.id.iv_item_img);
                TextView textView = helper.getView(com.zenvorio.gwei.R.id.tv_title);
                stvLocationImg = helper.getView(com.zenvorio.gwei.R.id.stv_img_location);
                StrategyInitial.Footprint footprint = strategyInitial.getFootprint();
                // The footprint's own image and address drive the picture and location, while
                // content and title come from the outer item.
                if (TextUtils.isEmpty(footprint.getImages())) {
                    ivImg.setVisibility(View.GONE);
                    stvLocationImg.setVisibility(View.GONE);
                } else {
                    ivImg.setVisibility(View.VISIBLE);
                    GlideUtils.simpleLoadImage(ivImg, footprint.getImages());
                    if (TextUtils.isEmpty(footprint.getAddress())) {
                        stvLocationImg.setVisibility(View.GONE);
                    } else {
                        stvLocationImg.setVisibility(View.VISIBLE);
                        stvLocationImg.setText(footprint.getAddress());
                    }
                }

                 content = strategyInitial.getContent();
                if (TextUtils.isEmpty(content)) {
                    tvContent.setVisibility(View.GONE);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(content);
                }

                String title = strategyInitial.getTitle();
                // An empty title removes the title view entirely (GONE), whereas the draggable
                // adapter keeps that space with INVISIBLE.
                if (TextUtils.isEmpty(title)) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(title);
                }
                break;
        }
    }
}

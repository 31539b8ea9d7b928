/*
 * Shows strategy blocks in one shared row layout that switches between a full editing view and a
 * compact drag preview. setIsDrag flips the mode and rebinds every row; convert first shows the
 * current mode's views and hides the other mode's, then hides the mode's content views again and
 * re-shows only those the item's type and data fill. The type comes from
 * StrategyInitial.getItemType() rather than a view type, because every row inflates the same
 * layout.
 */
package com.zenvorio.gwei.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.StrategyInitial;
import com.zenvorio.gwei.glide.GlideUtils;

import java.util.List;

public class StrategyInitialDraggableAdapter extends BaseItemDraggableAdapter<StrategyInitial, BaseViewHolder> {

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

    /**
     * Mode shared by every row: true shows compact drag previews, false shows the full block with
     * its action buttons.
     */
    private boolean isDrag;

    public StrategyInitialDraggableAdapter(List<StrategyInitial> data) {
        // A single layout holds the views of both modes, so no item types are registered.
        super(R.layout.item_draggable_strategy, data);
    }

    public void setIsDrag(boolean isDrag) {
        this.isDrag = isDrag;
        // Every row is rebound because each one's visibility depends on this flag.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, StrategyInitial strategyInitial) {
        ImageView ivImg = helper.getView(R.id.iv_item_img);
        View viewLine = helper.getView(2131298886);
        SuperTextView stvLocationImg = helper.getView(R.id.stv_img_location);
        ImageView ivPlay = helper.getView(R.id.iv_item_play);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvContent = helper.getView(R.id.tv_txt);
        View llBottom = helper.getView(R.id.layout_strategy_add_bottom);

        ImageView ivDrag = helper.getView(R.id.iv_drag);
        TextView tvDragTitle = helper.getView(R.id.tv_drag_title);
        TextView tvDragContent = helper.getView(R.id.tv_drag_content);
        View viewSpaceLine = helper.getView(R.id.view_drag_space_line);
        View dragFlagView = helper.getView(R.id.iv_drag_flag);


        // Full-mode views are visible only outside drag mode, and the compact views below only
        // inside it.
        ivImg.setVisibility(isDrag ? View.GONE : View.VISIBLE);
        viewLine.setVisibility(isDrag ? View.GONE : View.VISIBLE);
        stvLocationImg.setVisibility(isDrag ? View.GONE : View.VISIBLE);
        ivPlay.setVisibility(isDrag ? View.GONE : View.VISIBLE);
        tvTitle.setVisibility(isDrag ? View.GONE : View.VISIBLE);
        tvContent.setVisibility(isDrag ? View.GONE : View.VISIBLE);
        llBottom.setVisibility(isDrag ? View.GONE : View.VISIBLE);

        ivDrag.setVisibility(isDrag ? View.VISIBLE : View.GONE);
        tvDragTitle.setVisibility(isDrag ? View.VISIBLE : View.GONE);
        tvDragContent.setVisibility(isDrag ? View.VISIBLE : View.GONE);
        viewSpaceLine.setVisibility(isDrag ? View.VISIBLE : View.GONE);
        dragFlagView.setVisibility(isDrag ? View.VISIBLE : View.GONE);
        if (isDrag) {
            // The three compact content views are hidden again so each type case re-shows only
            // what it fills; the space line and drag flag stay visible. The drag title is made
            // visible again only in the footprint case, so paragraph and image-text previews show
            // no title.
            ivDrag.setVisibility(View.GONE);
            tvDragTitle.setVisibility(View.GONE);
            tvDragContent.setVisibility(View.GONE);
            int type = strategyInitial.getItemType();
            switch (type) {
                case STRATEGY_INITIAL_TYPE_PARAGRAPH:
                    tvDragContent.setVisibility(View.VISIBLE);
                    tvDragContent.setText(strategyInitial.getContent());
                    // setTextSize takes sp; size and typeface are set on every bind because a
                    // recycled row may still carry the 14 sp normal style of another type, while
                    // paragraphs show at 20 sp bold.
                    tvDragContent.setTextSize(20);
                    tvDragContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    break;
                case STRATEGY_INITIAL_TYPE_IMG_TXT:

                   if (!TextUtils.isEmpty(strategyInitial.getContent())){
                       tvDragContent.setVisibility(View.VISIBLE);
                       tvDragContent.setText(strategyInitial.getContent());
                       tvDragContent.setTextSize(14);
                       tvDragContent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                   }

                   if (!TextUtils.isEmpty(strategyInitial.getImages())){
                       ivDrag.setVisibility(View.VISIBLE);
                       GlideUtils.simpleLoadImage(ivDrag, strategyInitial.getImages());
                   }

                    break;
                case STRATEGY_INITIAL_TYPE_FOOTPRINT:
                    StrategyInitial.Footprint footprint = strategyInitial.getFootprint();
                    // A missing footprint leaves the preview image hidden instead of reading from
                    // it.
                    if (footprint != null) {
                        if (!TextUtils.isEmpty(footprint.getImages())){
                            ivDrag.setVisibility(View.VISIBLE);
                            GlideUtils.simpleLoadImage(ivDrag, footprint.getImages());
                        }
                    }

                    String content = strategyInitial.getContent();
                    if (TextUtils.isEmpty(content)) {
                        tvDragContent.setVisibility(View.GONE);
                    } else {
                        tvDragContent.setVisibility(View.VISIBLE);
                        tvDragContent.setText(content);
                    }

                    String title = strategyInitial.getTitle();
                    if (TextUtils.isEmpty(title)) {
                        // INVISIBLE keeps the title's space in the layout even when there is no
                        // title to show.
                        tvDragTitle.setVisibility(View.INVISIBLE);
                    } else {
                        tvDragTitle.setVisibility(View.VISIBLE);
                        tvDragTitle.setText(title);
                    }
                    break;
            }
        } else {
            // Play, edit and add click targets are attached only in full mode, where those buttons
            // are visible.
            helper.addOnClickListener(R.id.iv_item_play)
                    .addOnClickListener(R.id.stv_item_edit)
                    .addOnClickListener(R.id.stv_item_add);

            // Start from a hidden image, content and location and an invisible title, then each
            // type case re-shows what it fills, so nothing from a recycled row of another type
            // lingers.
            ivImg.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            stvLocationImg.setVisibility(View.GONE);
            tvTitle.setVisibility(View.INVISIBLE);
            int type = strategyInitial.getItemType();
            switch (type) {
                case STRATEGY_INITIAL_TYPE_PARAGRAPH:
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(strategyInitial.getContent());
                    // Same 20 sp bold paragraph styling as the drag preview uses.
                    tvContent.setTextSize(20);
                    tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    break;
                case STRATEGY_INITIAL_TYPE_IMG_TXT:

                    if (!TextUtils.isEmpty(strategyInitial.getContent())){
                        tvContent.setVisibility(View.VISIBLE);
                        tvContent.setText(strategyInitial.getContent());
                        tvContent.setTextSize(14);
                        tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }

                    if (!TextUtils.isEmpty(strategyInitial.getImages())){
                        ivImg.setVisibility(View.VISIBLE);
                        GlideUtils.simpleLoadImage(ivImg, strategyInitial.getImages());
                    }

                    // The location label here depends only on the address, so it can appear
                    // without an image, unlike in StrategyInitialAdapter.
                    if (TextUtils.isEmpty(strategyInitial.getImageaddress())){
                        stvLocationImg.setVisibility(View.GONE);
                    }else {
                        stvLocationImg.setVisibility(View.VISIBLE);
                        stvLocationImg.setText(strategyInitial.getImageaddress());
                    }

                    break;
                case STRATEGY_INITIAL_TYPE_FOOTPRINT:
                    StrategyInitial.Footprint footprint = strategyInitial.getFootprint();
                    // A null footprint skips both image and address, leaving them hidden from the
                    // reset above.
                    if (footprint != null) {
                        if (!TextUtils.isEmpty(footprint.getImages())){
                            ivImg.setVisibility(View.VISIBLE);
                            GlideUtils.simpleLoadImage(ivImg, footprint.getImages());
                        }

                        if (!TextUtils.isEmpty(footprint.getAddress())){
                            stvLocationImg.setVisibility(View.VISIBLE);
                            stvLocationImg.setText(footprint.getAddress());
                        }
                    }

                    String content = strategyInitial.getContent();
                    if (TextUtils.isEmpty(content)) {
                        tvContent.setVisibility(View.GONE);
                    } else {
                        tvContent.setVisibility(View.VISIBLE);
                        // Size and typeface are reset because a recycled paragraph row may have
                        // left 20 sp bold behind.
                        tvContent.setTextSize(14);
                        tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tvContent.setText(content);
                    }

                    String title = strategyInitial.getTitle();
                    if (TextUtils.isEmpty(title)) {
                        // INVISIBLE matches the reset above and keeps the title's space.
                        tvTitle.setVisibility(View.INVISIBLE);
                    } else {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(title);
                    }
                    break;
            }
        }
    }
}

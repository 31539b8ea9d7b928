/*
 * Binds a row of discussion cards where each DiscussListBean's item type picks either a normal
 * comment card or a 'see more' card, both layouts registered in the constructor. Normal cards are
 * forced to a fixed width when their holder is created, then convert fills the title, discussion
 * count and member name and avatar; the 'see more' card receives no data binding.
 */
package com.zenvorio.gwei.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.ActivityDetail;
import com.zenvorio.gwei.glide.GlideUtils;

/**
 * 评论列表
 */

public class ContestCommentAdapter extends BaseMultiItemQuickAdapter<ActivityDetail.DiscussListBean, BaseViewHolder> {
    /**
     * 普通
     */
    public static final int ITEM_TYPE_COMMON = 0;

    /**
     * 查看更多
     */
    public static final int ITEM_TYPE_MORE = 1;

    /**
     * Fixed card width, 37% of the screen width truncated to int; on a 1080 px wide screen this is
     * (int) 399.6 = 399.
     */
    private final int itemWidth;

    public ContestCommentAdapter() {
        // Starts with no list, so callers must supply items afterwards for anything to show.
        super(null);
        itemWidth = (int) (ScreenUtils.getScreenWidth() * 0.37);

        addItemType(ITEM_TYPE_COMMON, R.layout.item_contest_comment);
        addItemType(ITEM_TYPE_MORE, R.layout.item_contest_comment_more);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);

        // Only normal cards are resized; the 'see more' card keeps the width given by its own
        // layout.
        if (viewType == ITEM_TYPE_COMMON) {

            ViewGroup.LayoutParams layoutParams = baseViewHolder.itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = itemWidth;
            }else {
                // When the inflated view has no params yet, new RecyclerView params carry the
                // fixed width and a wrap-content height.
                layoutParams = new RecyclerView.LayoutParams(itemWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            baseViewHolder.itemView.setLayoutParams(layoutParams);
        }

        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityDetail.DiscussListBean discussListBean) {
        int type = helper.getItemViewType();
        if (type == ITEM_TYPE_COMMON) {
            String count = "";
            // A zero count leaves the text empty rather than showing '0次讨论', which also clears
            // text left from a recycled row; a count of 12 becomes '12次讨论'.
            if (discussListBean.getDiscuss_count() != 0) {
                count = discussListBean.getDiscuss_count() + "次讨论";
            }
            // Avatar taps are reported through the adapter's item child click callback.
            helper.setText(R.id.tv_comment_content, discussListBean.getTitle())
                    .setText(R.id.tv_comment_user_count, count)
                    .addOnClickListener(R.id.iv_comment_avatar);
            if (discussListBean.getMember() != null) {
                helper.setText(R.id.tv_comment_user_name, discussListBean.getMember().getName());
                GlideUtils.simpleLoadImageAvatar((ImageView) helper.getView(R.id.iv_comment_avatar),
                        discussListBean.getMember().getPortrait());
            }
        }
    }
}

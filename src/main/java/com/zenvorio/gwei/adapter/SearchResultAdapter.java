/*
 * Binds one search result row from a Reservation: cover image, title, description, shortened
 * distance, photo and travel grades, an optional tag strip, author avatar, view count, and collect
 * count with a collected or uncollected icon. Tag taps go to the listener passed to the
 * constructor, while location, avatar and collect-count taps are reported through the adapter's
 * child click callback.
 */
package com.zenvorio.gwei.adapter;

import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.MemberBean;
import com.zenvorio.gwei.entity.Reservation;
import com.zenvorio.gwei.glide.GlideUtils;
import com.zenvorio.gwei.view.ItemFlagView;

import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<Reservation, BaseViewHolder> {
    /**
     * May be null; it is then simply not attached to the tag view.
     */
    private ItemFlagView.OnFlagClickListener mOnFlagClickListener;

    public SearchResultAdapter(ItemFlagView.OnFlagClickListener onFlagClickListener) {
        super(R.layout.layout_item_search);
        mOnFlagClickListener = onFlagClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Reservation data) {

        ImageView ivImg = helper.getView(R.id.iv_search_content);
        GlideUtils.simpleLoadImage(ivImg, data.getJiwei_images_o());

        String distance = data.getDistance();
        // Long distance strings lose their decimals, and if the whole part is still over six
        // characters it is cut to four plus an ellipsis: '1234567.89' becomes '1234567', then
        // '1234...'; '12.3456789' becomes '12'; '123.45' has length 6 and stays unchanged.
        if(distance.length()>6 && distance.contains(".")){
            distance = distance.split("\\.")[0];
            if(distance.length()>6){
                distance = distance.substring(0,4)+"...";
            }
        }

        // %1d and %2d set minimum field widths, so a travel grade of 5 is printed with a leading
        // space as ' 5'.
        String exponent = String.format("摄影指数：%1d 旅游指数：%2d", data.getGrade1(), data.getGrade2());
        ItemFlagView flagView = helper
                .setText(R.id.tv_search_title, data.getJiwei_name())
                .setText(R.id.tv_search_content, data.getJiwei_des())
                .setText(R.id.tv_item_distance, distance + " km")
                .setText(R.id.tv_exponent, exponent)
                .getView(R.id.item_search_flag_view);
        // The label array is preferred and the label list is the fallback; with neither, the whole
        // tag strip is hidden.
        List<String> flags = data.getLabel_array();
        if (flags == null) {
            flags = data.getLabel_list();
        }
        if (flags == null) {
            helper.setVisible(com.zenvorio.gwei.R.id.hsv_search_tag, false);

        } else {

            helper.setVisible(com.zenvorio.gwei.R.id.hsv_search_tag, true);
            HorizontalScrollView hsvTag = helper.getView(com.zenvorio.gwei.R.id.hsv_search_tag);
            // HorizontalScrollView.fullScroll scrolls to the left edge for any direction other
            // than FOCUS_RIGHT, so a recycled row starts again at its first tags.
            hsvTag.fullScroll(HorizontalScrollView.FOCUS_UP);


            flagView.setFlags(flags);
            if (mOnFlagClickListener != null) {
                flagView.setOnFlagClickListener(mOnFlagClickListener);
            }
        }


        ImageView iv_search_avatar = helper.getView(R.id.iv_search_avatar);
        MemberBean member = data.getMember();
        if (member == null) {
            // Without a member, a default avatar replaces any image left from a recycled row.
            iv_search_avatar.setImageResource(R.mipmap.icon_def_avatar);
        } else {
            GlideUtils.simpleLoadImageAvatar(iv_search_avatar, member.getPortrait());
        }

       SuperTextView hbAddlikehead = helper.setText(R.id.tv_search_author, data.getAuthStr())
                .setText(R.id.stv_search_eye_count, data.getBrowse() + "")
                .setText(R.id.stv_search_header_count, data.getCollect_count() + "")
                .addOnClickListener(R.id.stv_search_location)
                .addOnClickListener(R.id.iv_search_avatar)
                .addOnClickListener(R.id.stv_search_header_count)
                .getView(R.id.stv_search_header_count);

       // Only the value 1 counts as collected; any other value shows the uncollected icon.
       if (data.getIscollection()==1){
           hbAddlikehead.setDrawable(R.drawable.icon_home_item_collect_pro);
       }else {
           hbAddlikehead.setDrawable(R.drawable.icon_home_item_collect_dis);
       }

    }
}

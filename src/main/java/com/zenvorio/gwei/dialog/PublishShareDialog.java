/*
 * Creates a plain Dialog from a share layout for the given activity, keeping the share data and
 * the layout's views in fields. Tapping the share button shows a toast. show() opens the dialog
 * and does nothing if it is already visible.
 */
package com.zenvorio.gwei.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zenvorio.gwei.R;
import com.zenvabex.common.base.BaseActivity;
import com.zenvabex.common.util.SUtils;

/**
 * 发布分享弹出框
 */

public class PublishShareDialog {

    private Dialog dialog;
    private View contentView;
    private BaseActivity baseActivity;
    private PublishShareData createShareData;

    private ImageView iv_publish_share_dialog_img;
    private ImageView iv_publish_share_dialog_avatar;

    private TextView tv_publish_share_dialog_desc;
    private TextView tv_publish_share_dialog_user_name;
    private SuperTextView stv_publish_share_dialog_btn_share;
    private SuperTextView stv_publish_share_tips;

    public PublishShareDialog(BaseActivity baseActivity, PublishShareData createShareData) {
        this.baseActivity = baseActivity;
        this.createShareData = createShareData;
        this.contentView = View.inflate(baseActivity, R.layout.dialog_publish_share, null);
        // This dialog uses the TranslucentDialog style resource, not the translucent_dialog style
        // that the AlertDialog-based dialogs in this package use.
        this.dialog = new Dialog(baseActivity, R.style.TranslucentDialog);
        this.dialog.setContentView(contentView);

        iv_publish_share_dialog_img = ((ImageView) contentView.findViewById(R.id.iv_publish_share_dialog_img));
        iv_publish_share_dialog_avatar = ((ImageView) contentView.findViewById(R.id.iv_publish_share_dialog_avatar));
        tv_publish_share_dialog_desc = ((TextView) contentView.findViewById(R.id.tv_publish_share_dialog_desc));
        tv_publish_share_dialog_user_name = ((TextView) contentView.findViewById(R.id.tv_publish_share_dialog_user_name));
        // The share button and the tips view are SuperTextView instances, so they are assigned
        // without a cast.
        stv_publish_share_dialog_btn_share = contentView.findViewById(R.id.stv_publish_share_dialog_btn_share);
        stv_publish_share_tips = contentView.findViewById(R.id.stv_publish_share_tips);


        stv_publish_share_dialog_btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SUtils.toast("调用分享功能");
            }
        });
    }


    public void show() {
        // The isShowing guard keeps a second call from showing the same dialog again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }


    /**
     * A plain holder for share content; its fields are package-private with no accessors, so only
     * classes in this package can set them.
     */
    public static class PublishShareData {

        int type;
        String title ;
        String memberAvatarUrl;
        String memberUserName;
        String imgUrl;
        String content;
    }
}

/*
 * Shows a bottom-sheet dialog with three WeChat share targets (chat, moments, favorites) and a
 * cancel button. Each target button hands the same title and url to ShareHelper, as an image share
 * when isImg is true and as a web-page share otherwise. A single listener, shared by all three
 * targets, closes the dialog when the share completes, fails or is cancelled. The caller builds
 * the dialog through the constructor and then calls show().
 */
package com.zenvorio.gwei.v2.dialog;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.dialog.CustomBSDialog;
import com.zenvorio.gwei.v2.common.ShareHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;

public class SimpleUrlShareDialog {
    public BottomSheetDialog dialog;

    public SimpleUrlShareDialog(Context context, String url, String title, boolean isImg) {
        final View view = View.inflate(context, R.layout.dialog_webpage_share, null);
        dialog = new CustomBSDialog(context, R.style.BottomTransparentDialog);
        dialog.setContentView(view);

        // All three outcomes only dismiss the dialog, so the share result is not passed on to the
        // caller.
        PlatformActionListener listener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                dialog.dismiss();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                dialog.dismiss();
            }
        };

        // isImg is fixed at construction, so every target in one dialog uses the same share mode.
        view.findViewById(R.id.stv_share_wechat).setOnClickListener(v -> {
            if (isImg) {
                ShareHelper.INSTANCE.shareImgByUrl(Wechat.NAME, title, url, listener);
            } else {
                ShareHelper.INSTANCE.shareWebPage(Wechat.NAME, title, url, listener);
            }
        });
        view.findViewById(R.id.stv_share_wechat_moments).setOnClickListener(v -> {
            if (isImg) {
                ShareHelper.INSTANCE.shareImgByUrl(WechatMoments.NAME, title, url, listener);
            } else {
                ShareHelper.INSTANCE.shareWebPage(WechatMoments.NAME, title, url, listener);
            }
        });
        view.findViewById(R.id.stv_share_wechat_collect).setOnClickListener(v -> {
            if (isImg) {
                ShareHelper.INSTANCE.shareImgByUrl(WechatFavorite.NAME, title, url, listener);
            } else {
                ShareHelper.INSTANCE.shareWebPage(WechatFavorite.NAME, title, url, listener);
            }
        });
        view.findViewById(R.id.stv_share_btn_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    public void show() {
        // Skips the call if the sheet is already visible, so repeated taps on the trigger do not
        // stack dialogs; dialog is public and could be reassigned, hence the null check.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}

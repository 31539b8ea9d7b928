/*
 * Builds a tips dialog with a title, content text and up to two buttons, configured through
 * chained setters on an instance from getInstance. Each setter writes straight to its view and
 * returns this, so calls can be chained before show(). Both buttons share one click handler. With
 * no listener set, either button simply dismisses; with a listener, the listener receives which
 * button was pressed and the dialog, and must dismiss it itself. A call to show() is ignored while
 * the dialog is already visible, and otherwise the width is fixed at 70% of the screen.
 */
package com.zenvorio.gwei.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ScreenUtils;
import com.zenvorio.gwei.R;

public class DefTipsDialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView stvLeftBtn;
    private TextView stvRightBtn;
    private AlertDialog alertDialog;

    private OnBtnClickListener mOnBtnClickListener;

    private DefTipsDialog(Context context) {

        @SuppressLint("InflateParams") View dialogContentView =
                View.inflate(context, R.layout.dialog_def_tips, null);

        tvTitle = dialogContentView.findViewById(R.id.tv_def_tips_dialog_title);
        tvContent = dialogContentView.findViewById(R.id.tv_def_tips_dialog_content);
        stvLeftBtn = dialogContentView.findViewById(R.id.stv_left_btn);
        stvRightBtn = dialogContentView.findViewById(R.id.stv_right_btn);

        stvLeftBtn.setOnClickListener(this);
        stvRightBtn.setOnClickListener(this);

        alertDialog = new AlertDialog.Builder(context, R.style.translucent_dialog)
                .setView(dialogContentView)
                .create();

    }


    /**
     * Each call builds a fresh dialog with its own views, and no instance is kept between calls.
     */
    public static DefTipsDialog getInstance(Context context) {
        return new DefTipsDialog(context);
    }


    public DefTipsDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public DefTipsDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public DefTipsDialog setLeftBtnText(String leftBtnText) {

        // Empty or null text hides the left button and leaves only the right one; a later
        // non-empty text makes it visible again.
        if (TextUtils.isEmpty(leftBtnText)) {
            stvLeftBtn.setVisibility(View.GONE);
        } else {
            stvLeftBtn.setVisibility(View.VISIBLE);
            stvLeftBtn.setText(leftBtnText);
        }
        return this;
    }

    public DefTipsDialog setRightBtnText(String rightBtnText) {
        stvRightBtn.setText(rightBtnText);
        return this;
    }

    /**
     * The Boolean is unboxed when passed on, so it must not be null.
     */
    public DefTipsDialog setCancelable(Boolean cancelable) {
        alertDialog.setCancelable(cancelable);
        return this;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.stv_left_btn:
            case R.id.stv_right_btn:
                if (mOnBtnClickListener == null) {
                    alertDialog.dismiss();
                } else {
                    // The clicked id is compared with the left button, so true means left and
                    // false means right.
                    mOnBtnClickListener.onBtnClick(v.getId() == R.id.stv_left_btn, this);
                }
                break;
        }
    }

    public DefTipsDialog setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
        return this;
    }


    public void show() {

        if (alertDialog.isShowing()) {
            return;
        }

        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // For a 1080-pixel-wide screen this gives (int) 756.0 = 756; it is set after show() so
            // that the window already exists.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.7f);
            window.setAttributes(layoutParams);
        }
    }


    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }


    public interface OnBtnClickListener {
        /**
         * 点击的监听
         *
         * @param isLeftBtn 是否点击了 leftBtn ( false 为 点击了 rightBtn )
         */
        void onBtnClick(boolean isLeftBtn, DefTipsDialog dialog);
    }
}

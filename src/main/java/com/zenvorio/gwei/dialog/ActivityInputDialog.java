/*
 * Shows a text prompt in an AlertDialog built from a layout, with a tips title, a hint, an
 * optional input type, and cancel and confirm buttons. Both buttons route to onClick on this
 * object. Cancel hides the keyboard and dismisses. Confirm trims the text, rejects an empty value
 * with a toast, and otherwise passes the value to the registered listener. Confirm never dismisses
 * on its own, so the listener decides when to call dismiss().
 */
package com.zenvorio.gwei.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.zenvorio.gwei.R;
import com.zenvabex.common.util.SUtils;

public class ActivityInputDialog implements View.OnClickListener {

    private AlertDialog dialog;
    private EditText editDialogInput;

    /**
     * Optional; while it is null, a valid confirm click does nothing visible.
     */
    private OnConfirmClickListener mOnConfirmClickListener;

    public ActivityInputDialog(@NonNull Context context,
                               String tips,
                               String hint) {
        // Passing 0 keeps the input type the layout defines, because the other constructor only
        // overrides a non-zero value.
        this(context, tips, hint, 0);
    }

    public ActivityInputDialog(@NonNull Context context,
                               String tips,
                               String hint,
                               int inputType) {

        View dialogContentView = View.inflate(context, R.layout.dialog_activity_input, null);
        dialog = new AlertDialog.Builder(context, R.style.translucent_dialog)
                .setView(dialogContentView)
                .create();
        TextView tvDialogTips = dialogContentView.findViewById(R.id.tv_dialog_title_tips);
        editDialogInput = dialogContentView.findViewById(R.id.edit_dialog_input);

        if (inputType != 0) {
            editDialogInput.setInputType(inputType);
        }

        editDialogInput.setHint(hint);

        /* 取消按钮 */
        dialogContentView.findViewById(R.id.stv_dialog_btn_cancel)
                .setOnClickListener(this);

        /* 确定按钮 */
        dialogContentView.findViewById(R.id.stv_dialog_btn_confirm)
                .setOnClickListener(this);


        tvDialogTips.setText(tips);

    }


    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }

        return false;

    }

    public void show() {
        try {
            // Any exception from show() is only printed, and the window adjustment below still
            // runs if a window exists.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // The width is 75% of the screen width, truncated to an int, so a 1080-pixel-wide
            // screen gives 810.
            attributes.width = (int) (ScreenUtils.getScreenWidth() * 0.75f);
            dialog.getWindow().setAttributes(attributes);
        }


    }

    public void dismiss() {
        // The keyboard is hidden through the input field first so it does not stay open after the
        // dialog goes away.
        KeyboardUtils.hideSoftInput(editDialogInput);
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        String dialogInputContent;

        switch (v.getId()) {
            case R.id.stv_dialog_btn_cancel:
                dismiss();
                break;

            case R.id.stv_dialog_btn_confirm:
                // The text is trimmed, so input of only spaces counts as empty and is rejected
                // below.
                dialogInputContent = editDialogInput.getText().toString().trim();

                if (TextUtils.isEmpty(dialogInputContent)) {
                    // Focus returns to the field so the user can type at once, and the dialog
                    // stays open.
                    editDialogInput.requestFocus();
                    SUtils.toast("请输入内容！");
                    return;
                }

                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onConfirmClick(this, dialogInputContent);
                }
                break;
        }
    }


    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.mOnConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(ActivityInputDialog dialog, String dialogInputContent);
    }

}

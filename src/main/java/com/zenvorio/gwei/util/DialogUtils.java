/*
 * Builds a loading dialog in code, with no layout resource.
 */
package com.zenvorio.gwei.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

public class DialogUtils {

    /**
     * A spinner with a message, closed only by the caller (a tap outside leaves it open).
     */
    public static Dialog getLoadingDialog(Activity activity, String message) {
        int padding = ConvertUtils.dp2px(20);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 20dp of padding on every side around a default spinner placed above the message.
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        content.addView(text);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        // Only touches outside are blocked; the dialog stays cancelable, so the back key still
        // closes it. The caller must show and dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

// Stand-in for TitleBar's LightBarInitializer: a white bar with dark text.
package com.hjq.bar.initializer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class LightBarInitializer extends BaseBarInitializer {
    @Override
    public Drawable getBackIcon(Context context) {
        return getDrawableResources(context, com.zenvorio.gwei.R.drawable.ic_title_back);
    }

    @Override
    public TextView getLeftView(Context context) {
        return newTextView(context, 14);
    }

    @Override
    public TextView getTitleView(Context context) {
        TextView view = newTextView(context, 17);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    @Override
    public TextView getRightView(Context context) {
        return newTextView(context, 14);
    }

    @Override
    public Drawable getBackground(Context context) {
        return new ColorDrawable(0xFFFFFFFF);
    }

    private static TextView newTextView(Context context, float textSizeSp) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setTextColor(0xFF222222);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }
}

/*
 * Shows a loading, error or empty state as an icon over a line of text inflated from
 * layout_status_default, then detaches itself from its parent when content is ready. Each show
 * method resizes the icon through changeIvSize, then Glide loads the drawable resource and the
 * text is set. After showContent the instance is out of the hierarchy, so later show calls stay
 * invisible unless it is added back.
 */
package com.zenvorio.gwei.v2.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.zenvorio.gwei.R;

public class StatusLayout extends LinearLayout {

    private ImageView ivStatusIcon;
    private TextView tvStatusText;
    /**
     * Converted from dp to pixels once per instance using the screen density; on a density of 2.0
     * the loading icon is 160 px and the error or empty icon 440 px.
     */
    private int LOADING_IV_SIZE = ConvertUtils.dp2px(80);
    private int OTHER_IV_SIZE = ConvertUtils.dp2px(220);

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        LayoutInflater.from(context).inflate(R.layout.layout_status_default, this);

        // Being clickable, the panel consumes taps so they do not reach the views it covers.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        ivStatusIcon = findViewById(R.id.iv_status_icon);
        tvStatusText = findViewById(R.id.tv_status_text);
    }

    /**
     * 修改ivSize
     */
    private void changeIvSize(boolean isLoading) {
        // Reuses the params the icon got when it was inflated into its parent; setLayoutParams is
        // called again because changing width and height alone does not request a new layout.
        ViewGroup.LayoutParams layoutParams = ivStatusIcon.getLayoutParams();

        if (isLoading) {
            layoutParams.height = layoutParams.width = LOADING_IV_SIZE;
        } else {
            layoutParams.height = layoutParams.width = OTHER_IV_SIZE;
        }

        ivStatusIcon.setLayoutParams(layoutParams);
    }

    public void showLoading(int iconResId, String statusText) {
        changeIvSize(true);
        Glide.with(ivStatusIcon).load(iconResId).into(ivStatusIcon);
        tvStatusText.setText(statusText);
    }

    public void showError(int iconResId, String statusText) {
        changeIvSize(false);
        Glide.with(ivStatusIcon).load(iconResId).into(ivStatusIcon);
        tvStatusText.setText(statusText);
    }

    public void showEmpty(int iconResId, String statusText) {
        changeIvSize(false);
        Glide.with(ivStatusIcon).load(iconResId).into(ivStatusIcon);
        tvStatusText.setText(statusText);
    }

    public void showContent() {
        // The GONE check makes repeat calls do nothing, so removeView runs only on the first call,
        // which needs the view to be attached to a ViewGroup parent.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}

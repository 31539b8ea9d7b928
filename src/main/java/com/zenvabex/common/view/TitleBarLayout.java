/*
 * Builds a title bar by inflating view_title_bar into this LinearLayout and caching its children:
 * the bar container, the left, centre and right views, a divider and an ObserverButton. Every
 * constructor calls init() before anything else, so the setters can rely on those fields being
 * set. Each setter that gives a child its text also makes that child VISIBLE. The image setters
 * hide their view when given neither a resource nor a listener. No method here hides the texts,
 * the title, the divider or the observer button again.
 */
package com.zenvabex.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvabex.common.R;
import com.zenvabex.common.util.ResourceUtil;

/**
 * 类描述：自定义头部标题栏
 */
public class TitleBarLayout extends LinearLayout {

    ImageView ivLeft;
    RelativeLayout rlActionbar;
    TextView tvLeft;
    TextView tvCenter;
    ImageView ivRight;
    TextView tvRight;
    View dividerView;
    //关注按钮
    ObserverButton observerButton;
    public ObserverButton getObserverButton() {
        return observerButton;
    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public TitleBarLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * The four-argument super constructor exists only from API 21 onward, hence the annotation.
     */
    @TargetApi(21)
    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    private void init() {
        // Inflates with this view as parent, so the ids looked up below must belong to
        // view_title_bar; an id that is missing leaves its field null.
        inflate(this.getContext(), R.layout.view_title_bar, this);
        rlActionbar = this.findViewById(R.id.rl_actionbar);
        ivLeft = this.findViewById(R.id.iv_left);
        tvLeft = this.findViewById(R.id.tv_left);
        tvCenter = this.findViewById(R.id.tv_center);
        ivRight = this.findViewById(R.id.iv_right);
        tvRight = this.findViewById(R.id.tv_right);
        dividerView = findViewById(R.id.divider_view);
        observerButton = this.findViewById(R.id.tv_observer_right);
    }

    /**
     * 功能描述：设置头部背景颜色
     */
    public void setTitleBarBgColor(int color) {
        rlActionbar.setBackgroundColor(color);
    }

    /**
     * 功能描述：设置头部背景图片
     */
    public void setTitleBarBgDrawable(Drawable drawable) {
        // Replaces the container's background, including any colour set earlier by
        // setTitleBarBgColor.
        rlActionbar.setBackground(drawable);
    }

    //设置标题
    public void setTitle(String title) {
        tvCenter.setText(title);
        tvCenter.setVisibility(View.VISIBLE);
    }

    //设置标题
    public void setTitle(CharSequence title, TextView.BufferType type) {
        tvCenter.setText(title, type);
        tvCenter.setVisibility(View.VISIBLE);
    }

    /**
     * 功能描述：设置标题文字颜色
     */
    public void setTitleColor(int color) {
        tvCenter.setTextColor(color);
    }

    /**
     * 功能描述：设置返回回跳动作
     */
    public void setLeftBack(OnClickListener leftOnClickListener) {
        // Shows the gray back icon; the listener decides what going back does.
        setLeftImage(R.mipmap.icon_back_gray, leftOnClickListener);
    }

    /**
     * 功能描述：设置左侧图片
     */
    public void setLeftImage(int rid, OnClickListener listener) {
        // The image is shown when either a resource id above 0 or a listener is given, e.g. rid 0
        // with a listener leaves the view visible and clickable, with setImageResource(0) clearing
        // its image.
        if (rid > 0 || listener != null) {
            ivLeft.setImageResource(rid);
            ivLeft.setOnClickListener(listener);
            ivLeft.setVisibility(View.VISIBLE);
        } else {
            // With neither a resource nor a listener, the image and the listener are cleared and
            // the view gives up its space.
            ivLeft.setImageBitmap(null);
            ivLeft.setOnClickListener(null);
            ivLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 功能描述：设置左侧文字
     */
    public void setLeftText(String text, OnClickListener listener) {
        tvLeft.setText(text);
        tvLeft.setOnClickListener(listener);
        tvLeft.setVisibility(VISIBLE);
    }

    /**
     * 功能描述：设置左侧文字颜色
     */
    public void setLeftTextColor(int color) {
        tvLeft.setTextColor(color);
    }

    /**
     * 功能描述：设置右侧图片
     */
    public void setRightImage(int rid, OnClickListener listener) {
        // Follows the same rule as setLeftImage, applied to the right image.
        if (rid > 0 || listener != null) {
            ivRight.setImageResource(rid);
            ivRight.setOnClickListener(listener);
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setImageBitmap(null);
            ivRight.setOnClickListener(null);
            ivRight.setVisibility(View.GONE);
        }
    }

    /**
     * 功能描述：设置右侧文字
     */
    public void setRightText(String text, OnClickListener listener) {
        tvRight.setText(text);
        tvRight.setOnClickListener(listener);
        tvRight.setVisibility(VISIBLE);
    }

    /**
     * 功能描述：设置右侧文字
     */
    public void setRightText(String text, int color, OnClickListener listener) {
        tvRight.setText(text);
        // The color argument passes through ResourceUtil.color before use, whereas
        // setRightTextColor applies its value unchanged.
        tvRight.setTextColor(ResourceUtil.color(color));
        tvRight.setOnClickListener(listener);
        tvRight.setVisibility(VISIBLE);
    }

    /**
     * 功能描述：设置右侧文字
     */
    public void setRightText(String text) {
        // Keeps whatever click listener the right text already had.
        tvRight.setText(text);
        tvRight.setVisibility(VISIBLE);
    }

    /**
     * 功能描述：设置右侧文字颜色
     */
    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    /**
     * 功能描述：显示横线
     */
    public void showDividerView(){
        dividerView.setVisibility(View.VISIBLE);
    }

    /**
     * 功能描述：设置关注
     */
    public void setRightObserverText(String text, View.OnClickListener rightListener) {
        // Text and listener go onto the ObserverButton, which is then shown; the right text and
        // right image are left untouched.
        observerButton.setText(text);
        observerButton.setOnClickListener(rightListener);
        observerButton.setVisibility(VISIBLE);
    }

}

/*
 * Base activity that builds its screen in onCreate: a toolbar frame becomes the content view, the
 * subclass layout from getScrollViewContentLayoutId goes inside its layout_root, and only then do
 * initView and initData run. Subclasses fill the toolbar through setToolbar, and both the back
 * icon and the back text lead to onBackPressed via onClick.
 */
package com.zenvorio.gwei.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.zenvorio.gwei.R;

public abstract class MyBaseTitleActivity extends MyBaseActivity implements View.OnClickListener{

    /**
     * Container in the toolbar frame that receives the subclass content view.
     */
    protected LinearLayout layout_root;

    @Override
    protected boolean useDefaultInit() {
        return false;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化布局
        View rootView_titlebar = View.inflate(this, R.layout.activity_base_toolbar, null);
        View rootView = View.inflate(this, getScrollViewContentLayoutId(), null);
        setContentView(rootView_titlebar);

        // Opaque white status bar with light mode, giving dark icons on white; the toolbar is then
        // pushed down by the status bar height.
        BarUtils.setStatusBarColor(this, 0xFFFFFFFF, false);
        BarUtils.setStatusBarLightMode(this, true);
        layout_root = rootView_titlebar.findViewById(R.id.layout_root);

        RelativeLayout layout_toolbar = rootView_titlebar.findViewById(R.id.layout_toolbar);
        BarUtils.addMarginTopEqualStatusBarHeight(layout_toolbar);
        ImageView iv_back_icon = rootView_titlebar.findViewById(R.id.iv_back_icon);
        TextView tv_back = rootView_titlebar.findViewById(R.id.tv_back);
        TextView tv_title = rootView_titlebar.findViewById(R.id.tv_title);
        TextView tv_right_text = rootView_titlebar.findViewById(R.id.tv_right_text);
        ImageView iv_right_icon = rootView_titlebar.findViewById(R.id.iv_right_icon);

        // Subclasses set the title and the right-side items on the views passed here.
        setToolbar(
            layout_toolbar,
            iv_back_icon,
            tv_back,
            tv_title,
            tv_right_text,
            iv_right_icon
        );
        iv_back_icon.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        //初始化子界面
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, setHeightWrapContent() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        // Content must be attached before initView so subclass findViewById calls find its views;
        // height wraps when setHeightWrapContent returns true and fills otherwise.
        layout_root.addView(rootView, rootParams);
        initView(savedInstanceState);
        initData();
    }

    /**
     * Override to return true so the content takes its own height instead of filling the frame.
     */
    protected boolean setHeightWrapContent() {
        return false;
    }

    protected abstract void setToolbar(RelativeLayout layout_toolbar, ImageView iv_back_icon, TextView tv_back, TextView tv_title, TextView tv_right_text, ImageView iv_right_icon);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back_icon || id == R.id.tv_back) {
            onBackPressed();
        }
    }
}

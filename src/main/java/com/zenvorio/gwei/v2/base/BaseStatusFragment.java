/*
 * A fragment shell with a title bar, a status layout and a container, into which a subclass's own
 * layout is inflated. initView looks up these views, sets up the title bar when hasTitleBar allows
 * it, inflates the child layout and then calls childInit. Title bar clicks go to overridable
 * hooks. The StatusAction defaults act on the statusLayout field.
 */
package com.zenvorio.gwei.v2.base;

import android.view.View;
import android.widget.FrameLayout;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.v2.base.action.HandlerAction;
import com.zenvorio.gwei.v2.base.action.StatusAction;
import com.zenvorio.gwei.v2.base.action.ToastAction;
import com.zenvorio.gwei.v2.base.view.StatusLayout;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

public abstract class BaseStatusFragment<A extends BaseActivity> extends BaseFragment<A> implements ToastAction, StatusAction, HandlerAction {
    protected TitleBar titleBar;
    protected StatusLayout statusLayout;
    protected FrameLayout flContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_status;
    }

    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        statusLayout = findViewById(R.id.status_layout);
        flContainer = findViewById(R.id.fl_container);
        // hasTitleBar is read twice, once here and once below, so an override should return the
        // same value each time.
        titleBar.setVisibility(hasTitleBar() ? View.VISIBLE : View.GONE);
        if (hasTitleBar()) {
            titleBar.setOnTitleBarListener(new OnTitleBarListener() {
                @Override
                public void onLeftClick(View v) {
                    onTitleBarLeftClick(v);
                }

                @Override
                public void onTitleClick(View v) {
                    onTitleBarTitleClick(v);
                }

                @Override
                public void onRightClick(View v) {
                    onTitleBarRightClick(v);
                }
            });
            // The title is set only when the bar is shown.
            titleBar.setTitle(getTitleStr());
        }
        int childLayoutId = getChildFragmentLayoutId();
        // A layout id of zero or less skips both the inflation and childInit, so a subclass that
        // returns such an id gets no child views set up.
        if (childLayoutId > 0) {
            View view = View.inflate(getAttachActivity(), childLayoutId, null);
            // Index 0 puts the child view first among the container's children.
            flContainer.addView(view, 0);
            //初始化子类控件
            childInit();
        }
    }

    protected void onTitleBarLeftClick(View view) {
        finish();
    }

    protected String getTitleStr() {
        return getString(R.string.app_name);
    }

    protected void onTitleBarRightClick(View view) {

    }

    protected void onTitleBarTitleClick(View view) {

    }

    @Override
    protected void initData() {

    }

    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * 返回子类的布局，该布局会被加入 fl_container 中
     */
    protected abstract int getChildFragmentLayoutId();

    /**
     * Called only after the child layout has been added to flContainer, so findViewById can reach
     * its views.
     */
    protected abstract void childInit();
}

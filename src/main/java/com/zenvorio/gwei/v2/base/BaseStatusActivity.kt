/*
 * Base activity that puts a subclass's content layout inside a shared frame holding a title bar
 * and a StatusLayout. initView finds the status layout and sets up the title bar, then inflates
 * getContentLayoutId into the container and calls initContentView. Subclasses may override the
 * title, the title-bar clicks and the status bar colour. The StatusAction methods and
 * doRequestError show loading results and request errors through the status layout while that
 * layout is visible.
 */
package com.zenvorio.gwei.v2.base

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.NetworkUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.v2.base.action.StatusAction
import com.zenvorio.gwei.v2.base.view.StatusLayout
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

/**
 * Subclasses must provide getContentLayoutId and initContentView; the base layout is fixed by
 * getLayoutId.
 */
abstract class BaseStatusActivity : BaseActivity(), StatusAction {

    /**
     * 内容视图
     */
    var childContentView: View? = null

    /**
     * The activity's own status layout, looked up before the content is added: the content's pages can hold
     * a status_layout of their own, which findViewById would find first.
     */
    private lateinit var statusLayout: StatusLayout

    /**
     * The title bar gets a top margin equal to the status bar height only when hasTitleBar is
     * true.
     */
    override fun initStatusBar() {
        super.initStatusBar()
        BarUtils.setStatusBarColor(this, defStatusBarColor())
        if (hasTitleBar()) {
            BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.title_bar))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_base_status
    }

    override fun initView() {
        statusLayout = findViewById(R.id.status_layout)
        // When the layout has a title bar, its visibility follows hasTitleBar, and listeners and a
        // title are set only when it is shown.
        if (findViewById<TitleBar>(R.id.title_bar) != null) {
            findViewById<TitleBar>(R.id.title_bar).visibility =
                    if (hasTitleBar()) View.VISIBLE else View.GONE
            if (hasTitleBar()) {
                findViewById<TitleBar>(R.id.title_bar).setOnTitleBarListener(object : OnTitleBarListener {
                    override fun onLeftClick(v: View) {
                        onTitleBarLeftClick(v)
                    }

                    override fun onRightClick(v: View) {
                        onTitleBarRightClick(v)
                    }

                    override fun onTitleClick(v: View) {
                        onTitleBarTitleClick(v)
                    }
                })
                // getTitleStr already falls back to the app name, so this elvis only matters for
                // overrides that return null.
                findViewById<TitleBar>(R.id.title_bar).title = getTitleStr() ?: getString(R.string.app_name)
            }
        }

        // A layout id of 0 or less skips inflation, so childContentView stays null and
        // initContentView is never called.
        if (getContentLayoutId() > 0) {
            childContentView = View.inflate(this, getContentLayoutId(), null)
            // Index 0 puts the content under the container's other children, and -1 for both sizes
            // is MATCH_PARENT.
            findViewById<FrameLayout>(R.id.frame_layout_container).addView(childContentView, 0, FrameLayout.LayoutParams(-1, -1))
            // Called only after the content is attached, so subclasses can look up their views
            // here.
            initContentView()
        }
    }

    open fun defStatusBarColor(): Int {
        return Color.WHITE
    }

    /**
     * 获取Title
     */
    open fun getTitleStr(): String? {
        // Callers set the title through the intent extra under ARGS_STR_ACTIVITY_TITLE; without it
        // the app name is used.
        return intent.getStringExtra(ARGS_STR_ACTIVITY_TITLE) ?: getString(R.string.app_name)
    }

    open fun hasTitleBar() = true

    /**
     * By default the left button finishes the activity.
     */
    open fun onTitleBarLeftClick(v: View) {
        finish()
    }

    open fun onTitleBarRightClick(v: View) {}
    open fun onTitleBarTitleClick(v: View) {}

    abstract fun getContentLayoutId(): Int
    abstract fun initContentView()

    /**
     * Looked up on each access instead of being cached.
     */
    val titleBar: TitleBar
        get() = findViewById(R.id.title_bar)

    override fun getStatusLayout(): StatusLayout {
        return statusLayout
    }

    override fun showContentStatus() {
        statusLayout.showContent()
    }

    override fun doRequestError(msg: String?) {
        // The error is shown in the status layout only while it is visible; otherwise the base
        // class handles it.
        if (statusLayout.visibility == View.VISIBLE) {
            // When online, an empty message falls back to the network_error string and any other
            // message is shown as given; when offline, network_connect_error is shown whatever the
            // message.
            if (NetworkUtils.isConnected()) {
                if (TextUtils.isEmpty(msg)) {
                    showErrorStatus(R.string.network_error)
                } else {
                    showErrorStatus(msg)
                }
            } else {
                showErrorStatus(R.string.network_connect_error)
            }
            // Only this branch resets isRequesting here.
            isRequesting = false
        } else {
            super.doRequestError(msg)
        }
    }

    companion object {

        /**
         * Activity的标题
         */
        const val ARGS_STR_ACTIVITY_TITLE = "ARGS_STR_ACTIVITY_TITLE"
    }
}

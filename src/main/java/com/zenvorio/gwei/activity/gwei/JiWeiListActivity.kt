/*
 * Shows a single GWeiListLazyFragmentV2 inside a pull-to-refresh screen whose title comes from the
 * launching intent. initView reuses a fragment restored after recreation, or else adds a new one.
 * It then configures the fragment and hands it the screen's SwipeRefreshLayout, so a pull ends in
 * the fragment's refreshData. The pause, stop and back callbacks stop video and voice playback so
 * media does not keep running off screen.
 */
package com.zenvorio.gwei.activity.gwei

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jzvd.Jzvd

import com.blankj.utilcode.util.FragmentUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.util.VoiceHelper
import com.zenvorio.gwei.v2.fragment.GWeiListLazyFragmentV2
import com.zenvabex.common.util.ResourceUtil

class JiWeiListActivity : MyBaseTitleActivity() {

    /**
     * Checked before each refresh; while it is true, a pull only clears the spinner and does not
     * reach the fragment.
     */
    private var isRequesting = false

    override fun setToolbar(rl_toolbar: RelativeLayout?, iv_back: ImageView?, tv_back: TextView?, tv_title: TextView?, tv_right_menu: TextView?, iv_right_menu: ImageView?) {
        rl_toolbar?.setBackgroundResource(R.drawable.layer_bottom_line)
        // The title comes straight from the ARGS_TITLE extra, so the title is empty when the
        // launcher leaves it out.
        tv_title?.text = intent.getStringExtra(ARGS_TITLE)
    }

    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_ji_wei_list

    override fun initView(savedInstanceState: Bundle?) {
        // With no intent there are no arguments to configure the list, so the screen closes at
        // once.
        if (intent == null) {
            finish()
            return
        }
        val title = intent.getStringExtra(ARGS_KEY)
        val itemHasTitle = intent.getBooleanExtra(ARGS_ITEM_HAS_TITLE,false)
        // After recreation the FragmentManager has already restored the fragment in this
        // container, so it is looked up first to avoid stacking a second copy.
        val restoredFragment = supportFragmentManager.findFragmentById(R.id.layout_frame_layout) as? GWeiListLazyFragmentV2
        var gWeiFindItemLazyFragment = restoredFragment ?: GWeiListLazyFragmentV2.getInstance(5)
        // These settings are applied to both restored and new fragments, because field values set
        // on the old instance are not kept across recreation.
        gWeiFindItemLazyFragment.canGrid = false
        gWeiFindItemLazyFragment.swipeRefreshLayoutParent = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        gWeiFindItemLazyFragment.itemHasTitle = itemHasTitle
        // After recreation the restored fragment is reused and configured; a new one is added only
        // when none exists.
        if (restoredFragment == null) {
            FragmentUtils.add(supportFragmentManager, gWeiFindItemLazyFragment, R.id.layout_frame_layout)
        }

        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.setColorSchemeColors(
            ResourceUtil.color(R.color.refresh_color1),
            ResourceUtil.color(R.color.refresh_color2),
            ResourceUtil.color(R.color.refresh_color3),
            ResourceUtil.color(R.color.refresh_color4))
        // Each pull is forwarded to the fragment, which reloads the list itself.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.setOnRefreshListener {
            if (isRequesting) {
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = false
                return@setOnRefreshListener
            }
            gWeiFindItemLazyFragment.refreshData()
        }
    }

    override fun onBackPressed() {
        // The video player gets the back press first, and when it handles it, the activity stays
        // open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releasing every player on pause stops videos in the fragment's rows from playing in the
        // background.
        Jzvd.releaseAllVideos()
    }

    override fun onStop() {
        super.onStop()
        VoiceHelper.getInstance().stop()
    }

    companion object {
        const val ARGS_KEY = "ARGS_KEY"
        const val ARGS_TITLE = "ARGS_TITLE"
        const val ARGS_ITEM_HAS_TITLE = "ARGS_ITEM_HAS_TITLE"

    }
}

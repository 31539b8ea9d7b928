/*
 * Ranking screen with a collapsing header over a two-tab pager of weekly and season rankings.
 * initView makes the status bar transparent, grows the toolbar by the status bar height, and then
 * listens to the AppBarLayout offset. As the header collapses, it fades the toolbar, status bar,
 * icons and title from a transparent look with white icons at rest to a white bar with black
 * icons. The tabs come from a FragmentPagerAdapter over two HomeRankingFrag instances, and
 * MagicIndicatorUtils links a MagicIndicator to that pager.
 */
package com.zenvorio.gwei.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.fragment.HomeRankingFrag
import com.zenvorio.gwei.util.MagicIndicatorUtils
import com.zenvorio.gwei.view.CustomViewPager
import com.google.android.material.appbar.AppBarLayout

import net.lucode.hackware.magicindicator.MagicIndicator

import kotlin.math.abs

/**
 * 排行榜页面
 */

class HomeRankingAct : MyBaseActivity() {

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_home_ranking
    }

    override fun initView(savedInstanceState: Bundle?) {
        val iv_toolbar_back = findViewById<ImageView>(R.id.iv_toolbar_back)
        iv_toolbar_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Read once and used twice: as the toolbar's top padding and as extra toolbar height, so
        // toolbar content sits below the transparent status bar.
        val statusBarHeight = BarUtils.getStatusBarHeight()
        this@HomeRankingAct.let {
            BarUtils.setStatusBarColor(it, Color.TRANSPARENT)
            BarUtils.setStatusBarLightMode(it, true)
        }
        findViewById<Toolbar>(R.id.rl_toolbar).setPadding(0, statusBarHeight, 0, 0)

        // 调整 Toolbar 的高度
        val toolbarLayoutParams = findViewById<Toolbar>(R.id.rl_toolbar).layoutParams as FrameLayout.LayoutParams
        // Height grows by the same amount as the padding, so the toolbar's own content area keeps
        // its size; the cast needs the toolbar's parent to be a FrameLayout.
        toolbarLayoutParams.height += statusBarHeight
        findViewById<Toolbar>(R.id.rl_toolbar).layoutParams = toolbarLayoutParams

        // 头部 ViewPager 高度，单位：像素
        val topViewPagerHeight = ConvertUtils.dp2px(196f) - toolbarLayoutParams.height

        // The travel distance is 196dp minus the enlarged toolbar height. For example, 588px at 3x
        // density minus a 228px toolbar gives 360px, so offset runs from 0 to -360.
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            /**
             * offset	int : AppBarLayout 垂直方向的偏移，相对 AppBarLayout 本身而言，从 0 到 - topViewPagerHeight
             */
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
                println("onOffsetChanged  offset:" + offset)
                when {
                    // Within 20px of fully expanded the header counts as at rest: dark status bar
                    // icons, transparent bars, white back and share icons, and a title hidden by
                    // transparent text.
                    offset in -20..20 -> {
                        // 滚动到默认位置
                        BarUtils.setStatusBarLightMode(this@HomeRankingAct, false)
                        BarUtils.setStatusBarColor(this@HomeRankingAct, Color.TRANSPARENT)
                        findViewById<ImageView>(R.id.iv_toolbar_back).setColorFilter(Color.WHITE)
                        findViewById<ImageView>(R.id.iv_toolbar_share).setColorFilter(Color.WHITE)
                        findViewById<Toolbar>(R.id.rl_toolbar).setBackgroundColor(Color.TRANSPARENT)
                        findViewById<TextView>(R.id.tv_title).setTextColor(Color.TRANSPARENT)

                    }
                    // Past the travel distance, e.g. -361 with 360, the toolbar is solid white
                    // with black icons; title and status bar keep the values last set by the
                    // fading branch.
                    offset < -topViewPagerHeight -> {
                        // 在顶部位置
                        findViewById<ImageView>(R.id.iv_toolbar_back)
                            .setColorFilter(Color.BLACK)
                        findViewById<ImageView>(R.id.iv_toolbar_share)
                            .setColorFilter(Color.BLACK)
                        findViewById<Toolbar>(R.id.rl_toolbar).setBackgroundColor(Color.WHITE)
                    }
                    else -> {
                        // 在中间移动
                        BarUtils.setStatusBarLightMode(this@HomeRankingAct, true)
                        // Fraction of travel scrolled, e.g. offset -180 of 360 gives 0.5, so the
                        // background and status bar become white at alpha 127 and the icons and
                        // title black at alpha 127.
                        val f = abs(offset.toFloat()) / topViewPagerHeight
                        val colorByOffset = getColorByOffset(Color.WHITE, f)
                        BarUtils.setStatusBarColor(this@HomeRankingAct, colorByOffset)
                        findViewById<Toolbar>(R.id.rl_toolbar).setBackgroundColor(colorByOffset)
                        val colorByOffsetIcon = getColorByOffset(Color.BLACK, f)
                        findViewById<ImageView>(R.id.iv_toolbar_back)
                            .setColorFilter(colorByOffsetIcon)
                        findViewById<ImageView>(R.id.iv_toolbar_share)
                            .setColorFilter(colorByOffsetIcon)
                        findViewById<TextView>(R.id.tv_title)
                            .setTextColor(colorByOffsetIcon)
                    }
                }
            }

            /**
             * proportion = 1 返回 baseColor
             * proportion = 0 返回 Color.TRANSPARENT
             */
            private fun getColorByOffset(baseColor: Int, proportion: Float): Int {
                // Scales the base color's alpha by proportion and truncates; white and black have
                // alpha 255, so 0.5 gives 127. When the result reaches 255 or more, baseColor is
                // returned unchanged.
                val alpha = (Color.alpha(baseColor) * proportion).toInt()
                return if (alpha >= 255) baseColor
                else {
                    Color.argb(alpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
                }
            }
        })

        // ViewPager 周榜、季榜两个页面
        val list = arrayListOf<HomeRankingFrag>(
            HomeRankingFrag.getInstance(true),
            HomeRankingFrag.getInstance(false)
        )
        // getItem returns the pre-made fragments from list, so each tab always maps to the same
        // HomeRankingFrag instance.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getCount(): Int {
                return list.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                // Tab titles come from each fragment's weekRanking flag: true gives the weekly
                // label, false the season label.
                return if (list[position].weekRanking)  "周榜" else "季榜"
            }


        }
        findViewById<CustomViewPager>(R.id.view_pager).adapter = adapter
        findViewById<CustomViewPager>(R.id.view_pager).setCanScroll(true)
        //绑定MagicIndicator和ViewPager
        val commonNavigator = MagicIndicatorUtils.getCommonNavigator(
            this,
            findViewById<CustomViewPager>(R.id.view_pager),
            true,
            18f,
            18f,
            Color.BLACK,
            Color.BLACK,
            Color.parseColor("#00C457"),
            1,
            1
        )

        MagicIndicatorUtils.bindMagicIndicator(
            commonNavigator,
            findViewById<MagicIndicator> (R.id.magic_indicator),
            findViewById<CustomViewPager>(R.id.view_pager)
        )
    }


}

/*
 * Loads the special photo columns from discoverySpecial and turns each category into a
 * PhotoColumnPagerFragment, shown in a ViewPager with a MagicIndicator tab strip. Pages exist only
 * after the request succeeds with a non-empty list; a failed response or a request error closes
 * the screen. The pagers list is shared by initByData, the adapter and onKeyDown, which gives the
 * current page the first chance to handle key presses.
 */
package com.zenvorio.gwei.activity.community

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentPagerAdapter
import com.blankj.utilcode.util.BarUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseActivity
import com.zenvorio.gwei.entity.SpecialColumnEntity
import com.zenvorio.gwei.fragment.community.PhotoColumnPagerFragment
import com.zenvorio.gwei.util.MagicIndicatorUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_photo_column.*

class PhotoColumnAct : MyBaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener {
            finish()
        }

        //状态栏白色
        BarUtils.setStatusBarColor(this, Color.WHITE)
        //避免内容被状态栏遮挡
        BarUtils.addMarginTopEqualStatusBarHeight(layout_root)
        // The pager's bottom padding grows by the status bar height, the same amount the root was
        // pushed down; e.g. a 24 px bar adds 24 px.
        val height = BarUtils.getStatusBarHeight()
        view_pager.setPadding(
            view_pager.paddingLeft, view_pager.paddingTop,
            view_pager.paddingRight, view_pager.paddingBottom + height
        )
        getData()
    }

    private fun getData() {
        showLoading()
        // isRequesting blocks a second concurrent request and is reset only in the success
        // handler.
        if (!isRequesting) {
            isRequesting = true
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().discoverySpecial(),
                this,
                Consumer {
                    if (it.isSuccess) {
                        val categories = it.data.categories
                        // A null or empty category list leaves the pager without an adapter, while
                        // the loading state is still cleared below.
                        if (!categories.isNullOrEmpty()) {
                            initByData(categories)
                        }
                    } else {
                        toast(it.message)
                        // A failure reported by the server shows its message and closes the
                        // screen, since there is nothing to display.
                        finish()
                    }
                    hideLoading()
                    isRequesting = false
                },
                Consumer {
                    doRequestError()
                    finish()
                })
        }
    }

    private fun initByData(categories: List<SpecialColumnEntity>) {
        // One page per category, in the order received, built from its title and link_url.
        categories.forEach {
            pagers.add(PhotoColumnPagerFragment.getInstance(it.title, it.link_url))
        }
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): PhotoColumnPagerFragment {
                return pagers[position]
            }

            override fun getCount(): Int {
                return pagers.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return pagers[position].title
            }
        }
        view_pager.adapter = adapter
        // Keeps every column page alive, so switching tabs does not recreate them; with many
        // categories, all of them stay in memory.
        view_pager.offscreenPageLimit = pagers.size
        MagicIndicatorUtils.bindMagicIndicator(
            MagicIndicatorUtils.getCommonNavigator(
                this, view_pager, false, 14f, 16f,
                Color.parseColor("#888888"), Color.parseColor("#424242"),
                Color.parseColor("#00C457"), 0, 1
            ),
            magic_indicator, view_pager
        )
    }

    // Filled by initByData and read by the adapter and onKeyDown; it stays empty until data
    // arrives.
    private var pagers = ArrayList<PhotoColumnPagerFragment>()

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // This check covers key presses before the data loads, when currentItem would index an
        // empty list.
        if (pagers.isNotEmpty()) {
            // The current page may consume the key first; only when it returns false does the
            // activity handle the key the default way.
            if (pagers[view_pager.currentItem].onKeyDown(keyCode, event)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_photo_column
    }
}

/*
 * Shows a screen titled TOP机位 with a horizontal strip of selectable chips and a two-column
 * staggered grid of works, loaded page by page from the worksRecommend endpoint. initView sets up
 * both lists, builds the grid adapter and makes the first getData call. After that, the adapter's
 * load-more listener moves pageIndex forward and calls getData again. pageIndex and the
 * isRequesting flag are shared between that listener and getData's callbacks. When a later page
 * fails or comes back empty, the callbacks move pageIndex back, so the next load-more asks for the
 * same page again.
 */
package com.zenvorio.gwei.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.adapter.SimpleSelectorAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleSelectItem
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.util.SPUtils

class TopGWeiAct : MyBaseTitleActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<SuperTextView>(R.id.stv_order).setOnClickListener {

        }
        findViewById<SuperTextView>(R.id.stv_filter_type).setOnClickListener {

        }
        findViewById<SuperTextView>(R.id.stv_filter_more).setOnClickListener {

        }
        findViewById<ImageView>(R.id.iv_map).setOnClickListener {
            startActivity(Intent(this, DetailsCommonMapAct::class.java))
        }
        // Four fixed chips are built here, and only the third is created with the extra true
        // argument.
        val typeList: ArrayList<SimpleSelectItem?> = arrayListOf(
            SimpleSelectItem("日落"),
            SimpleSelectItem("日落"),
            SimpleSelectItem("日落", true),
            SimpleSelectItem("日落")
        )
        findViewById<RecyclerView>(R.id.recycler_view_type).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val typeAdapter = SimpleSelectorAdapter(false, object : SimpleSelectorAdapter.OnSelectorListener {
                override fun onSelect(adapter: SimpleSelectorAdapter, selList: ArrayList<SimpleSelectItem>) {

                }
            })
        typeAdapter.setNewData(typeList)
        findViewById<RecyclerView>(R.id.recycler_view_type).adapter = typeAdapter
        findViewById<RecyclerView>(R.id.recycler_view_content).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Each card is half the app's screen width minus 6dp. For example, on a 1080px-wide screen
        // at density 3 this is 540 - 18 = 522px.
        jiWeiGridAdapter = JiWeiGridAdapter(ScreenUtils.getAppScreenWidth() / 2 - ConvertUtils.dp2px(6f)).apply {
            findViewById<RecyclerView>(R.id.recycler_view_content).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    try {
                        val layoutManager = recyclerView.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                            if (lastVisibleItem <= jiWeiGridAdapter!!.data.size - 1 && !jiWeiGridAdapter!!.isLoading) {
                                jiWeiGridAdapter?.loadMoreComplete()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                // This guard stops a second request while one is still running. Without it,
                // pageIndex could go up twice but only one response would arrive.
                if (isRequesting) return@RequestLoadMoreListener
                pageIndex++
                jiWeiGridAdapter?.loadMoreComplete()
                this@TopGWeiAct.getData()
            }, findViewById(R.id.recycler_view_content))
            disableLoadMoreIfNotFullPage()
        }
        findViewById<RecyclerView>(R.id.recycler_view_content).adapter = jiWeiGridAdapter
        getData()

    }

    private fun getData() {
        // The full-screen loading indicator is shown only for the first page. Later pages use the
        // adapter's load-more footer instead.
        if (pageIndex == 1) {
            showLoading()
        }
        if (isRequesting) return
        isRequesting = true

        // The request sends the login token, the current page, the stored longitude and latitude,
        // and a fixed sort label.
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().worksRecommend(UserDataHelper.getInstance().loginToken, pageIndex, SPUtils.getInstance().lng, SPUtils.getInstance().lat, "最新"),
            this,
            {
                if (it!!.isSuccess) {
                    // Page 1 replaces the whole list instead of adding to it, so a fresh load
                    // never stacks on top of old items.
                    if (pageIndex == 1) {
                        jiWeiGridAdapter?.setNewData(it!!.data)
                        // Scroll back to the top after a refresh
                        val layoutManager = findViewById<RecyclerView>(R.id.recycler_view_content).layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            layoutManager.scrollToPositionWithOffset(0, 0)
                        }
                    } else {
                        // An empty later page means there is no more data. pageIndex goes back by
                        // one (for example, an empty page 3 leaves pageIndex at 2), and the
                        // adapter is told loading has ended.
                        if (it!!.data == null || it!!.data.size == 0) {
                            pageIndex--
                            jiWeiGridAdapter?.loadMoreEnd(true)
                        } else {
                            // This branch clears the flag and hides loading itself, then returns
                            // early, so it skips the shared tail below.
                            jiWeiGridAdapter?.addData(it!!.data)
                            jiWeiGridAdapter?.loadMoreComplete()
                            isRequesting = false
                            hideLoading()
                            return@autoDispose
                        }
                    }
                } else {
                    toast(it!!.message)
                    // A failed first page keeps pageIndex at 1, so the index never drops below 1.
                    if (pageIndex > 1) {
                        pageIndex--
                        jiWeiGridAdapter?.loadMoreFail()
                    }
                }
                isRequesting = false
                hideLoading()
            }
        ) {
            // This is the transport-error path. It rolls back a later page the same way as a
            // failed response.
            doRequestError()
            if (pageIndex > 1) {
                pageIndex--
                jiWeiGridAdapter?.loadMoreFail()
            }
        }
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_top_gwei
    }

    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        tv_title.text = "TOP机位"
    }

    /**
     * pageIndex starts at 1. A value of 1 means the next response replaces the grid's data, while
     * any higher value appends to it.
     */
    var pageIndex = 1
    /**
     * This stays null until initView creates the adapter.
     */
    var jiWeiGridAdapter: JiWeiGridAdapter? = null

}

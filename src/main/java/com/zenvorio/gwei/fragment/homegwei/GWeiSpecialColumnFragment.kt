/*
 * Shows a page made of a banner carousel and five fixed image-and-title slots, all filled from one
 * network response. onLazyLoad looks up the views, sets up the banner and pull-to-refresh,
 * attaches the slot click handlers and then calls getData. getData turns the response's tabs into
 * banner pages, stores its categories for onClick, and writes the first five categories into the
 * slots. The fields categories, hasInit and isRequesting carry state between these methods, and
 * checkInitData keeps fetching until one response has succeeded.
 */
package com.zenvorio.gwei.fragment.homegwei

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.BannerAdapter
import com.zenvorio.gwei.entity.BannerBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.SpecialColumnData
import com.zenvorio.gwei.entity.SpecialColumnEntity
import com.zenvorio.gwei.fragment.BaseLazyFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.view.CustomBannerViewPager
import com.zenvabex.common.base.WebViewActivity
import com.zenvabex.common.util.ResourceUtil

import io.reactivex.functions.Consumer

class GWeiSpecialColumnFragment : BaseLazyFragment(), View.OnClickListener {

    private val TAG = "GWeiSpecialColumnFragment"

    private var banner: CustomBannerViewPager? = null
    private var swipe_refresh_layout: SwipeRefreshLayout? = null

    private var iv_1: ImageView? = null
    private var iv_2: ImageView? = null
    private var iv_3: ImageView? = null
    private var iv_4: ImageView? = null
    private var iv_5: ImageView? = null

    private var tv_1: TextView? = null
    private var tv_2: TextView? = null
    private var tv_3: TextView? = null
    private var tv_4: TextView? = null
    private var tv_5: TextView? = null

    /**
     * Replaced on every successful response, and onClick reads slot i from index i, so slot order
     * follows list order; while it is null, taps on the slots do nothing.
     */
    var categories: MutableList<SpecialColumnEntity>? = null

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.header_layout_special_column
    }

    override fun initView(header: View) {

    }

    /**
     * Every view field is assigned here and not in initView, so each one stays null until this
     * runs; the ?. calls elsewhere then do nothing.
     */
    override fun onLazyLoad() {
        banner = mRootView.findViewById(R.id.banner_special_column)
        swipe_refresh_layout = mRootView.findViewById(R.id.swipe_refresh_layout)

        iv_1 = mRootView.findViewById(R.id.iv_1)
        iv_2 = mRootView.findViewById(R.id.iv_2)
        iv_3 = mRootView.findViewById(R.id.iv_3)
        iv_4 = mRootView.findViewById(R.id.iv_4)
        iv_5 = mRootView.findViewById(R.id.iv_5)

        tv_1 = mRootView.findViewById(R.id.tv_1)
        tv_2 = mRootView.findViewById(R.id.tv_2)
        tv_3 = mRootView.findViewById(R.id.tv_3)
        tv_4 = mRootView.findViewById(R.id.tv_4)
        tv_5 = mRootView.findViewById(R.id.tv_5)

        // banner!! throws if the layout has no banner_special_column view.
        banner!!.defaultConfig(lifecycle)
                .setSwipeRefreshLayout(swipe_refresh_layout)
                .setAdapter(BannerAdapter())
                .setOnPageClickListener { position ->
                    val b = banner!!.data[position] as BannerBean
                    // Only http(s) links are opened in the web view
                    if (!TextUtils.isEmpty(b.link_url) && (b.link_url.startsWith("http://") || b.link_url.startsWith("https://"))) {
                        val intent = Intent(activity, WebViewActivity::class.java)
                        intent.putExtra("title", b.title)
                        intent.putExtra("mUrl", b.link_url)
                        startActivity(intent)
                    }
                }

        swipe_refresh_layout?.setColorSchemeColors(ResourceUtil.color(R.color.refresh_color1), ResourceUtil.color(R.color.refresh_color2), ResourceUtil.color(R.color.refresh_color3), ResourceUtil.color(R.color.refresh_color4))
        // Pull-to-refresh runs the same getData, and the spinner is turned off at the end of its
        // success callback.
        swipe_refresh_layout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getData()
            }
        })

        iv_1?.setOnClickListener(this)
        iv_2?.setOnClickListener(this)
        iv_3?.setOnClickListener(this)
        iv_4?.setOnClickListener(this)
        iv_5?.setOnClickListener(this)

        getData()
    }

    /**
     * Maps each of the five image views to the same index in categories; getOrNull lets a shorter
     * list leave slots inert, e.g. with 3 categories a tap on iv_4 gives null and opens nothing.
     */
    override fun onClick(v: View) {

        var model: SpecialColumnEntity? = null

        if (categories != null) {

            when (v.id) {
                R.id.iv_1 -> model = categories!!.getOrNull(0)
                R.id.iv_2 -> model = categories!!.getOrNull(1)
                R.id.iv_3 -> model = categories!!.getOrNull(2)
                R.id.iv_4 -> model = categories!!.getOrNull(3)
                R.id.iv_5 -> model = categories!!.getOrNull(4)
            }
        }

        model?.let {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("title", it.title)
            intent.putExtra("mUrl", it.link_url)
            startActivity(intent)
        }

    }

    /**
     * Set true only after a successful response and never set back to false here, so checkInitData
     * stops fetching after the first success.
     */
    var hasInit = false

    /**
     * The isRequesting flag keeps a second request from starting while one is in flight, for
     * example a pull-to-refresh during the first load.
     */
    fun getData() {
        showLoading()
        if (isRequesting) return
        isRequesting = true
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().discoverySpecial(), this
                , Consumer<SimpleResponse<SpecialColumnData>> { respSpecialColumn ->

            if (respSpecialColumn.isSuccess) {

                val data = respSpecialColumn.data

                // When tabs is null or empty the banner is not recreated and keeps its current
                // pages.
                data.tabs?.let {
                    if (it.isNotEmpty()) {
                        // Each tab becomes one BannerBean holding link, image and title, in the
                        // same order as the tabs.
                        val resBanner = ArrayList<BannerBean>(data.tabs.size)

                        data.tabs.forEach { tab ->
                            resBanner.add(BannerBean(tab.link_url, tab.image_url, tab.title))
                        }

                        banner?.create(resBanner)
                    }
                }

                categories = data.categories

                // view!! assumes the fragment's view still exists when the response arrives.
                view!!.findViewById<TextView>(R.id.tv_special_column_tips).text = data.title

                // Only indexes 0 to 4 are drawn, so extra categories are ignored; a shorter list
                // leaves the later slots with whatever text and image they already had.
                data.categories?.withIndex()?.forEach { (i, c) ->

                    when (i) {
                        0 -> {
                            tv_1?.text = c.title

                            // The image load is skipped when image_url is empty, so the slot keeps
                            // its current image, and each slot has its own placeholder.
                            if (!TextUtils.isEmpty(c.image_url))
                                GlideUtils.simpleLoadImage(iv_1!!, c.image_url, R.mipmap.placeholder_jwts, false)
                        }
                        1 -> {
                            tv_2?.text = c.title

                            if (!TextUtils.isEmpty(c.image_url))
                                GlideUtils.simpleLoadImage(iv_2!!, c.image_url, R.mipmap.placeholder_tpgs, false)

                        }
                        2 -> {
                            tv_3?.text = c.title

                            if (!TextUtils.isEmpty(c.image_url))
                                GlideUtils.simpleLoadImage(iv_3!!, c.image_url, R.mipmap.placeholder_xhqc, false)
                        }
                        3 -> {
                            tv_4?.text = c.title
                            if (!TextUtils.isEmpty(c.image_url))
                                GlideUtils.simpleLoadImage(iv_4!!, c.image_url, R.mipmap.placeholder_syjt, false)
                        }
                        4 -> {
                            tv_5?.text = c.title
                            if (!TextUtils.isEmpty(c.image_url))
                                GlideUtils.simpleLoadImage(iv_5!!, c.image_url, R.mipmap.placeholder_hwld, false)
                        }
                    }
                }

                hasInit = true

            } else {
                // On failure, categories and hasInit keep their previous values, so earlier
                // content stays on screen.
                toast(respSpecialColumn.message)
            }

            hideLoading()

            // Only this success-path lambda clears the flag; the error consumer hands off to
            // doRequestError instead.
            isRequesting = false

            swipe_refresh_layout?.isRefreshing = false

        }, Consumer<Throwable> { t ->
            doRequestError()
        }
        )
    }

    /**
     * Does nothing before onLazyLoad has assigned banner.
     */
    fun startBanner() {
        banner?.startLoop()
    }

    fun stopBanner() {
        banner?.stopLoop()
    }

    /**
     * Fetches only while no response has succeeded yet, so repeated calls after a successful load
     * do not reload the page.
     */
    fun checkInitData() {
        if (!hasInit)
            getData()
    }
}

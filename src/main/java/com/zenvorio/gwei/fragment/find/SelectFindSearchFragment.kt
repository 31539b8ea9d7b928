/*
 * Shows paged search results as a two-column staggered grid of images and opens a details screen
 * when an item is tapped. initView reads the keyword and filters from the fragment arguments and
 * the stored coordinates, then builds the list and its adapter, attaches the listeners and fetches
 * the first page. loadData sends the current page and filters and appends the results to mData,
 * the list behind the adapter, and also sets the empty view and the load-more footer. Load-more
 * raises pageNo before each fetch. An event-bus message restarts the search with a new keyword
 * taken from the host activity.
 */
package com.zenvorio.gwei.fragment.find

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.entity.Reservation
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.DefaultItemDecoration
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseFragment
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.SystemTools
import com.zenvabex.common.view.RoundImageView
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import org.greenrobot.eventbus.Subscribe

class SelectFindSearchFragment : BaseFragment() {
    /**
     * The adapter is built on this same list, so additions in loadData and the clear in onEvent
     * show up once notifyDataSetChanged is called.
     */
    var mData = ArrayList<Reservation>()
    var mAdapter: CommonAdapter<Reservation>? = null
    private var kw: String? = null
    private var type: String? = null
    private var isHot: String? = null
    private var isNear: String? = null
    private var longitude: String? = null
    private var latitude: String? = null

    /**
     * Sent as the "pages" parameter; it starts at 1, load-more adds 1, and onEvent sets it back to
     * 1.
     */
    private var pageNo: Int? = 1
    private var isNew: Int? = 0
    private var isChoose: Int? = 0
    private var isVisible: Boolean? = false

    companion object {
        /**
         * The bundle keys here must match the keys read back in initView; a null argument is
         * stored and read back as null.
         */
        fun newInstance(
            kw: String?,
            type: String?,
            isHot: String?,
            isNear: String?
        ): SelectFindSearchFragment {
            val fragment = SelectFindSearchFragment()
            val bundle = Bundle()
            bundle.putString("kw", kw)
            bundle.putString("type", type)
            bundle.putString("isHot", isHot)
            bundle.putString("isNear", isNear)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getScrollViewContentLayoutId(): Int
        = R.layout.fragment_find_search

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.white)
            .statusBarDarkFont(true).init()
    }

    override fun initData() {

    }

    override fun initView(view: View) {
        // Registration is paired with the unregister call in onDestroy.
        EventBusUtil.register(this);
        arguments?.let {
            kw = it.getString("kw")
            type = it.getString("type")
            isHot = it.getString("isHot")
            isNear = it.getString("isNear")
            // The coordinates are read once, when the view is set up, and are not read again for
            // later pages or new searches.
            longitude = SPUtils.getInstance().lng
            latitude = SPUtils.getInstance().lat

            // These two values are set only when arguments exist; otherwise isChoose stays at its
            // initial 0.
            isChoose = 1
            isNew = 0
        }
        // initRecyclerView must run first, because initListener attaches the item click through
        // mAdapter?. and would silently attach nothing while mAdapter is still null.
        initRecyclerView()
        initListener()
        loadData()
    }

    private fun loadData() {
        showLoading()
        // The empty view is hidden before each request, so an earlier empty state does not stay on
        // screen during loading.
        val emptyView = requireView().findViewById<RelativeLayout>(R.id.emptyView)
        emptyView.visibility = View.GONE
        // The !! reads in the request below depend on these early returns.
        pageNo ?: return
        isNew ?: return
        isChoose ?: return
        Kalle.get(Api.HOME_SEARCH)
            .param("login_token", UserDataHelper.getInstance().loginToken)
            .param("pages", pageNo!!)
            .param("is_new", isNew!!)
            .param("is_choosen", isChoose!!)
            .param("kw", kw, true)
            .param("jiweiType", type, true)
            .param("longitude", longitude, true)
            .param("latitude", latitude, true)
            .perform(object : SimpleCallback<List<Reservation>>() {
                override fun onResponse(response: SimpleResponse<List<Reservation>, String>?) {
                    hideLoading()
                    // A response can arrive after the fragment's view is gone; returning here
                    // keeps the requireView calls below from throwing.
                    if (view == null) return
                    if (response!!.isSucceed) {

                        // A null or empty page means there are no more results. The empty view is
                        // shown only if no earlier page added anything, and loadMoreFinish(true,
                        // false) marks the list as having no more data.
                        val list = response.succeed() as MutableList<Reservation>?
                        if (list.isNullOrEmpty()) {
                            if (mData.isEmpty()) {
                                val emptyView =
                                    requireView().findViewById<RelativeLayout>(R.id.emptyView)
                                emptyView.visibility = View.VISIBLE
                            }
                            requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView)
                                .loadMoreFinish(true, false)
                        } else {
                            // A non-empty page keeps the footer ready for another page before the
                            // items are appended.
                            requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView)
                                .loadMoreFinish(false, true)
                            mData.addAll(list)
                            mAdapter?.notifyDataSetChanged()
                            if (mData.isEmpty()) {
                                val emptyView =
                                    requireView().findViewById<RelativeLayout>(R.id.emptyView)
                                emptyView.visibility = View.VISIBLE
                                requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView)
                                    .loadMoreFinish(true, false)
                            }
                        }
                    } else {
                        // A failed request is handled like an empty page, and the failure message
                        // is then shown as a toast.
                        if (mData.size == 0) {
                            val emptyView =
                                requireView().findViewById<RelativeLayout>(R.id.emptyView)
                            emptyView.visibility = View.VISIBLE
                        }
                        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView)
                            .loadMoreFinish(true, false)
                        toast(response.failed());
                    }
                }
            })
    }

    private fun initListener() {
        // The listener runs when the list is scrolled to the footer; each call fetches one further
        // page with the current keyword and filters.
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView)
            .setLoadMoreListener { //加载下一页数据
                // The page number increases while paging. It is reset when a new search starts in
                // onEvent.
                pageNo = pageNo?.plus(1);
                loadData();
            }

        // The position i indexes mData directly, which works because the adapter displays that
        // same list.
        mAdapter?.setOnItemClickListener { view, i ->
            val reservation = mData[i]
            // Only the item's jiwei_log_id is passed to the details screen; the analytics event is
            // logged after the launch.
            val intent = Intent(activity, GWeiDetailsActivity::class.java)
            intent.putExtra(
                "INTENT_ARGS_JI_WEI_LOG_ID", reservation.jiwei_log_id
            )
            startActivity(intent)

            AnalyticsUtils.getInstance().logEvent2JiWeiDetail("类别机位页")
        }
    }

    private fun initRecyclerView() {
        // There are two columns that stack vertically, so items of different heights fill each
        // column on their own.
        val layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
        // Resetting the span assignments makes the layout recompute which column each item goes
        // in; the scroll listener below repeats this whenever the scroll state changes.
        layoutManager.invalidateSpanAssignments()
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).addItemDecoration(
            DefaultItemDecoration(
                ResourceUtil.color(
                    R.color.white
                ), ResourceUtil.dip2Px(5), ResourceUtil.dip2Px(5)
            )
        )
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).layoutManager =
            layoutManager // 布局管理器
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).useDefaultLoadMore();
        // The footer starts out as "not empty, more to load", so scrolling to the end can trigger
        // the first load-more.
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(
            false,
            true
        );
        mAdapter =
            object : CommonAdapter<Reservation>(activity, mData, R.layout.item_square_mark_staggered
            ) {
                override fun convert(
                    position: Int,
                    helper: ViewHolder,
                    item: Reservation
                ) {
                    val imageView =
                        helper.getView<RoundImageView>(R.id.first)
                    // Column width is half the screen width minus 45 raw pixels; for example, a
                    // 1080 px screen gives (1080 - 45) / 2 = 517 px.
                    val width = (SystemTools.getScreenWidth(activity) - 45) / 2
                    val layoutParams: ViewGroup.LayoutParams? = imageView?.layoutParams
                    if (layoutParams != null) {
                        layoutParams.width = width
                    }

                    // Scale the image height to keep its aspect ratio at the column width
                    val heightChange = width.toFloat() / item.jiwei_images_width.toFloat()
                    // The height is truncated to an integer before scaling. For example, an image
                    // of 1000 x 1500 at width 517 gives a scale of 0.517, so 1500 * 0.517 = 775.5,
                    // which becomes 775 px.
                    val height = item.jiwei_images_height.toInt() * heightChange
                    if (layoutParams != null) {
                        layoutParams.height = height.toInt()
                    }
                    imageView?.layoutParams = layoutParams
                    // Glide loads the image at the computed cell size, so the bitmap matches the
                    // laid-out view.
                    Glide.with(activity!!)
                        .load(item.jiwei_images)
                        .override(layoutParams!!.width, layoutParams.height)
                        .into(imageView!!)
                }
            }

        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).adapter = mAdapter
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                layoutManager.invalidateSpanAssignments()
            }
        })
    }

    /**
     * Unregistering here matches the registration in initView, so bus events stop once the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * Only messages whose object converts to the home-search string trigger a new search; all
     * other messages are ignored.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        /*
        首页——搜索1：搜索
         */
        if (bean.`object`.toString() == "首页搜索1") {
            // The keyword comes from the host activity's view, not from this fragment's layout. If
            // the activity has no such view, the null text becomes the string "null".
            val et_name = activity?.findViewById<EditText>(R.id.et_name)
            kw = et_name?.text.toString().trim()
            // Resetting the page and clearing the list makes the new results replace the old ones,
            // and notifying first empties the grid before the request goes out.
            pageNo = 1
            mData?.clear()
            mAdapter?.notifyDataSetChanged()
            loadData()
        }
    }

}

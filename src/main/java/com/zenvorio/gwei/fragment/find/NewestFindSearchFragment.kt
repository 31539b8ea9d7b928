/*
 * Shows search results as a two-column staggered grid with paged loading. initView reads the
 * search word and type from the arguments and the saved coordinates, builds the grid and adapter,
 * attaches listeners and requests the first page. Each page returned by the search API is appended
 * to mData, the list that backs the adapter, and scrolling to the end bumps pageNo and requests
 * the next page. A matching bus event replaces the search word with the text of the activity's
 * search box and starts over from page one.
 */
package com.zenvorio.gwei.fragment.find

import android.content.Intent
import android.os.Bundle
import android.view.View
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

class NewestFindSearchFragment : BaseFragment() {

    /**
     * Lays the content out below a white status bar with dark status icons.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init()
    }


    private var kw: String? = null
    private var type: String? = null
    private var isHot: String? = null
    private var isNear: String? = null
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Request state sent with every page. When arguments exist, isNew is set to 1 and isChoose to
     * 0, while pageNo starts at 1 and grows by one on each load-more.
     */
    private var isNew: Int? = 0
    private var isChoose: Int? = 0
    private var isVisible: Boolean? = false
    private var pageNo: Int? = 1
    /**
     * The backing list is shared with the adapter. It only grows between resets, so each new page
     * lands after the previous ones.
     */
    private var mData: ArrayList<Reservation> = ArrayList()
    private var mAdapter: CommonAdapter<Reservation>? = null

    override fun initView(view: View) {
        // Paired with the unregister in onDestroy, so onEvent stops being delivered once the
        // fragment is destroyed.
        EventBusUtil.register(this)

        if (arguments != null) {
            kw = arguments!!.getString("kw")
            type = arguments!!.getString("type")
            isHot = arguments!!.getString("isHot")
            isNear = arguments!!.getString("isNear")
            // The coordinates come from stored preferences rather than the arguments, so they are
            // whatever values were last saved there.
            longitude = SPUtils.getInstance().lng
            latitude = SPUtils.getInstance().lat
            isChoose = 0
            isNew = 1
        }

        // The order matters. initRecyclerView creates mAdapter, and initListener attaches the item
        // click listener through mAdapter?, which would silently do nothing if the adapter did not
        // exist yet.
        initRecyclerView()
        initListener()
        loadData()
    }

    private fun loadData() {

        showLoading()

        // The empty view is hidden on every request. It is shown again only when a response leaves
        // the list with nothing in it.
        getView().findViewById<RelativeLayout>(R.id.emptyView).visibility = View.GONE

        // If any of these is null, the call ends before a request is made.
        val pageNo = this.pageNo ?: return
        val isNew = this.isNew ?: return
        val isChoose = this.isChoose ?: return
        val request = Kalle.get(Api.HOME_SEARCH).param("login_token", UserDataHelper.getInstance().loginToken)
            .param("pages", pageNo).param("is_new", isNew).param("is_choosen", isChoose)
            .param("kw", kw, true).param("jiweiType", type, true).param("longitude", longitude, true)
            .param("latitude", latitude, true)

        request.perform(object : SimpleCallback<List<Reservation>>() {
            override fun onResponse(response: SimpleResponse<List<Reservation>, String>) {
                hideLoading()

                if (response.isSucceed) {
                    //请求成功
                    val data = response.succeed() as MutableList<Reservation>?
                    if (data == null || data.isEmpty()) {
                        if (mData.isEmpty()) {
                            getView().findViewById<RelativeLayout>(R.id.emptyView).visibility = View.VISIBLE
                        }
                        getView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(true, false)
                        return
                    }

                    // A non-empty page keeps load-more enabled, so the next scroll to the end
                    // calls onLoadMore again.
                    getView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(false, true)
                    mData.addAll(data)
                    mAdapter?.notifyDataSetChanged()
                    if (mData.isEmpty()) {
                        getView().findViewById<RelativeLayout>(R.id.emptyView).visibility = View.VISIBLE
                        getView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(true, false)
                    }
                } else {

                    // On failure, pages already shown stay in place. The empty view appears only
                    // when the list has nothing, paging stops, and the error text is shown as a
                    // toast.
                    if (mData.size == 0) {
                        getView().findViewById<RelativeLayout>(R.id.emptyView).visibility = View.VISIBLE
                    }

                    getView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(true, false)
                    toast(response.failed())
                }
            }
        })
    }


    private fun initListener() {
        getView().findViewById<SwipeRecyclerView>(R.id.recyclerView).setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {

            override fun onLoadMore() {
                // pageNo is advanced before loadData reads it, so the first load-more asks for
                // page 2.
                pageNo = if (pageNo != null) {
                    pageNo!! + 1
                } else {
                    null
                }
                loadData()
            }
        })

        mAdapter?.setOnItemClickListener(object : CommonAdapter.OnItemClickListener {
            override fun onItemClickListener(v: View, position: Int) {
                // position indexes mData directly, which works because mData is the same list the
                // adapter displays.
                var  item = mData[position]
                var intent = Intent(activity, GWeiDetailsActivity::class.java)
                intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", item.jiwei_log_id)
                startActivity(intent)
                AnalyticsUtils.getInstance().logEvent2JiWeiDetail("类别机位页")
            }
        })

    }

    private fun initRecyclerView() {
        // invalidateSpanAssignments lets the staggered layout recompute which column each item
        // goes into. This reduces gaps when items of different heights move around.
        val mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mLayoutManager.invalidateSpanAssignments()

        getView().findViewById<SwipeRecyclerView>(R.id.recyclerView).addItemDecoration(DefaultItemDecoration(ResourceUtil.color(R.color.white),
                ResourceUtil.dip2Px(5), ResourceUtil.dip2Px(5)))
        getView().findViewById<SwipeRecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        getView().findViewById<SwipeRecyclerView>(R.id.recyclerView).useDefaultLoadMore()

        // Starts with load-more enabled and no empty state, before any data has arrived.
        getView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(false, true)

        mAdapter = object : CommonAdapter<Reservation>(activity, mData, R.layout.item_square_mark_staggered) {
            override fun convert(position: Int, holder: ViewHolder, temp: Reservation) {

                val first = holder.getView<RoundImageView>(R.id.first)

                // Each cell is half the screen width less a fixed margin, and its height keeps the
                // image's aspect ratio. For a 1080 px screen, (1080 - 45) / 2 gives 517 in integer
                // math, and an 800 by 600 image then gives 517 / 800 * 600 = 387.75, stored as
                // 387.
                val imageSwith = (SystemTools.getScreenWidth(activity) - 45) / 2
                val params = first?.getLayoutParams()
                params?.width = imageSwith
                val imageHeight = imageSwith.toFloat()/ temp.jiwei_images_width.toFloat() * temp.jiwei_images_height.toInt()
                params?.height = imageHeight.toInt()
                first?.setLayoutParams(params)
                // Glide is asked for an image at the view's current width and height.
                Glide.with(activity!!).load(temp.jiwei_images).override(first!!.width, first.height).into(first)

            }

        }
        getView().findViewById<SwipeRecyclerView>(R.id.recyclerView).adapter = mAdapter

        getView().findViewById<SwipeRecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Recomputing spans on each scroll-state change lets items move out of columns
                // left uneven by their different heights.
                mLayoutManager.invalidateSpanAssignments()
            }
        })

    }

    companion object {
        /**
         * The values travel in the arguments Bundle, and initView reads them back by the same
         * keys.
         */
        fun newInstance(kw: String?, type: String?, isHot: String?, isNear: String?): NewestFindSearchFragment {
            val fragment = NewestFindSearchFragment()
            val args = Bundle()
            args.putString("kw", kw)
            args.putString("type", type)
            args.putString("isHot", isHot)
            args.putString("isNear", isNear)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // Only events whose object, in string form, equals this exact text start a new search; all
        // other events are ignored.
        if (bean.getObject().toString() == "首页搜索2") {
            // 搜索词汇
            val editSearch = activity?.findViewById<EditText>(R.id.editSearch)
            // The new search word is taken from the host activity's search box and trimmed.
            kw = editSearch?.text.toString().trim()
            // Resetting the page, clearing the list and notifying the adapter before loading makes
            // the new results replace the old ones instead of being appended to them.
            pageNo = 1
            mData.clear()
            mAdapter?.notifyDataSetChanged()
            loadData()
        }
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_find_search
    }

    /**
     * Nothing to do here, since all setup happens in initView.
     */
    override fun initData() {
    }


}

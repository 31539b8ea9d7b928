/*
 * Builds a scrollable community home screen from a single server response, grouping cities,
 * contests and photo articles into section headers and content rows. On first lazy load the
 * fragment sets up the swipe-to-refresh container, search and message buttons and the list
 * adapter, then requests data. getData and the pull-to-refresh listener share the inherited
 * isRequesting flag, so only one request is in flight at a time. The response is flattened into a
 * list of CommunityItem rows for the adapter, and the empty/error placeholder is switched between
 * loading, hidden and error states. Taps on rows, "more" buttons and nested children open detail,
 * list or web pages according to the item's type values.
 */
package com.zenvorio.gwei.activity.community

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.community.contest.ContestDetailsAct
import com.zenvorio.gwei.activity.gwei.GWeiSearchActivity
import com.zenvorio.gwei.activity.personal.NewMessageActivity
import com.zenvorio.gwei.adapter.CommunityAdapter
import com.zenvorio.gwei.adapter.CommunityStickyAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CommunityChildItem
import com.zenvorio.gwei.entity.CommunityHome
import com.zenvorio.gwei.entity.CommunityItem
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.fragment.BaseLazyFragment
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.view.sticky.adapter.GroupedRecyclerViewAdapter
import com.zenvabex.common.base.WebViewActivity
import com.zenvabex.common.util.NetworkUtils
import com.zenvabex.common.util.ResourceUtil

import io.reactivex.functions.Consumer

class CommunityV2Fragment : BaseLazyFragment() {

    /**
     * Created in useNormalAdapter; stays null until onLazyLoad runs it, and getData's ?. calls
     * quietly skip work while it is null.
     */
    var communityAdapter: CommunityAdapter? = null


    val TAG = "CommunityV2Fragment"

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_community_v2
    }

    /**
     * The order matters: useNormalAdapter must run before getData, or the empty check would see a
     * null adapter and setNewData would be skipped.
     */
    override fun onLazyLoad() {
        // The top padding is the status bar height plus the RecyclerView's own top padding, e.g.
        // 24px + 8px = 32px, applied to the SwipeRefreshLayout; the other three sides copy the
        // RecyclerView's padding.
        val statusHeight = BarUtils.getStatusBarHeight()
        // Shift the content below the status bar
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setPadding(
            requireView().findViewById<RecyclerView>(R.id.recycler_view).paddingLeft,
            statusHeight + requireView().findViewById<RecyclerView>(R.id.recycler_view).paddingTop,
            requireView().findViewById<RecyclerView>(R.id.recycler_view).paddingRight,
            requireView().findViewById<RecyclerView>(R.id.recycler_view).paddingBottom
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setColorSchemeColors(
            ResourceUtil.color(R.color.refresh_color1),
            ResourceUtil.color(R.color.refresh_color2),
            ResourceUtil.color(R.color.refresh_color3),
            ResourceUtil.color(R.color.refresh_color4)
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)

        requireView().findViewById<SuperTextView>(R.id.stv_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsUtils.getInstance().logEvent("gspot_search_event")
                val intent = Intent(activity, GWeiSearchActivity::class.java)
                startActivity(intent)
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_msg).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                // The message page opens only when CUtils.checkLogin returns false; a true result
                // ends the click here.
                if (CUtils.checkLogin(activity, true, true)) return
                val intent = Intent(activity, NewMessageActivity::class.java)
                startActivity(intent)
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh started during an in-flight request is cancelled at once so the
                // spinner does not keep spinning for a request this listener did not start.
                if (isRequesting) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                    return
                }
                getData()
            }
        })

        useNormalAdapter()
        getData()
    }

    /**
     * Exits early while another request is running; otherwise marks the request started and lets
     * the two consumers update the list, placeholder and spinner.
     */
    private fun getData() {
        if (isRequesting) {
            return
        }
        val list: Collection<CommunityItem?>? = communityAdapter?.getData()
        // With no rows yet, the placeholder is forced visible so the user sees the loading state
        // instead of a blank list; on a refresh with rows already shown, it stays as it was.
        if (list == null || list.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
        }
        if (requireView().findViewById<LinearLayout>(R.id.layout_empty).visibility == View.VISIBLE) {
            // The third argument true is the state set before the request; the success path later
            // calls it with false.
            EmptyIconHelper.convertImage(
                requireView().findViewById<ImageView>(R.id.iv_empty),
                requireView().findViewById<TextView>(R.id.tv_empty),
                true
            )
        }
        // Set here so later calls and refreshes see it, and this method never clears it.
        isRequesting = true
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().communityHomePage(
                UserDataHelper.getInstance().loginToken
            ), this, object : Consumer<SimpleResponse<CommunityHome?>> {
                override fun accept(rsp: SimpleResponse<CommunityHome?>) {
                    // The list is rebuilt only inside this success callback; a failed response
                    // keeps the old rows and only swaps the placeholder.
                    autoConfirmResponse(rsp, object: OnResponseSuccessListener<CommunityHome?> {
                        override fun onResponseSuccess(data: CommunityHome?) {
                            val newListData: MutableList<CommunityItem?> = ArrayList()
                            // The city section, both its header and its content row, is added only
                            // when the city list has entries; the contest and article sections
                            // below always get a header.
                            if (data!!.city != null && !data!!.city.isEmpty()) {
                                newListData.add(
                                    CommunityItem(
                                        "城市影像",
                                        "用数字影像重构城市", true, 4,
                                        0
                                    )
                                )
                                // One row carries every city as a child item, so the adapter can
                                // show all cities inside a single list row.
                                val communityItem = CommunityItem(0)
                                val cityList = ArrayList<CommunityChildItem>()
                                for (cityBean in data!!.city) {
                                    cityList.add(CommunityChildItem(cityBean))
                                }
                                communityItem.childData=cityList
                                newListData.add(communityItem)
                            }

                            newListData.add(
                                CommunityItem(
                                    "挑战赛事",
                                    "同样的机位，不同的精彩，来一场PK吧！", true, 4,
                                    2
                                )
                            )
                            // Constructed with 2, the same value the child-click listener compares
                            // itemType against to open contest details.
                            val challengeItem = CommunityItem(2)
                            val contestList = ArrayList<CommunityChildItem>()
                            // With no challenges the row is still added, just with an empty child
                            // list.
                            if (data!!.challenge != null && !data!!.challenge.isEmpty()) {
                                for (challengeBean in data!!.challenge) {
                                    contestList.add(CommunityChildItem(challengeBean))
                                }
                            }
                            challengeItem.childData=contestList
                            newListData.add(challengeItem)
                            newListData.add(
                                CommunityItem(
                                    "摄影专栏",
                                    "每天一篇文章，提高您的专业素养！", true, 4,
                                    3
                                )
                            )
                            // Each article becomes its own row rather than a child, carrying
                            // title, subtitle, label, link and image; the row-click listener opens
                            // these by linkUrl. Example: 2 cities, no challenges and 3 articles
                            // give 8 rows: city header, city row, contest header, empty contest
                            // row, article header and 3 article rows.
                            for (specialBean in data!!.special) {
                                val specialItem = CommunityItem(3)
                                specialItem.title=specialBean.title
                                specialItem.subtitle=specialBean.sub_title
                                specialItem.label=specialBean.label
                                specialItem.linkUrl=specialBean.url
                                specialItem.imageUrl=specialBean.image_url

                                newListData.add(specialItem)
                            }
                            // Replaces the whole list, so a refresh never appends duplicate
                            // sections.
                            communityAdapter?.setNewData(newListData)
                        }
                    })

                    // The placeholder is hidden only on success; any non-success response shows
                    // the error view even if old rows are still listed.
                    if (rsp.isSuccess) {
                        EmptyIconHelper.convertImage(
                            requireView().findViewById<ImageView>(R.id.iv_empty),
                            requireView().findViewById<TextView>(R.id.tv_empty),
                            false
                        )
                        requireView().findViewById<LinearLayout>(R.id.layout_empty).visibility = View.GONE
                    } else {
                        showError()
                    }
                    // Both this consumer and the Throwable consumer stop the spinner, so it ends
                    // whichever way the request finishes.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    // A thrown error, such as a network failure, leaves the list unchanged and
                    // shows the error placeholder.
                    doRequestError()
                    showError()
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                }
            }
        )
    }

    /**
     * Picks the placeholder from the current connectivity: with a connection the server-error
     * image and network_error text, without one the network-error image and network_connect_error
     * text.
     */
    fun showError() {
        if (NetworkUtils.isConnected()) {
            EmptyIconHelper.convertImage(
                requireView().findViewById<ImageView>(R.id.iv_empty),
                requireView().findViewById<TextView>(R.id.tv_empty),
                false,
                R.drawable.img_server_error,
                null,
                getString(R.string.network_error)
            )
        } else {
            EmptyIconHelper.convertImage(
                requireView().findViewById<ImageView>(R.id.iv_empty),
                requireView().findViewById<TextView>(R.id.tv_empty),
                false,
                R.drawable.img_network_error,
                null,
                getString(R.string.network_connect_error)
            )
        }
    }

    /**
     * Installs a fresh CommunityAdapter and three listeners: the "more" button on headers, taps on
     * nested children, and taps on whole rows.
     */
    private fun useNormalAdapter() {
        communityAdapter = CommunityAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = communityAdapter
        communityAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                // Guards against a missing adapter or a position with no item before the cast
                // below.
                if (communityAdapter == null || communityAdapter!!.getItem(position) == null) return
                val item = communityAdapter!!.getItem(position) as CommunityItem
                when (view.id) {
                    // The section is chosen by subType, not itemType: 0, 1 and 2 open the "more"
                    // list with that value as ARGS_INT_TYPE, 3 opens the photo column page, and
                    // any other value does nothing.
                    R.id.stv_item_btn_more -> when (item.subType) {
                        0, 1, 2 -> {
                            val intent = Intent(activity, CommunityMoreAct::class.java)
                            intent.putExtra("ARGS_INT_TYPE", item.subType)
                            startActivity(intent)
                        }
                        3 -> {
                            val intent = Intent(activity, PhotoColumnAct::class.java)
                            startActivity(intent)
                        }
                    }
                    else -> {
                    }
                }
            }

        })

        communityAdapter?.setOnMyItemChildClickListener(object : CommunityAdapter.OnMyItemChildClickListener{
            override fun onChildClick(
                position: Int,
                item: CommunityItem?,
                childItem: CommunityChildItem?,
                childView: View
            ) {
                // Only children of a row with itemType 2 react, and only when they carry a
                // challenge; the id and source are sent as strings and the grade type as an int.
                if (item?.itemType == 2) {
                    if (childItem!!.challengeBean != null) {
                        val intent = Intent(activity, ContestDetailsAct::class.java)
                        intent.putExtra("ARGS_STRING_CONTEST_ID", childItem!!.challengeBean.id.toString())
                        intent.putExtra("ARGS_STRING_ACT_MODE", childItem!!.challengeBean.source.toString())
                        intent.putExtra("ARGS_INT_ELECT_GRADE_TYPE", childItem!!.challengeBean.elect_grade_type)
                        startActivity(intent)
                    }
                }
            }

        })
        communityAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                if (communityAdapter == null || communityAdapter!!.getItem(position) == null) return
                val item = communityAdapter!!.getItem(position) as CommunityItem
                // Only article rows (itemType 3) with a non-empty link open a page; headers, city
                // and contest rows ignore row taps.
                if (item.itemType != 3 || TextUtils.isEmpty(item.linkUrl)) {
                    return
                }
                if (!TextUtils.isEmpty(item.linkUrl)) {

                    val intent = Intent(activity, WebViewActivity::class.java)
                    val strTitle = item!!.title
                    intent.putExtra("title", strTitle)
                    intent.putExtra("mUrl", item!!.linkUrl)
                    startActivity(intent)
                }
            }

        })

    }

    /**
     * Sets up a grouped adapter with sticky headers in place of the normal one; unlike
     * useNormalAdapter, the "more" button here switches on itemType.
     */
    private fun useStickyAdapter() {
        val communityStickyAdapter: CommunityStickyAdapter? =
            CommunityStickyAdapter(activity!!)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = communityStickyAdapter
        communityStickyAdapter!!.setOnItemChildClickListener(object : CommunityStickyAdapter.OnItemChildClickListener {
            override fun onHeaderClick(
                position: Int,
                item: CommunityItem,
                headerView: View
            ) {
                when (headerView.id) {
                    // itemType 0, 1 or 2 is passed as ARGS_INT_TYPE to the "more" list; 3 opens
                    // the photo column page.
                    R.id.stv_item_btn_more -> when (item.itemType) {
                        0, 1, 2 -> {
                            val intent = Intent(activity, CommunityMoreAct::class.java)
                            intent.putExtra("ARGS_INT_TYPE", item.itemType)
                            startActivity(intent)
                        }
                        3 -> {
                            val intent = Intent(activity, PhotoColumnAct::class.java)
                            startActivity(intent)
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun onChildClick(
                position: Int,
                item: CommunityItem,
                childItem: CommunityChildItem,
                childView: View
            ) {
                // Here a type-3 child carries its article as specialBean, unlike the normal
                // adapter, where each article is a row of its own.
                when (item.itemType) {
                    2 -> {
                        val intent = Intent(activity, ContestDetailsAct::class.java)
                        intent.putExtra("ARGS_STRING_CONTEST_ID", childItem.challengeBean.id.toString())
                        intent.putExtra("ARGS_STRING_ACT_MODE", childItem.challengeBean.source.toString())
                        intent.putExtra("ARGS_INT_ELECT_GRADE_TYPE", childItem.challengeBean.elect_grade_type)
                        startActivity(intent)
                    }
                    // Opens the web page only when the child has an article with a non-empty URL.
                    3 -> if (childItem!!.specialBean != null && !TextUtils.isEmpty(
                            childItem!!.specialBean.url
                        )
                    ) {
                        val intent = Intent(activity, WebViewActivity::class.java)
                        intent.putExtra("title", childItem!!.specialBean.title)
                        intent.putExtra("mUrl", childItem!!.specialBean.url)
                        startActivity(intent)
                    }
                    else -> {
                    }
                }
            }

        })
        // Finds the tapped child by position: groupPosition indexes the adapter's group list and
        // childPosition indexes that group's childData, e.g. group 4, child 1 is the second
        // article of the fifth group.
        communityStickyAdapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(
                adapter: GroupedRecyclerViewAdapter?,
                holder: com.zenvorio.gwei.view.sticky.holder.BaseViewHolder?,
                groupPosition: Int,
                childPosition: Int
            ) {
                if (communityStickyAdapter == null) return
                val list: Collection<CommunityItem?>? = communityStickyAdapter.data
                if (list == null || list.isEmpty()) return
                val item: CommunityItem? = communityStickyAdapter.data!!.get(groupPosition)
                // Only article groups (itemType 3) react; taps on children of other groups end
                // here.
                if (item == null || item.itemType != 3) return
                val childList: List<CommunityChildItem?>? = item.childData
                if (childList == null || childList.isEmpty()) return
                val childItem: CommunityChildItem? = childList[childPosition]
                // A child without an article or URL ends the tap before any page opens.
                if (TextUtils.isEmpty(childItem?.specialBean?.url)) return
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("title", childItem?.specialBean?.title)
                intent.putExtra("mUrl", childItem?.specialBean?.url)
                startActivity(intent)
            }

        })

    }
}

/*
 * Shows one scenic spot as a header of text details above a two-column staggered grid of footprint
 * posts, loaded page by page. initView builds the adapter, header, click handlers and load-more
 * hook, and initData then starts two requests: the spot details and the first footprint page. Both
 * requests report to checkNext, which counts completions in requestIndex, latches any failure in
 * hasError, and clears the shared isRequesting flag once request_size completions have been
 * counted. The list loader and the load-more hook skip their work while isRequesting is set. The
 * list loader moves pageIndex forward on load-more and back when a later page fails.
 */
package com.zenvorio.gwei.v2.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.base.BaseFragment
import com.zenvorio.gwei.v2.bean.DestinationSSInfo
import com.zenvorio.gwei.v2.bean.FootprintBean
import com.zenvorio.gwei.view.FoldTextView
import com.zenvorio.gwei.view.upmap.Location
import com.zenvorio.gwei.view.upmap.NativeDialog
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.frag_destination_home.view.*

/**
 * A simple [Fragment] subclass.
 * Use the [DestinationSSFrag.getInstance] factory method to
 * create an instance of this fragment.
 */
class DestinationSSFrag : BaseFragment<BaseActivity>() {
    // Created in initView and used by every callback after that, so initView must run before any
    // request result arrives.
    private var jiWeiGridAdapter: JiWeiGridAdapter? = null
    // One-based page number sent to the footprint list request. Page 1 replaces the list; higher
    // pages are appended.
    private var pageIndex = 1

    // Header views found in initHeaderView and filled by getScenicSpotData. They stay null if no
    // header was inflated, and the safe calls then skip the update.
    private var tv_destination_name: TextView? = null
    private var tv_destination_status_time: TextView? = null
    private var tv_destination_cost: TextView? = null
    private var tv_destination_district: TextView? = null
    private var fold_tv_content: FoldTextView? = null

    // Used when no "scenicSpotId" argument is present. getInstance overwrites it.
    var scenicSpotId: Int = 1
    // Counts finished requests for checkNext. Nothing in this class resets it, so once it reaches
    // request_size, every later completion clears isRequesting immediately.
    var requestIndex: Int = 0

    var destinationSSInfo: DestinationSSInfo? = null

    // Stays true from the first failed request until checkNext reaches the threshold, so several
    // failures in one round produce a single doRequestError call.
    var hasError: Boolean = false;
    // Matches the two requests started in initData.
    var request_size = 2

    override fun getLayoutId(): Int {
        return R.layout.frag_destination_home
    }

    override fun initView() {
        // Reads the argument with the current field as the default, so a missing argument or
        // missing bundle keeps the existing id.
        scenicSpotId = arguments?.getInt("scenicSpotId", scenicSpotId) ?: scenicSpotId
        val screenWidth = ScreenUtils.getScreenWidth()
        // Each grid cell gets half the screen width minus 6dp. For example, a 1080 px screen at
        // density 3 gives 540 − 18 = 522 px.
        val imgWidth = screenWidth / 2 - ConvertUtils.dp2px(6f)
        jiWeiGridAdapter = JiWeiGridAdapter(imgWidth)

        val emptyViewBase = View.inflate(activity, R.layout.empty_view_base, null)
        jiWeiGridAdapter?.emptyView = emptyViewBase

        val headerView = View.inflate(activity, R.layout.header_destination_scenic_spot, null)
        initHeaderView(headerView)
        jiWeiGridAdapter?.addHeaderView(headerView)
        // Lets the header stay visible while the empty view is shown for an empty list.
        jiWeiGridAdapter?.setHeaderAndEmpty(true)


        // Looks up the tapped item and ignores the click when no item exists at that position.
        // Then it dispatches on the child view's id.
        jiWeiGridAdapter?.setOnItemChildClickListener { adapter, view, position ->
            //获取了每一项的信息
            val item = jiWeiGridAdapter?.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.iv_item_avatar, R.id.tv_item_user_name -> {
                    val intent = Intent(context, PersonalOtherActivity::class.java)
                    // The author's member id goes to the profile screen under the "param" key.
                    intent.putExtra("param", item.member.member_id)
                    startActivity(intent)
                }

                R.id.stv_item_praise -> {
                    // The like call only runs when CUtils.checkLogin() returns false. The loading
                    // dialog shown here is hidden at the end of the result callback on every path.
                    if (!CUtils.checkLogin()) {
                        showLoading()
                        val loginToken = UserDataHelper.getInstance().loginToken
                        val footId = item.works.footprint_id.toString()
                        val currLikeCount = item.works.like_count
                        val hasLike = item.works.has_like
                        OperateUtils.operateFootprintLike(
                            loginToken,
                            footId,
                            null,
                            currLikeCount,
                            hasLike,
                            this,
                            object : OperateUtils.OnOperateResult {
                                override fun <T : SimpleResponse<*>?> onResult(
                                    response: T?,
                                    vararg resultState: Int
                                ) {
                                    if (response == null) {
                                        // A null response counts as an error unless the result
                                        // code asks for login.
                                        if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                            doRequestError()
                                        }
                                    } else {
                                        if (response.isSuccess) {
                                            // resultState[0] holds the new like state. 1 means
                                            // liked, and it drives the count change below.
                                            item.works.has_like = resultState[0]
                                            if (view is SuperTextView) {
                                                if (item.works.has_like == 1) {
                                                    item.works.like_count += 1;
                                                    view.setDrawable(R.drawable.icon_home_item_praise_pro);
                                                } else {
                                                    // Unliking lowers the count but never below zero.
                                                    // For example, 0 stays 0, and 1 becomes 0, which
                                                    // then shows an empty label.
                                                    var likeTemp = item.works.like_count - 1
                                                    if (likeTemp < 0) {
                                                        likeTemp = 0
                                                    }
                                                    item.works.like_count = likeTemp
                                                    view.setDrawable(R.drawable.icon_home_item_praise_dis);
                                                }
                                                val like_count = item.works.like_count
                                                if (like_count == 0) {
                                                    view.setText("")
                                                } else {
                                                    view.setText(like_count.toString());
                                                }
                                            } else {
                                                // When the tapped view is not a SuperTextView, the
                                                // whole list is redrawn so the updated like state
                                                // still appears.
                                                jiWeiGridAdapter!!.notifyDataSetChanged()
                                            }
                                        }
                                    }

                                    hideLoadingDialog()
                                }
                            })
                    }
                }
                R.id.iv_item_img -> {
                    JiWeiItemHelper.itemClick(activity!!, item)
                }
            }
        }

        // A tap on the cell itself opens the same item action as the image tap. It is ignored when
        // the position has no item or the fragment is detached.
        jiWeiGridAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                if (jiWeiGridAdapter?.getItem(position) == null) {
                    return@OnItemClickListener
                }

                if (activity != null) {
                    JiWeiItemHelper.itemClick(activity!!, jiWeiGridAdapter?.getItem(position)!!)
                }
            }

        view!!.recycler_view_content.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        view!!.recycler_view_content.adapter = jiWeiGridAdapter
        // Load-more is skipped while a request runs. Otherwise it asks for the next page, and a
        // failed page undoes this increment in getScenicSpotFtList.
        jiWeiGridAdapter?.setOnLoadMoreListener({
            if (isRequesting) {
                return@setOnLoadMoreListener
            }
            pageIndex += 1
            getScenicSpotFtList()
        }, view!!.recycler_view_content)

        view!!.recycler_view_content.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    // Acts only while the fragment's activity is alive and the layout manager is a
                    // LinearLayoutManager. Any exception is printed instead of being thrown out of
                    // the scroll callback.
                    if (activity != null && !activity!!.isFinishing && recyclerView.layoutManager is LinearLayoutManager) {
                        //获取最后一个可见的item position
                        val lastVisibleItemPosition =
                            (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        // When the last visible position is inside the data range and no load is
                        // running, the load-more footer is reset to its complete state.
                        if (lastVisibleItemPosition <= (jiWeiGridAdapter!!.data.size - 1) && !jiWeiGridAdapter!!.isLoading) {
                            jiWeiGridAdapter?.loadMoreComplete()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun initData() {
        // Both requests start together, and checkNext waits for both completions before clearing
        // isRequesting and reporting an error.
        getScenicSpotData()
        getScenicSpotFtList()
    }

    private fun initHeaderView(headerView: View?) {
        if (headerView != null) {
            tv_destination_name = headerView.findViewById(R.id.tv_destination_name)
            tv_destination_status_time = headerView.findViewById(R.id.tv_destination_status_time)
            tv_destination_cost = headerView.findViewById(R.id.tv_destination_cost)
            tv_destination_district = headerView.findViewById(R.id.tv_destination_district)
            fold_tv_content = headerView.findViewById(R.id.fold_tv_content)
            // Navigation needs loaded details with non-empty coordinates. It then opens a dialog
            // from the stored user location to the spot.
            headerView.findViewById<View>(R.id.ll_destination_nav).setOnClickListener(View.OnClickListener {
                val destinationSSInfo = destinationSSInfo ?: return@OnClickListener;

                if (TextUtils.isEmpty(destinationSSInfo.latitude) ||
                        TextUtils.isEmpty(destinationSSInfo.longitude)
                ) {
                    return@OnClickListener
                }

                NativeDialog(
                        activity,
                        Location(
                                SPUtils.getInstance().lat.toDouble(),
                                SPUtils.getInstance().lng.toDouble()
                        ),
                        Location(destinationSSInfo.latitude.toDouble(), destinationSSInfo.longitude.toDouble())

                ).show()
            })
        }
    }

    private fun getScenicSpotData() {
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().destinationPlaceInfo(
                UserDataHelper.getInstance().loginToken,
                scenicSpotId
            ),
            this,
            Consumer<SimpleResponse<DestinationSSInfo>> {
                // A successful response stores the details for the navigation click and fills the
                // header fields.
                if (it.isSuccess) {
                    destinationSSInfo = it.data
                    tv_destination_name?.text = it.data.name
                    tv_destination_status_time?.text = it.data.open_time
                    tv_destination_cost?.text = it.data.charge_msg
                    tv_destination_district?.text = it.data.area_name
                    fold_tv_content?.text = it.data.content
                }
                // An unsuccessful response counts as an error for checkNext.
                checkNext(!it.isSuccess)
            },
            Consumer<Throwable> {
                // A thrown error from the details request counts as a completion but does not set
                // hasError.
                checkNext()
            })
    }

    private fun getScenicSpotFtList() {
        // Sets isRequesting before the call so load-more and refreshFtData skip overlapping list
        // loads until checkNext clears it.
        if (isRequesting) {
            return
        }

        isRequesting = true

        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().destinationSSFtList(
                UserDataHelper.getInstance().loginToken,
                scenicSpotId,
                SPUtils.getInstance().lat,
                SPUtils.getInstance().lng,
                pageIndex
            ),
            this,
            Consumer<SimpleResponse<List<FootprintBean>>> {
                if (it.isSuccess) {
                    val arrayListOf = ArrayList<WorksRecommend>()
                    // Converts each footprint into the adapter's item type. A null or empty list
                    // gives an empty page.
                    if (it.data != null && it.data.isNotEmpty()) {
                        it.data.forEach { b ->
                            arrayListOf.add(CUtils.generateWorksRecommend(b))
                        }
                    }

                    // Page 1 replaces the list. An empty later page ends load-more with the footer
                    // hidden, and a non-empty one is appended.
                    if (pageIndex == 1) {
                        jiWeiGridAdapter?.setNewData(arrayListOf)
                        jiWeiGridAdapter?.loadMoreComplete()
                    } else {
                        if (arrayListOf.isEmpty()) {
                            jiWeiGridAdapter?.loadMoreEnd(true)
                        } else {
                            jiWeiGridAdapter?.addData(arrayListOf)
                            jiWeiGridAdapter?.loadMoreComplete()
                        }
                    }
                } else if (pageIndex > 1) {
                    // Undoes the increment from load-more so the retry asks for the same page. For
                    // example, a failed page 3 sets pageIndex back to 2, and the next load-more
                    // requests 3 again.
                    pageIndex -= 1
                    jiWeiGridAdapter?.loadMoreFail()
                }
                checkNext(!it.isSuccess)
            }
                    , Consumer<Throwable> {
                // Same rollback as for an unsuccessful response, but here the failure is always
                // counted as an error.
                if (pageIndex > 1) {
                    pageIndex -= 1
                    jiWeiGridAdapter?.loadMoreFail()
                }
                checkNext(true)
            })
    }

    /**
     * 外界刷新footprint列表数据
     */
    fun refreshFtData() {
        // Reloads from the first page, replacing the current list once the response arrives; it is
        // dropped if a list load is already running, before pageIndex is reset, so that load's page
        // still appends.
        if (isRequesting) {
            return
        }
        pageIndex = 1
        getScenicSpotFtList()
    }

    // Runs under the fragment's monitor, so completions from both requests update the counters one
    // at a time.
    @Synchronized
    private fun checkNext(error: Boolean = false) {
        //记录请求失败
        if (error && !hasError) {
            hasError = true
        }

        //记录已完成的请求数
        requestIndex += 1
        // Only once request_size completions are counted is the running flag cleared and a latched
        // error reported and reset.
        if (requestIndex >= request_size) {
            isRequesting = false
            if (hasError) {
                hasError = false
                doRequestError()
            }
        }
    }

    companion object {

        fun getInstance(scenicSpotId: Int): DestinationSSFrag {
            val fragment = DestinationSSFrag()
            // The id is also kept in arguments, so a fragment recreated by the system reads it back
            // in initView instead of falling back to the default id of 1.
            fragment.scenicSpotId = scenicSpotId
            fragment.arguments = Bundle().apply { putInt("scenicSpotId", scenicSpotId) }
            return fragment
        }

    }
}

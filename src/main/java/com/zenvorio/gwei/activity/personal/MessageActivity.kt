/*
 * Shows the logged-in user's messages as a paged list with pull-to-refresh and load-more, and
 * opens a screen for whichever message is tapped. Pages are fetched from Api.USER_MESSAGE and
 * appended to mData, and the adapter draws rows from that same list. A tap either opens the
 * message URL in a web view or reads it as an "app:" link whose type picks a screen, a detail
 * request or a share request. pageNo, mData and the load-more footer are kept in step by
 * reloadData and loadData.
 */
package com.zenvorio.gwei.activity.personal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.MainWebViewActivity
import com.zenvorio.gwei.activity.find.CommentCameraActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.square.CommentActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.entity.Message
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.entity.Strategy
import com.zenvorio.gwei.entity.StratrgyAddList
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.dialog.SimpleUrlShareDialog
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.AppManager
import com.zenvabex.common.view.TitleBarLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.reactivex.functions.Consumer
import java.io.Serializable

class MessageActivity: BaseActivity() {

    /**
     * The adapter holds this same list, so loadData only adds to it and notifies; it is never
     * replaced. It is declared nullable, but the code here dereferences it with !! wherever the
     * size matters.
     */
    var mData: ArrayList<Message>? = java.util.ArrayList()
    private var mAdapter: CommonAdapter<Message>? = null
    /**
     * One-based page number sent as "pages". Load-more raises it before each request, and
     * reloadData resets it to 1.
     */
    private var pageNo: Int = 1

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_recycler_view_simple
    }

    /**
     * The adapter must exist before loadData starts, because the response callback calls
     * mAdapter.notifyDataSetChanged().
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarLayout>(R.id.titleBar).setLeftBack {
            this@MessageActivity.finish()
        }
        findViewById<TitleBarLayout>(R.id.titleBar).setTitle("信息中心")
        initRecyclerView()
        loadData()
    }

    private fun initRecyclerView() {
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setLayoutManager(
            LinearLayoutManager(
                this
            )
        )
        findViewById<SwipeRecyclerView>(R.id.recyclerView).useDefaultLoadMore()
        // The first argument says whether the data is empty and the second whether more can load.
        // Passing false, true arms the load-more footer before the first page arrives.
        findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(false, true)
        // Binds each Message to item_personal_message: portrait and pic are loaded as image URLs,
        // and title, content and addtime are set as text.
        mAdapter = object : CommonAdapter<Message>(this, mData, R.layout.item_personal_message) {
            override fun convert(
                position: Int,
                helper: ViewHolder,
                item: Message
            ) {
                helper.setImageByUrl(R.id.user_photo, item.portrait)
                helper.setText(R.id.title, item.title)
                helper.setText(R.id.content, item.content)
                helper.setText(R.id.time, item.addtime)
                helper.setImageByUrl(R.id.cover, item.pic)
            }
        }
        findViewById<SwipeRecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initListener() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { reloadData() }
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setLoadMoreListener {
            // The page number is raised before the request, so loadData asks for the next page.
            // loadData then appends the result to the rows already shown.
            pageNo++
            loadData()
        }

        mAdapter?.setOnItemClickListener(object :
            CommonAdapter.OnItemClickListener {
            override fun onItemClickListener(view: View, position: Int) {
                // Adapter positions index straight into mData, because the adapter is built on
                // that list.
                val message = mData?.get(position)
                // The nullable String equals extension returns false when url_mode or the message
                // is null. Such a tap falls into the app-link branch, where a null url returns at
                // once.
                if (message?.url_mode.equals("1")) {
                    val intent = Intent(applicationContext, MainWebViewActivity::class.java)
                    intent.putExtra("mUrl", message?.url)
                    startActivity(intent)

                } else {
                    // 按 app: 链接类型跳转到对应页面
                    val url = message?.url ?: return
                    // These checks are independent ifs, not else-ifs, so a URL containing more
                    // than one prefix would run every matching branch. A message with a null url
                    // opens nothing.
                    if (url!!.contains("app:footprint_detail/")) {
                        // The id is everything after the first "/". For "app:footprint_detail/42"
                        // the slash is at index 20, so the id is "42". Any later slashes stay part
                        // of the id.
                        val footstepId: String = url.substring(url.indexOf("/")+1)
                        goToNext(FootStepDetailSecondActivity::class.java, footstepId)
                        AnalyticsUtils.getInstance().logEvent2FootprintDetails("信息中心")
                    }
                    if (url!!.contains("app:jiwei_detail/")) {
                        val footstepId: String = url.substring(url.indexOf("/")+1)
                        // The URL id is used only to fetch the Square record. The detail screen
                        // gets jiwei_log_id from the response, so no screen opens when the request
                        // fails; only the failure text is shown.
                        Kalle.get(Api.JI_WEI_DETAIL)
                            .param("jiwei_log_id", footstepId)
                            .perform(object : SimpleCallback<Square>() {
                                override fun onResponse(response: SimpleResponse<Square, String>) {
                                    if (response.isSucceed) {
                                        val itemList = response.succeed()
                                        // This local function is called right after it is
                                        // declared. Starting the activity and logging the
                                        // analytics event therefore always happen together.
                                        fun startGWeiDetailActivity() {
                                            val intent =
                                                Intent(this@MessageActivity, GWeiDetailsActivity::class.java)
                                            intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", itemList.jiwei_log_id)
                                            startActivity(intent)
                                            AnalyticsUtils.getInstance().logEvent2JiWeiDetail("信息中心")
                                        }

                                        startGWeiDetailActivity()
                                    } else {
                                        toast(response.failed())
                                    }
                                }
                            })
                    }
                    if (url!!.contains("app:strategy_detail/")) {
                        val footstepId: String = url.substring(url.indexOf("/")+1)
                        // The strategy is looked up by strategy_sn. Its title and url are then
                        // handed to the web view under the same "mUrl" key that the url_mode "1"
                        // branch uses.
                        Kalle.get(Api.NEAR_STRATEGY_LIST)
                            .param("strategy_sn", footstepId)
                            .perform(object : SimpleCallback<StratrgyAddList>() {
                                override fun onResponse(response: SimpleResponse<StratrgyAddList, String>) {
                                    if (response.isSucceed) {
                                        val list = response.succeed()
                                        var strategy: Strategy? = list.strategy
                                        // A successful response can still lack a strategy. In that
                                        // case a toast is shown and nothing opens.
                                        if (strategy == null) {
                                            toast("攻略信息为空")
                                            return
                                        }
                                        val intent =
                                            Intent(applicationContext, MainWebViewActivity::class.java)
                                        intent.putExtra("title", strategy.strategy_title)
                                        intent.putExtra("mUrl", strategy.url)
                                        startActivity(intent)
                                    } else {
                                        toast(response.failed())
                                    }
                                }
                            })
                    }
                    if (url!!.contains("app:member_detail/")) {
                        val memberId: String = url.substring(url.indexOf("/")+1)
                        // Integer.parseInt throws NumberFormatException when the id is not a plain
                        // integer, and nothing here catches it. If the id matches the logged-in
                        // member, MainActivity is finished and started again with index 3. Any
                        // other id opens PersonalOtherActivity with the parsed id.
                        if (Integer.parseInt(memberId) == UserDataHelper.getInstance().memberId) {
                            AppManager.getAppManager().finishActivity(MainActivity::class.java)
                            val intent = Intent(applicationContext, MainActivity::class.java)
                            intent.putExtra("index", 3)
                            startActivity(intent)
                        } else {
                            goToNext(PersonalOtherActivity::class.java, Integer.parseInt(memberId))
                        }
                    }

                    if (url!!.contains("app:jiwei_map/")) {
                        // 吉位地图界面
                        val jiWeiId = url.substring(url.indexOf("/") + 1)
                        val intent = Intent(this@MessageActivity, CommonMapActivity::class.java)
                        // The config is built here, and the parsed id is set on it as jiWeiId
                        // before it is passed on.
                        val config = CommonMapFragment.CommonMapConfig(0)
                        config.jiWeiId = Integer.parseInt(jiWeiId)
                        // The cast selects the Serializable overload of putExtra.
                        // CommonMapActivity then reads the config back under
                        // "ARGS_COMMON_MAP_CONFIG".
                        intent.putExtra("ARGS_COMMON_MAP_CONFIG", config as Serializable)
                        startActivity(intent)
                        AnalyticsUtils.getInstance().logEvent2Map("消息模块")
                    }
                    if (url!!.contains("app:jiwei_comment_list/")) {
                        val jiwei_id = url.substring(url.indexOf("/") + 1)
                        // The id stays a string and is passed as "jiwei_log_id", the extra
                        // CommentCameraActivity reads.
                        val intent = Intent(applicationContext, CommentCameraActivity::class.java)
                        intent.putExtra("jiwei_log_id", jiwei_id)
                        startActivity(intent)
                    }
                    if (url!!.contains("app:footprint_comment_list/")) {
                        val footId = url.substring(url.indexOf("/") + 1)
                        // The footprint id is passed unparsed as "footprint_id".
                        val intent = Intent(applicationContext, CommentActivity::class.java)
                        intent.putExtra("footprint_id", footId)
                        startActivity(intent)
                    }
                    if (url!!.contains("app:footprint_share/")) {
                        // 足迹分享
                        val jiWeiId = url.substring(url.indexOf("/") + 1)
                        // The loading indicator is shown before the poster request. The success
                        // handler and the error handler both hide it, so it is dismissed on every
                        // outcome.
                        showLoading()
                        // RxJavaHelper.autoDispose gets the footprint poster request, this
                        // activity and two handlers. The first handler takes the response and the
                        // second takes a throwable.
                        RxJavaHelper.autoDispose(
                            RetrofitUtils.getDefServer().footprintPoster(
                                UserDataHelper.getInstance().loginToken, jiWeiId
                            ),
                            this@MessageActivity,
                            Consumer { apiResponse ->
                                if (apiResponse.isSuccess) {
                                    // On success the poster data from the response goes straight
                                    // into the share dialog. On failure only "分享失败" is shown.
                                    SimpleUrlShareDialog(
                                        this@MessageActivity,
                                        apiResponse.data,
                                        "",
                                        true
                                    ).show()
                                } else { toast("分享失败") }
                                // This runs after either the dialog or the toast, so the loading
                                // indicator is hidden on both success paths.
                                hideLoading()
                            },
                            Consumer { throwable ->
                                hideLoading()
                                // On an error the throwable's message is shown. This handler does
                                // not show the share-failure text.
                                toast(throwable.message)
                            }
                        )
                    }
                    if (url!!.contains("app:jiwei_share/")) {
                        // 吉位分享
                        val jiWeiId = url.substring(url.indexOf("/") + 1)
                        showLoading()
                        // Unlike footprint_share, this request takes the id as an Int.
                        // Integer.parseInt therefore runs before the request and throws on a
                        // non-numeric id.
                        RxJavaHelper.autoDispose(
                            RetrofitUtils.getDefServer().jiWeiLogsPoster(
                                UserDataHelper.getInstance().loginToken, Integer.parseInt(jiWeiId)
                            ),
                            this@MessageActivity,
                            Consumer { ApiResponse ->
                                if (ApiResponse.isSuccess) {
                                    // The share event is logged only on success, and before the
                                    // dialog opens.
                                    AnalyticsUtils.getInstance().logEventShare("通知页")
                                    SimpleUrlShareDialog(
                                        this@MessageActivity,
                                        ApiResponse.data,
                                        "",
                                        true
                                    ).show()
                                } else { toast("分享失败") }
                                hideLoading()
                            },
                            Consumer { throwable ->
                                hideLoading()
                                toast(throwable.message)
                            })
                    }
                    if (url!!.contains("app:strategy_share/")) {
                        // 攻略分享
                        val strategyId = url.substring(url.indexOf("/") + 1)
                        showLoading()
                        RxJavaHelper.autoDispose(
                            RetrofitUtils.getDefServer().getShareInfoStrategy(strategyId),
                            this@MessageActivity,
                            Consumer { apiResponse ->
                                if (apiResponse.isSuccess){
                                    // The strategy share takes the url out of the response data,
                                    // which the !! asserts is present. It passes false as the last
                                    // argument, where the two poster shares pass true.
                                    SimpleUrlShareDialog(this@MessageActivity,apiResponse.data!!.url,"",false).show()
                                }else{
                                    toast("分享失败")
                                }
                                hideLoading()
                            },
                            Consumer { throwable -> hideLoading()
                                toast(throwable.message)})

                    }
                }

            }
        })

    }

    /**
     * The steps run in a fixed order. The refresh spinner stops, the rows are cleared and redrawn
     * so old items vanish, the footer is re-armed, and page 1 is requested. Without the clear,
     * page 1 would be appended after the old rows.
     */
    private fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setRefreshing(false)
        mData?.clear()
        mAdapter?.notifyDataSetChanged()
        findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(false, true)
        pageNo = 1
        loadData()
    }

    /**
     * Asks for page pageNo with the login token and appends the result to mData. The empty view is
     * hidden first so that a previous empty state does not linger while the request is in flight.
     */
    private fun loadData() {
        findViewById<RelativeLayout>(R.id.emptyView).setVisibility(View.GONE)
        showLoading()
        Kalle.get(Api.USER_MESSAGE)
            .param("pages", pageNo)
            .param("login_token", UserDataHelper.getInstance().loginToken)
            .perform(object : SimpleCallback<List<Message>>() {
                override fun onResponse(response: SimpleResponse<List<Message>, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        val itemList = response.succeed()
                        // A null or empty page ends paging. For example, if page 3 comes back
                        // empty after two full pages, the rows stay, the empty view stays hidden,
                        // and load-more is switched off.
                        if (itemList == null || itemList.isEmpty()) {
                            // The empty view appears only when nothing has loaded at all, such as
                            // an empty first page.
                            if (mData!!.isEmpty()) {
                                findViewById<RelativeLayout>(R.id.emptyView).setVisibility(View.VISIBLE)
                            }
                            findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(
                                true,
                                false
                            )
                            return
                        }
                        // A non-empty page leaves load-more enabled, so another page is tried on
                        // the next scroll.
                        findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(
                            false,
                            true
                        )
                        // New items are appended after the existing ones. notifyDataSetChanged
                        // then redraws the whole list.
                        mData!!.addAll(itemList)
                        mAdapter?.notifyDataSetChanged()
                        if (mData!!.isEmpty()) {
                            findViewById<RelativeLayout>(R.id.emptyView).setVisibility(View.VISIBLE)
                            findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(
                                true,
                                false
                            )
                        }
                    } else {
                        // On failure load-more is disabled and the server's failure text is shown.
                        // The empty view appears only when no rows have loaded.
                        if (mData!!.size == 0) {
                            findViewById<RelativeLayout>(R.id.emptyView).setVisibility(View.VISIBLE)
                        }
                        findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(
                            true,
                            false
                        )
                        toast(response.failed())
                    }
                }
            })
    }
}

/*
 * Shows the detail screen for one record whose int id arrives in the intent, and keeps the screen
 * in step with server data and with changes made on other screens. initView wires the toolbar, the
 * buttons and a single RecyclerView, seeds four section rows through resetNav, then calls
 * getJiWeiDetails and getJiWeiAskList. The nested GWeiDetailAdapter does not copy the data: each
 * time a row is bound it reads jiWeiDetail, askList and weatherInfoList back from the activity, so
 * any change to those fields must be followed by a notify call. The same three calls (resetNav,
 * getJiWeiDetails, getJiWeiAskList) reload the screen after matching EventBus messages, after
 * onRestart when hasUpdate is set, and after child screens return a result.
 */
package com.zenvorio.gwei.activity.gwei

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.JZUtils

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.ImageShowerActivity
import com.zenvorio.gwei.activity.MyBaseActivity
import com.zenvorio.gwei.activity.TagFootprintListActivity
import com.zenvorio.gwei.activity.mall.OrderConfirmActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.activity.personal.camera.CameraEditActivity
import com.zenvorio.gwei.common.SimpleTextWatcher
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.ShareMenuDialog
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.FootstepSuccess
import com.zenvorio.gwei.entity.GWeiDetailMultiEntity
import com.zenvorio.gwei.entity.GWeiFootprint
import com.zenvorio.gwei.entity.GWeiQuestionSection
import com.zenvorio.gwei.entity.JiWeiDetail
import com.zenvorio.gwei.entity.SimpleGWeiScoreDetail
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UpdateScore
import com.zenvorio.gwei.entity.WeatherInfo
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.view.ItemFlagView
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.google.android.material.appbar.AppBarLayout

import io.reactivex.functions.Consumer

import kotlin.math.abs

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import org.greenrobot.eventbus.Subscribe

/**
 * 机位详情页
 */
class GWeiDetailsActivity : MyBaseActivity() {
    /**
     * Intent extra keys and request codes for this screen. Each request code picks a branch in
     * onActivityResult, so a new child screen needs its own distinct value there.
     */
    companion object {
        const val INTENT_ARGS_JI_WEI_LOG_ID = "INTENT_ARGS_JI_WEI_LOG_ID"
        const val INTENT_ARGS_TO_WEATHER = "INTENT_ARGS_TO_WEATHER"
        const val REQUEST_CODE_PUT_QUESTION = 0
        const val REQUEST_CODE_HAS_BEEN = 1
        const val REQUEST_CODE_EDIT_DETAIL = 2
        const val REQUEST_CODE_UNLOCK_JIWEI = 3
        const val REQUEST_CODE_FOOTPRINT_LIST = 4
    }

    var toWeather = false
    /**
     * -1 is both the default passed to getIntExtra and the invalid marker. onActivityResult
     * replaces it when a newly created footstep returns a different id, and the next reload then
     * uses the new id.
     */
    var jiWeiLogId = -1
    /**
     * Set when the EventBus delivers a FootprintOperateMsg. The reload is deferred until
     * onRestart, so changes made on another screen appear when the user comes back.
     */
    var hasUpdate = false
    /**
     * The adapter hides the weather section while this list is empty. WeatherAdapter receives this
     * same list object when it is created, so the list should be changed in place and not
     * replaced.
     */
    val weatherInfoList = ArrayList<WeatherInfo>()
    var weatherInfoResultBean: JiWeiDetail.WeatherInfoBean.ResultsBean? = null
    var jiWeiDetail: JiWeiDetail? = null
    /**
     * Replaced whenever getJiWeiAskList succeeds. Section type 0 shows at most its first three
     * entries.
     */
    var askList: List<GWeiQuestionSection>? = null
    var random_minute = 0

    /**
     * Sent as the page number for the question request. Nothing in this class changes it, so every
     * call asks for page 1.
     */
    private var pageIndex = 1
    private var tvWeatherTips: TextView? = null
    /**
     * Collapse threshold in pixels for the app bar listener. For example, 220dp is 660px on a 3x
     * screen, so the toolbar stays translucent until the offset passes -660.
     */
    private val gweiImgHeight = ResourceUtil.dip2Px(220)

    @JvmField val TAG: String = "GWeiDetailsActivity"
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Backing list handed to GWeiDetailAdapter. resetNav clears it and adds the four section rows
     * again.
     */
    private val detailList = arrayListOf<GWeiDetailMultiEntity>()
    var contentAdapter: GWeiDetailAdapter? = null
    private var recommendItemIndex = 1
    private var commentItemIndex = 2
    private var footprintItemIndex = 3
    private var strategyItemIndex = 0

    val screenWidth = ScreenUtils.getScreenWidth()
    /**
     * While true, both scroll callbacks skip the indicator update. onScrollStateChanged sets it
     * back to false once scrolling becomes idle.
     */
    var isTouchChange = false
    var lastIndicatorIndex = 0
    /**
     * Offset into recommend_list that doChangeRecommend moves forward two at a time and sets back
     * to 0 once it passes the list size.
     */
    var recommendChangIndex = 0

    override fun initView(savedInstanceState: Bundle?) {
        // The id check runs before any view setup. If it fails, the method shows an error toast,
        // finishes and returns, so no listener is attached, no request is sent and EventBus
        // registration never happens.
        jiWeiLogId = intent.getIntExtra(INTENT_ARGS_JI_WEI_LOG_ID, -1)
        if (jiWeiLogId == -1) {
            toast("机位ID获取错误！")
            finish()
            return
        }
        toWeather = intent.getBooleanExtra(INTENT_ARGS_TO_WEATHER, false)
        findViewById<LinearLayout>(R.id.layout_snatch).visibility = View.GONE
        // 当前设备状态栏高度
        val statusBarHeight = BarUtils.getStatusBarHeight()
        // 透明状态栏
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        // 调高toolbar
        findViewById<Toolbar>(R.id.rl_toolbar).setPadding(0, statusBarHeight, 0, 0)
        // 布局参数
        val layoutParams =
            findViewById<Toolbar>(R.id.rl_toolbar).layoutParams as FrameLayout.LayoutParams
        // The toolbar gets top padding equal to the status bar height, so its height grows by the
        // same amount. Without this the padding would eat into the toolbar's own content area.
        layoutParams.height = layoutParams.height + statusBarHeight
        // 布局参数修改完成
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.rl_toolbar).layoutParams =
            layoutParams
        // 根据折叠偏移切换标题栏样式
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            LogUtils.i(TAG, "p1:" + verticalOffset)
            // Worked example with gweiImgHeight 660: an offset of -330 gives fraction 0.5, so
            // changeAlpha returns white with alpha 127 (255 * 0.5 = 127.5, truncated). An offset
            // of -700 takes the else branch instead.
            if (verticalOffset >= -gweiImgHeight) {
                // 未完全折叠时 标题栏背景随偏移渐变
                findViewById<ImageView>(R.id.iv_toolbar_back).setImageResource(R.drawable.svg_back_white)
                // The right-hand icon reflects permission. Owners (is_owner == 1) and users whose
                // cmlUser.isSuperAuth is true get the "more" icon, and everyone else gets the
                // share icon. This same three-way choice appears again in the collapsed branch and
                // in changeAlpha.
                if (jiWeiDetail?.is_owner == 1) {
                    findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_more_white)
                } else {
                    val cmlUser = UserDataHelper.getInstance().cmlUser
                    if (!cmlUser.isSuperAuth) {
                        findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_share_white)
                    } else {
                        findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_more_white)
                    }
                }
                // Passing false asks for light status bar icons, which stay readable over the
                // image while the toolbar is mostly transparent.
                BarUtils.setStatusBarLightMode(this, false)
                findViewById<TextView>(R.id.tv_min_user_name).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_min_user_avatar).visibility = View.INVISIBLE
                // changeAlpha runs after the white icons have been set just above it. Once alpha
                // goes over 155, changeAlpha replaces them with the dark icons again, so the icon
                // colour switches partway through the fade.
                findViewById<Toolbar>(R.id.rl_toolbar).setBackgroundColor(
                    changeAlpha(
                        Color.WHITE,
                        abs(verticalOffset.toFloat() * 1f) / gweiImgHeight
                    )
                )
            } else {
                // Fully collapsed: the background is opaque white, so dark icons and dark status
                // bar text (light mode true) are used, and the small avatar and name become
                // visible.
                findViewById<Toolbar>(R.id.rl_toolbar).setBackgroundColor(Color.WHITE)
                findViewById<ImageView>(R.id.iv_toolbar_back).setImageResource(R.drawable.svg_back)
                if (jiWeiDetail?.is_owner == 1) {
                    findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_more)
                } else {
                    val cmlUser = UserDataHelper.getInstance().cmlUser
                    if (!cmlUser.isSuperAuth) {
                        findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_share)
                    } else {
                        findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_more)
                    }
                }
                BarUtils.setStatusBarLightMode(this@GWeiDetailsActivity, true)
                findViewById<TextView>(R.id.tv_min_user_name).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_min_user_avatar).visibility = View.VISIBLE
            }
        })
        findViewById<SuperTextView>(R.id.stv_operate_follow)
            .setOnClickListener(OperateFollowClickListener(this))
        findViewById<ImageView>(R.id.iv_min_user_avatar).setOnClickListener {
            toGWeiMasterActivity()
        }
        findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
            toGWeiMasterActivity()
        }
        // Opens the score breakdown with the six grade fields, the star value and the comment
        // count copied from the loaded detail. The tap does nothing until the first detail
        // response has set jiWeiDetail.
        findViewById<TextView>(R.id.tv_rating_bar_score).setOnClickListener {
            if (jiWeiDetail != null) {
                GWeiScoreDetailActivity.launch(
                    this,
                    SimpleGWeiScoreDetail(
                        jiWeiDetail!!.grade1,
                        jiWeiDetail!!.grade2,
                        jiWeiDetail!!.grade3,
                        jiWeiDetail!!.grade4,
                        jiWeiDetail!!.grade5,
                        jiWeiDetail!!.grade6,
                        jiWeiDetail!!.star,
                        jiWeiDetail!!.comment_count
                    ),
                    jiWeiDetail!!.jiwei_log_id,
                    jiWeiDetail!!.jiwei_name
                )
            }
        }
        // The record screen title is jiwei_log_no with a fixed suffix appended. The id, address
        // and coordinates are passed unchanged.
        findViewById<SuperTextView>(R.id.stv_ji_wei_record).setOnClickListener {
            if (jiWeiDetail != null) {
                JiWeiRecordAct.launch(
                    this,
                    jiWeiDetail!!.jiwei_log_no + "档案",
                    jiWeiDetail!!.jiwei_log_id,
                    jiWeiDetail!!.address,
                    jiWeiDetail!!.longitude,
                    jiWeiDetail!!.latitude
                )
            }
        }
        // The adapter holds a reference to this activity so it can read the current detail,
        // question and weather fields at bind time.
        contentAdapter = GWeiDetailAdapter(detailList, this)
        linearLayoutManager = LinearLayoutManager(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_content)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = contentAdapter
        // The empty view is shown only while the adapter data is empty. resetNav adds four rows
        // right away, so it is visible only between setNewData(null) and those addData calls.
        contentAdapter?.emptyView =
            View.inflate(this, R.layout.empty_view_gwei_detail, null)
        findViewById<RecyclerView>(R.id.recycler_view_content).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (recyclerView.layoutManager is LinearLayoutManager) {
                    val liner = recyclerView.layoutManager as LinearLayoutManager
                    val findLastVisibleItemPosition = liner.findLastVisibleItemPosition()
                    // When the last visible position lies inside the data and the adapter is not
                    // in a loading state, loadMoreComplete is called. A null adapter here would
                    // throw, because the elvis branches turn null into a NullPointerException.
                    if (findLastVisibleItemPosition <= (contentAdapter?.data?.size
                            ?: throw NullPointerException("null should not be possible here")) - 1 &&
                        !(contentAdapter?.isLoading
                            ?: throw NullPointerException("null should not be possible here"))
                    ) {
                        contentAdapter?.loadMoreComplete()
                    }

                    // The first visible position is capped at 3 before it is passed on. For
                    // example, position 1 passes 1 and position 7 passes 3, so four indicator
                    // slots cover the whole list.
                    if (!isTouchChange) {
                        val findFirstVisibleItemPosition = liner.findFirstVisibleItemPosition()
                        if (findFirstVisibleItemPosition < 3) {
                            setIndicator(findFirstVisibleItemPosition)
                        } else {
                            setIndicator(3)
                        }
                    }
                }
                // The touch-driven flag is cleared only when scrolling stops, so a programmatic
                // scroll keeps the indicator unchanged until it settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isTouchChange = false
                }
            }

            // Runs on every scroll frame with the same mapping as above: positions 0 to 2 are
            // passed through and anything later becomes 3. The safe cast lets it skip layout
            // managers that are not linear.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                LogUtils.i(TAG, "onScrolled:$dy")
                val linearLayoutManager = recyclerView.layoutManager as? LinearLayoutManager
                if (linearLayoutManager != null && !isTouchChange) {
                    val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                    if (firstVisibleItem < 3) {
                        setIndicator(firstVisibleItem)
                    } else {
                        setIndicator(3)
                    }
                }
            }
        })

        // 顶部返回按钮
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            finish()
        }
        // 列表子控件点击
        contentAdapter?.onItemChildClickListener = ChildItemClickListener(this)
        // Seeds the section rows before any response arrives, so the section layouts are shown at
        // once and each later notify has a row to refresh.
        resetNav()

        // 大图点击
        findViewById<ImageView>(R.id.iv_gwei_img).setOnClickListener {
            if (jiWeiDetail != null) {
                val intent = Intent(this@GWeiDetailsActivity, ImageShowerActivity::class.java)
                intent.putExtra("ARGS_IMAGE_URL", jiWeiDetail?.jiwei_images_o)
                val showDownload = jiWeiDetail?.is_owner == 1 || UserDataHelper.getInstance().cmlUser.isSuperAuth
                intent.putExtra("ARGS_BOOLEAN_SHOW_DOWNLOAD", showDownload)
                startActivity(intent)
            }
        }
        // 分享按钮
        findViewById<ImageView>(R.id.iv_toolbar_share).setOnClickListener { doMenu() }
        // CUtils.checkLogin returning true ends the click early. After that, owners go to the edit
        // screen and everyone else goes to the comment screen, whose RESULT_OK under
        // REQUEST_CODE_HAS_BEEN reloads the page.
        findViewById<SuperTextView>(R.id.stv_bottom_ka).setOnClickListener {
            if (CUtils.checkLogin(this, true, true)) return@setOnClickListener
            jiWeiDetail?.let {
                if (it.is_owner == 1) {
                    doEdit()
                } else {
                    Intent(this@GWeiDetailsActivity, GWeiHasBeenCommentActivity::class.java).run {
                        putExtra("ARGS_JI_WEI_LOG_ID", jiWeiLogId)
                        startActivityForResult(this, REQUEST_CODE_HAS_BEEN)
                    }
                }
            }

        }
        findViewById<SuperTextView>(R.id.stv_bottom_collect)
            .setOnClickListener(CollectClickListener(this))
        // The unlock flow is chosen only when all four hold: for_sale is 1, is_lock is 1, the user
        // is not the owner (a null is_owner counts as 0) and the user lacks super auth. For
        // example, an owner viewing a locked item that is for sale goes straight to the map.
        findViewById<SuperTextView>(R.id.stv_bottom_location).setOnClickListener {
            if (CUtils.checkLogin(this, true, true)) return@setOnClickListener
            if (jiWeiDetail != null) {
                if (jiWeiDetail?.for_sale == 1 && jiWeiDetail?.is_lock == 1 && (jiWeiDetail?.is_owner ?: 0) != 1 && !UserDataHelper.getInstance().cmlUser.isSuperAuth) {
                    toUnlock()
                } else {
                    toMap()
                }
            }
        }
        // The location label in the header uses the same login check and the same lock rule as the
        // bottom location button.
        findViewById<SuperTextView>(R.id.stv_jiwei_location).setOnClickListener {
            if (CUtils.checkLogin(this, true, true)) return@setOnClickListener
            if (jiWeiDetail != null) {
                if (jiWeiDetail?.for_sale == 1 && jiWeiDetail?.is_lock == 1 && (jiWeiDetail?.is_owner ?: 0) != 1 && !UserDataHelper.getInstance().cmlUser.isSuperAuth) {
                    toUnlock()
                } else {
                    toMap()
                }
            }
        }
        // Opens the owner's profile only when the owner is not anonymous (nameless != 1) and is
        // not the logged-in member, so tapping your own number does nothing.
        findViewById<SuperTextView>(R.id.stv_jiwei_no).setOnClickListener {
            jiWeiDetail?.member?.let {
                if (jiWeiDetail?.nameless != 1 && it.member_id != UserDataHelper.getInstance().memberId) {
                    Intent(this@GWeiDetailsActivity, PersonalOtherActivity::class.java).run {
                        putExtra("param", it.member_id)
                        startActivity(this)
                    }
                }
            }
        }

        // Passes the detail's address and coordinates to the footstep creation screen under the
        // snatch flag. This layout was set to GONE earlier in initView, so the listener fires only
        // if something makes the layout visible again.
        findViewById<LinearLayout>(R.id.layout_snatch).setOnClickListener {
            if (CUtils.checkLogin(this, true, true)) return@setOnClickListener

            if (jiWeiDetail != null) {
                val intent = Intent(this@GWeiDetailsActivity, FootStepAddActivity::class.java)
                intent.putExtra("FROM_JI_WEI_SNATCH", true)
                intent.putExtra("ARGS_SNATCH_ADDRESS", jiWeiDetail?.address)
                intent.putExtra("ARGS_SNATCH_LAT", jiWeiDetail?.latitude)
                intent.putExtra("ARGS_SNATCH_LNG", jiWeiDetail?.longitude)
                startActivity(intent)
            }

        }

        // The two requests run independently with no order between them. Each one refreshes the
        // adapter on its own when its response arrives.
        getJiWeiDetails()
        getJiWeiAskList()

        // Registration happens only after the id check has passed. onDestroy unregisters, so
        // events stop when the activity is destroyed.
        EventBusUtil.register(this)
    }

    /**
     * A null item is ignored. Otherwise the loading indicator is shown and the collect toggle is
     * handed to OperateUtils together with the footprint's current collect state, video flag and
     * images. FootprintCollectResult receives the outcome.
     */
    private fun doFootprintCollect(item: WorksRecommend.WorksBean?, view: View) {
        if (item != null) {
            showLoading()
            OperateUtils.operateCollectFootprint(
                UserDataHelper.getInstance().loginToken,
                item.footprint_id,
                item.has_collect,
                item.is_video,
                item.images,
                this,
                FootprintCollectResult(item, this, item, view)
            )
        }
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        val any: Any? = bean.getObject()
        // Key 10008 carries an Int id. The page reloads only when a detail is loaded and the id
        // matches its jiwei_log_id. A payload of another type fails the cast and is printed, not
        // thrown.
        if (bean.key == 10008) {
            if (jiWeiDetail != null) {
                try {
                    val jiweiId = bean.getObject() as Int
                    if (jiweiId == jiWeiDetail!!.jiwei_log_id) {
                        resetNav()
                        getJiWeiDetails()
                        getJiWeiAskList()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (bean.key == 10009) {
            if (jiWeiDetail != null) {
                try {
                    val jiweiId = bean.getObject() as Int
                    if (jiweiId == jiWeiDetail!!.jiwei_log_id) {
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (bean.key == 10001) {
            if (bean.getObject() is UpdateScore) {
                val updateScore = bean.getObject() as UpdateScore
                val worksBeans = contentAdapter?.childAdapter?.data
                if (worksBeans == null || worksBeans.isEmpty()) return
                for (recommend in worksBeans) {
                    if (recommend.works.footprint_id != updateScore.footprintId) continue
                    if (recommend.works.my_score == updateScore.myScore.toString()
                        && recommend.works.score == updateScore.score.toString()
                        && recommend.works.score_record_count == updateScore.scoreRecordCount.toString()

                    ) return
                    recommend.works.my_score = updateScore.myScore.toString()
                    recommend.works.score = updateScore.score.toString()
                    recommend.works.score_record_count = updateScore.scoreRecordCount.toString()
                    contentAdapter?.childAdapter?.notifyDataSetChanged()
                    return
                }
            }
        } else {
            // Any other key whose payload is a FootprintOperateMsg only marks the page as stale.
            // onRestart then does the reload.
            if (any is FootprintOperateMsg) {
                hasUpdate = true
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // The reload runs only when a FootprintOperateMsg arrived since creation. Nothing in this
        // class sets hasUpdate back to false after the reload.
        if (hasUpdate) {
            resetNav()
            getJiWeiDetails()
            getJiWeiAskList()
        }
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    /**
     * Starts the purchase screen in goods-off mode with the detail's id. Its RESULT_OK under
     * REQUEST_CODE_UNLOCK_JIWEI triggers a full reload in onActivityResult.
     */
    private fun toUnlock() {
        jiWeiDetail?.let { jweiDetail ->
            val intent = Intent(
                this,
                OrderConfirmActivity::class.java
            )
            intent.putExtra("ARGS_INT_JI_WEI_ID", jweiDetail.jiwei_log_id)
            intent.putExtra("ARGS_MODE_IS_GOODS", false)
            startActivityForResult(intent, REQUEST_CODE_UNLOCK_JIWEI)
        }
    }

    /**
     * Both branches open the map centred on the detail's coordinates. For a locked item that is
     * for sale, the config type is 7 and carries the detail's jiwei_log_id. Otherwise the type is
     * 0 and carries jiWeiLogId, the id this screen was opened with or later switched to.
     */
    fun toMap() {
        jiWeiDetail?.let { detail ->
            if (detail.for_sale == 1 && detail.is_lock == 1) {
                val intent = Intent(this, CommonMapActivity::class.java)
                val config = CommonMapFragment.CommonMapConfig(7)
                config.jiWeiId = detail.jiwei_log_id
                config.defLatitude = detail.latitude.toDouble()
                config.defLongitude = detail.longitude.toDouble()
                intent.putExtra("ARGS_COMMON_MAP_CONFIG", config)
                startActivity(intent)
                AnalyticsUtils.getInstance().logEvent2Map("机位详情页")
            } else {
                val intent = Intent(this, CommonMapActivity::class.java)
                val config = CommonMapFragment.CommonMapConfig(0)
                config.jiWeiId = jiWeiLogId
                config.defLatitude = detail.latitude.toDouble()
                config.defLongitude = detail.longitude.toDouble()
                intent.putExtra("ARGS_COMMON_MAP_CONFIG", config)
                startActivity(intent)
                AnalyticsUtils.getInstance().logEvent2Map("机位详情页")
            }
        }
    }

    /**
     * Opens the owner's profile through goToNext with member_id. Nothing happens while the detail
     * is missing, has no member, or has nameless == 1.
     */
    private fun toGWeiMasterActivity() {
        jiWeiDetail?.member?.let {
            if (jiWeiDetail?.nameless != 1) {
                goToNext(PersonalOtherActivity::class.java, it.member_id)
            }
        }
    }

    /**
     * Builds a WorksRecommend with record_type 20 that describes this detail, so the shared menu
     * dialog can work on it like other records. The full-size image is passed as jiwei_images. A
     * null id, member_id or hot_footprint_id throws NullPointerException even though the detail
     * itself was checked for null.
     */
    private fun doMenu() {
        if (jiWeiDetail == null) return
        val recommend = WorksRecommend().apply {
            record_type = 20
            record_id = jiWeiDetail?.jiwei_log_id ?: throw NullPointerException()
            user_id = jiWeiDetail?.member_id ?: throw NullPointerException()
            latitude = jiWeiDetail?.latitude
            longitude = jiWeiDetail?.longitude
            works = WorksRecommend.WorksBean().apply {
                hot_footprint_id = jiWeiDetail?.hot_footprint_id ?: throw NullPointerException()
                jiwei_name = jiWeiDetail?.jiwei_name
                jiwei_images = jiWeiDetail?.jiwei_images_o
                jiwei_log_id = jiWeiDetail?.jiwei_log_id ?: throw NullPointerException()
                jiwei_log_no = jiWeiDetail?.jiwei_log_no
                address = jiWeiDetail?.address
                latitude = jiWeiDetail?.latitude
                longitude = jiWeiDetail?.longitude
            }
            member = jiWeiDetail?.member
            nameless = jiWeiDetail?.nameless ?: 0
        }
        // The third argument gives owners and super-auth users the extended menu, matching the
        // "more" toolbar icon.
        ShareMenuDialog(
            this,
            recommend,
            jiWeiDetail?.is_owner == 1 || UserDataHelper.getInstance().cmlUser.isSuperAuth
        ).setIsJiWeiDetail(true).show()
    }

    /**
     * Starts the edit screen for this record and its hot footprint. The intent is built with the
     * application context, but startActivityForResult is called on the activity, so the RESULT_OK
     * under REQUEST_CODE_EDIT_DETAIL still comes back here.
     */
    fun doEdit() {
        if (jiWeiDetail == null) return
        val intent = Intent(
            applicationContext,
            CameraEditActivity::class.java
        )
        intent.putExtra("jiwei_log_id", jiWeiLogId)
        intent.putExtra("hot_footprint_id", jiWeiDetail!!.hot_footprint_id)
        startActivityForResult(intent, REQUEST_CODE_EDIT_DETAIL)
    }

    /**
     * Shared state for the edit-like dialog, which is built once and then reused.
     * showEditLikeDialog overwrites these fields on every call, so the confirm handler always acts
     * on the footprint that opened the dialog last.
     */
    var operateFootprintId = 0
    var operateFootprintLikeCount = 0
    var onOperateListener: OperateUtils.OnOperateListener? = null
    var editLikeDialog: AlertDialog? = null
    var editLikeCount: EditText? = null

    /**
     * 足迹点赞，超级权限用户改为修改点赞数
     */
    fun checkFootprintPraise(
        view: View,
        footprint: GWeiFootprint
    ) {
        // Super-auth users get a dialog for setting the like count directly. Everyone else toggles
        // their own like through OperateUtils.
        if (UserDataHelper.getInstance().cmlUser.isSuperAuth) {
            showEditLikeDialog(
                footprint.footprint_id, footprint.like_count,
                FootprintPraiseListener(footprint)
            )
        } else {
            showLoading()
            OperateUtils.operateFootprintLike(
                UserDataHelper.getInstance().loginToken, footprint.footprint_id.toString(),
                view, footprint.like_count, footprint.has_like, this,
                object : OperateUtils.OnOperateResult {
                    // resultState[0] carries either a status code or the new has_like value, and
                    // resultState[1] carries the new like count. A null response shows the request
                    // error unless the state asks for login. The footprint object is changed only
                    // on success, and the loading indicator and isRequesting are cleared in every
                    // case.
                    override fun <T : SimpleResponse<*>?> onResult(
                        baseResponse: T?,
                        vararg resultState: Int
                    ) {
                        if (baseResponse == null) {
                            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                doRequestError()
                            }
                        } else {
                            if (baseResponse.isSuccess) {
                                footprint.has_like = resultState[0]
                                footprint.like_count = resultState[1]
                            }
                        }
                        hideLoading()
                        isRequesting = false
                    }
                })
        }
    }

    /**
     * 显示修改足迹点赞数量的弹窗
     */
    fun showEditLikeDialog(
        footprintId: Int, likeCount: Int,
        listener: OperateUtils.OnOperateListener
    ) {
        // The fields are stored before the lazy build, so the single dialog and its confirm
        // listener see the current footprint.
        operateFootprintId = footprintId
        operateFootprintLikeCount = likeCount
        onOperateListener = listener
        // The dialog view and all of its listeners are created only on the first call. Later calls
        // just reset the text and show it again.
        if (editLikeDialog == null) {
            val dialogView = View.inflate(this, R.layout.dialog_edit_like, null)
            editLikeCount = dialogView.findViewById(R.id.edit_like_count)
            if (editLikeCount != null) {
                // Strips one leading zero per pass. Because setText fires the watcher again, the
                // passes repeat until no leading zero is left. For example, "007" becomes "07" and
                // then "7", while a single "0" stays as it is.
                editLikeCount!!.addTextChangedListener(object : SimpleTextWatcher() {
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        if (s == null) return
                        if (s == "00") {
                            editLikeCount?.setText("0")
                            editLikeCount?.setSelection(1)
                        } else if (s.length > 1 && s.startsWith("0")) {
                            val trimString = s.subSequence(1, s.length).toString()
                            editLikeCount?.setText(trimString)
                            editLikeCount?.let {
                                it.setSelection(it.text?.length ?: 1)
                            }
                        }
                    }
                })
            }
            // Minus button: empty input becomes "0", and a positive value drops by one. Zero is
            // left unchanged, so the count never goes negative through this button.
            dialogView.findViewById<View>(R.id.stv_sub).setOnClickListener {
                val editLikeCount = editLikeCount ?: return@setOnClickListener
                if (TextUtils.isEmpty(editLikeCount.text.toString())) {
                    editLikeCount.setText("0")
                    editLikeCount.setSelection(1)
                } else {
                    val likeCount = editLikeCount.text.toString().toInt()
                    if (likeCount > 0) {
                        editLikeCount.setText((likeCount - 1).toString())
                        editLikeCount.setSelection(1)
                    }
                }
            }
            // Plus button: empty input becomes "1", and any other value is parsed and raised by
            // one.
            dialogView.findViewById<View>(R.id.stv_add).setOnClickListener {
                val editLikeCount = editLikeCount ?: return@setOnClickListener
                if (TextUtils.isEmpty(editLikeCount.text.toString())) {
                    editLikeCount.setText("1")
                    editLikeCount.setSelection(1)
                } else {
                    editLikeCount.setText((editLikeCount.text.toString().toInt() + 1).toString())
                    editLikeCount.setSelection(1)
                }
            }
            dialogView.findViewById<View>(R.id.stv_btn_change).setOnClickListener(
                EditLikeClickListener(
                    this
                )
            )
            dialogView.findViewById<View>(R.id.stv_cancel).setOnClickListener {
                editLikeDialog?.dismiss()
            }
            // setCancelable(false) means back presses and outside taps do not close the dialog.
            // Only the cancel button or the change handler can dismiss it.
            editLikeDialog = AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(dialogView)
                .create()
        }
        // Each show replaces whatever the user typed last time with the stored count and puts the
        // cursor at the end.
        editLikeCount?.setText(operateFootprintLikeCount.toString())
        editLikeCount?.let {
            it.setSelection(it.text?.length ?: 0)
        }
        editLikeDialog?.let {
            it.show()
        }
    }

    /**
     * index selects from the full comment_list. Nothing happens while the detail or its list is
     * missing. has_like == 1 sends the cancel-like request, and anything else sends the add-like
     * request. PraiseResultConsumer receives the comment, index and view so it can update the
     * entry on success, and any error ends in doRequestError.
     */
    fun operatePraise(index: Int, view: View) {
        if (jiWeiDetail == null || jiWeiDetail!!.comment_list == null) return
        val jiWeiComment = jiWeiDetail!!.comment_list[index]
        showLoading()
        val observable = if (jiWeiComment.has_like == 1) {
            RetrofitUtils.getDefServer().commentCancelLike(
                UserDataHelper.getInstance().loginToken
                    ?: throw NullPointerException("null should not be possible here"),
                jiWeiComment.comment_id
            )

        } else {
            RetrofitUtils.getDefServer().commentAddLike(
                UserDataHelper.getInstance().loginToken
                    ?: throw NullPointerException("null should not be possible here"),
                jiWeiComment.comment_id
            )

        }
        RxJavaHelper.autoDispose(
            observable,
            this,
            PraiseResultConsumer(jiWeiComment, this, index, view),
            Consumer { doRequestError() })
    }

    var whatDialog: AlertDialog? = null

    /**
     * The dialog is inflated once and then reused. It is shown only while the activity is not
     * finishing and the dialog is not already on screen, so repeated calls cannot stack it.
     */
    private fun showWhatDialog() {
        if (whatDialog == null) {
            val dialogView = View.inflate(this, R.layout.dialog_ji_wei_what, null)
            whatDialog = AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(dialogView)
                .create()
            dialogView.findViewById<TextView>(R.id.tv_i_known).setOnClickListener { whatDialog?.dismiss() }
        }
        if (!isFinishing && whatDialog != null && !whatDialog!!.isShowing) {
            whatDialog!!.show()
        }
    }

    /**
     * 机位提问
     */
    fun getJiWeiAskList() {
        // On success the list replaces askList and only row 1 is refreshed. resetNav puts the type
        // 0 row, which renders the questions, at position 1. A response that is not a success
        // leaves the old list in place.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
            .jiWeiAskList(pageIndex, jiWeiLogId), this,
            { response ->
                if (response.isSuccess) {
                    askList = response.data
                    contentAdapter?.notifyItemChanged(1)
                }
            },
            { doRequestError() })

    }

    /**
     * 获取机位详情
     */
    fun getJiWeiDetails() {
        // The coordinates are the last values saved in SPUtils, not a fresh location fix.
        // JiWeiDetailsConsumer handles the response, and any error ends in doRequestError.
        showLoading()
        val latitude = SPUtils.getInstance().lat
        val longitude = SPUtils.getInstance().lng
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
            .getJiWeiDetail(UserDataHelper.getInstance().loginToken, jiWeiLogId, latitude, longitude),
            this,
            JiWeiDetailsConsumer(this),
            { doRequestError() })
    }

    /**
     * 处理失效机位ID
     */
    fun initNonExistMode() {
        // Shows the not-found label and a back button that closes the screen.
        findViewById<SuperTextView>(R.id.stv_ft_non_existent).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_non_existent_back).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                finish()
            }
        }
    }

    fun setNormalLockInfo(detail: JiWeiDetail) {
        // The owner block is hidden once the user already follows the owner. Otherwise the block
        // and its follow button are shown.
        if (detail.has_follow == 1) {
            findViewById<ConstraintLayout>(R.id.layout_img_user).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.layout_img_user).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.stv_operate_follow).setVisibility(View.VISIBLE)
        }
        GlideUtils.simpleLoadImageAvatar(findViewById(R.id.iv_avatar), detail.member.portrait)
        GlideUtils.simpleLoadImageAvatar(findViewById(R.id.iv_min_user_avatar), detail.member.portrait)
        // Names longer than five characters are cut to the first four plus an ellipsis. For
        // example, "abcdef" becomes "abcd...". The small toolbar label below always gets the full
        // name.
        val userName = if (detail.member.name.length > 5) {
            detail.member.name.substring(0, 4) + "..."
        } else {
            detail.member.name
        }
        findViewById<SuperTextView>(R.id.tv_user_name).text = userName
        findViewById<TextView>(R.id.tv_min_user_name).text = detail.member.name
        findViewById<SuperTextView>(R.id.stv_jiwei_no).text = detail.jiwei_log_no
        // On a locked item the location label shows the unlock text and a lock icon tinted green,
        // in place of the address.
        findViewById<SuperTextView>(R.id.stv_jiwei_location).text = "付费解锁"
        findViewById<SuperTextView>(R.id.stv_jiwei_location).setDrawable(R.drawable.svg_lock_white)
        findViewById<SuperTextView>(R.id.stv_jiwei_location).setDrawableTint(Color.parseColor("#52D39D"))
    }

    /**
     * Anonymous and locked: the owner block and the number are hidden, and the small toolbar name
     * is replaced with a fixed anonymous label.
     */
    fun setAnonymousLockInfo() {
        findViewById<ConstraintLayout>(R.id.layout_img_user).visibility = View.GONE
        findViewById<TextView>(R.id.tv_min_user_name).text =
            "匿名机主"
        findViewById<SuperTextView>(R.id.stv_jiwei_no).visibility = View.GONE
        findViewById<SuperTextView>(R.id.stv_jiwei_location).text = "付费解锁"
        findViewById<SuperTextView>(R.id.stv_jiwei_location).setDrawable(R.drawable.svg_lock_white)
        findViewById<SuperTextView>(R.id.stv_jiwei_location).setDrawableTint(Color.parseColor("#52D39D"))
    }

    fun setAnonymousInfo(detail: JiWeiDetail) {
        findViewById<ConstraintLayout>(R.id.layout_img_user).visibility = View.GONE
        findViewById<TextView>(R.id.tv_min_user_name).text =
            "匿名机主"
        findViewById<SuperTextView>(R.id.stv_jiwei_no).visibility = View.GONE
        // Addresses longer than 20 characters are cut to 20 plus an ellipsis. For example, a
        // 25-character address shows its first 20 characters.
        val address = if (detail.address.length > 20) {
            detail.address.substring(0, 20) + "..."
        } else {
            detail.address
        }
        findViewById<SuperTextView>(R.id.stv_jiwei_location).text = address
    }

    fun setNormalJiWeiInfo(detail: JiWeiDetail) {
        // Owners never see the follow block for their own record, and followers no longer need it.
        if (detail.has_follow == 1 || detail.is_owner == 1) {
            findViewById<ConstraintLayout>(R.id.layout_img_user).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.layout_img_user).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.stv_operate_follow).setVisibility(View.VISIBLE)
        }
        // An empty portrait falls back to the bundled default avatar on both avatar views.
        if (TextUtils.isEmpty(detail.member.portrait)) {
            findViewById<ImageView>(R.id.iv_avatar)
                .setImageResource(R.mipmap.icon_def_avatar)
            findViewById<ImageView>(R.id.iv_min_user_avatar).setImageResource(R.mipmap.icon_def_avatar)
        } else {
            GlideUtils.simpleLoadImageAvatar(findViewById(R.id.iv_avatar), detail.member.portrait)
            GlideUtils.simpleLoadImageAvatar(findViewById(R.id.iv_min_user_avatar), detail.member.portrait)
        }

        // An empty name falls back to a fixed owner label. Other names use the same five-character
        // rule as setNormalLockInfo.
        val userName: String = if (TextUtils.isEmpty(detail.member.name)) {
            "机主"
        } else {
            if (detail.member.name.length > 5) {
                detail.member.name.substring(0, 4) + "..."
            } else {
                detail.member.name
            }
        }

        findViewById<SuperTextView>(R.id.tv_user_name).text = userName
        findViewById<TextView>(R.id.tv_min_user_name).text = detail.member.name
        findViewById<SuperTextView>(R.id.stv_jiwei_no).text = detail.jiwei_log_no
        // An empty address leaves the label as it was, so the text set in the layout stays.
        if (!TextUtils.isEmpty(detail.address)) {
            val address = if (detail.address.length > 20) {
                detail.address.substring(0, 20) + "..."
            } else {
                detail.address
            }
            findViewById<SuperTextView>(R.id.stv_jiwei_location).text = address
        }
    }

    private fun changeIndicator(index: Int = 0) {
    }

    private fun setIndicator(index: Int = 0) {
    }

    private fun setWeatherIndicator(index: Int) {
    }

    @ColorInt
    private fun changeAlpha(@ColorInt color: Int, fraction: Float): Int {
        // 计算alpha
        val alpha = (Color.alpha(color) * fraction).toInt()
        LogUtils.i(TAG, "alpha:$alpha  fraction:$fraction")
        if (alpha >= 255) {
            return Color.WHITE
        }
        if (alpha > 155) {
            findViewById<ImageView>(R.id.iv_toolbar_back).setImageResource(R.drawable.svg_back)
            // Owners get the dark "more" icon and return at once, which skips the permission check
            // below.
            if (jiWeiDetail != null && jiWeiDetail!!.is_owner == 1) {
                findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_more)
                return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
            }
            val cmlUser = UserDataHelper.getInstance().cmlUser
            if (!cmlUser.isSuperAuth) {
                findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_share)
            } else {
                findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_more)
            }
        }
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK from the footprint list reloads the page. It then reaches the when block
        // below, but no branch there matches its request code.
        if (requestCode == REQUEST_CODE_FOOTPRINT_LIST && resultCode == Activity.RESULT_OK) {
            resetNav()
            getJiWeiDetails()
            getJiWeiAskList()
        } else if (resultCode == -10 && data != null) {
            val result = data.getSerializableExtra("data")
            if (result is FootstepSuccess) {
                if (result.isIs_create) {
                    jiWeiLogId = result.jiwei_log_id.toInt()
                    // 更新机位详情
                    resetNav()
                    getJiWeiDetails()
                    getJiWeiAskList()
                    // 拍足迹成功
                    return
                }
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // After a question is posted, the page reloads without resetNav, so the current
                // rows stay and are refreshed in place.
                REQUEST_CODE_PUT_QUESTION -> {
                    // 刷新问题列表
                    getJiWeiDetails()
                    getJiWeiAskList()
                }
                REQUEST_CODE_HAS_BEEN -> {
                    // 发表拍照点评成功
                    resetNav()
                    getJiWeiDetails()
                    getJiWeiAskList()
                }
                // Edit and unlock results both need a full reset, because ownership, lock state
                // and labels may all have changed.
                REQUEST_CODE_EDIT_DETAIL,
                REQUEST_CODE_UNLOCK_JIWEI -> {
                    resetNav()
                    getJiWeiDetails()
                    getJiWeiAskList()
                }
            }
        }
    }

    /**
     * Public entry point for the same full reload used by the result and event paths.
     */
    fun updateByResult() {
        resetNav()
        getJiWeiDetails()
        getJiWeiAskList()
    }

    fun resetNav() {
        // Clears the list, then adds types 3, 0, 1 and 2 in that order. The positions are
        // therefore 0 footprints, 1 video, questions, strategy and weather, 2 recommendations and
        // 3 comments. The adapter's notifyItemChanged calls depend on this order.
        contentAdapter?.run {
            setNewData(null)
            addData(GWeiDetailMultiEntity(3))
            addData(GWeiDetailMultiEntity(0))
            addData(GWeiDetailMultiEntity(1))
            addData(GWeiDetailMultiEntity(2))
        }
    }

    private fun doChangeRecommend() {
        // Moves ahead two at a time and goes back to 0 once the offset passes the list size. With
        // 5 items the offset runs 2, 4, 6, and 6 is reset to 0. With 4 items, 4 is still allowed
        // and the next step resets to 0.
        if (!jiWeiDetail?.recommend_list.isNullOrEmpty()) {
            recommendChangIndex += 2
            if (recommendChangIndex > jiWeiDetail?.recommend_list!!.size) {
                recommendChangIndex = 0
            }
            contentAdapter?.notifyItemChanged(1)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_gwei_details
    }

    /**
     * Returning false disables the base class immersion handling. initView sets up the transparent
     * status bar itself through BarUtils.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }


    /**
     * Multi-type adapter for the detail sections. It stores no data of its own: each bind reads
     * the current fields of gWeiDetailsActivity, and most sections return early while jiWeiDetail
     * is still null.
     */
    class GWeiDetailAdapter(data: ArrayList<GWeiDetailMultiEntity>,  activity: GWeiDetailsActivity) :
        BaseMultiItemQuickAdapter<GWeiDetailMultiEntity, BaseViewHolder>(data), ItemFlagView.OnFlagClickListener {
        var gWeiDetailsActivity: GWeiDetailsActivity?
        init {
            gWeiDetailsActivity = activity
            // View types 0 to 3 are the fixed sections that resetNav adds. Type 4 binds a pair of
            // footprint cards from square1 and square2.
            addItemType(0, R.layout.header_layout_strategy)
            addItemType(1, R.layout.header_layout_recommend)
            addItemType(2, R.layout.header_layout_comment)
            addItemType(3, R.layout.header_layout_footprint)
            addItemType(4, R.layout.item_gwei_details)
        }

        /**
         * Grid adapter for the footprint section. It is kept across binds so the same instance can
         * be reattached, and the UpdateScore event handler reads and changes its data.
         */
        var childAdapter: BaseQuickAdapter<WorksRecommend, BaseViewHolder>? = null
        var weatherAdapter: BaseQuickAdapter<WeatherInfo, BaseViewHolder>? = null
        var weatherLayoutManager: LinearLayoutManager? = null
        /**
         * A single snap helper shared by every bind of the weather list.
         * PagerSnapHelper.attachToRecyclerView returns early when given the RecyclerView it is
         * already attached to.
         */
        val snapHelper = PagerSnapHelper()
        val weatherItemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the last weather card gets a 12dp right margin, so the row ends with a gap
                // after the final card. A null weatherAdapter here throws NullPointerException.
                val childLayoutPosition = parent.getChildLayoutPosition(view)
                if (childLayoutPosition == (weatherAdapter?.itemCount
                        ?: throw NullPointerException("null should not be possible here")) - 1
                ) {
                    outRect.right = ResourceUtil.dip2Px(12)
                } else {
                    outRect.right = 0
                }
            }
        }

        override fun convert(helper: BaseViewHolder, item: GWeiDetailMultiEntity) {
            when(helper.itemViewType) {
                // 点评
                2 -> {
                    // Comment section. Every child view is hidden first, because the holder may
                    // still show data from an earlier bind, and the later steps only turn views
                    // back on.
                    helper.addOnClickListener(R.id.stv_header_comment_more)
                        .addOnClickListener(R.id.iv_comment_avatar_1)
                        .addOnClickListener(R.id.tv_comment_user_name_1)
                        .addOnClickListener(R.id.tv_comment_content_1)
                        .addOnClickListener(R.id.stv_comment_praise_1)
                        .addOnClickListener(R.id.iv_comment_avatar_2)
                        .addOnClickListener(R.id.tv_comment_user_name_2)
                        .addOnClickListener(R.id.tv_comment_content_2)
                        .addOnClickListener(R.id.stv_comment_praise_2)
                    val commentCountTips = helper.getView<TextView>(R.id.tv_comment_count_tips)
                    val tvCommentUserName1 = helper.getView<TextView>(R.id.tv_comment_user_name_1)
                    val tvRatingBarScore1 = helper.getView<TextView>(R.id.tv_rating_bar_score_1)
                    val tvCommentTime1 = helper.getView<TextView>(R.id.tv_comment_time_1)
                    val tvCommentContent1 = helper.getView<TextView>(R.id.tv_comment_content_1)
                    val tvRatingBarScore2 = helper.getView<TextView>(R.id.tv_rating_bar_score_2)
                    val tvCommentTime2 = helper.getView<TextView>(R.id.tv_comment_time_2)
                    val tvCommentContent2 = helper.getView<TextView>(R.id.tv_comment_content_2)
                    val tvCommentUserName2 = helper.getView<TextView>(R.id.tv_comment_user_name_2)
                    val stvHeaderCommentCount = helper.getView<SuperTextView>(R.id.stv_header_comment_more)
                    val stvCommentPraise1 = helper.getView<SuperTextView>(R.id.stv_comment_praise_1)
                    val stvCommentPraise2 = helper.getView<SuperTextView>(R.id.stv_comment_praise_2)

                    val placeView = helper.getView<View>(R.id.view_comment_placeholder)
                    val ivCommentAvatar1 = helper.getView<ImageView>(R.id.iv_comment_avatar_1)
                    val ivCommentAvatar2 = helper.getView<ImageView>(R.id.iv_comment_avatar_2)
                    val ratingBarComment1 = helper.getView<MaterialRatingBar>(R.id.rating_bar_comment_1)
                    val ratingBarComment2 = helper.getView<MaterialRatingBar>(R.id.rating_bar_comment_2)
                    val viewLayout = helper.getView<View>(R.id.layout_comment)
                    ivCommentAvatar1.visibility = View.GONE
                    ivCommentAvatar2.visibility = View.GONE
                    placeView.visibility = View.GONE
                    stvHeaderCommentCount.visibility = View.GONE
                    stvCommentPraise1.visibility = View.GONE
                    stvCommentPraise2.visibility = View.GONE
                    ratingBarComment1.visibility = View.GONE
                    ratingBarComment2.visibility = View.GONE

                    commentCountTips.visibility = View.GONE
                    tvCommentUserName1.visibility = View.GONE
                    tvRatingBarScore1.visibility = View.GONE
                    tvCommentTime1.visibility = View.GONE
                    tvCommentContent1.visibility = View.GONE
                    tvCommentUserName2.visibility = View.GONE
                    tvRatingBarScore2.visibility = View.GONE
                    tvCommentTime2.visibility = View.GONE
                    tvCommentContent2.visibility = View.GONE
                    if (gWeiDetailsActivity?.jiWeiDetail != null) {
                        val jiWeiDetail = gWeiDetailsActivity?.jiWeiDetail ?: return
                        // With no comments at all, changeItem sets the whole block's height to 0
                        // so it takes no space. Any positive count restores WRAP_CONTENT.
                        if (jiWeiDetail.comment_count == 0) {
                            changeItem(viewLayout, false)
                            return
                        }

                        changeItem(viewLayout, true)

                        commentCountTips.visibility = View.VISIBLE
                        // If the count is positive but the list is empty, only the count label is
                        // shown, and it keeps whatever text it had.
                        if (jiWeiDetail.comment_list == null || jiWeiDetail.comment_list.isEmpty()) {
                            return
                        }

                        // Entries with member_id 0 are dropped before display, so the number in
                        // brackets counts only the kept entries and can be lower than
                        // comment_count.
                        val commentList = ArrayList<JiWeiDetail.JiweiComment>()
                        for (jiweiComment in jiWeiDetail.comment_list) {
                            if (jiweiComment.member_id != 0) {
                                commentList.add(jiweiComment)
                            }
                        }
                        helper.setText(R.id.tv_comment_count_tips, "(${commentList.size})")

                        if (commentList.size > 0) {
                            ratingBarComment1.visibility = View.VISIBLE
                            ivCommentAvatar1.visibility = View.VISIBLE
                            tvCommentUserName1.visibility = View.VISIBLE
                            tvRatingBarScore1.visibility = View.VISIBLE
                            tvCommentTime1.visibility = View.VISIBLE
                            tvCommentContent1.visibility = View.VISIBLE
                            stvCommentPraise1.visibility = View.VISIBLE

                            val comment = commentList[0]
                            helper.setText(R.id.tv_rating_bar_score_1, comment.star.toString())
                                .setText(R.id.tv_comment_user_name_1, comment.member.name)
                                .setText(R.id.tv_comment_time_1, comment.create_date)
                                .setText(R.id.tv_comment_content_1, comment.content)
                                .setText(R.id.stv_comment_praise_1, comment.like_count.toString())
                            val praiseIcon: Int
                            if (comment.has_like == 1) {
                                stvCommentPraise1.setTextColor(Color.parseColor("#FF6347"))
                                praiseIcon = R.drawable.svg_praise
                            } else {
                                stvCommentPraise1.setTextColor(Color.parseColor("#999999"))
                                praiseIcon = R.drawable.svg_praise_dis
                            }
                            stvCommentPraise1.setDrawable(praiseIcon)
                            GlideUtils.simpleLoadImageAvatar(ivCommentAvatar1, comment.member.portrait)
                            // star is shown on half the scale. For example, star 8 becomes a
                            // rating of 4.0 and star 7 becomes 3.5.
                            ratingBarComment1.rating = comment.star.toFloat() / 2f
                            if (commentList.size > 1) {
                                placeView.visibility = View.VISIBLE
                                ratingBarComment2.visibility = View.VISIBLE
                                ivCommentAvatar2.visibility = View.VISIBLE
                                tvCommentUserName2.visibility = View.VISIBLE
                                tvRatingBarScore2.visibility = View.VISIBLE
                                tvCommentTime2.visibility = View.VISIBLE
                                tvCommentContent2.visibility = View.VISIBLE
                                stvCommentPraise2.visibility = View.VISIBLE

                                val comment1 = commentList[1]
                                helper.setText(R.id.tv_rating_bar_score_2, comment1.star.toString())
                                    .setText(R.id.tv_comment_user_name_2, comment1.member.name)
                                    .setText(R.id.tv_comment_time_2, comment1.create_date)
                                    .setText(R.id.tv_comment_content_2, comment1.content)
                                    .setText(R.id.stv_comment_praise_2, comment1.like_count.toString())
                                ratingBarComment2.rating = comment1.star.toFloat() / 2f
                                GlideUtils.simpleLoadImageAvatar(ivCommentAvatar2, comment1.member.portrait)
                                val praiseIcon1: Int
                                if (comment1.has_like == 1) {
                                    stvCommentPraise2.setTextColor(Color.parseColor("#FF6347"))
                                    praiseIcon1 = R.drawable.svg_praise
                                } else {
                                    stvCommentPraise2.setTextColor(Color.parseColor("#999999"))
                                    praiseIcon1 = R.drawable.svg_praise_dis
                                }
                                stvCommentPraise2.setDrawable(praiseIcon1)
                            }
                            // The more button depends on the server's comment_count, not on the
                            // filtered list. With 3 comments, of which only 2 are shown, the
                            // button still appears.
                            if (jiWeiDetail.comment_count > 2) {
                                stvHeaderCommentCount.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                // 足迹
                3 -> {
                    // Footprint section. The PK views and the four avatar slots start hidden and
                    // are shown again only when the data calls for them.
                    val ivSnatcher1 = helper.getView<ImageView>(R.id.iv_snatcher1)
                    val ivSnatcher2 = helper.getView<ImageView>(R.id.iv_snatcher2)
                    val ivSnatcher3 = helper.getView<ImageView>(R.id.iv_snatcher3)
                    val ivSnatcher4 = helper.getView<ImageView>(R.id.iv_snatcher4)
                    val layoutFight = helper.getView<View>(R.id.layout_fight)
                    val ivFight = helper.getView<View>(R.id.iv_fight)
                    val tvPKDetail = helper.getView<View>(R.id.tv_pk_detail)
                    val tvPKCount = helper.getView<TextView>(R.id.tv_pk_count)
                    val jiweiFootprintRecyclerView =
                        helper.getView<RecyclerView>(R.id.recycler_view_footprint)
                    tvPKDetail.visibility = View.GONE
                    ivFight.visibility = View.GONE
                    tvPKCount.visibility = View.GONE
                    ivSnatcher1.visibility = View.GONE
                    ivSnatcher2.visibility = View.GONE
                    ivSnatcher3.visibility = View.GONE
                    ivSnatcher4.visibility = View.GONE
                    helper.addOnClickListener(R.id.tv_pk_detail)
                        .addOnClickListener(R.id.stv_ji_wei_skill)
                    if (this.gWeiDetailsActivity != null && this.gWeiDetailsActivity?.jiWeiDetail != null) {
                        val jiWeiDetail = gWeiDetailsActivity?.jiWeiDetail ?: return
                        // With no footprints the method returns while the grid still holds its
                        // previous adapter and data.
                        if (jiWeiDetail.footprint_list == null
                            || jiWeiDetail.footprint_list.isEmpty()
                        ) return

                        val list = ArrayList<WorksRecommend>()
                        // Each footprint is wrapped as a WorksRecommend with type 10 for the grid.
                        // nameless is copied onto its member, so views that only read the member
                        // still see the anonymous flag.
                        for (ji in jiWeiDetail.footprint_list) {
                            list.add(
                                WorksRecommend(
                                    10,
                                    ji.member_id,
                                    ji,
                                    ji.member,
                                    ji.like_count,
                                    ji.distance,
                                    ji.near_jiwei_count
                                )
                            )
                            if (ji.nameless == 1) {
                                ji.member.nameless = 1
                            }
                        }
                        // The PK row needs at least two footprints. Up to four avatars come from
                        // jiwei_user_list in order. A list of 6 users shows 4 avatars, while the
                        // label shows the full count of 6 in green.
                        if (jiWeiDetail.footprint_list.size > 1) {
                            layoutFight.visibility = View.VISIBLE
                            tvPKDetail.visibility = View.VISIBLE
                            ivFight.visibility = View.VISIBLE
                            if (jiWeiDetail.jiwei_user_list != null && jiWeiDetail.jiwei_user_list.isNotEmpty()) {
                                tvPKCount.text = SpanUtils().append("+ ")
                                    .append(jiWeiDetail.jiwei_user_list.size.toString())
                                    .setForegroundColor(Color.parseColor("#00C457"))
                                    .append(" 人在此抢机位").create()
                                var isNameless = jiWeiDetail.jiwei_user_list[0].nameless == 1
                                setAvatar(ivSnatcher1, isNameless, jiWeiDetail.jiwei_user_list[0].portrait)
                                if (jiWeiDetail.jiwei_user_list.size > 1) {
                                    isNameless = jiWeiDetail.jiwei_user_list[1].nameless == 1
                                    setAvatar(ivSnatcher2, isNameless, jiWeiDetail.jiwei_user_list[1].portrait)
                                }
                                if (jiWeiDetail.jiwei_user_list.size > 2) {
                                    isNameless = jiWeiDetail.jiwei_user_list[2].nameless == 1
                                    setAvatar(ivSnatcher3, isNameless, jiWeiDetail.jiwei_user_list[2].portrait)
                                }
                                if (jiWeiDetail.jiwei_user_list.size > 3) {
                                    isNameless = jiWeiDetail.jiwei_user_list[3].nameless == 1
                                    setAvatar(ivSnatcher4, isNameless, jiWeiDetail.jiwei_user_list[3].portrait)
                                }
                            }
                        }
                        // Nested scrolling is turned off so the inner grid scrolls with the outer
                        // list instead of on its own.
                        jiweiFootprintRecyclerView.setNestedScrollingEnabled(false)
                        if (jiweiFootprintRecyclerView.layoutManager == null) {
                            jiweiFootprintRecyclerView.layoutManager =
                                GridLayoutManager(this.gWeiDetailsActivity, 2)
                        }
                        // The first bind on a given grid view attaches childAdapter (created here,
                        // or reused with fresh data) and sets its click listeners. Later binds on
                        // the same view only replace the data, in the else branch.
                        if (jiweiFootprintRecyclerView.adapter == null) {
                            if (childAdapter == null) {
                                childAdapter = ChildGridAdapter(list, R.layout.item_jiwei_grid, list)
                            } else {
                                childAdapter?.setNewData(list)
                                childAdapter?.notifyDataSetChanged()
                            }
                            jiweiFootprintRecyclerView.adapter = childAdapter
                            childAdapter?.onItemClickListener =
                                object : BaseQuickAdapter.OnItemClickListener {
                                    override fun onItemClick(
                                        adapter: BaseQuickAdapter<*, *>,
                                        view: View,
                                        position: Int
                                    ) {
                                        // Opens the footprint detail with the id as a string and
                                        // logs an analytics event that names this screen as the
                                        // source.
                                        val item = childAdapter?.getItem(position) ?: return
                                        if (gWeiDetailsActivity != null) {
                                            val intent = Intent(
                                                gWeiDetailsActivity,
                                                FootStepDetailSecondActivity::class.java
                                            )
                                            intent.putExtra("param", item.works.footprint_id.toString())
                                            gWeiDetailsActivity?.startActivity(intent)
                                            AnalyticsUtils.getInstance().logEvent2FootprintDetails("机位详情页")
                                        }
                                    }
                                }
                            childAdapter?.setOnItemChildClickListener(
                                FootprintChildClickListener(
                                    jiWeiDetail,
                                    this, layoutFight,
                                    tvPKDetail,
                                    ivFight,
                                    helper,
                                    ivSnatcher1,
                                    ivSnatcher2,
                                    ivSnatcher3,
                                    ivSnatcher4,
                                    jiweiFootprintRecyclerView
                                )
                            )
                        } else {
                            @Suppress("UNCHECKED_CAST")
                            val footprintAdapter =
                                jiweiFootprintRecyclerView.adapter as BaseQuickAdapter<WorksRecommend, BaseViewHolder>
                            footprintAdapter.setNewData(list)
                        }
                    }

                }
                // 推荐
                1 -> {
                    // Recommendation section. The layout manager is set before the data check, so
                    // the inner list always has one.
                    helper.addOnClickListener(R.id.iv_btn_recommend_map)
                    val recommendRecyclerView = helper.getView<RecyclerView>(R.id.recyclerViewRecommend)
                    recommendRecyclerView.setNestedScrollingEnabled(false)
                    if (recommendRecyclerView.getLayoutManager() == null) {
                        recommendRecyclerView.setLayoutManager(LinearLayoutManager(this.gWeiDetailsActivity))
                    }
                    if (this.gWeiDetailsActivity == null || this.gWeiDetailsActivity?.jiWeiDetail == null) return
                    val recommendList: List<JiWeiDetail.RecommendListBean> = gWeiDetailsActivity?.jiWeiDetail?.recommend_list ?: return
                    // The recommendation adapter is created only when the inner list has none.
                    // Later binds on the same view keep the list it was given first.
                    if (recommendRecyclerView.adapter == null) {
                        val recommendAdapter = GWeiDetailAdapterConvertRecommend(
                            recommendList,
                            R.layout.layout_item_search,recommendList,this, recommendRecyclerView
                        )
                        recommendAdapter.setOnItemChildClickListener(
                            GWeiDetailAdapterConvertItemChildClickListener(
                                recommendAdapter, this,
                                recommendRecyclerView
                            )
                        )
                        recommendAdapter.setOnItemClickListener(
                            RecommendItemClickListener(
                                recommendAdapter,
                                this, recommendRecyclerView
                            )
                        )
                        recommendRecyclerView.adapter = recommendAdapter
                    }
                }
                // 视频、问答、攻略、天气
                0 -> {
                    // 视频
                    gWeiDetailsActivity?.jiWeiDetail?.let {
                        // Only the first video is shown. Its duration is in seconds and is turned
                        // into milliseconds for JZUtils.stringForTime, so 95 becomes 95000 ms.
                        if (!it.video_data.list.isNullOrEmpty()) {
                            val worksBean = it.video_data.list[0]
                            GlideUtils.simpleLoadImage(
                                helper.setVisible(R.id.view_video_title_tips, true)
                                    .setVisible(R.id.layout_video, true)
                                    .setVisible(R.id.stv_btn_video_more, true)
                                    .setText(
                                        R.id.stv_video_duration,
                                        JZUtils.stringForTime(worksBean.video_duration * 1000L)
                                    )
                                    .setText(R.id.tv_video_title, worksBean.title)
                                    .setText(R.id.stv_video_author, worksBean.member.name)
                                    .setText(R.id.stv_video_play_num, getTextByPlayNum(worksBean.video_play_num))
                                    .setText(R.id.stv_video_comment, worksBean.comment_count.toString())
                                    .addOnClickListener(R.id.layout_video)
                                    .addOnClickListener(R.id.stv_btn_video_more)
                                    .getView<ImageView>(R.id.rciv_video_img),
                                worksBean.images
                            )
                        }
                    }
                    helper.addOnClickListener(R.id.stv_btn_question_more)
                        .addOnClickListener(R.id.layout_question_1)
                        .addOnClickListener(R.id.layout_question_2)
                        .addOnClickListener(R.id.layout_question_3)
                        .addOnClickListener(R.id.stv_btn_submit_question)
                        .addOnClickListener(R.id.stv_btn_strategy_more)
                    val stvQuestionBtnMore = helper.getView<SuperTextView>(R.id.stv_btn_question_more)
                    val layoutQuestion1 = helper.getView<View>(R.id.layout_question_1)
                    val tvQuestion1Title = helper.getView<SuperTextView>(R.id.stv_question_1_title)
                    val tvQuestion1AnswerCount = helper.getView<TextView>(R.id.stv_question_1_answer_count)
                    val layoutQuestion2 = helper.getView<View>(R.id.layout_question_2)
                    val tvQuestion2Title = helper.getView<SuperTextView>(R.id.stv_question_2_title)
                    val tvQuestion2AnswerCount = helper.getView<TextView>(R.id.stv_question_2_answer_count)
                    val layoutQuestion3 = helper.getView<View>(R.id.layout_question_3)
                    val tvQuestion3Title = helper.getView<SuperTextView>(R.id.stv_question_3_title)
                    val tvQuestion3AnswerCount = helper.getView<TextView>(R.id.stv_question_3_answer_count)
                    // The question rows start hidden and are shown one per question. Only indices
                    // 0 to 2 are shown.
                    stvQuestionBtnMore.visibility = View.GONE
                    layoutQuestion1.visibility = View.GONE
                    layoutQuestion2.visibility = View.GONE
                    layoutQuestion3.visibility = View.GONE
                    val questionList = gWeiDetailsActivity?.askList
                    if (questionList != null && questionList.isNotEmpty()) {
                        // return@forEachIndexed leaves only the current lambda call, not the loop.
                        // Indices from 3 on match no branch, so they are simply skipped.
                        questionList.forEachIndexed { index: Int, gWeiQuestionSection: GWeiQuestionSection ->
                            val answerList = gWeiQuestionSection.list_answer
                            if (index == 0) {
                                layoutQuestion1.visibility = View.VISIBLE
                                // Only the first question title is trimmed. Each answer label is
                                // the answer count plus a suffix, or empty when there are no
                                // answers.
                                tvQuestion1Title.text = gWeiQuestionSection.content.toString().trim()
                                tvQuestion1AnswerCount.text =
                                    if (answerList == null || answerList.isEmpty()) {
                                        ""
                                    } else {
                                        answerList.size.toString() + "个回答"
                                    }
                            } else if (index == 1) {
                                layoutQuestion2.visibility = View.VISIBLE
                                tvQuestion2Title.text = gWeiQuestionSection.content
                                tvQuestion2AnswerCount.text =
                                    if (answerList == null || answerList.isEmpty()) {
                                        ""
                                    } else {
                                        answerList.size.toString() + "个回答"
                                    }
                            } else if (index == 2) {
                                layoutQuestion3.visibility = View.VISIBLE
                                tvQuestion3Title.text = gWeiQuestionSection.content
                                tvQuestion3AnswerCount.text =
                                    if (answerList == null || answerList.isEmpty()) {
                                        ""
                                    } else {
                                        answerList.size.toString() + "个回答"
                                    }
                                return@forEachIndexed
                            }
                        }
                    }

                    val ivQuestionAvatar: ImageView = helper.getView<ImageView>(R.id.iv_question_avatar)
                    // The asking avatar is the logged-in user's avatar saved under
                    // KEY_USER_AVATAR, not the owner's.
                    GlideUtils.simpleLoadImageAvatar(ivQuestionAvatar,
                        SPUtils.getInstance().getString("KEY_USER_AVATAR"))
                    // Everything below needs the detail. Before it loads, the strategy and weather
                    // parts keep whatever state the holder already had.
                    if (this.gWeiDetailsActivity == null || this.gWeiDetailsActivity?.jiWeiDetail == null) return
                    val jiWeiDetail = this.gWeiDetailsActivity?.jiWeiDetail ?: return
                    val viewStrategyTips = helper.getView<View>(R.id.view_strategy_title_tips)
                    val stvStrategyMore = helper.getView<View>(R.id.stv_btn_strategy_more)
                    val cardViewStrategy = helper.getView<View>(R.id.card_view_strategy)

                    // 相关攻略
                    if (jiWeiDetail.strategy.isNullOrEmpty()) {
                        viewStrategyTips.visibility = View.GONE
                        cardViewStrategy.visibility = View.GONE
                    } else {
                        viewStrategyTips.visibility = View.VISIBLE
                        // Only the first strategy is shown. The more button appears once there are
                        // at least two.
                        if (jiWeiDetail.strategy.size > 1) {
                            stvStrategyMore.visibility = View.VISIBLE
                        } else {
                            stvStrategyMore.visibility = View.GONE
                        }
                        // 展示第一篇攻略
                        cardViewStrategy.visibility = View.VISIBLE
                        val strategyImg = helper.getView<ImageView>(R.id.iv_strategy_img)
                        val ivStrategyAvatar = helper.getView<ImageView>(R.id.iv_strategy_avatar)
                        jiWeiDetail.strategy[0].let { strategy ->
                            val content = strategy.content
                            // 无图片时依次取封面、首个带图的攻略记录
                            if (TextUtils.isEmpty(strategy.images)) {
                                if (!TextUtils.isEmpty(strategy.cover_img)) {
                                    strategy.images = strategy.cover_img
                                } else {
                                    if (!strategy.strategy_log.isNullOrEmpty()) {
                                        for (log in strategy.strategy_log) {
                                            if (!TextUtils.isEmpty(log.images)) {
                                                strategy.images = log.images
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            if (TextUtils.isEmpty(strategy.images)) {
                                strategyImg.setImageResource(R.drawable.icon_img_error)
                            } else {
                                GlideUtils.simpleLoadImage(strategyImg, strategy.images)
                            }

                            // 标题
                            helper.setText(R.id.tv_strategy_title, strategy.strategy_title)
                                .setText(R.id.tv_strategy_content, content)
                                .setText(R.id.stv_header_count, strategy.like_count.toString())
                                .setText(R.id.stv_eye_count, strategy.browse.toString())
                                .setText(
                                    R.id.tv_jiwei_tips, "包含${strategy.jiwei_count}个机位"
                                )
                                .addOnClickListener(R.id.card_view_strategy)
                                .addOnClickListener(R.id.stv_header_count)
                            if (strategy.member != null) {
                                // Only the text before the first space of time_for_human is shown
                                // after the name. For example, "A B" shows "A".
                                val time = strategy.time_for_human.split(" ")
                                helper.setText(
                                    R.id.tv_strategy_user_name_and_time,
                                    strategy.member.name + "|发布于" + time[0]
                                )
                                GlideUtils.simpleLoadImageAvatar(ivStrategyAvatar, strategy.member.portrait)
                            }
                        }
                    }

                    // 天气
                    val tvWeatherTips = helper.getView<View>(R.id.tv_item_weather_title_tips)
                    val recyclerWeatherDetail =
                        helper.getView<RecyclerView>(R.id.recycler_view_weather_details)
                    // The weather list and its title are hidden while the activity list is null or
                    // empty.
                    if (gWeiDetailsActivity?.weatherInfoList.isNullOrEmpty()) {
                        // 天气暂无
                        tvWeatherTips.visibility = View.GONE
                        recyclerWeatherDetail.visibility = View.GONE
                    } else {
                        tvWeatherTips.visibility = View.VISIBLE
                        recyclerWeatherDetail.visibility = View.VISIBLE

                        // The horizontal layout manager and the adapter are set up only once per
                        // view. The adapter is created once and shared across binds.
                        if (recyclerWeatherDetail.adapter == null) {
                            recyclerWeatherDetail.setNestedScrollingEnabled(false)
                            if (recyclerWeatherDetail.getLayoutManager() == null) {
                                recyclerWeatherDetail.setLayoutManager(
                                    LinearLayoutManager(
                                        gWeiDetailsActivity,
                                        RecyclerView.HORIZONTAL,
                                        false
                                    )
                                )
                            }

                            if (weatherAdapter == null) {
                                weatherAdapter =
                                    WeatherAdapter(
                                        R.layout.item_weather_card,
                                        gWeiDetailsActivity?.weatherInfoList,
                                        this, helper
                                    )

                            }
                            recyclerWeatherDetail.adapter = weatherAdapter

                        }
                        // 设置间距
                        if (recyclerWeatherDetail.itemDecorationCount == 0) {
                            recyclerWeatherDetail.addItemDecoration(weatherItemDecoration)
                        }
                        // 设置滑动位置
                        snapHelper.attachToRecyclerView(recyclerWeatherDetail)
                    }
                }
                // 足迹内容
                4 -> {
                    helper.addOnClickListener(R.id.iv_item_footprint_avatar)
                        .addOnClickListener(R.id.tv_item_footprint_user_name)
                        .addOnClickListener(R.id.stv_item_footprint_praise)
                        .addOnClickListener(R.id.iv_item_footprint_avatar2)
                        .addOnClickListener(R.id.tv_item_footprint_user_name2)
                        .addOnClickListener(R.id.stv_item_footprint_praise2)
                        .addOnClickListener(R.id.card_view_item)
                        .addOnClickListener(R.id.card_view_item2)
                    val ivImg = helper.getView<ImageView>(R.id.iv_item_footprint_img)
                    val ivAvatar = helper.getView<ImageView>(R.id.iv_item_footprint_avatar)

                    // Footprint card pair. The left card is filled from square1. Anonymous entries
                    // show a fixed name and the bundled anonymous avatar, and locked ones show the
                    // unlock text in place of the address.
                    val img1Bean = item.square1
                    if (img1Bean != null) {
                        GlideUtils.simpleLoadImage(ivImg, img1Bean.images)
                        helper.setText(R.id.tv_item_footprint_title, img1Bean.title)
                            .setText(R.id.tv_item_footprint_content, img1Bean.content)
                            .setText(R.id.stv_item_footprint_praise, img1Bean.like_count.toString())
                        val tvName = helper.getView<TextView>(R.id.tv_item_footprint_user_name)
                        if (img1Bean.nameless == 1) {
                            tvName.text = "匿名机主"
                            ivAvatar.setImageResource(R.drawable.icon_nameless)
                        } else {
                            tvName.text = img1Bean.member.name
                            GlideUtils.simpleLoadImageAvatar(ivAvatar, img1Bean.member.portrait)
                        }
                        val locationTips = helper.getView<TextView>(R.id.tv_item_footprint_location)
                        if (img1Bean.is_lock == 1) {
                            locationTips.text = "付费解锁"
                        } else {
                            locationTips.text = img1Bean.address
                        }
                        // 标签
                        val flagView = helper.getView<TextView>(R.id.tv_footprint_1_tags)
                        // Tags are written only when label_list is not empty. Otherwise the view
                        // keeps any text from an earlier bind of this holder.
                        if (!img1Bean.label_list.isNullOrEmpty()) {
                            flagView.text = img1Bean.getLabelStrings(flagView)
                        }
                        // 点赞数
                        val stvPraiseNum = helper.getView<SuperTextView>(R.id.stv_item_footprint_praise)
                        val praiseIcon: Int
                        if (img1Bean.has_like == 1) {
                            stvPraiseNum.setTextColor(Color.parseColor("#FF6347"))
                            praiseIcon = R.drawable.svg_praise
                        } else {
                            stvPraiseNum.setTextColor(Color.parseColor("#999999"))
                            praiseIcon = R.drawable.svg_praise_dis
                        }
                        stvPraiseNum.setDrawable(praiseIcon)
                    }

                    val ivLeftPrize = helper.getView<ImageView>(R.id.iv_left_prize)
                    // Medals depend on the holder's layout position. At position 4 the left card
                    // gets gold and the right card silver. At position 5 the left card gets
                    // bronze. Every other position shows no left medal.
                    if (helper.getLayoutPosition() == 4 || helper.getLayoutPosition() == 5) {
                        ivLeftPrize.visibility = View.VISIBLE
                        if (helper.getLayoutPosition() == 4) {
                            ivLeftPrize.setImageResource(R.mipmap.personal_gold_medal)
                        } else {
                            ivLeftPrize.setImageResource(R.mipmap.personal_bronze_medal)
                        }
                    } else {
                        ivLeftPrize.visibility = View.GONE
                    }

                    // 第二张
                    val cardView2 = helper.getView<CardView>(R.id.card_view_item2)
                    // INVISIBLE keeps the space of the missing right card, so a single left card
                    // keeps its half width.
                    if (item.square2 == null) {
                        // 隐藏但保留占位
                        cardView2.visibility = View.INVISIBLE
                    } else {
                        cardView2.visibility = View.VISIBLE
                        val img2Bean = item.square2
                        if (img2Bean != null) {
                            val ivImg2 = helper.getView<ImageView>(R.id.iv_item_footprint_img2)
                            val ivAvatar2 = helper.getView<ImageView>(R.id.iv_item_footprint_avatar2)
                            // 标签
                            val flagView2 = helper.getView<TextView>(R.id.tv_footprint_2_tags)
                            if (!img2Bean.label_list.isNullOrEmpty()) {
                                flagView2.text = img2Bean.getLabelStrings(flagView2)
                            }
                            GlideUtils.simpleLoadImage(ivImg2, img2Bean.images)
                            helper.setText(R.id.tv_item_footprint_title2, img2Bean.title)
                                .setText(R.id.tv_item_footprint_content2, img2Bean.content)
                                .setText(
                                    R.id.stv_item_footprint_praise2,
                                    img2Bean.like_count.toString()
                                )
                            val tvName2 =
                                helper.getView<TextView>(R.id.tv_item_footprint_user_name2)
                            if (img2Bean.nameless == 1) {
                                tvName2.text = "匿名机主"
                                ivAvatar2.setImageResource(R.drawable.icon_nameless)
                            } else {
                                tvName2.text = img2Bean.member.name
                                GlideUtils.simpleLoadImageAvatar(ivAvatar2, img2Bean.member.portrait)
                            }
                            val locationTips2 =
                                helper.getView<TextView>(R.id.tv_item_footprint_location2)
                            if (img2Bean.is_lock == 1) {
                                locationTips2.text = "付费解锁"
                            } else {
                                locationTips2.text = img2Bean.address
                            }

                            // 点赞数
                            val stvPraiseNum2 =
                                helper.getView<SuperTextView>(R.id.stv_item_footprint_praise2)
                            val praiseIcon2: Int
                            if (img2Bean.has_like == 1) {
                                stvPraiseNum2.setTextColor(Color.parseColor("#FF6347"))
                                praiseIcon2 = R.drawable.svg_praise
                            } else {
                                stvPraiseNum2.setTextColor(Color.parseColor("#999999"))
                                praiseIcon2 = R.drawable.svg_praise_dis
                            }
                            stvPraiseNum2.setDrawable(praiseIcon2)

                        }
                        val ivRightPrize = helper.getView<ImageView>(R.id.iv_right_prize)
                        if (helper.getLayoutPosition() == 4) {
                            ivRightPrize.visibility = View.VISIBLE
                            ivRightPrize.setImageResource(R.mipmap.personal_silver_medal)
                        } else {
                            ivRightPrize.visibility = View.GONE
                        }
                    }
                }
            }
        }

        private fun getTextByPlayNum(videoPlayNum: Int): String {
            // Counts of 0 or less show nothing, and counts up to 1000 show as plain numbers.
            // Larger counts are divided by 10000 and shown with two decimals plus the ten-thousand
            // suffix. For example, 25000 shows as 2.50 with that suffix.
            return if (videoPlayNum <= 0) {
                ""
            } else {
                if (videoPlayNum > 1000) {
                    (String.format("%.2f", videoPlayNum / 10000f) + "万")
                } else {
                    videoPlayNum.toString()
                }
            }
        }

        /**
         * Anonymous users get the bundled anonymous icon, and everyone else gets their portrait.
         * The view is always made visible.
         */
        private fun setAvatar(
            ivAvatar: ImageView,
            nameless: Boolean,
            portrait: String?
        ) {
            ivAvatar.visibility = View.VISIBLE
            if (nameless) {
                ivAvatar.setImageResource(R.drawable.icon_nameless)
            } else {
                GlideUtils.simpleLoadImageAvatar(ivAvatar, portrait)
            }
        }

        /**
         * An empty flag does nothing. A non-empty flag opens the tag list in label mode, with the
         * flag as both the filter and the title.
         */
        override fun onFlagClick(flag: String) {
            gWeiDetailsActivity?.run {
                if (!TextUtils.isEmpty(flag)) {
                    val intent = Intent(this, TagFootprintListActivity::class.java)
                    intent.putExtra("ARGS_MODE", "MODE_LABEL")
                    intent.putExtra("MODE_LABEL", flag)
                    intent.putExtra("ARGS_TITLE", flag)
                    startActivity(intent)
                }
            }
        }

        /**
         * Subtracts diff minutes from hour:minute and borrows one hour when the minutes go below
         * zero. Both parts are zero-padded to two digits. For example, 10:05 minus 10 gives
         * "09:55".
         */
        fun timeSubDiff(hour: Int, minute: Int, diff: Int): String {
            var hourNew = hour
            var minuteNew = minute - diff
            if (minuteNew < 0) {
                hourNew -= 1
                minuteNew += 60
                if (hourNew < 0) {
                    hourNew = 24
                }
            }
            var hour = if (hourNew > 9) "$hourNew" else "0$hourNew"
            val minute = if (minuteNew > 9) "$minuteNew" else "0$minuteNew"
            return "$hour:$minute"

        }

        /**
         * Adds diff minutes and carries one hour when the minutes reach 60. Both parts are
         * zero-padded. For example, 10:55 plus 10 gives "11:05".
         */
        fun timeAddDiff(hour: Int, minute: Int, diff: Int): String {
            var hourNew = hour
            var minuteNew = minute + diff
            if (minuteNew >= 60) {
                minuteNew %= 60
                hourNew += 1
                if (hourNew > 24) {
                    hourNew = 0
                }
            }
            var hour = if (hourNew > 9) "$hourNew" else "0$hourNew"
            val minute = if (minuteNew > 9) "$minuteNew" else "0$minuteNew"
            return "$hour:$minute"
        }
        /**
         * Changes the height only, so the view stays in the layout. A height of 0 hides it without
         * removing it, and WRAP_CONTENT sizes it to its content again.
         */
        private fun changeItem(view: View, isShow: Boolean) {
            val layoutParams = view.layoutParams
            layoutParams.height = if (isShow) ViewGroup.LayoutParams.WRAP_CONTENT else 0
            view.layoutParams = layoutParams
        }
    }
}

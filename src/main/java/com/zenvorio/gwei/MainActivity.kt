/*
 * Runs the app's four-tab home screen and its side drawer, and drives trajectory recording. On
 * create it builds the pager of four fragments and wires the tab buttons, drawer menu, user and
 * config requests and deep-link handling. Recording runs a location client that restarts every 10
 * seconds while isRecordTrack holds and touchStop does not. Each fix passes through
 * MyLocationListener into the shared mainTrajectory list and then into uploadLocation.
 * uploadLocation throttles and range-checks each fix, then sends it to the server or saves it
 * locally for a later upload. EventBus messages, activity results and Cactus callbacks feed back
 * into the same tab, dialog and recording state.
 */
package com.zenvorio.gwei

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.jpush.android.api.JPushInterface
import cn.jzvd.Jzvd

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.MainWebViewOtherActivity
import com.zenvorio.gwei.activity.ManagerCenterAct
import com.zenvorio.gwei.activity.UserTrajectoryActivity
import com.zenvorio.gwei.activity.WeChartGroupActivity
import com.zenvorio.gwei.activity.account.ChangePasswordActivity
import com.zenvorio.gwei.activity.community.CommunityV2Fragment
import com.zenvorio.gwei.activity.community.contest.LaunchFightAct
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.mall.GCoinMallActivity
import com.zenvorio.gwei.activity.mall.MyOrderActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.personal.DraftBoxActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.cactus.Cactus
import com.zenvorio.gwei.cactus.callback.CactusBackgroundCallback
import com.zenvorio.gwei.cactus.callback.CactusCallback
import com.zenvorio.gwei.cactus.ext.cactus
import com.zenvorio.gwei.cactus.ext.cactusUnregister
import com.zenvorio.gwei.common.SingleDoubleClickListener
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.FootstepSuccess
import com.zenvorio.gwei.entity.JGExtraMessage
import com.zenvorio.gwei.entity.MemberBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UserInfo
import com.zenvorio.gwei.eventbusmsg.FootprintCreateMsg
import com.zenvorio.gwei.fragment.BaseLazyFragment
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.fragment.HomeJiWeiFragment
import com.zenvorio.gwei.fragment.PersonalFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.PowerUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.TraceServerUtils
import com.zenvorio.gwei.v2.activity.FootprintPubAct
import com.zenvorio.gwei.v2.activity.JiWeiCreateAct
import com.zenvorio.gwei.v2.activity.ShootingListDetailsAct
import com.zenvorio.gwei.v2.activity.ShootingPlanHomeAct
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.bean.NearbyPlanBean
import com.zenvorio.gwei.v2.bean.SystemConfigs
import com.zenvorio.gwei.v2.fragment.NearFragment
import com.zenvorio.gwei.view.upmap.APPUtil
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.constants.Constant
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.entity.TrajectoryLocal
import com.zenvabex.common.entity.TrajectoryPoint
import com.zenvabex.common.entity.TrajectoryRecordBat
import com.zenvabex.common.util.AppManager
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.NetworkUtils
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.RomUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.SystemTools
import com.tencent.bugly.beta.Beta

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.lang.ref.SoftReference
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_main.*

import me.leolin.shortcutbadger.ShortcutBadger

import org.greenrobot.eventbus.Subscribe

/**
 * Plays three listener roles: Cactus keep-alive callbacks, background callbacks and orientation
 * sensor events. Its instance fields are written only from its own callbacks and handlers. The
 * companion object holds the recording flags and the trajectory list that the static
 * MyLocationListener also uses.
 */
@Suppress("MoveVariableDeclarationIntoWhen")
class MainActivity : BaseActivity(), CactusCallback, CactusBackgroundCallback, SensorEventListener {

    @JvmField val TAG: String = "MainActivity"


    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_main


    /**
     * Points at the point entry of the trace menu dialog once showTraceMenu has built it; it stays
     * null before that.
     */
    var stvPoint: SuperTextView? = null

    /**
     * Defaults to 1 and is replaced from getUserInfo in updateUser. showShortcutDialog reads it
     * once, when it first builds the dialog: a value of 2 labels the trajectory button as a task,
     * and any other value labels it as a plan.
     */
    private var user_type = 1
    /**
     * Makes the first checkScreen call reschedule itself 10 ms later instead of logging; every
     * later call logs at once.
     */
    private var isFirstCheck = true

    /**
     * Created lazily and only once by showTraceMenu, then reused on each later call.
     */
    var traceMenuDialog: AlertDialog? = null
    /**
     * Refers to the tip view of the most recently shown create dialog. onActivityResult writes the
     * edited name or description into it, and setCreateJiWeiTips rebuilds its span text.
     */
    var tvCreateDialogJiWeiTips: TextView? = null
    /**
     * Set while getDraftSize has a request in flight, so overlapping calls return at once. It is
     * cleared in both the success and the error consumer.
     */
    private var isGettingDraftSize: Boolean = false

    /**
     * Holds the time of the last back press that showed the exit toast. A second press within 2000
     * ms of it leaves the screen.
     */
    private var exitTime: Long = 0
    /**
     * Set by the draft-delete events in onEvent; onStart sees it and calls getDraftSize, which
     * clears it again.
     */
    var needUpdateDraftSize: Boolean = false
    /**
     * Mirrors the drawer listener's open and close callbacks, so onKeyDown can close the drawer
     * instead of counting a back press toward exit.
     */
    var drawerLayoutIsOpen = false

    //计算一次最大的file个数
    var uploadSizeRequestSize = 0
    //记录已经上传成功file的个数
    var uploadIndex: Int = 0
    /**
     * Ensures the battery-optimization request in startLocationClient is made at most once per
     * activity instance, whatever the user answers.
     */
    var isRequestIgnoring: Boolean = false

    /**
     * Shared by every instance of this activity and readable from the static nested
     * MyLocationListener, which has no implicit outer reference.
     */
    companion object {
        var autoReleaseVide = true
        /**
         * Set true by startRecordTrack and cactusDoWork, and false by stopRecordTrack. onStart
         * refreshes it from whether Cactus is running, because the service can keep recording
         * while this screen is stopped.
         */
        var isRecordTrack = false
        /**
         * The 10-second rescan timer in startLocationClient reschedules only while this is false;
         * stopRecordTrack sets it true.
         */
        var touchStop = false//是否手动停止了定位
        /**
         * Written only inside onPageSelected, so it follows actual page changes of view_pager.
         */
        var curPageIndex = 0
        /**
         * Cleared by startRecordTrack and appended by MyLocationListener. Each entry stores its
         * own index, which is the list size at the moment it was added. stopRecordTrack runs
         * StopRecordTrackTask only when the list holds more than two points.
         */
        val mainTrajectory = ArrayList<TrajectoryLocal>()
        /**
         * These indices match the order of the fragments list that initView hands to
         * MainPagerAdapter: home, community, nearby, personal.
         */
        const val PAGE_INDEX_GWEI = 0   // 首页-集位
        const val PAGE_INDEX_SQUARE = 1  // 社区
        const val PAGE_INDEX_NEARBY = 2  // 附近
        const val PAGE_INDEX_PERSONAL = 3  // 我的
        /**
         * When onNewIntent sees this extra set to true it only logs, and the task_cover branch is
         * skipped for that intent.
         */
        const val ARGS_FROM_NOTIFICATION = "ARGS_FROM_NOTIFICATION"
    }

    /**
     * Kept as fields so that event handlers, lifecycle callbacks and page changes can call into
     * these fragments directly; initView creates them.
     */
    private var mCommunityV2Fragment: CommunityV2Fragment? = null
    private var mHomeJiWeiFragment: HomeJiWeiFragment? = null
    private var mPersonalFragment: PersonalFragment? = null


    /**
     * Sets up the drawer, the pager and tab handlers, and the shortcut button. It then starts the
     * user, unread and config requests and applies the launch intent's tab index and deep link.
     * EventBus registration here is undone in onDestroy.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Beta.checkUpgrade(false, true)
        // The drawer starts locked closed. Every onPageSelected locks it again first, and in this
        // class only selecting page 3 unlocks it, so users can open it only on the personal tab.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawer_layout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerClosed(drawerView: View) {
                drawerLayoutIsOpen = false
            }

            override fun onDrawerOpened(drawerView: View) {
                drawerLayoutIsOpen = true
            }

        })

        // The status bar height is added to the menu's top padding so its content starts below the
        // status bar. The menu width becomes 70% of the screen: a 1080 px wide screen gives (1080
        // × 0.7).toInt() = 756 px.
        val statusHeight = BarUtils.getStatusBarHeight()
        try {
            val layoutMineMenu = findViewById<LinearLayout>(R.id.layout_mine_menu)
            layoutMineMenu.setPadding(
                layoutMineMenu.paddingLeft,
                layoutMineMenu.paddingTop + statusHeight,
                layoutMineMenu.paddingRight,
                layoutMineMenu.paddingBottom
            )
            var lp = layoutMineMenu.layoutParams
            if (lp != null) {
                lp.width = (ScreenUtils.getScreenWidth() * 0.7f).toInt()
                layoutMineMenu.layoutParams = lp
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // initDrawerMenu hides the mall and order entries and attaches all menu click handlers.
        // The two visibility lines that follow run after it, so those entries end up visible;
        // swapping the order would leave them hidden.
        initDrawerMenu()
        findViewById<TextView>(R.id.tv_dev_mode).visibility =
            View.GONE
        findViewById<SuperTextView>(R.id.stv_menu_my_order).visibility =
            View.VISIBLE
        findViewById<SuperTextView>(R.id.stv_menu_mall).visibility = View.VISIBLE
        // setCanScroll(false) is applied before the adapter. The tab handlers below change pages
        // through setTabSelection, which calls setCurrentItem without smooth scrolling.
        view_pager.setCanScroll(false)
        mHomeJiWeiFragment = HomeJiWeiFragment()
        mCommunityV2Fragment = CommunityV2Fragment()
        nearFragment = NearFragment()
        // The personal fragment takes the member id known at creation time; updateUser later
        // pushes the fresh id through updateUserMemberId.
        mPersonalFragment = PersonalFragment.getInstance(true, UserDataHelper.getInstance().memberId)
        val fragments =
            arrayListOf<BaseLazyFragment?>(mHomeJiWeiFragment, mCommunityV2Fragment, nearFragment, mPersonalFragment)
        // With four pages, a limit of 4 keeps every page's view alive once it has been created, so
        // switching tabs does not rebuild fragment views.
        view_pager.offscreenPageLimit = 4
        view_pager.adapter = MainPagerAdapter(this, fragments, supportFragmentManager)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Runs on every page change: it stops videos, resets the bottom bar background and the
            // drawer lock, and sets light status-bar mode. It then applies per-page rules, where
            // only the nearby page keeps the orientation sensor registered and has
            // nearFragment.isFragmentShow set to true.
            override fun onPageSelected(position: Int) {
                // Videos started on the page being left are released before the new page shows.
                Jzvd.releaseAllVideos()
                // Every page gets the top-line background first; the nearby case then replaces it
                // with plain white.
                layout_main_bottom.setBackgroundResource(R.drawable.layer_top_line)
                curPageIndex = position
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                BarUtils.setStatusBarLightMode(this@MainActivity, true)
                // The literal cases 3 and 2 equal PAGE_INDEX_PERSONAL and PAGE_INDEX_NEARBY, so
                // all four pages are covered.
                when (position) {
                    PAGE_INDEX_GWEI -> {
                        nearFragment?.isFragmentShow = false
                        AnalyticsUtils.getInstance().logScreenEvent(this@MainActivity, "G-机位")
                        if (registered) {
                            unRegisterOrientation()
                        }
                    }
                    3 -> {
                        nearFragment?.isFragmentShow = false
                        AnalyticsUtils.getInstance().logScreenEvent(this@MainActivity, "G-机位-我的")
                        // The personal fragment gets the same checkHasChange call from onStart
                        // when the screen comes back on page 3.
                        mPersonalFragment?.checkHasChange()
                        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                        if (registered) {
                            unRegisterOrientation()
                        }
                    }
                    2 -> {
                        layout_main_bottom.setBackgroundColor(Color.WHITE)
                        AnalyticsUtils.getInstance().logScreenEvent(this@MainActivity, "G-机位-附近")
                        // Registration is guarded by the registered flag, so repeated selections
                        // of this page never add a second listener.
                        if (!registered) {
                            registerOrientation()
                        }
                        nearFragment?.isFragmentShow = true
                    }
                    PAGE_INDEX_SQUARE -> {
                        nearFragment?.isFragmentShow = false
                        AnalyticsUtils.getInstance().logScreenEvent(this@MainActivity, "G-机位-社区")
                        if (registered) {
                            unRegisterOrientation()
                        }
                    }
                }
            }

        })

        // The home tab uses SingleDoubleClickListener as a touch listener. A double tap while the
        // home page is already current scrolls it to the top; from any other page a double tap
        // acts like a single tap.
        stv_ji_wei_tab.setOnTouchListener(SingleDoubleClickListener(object : SingleDoubleClickListener.MyClickCallBack {
            override fun oneClick() {
                // Each tab handler reinitializes the immersion bar to a transparent status bar
                // with dark font before switching, because the personal path in onNewIntent uses a
                // light font.
                mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).init()

                setTabSelection(PAGE_INDEX_GWEI)
            }

            override fun doubleClick() {
                if (view_pager.currentItem == PAGE_INDEX_GWEI) {
                    mHomeJiWeiFragment?.scroll2Top()
                } else {
                    mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).init()
                    setTabSelection(PAGE_INDEX_GWEI)
                }
            }
        }))
        stv_square_tab.setOnClickListener {
            mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).init()

            setTabSelection(PAGE_INDEX_SQUARE)
        }

        stv_nearby_tab.setOnClickListener {
            mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).init()

            setTabSelection(PAGE_INDEX_NEARBY)
        }
        // The sticky event stays on the bus for subscribers that register later, so the personal
        // side can read it even if it subscribes after the switch.
        view_mine_placeholder.setOnClickListener {
            EventBusUtil.postStickyEvent(MessageEvent("个人中心"))
            mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).init()

            setTabSelection(PAGE_INDEX_PERSONAL)
        }
        // Each shortcut tap first tries to upload trajectory records saved while offline, then
        // opens the shortcut dialog.
        tv_btn_main_shortcut.setOnClickListener {
            checkLocalLocationUpload()
            showShortcutDialog()
        }
        // Pending offline records are also checked once at startup; checkLocalLocationUpload does
        // nothing without a network connection.
        checkLocalLocationUpload()
        EventBusUtil.register(this)
        updateUser()
        intent.getBooleanExtra("KEY_ARGS_NEW_ACCOUNT", false)
        val intent = intent
        // Posted: selecting 我的 reloads its page, whose view the pager builds at its first layout. 机位 is marked
        // first: it stays marked when 我的 sends a signed-out user to log in.
        view_pager.post { setTabSelection(PAGE_INDEX_GWEI); setTabSelection(intent.getIntExtra("index", PAGE_INDEX_GWEI)) }
        // checkScheme runs at once, while the tab selection waits for the posted runnable, so any
        // detail screen opened from a link starts above this one.
        checkScheme(intent)
        checkConfig()
    }

    /**
     * Fetches system configs and caches the flags, the logoff message and the shooting logo list
     * in SPUtils for other screens. The request, this activity and a success consumer are handed
     * to RxJavaHelper.autoDispose, and no error consumer is passed here.
     */
    private fun checkConfig() {
        val disposable = RetrofitUtils.getDefServer().systemConfigs()
        RxJavaHelper.autoDispose<SimpleResponse<SystemConfigs>>(disposable, this, Consumer { stContentStokeResponse ->
            SPUtils.getInstance().put("KEY_USER_WEBP", stContentStokeResponse.data.isIs_use_webp)
            SPUtils.getInstance().put("KEY_USER_AI", stContentStokeResponse.data.isIs_use_ai)
            SPUtils.getInstance().put("KEY_LOGOFF_MSG", stContentStokeResponse.data.logoff_msg)
            // An empty string is written when the list is missing or empty, so a list cached
            // earlier is replaced. Otherwise each logo is preloaded by Glide at 100 by 100 and the
            // list is stored as JSON.
            if (stContentStokeResponse.data.shooting_plan?.logo_list.isNullOrEmpty()) {
                SPUtils.getInstance().put("KEY_SHOOTING_LOGO_LIST", "")
            } else {
                stContentStokeResponse.data.shooting_plan!!.logo_list.forEach {
                    Glide.with(this@MainActivity).load(it.url).preload(100, 100)
                }
                SPUtils.getInstance().put("KEY_SHOOTING_LOGO_LIST", GsonUtils.toJson(stContentStokeResponse.data.shooting_plan!!.logo_list))
            }
        })
    }

    /**
     * Runs two independent requests when CUtils.checkLogin returns false: user info fills prefs,
     * menu visibility, analytics, trace entity and push alias, and the read-state request seeds
     * the unread counters. onEvent calls it again on MSG_LOGIN_UPDATE.
     */
    private fun updateUser() {
        // When CUtils.checkLogin returns true, neither request is sent.
        if (CUtils.checkLogin(this)) {
            return
        }
        val disposable = RetrofitUtils.getDefServer().getUserInfo(UserDataHelper.getInstance().loginToken)
        RxJavaHelper.autoDispose(disposable, this, Consumer { response ->
            if (response.isSuccess) {
                // This is written before the null guards, so a reply without data stores false.
                SPUtils.getInstance().put("KEY_LOGO_AUTH", response.data?.isLogo_auth ?: false)
                response.data ?: return@Consumer
                response.data.userinfo ?: return@Consumer
                // These fields are read after the null guards above.
                user_type = response.data.userinfo.user_type
                // Each menu entry is shown only when its auth value equals 1. The manager layout
                // is made visible when either entry is visible, and nothing here hides it again.
                findViewById<SuperTextView>(R.id.stv_launch_system_challenge).visibility =
                    if (response.data.publish_system_activity_auth == 1) View.VISIBLE else View.GONE
                findViewById<SuperTextView>(R.id.stv_menu_manager).visibility =
                    if (response.data.content_auth == 1) View.VISIBLE else View.GONE
                if (findViewById<SuperTextView>(R.id.stv_launch_system_challenge).visibility == View.VISIBLE
                    || findViewById<SuperTextView>(R.id.stv_menu_manager).visibility == View.VISIBLE
                ) {
                    findViewById<LinearLayout>(R.id.layout_manager).visibility = View.VISIBLE
                }
                var userinfo = response.data.userinfo
                SPUtils.getInstance().put(Constant.KEY_USER_NAME, userinfo.name)
                SPUtils.getInstance().put(Constant.KEY_USER_AVATAR, userinfo.portrait)
                SPUtils.getInstance().put("KEY_USER_PHONE", userinfo.phone)
                SPUtils.getInstance().put("KEY_USER_LOGOFF_STATUS", userinfo.is_logoff)
                // A member id of 0 is not written by this line.
                if (userinfo.member_id != 0) {
                    SPUtils.getInstance().put("KEY_USER_MEMBER_ID", userinfo.member_id.toString())
                }

                val microUserId = userinfo.member_id.toString()
                if (!TextUtils.isEmpty(microUserId)) {
                    UserDataHelper.getInstance().cmlUser.isSuperAuth = response.data?.isSuper_auth ?: false
                    UserDataHelper.getInstance().cmlUser.member_id = Integer.valueOf(microUserId)
                    AnalyticsUtils.getInstance().setUser(userinfo)
                    SPUtils.getInstance().put("KEY_USER_MEMBER_ID", microUserId)
                    // The member id becomes the trace entity name, which TraceServerUtils uses
                    // when tracing starts later.
                    TraceServerUtils.getInstance().setEntityName(microUserId)
                    if (mPersonalFragment != null) {
                        mPersonalFragment?.updateUserMemberId(microUserId.toInt())
                    }
                    //绑定 JPUSH alias
                    JPushInterface.setAlias(
                        application,
                        microUserId,
                        UpdateUserTagAliasCallback
                    )
                }
            }
        })

        // This read-state request does not wait for the user-info request above; the two replies
        // may arrive in either order.
        val msgReadDisposable = RetrofitUtils.getDefServer().messageAllRead(UserDataHelper.getInstance().loginToken)
        RxJavaHelper.autoDispose(msgReadDisposable, this, Consumer { response ->
            if (response.isSuccess) {
                // Each flag is true when the server's count for that category equals 0.
                var msgRead = response.data.message == 0
                var notificationRead = response.data.notification == 0
                var ghelperRead = response.data.ghelper == 0
                // The total is seeded only when the stored count is 0. For example, message 0,
                // notification 3 and ghelper 0 give two true flags, so newUnreadSize becomes 2.
                if (SPUtils.getInstance().unreadSize == 0) {
                    var newUnreadSize = 0
                    if (msgRead) {
                        newUnreadSize += 1
                    }
                    if (notificationRead) {
                        newUnreadSize += 1
                    }
                    if (ghelperRead) {
                        newUnreadSize += 1
                    }
                    SPUtils.getInstance().setUnreadSize(newUnreadSize)
                }

                // Category indices 1 to 3 are updated on every successful reply. checkUnread then
                // refreshes the red dot, the launcher badge and the personal page.
                SPUtils.getInstance().updateNewUnread(1, msgRead)
                SPUtils.getInstance().updateNewUnread(2, notificationRead)
                SPUtils.getInstance().updateNewUnread(3, ghelperRead)
                checkUnread()
            }
        })
    }

    /**
     * Handles links whose string form starts with the detail prefix. The first two characters of
     * the id query parameter choose the target screen, and the rest is passed on as its argument.
     * Other links and intents without data are ignored.
     */
    private fun checkScheme(intent: Intent) {
        var uri = intent.data
        if (uri != null) {
            val uriStr = uri.toString()
            if (uriStr.startsWith("gwei://detail/type")) {
                val id = uri.getQueryParameter("id")
                if (id != null && id.length >= 2) {
                    // An id shorter than 2 characters is ignored. For the 20, 30 and 40 prefixes
                    // a remainder that does not parse as an Int is ignored.
                    val param = id.substring(2)
                    // For prefix 10 the remainder is passed to FootStepDetailSecondActivity as a
                    // string without parsing, so an id of 10abc gives the param abc.
                    if (id.startsWith("10")) {
                        var footprintIntent = Intent(this, FootStepDetailSecondActivity::class.java)
                        footprintIntent.putExtra("param", param)
                        startActivity(footprintIntent)
                        AnalyticsUtils.getInstance().logEvent2FootprintDetails("APPLink")
                    } else if (id.startsWith("20")) {
                        val intentJiWei = Intent(this, GWeiDetailsActivity::class.java)
                        intentJiWei.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", param.toIntOrNull() ?: return)
                        startActivity(intentJiWei)
                        AnalyticsUtils.getInstance().logEvent2JiWeiDetail("APPLink")
                    } else if (id.startsWith("30")) {
                        var userIntent = Intent(this, PersonalOtherActivity::class.java)
                        userIntent.putExtra("param", param.toIntOrNull() ?: return)
                        startActivity(userIntent)
                    } else if (id.startsWith("40")) {
                        val intentJiWei = Intent(this, GWeiDetailsActivity::class.java)
                        intentJiWei.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", param.toIntOrNull() ?: return)
                        startActivity(intentJiWei)
                        AnalyticsUtils.getInstance().logEvent2JiWeiDetail("APPLink")
                    }
                }
            }
        }
    }

    /**
     * Showing the bar gives the pager 55 dp of bottom padding, so its content is not covered by
     * the bar; hiding the bar removes the padding.
     */
    fun changeBottom(isShow: Boolean) {
        layout_main_bottom.visibility = if (isShow) {
            view_pager.setPadding(0, 0, 0, ConvertUtils.dp2px(55f))
            View.VISIBLE
        } else {
            view_pager.setPadding(0, 0, 0, 0)
            View.GONE
        }
    }

    /**
     * Shows the mine tab's red dot and sets the launcher badge to the stored count when SPUtils
     * reports any unread category.
     */
    fun checkUnread() {
        findViewById<View>(R.id.view_mine_unread).visibility = if (SPUtils.getInstance().userHasUnread()) {
            ShortcutBadger.applyCount(this, SPUtils.getInstance().unreadSize)
            View.VISIBLE
        } else {
            // With no unread category the stored count is forced to 0. That lets updateUser's
            // seeding step recount on its next reply.
            SPUtils.getInstance().unreadSize = 0
            ShortcutBadger.applyCount(this, 0)
            View.GONE
        }
        mPersonalFragment?.mineCheckUnread()
    }

    /**
     * Logs a screen event for the current page. The first call returns after scheduling itself 10
     * ms later on view_pager, so only the later call logs.
     */
    fun checkScreen() {
        if (isFirstCheck) {
            isFirstCheck = false
            view_pager.postDelayed({
                checkScreen()
            }, 10)
            return
        }
        // Uses the same page-to-name mapping as onPageSelected.
        when (view_pager.currentItem) {
            PAGE_INDEX_GWEI -> {
                AnalyticsUtils.getInstance().logScreenEvent(this, "G-机位")
            }
            PAGE_INDEX_SQUARE -> {
                AnalyticsUtils.getInstance().logScreenEvent(this, "G-机位-社区")
            }
            PAGE_INDEX_NEARBY -> {
                AnalyticsUtils.getInstance().logScreenEvent(this, "G-机位-附近")
            }
            PAGE_INDEX_PERSONAL -> {
                AnalyticsUtils.getInstance().logScreenEvent(this, "G-机位-我的")
            }
        }

    }

    /**
     * Created once by showNeedNotificationDialog and reused, so repeated onStart calls do not
     * stack dialogs.
     */
    var needNotificationDialog: AlertDialog? = null

    /**
     * When notifications are enabled, any prompt still showing is dismissed, which covers a return
     * from the settings screen. Otherwise the prompt is shown.
     */
    private fun checkHasNotification() {
        if (NotificationUtils.areNotificationsEnabled()) {
            if (needNotificationDialog?.isShowing == true) {
                needNotificationDialog?.dismiss()
            }
        } else {
            showNeedNotificationDialog()
        }
    }

    /**
     * Builds the prompt once and makes it non-cancelable, so only its three buttons close it. Each
     * call then shows it if it is hidden.
     */
    private fun showNeedNotificationDialog() {
        if (needNotificationDialog == null) {
            val view = View.inflate(this, R.layout.dialog_need_notification, null)
            needNotificationDialog = AlertDialog.Builder(this).setView(view).setCancelable(false).create()
            view.findViewById<View>(R.id.iv_dialog_close).setOnClickListener {
                needNotificationDialog?.dismiss()
            }
            view.findViewById<View>(R.id.stv_do_not_prompt_again).setOnClickListener {
                // Setting this pref makes onStart skip checkHasNotification from then on.
                SPUtils.getInstance().put("KEY_NOTIFICATION_DO_NOT_PROMPT_AGAIN", true)
                needNotificationDialog?.dismiss()
            }
            view.findViewById<View>(R.id.stv_go_permission).setOnClickListener {
                try {
                    // The intent carries the package under both the platform extra and the older
                    // app_package and app_uid extras. If no activity can handle it, startActivity
                    // throws and the catch opens the app details page instead.
                    val i = Intent()
                    i.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    i.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                    i.putExtra("android.intent.extra.CHANNEL_ID", applicationInfo.uid)
                    i.putExtra("app_package", packageName)
                    i.putExtra("app_uid", applicationInfo.uid)
                    startActivity(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                    PermissionUtils.launchAppDetailsSettings()
                }
            }
        }
        if (needNotificationDialog?.isShowing == false) {
            needNotificationDialog?.show()
        }
    }

    /**
     * Runs each time the screen becomes visible. It requests a single location fix if permission
     * is granted, resyncs the recording flag, and may show the notification prompt. It also
     * re-registers the sensor on the nearby page, refreshes the personal page on page 3, reloads
     * the draft count if flagged, and refreshes the unread marks.
     */
    override fun onStart() {
        super.onStart()
        checkLocationPermission()
        isRecordTrack =
            Cactus.getInstance().isRunning(this)
        if (!SPUtils.getInstance().getBoolean("KEY_NOTIFICATION_DO_NOT_PROMPT_AGAIN", false)) {
            checkHasNotification()
        }
        // The literals 2 and 3 equal PAGE_INDEX_NEARBY and PAGE_INDEX_PERSONAL. The sensor is
        // re-registered here because onStop removed it.
        if (view_pager.currentItem == 2) {
            registerOrientation()
        } else if (view_pager.currentItem == 3) {
            mPersonalFragment?.checkHasChange()
        }
        if (needUpdateDraftSize) {
            getDraftSize()
        }
        checkUnread()
    }

    /**
     * Reloads the draft count through getUserInfo and writes it to the drawer menu. It returns at
     * once when CUtils.checkLogin returns true or when a request is already in flight.
     */
    private fun getDraftSize() {
        if (CUtils.checkLogin(this)) {
            return
        }
        if (isGettingDraftSize) {
            return
        }
        isGettingDraftSize = true
        // The request flag is cleared before sending, so a draft-delete event that arrives during
        // the request sets it again and gets a fresh count on the next onStart.
        needUpdateDraftSize = false
        RxJavaHelper.autoDispose<SimpleResponse<UserInfo>>(
            RetrofitUtils.getDefServer().getUserInfo(UserDataHelper.getInstance().loginToken),
            this, Consumer {
                if (it.isSuccess) {
                    // The draft count is set only on a successful reply with a non-null
                    // draft_count; otherwise the menu text stays as it was.
                    it.data?.draft_count?.apply {
                        setDraftBoxSize(this)
                    }
                }
                isGettingDraftSize = false
            },
            Consumer {
                isGettingDraftSize = false
            }
        )
    }

    /**
     * The sensor listener is removed whenever the screen stops, whatever tab is showing.
     */
    override fun onStop() {
        super.onStop()
        unRegisterOrientation()
    }

    /**
     * Created only once per activity instance, for a single position fix on start. The recording
     * client is a separate field, locationClient.
     */
    var mLocationClient: com.baidu.location.LocationClient? = null
    /**
     * Requests one position fix, saves it to SPUtils and announces it with a MessageEvent. The
     * listener stops the client after its first callback, and the client is never recreated while
     * mLocationClient is set, so later onStart calls request no new fix.
     */
    private fun checkRegisterLocationService() {
        if (mLocationClient == null) {
            mLocationClient = com.baidu.location.LocationClient(this)
            val option = com.baidu.location.LocationClientOption()
            option.setCoorType("bd09ll")//可选，设置返回经纬度坐标类型
            option.setScanSpan(0)//可选，设置发起定位请求的间隔，int类型，单位ms
            option.isOpenGps = true//可选，设置是否使用gps
            option.setLocationNotify(true)//可选，设置是否当GPS有效时输出GPS结果
            // 5 × 60 × 1000 = 300000 ms, which is five minutes.
            option.setWifiCacheTimeOut(5 * 60 * 1000)
            option.setEnableSimulateGps(false)//可选，设置是否需要过滤GPS仿真结果
            option.setNeedNewVersionRgc(true)
            mLocationClient!!.locOption = option
            mLocationClient!!.registerLocationListener(object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation?) {
                    if (location != null) {
                        var latitude = location.latitude.toString()
                        var longitude = location.longitude.toString()
                        // Fixes reported in any other coordinate type are passed through
                        // APPUtil.baiDuMapTransTencentMap. Its first element is stored as latitude
                        // and its second as longitude.
                        if (location.coorType != "bd09ll") {
                            var baidu = APPUtil.baiDuMapTransTencentMap(location.latitude, location.longitude)
                            latitude = baidu[0].toString()
                            longitude = baidu[1].toString()
                        }
                        SPUtils.getInstance().saveLat(latitude)
                        SPUtils.getInstance().saveLng(longitude)
                        EventBusUtil.post(MessageEvent("位置更新"))
                    }
                    // The client stops even when location is null, so a failed fix is not retried
                    // here.
                    mLocationClient!!.stop()
                }
            })
            mLocationClient!!.start()
        }
    }

    private fun checkLocationPermission() {
        if (CUtils.hasLocationPermission(this)) {
            checkRegisterLocationService()
        }
    }

    /**
     * Unregisters from EventBus and removes the sensor listener before the base class tears down.
     */
    override fun onDestroy() {
        EventBusUtil.unregister(this)
        unRegisterOrientation()
        super.onDestroy()
    }

    /**
     * Dispatches bus messages in two stages. Integer keys 10003, 10004 and 10011 are checked
     * first, and only 10003 returns early. The message object is then matched against string
     * commands and typed payloads.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean.key == 10003) {
            findViewById<TextView>(R.id.tv_dev_mode).text =
                if (Constant.API_BASE == "http://dev.api.example/") "开发环境" else "生产环境"
            return
        } else if (bean.key == 10004) {
            setTabSelection(PAGE_INDEX_GWEI)
        } else if (bean.key == 10011) {
            if (isRecordTrack) {
                stopRecordTrack()
            } else {
                startRecordTrack()
            }
        }
        val any = bean.getObject()
        when (any) {
            "MSG_LOGIN_UPDATE" -> {
                updateUser()
            }
            "CHECK_UNREAD" -> {
                LogUtils.i(TAG, "CHECK_UNREAD")
                checkUnread()
                mPersonalFragment?.mineCheckUnread()
            }
            "MSG_FOOTPRINT_DRAFT_DELETE", "MSG_STRATEGY_DRAFT_DELETE" -> {
                needUpdateDraftSize = true

            }
            is FootprintCreateMsg -> {
                // For users with super auth, the create dialog appears only when the footprint
                // belongs to their own member id.
                if (UserDataHelper.getInstance().cmlUser.isSuperAuth) {
                    if (UserDataHelper.getInstance().memberId != any.footstepSuccess.member_id) {
                        return
                    }

                }
                // The stored name and description are cleared before the new dialog, so its edit
                // screen does not start with text from an earlier creation.
                createJiWeiName = ""
                createJiWeiDescribe = ""
                showCreateFootprintDialog(any.footstepSuccess)
                mHomeJiWeiFragment?.getDiscovery()
            }
            "MSG_SET_CLIENT_ID" -> {
                // EventBus calls a plain @Subscribe method on the posting thread, and binPushID is
                // moved to the UI thread here.
                runOnUiThread {
                    binPushID()
                }
            }
            is JGExtraMessage -> {
                // The unread flag is stored in any case. The red dot is set straight away only
                // when this activity is on top; otherwise it shows when onStart runs checkUnread.
                val top = ActivityUtils.getTopActivity()
                SPUtils.getInstance().updateNewUnread(any.msg_type, true)
                if ("jiwei_income" == any.action_type) {
                    SPUtils.getInstance().setGCoinUpdate(true)
                }

                if (top is MainActivity) {
                    findViewById<View>(R.id.view_mine_unread).post {
                        findViewById<View>(R.id.view_mine_unread).visibility = View.VISIBLE
                        mPersonalFragment?.mineCheckUnread()
                    }
                }
            }
        }
    }

    /**
     * Holds the footprint of the most recent create dialog. The tips span passes it to
     * JiWeiCreateAct, and onActivityResult checks it before rebuilding the prompt.
     */
    var createInfo: FootstepSuccess? = null
    /**
     * Carry the latest edits back into JiWeiCreateAct, so reopening the edit screen shows what was
     * entered before.
     */
    var createJiWeiName: String? = null
    var createJiWeiDescribe: String? = null

    /**
     * Share text and image of the last created footprint, set in showCreateFootprintDialog.
     */
    var shareInfo: String? = null
    var shareImgUrl: String? = null

    /**
     * Shows the share dialog after a footprint is published. Without is_create and with
     * is_new_jiwei other than "1", it shows the footprint's text; otherwise it shows the new
     * record's number and an editable tip. Null input shows nothing.
     */
    private fun showCreateFootprintDialog(createInfo: FootstepSuccess?) {
        if (createInfo == null) {
            return
        }
        this.createInfo = createInfo
        // The title is shared when present; otherwise the content is.
        shareInfo = if (TextUtils.isEmpty(createInfo.footprintTitle)) {
            createInfo.footprintContent
        } else {
            createInfo.footprintTitle
        }
        shareImgUrl = createInfo.imgUrl

        val mView = View.inflate(this, R.layout.dialog_create_share_tips, null)
        val dialog = Dialog(this, R.style.TranslucentDialog)
        dialog.setContentView(mView)
        val mIvImg = mView.findViewById<ImageView>(R.id.iv_image)
        val tvJiWeiNum = mView.findViewById<SuperTextView>(R.id.stv_jiwei_no)
        tvCreateDialogJiWeiTips = mView.findViewById<TextView>(R.id.tv_jiwei_tips)
        val tvContent = mView.findViewById<TextView>(R.id.tv_footprint_content)
        val ivUserIcon = mView.findViewById<ImageView>(R.id.iv_user_icon)
        val userName = mView.findViewById<TextView>(R.id.tv_user_name)
        val sttvSelect = mView.findViewById<SuperTextView>(R.id.sttv_select)
        val stvShareTips = mView.findViewById<SuperTextView>(R.id.stv_share_tips)
        GlideUtils.simpleLoadImage(mIvImg, shareImgUrl!!)
        if (!createInfo.isIs_create && createInfo.is_new_jiwei != "1") {
            tvJiWeiNum.visibility = View.GONE
            tvCreateDialogJiWeiTips?.visibility = View.GONE
            tvContent.visibility = View.VISIBLE
            tvContent.text = shareInfo
            stvShareTips.text = "分享足迹"
        } else {
            tvJiWeiNum.visibility = View.VISIBLE
            tvCreateDialogJiWeiTips?.visibility = View.VISIBLE
            tvContent.visibility = View.GONE
            tvJiWeiNum.text = createInfo.jiwei_log_no
            // A highlight color of 0 keeps the tip's clickable span from painting a colored
            // background when tapped.
            tvCreateDialogJiWeiTips?.highlightColor = 0
            setCreateJiWeiTips()
            stvShareTips.text = "分享机位"
        }

        val userAvatar = SPUtils.getInstance().getString(Constant.KEY_USER_AVATAR)
        val userNameText = SPUtils.getInstance().getString(Constant.KEY_USER_NAME)
        GlideUtils.simpleLoadImageAvatar(ivUserIcon, userAvatar)
        userName.text = userNameText
        // The select button's listener gets the created item, the cached avatar and name, and the
        // dialog itself.
        sttvSelect.setOnClickListener(CreateFootprintClickListener(this, createInfo, userAvatar, userNameText, dialog))
        // The dialog is shown only while the activity is not finishing, because showing a dialog
        // on a finishing activity's window can throw.
        if (!isFinishing) {
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
    }

    /**
     * Scales the pen icon to 15 dp on each side and appends it after a green, underlined edit
     * span. Tapping the span opens JiWeiCreateAct for a result. For example, a 60×60 icon with 15
     * dp at density 3 (45 px) gets a scale of 45 / 60 = 0.75 on both axes.
     */
    private fun setCreateJiWeiTips() {
        val img = BitmapFactory.decodeResource(resources, R.drawable.ic_edit_pen)
        val newSize = ConvertUtils.dp2px(15f).toFloat()
        // 计算缩放比例
        val scaleWidth = newSize / img.width
        val scaleHeight = newSize / img.height
        // 取得想要缩放的matrix参数
        val matrix = Matrix()
        matrix.setScale(scaleWidth, scaleHeight)
        // 得到新的图片
        val newBitmap = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)

        // When no create dialog has set tvCreateDialogJiWeiTips, the bitmap is still decoded but
        // no text is written.
        tvCreateDialogJiWeiTips?.let { tipsView ->
            tipsView.text = SpanUtils.with(tipsView)
                .append("您还可以对刚创建的机位添加额外信息，这样更容易被人发现，平台也会给优质内容进行奖励！...")
                .append(" 编辑 ")
                .setClickSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("#4BD49C")
                        ds.isUnderlineText = true
                    }

                    override fun onClick(widget: View) {
                        val intent = Intent(this@MainActivity, JiWeiCreateAct::class.java)
                        intent.putExtra("KEY_SERIALIZABLE_DATA", createInfo)
                        intent.putExtra("ARGS_STR_JI_WEI_NAME", createJiWeiName)
                        intent.putExtra("ARGS_STR_JI_WEI_DESCRIBE", createJiWeiDescribe)
                        startActivityForResult(intent, REQUEST_CODE_UPDATE_JIWEI)
                    }
                }).appendImage(newBitmap).create()
        }

    }

    /**
     * Each code selects one branch in onActivityResult. Code 1000 is the tip-edit flow, 1001 the
     * shooting list, and 1002 the plan flow.
     */
    private val REQUEST_CODE_UPDATE_JIWEI = 1000
    val REQUEST_CODE_STLIST = 1001
    val REQUEST_CODE_PLAN = 1002
    val REQUEST_CODE_PUB_TASK = 1003

    /**
     * Routes returned results by request code; any other code only reaches the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_UPDATE_JIWEI -> {
                // Code 1000 is handled whenever data is present, whatever the result code.
                if (data != null) {
                    createJiWeiName = data.getStringExtra("ARGS_STR_JI_WEI_NAME")
                    createJiWeiDescribe = data.getStringExtra("ARGS_STR_JI_WEI_DESCRIBE")
                    // The tip shows the edited name first, then the description. If both are
                    // empty, the original edit prompt is rebuilt.
                    if (!TextUtils.isEmpty(createJiWeiName)) {
                        tvCreateDialogJiWeiTips?.text = createJiWeiName
                    } else if (!TextUtils.isEmpty(createJiWeiDescribe)) {
                        tvCreateDialogJiWeiTips?.text = createJiWeiDescribe
                    } else if (createInfo != null) {
                        setCreateJiWeiTips()
                    }
                }
            }
            REQUEST_CODE_STLIST -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // -1 is the default for a missing id; only a real id opens the list details
                    // and posts MessageEvent 10005.
                    val intExtra = data.getIntExtra("ARGS_INT_ID", -1)
                    if (intExtra != -1) {
                        val intent = Intent(this, ShootingListDetailsAct::class.java)
                        intent.putExtra("ARGS_INT_ID", intExtra)
                        intent.putExtra("ARGS_INT_MEMBER_ID", UserDataHelper.getInstance().memberId)
                        startActivity(intent)
                        EventBusUtil.post(MessageEvent(10005))
                    }
                }
            }
            REQUEST_CODE_PLAN -> {
                // A successful plan result always opens the plan home with the cached avatar and
                // name and posts MessageEvent 10005, before the returned data is looked at.
                if (resultCode == Activity.RESULT_OK) {
                    ShootingPlanHomeAct.launch(
                        this, UserDataHelper.getInstance().memberId, SPUtils.getInstance()
                            .getString(Constant.KEY_USER_AVATAR), SPUtils.getInstance()
                            .getString(Constant.KEY_USER_NAME)
                    )
                    EventBusUtil.post(MessageEvent(10005))
                    if (data != null) {
                        val serializableExtra = data.getSerializableExtra("ARGS_SERIALIZABLE_RESULT")
                        if (serializableExtra is CommonFeedBean) {
                            // Only status 1, which the log labels as a public plan, is copied into
                            // a NearbyPlanBean for the map. Its distance is set to 0 and its
                            // member is built from the returned name and avatar.
                            if (serializableExtra.status == 1) {
                                LogUtils.i(TAG, "公开的计划 处理添加到地图上去")
                                val planBean = NearbyPlanBean()
                                planBean.id = serializableExtra.itemId
                                planBean.member_id = serializableExtra.memberId
                                planBean.images = serializableExtra.imageUrl
                                planBean.content = serializableExtra.content
                                planBean.longitude = serializableExtra.lng.toString()
                                planBean.latitude = serializableExtra.lat.toString()
                                planBean.address = serializableExtra.address
                                planBean.create_time = serializableExtra.time
                                planBean.distance = 0
                                planBean.member =
                                    MemberBean(serializableExtra.memberName, serializableExtra.memberAvatarUrl)
                                planBean.member.member_id = serializableExtra.memberId
                                planBean.logo_url = serializableExtra.logoUrl
                                // The plan is added only when the nearby page is current;
                                // otherwise it is not added to the map.
                                if (view_pager.currentItem == 2) {
                                    nearFragment?.addPlan2Map(planBean)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs CheckLocalLocationUploadTask on ThreadUtils' cached thread pool, and only while a
     * network connection is reported.
     */
    private fun checkLocalLocationUpload() {
        if (NetworkUtils.isConnected()) {
            ThreadUtils.executeByCached(CheckLocalLocationUploadTask(this))
        }
    }

    /**
     * Cuts the list into consecutive sublists of groupLength, with a shorter final piece. For 25
     * records and a length of 10, groupCount is (25 + 9) / 10 = 3, giving ranges 0–10, 10–20 and
     * 20–25. An empty list gives no groups, and groupLength must be positive. The pieces are
     * subList views, so they follow changes to the source list.
     */
    fun splitTrajectory(list: List<TrajectoryRecordBat>, groupLength: Int): List<List<TrajectoryRecordBat>> {
        val groupCount = (list.size + groupLength - 1) / groupLength
        val result = ArrayList<List<TrajectoryRecordBat>>(groupCount)

        for (i in 0 until groupCount) {
            result.add(list.subList(i * groupLength, if ((i + 1) * groupLength < list.size) (i + 1) * groupLength else list.size))
        }
        return result
    }

    /**
     * Runs UploadTrajectoryTask for the given records on the UI thread.
     */
    fun uploadTrajectory(list: List<TrajectoryRecordBat>, isAll: Boolean) {
        runOnUiThread(UploadTrajectoryTask(this, list, isAll))
    }

    @Synchronized
    fun checkUploadResult() {
        uploadIndex++
        if (uploadIndex >= uploadSizeRequestSize) {
            hasUploadTipsDialog?.dismiss()
            AlertDialog.Builder(this).setTitle("提示").setMessage("离线轨迹上传已完成！").setPositiveButton("好的", null).show()
        }
    }

    /**
     * Starts or restarts a recording cycle. It marks tracing in prefs, asks once for a
     * battery-optimization exemption, starts Cactus if it is not running, restarts the recording
     * location client, and schedules itself again 10 seconds later.
     */
    fun startLocationClient() {
        if (!SPUtils.getInstance().isTraceStarting) {
            SPUtils.getInstance().isTraceStarting = true
        }
        // The exemption request exists only from Android M upward, and the isRequestIgnoring flag
        // sends it at most once per activity instance. It is skipped when the app is already
        // exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isRequestIgnoring) {
            isRequestIgnoring = true
            val packageName = packageName
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                val intent = Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.data = Uri.parse("package:$packageName")
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // While Cactus starts, the loading view stays until cactusDoWork or cactusOnStop hides it.
        // cactusDoWork calls this method again, and that call skips this block because Cactus is
        // then running.
        if (!Cactus.getInstance().isRunning(this)) {
            showLoading()

            cactus {
                //自定义通知栏
                setPendingIntent(getRecordPendingIntent())
                setTitle("G位")
                setContent("正在记录轨迹")
                setSmallIcon(R.mipmap.login_logo)

                isDebug(false)
                hideNotification(false)
                hideNotificationAfterO(false)
                //回调处理
                addBackgroundCallback(this@MainActivity)
                addCallback(this@MainActivity)
            }
        }
        // The client, its options and the listener are each created once and reused on later
        // cycles.
        if (locationClient == null) {
            locationClient = LocationClient(applicationContext)
        }
        if (locationClientOption == null) {
            locationClientOption = LocationClientOption()
            locationClientOption?.apply {

                //可选，设置定位模式
                setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)

                //可选，设置返回经纬度坐标类型
                setCoorType("bd09ll")

                //可选，设置发起定位请求的间隔，int类型，单位ms
                setScanSpan(0)

                //可选，设置是否需要地址信息
                setIsNeedAddress(true)
                //可选，设置是否需要地址描述
                setIsNeedLocationDescribe(true)
                //可选，设置是否需要设备方向结果
                setNeedDeviceDirect(true)

                //可选，设置是否在stop的时候杀死定位进程
                setIgnoreKillProcess(true)

                setIsNeedLocationDescribe(true)
                setIsNeedLocationPoiList(true)

                SetIgnoreCacheException(true)

                setOpenGps(true) // 打开gps
                //可选，设置定位时是否需要海拔信息
                setIsNeedAltitude(true)
                setNeedNewVersionRgc(true)

                // The options are applied to the client only when they are first built, so later
                // changes to this block affect only a new activity instance.
                locationClient?.setLocOption(locationClientOption)
            }
        }

        if (myLocationListener == null) {
            myLocationListener = MyLocationListener(this)
        }
        // Each cycle stops the client, registers the listener and starts it again, which requests
        // a fresh fix on every timer tick.
        locationClient?.run {
            stop()
            locationClient?.registerLocationListener(myLocationListener)
            start()
        }
        // Any pending timer is disposed first, so only one reschedule is waiting at a time.
        locationDisposable?.let {
            if (!it.isDisposed) {
                locationDisposable?.dispose()
            }
        }
        // After LOCATION_SCAN_DELAYED (10000 ms) the cycle repeats on the main thread, but only
        // while recording is on and touchStop is false. Clearing either flag ends the loop at its
        // next tick.
        locationDisposable = Observable.timer(LOCATION_SCAN_DELAYED, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                if (isRecordTrack && !touchStop) {
                    startLocationClient()
                }
            })
    }

    override fun onCactusBackground(background: Boolean) {
        Log.i(TAG, "cactus: ${if (background) "后台运行中" else "回到前台"}")
    }

    /**
     * Puts the shortcut button back into its idle look and hides the loading view; the UI work
     * runs on the main thread.
     */
    override fun cactusOnStop() {
        Log.i(TAG, "cactus: cactusOnStop")
        runOnUiThread {
            stvBtnTrajectory?.setTextColor(Color.parseColor("#52D39D"))
            stvBtnTrajectory?.setDrawable(R.drawable.ic_shortcut_record)
            stvBtnTrajectory?.text = "足迹记录"
            LogUtils.i(TAG, "stvBtnTrajectory.setDrawable:755 false")
            hideLoading()
        }
    }

    /**
     * Refers to the shortcut dialog's trajectory button once showShortcutDialog has built it. The
     * Cactus callbacks restyle it, and the safe calls skip styling before the dialog exists.
     */
    var stvBtnTrajectory: SuperTextView? = null

    /**
     * Called when the Cactus service starts working. On the main thread it marks recording on,
     * restyles the button as recording, starts the location cycle and begins trace gathering with
     * StartGatherCallback, then hides the loading view.
     */
    override fun cactusDoWork(times: Int) {
        Log.i(TAG, "cactus: cactusDoWork")
        runOnUiThread {
            isRecordTrack = true
            stvBtnTrajectory?.isSelected = true
            stvBtnTrajectory?.setTextColor(resources.getColor(R.color.color_recording))
            stvBtnTrajectory?.setDrawable(R.drawable.ic_shortcut_recording)
            stvBtnTrajectory?.text = "正在记录"
            startLocationClient()
            TraceServerUtils.getInstance().startTrace(StartGatherCallback)
            hideLoading()
        }
        LogUtils.i(TAG, "stvBtnTrajectory.setDrawable:768 true")
    }

    /**
     * Tapping the recording notification opens UserTrajectoryActivity. NEW_TASK is added because
     * the launch comes from a PendingIntent, and FLAG_UPDATE_CURRENT reuses the request code 0
     * entry with this intent's extras.
     */
    private fun getRecordPendingIntent(): PendingIntent {
        val intent = Intent()
        intent.setClass(this, UserTrajectoryActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * setIntent makes later getIntent calls see the new intent. An index extra switches tabs. The
     * task_cover action opens the personal tab with its photo menu. Deep links are then handled as
     * in initView.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.hasExtra("index")) setTabSelection(intent.getIntExtra("index", PAGE_INDEX_GWEI))
        if (intent.getBooleanExtra(ARGS_FROM_NOTIFICATION, false)) {
            Log.i(TAG, "点击通知栏")
        } else if ("task_cover" == intent.getStringExtra("action")) {
            EventBusUtil.postStickyEvent(MessageEvent("个人中心_TASK"))
            mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false).init()
            setTabSelection(PAGE_INDEX_PERSONAL)
            mPersonalFragment?.doUserPhotoMenu()
        }
        checkScheme(intent)
    }

    /**
     * Ends recording: it unregisters Cactus, stops trace gathering, clears the tracing pref, and
     * stops the location client with its listener removed. The pending timer is not disposed here;
     * it ends because stopRecordTrack sets the flags it checks.
     */
    fun stopLocationClient() {
        cactusUnregister()
        TraceServerUtils.getInstance().stopGather(StopLocationClientCallback)
        SPUtils.getInstance().isTraceStarting = false
        locationClient?.let { lc ->
            lc.stop()
            myLocationListener?.let {
                lc.unRegisterLocationListener(it)
            }
        }
        hideLoading()
    }

    /**
     * The last fix accepted by uploadLocation, compared against the next fix. Empty strings mean
     * no fix has been accepted yet, so the first one skips the range check.
     */
    private var lastLatitude = ""
    private var lastLongitude = ""
    private var updateTime = 0L
    private var isUploading = false

    /**
     * Filters and records one fix. A fix is dropped when it comes within LOCATION_UPLOAD_DELAYED
     * of the last accepted one, or when either coordinate moved by 0.01 or more. Accepted fixes
     * are saved as the current position and then uploaded, or stored locally when offline.
     */
    private fun uploadLocation(recordBat: TrajectoryRecordBat) {
        // With an accepted fix at t = 0, a fix at t = 5000 ms is dropped and one at t = 10000 ms
        // goes on, since 10000 ≥ 9000.
        if (updateTime != 0L && System.currentTimeMillis() - updateTime < LOCATION_UPLOAD_DELAYED) {
            LogUtils.i(TAG, "return uploadLocation: 记录间隔中")
            return
        }

        // From last latitude 30.1234, a new latitude of 30.1400 differs by 0.0166, which is at
        // least 0.01, so the fix is discarded and lastLatitude keeps its old value.
        if (!TextUtils.isEmpty(lastLatitude) && !TextUtils.isEmpty(lastLongitude)) {
            val latitudeOutOfRange = checkRange(lastLatitude, recordBat.latitude)
            val longitudeOutOfRange = checkRange(lastLongitude, recordBat.longitude)
            if (latitudeOutOfRange || longitudeOutOfRange) {
                LogUtils.i(TAG, "return uploadLocation: 位置变化差异过大，无效数据")
                return
            }
        }
        LogUtils.i(TAG, "return uploadLocation: 位置记录")

        // The fix counts as accepted from here: it resets the throttle and becomes the new
        // reference even if the upload below is skipped.
        lastLatitude = recordBat.latitude
        lastLongitude = recordBat.longitude
        SPUtils.getInstance().saveLng(lastLongitude)
        SPUtils.getInstance().saveLat(lastLatitude)
        updateTime = System.currentTimeMillis()
        if (NetworkUtils.isConnected()) {
            // While one upload is in flight, newer accepted fixes update the reference and prefs
            // but are neither sent nor saved as points.
            if (isUploading) {
                return
            }
            isUploading = true
            val disposable = RetrofitUtils.getDefServer().trajectoryrecord(
                UserDataHelper.getInstance().loginToken, recordBat.longitude, recordBat.latitude
            )
            // A TrajectoryPoint with status 1 is saved whenever the server replies, whether or not
            // it reports success. It records lastLatitude and lastLongitude as they are when the
            // reply arrives.
            RxJavaHelper.autoDispose<SimpleResponse<Any>>(disposable, this, Consumer<SimpleResponse<Any>> {
                LogUtils.i(TAG, "trajectoryrecord ->>>> ${it.isSuccess}")
                isUploading = false
                val time = System.currentTimeMillis()
                val formatTime = formatTime(time)
                TrajectoryPoint(lastLatitude, lastLongitude, time.toString(), formatTime, 1).save()
            }, Consumer<Throwable> {
                // A failed request saves the point with status 2 and frees the upload flag.
                isUploading = false
                val time = System.currentTimeMillis()
                val formatTime = formatTime(time)
                TrajectoryPoint(lastLatitude, lastLongitude, time.toString(), formatTime, 2).save()
            })
        } else {
            // With no network, the full record is saved locally so CheckLocalLocationUploadTask can
            // send it later from checkLocalLocationUpload.
            recordBat.save()
            // Status 0 marks points recorded without a network connection.
            val time = System.currentTimeMillis()
            val formatTime = formatTime(time)
            TrajectoryPoint(lastLatitude, lastLongitude, time.toString(), formatTime, 0).save()
        }
    }

    /**
     * Created on first use and reused by formatTime, with the device's default locale.
     */
    var sdf: SimpleDateFormat? = null
    private fun formatTime(time: Long): String {
        if (sdf == null) {
            sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        }
        return sdf!!.format(Date(time))
    }

    /**
     * The 0.01 threshold of checkRange, built on first use; BigDecimal keeps the decimal strings
     * exact when subtracting.
     */
    private var range: BigDecimal? = null
    /**
     * Returns true when the two coordinate strings differ by 0.01 or more in absolute value. Both
     * strings must parse as BigDecimal, or the constructor throws.
     */
    private fun checkRange(last: String, cur: String): Boolean {
        val lastBD = BigDecimal(last)
        val curBD = BigDecimal(cur)
        val diff = lastBD.subtract(curBD).abs()
        LogUtils.i(TAG, "last：$last，cur：$cur，diff：$diff")
        if (range == null) {
            range = BigDecimal("0.01")
        }
        return diff.compareTo(range) >= 0
    }

    /**
     * Delay between restarts of the recording location client in startLocationClient, in
     * milliseconds.
     */
    private var LOCATION_SCAN_DELAYED: Long = 10000

    /**
     * Minimum spacing between accepted fixes in uploadLocation. With restarts every 10000 ms, one
     * fix per restart cycle can pass, and extra callbacks within 9000 ms of an accepted fix are
     * dropped.
     */
    private var LOCATION_UPLOAD_DELAYED: Long = 9000

    /**
     * Builds the bottom shortcut dialog once, with its footprint, trajectory and strategy actions,
     * and shows it if hidden. The footprint and strategy actions do nothing when CUtils.checkLogin
     * returns true.
     */
    private fun showShortcutDialog() {
        if (shortcutDialog == null) {
            val dialogView = View.inflate(this, R.layout.dialog_main_shortcut, null)
            val builder = AlertDialog.Builder(this, R.style.BottomTransparentDialog).setView(dialogView)

            shortcutDialog = builder.create()

            dialogView.findViewById<SuperTextView>(R.id.stv_btn_footprint).setOnClickListener {
                if (CUtils.checkLogin(this@MainActivity, true, true)) {
                    return@setOnClickListener
                }
                startActivity(Intent(this@MainActivity, FootprintPubAct::class.java))
                shortcutDialog?.dismiss()
            }
            stvBtnTrajectory = dialogView.findViewById(R.id.stv_btn_trajectory)
            // The label and the ShortcutDialogListener flag are fixed from user_type when the
            // dialog is first built. A later change to user_type does not relabel it.
            val task = user_type == 2
            if (task) {
                stvBtnTrajectory?.text = "发布任务"
            } else {
                stvBtnTrajectory?.text = "发布计划"
            }
            stvBtnTrajectory?.setOnClickListener(ShortcutDialogListener(this, task))
            dialogView.findViewById<SuperTextView>(R.id.stv_btn_strategy).setOnClickListener {
                if (CUtils.checkLogin(this@MainActivity, true, true)) {
                    return@setOnClickListener
                }
                val intent = Intent(this@MainActivity, FootprintPubAct::class.java)
                // The strategy action reuses FootprintPubAct and passes publish type 6 to tell it
                // apart from the plain footprint action.
                intent.putExtra("ARGS_INT_PUB_TYPE", 6)
                startActivity(intent)
                shortcutDialog?.dismiss()
            }
            dialogView.findViewById<ImageView>(R.id.iv_btn_close).setOnClickListener {
                shortcutDialog?.dismiss()
            }
        }
        // Gravity, full width and the slide animation are applied to the window after show() on
        // each display, so the dialog sits at the bottom across the screen.
        if (!shortcutDialog!!.isShowing) {
            shortcutDialog?.show()
            val window = shortcutDialog?.window
            if (window != null) {
                val dialogWindowAttr = window.attributes
                dialogWindowAttr.gravity = Gravity.BOTTOM
                dialogWindowAttr.width = ViewGroup.LayoutParams.MATCH_PARENT
                dialogWindowAttr.windowAnimations = R.style.BottomDialog_Animation
                window.attributes = dialogWindowAttr
            }
        }
    }

    /**
     * State for the recording location cycle, owned by startLocationClient and stopLocationClient.
     * locationDisposable is the pending 10-second reschedule.
     */
    var locationDisposable: Disposable? = null
    var locationClientOption: LocationClientOption? = null
    var locationClient: LocationClient? = null
    var myLocationListener: MyLocationListener? = null

    /**
     * Views and the image list of the power-settings tips dialog, filled when showTipsPowerDialog
     * first builds it and updated by setSpanner.
     */
    private var tipsPowerDialog: AlertDialog? = null
    private var spinner_tips_power_brand: Spinner? = null
    private var vp_tips_power_sketch_map: ViewPager? = null
    private var sketchList: ArrayList<Int>? = null
    private var tv_tips_power_sketch_map_tips: TextView? = null

    var shortcutDialog: AlertDialog? = null
    /**
     * Starts a new recording: it clears the shared trajectory and the map's drawn track, puts the
     * map in compass mode, and starts tracing through startLongTrace.
     */
    private fun startRecordTrack() {
        mainTrajectory.clear()
        nearFragment?.clearTrajectory()
        nearFragment?.setMapModeCompass()
        startLongTrace()
        isRecordTrack = true
    }

    /**
     * Ends recording. It shows loading, ends the map track, and saves the trajectory through
     * StopRecordTrackTask when there are at least three points. It then sets touchStop so the
     * timer loop stops, and stopLocationClient hides the loading view at the end.
     */
    private fun stopRecordTrack() {
        showLoading()
        nearFragment?.endTrajectory()
        if (mainTrajectory.size > 2) {
            ThreadUtils.executeByCached(StopRecordTrackTask())
        }
        isRecordTrack = false
        touchStop = true
        stopLocationClient()
        LogUtils.i(TAG, "stvBtnTrajectory.setDrawable:1000 false")
        isRecordTrack = false
    }

    /**
     * Refers to the trace entry of the trace menu dialog; tapping it runs startLongTrace.
     */
    var stvTrace: SuperTextView? = null
    /**
     * Builds the trace menu once. Its point entry opens CommonMapActivity with a CommonMapConfig
     * of 6, and its trace entry starts tracing. The dialog is shown if hidden; the
     * stvBtnTrajectory argument is not read here.
     */
    private fun showTraceMenu(stvBtnTrajectory: SuperTextView) {
        if (traceMenuDialog == null) {
            val dialogView = View.inflate(this, R.layout.dialog_trace_menu, null)
            val builder = AlertDialog.Builder(this).setView(dialogView)
            traceMenuDialog = builder.create()
            stvPoint = dialogView.findViewById(R.id.stv_point)
            stvPoint?.setOnClickListener {
                val intent = Intent(this, CommonMapActivity::class.java)
                intent.putExtra(
                    "ARGS_COMMON_MAP_CONFIG",
                    CommonMapFragment.CommonMapConfig(6) as Serializable
                )
                startActivity(intent)
                traceMenuDialog?.dismiss()
            }
            stvTrace = dialogView.findViewById(R.id.stv_trace)
            stvTrace?.setOnClickListener {
                startLongTrace()
            }
        }
        if (!traceMenuDialog?.isShowing!!) {
            traceMenuDialog?.show()
        }
    }

    /**
     * Logs the analytics event, shows loading and starts tracing through LongTraceCallback.
     */
    private fun startLongTrace() {
        AnalyticsUtils.getInstance().logEvent("publish_track")
        showLoading()
        TraceServerUtils.getInstance().startTrace(LongTraceCallback(this))
    }

    /**
     * Handles fixes from the recording client. It drops fixes whose coordinates print in E
     * notation, converts non-bd09ll coordinates, saves the position, appends changed points to
     * mainTrajectory, and hands every fix to uploadLocation.
     */
    class MyLocationListener(mainActivity: MainActivity) : BDAbstractLocationListener() {
        val TAG = "MyLocationListener"
        /**
         * Held through a SoftReference, so the listener does not keep the activity reachable. When
         * get() returns null, map and upload calls are skipped while mainTrajectory still grows.
         */
        var softActivity: SoftReference<MainActivity>? = SoftReference<MainActivity>(mainActivity)

        override fun onReceiveLocation(location: BDLocation?) {
            if (location != null) {
                //获取纬度信息
                var latitude = location.latitude
                var longitude = location.longitude
                val radius = location.radius
                val coorType = location.coorType//获取经纬度坐标类型
                val errorCode = location.locType
                val countryCode = location.countryCode//获取国家码
                val country = location.country//获取国家名称
                val cityCode = location.cityCode//获取城市码
                val city = location.city//获取城市名称
                val district = location.district//获取区县名称
                val street = location.street//获取街道信息
                val addr = location.addrStr//获取地址信息
                val hasAltitude = location.hasAltitude()
                val altitude = location.altitude
                if (hasAltitude) {
                    LogUtils.i(TAG, "Altitude${location.altitude}")
                }

                // Double.toString switches to E notation for magnitudes below 10^-3 or at least
                // 10^7. A coordinate of 1.0E-4 is therefore dropped, while 0.0 prints as 0.0 and
                // passes.
                if (latitude.toString().contains("E")
                    || longitude.toString().contains("E")
                ) {
                    LogUtils.i(TAG, "无效数据：latitude:$latitude  longitude:$longitude")
                    return
                }
                // As in checkRegisterLocationService, the conversion result's first element
                // becomes latitude and the second becomes longitude.
                if (coorType != "bd09ll") {
                    var baidu = APPUtil.baiDuMapTransTencentMap(location.latitude, location.longitude)
                    latitude = baidu[0]
                    longitude = baidu[1]
                }
                SPUtils.getInstance().saveLat(latitude.toString())
                SPUtils.getInstance().saveLng(longitude.toString())

                LogUtils.i(
                    TAG, "latitude：$latitude" +
                            "  longitude：$longitude" +
                            "   radius：$radius" +
                            "   coorType：$coorType" +
                            "   errorCode：$errorCode" +
                            "\ncountryCode：$countryCode" +
                            "   country：$country" +
                            "   cityCode：$cityCode" +
                            "   city：$city" +
                            "   district：$district" +
                            "   street：$street" +
                            "   addr：$addr" +
                            "\ndescription:${location.locTypeDescription}"
                )
                // The first fix after a clear is always stored, with index 0.
                if (mainTrajectory.isEmpty()) {
                    mainTrajectory.add(
                        TrajectoryLocal(
                            latitude,
                            longitude,
                            mainTrajectory.size,
                            System.currentTimeMillis().toString(),
                            UserDataHelper.getInstance().memberId.toString()
                        )
                    )
                    LogUtils.i(
                        TAG,
                        "mainTrajectory 第一次保存位置 latitude：$latitude  longitude：$longitude  addr：$addr"
                    )
                } else {
                    var local: TrajectoryLocal = mainTrajectory.get(mainTrajectory.size - 1)
                    // Only an exact repeat of the last stored pair is skipped. A change in either
                    // coordinate appends a point and tells the map to draw the track.
                    if (local.latitude == latitude && local.longitude == longitude) {
                        LogUtils.i(
                            TAG,
                            "mainTrajectory 与上一次的经纬度位置完全相同 不记录至轨迹"
                        )
                    } else {
                        mainTrajectory.add(
                            TrajectoryLocal(
                                latitude,
                                longitude,
                                mainTrajectory.size,
                                System.currentTimeMillis().toString(),
                                UserDataHelper.getInstance().memberId.toString()
                            )
                        )
                        softActivity?.get()?.nearFragment?.startTrajectory()
                        LogUtils.i(
                            TAG,
                            "mainTrajectory 更新位置 latitude：$latitude  longitude：$longitude  addr：$addr  当前点数：${mainTrajectory.size}"
                        )
                    }
                }

                // Every valid fix reaches uploadLocation, including exact repeats, and its
                // throttle and range checks decide what is kept.
                softActivity?.get()?.uploadLocation(
                    TrajectoryRecordBat(
                        latitude.toString(),
                        longitude.toString(),
                        System.currentTimeMillis().toString(),
                        radius,
                        coorType,
                        errorCode,
                        countryCode,
                        country,
                        cityCode,
                        city,
                        district,
                        street,
                        addr,
                        hasAltitude,
                        altitude
                    )
                )
            }
        }

    }

    /**
     * Builds the power-settings tips dialog once. Its never-again, ok and go-to-settings buttons
     * close it, and its spinner and pager switch the example images. Each call picks the initial
     * image set from RomUtil checks and shows the dialog if the activity is not finishing.
     */
    private fun showTipsPowerDialog() {
        if (tipsPowerDialog == null) {
            val dialogView = View.inflate(this, R.layout.dialog_tips_power, null)
            val builder = AlertDialog.Builder(this).setView(dialogView)

            tipsPowerDialog = builder.create()
            spinner_tips_power_brand = dialogView.findViewById(R.id.spinner_tips_power_brand)
            vp_tips_power_sketch_map = dialogView.findViewById(R.id.vp_tips_power_sketch_map)
            tv_tips_power_sketch_map_tips = dialogView.findViewById(R.id.tv_tips_power_sketch_map_tips)
            dialogView.findViewById<SuperTextView>(R.id.stv_tips_power_ban).setOnClickListener {
                // Clearing this pref records the user's choice to stop these tips.
                SPUtils.getInstance().put("KEY_NEED_TIPS_POWER", false)
                tipsPowerDialog?.dismiss()
            }
            dialogView.findViewById<SuperTextView>(R.id.stv_tips_power_ok).setOnClickListener {
                tipsPowerDialog?.dismiss()
            }
            dialogView.findViewById<SuperTextView>(R.id.stv_tips_power_go_setting).setOnClickListener {
                tipsPowerDialog?.dismiss()
                try {
                    // Any exception from building or starting the autostart settings intent falls
                    // back to the app details page.
                    val intent = PowerUtils.getAutostartSettingIntent(this)
                    startActivity(intent)
                } catch (e: java.lang.Exception) {
                    PermissionUtils.launchAppDetailsSettings()
                }
            }
            spinner_tips_power_brand?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    setSpanner(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }
            vp_tips_power_sketch_map?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    tv_tips_power_sketch_map_tips?.text =
                        "示意图[左右滑动翻阅]（${position + 1}/${sketchList?.size?.toString() ?: "null"}）"
                }
            })

        }

        // The first matching RomUtil check chooses index 1, 2, 3 or 4; no match chooses 0.
        if (RomUtil.isMiui()) {
            setSpanner(1)
        } else if (RomUtil.isVivo()) {
            setSpanner(2)
        } else if (RomUtil.isOppo()) {
            setSpanner(3)
        } else if (RomUtil.isFlyme()) {
            setSpanner(4)
        } else {
            setSpanner(0)
        }
        if (!isFinishing) {
            if (tipsPowerDialog?.isShowing == false) {
                tipsPowerDialog?.show()
            }
        }
    }

    /**
     * Maps a spinner index to the example images. Index 1 gives steps 2 and 3, 2 gives step 3, 3
     * gives steps 1 and 3, 4 gives steps 1 and 2, and anything else gives all three. It selects
     * that index in the spinner, sets a new pager adapter and updates the counter text.
     */
    private fun setSpanner(position: Int) {
        sketchList = when (position) {
            1 -> {
                arrayListOf(
                    R.mipmap.huawei_step_2,
                    R.mipmap.huawei_step_3
                )
            }
            2 -> {
                arrayListOf(
                    R.mipmap.huawei_step_3
                )
            }
            3 -> {
                arrayListOf(
                    R.mipmap.huawei_step_1,
                    R.mipmap.huawei_step_3
                )
            }
            4 -> {
                arrayListOf(
                    R.mipmap.huawei_step_1,
                    R.mipmap.huawei_step_2
                )
            }
            else -> {
                arrayListOf(
                    R.mipmap.huawei_step_1,
                    R.mipmap.huawei_step_2,
                    R.mipmap.huawei_step_3
                )
            }
        }

        // Passing false selects the spinner item without animation.
        spinner_tips_power_brand?.setSelection(position, false)
        // A new adapter is set on every call, so the pager shows the new image list and each page
        // inflates an ImageView loaded by Glide at immediate priority.
        val sketchMapPagerAdapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getCount(): Int {
                return sketchList?.size!!
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = View.inflate(this@MainActivity, R.layout.item_iv_tips_power, null) as ImageView
                imageView.adjustViewBounds = true
                Glide.with(imageView)
                    .load(sketchList!![position])
                    .apply(RequestOptions.errorOf(R.mipmap.image_default_error))
                    .priority(Priority.IMMEDIATE)
                    .into(imageView)
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        vp_tips_power_sketch_map?.adapter = sketchMapPagerAdapter
        // The counter reads as current page plus one over the list size; after setSpanner(4) it
        // reads 1/2.
        tv_tips_power_sketch_map_tips?.text =
            "示意图[左右滑动翻阅]（${vp_tips_power_sketch_map?.currentItem!! + 1}/${sketchList?.size?.toString() ?: "null"}）"
    }

    /**
     * Switches the pager without smooth scrolling and highlights the chosen tab after resetting
     * all four. Choosing the personal tab returns before any change when CUtils.checkLogin(this,
     * true, true) returns true. An index outside 0 to 3 still moves the pager but leaves every tab
     * unhighlighted.
     */
    fun setTabSelection(index: Int) {
        if (index == PAGE_INDEX_PERSONAL && CUtils.checkLogin(this, true, true)) {
            return
        }
        resetBtn()
        view_pager.setCurrentItem(index, false)
        when (index) {
            PAGE_INDEX_GWEI -> {
                //点击集位
                stv_ji_wei_tab.setDrawable(R.mipmap.icon_home_gwei_sel)
                stv_ji_wei_tab.setTextColor(ResourceUtil.color(R.color.color_app_style))
            }
            PAGE_INDEX_SQUARE -> {
                //点击社区
                stv_square_tab.setDrawable(R.mipmap.homepage_second_pressed)
                stv_square_tab.setTextColor(ResourceUtil.color(R.color.color_app_style))
            }
            PAGE_INDEX_NEARBY -> {
                //点击附近
                stv_nearby_tab.setDrawable(R.mipmap.homepage_third_pressed)
                stv_nearby_tab.setTextColor(ResourceUtil.color(R.color.color_app_style))
            }
            PAGE_INDEX_PERSONAL -> {
                //我的
                stv_mine_tab.setDrawable(R.mipmap.homepage_fifth_pressed)
                stv_mine_tab.setTextColor(ResourceUtil.color(R.color.color_app_style))
            }
        }
    }


    /**
     * Switches to the given tab; setTabSelection also resets every tab before highlighting the
     * chosen one.
     */
    fun onTitleChange(index: Int) {
        resetBtn()
        setTabSelection(index)
    }

    /**
     * Puts all four tab buttons back to their normal icon and unselected text color.
     */
    private fun resetBtn() {
        stv_ji_wei_tab.setDrawable(R.mipmap.icon_home_gwei_def)
        stv_ji_wei_tab.setTextColor(ResourceUtil.color(R.color.font_color_un))
        stv_square_tab.setDrawable(R.mipmap.homepage_second_normal)
        stv_square_tab.setTextColor(ResourceUtil.color(R.color.font_color_un))
        stv_nearby_tab.setDrawable(R.mipmap.homepage_third_normal)
        stv_nearby_tab.setTextColor(ResourceUtil.color(R.color.font_color_un))
        stv_mine_tab.setDrawable(R.mipmap.homepage_fifth_normal)
        stv_mine_tab.setTextColor(ResourceUtil.color(R.color.font_color_un))
    }


    /**
     * Back press order: the video player first, then an open drawer, then the nearby page's own
     * back handling. After those comes the two-press exit. While recording runs, the second press
     * sends the user to the home screen and keeps the app alive; otherwise it finishes all
     * activities.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Jzvd.backPress()) {
                return true
            }
            if (drawerLayoutIsOpen) {
                drawer_layout.closeDrawers()
                return true
            } else {
                if (view_pager.currentItem == 2) {
                    if (nearFragment?.checkKeyBack()!!) return true
                }
            }
            // A press at t = 0 shows the toast, one at t = 1500 ms exits, and one at t = 3000 ms
            // would show the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                val applicationName = resources.getString(R.string.app_name)
                toast("再按一次返回键退出$applicationName")
                exitTime = System.currentTimeMillis()
                return false
            } else {
                // 轨迹记录中时回到桌面，而不是退出应用
                if (Cactus.getInstance().isRunning(this)) {
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.addCategory(Intent.CATEGORY_HOME)
                    startActivity(intent)
                    return true
                } else {
                    AppManager.getAppManager().finishAllActivity()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Sensor state: registered guards against double registration, and lastOrientationValue holds
     * the previous azimuth for the change filter in onSensorChanged.
     */
    var sensorTypeOrientation = false
    var registered: Boolean = false
    var sensorServiceManager: SensorManager? = null
    var orientationSensor: Sensor? = null
    var lastOrientationValue = 0f
    private var nearFragment: NearFragment? = null
    /**
     * Registers this activity for orientation events at the UI rate. If the device has no such
     * sensor, registered stays false and no events arrive.
     */
    private fun registerOrientation() {
        if (!registered) {
            sensorServiceManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            if (sensorServiceManager != null) {
                orientationSensor = sensorServiceManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION)
                orientationSensor?.let {
                    sensorTypeOrientation = true
                    sensorServiceManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
                    registered = true
                }
            }
        }
    }

    /**
     * unregisterListener(this) removes this listener from every sensor it was registered on.
     */
    private fun unRegisterOrientation() {
        if (registered) {
            if (sensorServiceManager != null) {
                registered = false
                sensorServiceManager?.unregisterListener(this)
            }
        }
    }

    /**
     * values[0] is the azimuth in degrees. It is forwarded only when it moved more than 1 from the
     * previous event and the nearby page is current, and the previous value is updated on every
     * event. From 90.0, a reading of 90.8 is not forwarded, then 92.0 is, since 92.0 − 90.8 = 1.2.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null && sensorTypeOrientation) {
            val orientation = event.values[0]
            if (abs(orientation - lastOrientationValue) > 1) {
                if (view_pager.currentItem == PAGE_INDEX_NEARBY) {
                    nearFragment?.onOrientationChanged(orientation)
                }
            }
            lastOrientationValue = orientation
            LogUtils.i(TAG, "lastOrientationValue:$lastOrientationValue")
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    /**
     * Progress dialog for offline uploads, dismissed by checkUploadResult when every batch has
     * reported.
     */
    var hasUploadTipsDialog: AlertDialog? = null

    /**
     * openDrawer works while the drawer is locked closed, because the lock only blocks the user's
     * own gestures.
     */
    fun showMenu() {
        drawer_layout.openDrawer(Gravity.LEFT)
    }

    /**
     * Attaches the drawer menu handlers and hides the mall and order entries, which initView shows
     * again afterwards. It also caches the push registration id and binds it when present, and
     * syncs the notify switch with its pref, which defaults to true.
     */
    private fun initDrawerMenu() {
        findViewById<SuperTextView>(R.id.stv_menu_mall).visibility =
            View.GONE
        findViewById<SuperTextView>(R.id.stv_menu_my_order).visibility =
            View.GONE
        findViewById<SuperTextView>(R.id.stv_menu_mall).setOnClickListener {
            val intent = Intent(this, GCoinMallActivity::class.java)
            startActivity(intent)
        }
        findViewById<SuperTextView>(R.id.stv_menu_my_order).setOnClickListener {
            val intent = Intent(this, MyOrderActivity::class.java)
            startActivity(intent)
        }
        findViewById<SuperTextView>(R.id.stv_launch_system_challenge).setOnClickListener {
            val intent = Intent(this, LaunchFightAct::class.java)
            intent.putExtra("INTENT_ARGS_LAUNCH_MODE", 1)
            startActivity(intent)
        }

        findViewById<SuperTextView>(R.id.stv_menu_draft).setOnClickListener {
            val intent = Intent(this, DraftBoxActivity::class.java)
            intent.putExtra("FROM_FOOTPRINT", true)
            startActivity(intent)
            drawer_layout.closeDrawers()
        }
        findViewById<SuperTextView>(R.id.stv_menu_manager).setOnClickListener {
            startActivity(Intent(this, ManagerCenterAct::class.java))
            drawer_layout.closeDrawers()
        }
        var stvMenuTrajectory = findViewById<SuperTextView>(R.id.stv_menu_trajectory)
        stvMenuTrajectory.visibility = View.VISIBLE
        findViewById<SuperTextView>(R.id.stv_menu_trajectory).setOnClickListener {
            goToNext(UserTrajectoryActivity::class.java)
            drawer_layout.closeDrawers()
        }
        findViewById<SuperTextView>(R.id.stv_menu_safe).setOnClickListener {
            goToNext(ChangePasswordActivity::class.java)
            drawer_layout.closeDrawers()
        }
        findViewById<SuperTextView>(R.id.stv_menu_privacy).setOnClickListener {
            openProtocol("隐私政策", 2)
            drawer_layout.closeDrawers()
        }

        findViewById<SuperTextView>(R.id.stv_menu_about).setOnClickListener {
            openProtocol("关于我们", 0)
            drawer_layout.closeDrawers()
        }
        findViewById<SuperTextView>(R.id.stv_menu_version).setOnClickListener {
            toast("当前版本：${SystemTools.getAppVersionName(this)}")
            if (Beta.getUpgradeInfo() != null) {
                Beta.checkUpgrade(true, true)
            }
        }
        var tvVersionName = findViewById<TextView>(R.id.tv_version_name)
        tvVersionName.text = "1.6.6"
        findViewById<SuperTextView>(R.id.stv_menu_logout_never).setOnClickListener(
            LogOffClickListener(this)
        )
        findViewById<SuperTextView>(R.id.stv_menu_logout).setOnClickListener(LogoutClickListener(this))
        // An empty registration id skips saving and binding here; the MSG_SET_CLIENT_ID event
        // triggers binPushID later.
        val registrationID = JPushInterface.getRegistrationID(this)
        LogUtils.i("JIGUANG-JPush", "Main init registrationID：$registrationID")
        if (!TextUtils.isEmpty(registrationID)) {
            SPUtils.getInstance().savePushId(registrationID)
            binPushID()
        }

        findViewById<SuperTextView>(R.id.stv_group).setOnClickListener {
            startActivity(Intent(this, WeChartGroupActivity::class.java))
            drawer_layout.closeDrawers()
        }
        switchNotify.isChecked = SPUtils.getInstance().getBoolean("KEY_NOTIFY_SETTING", true)
        switchNotify.setOnCheckedChangeListener { v, checked -> NotifySettingChangeListener.onCheckedChanged(v, checked)
        }
    }

    /**
     * Opens the in-app web page for a protocol. The drawer passes type 2 for the privacy policy
     * and type 0 for the about page.
     */
    private fun openProtocol(protocol: String, type: Int) {
        val intent = Intent(applicationContext, MainWebViewOtherActivity::class.java)
        intent.putExtra("title", protocol)
        intent.putExtra("ARGS_TYPE_MODE", true)
        intent.putExtra("ARGS_TYPE", type)
        startActivity(intent)
    }

    /**
     * Sends the stored push id with the login token to the server. It returns without a request
     * when no push id has been saved.
     */
    private fun binPushID() {
        if (TextUtils.isEmpty(SPUtils.getInstance().pushId)) {
            LogUtils.i("JIGUANG-JPush", "绑定Client Id Error pushId 为空")
            return
        }
        val disposable = RetrofitUtils.getDefServer()
            .bindClientId(
                UserDataHelper.getInstance().loginToken,
                SPUtils.getInstance().pushId
            )
        RxJavaHelper.autoDispose<SimpleResponse<Any>>(
            disposable, this,
            BindPushIdSuccessConsumer,
            BindPushIdFailureConsumer
        )
    }

    /**
     * Writes the draft count into the drawer entry. Empty or "0" shows the plain label, and
     * anything longer than two characters shows 99+. For example, "5" gives （5）, "99" gives （99）,
     * and "100" gives （99+）.
     */
    fun setDraftBoxSize(draftCount: String) {
        if (!TextUtils.isEmpty(draftCount) && "0" != draftCount) {

            if (draftCount.length > 2) {
                findViewById<SuperTextView>(R.id.stv_menu_draft).text =
                    "我的草稿（99+）"
            } else {
                findViewById<SuperTextView>(R.id.stv_menu_draft).text =
                    "我的草稿（$draftCount）"
            }
        } else {
            findViewById<SuperTextView>(R.id.stv_menu_draft).text = "我的草稿"
        }
    }

    /**
     * Applies the same auth rules as updateUser for callers outside this class: each entry is
     * shown when its value is 1, and the manager layout is shown when either entry is visible but
     * never hidden here.
     */
    fun checkHasManager(contentAuth: Int, publish_system_activity_auth: Int) {
        findViewById<SuperTextView>(R.id.stv_menu_manager).visibility = if (contentAuth == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        findViewById<SuperTextView>(R.id.stv_launch_system_challenge).visibility =
            if (publish_system_activity_auth == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        if (findViewById<SuperTextView>(R.id.stv_launch_system_challenge).visibility == View.VISIBLE
            || findViewById<SuperTextView>(R.id.stv_menu_manager).visibility == View.VISIBLE
        ) {
            findViewById<LinearLayout>(R.id.layout_manager).visibility = View.VISIBLE
        }
    }

    /**
     * Lets the video player consume back first, for example to leave full screen, before the
     * default handling.
     */
    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Releases all videos whenever the screen pauses, so playback does not continue behind another
     * screen.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

}

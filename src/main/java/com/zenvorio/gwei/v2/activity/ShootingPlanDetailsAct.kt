/*
 * Shows one shooting plan fetched by id: a horizontal pager of its images on top, and a text panel
 * below it inside a NestedScrollView with the author, address, description and time, type and
 * method lists. initData reads the plan id and calls getData, which fills the views, rebuilds
 * pages and calls initViewPager. Image loading then measures each picture and feeds its scaled
 * height back into the pager height and the panel's top margin. Scrolling, page changes and pinch
 * zoom all move that margin through animMargin, and hasMargin and ending stop the scroll listener
 * from restarting the same animation. The plan's owner gets an edit, post and delete menu, and
 * everyone else gets a follow toggle.
 */
package com.zenvorio.gwei.v2.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefMenuDialog
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.bean.ShootingPlanInfo
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.luck.picture.lib.photoview.OnScaleChangedListener
import com.luck.picture.lib.photoview.PhotoView
import kotlinx.android.synthetic.main.activity_shooting_plan_details.*
import org.greenrobot.eventbus.Subscribe
import kotlin.math.max
import kotlin.math.min

/**
 * Implements OnScaleChangedListener so every PhotoView page can report pinch zoom back to the
 * activity, which moves the text panel in onScaleChange.
 */
class ShootingPlanDetailsAct : BaseStatusActivity(),
    OnScaleChangedListener {


    /**
     * The plan as last returned by getPlanInfo; it stays null until the first request succeeds, so
     * the menu and the navigation button check it before use.
     */
    var info: ShootingPlanInfo? = null

    override fun getContentLayoutId(): Int = R.layout.activity_shooting_plan_details

    /**
     * Returns 0 as the default status bar colour, and initContentView then hides the bar entirely.
     */
    override fun defStatusBarColor(): Int = 0

    override fun hasTitleBar(): Boolean = false

    /**
     * Wires the close, menu, navigation and follow buttons, caches the panel's layout params and
     * installs the scroll listener that drives the panel margin.
     */
    override fun initContentView() {

        // The status bar is set to dark icons and then hidden, so the image pager can start at the
        // very top of the screen.
        BarUtils.setStatusBarLightMode(this, false)
        BarUtils.setStatusBarVisibility(this, false)

        findViewById<ImageView>(R.id.iv_title_close).setOnClickListener {
            finish()
        }
        // The menu starts hidden; getData shows it only when the logged-in member owns the plan.
        findViewById<ImageView>(R.id.iv_menu).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_menu).setOnClickListener {
            // The dialog is built on the first tap and reused afterwards. Its callback reads info
            // each time it runs, so it always acts on the most recently loaded plan.
            if (null == menuDialog) {
                menuDialog = DefMenuDialog(
                    this, arrayListOf("编辑机位计划", "机位计划发图", "删除机位计划")
                ) { _, _, position: Int ->
                    when (position) {
                        // Position 0 opens the editor with the current plan. getData runs again
                        // only when the editor returns RESULT_OK, so a cancelled edit leaves the
                        // screen unchanged.
                        0 -> {
                            //编辑
                            var intent = Intent(this, ShootingPlanEditAct::class.java)
                            intent.putExtra("ARGS_IS_EDIT", true)
                            intent.putExtra("SERIALIZABLE_DATA_INFO", info)
                            startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                                override fun onActivityResult(resultCode: Int, data: Intent?) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        getData()
                                    }
                                }
                            })
                        }
                        1 -> {
                            //机位计划发图
                            if (info == null) return@DefMenuDialog
                            var intent = Intent(this, FootStepAddActivity::class.java)
                            intent.putExtra("STRING_DK_MODE_ADDRESS", info?.address)
                            intent.putExtra(
                                "PARCELABLE_DK_MODE_ADDRESS",
                                LatLng(info!!.latitude!!.toDouble(), info!!.longitude!!.toDouble())
                            )
                            startActivity(intent)
                        }
                        // Position 2 asks for confirmation. It returns before the menuDialog
                        // dismiss at the end, so only positions 0 and 1 reach that call.
                        2 -> {
                            //删除
                            DefTipsDialog.getInstance(this).setContent("请确认删除这个机位计划")
                                .setRightBtnText("取消").setLeftBtnText("确认删除")
                                .setOnBtnClickListener { confirm: Boolean, dialog: DefTipsDialog ->
                                    if (confirm) {

                                        showLoadingDialog()
                                        // autoDispose ties the delete request to this activity;
                                        // the second lambda handles transport failures with the
                                        // generic error.
                                        RxJavaHelper.autoDispose(
                                            RetrofitUtils.getDefServer().delPlan(
                                                UserDataHelper.getInstance().loginToken,
                                                planId.toString()
                                            ), this, {
                                                autoConfirmResponse(it,
                                                    object : OnResponseSuccessListener<Any> {
                                                        override fun onResponseSuccess(data: Any?) {
                                                            toast("已删除")
                                                            dialog.dismiss()
                                                            // The caller receives ARGS_RESULT_CODE_DELETE
                                                            // (-1000) instead of RESULT_OK, and the event keyed
                                                            // 10007 carries planId as a String. onEvent here
                                                            // matches key 10006 with an Int payload, so this
                                                            // activity ignores its own delete event.
                                                            setResult(ARGS_RESULT_CODE_DELETE)
                                                            EventBusUtil.post(
                                                                MessageEvent(
                                                                    10007,
                                                                    planId.toString()
                                                                )
                                                            )
                                                            finish()
                                                        }
                                                    })
                                            }
                                        ) {
                                            doRequestError()
                                        }
                                    } else {
                                        dialog.dismiss()
                                    }
                                }.show()
                            // The early return skips the menuDialog dismiss at the end; the tips
                            // dialog is dismissed in its own callbacks instead.
                            return@DefMenuDialog
                        }
                    }
                    menuDialog?.dismiss()
                }

            }
            menuDialog?.showMenu()
        }
        // Opens a full map centred on the plan. It does nothing until info has loaded, and
        // latitude and longitude must be non-null numeric strings.
        findViewById<SuperTextView>(R.id.stv_nav).setOnClickListener {
            if (info == null) return@setOnClickListener
            val intent = Intent(this@ShootingPlanDetailsAct, CommonMapActivity::class.java)
            val commonMapConfig = CommonMapFragment.CommonMapConfig(8)
            commonMapConfig.title = "机位计划"
            commonMapConfig.defLatitude = info?.latitude!!.toDouble()
            commonMapConfig.defLongitude = info?.longitude!!.toDouble()
            // When images is a comma-separated list, the cover is its first URL. For "a.jpg,b.jpg"
            // the cover is "a.jpg"; a single URL is used as is.
            info?.images?.let {
                commonMapConfig.coverImg = if (it.contains(",")) {
                    info?.images!!.split(",")[0]
                } else {
                    info?.images
                }

            }
            commonMapConfig.defMarkerImgUrl = info?.logo_url
            intent.putExtra("ARGS_COMMON_MAP_CONFIG", commonMapConfig)
            startActivity(intent)
        }

        //关注和取消关注
        findViewById<SuperTextView>(R.id.stv_follow_operate).setOnClickListener {
            // memberId here comes from the intent, not from the loaded plan. A missing extra (-1)
            // or the viewer's own id turns the tap into a no-op.
            if (memberId == -1 || memberId == UserDataHelper.getInstance().memberId) return@setOnClickListener

            showLoadingDialog()
            // OperateUtils gets the current isFollow value and the button. Its callback reports
            // the new state in resultState[0], or a null response when the request did not produce
            // one.
            OperateUtils.operateFollow(UserDataHelper.getInstance().loginToken,
                memberId,
                findViewById<SuperTextView>(R.id.stv_follow_operate),
                isFollow,
                this,
                object : OperateUtils.OnOperateResult {
                    override fun <T : SimpleResponse<*>?> onResult(
                        data: T, vararg resultState: Int
                    ) {
                        // A null response that was only a redirect to login shows no error. The
                        // loading dialog is dismissed at the end on every path, including a
                        // response that is not a success.
                        if (null == data) {
                            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                doRequestError()
                            }
                        } else {
                            if (data.isSuccess) {
                                // The new follow state is stored before updateFollowStatus
                                // repaints the button, and a sticky MSG_USER_FOLLOW_UPDATE event
                                // tells other subscribers that a follow changed.
                                isFollow = resultState[0]
                                EventBusUtil.postStickyEvent(MessageEvent("MSG_USER_FOLLOW_UPDATE"))
                                updateFollowStatus()
                            }
                        }
                        dismissLoadingDialog()
                    }
                })
        }

        // Caches the panel's params once. animMargin and resetMarginDesc mutate this same object
        // and reassign it, so the layout must keep layout_content inside a LinearLayout or this
        // cast fails.
        layoutContentLP = layout_content.layoutParams as LinearLayout.LayoutParams

        // Moves the panel according to scroll position, and only acts once the adapter exists and
        // the current page has data.
        nestedScrollView.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            if (null != discreteScrollViewAdapter) {
                val currentItemData =
                    discreteScrollViewAdapter?.getItem(discrete_scroll_view.currentItem)
                if (null != currentItemData) {
                    // Within the first 20dp of scroll, the pager may swipe and the panel goes back
                    // to the pulled-up margin. That margin is -(pagerHeight - scrollViewBottom +
                    // tv_content.y): for example, pager 2340, bottom 2200 and tv_content.y 300
                    // give -440.
                    if (scrollY <= descMarginSpace) {
                        discrete_scroll_view.setCanScroll(true)

                        animMargin(
                            if (layoutContentLP != null) layoutContentLP!!.topMargin else 0,
                            -(discrete_scroll_view.layoutParams.height - nestedScrollView.bottom + tv_content.y).toInt()
                        )

                        // Clearing both flags lets the branches below animate again once the user
                        // scrolls past the threshold.
                        ending = false
                        hasMargin = false
                    } else {

                        // Past the threshold, horizontal paging is disabled so vertical scrolling
                        // is not taken as a page swipe.
                        discrete_scroll_view.setCanScroll(false)

                        //下滑且图片缩放后的高度小于 viewpager 高度时
                        val flag =
                            (scrollY > descMarginSpace && currentItemData.scaleHeight < discrete_scroll_view.layoutParams.height)

                        // For an image shorter than the pager, the panel moves once to sit just
                        // under the centred picture. With pager 2340 and scaleHeight 540 the
                        // margin is -((2340-540)/2 + 0) = -900. hasMargin then blocks repeats
                        // until the user scrolls back up.
                        if (flag) {
                            if (!hasMargin) {
                                val bottom =
                                    (discrete_scroll_view.layoutParams.height - currentItemData.scaleHeight) / 2 + descMarginSpaceOffset
                                animMargin(if (layoutContentLP != null) layoutContentLP!!.topMargin else 0, -bottom)
                                hasMargin = true
                                ending = false
                            }
                        } else {
                            // For a tall image the margin goes back to 0 once. ending keeps later
                            // scroll events from restarting the animation while the margin is
                            // already on its way to 0.
                            if (!ending && (hasMargin || layoutContentLP == null || layoutContentLP!!.topMargin != 0)) {
                                ending = true
                                hasMargin = false
                                animMargin(if (layoutContentLP != null) layoutContentLP!!.topMargin else 0, 0)
                            }
                        }

                    }
                }
            }
        }

    }

    /**
     * The single margin animator. It is shared, so a new animMargin call cancels one still running
     * and the two never write topMargin at once.
     */
    var valueAnimator: ValueAnimator? = null

    /**
     * Animates the panel's top margin from start to end over 300 ms with acceleration, rewriting
     * the cached params on each frame.
     */
    fun animMargin(start: Int, end: Int) {

        LogUtils.i(
            TAG,
            "start:" + start + " --> end:" + end + " viewPagerHeight:" + discrete_scroll_view.layoutParams.height + " containerHeight:" + (ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(
                50f
            ))
        )

        if (valueAnimator != null && valueAnimator!!.isRunning) {
            valueAnimator?.cancel()
        }
        // A new animator is created on every call rather than reused, and it captures the given
        // start and end.
        valueAnimator = ValueAnimator.ofInt(start, end)
        valueAnimator?.interpolator = AccelerateInterpolator()
        valueAnimator?.duration = 300
        valueAnimator?.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            layoutContentLP?.setMargins(0, value, 0, 0)
            layout_content.layoutParams = layoutContentLP
        }
        //底部内边距随偏移量扩展
        layout_content.setPadding(0, 0, 0, Math.abs(end))
        // The bottom padding was already set, without animation, to the size of the target offset:
        // end -440 gives 440px of padding, and end 0 removes it.
        valueAnimator?.start()
    }

    /**
     * Resizes the pager on every resume, so it also picks up orientation changes. Portrait sizing
     * depends on the current image; landscape sizing ignores it.
     */
    override fun onResume() {
        super.onResume()

        val wScreen = ScreenUtils.getScreenWidth()
        val hScreen = ScreenUtils.getScreenHeight()
        val layoutParams = discrete_scroll_view.layoutParams
        if (null != layoutParams) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                resetDiscreteScrollViewHeightByData()
            } else {
                // In landscape the pager takes the longer screen side as width, and the shorter
                // side minus the status bar as height. On a 2340x1080 screen with an 80px bar that
                // is 2340 by 1000.
                layoutParams.width = max(wScreen, hScreen)
                layoutParams.height = min(
                    wScreen - BarUtils.getStatusBarHeight(), hScreen - BarUtils.getStatusBarHeight()
                )
                discrete_scroll_view.layoutParams = layoutParams
            }
        }
    }

    /**
     * Scroll distance in px (20dp) below which the pager may still swipe and the panel stays
     * pulled up over it.
     */
    var descMarginSpace = ConvertUtils.dp2px(20f)
    /**
     * True while the panel holds the centred-image offset; the scroll listener checks it so the
     * offset is applied only once.
     */
    var hasMargin = false
    /**
     * True while the margin is being returned to 0, so that return is started only once per
     * scroll.
     */
    var ending = false
    /**
     * Added to the centred-image offset. It stays 0 unless something assigns it, which leaves the
     * panel right at the image's lower edge.
     */
    var descMarginSpaceOffset = 0
    var layoutContentLP: LinearLayout.LayoutParams? = null


    /**
     * Created lazily on the first menu tap, then reused.
     */
    var menuDialog: DefMenuDialog? = null


    /**
     * Plan id from ARGS_INT_ID; -1 means the extra was missing, and initData then closes the
     * activity.
     */
    var planId = -1
    /**
     * Author id taken from the intent and used only by the follow button; -1 disables following.
     */
    var memberId = -1
    /**
     * Shows the loading state, validates the plan id and starts the first fetch. The EventBus
     * registration comes only after a valid id, so a missing id finishes without registering.
     */
    override fun initData() {
        showLoadingStatus()
        planId = intent.getIntExtra(ARGS_INT_ID, -1)
        memberId = intent.getIntExtra("ARGS_INT_MEMBER_ID", -1)
        if (planId == -1) {
            toast("计划id获取失败！")
            finish()
            return
        }
        getData()
        EventBusUtil.register(this)
    }

    /**
     * Reloads the plan when an event keyed 10006 carries this plan's id as an Int. A String
     * payload with the same digits does not match.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean.key == 10006 && bean.getObject() is Int && bean.getObject() == planId) {
            getData()
        }
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    /**
     * Fetches the plan and renders it, and is bound to the activity lifecycle through autoDispose.
     * A response that is not a success shows its message, and a failed request shows the generic
     * error.
     */
    private fun getData() {
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().getPlanInfo(
                UserDataHelper.getInstance().loginToken, planId
            ), this, {
                if (it.isSuccess) {
                    info = it.data
                    findViewById<TextView>(R.id.tv_user_name).text = info?.member?.name
                    GlideUtils.simpleLoadImageAvatar(
                        findViewById<ImageView>(R.id.iv_user_avatar),
                        info?.member?.portrait
                    )
                    // This local memberId is the logged-in member and shadows the field set from
                    // the intent.
                    val memberId = UserDataHelper.getInstance().memberId;
                    if (memberId == info?.member?.member_id) {
                        findViewById<SuperTextView>(R.id.stv_follow_operate).visibility =
                            View.GONE;
                        findViewById<ImageView>(R.id.iv_menu).visibility = View.VISIBLE;
                    } else {
                        findViewById<SuperTextView>(R.id.stv_follow_operate).visibility =
                            View.VISIBLE;
                        // Without has_follow the button shows state 0.
                        isFollow = info?.has_follow ?: 0
                        updateFollowStatus()
                    }

                    // Addresses longer than 20 characters are cut: a 25-character address shows
                    // its first 20 characters followed by "...".
                    val location = if (info?.address?.length ?: 0 > 20) {
                        info?.address?.substring(0, 20) + "..."
                    } else {
                        info?.address
                    }
                    findViewById<SuperTextView>(R.id.stv_location).text = location

                    // Builds the panel text line by line: an optional title, the body, then one
                    // line for each non-empty list.
                    var content = ""
                    content += if (!TextUtils.isEmpty(info?.title)) {
                        info?.title + "\n"
                    } else {
                        ""
                    }
                    content += info?.content + "\n"
                    // Each list is joined with a separator, and the last separator is replaced by
                    // a newline. Items A and B give the label, then A, the separator and B, then
                    // "\n".
                    if (info?.shooting_time?.isNotEmpty() == true) {
                        content += "拍摄时段："
                        info?.shooting_time?.forEach {
                            content += it + "、"
                        }
                        content = content.substring(0, content.length - 1) + "\n"
                    }
                    if (info?.shooting_type?.isNotEmpty() == true) {
                        content += "拍摄类型："
                        info?.shooting_type?.forEach {
                            content += it + "、"
                        }
                        content = content.substring(0, content.length - 1) + "\n"
                    }
                    if (info?.shooting_method?.isNotEmpty() == true) {
                        content += "拍摄方式："
                        info?.shooting_method?.forEach {
                            content += it + "、"
                        }
                        content = content.substring(0, content.length - 1) + "\n"
                    }
                    findViewById<TextView>(R.id.tv_content).text = content

                    // A comma-separated images string gives one page per URL. A null or single URL
                    // gives exactly one page, which may have an empty URL.
                    var imgUrl = info?.images
                    pages.clear()
                    if (null != imgUrl && imgUrl.contains(",")) {
                        // Pages are cleared first, so every reload after an edit or update event
                        // replaces the images instead of adding another copy.
                        imgUrl.split(",").forEach { url ->
                            pages.add(ContentDataBean(imgUrl = url))
                        }
                    } else {
                        // An empty URL still yields one page, so convert shows the no-image
                        // drawable instead of the pager being empty.
                        pages.add(ContentDataBean(imgUrl = imgUrl ?: ""))
                    }
                    // A new adapter is built on every reload.
                    initViewPager()

                    // Places the panel without animation. The call itself is delayed 100 ms inside
                    // resetMarginDesc, so the pager's layout has time to settle.
                    resetMarginDesc(false)
                    showContentStatus()
                } else {
                    doRequestError(it.msg)
                }
            }, {
                doRequestError()
            }) //绑定activity的生命周期
    }

    /**
     * Follow state as an Int: it comes from has_follow and then from resultState[0] after each
     * toggle.
     */
    var isFollow = 0
    /**
     * Repaints the follow button: state 0 draws a transparent fill with a 1dp white stroke, and
     * any other value draws a solid green fill with no stroke.
     */
    private fun updateFollowStatus() {
        if (isFollow == 0) {
            findViewById<SuperTextView>(R.id.stv_follow_operate).text = "已关注"
            findViewById<SuperTextView>(R.id.stv_follow_operate).setSolid(Color.TRANSPARENT)
            findViewById<SuperTextView>(R.id.stv_follow_operate).setStrokeWidth(ConvertUtils.dp2px(1f).toFloat())
            findViewById<SuperTextView>(R.id.stv_follow_operate).setStrokeColor(Color.WHITE)
        } else {
            findViewById<SuperTextView>(R.id.stv_follow_operate).setSolid(Color.parseColor("#4BD49C"))
            findViewById<SuperTextView>(R.id.stv_follow_operate).setStrokeWidth(0f)
            findViewById<SuperTextView>(R.id.stv_follow_operate).setStrokeColor(Color.TRANSPARENT)
            findViewById<SuperTextView>(R.id.stv_follow_operate).text = "+ 关注"
        }
    }

    /**
     * One pager page. imgWidth and imgHeight are the picture's pixel size (0 until known), and
     * scaleHeight is its height when fitted to the screen width.
     */
    data class ContentDataBean(
        var imgWidth: Int = 0, var imgHeight: Int = 0, var imgUrl: String, var scaleHeight: Int = 0
    )

    /**
     * Backing list shared with the adapter; getData clears and refills it before each
     * initViewPager.
     */
    var pages = ArrayList<ContentDataBean>()
    var discreteScrollViewAdapter: BaseQuickAdapter<ContentDataBean, BaseViewHolder>? = null
    /**
     * Last page index handled by the item-changed listener, so repeated callbacks for the same
     * page are ignored.
     */
    var lastPagePosition = 0
    /**
     * Creates the adapter over pages and configures the pager. It must run after pages is filled,
     * because the first page becomes curContentDataBean for the initial height calculation.
     */
    private fun initViewPager() {

        if (pages.isNotEmpty()) {
            curContentDataBean = pages[0]
        }

        discreteScrollViewAdapter = object : BaseQuickAdapter<ContentDataBean, BaseViewHolder>(
            R.layout.pager_footprint_item, pages
        ) {
            // Binds one page. Images of unknown size are loaded as Bitmap so their size can be
            // recorded; images of known size are loaded as a Drawable through the adjusted URL.
            override fun convert(helper: BaseViewHolder, item: ContentDataBean) {

                val pv = helper.getView<PhotoView>(R.id.pv)
                // An empty URL gets a square placeholder size, the screen width for both imgHeight
                // and scaleHeight, so margin and height logic still have a positive height to work
                // with.
                if (TextUtils.isEmpty(item.imgUrl)) {
                    if (item.scaleHeight == 0) {
                        item.imgHeight = ScreenUtils.getAppScreenWidth()
                        item.scaleHeight = ScreenUtils.getAppScreenWidth()
                    }
                    pv.setImageResource(R.drawable.ic_no_img)
                    return
                }

                pv.setOnScaleChangeListener(this@ShootingPlanDetailsAct)
                pv.setImageResource(R.mipmap.image_default_error)
                // Tells the pager not to intercept while the page starts loading. onScaleChange
                // later switches this depending on zoom.
                discrete_scroll_view.setIntercept(false)
                // Sweeps the image level from 0 to 10000 in 36*1000/30 = 1200 ms, looping
                // linearly. Level-based drawables such as the loading placeholder use that level
                // to animate.
                val animator = ObjectAnimator.ofInt(pv, "ImageLevel", 0, 10000)
                animator.duration = (36 * 1000 / 30).toLong()
                animator.repeatCount = ValueAnimator.INFINITE
                animator.interpolator = LinearInterpolator()
                animator.start()

                // With a known size, scaleHeight is computed once. A 2000x3000 image on a
                // 1080px-wide screen gives a ratio of 0.54 and a scaleHeight of (0.5 + 1620) =
                // 1620.
                if (item.imgWidth > 0 && item.imgHeight > 0) {
                    if (item.scaleHeight == 0) {
                        val ratio = 1f * ScreenUtils.getAppScreenWidth() / item.imgWidth
                        item.scaleHeight = (0.5f + item.imgHeight * ratio).toInt()

                        resetMarginDesc()

                        // Only portrait images wider than 4096 px are clamped, and only after
                        // scaleHeight has already been computed from the full width.
                        if (item.imgWidth != 0 && item.imgHeight != 0
                            && item.imgWidth < item.imgHeight
                            && item.imgWidth > 4096
                        ) {
                            item.imgWidth = 4096
                        }
                    }
                    // The URL goes through checkUseWebp, and through checkImgUrl with the
                    // dimensions when the width is known. Memory caching is skipped for these
                    // loads.
                    var url = CUtils.checkUseWebp(item.imgUrl)
                    if (item.imgWidth != 0) {
                        url = CUtils.checkImgUrl(url, item.imgWidth, item.imgHeight)
                    }
                    Glide.with(pv).asDrawable().load(url).apply(
                        RequestOptions.placeholderOf(R.drawable.anim_loading_rotate)
                            .error(R.drawable.icon_img_error).skipMemoryCache(true)
                    ).priority(Priority.IMMEDIATE).into(pv)
                    // The pager is resized only when the bound page is the visible one, so
                    // pre-binding offscreen pages never changes its height.
                    if (discrete_scroll_view.currentItem == helper.layoutPosition) {
                        resetDiscreteScrollViewHeightByData()
                    }
                } else {
                    // For images of unknown size, the decoded bitmap supplies the real size. The
                    // listener returns false in both callbacks, so Glide still sets the bitmap or
                    // the error drawable on the view.
                    Glide.with(pv).asBitmap().load(item.imgUrl).apply(
                        RequestOptions.placeholderOf(R.drawable.anim_loading_rotate)
                            .error(R.drawable.icon_img_error).skipMemoryCache(true)
                    ).priority(Priority.IMMEDIATE).listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A 1000x500 bitmap on a 1080px screen records imgWidth 1000,
                            // imgHeight 500 and scaleHeight (0.5 + 540) = 540.
                            resource?.let {
                                item.imgWidth = it.width
                                item.imgHeight = it.height

                                val ratio = 1f * ScreenUtils.getAppScreenWidth() / item.imgWidth
                                item.scaleHeight = (0.5f + item.imgHeight * ratio).toInt()

                                if (discrete_scroll_view.currentItem == helper.layoutPosition) {
                                    resetDiscreteScrollViewHeightByData()
                                }

                            }

                            return false
                        }

                    }).into(pv)
                }
            }

        }

        // The pager is given the scroll view, fling threshold 1000, 100 ms transitions and one
        // offscreen item, so the next page is already bound and measured before it is shown.
        discrete_scroll_view.setNestedScrollView(nestedScrollView)
        discrete_scroll_view.setSlideOnFlingThreshold(1000)
        discrete_scroll_view.setItemTransitionTimeMillis(100)
        discrete_scroll_view.setOffscreenItems(1)
        discrete_scroll_view.adapter = discreteScrollViewAdapter

        // On a real page change, the new page becomes current, the panel is re-placed without
        // animation, and the pager is resized if the new image's size is known.
        discrete_scroll_view.addOnItemChangedListener { _, position ->

            if (lastPagePosition != position) {
                discreteScrollViewAdapter?.getItem(position)?.let {
                    curContentDataBean = it
                    resetMarginDesc(false)
                }

                lastPagePosition = position

                discreteScrollViewAdapter?.getItem(position)?.let {
                    if (it.imgWidth > 0 && it.imgHeight > 0) {
                        val imgWidth = it.imgWidth
                        val imgHeight = it.imgHeight

                        val layoutParams = discrete_scroll_view.layoutParams
                        val wDest = ScreenUtils.getAppScreenWidth()
                        val hDest = ScreenUtils.getScreenHeight()
                        val ratio = 1f * wDest / imgWidth

                        val realHeight = (imgHeight * ratio + 0.5f).toInt()
                        // The pager is never shorter than the screen. A 1000x500 image on a
                        // 1080x2340 screen gives a realHeight of 540, and the height stays 2340.
                        val newHeight = max(realHeight, hDest)
                        if (layoutParams.height != newHeight) {
                            layoutParams.width = ScreenUtils.getScreenWidth()
                            layoutParams.height = newHeight
                            discrete_scroll_view.layoutParams = layoutParams;
                        }
                    }
                }
            }
        }

    }


    /**
     * Sets the pager height from curContentDataBean: the larger of the image height fitted to the
     * app width and the screen height. When the size is unknown or there is no current page, it
     * uses the screen height.
     */
    private fun resetDiscreteScrollViewHeightByData() {

        // The layout params are reassigned only when the height changes, which avoids a new layout
        // pass on each bind.
        if (null != curContentDataBean && curContentDataBean!!.imgWidth > 0 && curContentDataBean!!.imgHeight > 0) {
            val imgWidth = curContentDataBean!!.imgWidth
            val imgHeight = curContentDataBean!!.imgHeight

            val layoutParams = discrete_scroll_view.layoutParams
            val wDest = ScreenUtils.getAppScreenWidth()
            val hDest = ScreenUtils.getScreenHeight()
            val ratio = 1f * wDest / imgWidth

            val realHeight = (imgHeight * ratio + 0.5f).toInt()
            val newHeight = max(realHeight, hDest)
            if (layoutParams.height != newHeight) {
                layoutParams.width = ScreenUtils.getScreenWidth()
                layoutParams.height = newHeight
                discrete_scroll_view.layoutParams = layoutParams;
            }
        } else {

            val layoutParams = discrete_scroll_view.layoutParams
            val hDest = ScreenUtils.getScreenHeight()
            layoutParams.height = hDest
            discrete_scroll_view.layoutParams = layoutParams;
        }
    }

    /**
     * Re-places the panel for the current page 100 ms later, so the views have been laid out. With
     * anim false it jumps straight to the margin, and otherwise it goes through animMargin.
     */
    private fun resetMarginDesc(anim: Boolean = true) {

        // The page index is read now, before the delay, so the delayed block works on the page
        // that was current when the call was made.
        val currentItem = discrete_scroll_view.currentItem

        discrete_scroll_view.postDelayed({

            if (currentItem != -1) {

                val currentItemData = discreteScrollViewAdapter?.getItem(currentItem)
                // Pages whose height is still unknown are skipped. The bitmap listener does not
                // call this again, so their margin waits for a later scroll or page change.
                if (currentItemData == null || currentItemData.imgHeight <= 0) {
                    return@postDelayed
                }

                hasMargin = false

                if (null != layoutContentLP) {

                    // A scroll view bottom or pager height of 0 means layout has not happened yet,
                    // and the margin would be meaningless.
                    if (nestedScrollView.bottom != 0 && discrete_scroll_view.layoutParams.height != 0) {

                        //有参考对象
                        if (nestedScrollView.scrollY <= descMarginSpace) {
                            // Same pulled-up margin as the scroll listener: pager 2340, bottom
                            // 2200 and tv_content.y 300 give -440.
                            val endMargin =
                                -(discrete_scroll_view.layoutParams.height - nestedScrollView.bottom + tv_content.y).toInt()

                            if (anim) {
                                animMargin(layoutContentLP!!.topMargin, endMargin)
                            } else {
                                layoutContentLP?.topMargin = endMargin
                                layout_content.layoutParams = layoutContentLP
                            }
                            ending = false
                        } else {
                            //下滑且图片高度小于 viewpager 高度时
                            val flag =
                                (nestedScrollView.scrollY > descMarginSpace && currentItemData.imgHeight < discrete_scroll_view.layoutParams.height)

                            // This branch compares the raw imgHeight with the pager height, where
                            // the scroll listener uses scaleHeight. With pager 2340 and imgHeight
                            // 500 the margin is -((2340-500)/2) = -920.
                            if (flag) {
                                if (!hasMargin) {
                                    val bottom =
                                        (discrete_scroll_view.layoutParams.height - currentItemData.imgHeight) / 2 + descMarginSpaceOffset
                                    LogUtils.i(TAG, "resetMarginDesc  -bottom:" + (-bottom))
                                    if (anim) {
                                        animMargin(layoutContentLP!!.topMargin, -bottom)
                                    } else {
                                        layoutContentLP?.topMargin = -bottom
                                        layout_content.layoutParams = layoutContentLP
                                    }
                                    hasMargin = true
                                }
                            } else {
                                // Resets to 0 only if an offset is active or the margin is not
                                // already 0, so no animation starts when nothing would change.
                                if (hasMargin || (layoutContentLP != null && layoutContentLP!!.topMargin != 0)) {
                                    if (anim) {
                                        animMargin(layoutContentLP!!.topMargin, 0)
                                    } else {
                                        layoutContentLP?.topMargin = 0
                                        layout_content.layoutParams = layoutContentLP
                                    }
                                    hasMargin = false
                                }
                            }
                        }
                    }
                }

            }

        }, 100)

    }

    /**
     * Page used for height calculations: the first page after initViewPager, and afterwards the
     * page reported by the item-changed listener.
     */
    var curContentDataBean: ContentDataBean? = null


    //图片缩放监听
    private var hasScale = false
    /**
     * Zooming past 1.1x drops the panel to margin 0, and any other scale brings back the pulled-up
     * margin.
     */
    override fun onScaleChange(iv: ImageView, scaleFactor: Float, focusX: Float, focusY: Float) {

        if (iv is PhotoView) {
            val photoView: PhotoView = iv
            val scale = photoView.scale
            hasScale = scale > 1.1
            if (hasScale) {
                //变大
                layoutContentLP?.let {
                    animMargin(it.topMargin, 0)
                }
            } else {
                //变小
                layoutContentLP?.let {
                    animMargin(
                        it.topMargin,
                        -(discrete_scroll_view.layoutParams.height - nestedScrollView.bottom + tv_content.y).toInt()
                    )
                }
            }
            // Passes true only when the scale is outside (0.9, 1.1): a scale of 1.5 or 0.8 gives
            // true, and 1.0 gives false.
            discrete_scroll_view.setIntercept(!(scale > 0.9 && scale < 1.1))
        }
    }

    private var REQUEST_CODE_EDIT = 0

    companion object {

        /**
         * Result code set just before finishing after a successful delete, so the caller can tell
         * a deletion apart from RESULT_OK.
         */
        const val ARGS_RESULT_CODE_DELETE = -1000

        /**
         * 计划id
         */
        const val ARGS_INT_ID = "ARGS_INT_ID"

    }
}

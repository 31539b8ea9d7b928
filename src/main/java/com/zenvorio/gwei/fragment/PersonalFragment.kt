/*
 * Builds a user profile screen that serves both the signed-in user and any other member, switching
 * toolbar icons, header actions and the edit/follow button on the isMine and isMineFragment flags.
 * onLazyLoad wires every view and listener once, creates the four child list pages that share the
 * ViewPager, and then calls loadData. loadData fetches the profile, fills the header, rebuilds the
 * tag lists and hands the UserInfo to every child page. The tagsAdapter row above the pager is
 * shared by all pages: onPageSelected, loadData and setJiWeiTags swap which tag list it shows, and
 * tag clicks call a child page's refreshData with a type number. EventBus events set hasChange so
 * that onStart reloads the profile, and isRequesting stops a second profile request from starting
 * while one is running.
 */
package com.zenvorio.gwei.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import cn.jzvd.Jzvd

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.ImageShowerActivity
import com.zenvorio.gwei.activity.PhotographyTagsActivity
import com.zenvorio.gwei.activity.StrategyAddV2Activity
import com.zenvorio.gwei.activity.mall.GCoinMallActivity
import com.zenvorio.gwei.activity.personal.NewMessageActivity
import com.zenvorio.gwei.activity.personal.PersonalSignActivity
import com.zenvorio.gwei.activity.personal.PictureZoomActivity
import com.zenvorio.gwei.activity.personal.UserFollowActivity
import com.zenvorio.gwei.activity.user.UserFansAct
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.UserPosterDialog
import com.zenvorio.gwei.entity.MsgReadResult
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.SimpleTags
import com.zenvorio.gwei.entity.UpHeadPicture
import com.zenvorio.gwei.entity.UserInfo
import com.zenvorio.gwei.eventbusmsg.FootprintCreateMsg
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.AnimUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.MagicIndicatorUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.UriPathUtils
import com.zenvorio.gwei.util.pictureselector.GlideCacheEngine
import com.zenvorio.gwei.util.pictureselector.GlideEngine
import com.zenvorio.gwei.v2.activity.ShootingListEditAct
import com.zenvorio.gwei.v2.activity.UserEditInfoAct
import com.zenvorio.gwei.v2.fragment.PersonalPlanFrag
import com.zenvorio.gwei.view.CustomViewPager
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.SpannableStringTool
import com.zenvabex.common.util.StringUtil
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.ScreenUtils

import io.reactivex.functions.Consumer

import java.io.File
import java.io.Serializable

import kotlin.math.abs

import net.lucode.hackware.magicindicator.MagicIndicator

import okhttp3.MultipartBody

import org.greenrobot.eventbus.Subscribe

class PersonalFragment : BaseLazyFragment() {

    companion object {

        /**
         * Request codes passed to startActivityForResult and matched in onActivityResult; each
         * must stay distinct from the others and from the picture selector's request code.
         */
        const val REQUEST_CODE_USER_SIGN = 10
        const val REQUEST_CODE_EDIT_USER_INFO = 20
        const val REQUEST_CODE_USER_NAME = 30
        const val REQUEST_CODE_CREATE_SHOOTING = 40

        /**
         * Builds the fragment before it is attached. isMine sets both the private isMine flag,
         * which governs editing and following, and isMineFragment, which governs toolbar icons and
         * the menu/back button. When member_id is zero or negative (the default -1) and an id was
         * saved under KEY_USER_MEMBER_ID, that saved id is parsed and used. If nothing is saved,
         * member_id stays -1 and loadData later falls back to cmlUser.member_id.
         */
        fun getInstance(isMine: Boolean, member_id: Int = -1): PersonalFragment {
            var fragment = PersonalFragment()
            fragment.member_id = member_id
            fragment.isMineFragment = isMine
            fragment.isMine = isMine
            var userId = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID")
            if (member_id <= 0 && !TextUtils.isEmpty(userId)) {
                fragment.member_id = Integer.parseInt(userId)
            }
            return fragment
        }
    }

    /**
     * Single adapter for the horizontal tag row; its data is replaced with gWeiTags,
     * collectionTags, strategyTags or null depending on the selected page.
     */
    var tagsAdapter: BaseQuickAdapter<SimpleTags, BaseViewHolder>? = null
    var isMineFragment = false
    /**
     * Child pages in pager order: index 0 works, 1 collections, 2 strategies, 3 plans.
     * getPageTitle, onPageSelected and the currentItem checks in loadData all assume this order,
     * so reordering the adds means updating each of them.
     */
    val pagers: ArrayList<BasePersonalFragment<*>> = ArrayList()

    private var personalGWeiFragment: PersonalGWeiV2Fragment? = null
    private var personalStrategyFragment: PersonalStrategyFragment? = null
    private var personalCollectFragment: PersonalCollectFragment? = null
    private var personalShootingFrag: PersonalPlanFrag? = null
    /**
     * Created by doUserPhotoMenu on first use and reused after that.
     */
    var menuDialog: BottomSheetDialog? = null

    /**
     * Selects which profile endpoint loadData calls, whether header taps edit or only view, and
     * whether the info button edits the profile or toggles following.
     */
    private var isMine = false
    /**
     * Follow state of the viewed member, taken from userInfo.is_follow in loadData and from the
     * operation result in doChangeFollowState; changeInfoBtnState treats 1 as followed and any
     * other value as not followed.
     */
    private var isFollow = 0

    var upPicture: UpHeadPicture? = null

    /**
     * Set by onEvent when a relevant change is announced and cleared on each successful profile
     * load; onStart reloads with loadData(true) while it is true.
     */
    var hasChange = false

    var userInfo: UserInfo? = null
    /**
     * Member whose profile is shown. Values of zero or below mean not resolved yet; loadData
     * replaces them with the logged-in user's id before requesting.
     */
    private var member_id = -1

    /**
     * Tag lists for the strategy, works and collection pages. strategyTags and collectionTags are
     * rebuilt only from own-profile responses in loadData, and gWeiTags only by setJiWeiTags;
     * until then they are null.
     */
    var strategyTags: java.util.ArrayList<SimpleTags>? = null
    var gWeiTags: java.util.ArrayList<SimpleTags>? = null
    var collectionTags: java.util.ArrayList<SimpleTags>? = null

    /**
     * Gate for the footprint-tag entry in the tag click handler: that tag opens
     * PhotographyTagsActivity only when this count is non-zero.
     */
    var footprintTagsCount = 0

    fun updateUserMemberId(member_id: Int) {
        this.member_id = member_id
    }

    /**
     * Collapse distance, 170dp in pixels, used by the app bar offset listener. While the header
     * has scrolled less than this, the toolbar fades in; beyond it the compact avatar and name
     * appear. At density 3 it is 510px.
     */
    private val userImgBgHeight = ConvertUtils.dp2px(170f)

    /**
     * Wires all views and starts the first load. The EventBus registration here pairs with the
     * unregister in onDestroy. All lookups use requireView, which throws IllegalStateException
     * when the fragment has no view.
     */
    override fun onLazyLoad() {
        EventBusUtil.register(this)

        // The share icon is made visible only in the own-profile layout, and the poster opens only
        // after a profile has loaded, since userInfo is null until then.
        requireView().findViewById<ImageView>(R.id.iv_toolbar_share).setOnClickListener {
            if (isMine) {
                userInfo?.let {
                    showUserPosterShare(it)
                }
            }
        }


        // Own-profile layout: the left icon opens the host MainActivity menu, the right icon opens
        // messages, and the coin entry is shown. Other profiles get a back arrow that finishes the
        // host activity, and the coin entry and plan-create button are hidden.
        if (isMineFragment) {
            requireView().findViewById<TextView>(R.id.tv_user_img_tips).text = "轻触更新封面照片"
            requireView().findViewById<ImageView>(R.id.iv_toolbar_right).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_toolbar_share).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.drawable.icon_menu_black)
            requireView().findViewById<ImageView>(R.id.iv_toolbar_right).setImageResource(R.drawable.svg_personal_msg)
            requireView().findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_share)

            requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setOnClickListener {
                if (activity is MainActivity) {
                    (activity as MainActivity).showMenu()
                }
            }

            requireView().findViewById<ImageView>(R.id.iv_toolbar_right).setOnClickListener {
                goToNext(NewMessageActivity::class.java)
            }

            requireView().findViewById<ConstraintLayout>(R.id.layout_gcoin).visibility = View.VISIBLE

        } else {
            requireView().findViewById<TextView>(R.id.tv_user_img_tips).text = "正在获取中..."
            requireView().findViewById<ImageView>(R.id.iv_toolbar_right).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_toolbar_share).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.drawable.icon_back_black)
            requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setOnClickListener {
                activity?.finish()
            }
            requireView().findViewById<ConstraintLayout>(R.id.layout_gcoin).visibility = View.GONE
            requireView().findViewById<SuperTextView>(R.id.stv_shooting_plan_create).visibility = View.GONE
        }
        // On the own profile the description is tappable. The current user_desc is sent along so
        // the sign screen can prefill it, and the edited text comes back in onActivityResult under
        // the same key.
        if (isMine) {
            requireView().findViewById<TextView>(R.id.tv_description).hint = "填写个人简介让大家更好地认识你，点击添加+"
            requireView().findViewById<TextView>(R.id.tv_description).setOnClickListener {
                val signIntent = Intent(activity, PersonalSignActivity::class.java)
                userInfo?.userinfo?.let {
                    signIntent.putExtra("ARGS_USER_DESC", it.user_desc)
                }
                startActivityForResult(signIntent, REQUEST_CODE_USER_SIGN)
            }
            requireView().findViewById<SuperTextView>(R.id.stv_btn_info).text = "编辑资料"
            requireView().findViewById<SuperTextView>(R.id.stv_btn_info).setSolid(Color.WHITE)
        } else {
            requireView().findViewById<SuperTextView>(R.id.stv_btn_info).text = "+ 关注"
            requireView().findViewById<SuperTextView>(R.id.stv_btn_info).setTextColor(Color.WHITE)
            requireView().findViewById<SuperTextView>(R.id.stv_btn_info).setSolid(Color.parseColor("#00C457"))
        }

        // Header image is sized to 16:9 of the screen width, with the integer division done first:
        // a 1080px screen gives 1080 / 16 = 67, times 9 = 603px. The info block is then placed so
        // that it overlaps the image by 12dp. The margin is applied only when the block's layout
        // params are CollapsingToolbarLayout.LayoutParams.
        val layoutParams = requireView().findViewById<ImageView>(R.id.iv_user_img_bg).layoutParams
        layoutParams.height = ScreenUtils.getScreenWidth(activity) / 16 * 9
        requireView().findViewById<ImageView>(R.id.iv_user_img_bg).layoutParams = layoutParams
        val containerLayoutParams = requireView().findViewById<ConstraintLayout>(R.id.constraint_layout_user_info).layoutParams
        if (containerLayoutParams is CollapsingToolbarLayout.LayoutParams) {
            containerLayoutParams.setMargins(0, layoutParams.height - ConvertUtils.dp2px(12f), 0, 0)
            requireView().findViewById<ConstraintLayout>(R.id.constraint_layout_user_info).layoutParams = containerLayoutParams
        }


        // Own profile opens the cover menu. For others the cover opens full screen, or a toast
        // appears when cover_img is null.
        requireView().findViewById<ImageView>(R.id.iv_user_img_bg).setOnClickListener {
            if (isMine) {
                doUserPhotoMenu()
            } else {
                if (userInfo?.userinfo?.cover_img == null) {
                    toast("该用户还未设置封面")
                    return@setOnClickListener
                }
                val showIntent = Intent(activity, ImageShowerActivity::class.java)
                showIntent.putExtra("ARGS_IMAGE_URL", userInfo?.userinfo?.cover_img)
                startActivity(showIntent)
            }
        }
        // Tapping the avatar edits the own profile, or shows another user's portrait in
        // PictureZoomActivity once userInfo has loaded.
        requireView().findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
            if (isMine) {
                toPersonalMessageActivity()
            } else {
                userInfo?.userinfo?.let {
                    val utils = Intent(activity, PictureZoomActivity::class.java)
                    utils.putExtra("originImages", it.portrait)
                    startActivity(utils)
                }
            }
        }
        // The same button edits the own profile or toggles following another user, matching the
        // label set above.
        requireView().findViewById<SuperTextView>(R.id.stv_btn_info).setOnClickListener {
            if (isMine) {
                toPersonalMessageActivity()
            } else {
                doChangeFollowState()
            }
        }
        // Fans and follows lists open only on the own profile; on other profiles these counts
        // ignore taps.
        requireView().findViewById<TextView>(R.id.tv_fans).setOnClickListener {
            if (isMine) {
                activity?.let {
                    UserFansAct.launch(it, member_id)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_attention).setOnClickListener {
            if (isMine) {
                val userFollowIntent = Intent(activity, UserFollowActivity::class.java)
                userFollowIntent.putExtra("ARGS_MEMBER_ID", member_id)
                startActivity(userFollowIntent)
            }
        }

        // Each child page receives the pager and the member_id value current at this moment. Later
        // id changes reach them only through updateMemberId, as the login event in onEvent does.
        personalGWeiFragment = PersonalGWeiV2Fragment(requireView().findViewById(R.id.view_pager), member_id, isMine)
        personalStrategyFragment = PersonalStrategyFragment(requireView().findViewById(R.id.view_pager), member_id)
        personalCollectFragment = PersonalCollectFragment(requireView().findViewById(R.id.view_pager), member_id)
        personalShootingFrag = PersonalPlanFrag(requireView().findViewById(R.id.view_pager), member_id)




        pagers.add(personalGWeiFragment!!)
        pagers.add(personalCollectFragment!!)
        pagers.add(personalStrategyFragment!!)
        pagers.add(personalShootingFrag!!)

        // The adapter returns the prebuilt instances from pagers instead of creating pages on
        // demand. Titles carry spaces on both sides, and any position past 2 gets the plan title.
        requireView().findViewById<CustomViewPager>(R.id.view_pager).adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return pagers.size
            }

            override fun getItem(position: Int): BasePersonalFragment<*> {
                return pagers[position]
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return when (position) {
                    0 -> "   作品   "
                    1 -> "   收藏   "
                    2 -> "   攻略   "
                    else -> "   计划   "
                }
            }
        }

        requireView().findViewById<CustomViewPager>(R.id.view_pager).setCanScroll(true)

        // Stops ancestors from intercepting the pager's touches. Once a move is more horizontal
        // than vertical (for example dx 40 against dy 10), the pull-to-refresh parent is disabled
        // until the finger lifts, so a sideways swipe does not start a refresh. Returning false
        // lets the pager still handle every event itself.
        requireView().findViewById<CustomViewPager>(R.id.view_pager).setOnTouchListener(object : View.OnTouchListener {
            var dx = 0f
            var dy = 0f
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                v.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        dx = event.x
                        dy = event.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Clearing refreshEnableFlag also stops onOffsetChanged from re-enabling
                        // refresh while the swipe is in progress; ACTION_UP restores both.
                        if (refreshEnableFlag && abs(event.x - dx) > abs(event.y - dy)) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_parent)?.run {
                                isEnabled = false
                            }
                            refreshEnableFlag = false
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_parent)?.run {
                            isEnabled = true
                        }
                        refreshEnableFlag = true
                    }
                }
                return false
            }
        })

        requireView().findViewById<CustomViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Releases any playing Jzvd video on page change, shows the layout toggle only on the
            // works page, and swaps the tag row. Collections, strategies and plans are asked to
            // initialise through checkInit when selected. The tag container is shown for
            // collections always, for strategies only on the own profile, and hidden for works and
            // plans; the plan page clears the row with null.
            override fun onPageSelected(position: Int) {

                Jzvd.releaseAllVideos()

                if (position == 0) {
                    requireView().findViewById<View>(R.id.view_placeholder_layout_manager).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_btn_change_layout_manager).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.view_placeholder_layout_manager).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_btn_change_layout_manager).visibility = View.GONE
                }
                when (position) {
                    0 -> {
                        requireView().findViewById<ConstraintLayout>(R.id.layout_tag_container).visibility = View.GONE
                        tagsAdapter?.setNewData(gWeiTags)
                    }
                    1 -> {
                        requireView().findViewById<ConstraintLayout>(R.id.layout_tag_container).visibility = View.VISIBLE
                        personalCollectFragment?.checkInit()
                        tagsAdapter?.setNewData(collectionTags)
                    }
                    2 -> {
                        if (isMine) {
                            requireView().findViewById<ConstraintLayout>(R.id.layout_tag_container).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.layout_tag_container).visibility = View.GONE
                        }
                        personalStrategyFragment?.checkInit()
                        tagsAdapter?.setNewData(strategyTags)
                    }
                    3 -> {
                        requireView().findViewById<ConstraintLayout>(R.id.layout_tag_container).visibility = View.GONE
                        personalShootingFrag?.checkInit()
                        tagsAdapter?.setNewData(null)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // The status bar is made transparent in onHiddenChanged, so the toolbar is padded down by
        // the status bar height to keep its icons below it.
        requireView().findViewById<Toolbar>(R.id.toolbar).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        // The create button starts the plan editor for a result; a RESULT_OK return refreshes
        // whichever page is current, in onActivityResult.
        requireView().findViewById<SuperTextView>(R.id.stv_shooting_plan_create).setOnClickListener {
            startActivityForResult(Intent(activity, ShootingListEditAct::class.java), REQUEST_CODE_CREATE_SHOOTING)
        }

        // Drives the collapsing header. verticalOffset is 0 when fully expanded and grows more
        // negative as the header scrolls up. Pull-to-refresh is enabled only at offset 0 or above,
        // unless a horizontal swipe has cleared refreshEnableFlag.
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (refreshEnableFlag) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_parent)?.run {
                        isEnabled = verticalOffset >= 0
                    }
                }
                // Still within userImgBgHeight of the top: the compact avatar and name stay
                // hidden, icons are white over a cover image or dark without one, and the toolbar
                // background fades with the scrolled fraction. With userImgBgHeight 510 and offset
                // -255 the fraction is 0.5, giving alpha 127; changeAlpha may also swap the icons
                // to dark.
                if (verticalOffset >= -userImgBgHeight) {
                    requireView().findViewById<ImageView>(R.id.iv_min_user_avatar).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_min_user_name).visibility = View.GONE
                    if (isMineFragment) {
                        if (TextUtils.isEmpty(userInfo?.userinfo?.cover_img)) {
                            requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.drawable.icon_menu_black)
                            requireView().findViewById<ImageView>(R.id.iv_toolbar_right).setImageResource(R.drawable.svg_personal_msg)
                        } else {
                            requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.drawable.icon_menu_white)
                            requireView().findViewById<ImageView>(R.id.iv_toolbar_right).setImageResource(R.drawable.svg_personal_msg_white)
                        }
                    } else {
                        if (TextUtils.isEmpty(userInfo?.userinfo?.cover_img)) {
                            requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.drawable.icon_back_black)
                        } else {
                            requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.drawable.icon_back_white)
                        }
                    }
                    if (TextUtils.isEmpty(userInfo?.userinfo?.cover_img)) {
                        requireView().findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_share)
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_share_white)
                    }

                    requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(changeAlpha(Color.WHITE, abs(verticalOffset * 1.0f) / userImgBgHeight))
                } else {
                    requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.WHITE)
                    requireView().findViewById<ImageView>(R.id.iv_min_user_avatar).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_min_user_name).visibility = View.VISIBLE
                    if (isMineFragment) {
                        requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.drawable.icon_menu_black)
                        requireView().findViewById<ImageView>(R.id.iv_toolbar_right).setImageResource(R.drawable.svg_personal_msg)
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.drawable.icon_back_black)
                    }
                    requireView().findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_share)
                }
            }

        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_parent)?.run {
            setColorSchemeColors(ResourceUtil.color(R.color.refresh_color1),
                    ResourceUtil.color(R.color.refresh_color2),
                    ResourceUtil.color(R.color.refresh_color3),
                    ResourceUtil.color(R.color.refresh_color4)
            )
        }

        // Pull-to-refresh reloads the profile and the current page through refreshData.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_parent)?.run {
            setOnRefreshListener {
                refreshData()
            }
        }

        // Horizontal tag row; the adapter starts with gWeiTags, which is null until setJiWeiTags
        // supplies counts.
        requireView().findViewById<RecyclerView>(R.id.tag_recycler_view).layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        // Draws the selected tag as white text on green and the rest as dark text on light grey,
        // using the isSelect flag kept by the click handler below.
        tagsAdapter = object : BaseQuickAdapter<SimpleTags, BaseViewHolder>(R.layout.tv_tags, gWeiTags) {
            override fun convert(helper: BaseViewHolder, item: SimpleTags?) {
                val tv = helper.getView<SuperTextView>(R.id.stv_shooting_plan_create)
                item?.let {
                    tv.text = it.tag
                    if (it.isSelect) {
                        tv.setTextColor(Color.WHITE)
                        tv.setSolid(Color.parseColor("#52D39D"))
                    } else {
                        tv.setTextColor(Color.parseColor("#3A3A3A"))
                        tv.setSolid(Color.parseColor("#FAFAFA"))
                    }
                }
            }
        }
        // Routes a tag tap. The publish tag only opens the strategy editor and leaves the
        // selection alone. Any other tag becomes the only selected one (compared with ==), and
        // then a prefix match picks what to reload. The when takes the first matching branch, so
        // order matters: "被抢机位 • 3" reloads works type 1, while "我的攻略·5" matches no branch and
        // only changes the highlight.
        tagsAdapter?.setOnItemClickListener { adapter, view, position ->
            tagsAdapter?.run {
                val item = getItem(position)
                item?.let {
                    var intent: Intent? = null
                    if (it.tag.contains("发布攻略")) {
                        startActivity(Intent(activity, StrategyAddV2Activity::class.java))
                        return@setOnItemClickListener
                    }
                    tagsAdapter?.run {
                        data?.filterIsInstance<SimpleTags>()?.forEach { tags ->
                            tags.isSelect = tags == item
                        }
                    }
                    tagsAdapter?.notifyDataSetChanged()
                    when {
                        // Works page filter types: 0 for the 作品 tag, 1 for 被抢机位, 2 for 已抢机位, the
                        // same order in which setJiWeiTags builds the tags.
                        it.tag.startsWith("作品") -> {
                            personalGWeiFragment?.refreshData(0)
                        }
                        it.tag.startsWith("被抢机位") -> {
                            personalGWeiFragment?.refreshData(1)
                        }
                        it.tag.startsWith("已抢机位") -> {
                            personalGWeiFragment?.refreshData(2)
                        }
                        it.tag.endsWith("个足迹标签") -> {
                            if (footprintTagsCount != 0) {
                                intent = Intent(activity, PhotographyTagsActivity::class.java)
                                intent.putExtra("ARGS_MEMBER_ID", member_id)
                            }
                        }
                        // Collection filter types passed to refreshData: 0 for 全部 and 收藏, 1 for
                        // 机位, 2 for 足迹, 3 for 攻略, 4 for 机位计划 and 5 for 主题计划.
                        it.tag.startsWith("全部") -> {
                            personalCollectFragment?.refreshData(0)
                        }
                        it.tag.startsWith("收藏") -> {
                            personalCollectFragment?.refreshData(0)
                        }
                        // "机位计划" must be matched before the shorter "机位" prefix
                        it.tag.startsWith("机位计划") -> {
                            personalCollectFragment?.refreshData(4)
                        }
                        it.tag.startsWith("机位") -> {
                            personalCollectFragment?.refreshData(1)
                        }
                        it.tag.startsWith("足迹") -> {
                            personalCollectFragment?.refreshData(2)
                        }
                        it.tag.startsWith("攻略") -> {
                            personalCollectFragment?.refreshData(3)
                        }
                        it.tag.startsWith("主题计划") -> {
                            personalCollectFragment?.refreshData(5)
                        }
                    }
                    // Only the footprint-tag branch can set intent, so other tags start no
                    // activity here.
                    intent?.let { startActivity(it) }
                }
            }

        }
        requireView().findViewById<RecyclerView>(R.id.tag_recycler_view).adapter = tagsAdapter
        // The indicator is bound after the pager has its adapter. offscreenPageLimit 4 covers all
        // three pages besides the current one, so the ViewPager keeps every child page alive once
        // created.
        initMagicIndicator()
        requireView().findViewById<CustomViewPager>(R.id.view_pager).offscreenPageLimit = 4

        requireView().findViewById<SuperTextView>(R.id.stv_user_tags).setOnClickListener {
            val intent = Intent(activity, PhotographyTagsActivity::class.java)
            intent.putExtra("ARGS_MEMBER_ID", member_id)
            startActivity(intent)
        }

        // Opening the coin mall clears the stored coin-update flag and hides the dot;
        // mineCheckUnread reads the same flag.
        requireView().findViewById<ConstraintLayout>(R.id.layout_gcoin).setOnClickListener {
            startActivity(Intent(activity, GCoinMallActivity::class.java))
            SPUtils.getInstance().setGCoinUpdate(false)
            requireView().findViewById<View>(R.id.view_gcoin_unread)?.visibility = View.GONE
        }

        // changeLayoutManger on the works page returns the new layout type; 1 shows the grid icon
        // and any other value the linear icon.
        requireView().findViewById<ImageView>(R.id.iv_btn_change_layout_manager).setOnClickListener {
            personalGWeiFragment?.run {
                val type = changeLayoutManger()
                if (type == 1) {
                    this@PersonalFragment.requireView().findViewById<ImageView>(R.id.iv_btn_change_layout_manager).setImageResource(R.drawable.icon_list_grid)
                } else {
                    this@PersonalFragment.requireView().findViewById<ImageView>(R.id.iv_btn_change_layout_manager).setImageResource(R.drawable.icon_list_linear)
                }
            }
        }

        // First profile load, issued after all listeners and child pages exist so the response can
        // populate them.
        loadData()
    }

    private fun showUserPosterShare(it: UserInfo) {
        activity?.let { act ->
            UserPosterDialog(act, it).show()
        }
    }

    /**
     * Shared by the pager touch listener and the app bar listener. It is false while a horizontal
     * swipe is in progress, and during that time the offset listener leaves SwipeRefreshLayout
     * disabled.
     */
    var refreshEnableFlag = true

    /**
     * If a request is already running, the new pull ends at once by stopping the spinner.
     * Otherwise the profile and current page reload, and on the own profile the unread counts are
     * fetched again too.
     */
    private fun refreshData() {
        if (isRequesting) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_parent)?.run {
                isRefreshing = false
            }
            return
        }
        loadData(true)

        if (isMine) {
            checkHasUnread()
        }
    }

    /**
     * Fetches unread counts for three message categories and stores, for categories 1, 2 and 3,
     * whether each count is zero. The message dot is then recomputed from userHasUnread, and
     * MainActivity is asked to recheck its own indicator. A non-success response changes nothing.
     */
    private fun checkHasUnread(){
        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().messageAllRead(UserDataHelper.getInstance().loginToken),
                this,
                object : Consumer<SimpleResponse<MsgReadResult>> {
                    override fun accept(response: SimpleResponse<MsgReadResult>) {
                        if (response.isSuccess) {
                            val info = response.data
                            SPUtils.getInstance().updateNewUnread(1, info.message == 0)
                            SPUtils.getInstance().updateNewUnread(2, info.notification == 0)
                            SPUtils.getInstance().updateNewUnread(3, info.ghelper == 0)

                            if (isMine) {
                                requireView().findViewById<View>(R.id.view_msg_unread)?.visibility = if (SPUtils.getInstance().userHasUnread()) View.VISIBLE else View.GONE

                                if (activity is MainActivity){
                                    (activity as MainActivity).checkUnread()
                                }
                            }
                        }
                    }
                }

        )
    }


    /**
     * Bottom sheet for the cover. Change opens the gallery, show opens the current cover full
     * screen or toasts when none is set, and cancel dismisses. The dialog is built once and
     * reused, so its listeners are attached only on first use, and show is skipped while it is
     * already visible. activity!! requires the fragment to be attached.
     */
    fun doUserPhotoMenu() {
        if (menuDialog == null) {
            menuDialog = BottomSheetDialog(activity!!)
            menuDialog?.setContentView(R.layout.dialog_user_top_photo)
            menuDialog?.findViewById<TextView>(R.id.stv_menu_change)?.setOnClickListener {
                menuDialog?.dismiss()
                choosePhoto()
            }
            menuDialog?.findViewById<TextView>(R.id.stv_menu_show)?.setOnClickListener {
                menuDialog?.dismiss()
                if (userInfo?.userinfo?.cover_img != null &&
                        !TextUtils.isEmpty(userInfo?.userinfo?.cover_img)
                ) {
                    val showIntent = Intent(activity, ImageShowerActivity::class.java)
                    showIntent.putExtra("ARGS_IMAGE_URL",
                            userInfo?.userinfo?.cover_img)
                    startActivity(showIntent)
                } else {
                    toast("请先设置封面！")
                }
            }
            menuDialog?.findViewById<TextView>(R.id.stv_menu_cancel)?.setOnClickListener {
                menuDialog?.dismiss()
            }
        }
        if (menuDialog != null && !menuDialog?.isShowing!!) {
            menuDialog?.show()
        }
    }

    /**
     * Single-image gallery pick, cropped to 16:9 to match the header and compressed. forResult
     * uses request code 188, while onActivityResult handles the pick in its
     * PictureConfig.CHOOSE_REQUEST branch, so the two values must agree.
     */
    private fun choosePhoto() {
        // 进入相册
        PictureSelector.create(this@PersonalFragment)
                .openGallery(PictureMimeType.ofImage())
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .withAspectRatio(16, 9)
                .isCompress(true)// 是否压缩
                .minimumCompressSize(8192)
                .isEnableCrop(true)
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine()).forResult(188)
    }

    /**
     * Scales the color's alpha by fraction. An alpha of 255 or more returns opaque white. Above
     * 155 (a fraction past about 0.61 for white), it also switches toolbar icons to their dark
     * versions as a side effect on the view. Example: fraction 0.7 gives alpha 178, dark icons,
     * and a partly transparent white.
     */
    private fun changeAlpha(color: Int, fraction: Float): Int {
        val alpha = (Color.alpha(color) * fraction).toInt()
        LogUtils.i(TAG, "alpha:" + alpha + "  fraction:" + fraction)
        if (alpha >= 255) {
            return Color.WHITE
        }
        if (alpha > 155) {
            if (isMineFragment) {
                requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.drawable.icon_menu_black)
                requireView().findViewById<ImageView>(R.id.iv_toolbar_right).setImageResource(R.drawable.svg_personal_msg)
                requireView().findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_share)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_toolbar_left).setImageResource(R.drawable.icon_back_black)
            }
        }
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * When useLazy() is true, onLazyLoad is left to the lazy-load path; otherwise the whole setup
     * runs here as soon as the view exists.
     */
    override fun initView(view: View) {
        if (useLazy()) {
            return
        }
        onLazyLoad()
    }

    /**
     * Builds a navigator from the pager and binds it to the magic_indicator view and the same
     * pager.
     */
    private fun initMagicIndicator() {
        MagicIndicatorUtils.bindMagicIndicator(MagicIndicatorUtils.getCommonNavigator(activity,
                requireView().findViewById<CustomViewPager>(R.id.view_pager), true), requireView().findViewById<View>(R.id.magic_indicator) as MagicIndicator, requireView().findViewById<CustomViewPager>(R.id.view_pager))
    }

    /**
     * Public hook that reloads the profile and calls getData, not refreshData, on the current
     * page.
     */
    fun checkHasChange() {
        loadData()
    }

    /**
     * Passes the current isFollow and the button to OperateUtils.operateFollow. A null result
     * means failure and shows a request error, unless the result code asks for login. On success
     * the new state is read from resultState[0], the button is restyled and two sticky events are
     * posted. hideLoading runs on every outcome.
     */
    private fun doChangeFollowState() {
        showLoading()
        AnalyticsUtils.getInstance().logEventFollowUser("用户主页")
        OperateUtils.operateFollow(UserDataHelper.getInstance().getLoginToken(), member_id, requireView().findViewById(R.id.stv_btn_info), isFollow, this as LifecycleOwner, object : OperateUtils.OnOperateResult {
            override fun <T : SimpleResponse<*>?> onResult(data: T?, vararg resultState: Int) {
                if (data == null) {
                    if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                        doRequestError()
                    }
                } else {
                    if (data.isSuccess) {
                        isFollow = resultState[0]
                        changeInfoBtnState()
                        EventBusUtil.postStickyEvent(MessageEvent("评论列表"))
                        EventBusUtil.postStickyEvent(MessageEvent("MSG_USER_FOLLOW_UPDATE"))
                    }
                }
                hideLoading()
            }
        })
    }

    /**
     * Opens the profile editor only after a profile has loaded, passing userinfo as a
     * Serializable; a RESULT_OK return reloads the profile in onActivityResult.
     */
    private fun toPersonalMessageActivity() {
        if (userInfo?.userinfo != null) {
            val personalInfoIntent = Intent(activity, UserEditInfoAct::class.java)
            personalInfoIntent.putExtra("ARGS_STR_ACTIVITY_TITLE", "个人资料")
            personalInfoIntent.putExtra(UserEditInfoAct.ARGS_SERIALIZABLE_USER_INFO, userInfo?.userinfo as Serializable?)
            startActivityForResult(personalInfoIntent, REQUEST_CODE_EDIT_USER_INFO)
        }
    }

    /**
     * Reapplies the transparent status bar with dark status icons whenever the fragment is shown
     * or hidden; the toolbar padding in onLazyLoad depends on this.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).init()
    }



    /**
     * Loads the profile for member_id, using the own or other endpoint by isMine, and fills the
     * header. It returns at once if a request is in flight, and both consumers clear isRequesting
     * on every path. Apart from that response, it also tells the current pager page to load:
     * refreshData when isRefresh is true, getData otherwise.
     */
    private fun loadData(isRefresh: Boolean = false) {
        if (isRequesting) {
            return
        }
        isRequesting = true
        // Unresolved ids fall back to the signed-in user's id from cmlUser.
        if (member_id <= 0) {
            member_id = UserDataHelper.getInstance().cmlUser.member_id
        }

        RxJavaHelper.autoDispose(
                if (isMine) RetrofitUtils.getDefServer().getUserInfo(UserDataHelper.getInstance().loginToken)
                else RetrofitUtils.getDefServer().getOtherUserInfo(UserDataHelper.getInstance().loginToken, member_id),
                this as LifecycleOwner,
                Consumer { response: SimpleResponse<UserInfo> ->
                    if (response.status == "success") {
                        // Cleared before validation, so a response without userinfo also ends the
                        // pending reload requested by hasChange.
                        hasChange = false
                        userInfo = response.data
                        // A success status with no userinfo is treated as failure: toast, stop
                        // loading and refreshing, free isRequesting, and leave the old header as
                        // it was.
                        if (StringUtil.isEmpty(userInfo?.userinfo) || userInfo == null) {
                            toast("用户信息获取失败！")
                            hideLoading()
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_parent)?.isRefreshing = false
                            isRequesting = false
                            return@Consumer
                        }
                        if (userInfo?.userinfo == null) {
                            toast("用户信息获取失败！")
                            hideLoading()
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_parent)?.isRefreshing = false
                            isRequesting = false
                            return@Consumer
                        }

                        // Read before collectionTags is rebuilt so the collection filter in use
                        // stays highlighted after a reload; a null type highlights none.
                        val curType = personalCollectFragment?.getCurType()

                        if (isMine) {
                            SPUtils.getInstance().put("KEY_LOGO_AUTH", response.data?.isLogo_auth ?: false)

                            // A trailing ".00" is dropped from the coin balance, so "120.00" shows
                            // as "120" while "120.50" stays as it is.
                            userInfo?.g_coin!!.let {
                                if (it.endsWith(".00")) {
                                    val lastIndexOf = it.lastIndexOf(".")
                                    requireView().findViewById<SuperTextView>(R.id.tv_gcoin).text = it.substring(0, lastIndexOf)
                                } else {
                                    requireView().findViewById<SuperTextView>(R.id.tv_gcoin).text = it
                                }
                            }

                            // Own profile only: the strategy and collection tag rows are rebuilt
                            // with the counts from this response, each shown as label, separator
                            // and count.
                            strategyTags = arrayListOf<SimpleTags>(SimpleTags("我的攻略·${response.data.strategy_count}", true),
                                    SimpleTags("+ 发布攻略"))
                            collectionTags = arrayListOf<SimpleTags>(
                                    SimpleTags("全部 • ${response.data.total_collect_count}", curType == 0),
                                    SimpleTags("机位 • ${response.data.jiwei_collect_count}", curType == 1),
                                    SimpleTags("足迹 • ${response.data.group_footprint_collect_count}", curType == 2),
                                    SimpleTags("攻略 • ${response.data.strategy_collect_count}", curType == 3),
                                    SimpleTags("机位计划 • ${response.data.collect_plan_count}", curType == 2),
                                    SimpleTags("主题计划 • ${response.data.collect_shooting_count}", curType == 3))

                            (activity as? MainActivity)?.checkHasManager(response.data.content_auth,
                                    response.data.publish_system_activity_auth)

                            // The saved id feeds getInstance on later launches; a zero id from the
                            // server is not stored.
                            if (userInfo?.userinfo?.member_id != 0) {
                                SPUtils.getInstance().put("KEY_USER_MEMBER_ID", userInfo?.userinfo?.member_id.toString())
                            }
                        }

                        // If the collections page, or the own strategies page, is already on
                        // screen, its tag row is shown with the fresh tags at once instead of
                        // waiting for onPageSelected.
                        if (requireView().findViewById<CustomViewPager>(R.id.view_pager).currentItem == 1) {
                            requireView().findViewById<ConstraintLayout>(R.id.layout_tag_container).visibility = View.VISIBLE
                            tagsAdapter?.setNewData(collectionTags)
                            personalCollectFragment?.checkInit()
                        } else if (requireView().findViewById<CustomViewPager>(R.id.view_pager).currentItem == 2 && isMine) {
                            requireView().findViewById<ConstraintLayout>(R.id.layout_tag_container).visibility = View.VISIBLE
                            tagsAdapter?.setNewData(strategyTags)
                            personalStrategyFragment?.checkInit()
                        }

                        // Every child page gets the new UserInfo; the !! relies on the null checks
                        // above.
                        personalStrategyFragment?.setUserInfo(userInfo!!)
                        personalCollectFragment?.setUserInfo(userInfo!!)
                        personalShootingFrag?.setUserInfo(userInfo!!)
                        personalGWeiFragment?.setUserInfo(userInfo!!)

                        // Footprint tag count from the response, shown as the count followed by
                        // 个足迹标签.
                        requireView().findViewById<SuperTextView>(R.id.stv_user_tags).text = "${userInfo?.label_count}个足迹标签"

                        // An empty portrait falls back to the default avatar for both the large
                        // and the compact avatar view.
                        if (TextUtils.isEmpty(userInfo?.userinfo?.portrait)) {
                            requireView().findViewById<ImageView>(R.id.iv_avatar).setImageResource(R.mipmap.icon_def_avatar)
                            requireView().findViewById<ImageView>(R.id.iv_min_user_avatar).setImageResource(R.mipmap.icon_def_avatar)
                        } else {
                            GlideUtils.simpleLoadImageAvatar(requireView().findViewById<ImageView>(R.id.iv_avatar),
                                    userInfo?.userinfo!!.portrait)
                            GlideUtils.simpleLoadImageAvatar(requireView().findViewById<ImageView>(R.id.iv_min_user_avatar),
                                    userInfo?.userinfo!!.portrait)
                        }
                        val name = userInfo?.userinfo?.name

                        // Without a cover the header stays light, so the toolbar icons are set to
                        // dark and the tip says no cover is set. With a cover, the image loads and
                        // the tip is hidden.
                        if (TextUtils.isEmpty(userInfo?.userinfo?.cover_img)) {
                            requireView().findViewById<ImageView>(R.id.iv_toolbar_left)
                                    .setImageResource(if (isMineFragment) R.drawable.icon_menu_black else R.drawable.icon_back_black)
                            requireView().findViewById<ImageView>(R.id.iv_toolbar_right)
                                    .setImageResource(R.drawable.svg_personal_msg)
                            requireView().findViewById<ImageView>(R.id.iv_toolbar_share)
                                    .setImageResource(R.drawable.svg_personal_share)
                            requireView().findViewById<TextView>(R.id.tv_user_img_tips).text =
                                    "该用户还未设置封面"
                        } else {
                            GlideUtils.simpleLoadImage(requireView().findViewById(R.id.iv_user_img_bg),
                                    userInfo?.userinfo!!.cover_img)
                            requireView().findViewById<TextView>(R.id.tv_user_img_tips).visibility = View.GONE

                        }

                        requireView().findViewById<TextView>(R.id.tv_user_name).text = name
                        requireView().findViewById<TextView>(R.id.tv_min_user_name).text = name

                        // A null description falls back to a fixed placeholder. An empty string is
                        // kept, so the TextView shows the hint set in onLazyLoad instead.
                        requireView().findViewById<TextView>(R.id.tv_description).text = (userInfo?.userinfo?.user_desc ?: "用户忙着拍照，还没空介绍自己呢！")


                        // Each count is drawn as the number at 1.2× size in the main font color,
                        // then a muted label on a second line. A null fanscount leaves the text
                        // null, while followcount and huozan are asserted non-null.
                        requireView().findViewById<TextView>(R.id.tv_fans).text = userInfo?.fanscount?.let {
                            SpannableStringTool.getBuilder(it)
                                    .setProportion(1.2f)
                                    .setForegroundColor(ResourceUtil.color(R.color.font_color))
                                    .append("\n粉丝")
                                    .setForegroundColor(ResourceUtil.color(R.color.font_color_un))
                                    .create()
                        }

                        requireView().findViewById<TextView>(R.id.tv_attention).text = SpannableStringTool.getBuilder(userInfo?.followcount!!)
                                .setProportion(1.2f)
                                .setForegroundColor(ResourceUtil.color(R.color.font_color))
                                .append("\n关注")
                                .setForegroundColor(ResourceUtil.color(R.color.font_color_un))
                                .create()
                        requireView().findViewById<TextView>(R.id.tv_praise).text = SpannableStringTool.getBuilder(userInfo!!.huozan)
                                .setProportion(1.2f)
                                .setForegroundColor(ResourceUtil.color(R.color.font_color))
                                .append("\n获赞")
                                .setForegroundColor(ResourceUtil.color(R.color.font_color_un))
                                .create()

                        // A zero member_id in userinfo is replaced with the id that was requested.
                        if (userInfo?.userinfo?.member_id == 0) {
                            userInfo?.userinfo?.member_id = member_id
                        }
                        // Own profile: updates the draft badge on MainActivity, the analytics
                        // user, the cached member id and the saved name, avatar and phone. Other
                        // profile: the follow state comes from is_follow and the button is
                        // restyled.
                        if (isMine) {
                            if (activity is MainActivity) {
                                userInfo?.draft_count?.let { (activity as MainActivity).setDraftBoxSize(it) }
                            }

                            userInfo?.userinfo?.run {
                                if (this.member_id > 0) {
                                    AnalyticsUtils.getInstance().setUser(this)
                                    UserDataHelper.getInstance().cmlUser.member_id = this.member_id
                                }
                                SPUtils.getInstance().put("KEY_USER_NAME", this.name)
                                SPUtils.getInstance().put("KEY_USER_AVATAR", this.portrait)
                                SPUtils.getInstance().put("KEY_USER_PHONE", this.phone)
                            }
                        } else {
                            isFollow = userInfo?.is_follow!!
                            changeInfoBtnState()
                        }
                    } else {
                        // A non-success status shows the server message; loading and refreshing
                        // still stop below.
                        toast(response.message)
                    }
                    hideLoading()
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_parent)?.run {
                        isRefreshing = false
                    }
                    // Reset here and on errors. This lets later loadData calls proceed.
                    isRequesting = false
                },
                Consumer {
                    // Network or parse errors take this path: error display, isRequesting cleared
                    // and spinner stopped, with the header keeping its previous data.
                    doRequestError()
                    isRequesting = false
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_parent)?.run {
                        isRefreshing = false
                    }
                }
        )

        // On other users' profiles the tag container is animated closed on each load.
        if (!isMine) {
            AnimUtils.animClose(requireView().findViewById<ConstraintLayout>(R.id.layout_tag_container))
        }

        // The page load is issued in the same call as the profile request, for whichever page is
        // showing now.
        if (isRefresh) {
            pagers[requireView().findViewById<CustomViewPager>(R.id.view_pager).currentItem].refreshData()
        } else {
            pagers[requireView().findViewById<CustomViewPager>(R.id.view_pager).currentItem].getData()
        }
    }

    /**
     * Restyles only on other profiles. The if-expression styles the button as a side effect and
     * yields the label. isFollow 1 gives white with a 1dp stroke and "- 已关注"; any other value
     * gives the green fill, no stroke and "+ 关注".
     */
    private fun changeInfoBtnState() {
        if (!isMine) {
            requireView().findViewById<SuperTextView>(R.id.stv_btn_info).text = if (isFollow == 1) {
                requireView().findViewById<SuperTextView>(R.id.stv_btn_info).setTextColor(resources.getColor(R.color.black_def))
                requireView().findViewById<SuperTextView>(R.id.stv_btn_info).setSolid(Color.WHITE)
                requireView().findViewById<SuperTextView>(R.id.stv_btn_info).setStrokeWidth(ResourceUtil.dip2Px(1).toFloat())
                "- 已关注"
            } else {
                requireView().findViewById<SuperTextView>(R.id.stv_btn_info).setTextColor(Color.WHITE)
                requireView().findViewById<SuperTextView>(R.id.stv_btn_info).setSolid(Color.parseColor("#00C457"))
                requireView().findViewById<SuperTextView>(R.id.stv_btn_info).setStrokeWidth(0f)
                "+ 关注"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Keys 10005, 10006, 10007, 10016 and 10018 trigger refreshData, and key 10000 replaces the
     * own description with the event payload. For any other key, a MSG_LOGIN_UPDATE payload
     * re-reads the member id and pushes it to all four child pages on the own profile, then
     * refreshes and returns early. Every other event falls through to the checks below, which only
     * set hasChange for the next onStart.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        when (bean.key) {
            10000 -> {
                if (isMine) {
                    requireView().findViewById<TextView>(R.id.tv_description).text = bean.getObject().toString()
                }
            }
            10005,
            10006,
            10007,
            10016,
            10018 -> {
                refreshData()
            }
            else -> {
                if ("MSG_LOGIN_UPDATE" == bean.getObject()) {
                    if (isMine) {
                        member_id = UserDataHelper.getInstance().memberId
                        personalGWeiFragment?.updateMemberId()
                        personalCollectFragment?.updateMemberId()
                        personalStrategyFragment?.updateMemberId()
                        personalShootingFrag?.updateMemberId()
                    }
                    refreshData()
                    return
                }
            }
        }
        // A FootprintCreateMsg payload marks the profile stale for any profile, own or not.
        if (bean.`object` != null) {
            if (bean.`object` is FootprintCreateMsg) {
                if (!hasChange) {
                    hasChange = true
                }
            }
        }
        // On the own profile these string payloads also mark it stale; the try/catch keeps an
        // exception from toString on the payload inside this subscriber.
        if (isMine) {
            try {
                when (bean.getObject().toString()) {
                    "updateGCoin",
                    "攻略列表",
                    "添加草稿",
                    "编辑足迹",
                    "评论列表",
                    "足迹列表",
                    "足迹详情",
                    "MSG_STRATEGY_REMOVE",
                    "MSG_STRATEGY_UPDATE" -> {
                        hasChange = true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reloads when hasChange was set while the screen was away, and on the own profile refreshes
     * the message dot from saved unread state.
     */
    override fun onStart() {
        super.onStart()
        if (hasChange) {
            loadData(true)
        }

        if (isMine) {
            requireView().findViewById<View>(R.id.view_msg_unread)?.visibility = if (SPUtils.getInstance().userHasUnread()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Result routing: a created plan refreshes the current page, and a sign edit writes the new
     * description into userInfo and the view without a reload. A profile edit reloads, and a
     * picked image is uploaded. Other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CREATE_SHOOTING) {
            if (resultCode == Activity.RESULT_OK) {
                pagers[requireView().findViewById<CustomViewPager>(R.id.view_pager).currentItem].refreshData()
            }
        } else if (requestCode == REQUEST_CODE_USER_SIGN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val sign = data.getStringExtra("ARGS_USER_DESC")
                if (userInfo?.userinfo != null) {
                    userInfo?.userinfo!!.user_desc = sign
                }
                requireView().findViewById<TextView>(R.id.tv_description).text = sign
            }
        } else if (requestCode == REQUEST_CODE_EDIT_USER_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                loadData(true)
            }
        } else if (PictureConfig.CHOOSE_REQUEST == requestCode) {
            // Path precedence is compressed, then cropped, then original. A path that is not an
            // existing file is parsed as a Uri and resolved through UriPathUtils before upload.
            val photoList = PictureSelector.obtainMultipleResult(data)
            if (photoList == null || photoList.isEmpty()) {
                return
            }
            var photo = photoList[0]
            val path: String = if (photo.isCompressed) {
                //压缩
                photo.compressPath
            } else if (photo.isCut) {
                //裁剪
                photo.cutPath
            } else {
                //原图
                photo.path
            }
            var file = File(path)
            if (!file.exists()) {
                file = File(UriPathUtils.getPath(activity, Uri.parse(path)))
            }
            upLoadPicture(file)
        }
    }

    /**
     * Multipart upload with two parts: the login token as text and the image under the field name
     * thumb. UpLoadPictureConsumer receives the response, and errors show the request error.
     */
    private fun upLoadPicture(file: File) {
        showLoading()
        val partList: MutableList<MultipartBody.Part> = java.util.ArrayList()
        partList.add(RetrofitUtils.toRequestBodyOfText(
                "login_token", UserDataHelper.getInstance().loginToken))
        partList.add(RetrofitUtils.toRequestBodyOfImage("thumb", file))
        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().uploadPortrait(partList), this as LifecycleOwner,
                UpLoadPictureConsumer(this),
                Consumer {
                    doRequestError()
                })
    }

    /**
     * Public hook that refreshes the message and coin dots from saved state. It uses view? so it
     * does nothing when there is no view, unlike the requireView calls elsewhere.
     */
    fun mineCheckUnread() {
        if (isMine) {
            view?.findViewById<View>(R.id.view_msg_unread)?.visibility = if (SPUtils.getInstance().userHasUnread()) View.VISIBLE else View.GONE

            if (SPUtils.getInstance().checkGCoinUpdate()) {
                view?.findViewById<View>(R.id.view_gcoin_unread)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<View>(R.id.view_gcoin_unread)?.visibility = View.GONE
            }
        }
    }

    /**
     * Called with the three works counts: (12, 3, 5) gives "作品 • 12" selected, "被抢机位 • 3" and
     * "已抢机位 • 5". The adapter switches to these tags right away, whichever page is showing.
     */
    fun setJiWeiTags(countOwn: Int, countLose: Int, countGet: Int) {
        gWeiTags = arrayListOf<SimpleTags>(
                SimpleTags("作品 • $countOwn", true),
                SimpleTags("被抢机位 • $countLose"),
                SimpleTags("已抢机位 • $countGet"))

        tagsAdapter?.setNewData(gWeiTags)
    }

    private fun shareData(memberId: Int?) {

    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_personal
    }
}

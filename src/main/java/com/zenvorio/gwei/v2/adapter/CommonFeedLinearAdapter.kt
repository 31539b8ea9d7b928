/*
 * Shows a mixed feed of footprint, photo-spot, footprint-count header and multi-image rows in a
 * RecyclerView, picking each row layout from the item type and scaling pictures to the screen
 * width. The constructor binds the adapter to the given RecyclerView and registers its own click
 * dispatchers on the base class, while the public listener setters only store outside listeners,
 * which run after the adapter's own handling. Child taps open dialogs or the detail, user, map or
 * order screens, or send like, follow and collect requests through OperateUtils; their callbacks
 * write the new state back into the CommonFeedBean and update the tapped view or rebind the list.
 * Loading and error feedback go to whichever of the two base activity types is on top, and
 * detaching a row can stop voice playback.
 */
package com.zenvorio.gwei.v2.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.mall.OrderConfirmActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.CommentDialog
import com.zenvorio.gwei.dialog.CommonScoreDialog
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.dialog.ShareMenuDialog
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.VoiceHelper
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.v2.multi.MultiLinearAdapter
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.SPUtils
import com.sackcentury.shinebuttonlib.ShineButton
import com.zhpan.bannerview.BannerViewPager
import java.io.Serializable
import java.lang.ref.SoftReference

/**
 * currentUserAvatar is the avatar URL loaded into the comment-tips avatar of multi-image rows,
 * screenWidth is the target width for every scaled image, and rv is the list this adapter binds
 * itself to, whose layout manager also picks the score dialog style.
 */
class CommonFeedLinearAdapter(
    private val currentUserAvatar: String,
    private val screenWidth: Int,
    private val isMinePersonalFragment: Boolean,
    private val rv: RecyclerView
) : BaseMultiItemQuickAdapter<CommonFeedBean, BaseViewHolder>(null) {

    /**
     * Outside child-click listener stored by the overridden setter. doOnItemChildClick calls it
     * after its own handling, including when the position has no item, but not when a branch
     * returns early for a login, review or permission check.
     */
    var subItemChildClickListener: OnItemChildClickListener? = null
    /**
     * Outside item-click listener; item taps are forwarded to it unchanged, and the adapter adds
     * no behaviour of its own.
     */
    var subItemClickListener: OnItemClickListener? = null
    var shareDialogReference: SoftReference<ShareMenuDialog>? = null

    /**
     * Types 0 and 1 share one linear layout and are told apart only at bind and click time; type 2
     * is the footprint-count header and type 5 the multi-image row. No other type has a layout
     * registered here.
     */
    init {
        // 0：足迹，1：机位
        addItemType(1, R.layout.item_jiwei_linear)
        addItemType(0, R.layout.item_jiwei_linear)
        addItemType(2, R.layout.item_mine_footprint_flag_linear)
        addItemType(
            5,
            R.layout.item_multi_img
        )
        // Attaches the adapter to rv right away, so the caller does not set it on the RecyclerView
        // itself.
        bindToRecyclerView(rv)
        // Goes through super because the overridden setters below only store the listener. Without
        // these two calls the base adapter would have no dispatcher, and no row tap would reach
        // doOnItemChildClick or doOnItemClick.
        super.setOnItemChildClickListener { adapter, view, i ->
            doOnItemChildClick(i, view, adapter)
        }
        super.setOnItemClickListener { adapter, view, i ->
            doOnItemClick(adapter, view, i)
        }
    }

    /**
     * Stores the listener instead of registering it, so the dispatcher from init stays in place
     * and doOnItemChildClick calls the stored listener last. Passing null only clears the outside
     * listener.
     */
    override fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        subItemChildClickListener = listener
    }

    override fun setOnItemClickListener(listener: OnItemClickListener?) {
        subItemClickListener = listener
    }

    /**
     * Binds a recycled holder by view type, so the visibility of each optional view is set on both
     * paths to clear state left over from an earlier item. Types 0 and 1 get a scaled picture,
     * optional tags, title, content and a one-line comment preview; type 2 gets only its count
     * text; type 5 gets the author bar plus either a single picture or a banner.
     */
    override fun convert(helper: BaseViewHolder, item: CommonFeedBean) {
        when (helper.itemViewType) {
            0, 1 -> {
                loadImgCalcHeight(
                    item,
                    helper.getView(R.id.iv_item_img),
                    item.imageUrl,
                    item.imageWidth,
                    item.imageHeight
                )
                // 足迹数量
                helper.getView<View>(R.id.v_mask_mul_ft).visibility =
                    if (item.footprintCount > 1) View.VISIBLE else View.GONE
                // 顶部标签
                val tvItemTags = helper.getView<TextView>(R.id.tv_item_tags)
                // Tags get a span that the item builds against this TextView; a null or empty
                // array hides the view.
                if (item.labelArray.isNullOrEmpty()) {
                    tvItemTags.visibility = View.GONE
                } else {
                    tvItemTags.visibility = View.VISIBLE
                    tvItemTags.text = item.getLabelArraySpan(tvItemTags)
                }
                val tvItemTitle = helper.getView<TextView>(R.id.tv_item_title)
                if (TextUtils.isEmpty(item.title)) {
                    tvItemTitle.visibility = View.GONE
                } else {
                    tvItemTitle.visibility = View.VISIBLE
                    tvItemTitle.text = item.title
                }
                val tvItemContent = helper.getView<TextView>(R.id.tv_item_content)
                if (TextUtils.isEmpty(item.content)) {
                    tvItemContent.visibility = View.GONE
                } else {
                    tvItemContent.visibility = View.VISIBLE
                    tvItemContent.text = item.content
                }
                val tvCommentUserName = helper.getView<TextView>(R.id.tv_comment_user_name)
                val tvCommentComment = helper.getView<TextView>(R.id.tv_comment_comment)
                val tvCommentMore = helper.getView<TextView>(R.id.tv_comment_more)
                if (item.commentArray.isNullOrEmpty()) {
                    tvCommentUserName.visibility = View.GONE
                    tvCommentComment.visibility = View.GONE
                    tvCommentMore.visibility = View.GONE
                } else {
                    // Picks the comment to preview. The first entry is used unless it is non-null
                    // with member_id 0; in that case the second entry is used if present, and
                    // otherwise nothing is shown. A null first entry also shows nothing. tip
                    // counts the entries consumed, so "more" appears only when entries remain
                    // beyond the shown one. Example: three entries with the first at member_id 0
                    // show entry 1 with tip 2, and since 3 > 2, "more" is shown.
                    var index = 0
                    val simpleComment = item.commentArray[index]
                    var tip = 1
                    val finalComment = if (simpleComment == null || simpleComment.member_id != 0) {
                        simpleComment
                    } else if (item.commentArray.size > 1) {
                        index = 1
                        tip = 2
                        item.commentArray[index]
                    } else {
                        null
                    }
                    if (finalComment == null) {
                        tvCommentUserName.visibility = View.GONE
                        tvCommentComment.visibility = View.GONE
                        tvCommentMore.visibility = View.GONE
                    } else {
                        tvCommentUserName.visibility = View.VISIBLE
                        tvCommentComment.visibility = View.VISIBLE
                        // A missing member falls back to a generic name label, and the name is
                        // always followed by a full-width colon.
                        tvCommentUserName.text = "${finalComment.member?.name ?: "摄友"}："
                        if (finalComment.content == null) {
                            tvCommentComment.text = ""
                        } else {
                            tvCommentComment.text = finalComment.content
                        }
                        // With one entry shown from a single-entry array, 1 > 1 is false, so
                        // "more" stays hidden.
                        if (item.commentArray.size > tip) {
                            tvCommentMore.visibility = View.VISIBLE
                        } else {
                            tvCommentMore.visibility = View.GONE
                        }
                    }
                }
            }
            2 -> {
                // The header text embeds footprintCount; for example, a count of 7 renders
                // "我的足迹（7）".
                helper.setText(R.id.tv_flag_name, "我的足迹（${item.footprintCount}）")
            }
            5 -> {
                commTopLayoutBindData(helper, item)
                val ivItemImg = helper.getView<ImageView>(R.id.iv_item_img)
                val banner = helper.getView<BannerViewPager<CommonFeedBean.SimpleFtBean, com.zenvorio.gwei.v2.multi.MultiImgVH>>(R.id.banner)
                // Exactly one entry shows a plain ImageView; any other size, including zero, hides
                // it and shows the banner. The placeholder is set first so that a recycled view
                // does not keep the previous row's picture while the new one loads.
                if (item.multiImgList.size == 1) {
                    ivItemImg.visibility = View.VISIBLE
                    banner.visibility = View.GONE
                    ivItemImg.setImageResource(R.mipmap.image_default_error)
                    val ftSingle = item.multiImgList[0]
                    val imgUrl = ftSingle.images
                    val layoutParams = ivItemImg.layoutParams
                    // Sizing uses the item's own imageWidth and imageHeight, not a size from the
                    // single entry. If either dimension is 0, the overload taking the item works
                    // out the height while loading. Otherwise the height is set up front as
                    // imageHeight × screenWidth / imageWidth; for example, a 1080 screen and an
                    // 800×600 image give 600 × 1.35 = 810 px.
                    if (item.imageWidth == 0 || item.imageHeight ==0) {
                        GlideUtils.loadImageCalculationHeight(
                            item,
                            ivItemImg,
                            imgUrl,
                            screenWidth,
                            false
                        )
                    } else {
                        layoutParams?.width = screenWidth
                        layoutParams?.height =
                            (item.imageHeight *(screenWidth.toFloat()/item.imageWidth)).toInt()
                        ivItemImg.layoutParams = layoutParams
                        GlideUtils.loadImageCalculationHeight(
                            ivItemImg,
                            imgUrl,
                            screenWidth,
                            layoutParams?.height!!
                        )
                    }
                } else {
                    ivItemImg.visibility = View.GONE
                    banner.visibility = View.VISIBLE
                    // The banner adapter is created once per view and kept across recycling.
                    // Looping is turned off before create, so paging stops at the first and last
                    // image.
                    if (banner.adapter == null) {
                        banner.adapter = MultiLinearAdapter()
                    }
                    banner.setCanLoop(false)
                    banner.create(item.multiImgList)
                }
            }
        }
    }

    /**
     * Shared sizing path for type 0 and 1 rows. It returns without touching the view when the URL
     * or view is null, which leaves whatever the recycled view held. Known dimensions fix the
     * height before loading, so the row has its final height before the picture arrives; for
     * example, a 720 screen and a 1200×1600 image give 1600 × 0.6 = 960 px. Unknown dimensions let
     * the item-taking overload size the view.
     */
    private fun loadImgCalcHeight(
        item: CommonFeedBean,
        iv: ImageView?,
        imageUrl: String?,
        imageWidth: Int,
        imageHeight: Int
    ) {
        if (imageUrl == null || iv == null) {
            return
        }
        val layoutParams = iv.layoutParams
        if (imageWidth == 0 || imageHeight ==0) {
            GlideUtils.loadImageCalculationHeight(
                item,
                iv,
                imageUrl,
                screenWidth,
                false
            )
        } else {
            layoutParams?.width = screenWidth
            layoutParams?.height =
                (imageHeight *(screenWidth.toFloat()/imageWidth)).toInt()
            iv.layoutParams = layoutParams
            GlideUtils.loadImageCalculationHeight(
                iv,
                imageUrl,
                screenWidth,
                layoutParams?.height!!
            )
        }
    }

    /**
     * 加载头顶元素数据
     */
    private fun commTopLayoutBindData(helper: BaseViewHolder, item: CommonFeedBean) {
        // The comment-tips avatar always shows currentUserAvatar, whoever wrote the item.
        GlideUtils.simpleLoadImageAvatar(
            helper.getView(R.id.iv_comment_tips_avatar),
            currentUserAvatar
        )
        val tvFollow = helper.getView<TextView>(R.id.tv_btn_item_operate)
        // Anonymous posts (nameless 1) get a fixed icon, a fixed name and no follow button. Other
        // posts get the avatar URL or a default icon, a name shortened by getSimpleName, and a
        // follow button only for another member who is not yet followed.
        if (item.nameless == 1) {
            helper.setImageResource(R.id.iv_item_user_avatar, R.drawable.icon_nameless)
            tvFollow.visibility = View.GONE
            helper.setText(R.id.tv_item_user_name, "匿名机主")
        } else {
            if (!TextUtils.isEmpty(item.memberAvatarUrl)) {
                GlideUtils.simpleLoadImageAvatar(
                    helper.getView(R.id.iv_item_user_avatar),
                    item.memberAvatarUrl
                )
            } else {
                helper.setImageResource(R.id.iv_item_user_avatar, R.mipmap.icon_def_avatar)
            }
            helper.setText(R.id.tv_item_user_name, getSimpleName(item.memberName))
            if (item.memberId == SPUtils.getInstance().memberId.toInt()) {
                tvFollow.visibility = View.GONE
            } else {
                if (item.memberHasFollow == 1) {
                    tvFollow.visibility = View.GONE
                } else {
                    tvFollow.visibility = View.VISIBLE
                    tvFollow.text = " • 关注"
                }
            }
        }
        helper.setText(
            R.id.tv_item_periphery, "周边${item.nearbyJiWeiCount}个机位"
        )
        val btnLocation = helper.getView<SuperTextView>(R.id.tv_item_location)
        // Unlockable means another member's paid spot that is still locked. Such rows show a lock
        // icon and either the under-review label (a type 0 item with jiWeiStatus 2) or the
        // pay-to-unlock label. The distance is masked as "--" instead of showing the real value.
        val jiWeiCanUnlock =
            item.memberId != SPUtils.getInstance().memberId.toInt() && item.jiWeiForSale == 1 && item.isLock == 1
        if (jiWeiCanUnlock) {
            // 机位可解锁状态
            btnLocation.setDrawable(R.drawable.svg_lock_white)
            if (item.itemType == 0 && item.jiWeiStatus == 2) {
                btnLocation.text = "足迹 • 正在审核"
            } else {
                btnLocation.text = "付费解锁机位"
            }
            // Permission is checked before the location service, so a user without permission sees
            // that message even when location is also off.
            if (!CUtils.hasLocationPermission(helper.itemView.context)) {
                helper.setText(R.id.tv_item_distance, "无位置权限")
            } else if (!CUtils.isLocServiceEnable(helper.itemView.context)) {
                helper.setText(R.id.tv_item_distance, "未开启定位")
            } else {
                helper.setText(R.id.tv_item_distance, "距你--KM")
            }
        } else {
            // 不可解锁
            if (item.memberId != SPUtils.getInstance().memberId.toInt() && item.jiWeiForSale == 1 && item.jiWeiStatus == 2) {
                btnLocation.text = if (item.itemType == 0) "足迹 • 正在审核" else "机位 • 正在审核"
            } else {
                btnLocation.text = (if (item.itemType == 0) "足迹" else "机位") + " • ${item.address}"
            }
            if (!CUtils.hasLocationPermission(helper.itemView.context)) {
                helper.setText(R.id.tv_item_distance, "无位置权限")
            } else if (!CUtils.isLocServiceEnable(helper.itemView.context)) {
                helper.setText(R.id.tv_item_distance, "未开启定位")
            } else {
                // A distance of exactly "0" or "0.0" is shown as 0.01 km; other strings, such as
                // "0.00", pass through unchanged.
                helper.setText(
                    R.id.tv_item_distance,
                    "距你${if (item.distance == "0" || item.distance == "0.0") "0.01" else item.distance}KM"
                )
            }
            // 机位状态正常
            if (item.itemType == 0) {
                btnLocation.setDrawable(R.drawable.svg_item_type_location)
            } else {
                btnLocation.setDrawable(R.drawable.icon_item_type_jiwei)
            }
        }
    }

    /**
     * Names longer than 10 characters are cut to the first 10 plus "...". An 11-character name
     * becomes 10 characters and the dots, while a 10-character name stays whole.
     */
    private fun getSimpleName(name: String): String {
        return if (name.length > 10) {
            "${name.substring(0, 10)}..."
        } else {
            name
        }
    }

    /**
     * imgClickCount counts image taps inside the current 300 ms window, and hasPostDelayed marks
     * that a window is open. Both are shared by all rows, so taps on different rows within one
     * window are counted together.
     */
    var imgClickCount = 0
    var hasPostDelayed = false

    var ivVoice: SoftReference<ImageView>? = null
    var tvVoiceLength: SoftReference<TextView>? = null

    /**
     * Layout position of the previously detached row; onViewDetachedFromWindow compares it with
     * the next detached position to tell the direction of movement.
     */
    private var lastDetachedFromWindow = 0

    /**
     * Stops playback when the detached row is the neighbour of the playing row at a list end, or
     * the neighbour in the direction the detach positions are moving. Example: with position 4
     * playing, a last detach of 3 and a new detach of 5, wei is 2 and 5 == 4 + 1, so playback
     * stops. Detaching 3 after 5 gives wei -2 and 3 == 4 - 1, which also stops it. A
     * curPlayPosition of -1 skips the check.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val pos = holder.layoutPosition
        val wei = pos - lastDetachedFromWindow
        lastDetachedFromWindow = pos
        //声音控制
        val position = VoiceHelper.getInstance().curPlayPosition
        if (position != -1) {
            if ((position == 0 && pos == 1) || (position == itemCount - 1 && pos == itemCount - 2)) {
                VoiceHelper.getInstance().stop()
            } else if (wei > 0 && pos == position + 1) {
                VoiceHelper.getInstance().stop()
            } else if (wei < 0 && pos == position - 1) {
                VoiceHelper.getInstance().stop()
            }
        }
    }

    /**
     * Item taps do nothing here beyond forwarding to the stored outside listener.
     */
    private fun doOnItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

        subItemClickListener?.onItemClick(adapter, view, position)
    }

    /**
     * Handles a child tap by view id for the item at position, then forwards it to the outside
     * listener. getItem returns null for a position outside the data, and then only the forwarding
     * happens. Branches that return early skip the forwarding.
     */
    private fun doOnItemChildClick(
        position: Int,
        view: View,
        adapter: BaseQuickAdapter<*, *>
    ) {
        val item = getItem(position)
        if (item != null) {
            when (view.id) {
                R.id.iv_item_comment, R.id.tv_comment_more -> {
                    // The top activity is cast directly to the common BaseActivity, so this path
                    // expects that type on top. The adapter itself is passed to the dialog along
                    // with the item.
                    val commentDialog = CommentDialog(
                        ActivityUtils.getTopActivity() as BaseActivity,
                        null,
                        this,
                        null,
                        null,
                        item
                    )
                    commentDialog.show()
                }
                R.id.iv_item_img -> {
                    // Tells single taps from double taps. The first tap opens a 300 ms window, and
                    // later taps only raise the count. When the window closes, one tap opens the
                    // detail screen; two or more run the like animation and, if the item is not
                    // yet liked, send a like.
                    imgClickCount++
                    if (!hasPostDelayed) {
                        hasPostDelayed = true
                        view.postDelayed({
                            hasPostDelayed = false
                            if (imgClickCount == 1) {
                                // 单击，进入详情
                                val activity = ActivityUtils.getTopActivity()
                                if (item.itemType == 0) {
                                    // 足迹
                                    val intent = Intent(activity, FootStepDetailSecondActivity::class.java)
                                    intent.putExtra("param", item.itemId.toString())
                                    intent.putExtra("ARGS_SQUARE_DATA", CUtils.commonFeed2Square(item) as Serializable)
                                    activity.startActivity(intent)
                                } else if (item.itemType == 1) {
                                    // 机位
                                    val intent = Intent(activity, GWeiDetailsActivity::class.java)
                                    intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", item.itemId)
                                    activity.startActivity(intent)
                                }
                            } else {
                                // 触发喜欢
                                val superButton = (view.parent as ViewGroup).findViewById<ShineButton>(R.id.shine_button)
                                if (superButton != null) {
                                    superButton.visibility = View.VISIBLE
                                    superButton.setOnAnimFinishListener {
                                        superButton.visibility = View.GONE
                                    }
                                    superButton.showAnim()
                                    // 已经点赞过，则多次点击不进行网络请求
                                    if (item.hasLike != 1) {
                                        // A footprint likes itself, a spot likes its hot
                                        // footprint, and any other type sends id 0. The like state
                                        // passed here is fixed at 0, whereas the praise button
                                        // passes item.hasLike.
                                        val footprintId = when {
                                            item.itemType == 0 -> {
                                                item.itemId
                                            }
                                            item.itemType == 1 -> {
                                                item.hotFootprintId
                                            }
                                            else -> {
                                                0
                                            }
                                        }
                                        OperateUtils.operateFootprintLike(
                                            UserDataHelper.getInstance().loginToken,
                                            footprintId.toString(), null,
                                            item.likeCount, 0, null, object : OperateUtils.OnOperateResult {
                                                override fun <T : SimpleResponse<*>> onResult(
                                                    response: T?,
                                                    vararg resultState: Int
                                                ) {
                                                    // A null response means the request failed; the
                                                    // error is reported unless the result code asks for
                                                    // login. On success, resultState[0] is the new like
                                                    // state and [1] the new count, shown in the sibling
                                                    // praise label with the number left out when it is
                                                    // 0. The loading indicator is hidden whatever the
                                                    // outcome.
                                                    if (response == null) {
                                                        if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                                            doRequestError()
                                                        }
                                                    } else {
                                                        if (response.isSuccess) {
                                                            item.hasLike = resultState[0]
                                                            item.likeCount = resultState[1]
                                                            val stvLike: SuperTextView? =
                                                                (view.parent as ViewGroup).findViewById(R.id.stv_item_praise)
                                                            stvLike?.setDrawable(R.drawable.icon_home_item_praise_pro)
                                                            stvLike?.text =
                                                                "点赞 ${if (item.likeCount == 0) "" else item.likeCount}"
                                                        }
                                                    }
                                                    val activity = ActivityUtils.getTopActivity()
                                                    if (activity is BaseActivity) {
                                                        activity.hideLoading()
                                                    } else if (activity is com.zenvorio.gwei.v2.base.BaseActivity) {
                                                        activity.dismissLoadingDialog()
                                                    }
                                                }
                                            })
                                    }
                                }
                            }
                            imgClickCount = 0
                            // After either outcome, the count and flag are reset and the view
                            // stays disabled for 300 ms, so taps arriving just after the window do
                            // not open a new one.
                            view.isEnabled = false
                            view.postDelayed({
                                view.isEnabled = true
                            }, 300)
                        }, 300)
                    }
                }
                // Returns before any action when CUtils.checkLogin reports true. Own items do
                // nothing; for other members' items, the spot id is the item id for type 1 and
                // jiWeiId otherwise.
                R.id.iv_item_ka -> {
                    if (CUtils.checkLogin(ActivityUtils.getTopActivity(), true, true)) {
                        return
                    }
                    if (item.memberId != SPUtils.getInstance().memberId.toInt()) {
                        ActivityIntentHelper.toHasBeenCommentAct(if (item.itemType == 1) item.itemId else item.jiWeiId)
                    }
                }
                R.id.iv_item_menu, R.id.iv_item_share -> {
                    doShareMenu(item, view.id == R.id.iv_item_menu)
                }
                // Anonymous posts never open the author's profile.
                R.id.iv_item_user_avatar -> {
                    if (item.nameless != 1) ActivityIntentHelper.toUserAct(item.memberId)
                }
                // Follow button, ignored for anonymous posts. The tapped view, the current follow
                // state and the two label strings go to OperateUtils.operateFollow. On success the
                // new state is stored, the button is hidden once followed, and matching
                // recommendation entries in the adapter data are updated to match. The loading
                // shown here is hidden in the callback whatever the result.
                R.id.tv_btn_item_operate -> {
                    if (item.nameless != 1) {
                        showLoading()
                        AnalyticsUtils.getInstance().logEventFollowUser("机位列表")
                        OperateUtils.operateFollow(
                            UserDataHelper.getInstance().loginToken, item.memberId,
                            view, item.memberHasFollow, null,
                            object : OperateUtils.OnOperateResult {
                                override fun <T : SimpleResponse<*>> onResult(response: T?, vararg resultState: Int) {
                                    if (response == null) {
                                        if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                            doRequestError()
                                        }
                                    } else {
                                        if (response.isSuccess) {
                                            item.memberHasFollow = resultState[0]
                                            if (item.memberHasFollow == 1) {
                                                view.visibility = View.GONE
                                            }
                                            checkFollowChange(
                                                this@CommonFeedLinearAdapter,
                                                item.memberHasFollow,
                                                item.memberId
                                            )
                                        }
                                    }
                                    hideLoadingDialog()
                                }

                                // Walks the adapter data for WorksRecommend entries of the same
                                // user whose follow flag differs, updates them, and rebinds the
                                // whole list once, only if at least one entry changed.
                                private fun checkFollowChange(
                                    adapter: BaseQuickAdapter<*, BaseViewHolder>,
                                    follow: Int,
                                    userId: Int
                                ) {
                                    //更新推荐列表
                                    val data = adapter.data
                                    var change = false
                                    for (i in data) {
                                        if (i is WorksRecommend) {
                                            if (i.user_id == userId && i.has_follow != follow) {
                                                i.has_follow = follow
                                                if (change.not()) {
                                                    change = true
                                                }
                                            }
                                        }
                                    }
                                    if (change) {
                                        adapter.notifyDataSetChanged()
                                    }
                                }
                            }, "", " • 关注"
                        )
                    }
                }
                R.id.tv_comment_tips -> {
                    val activity = ActivityUtils.getTopActivity()
                    // A staggered grid gets the plain score dialog, and any other layout manager
                    // gets the bold variant. Both start from the item's myScore as a string.
                    if (rv.layoutManager is StaggeredGridLayoutManager) {
                        CommonScoreDialog(
                            activity,
                            null,
                            view,
                            null,
                            item
                        ).setCurScore(item.myScore.toString()).show()
                    } else {
                        CommonScoreDialog(
                            activity,
                            null,
                            view,
                            null,
                            item
                        ).setScoreBold().setCurScore(item.myScore.toString()).show()
                    }
                }
                R.id.tv_comment_user_name -> {
                    if (!item.commentArray.isNullOrEmpty()) {
                        // This opens the member of the comment entry shown in the row.
                        val firstComment = item.commentArray[0]
                        // The second entry is used only when the first is non-null, has member_id
                        // 0 and a second entry exists; otherwise the first is used.
                        val shownComment = if (firstComment == null || firstComment.member_id != 0 || item.commentArray.size < 2) firstComment else item.commentArray[1]
                        ActivityIntentHelper.toUserAct(shownComment.member_id)
                    }
                }
                // Collect toggle. After the login check, footprints and spots go to different
                // OperateUtils calls that share one callback, and both pass the current
                // hasCollect. On success the new state comes from resultState[0], while the count
                // is changed locally instead of being read from the response.
                R.id.stv_item_collection -> {
                    if (CUtils.checkLogin(ActivityUtils.getTopActivity(), true, true)) {
                        return
                    }
                    showLoading()
                    val onCollectResult = object : OperateUtils.OnOperateResult{
                        override fun <T : SimpleResponse<*>> onResult(response: T?, vararg resultState: Int) {
                            if (response == null) {
                                if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                    doRequestError()
                                }
                            } else if (response.isSuccess) {
                                // The count is adjusted locally by one and never goes below zero.
                                item.hasCollect = resultState[0]
                                if (item.hasCollect == 1) {
                                    item.collectCount++
                                } else {
                                    item.collectCount--
                                    if (item.collectCount < 0) {
                                        item.collectCount = 0
                                    }
                                }
                                // Updates the tapped label in place when it is a SuperTextView;
                                // otherwise the whole list is rebound. A count of 0 shows the
                                // label without a number.
                                if (view is SuperTextView) {
                                    view.setDrawable(
                                        if (item.hasCollect == 1) {
                                            R.drawable.icon_home_item_collect_pro
                                        } else {
                                            R.drawable.icon_home_item_collect_dis
                                        }
                                    )
                                    view.text = "收藏 ${if (item.collectCount == 0) "" else item.collectCount}"
                                } else {
                                    notifyDataSetChanged()
                                }
                            }
                            hideLoadingDialog()
                        }
                    }
                    if (item.itemType == 0) {
                        OperateUtils.operateCollectFootprint(
                            UserDataHelper.getInstance().loginToken,
                            item.itemId,
                            item.hasCollect, 0, item.imageUrl, null, onCollectResult
                        )
                    } else {
                        OperateUtils.operateCollectJiWei(
                            UserDataHelper.getInstance().loginToken,
                            item.itemId, null, item.hasCollect,
                            null, onCollectResult
                        )
                    }
                }
                // Praise toggle with no login check. Unlike the double-tap path, it sends
                // item.hasLike, then takes the new state and count from resultState. A spot likes
                // its hot footprint; anything else likes its own id.
                R.id.stv_item_praise -> {
                    showLoading()
                    val itemId = if (item.itemType == 1) item.hotFootprintId else item.itemId
                    OperateUtils.operateFootprintLike(
                        UserDataHelper.getInstance().loginToken,
                        itemId.toString(), null,
                        item.likeCount, item.hasLike, null, object : OperateUtils.OnOperateResult {
                            override fun <T : SimpleResponse<*>> onResult(response: T?, vararg resultState: Int) {
                                if (response == null) {
                                    if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                        doRequestError()
                                    }
                                } else {
                                    if (response.isSuccess) {
                                        item.hasLike = resultState[0]
                                        item.likeCount = resultState[1]
                                        if (view is SuperTextView) {
                                            view.setDrawable(
                                                if (item.hasLike == 1) {
                                                    R.drawable.icon_home_item_praise_pro
                                                } else {
                                                    R.drawable.icon_home_item_praise_dis
                                                }
                                            )
                                            view.text = "点赞 ${if (item.likeCount == 0) "" else item.likeCount}"
                                        } else {
                                            notifyDataSetChanged()
                                        }
                                    }
                                }
                                hideLoadingDialog()
                            }
                        })
                }
                // Navigation stops if CUtils.checkLogin reports true or the item is another
                // member's paid spot under review. Without location permission, an explanation
                // dialog appears, and its right button requests permission; toMap runs only once
                // permission is granted, and a rationale opens the app settings without asking
                // again. If location is turned off, a toast is shown instead.
                R.id.stv_navigation -> {
                    if (CUtils.checkLogin()) {
                        return
                    }
                    if (item.memberId != SPUtils.getInstance().memberId.toInt() && item.jiWeiForSale == 1 && item.jiWeiStatus == 2) {
                        CUtils.toast("正在审核中")
                        return
                    }
                    val activity = ActivityUtils.getTopActivity()
                    if (!CUtils.hasLocationPermission(activity)) {
                        DefTipsDialog.getInstance(activity)
                            .setTitle("权限申请")
                            .setContent("G位APP需要用到您的位置权限，以便于查找精彩机位与精准导航。")
                            .setLeftBtnText("拒绝申请")
                            .setRightBtnText("同意申请")
                            .setOnBtnClickListener { isLeft, dialog ->
                                if (isLeft.not()) {
                                    PermissionUtils.permission(PermissionConstants.LOCATION)
                                        .rationale { _, shouldRequest ->
                                            PermissionUtils.launchAppDetailsSettings()
                                            shouldRequest.again(false)
                                        }.callback(object : PermissionUtils.SimpleCallback {
                                            override fun onGranted() {
                                                toMap(item.jiWeiForSale, item.isLock, if (item.itemType == 1) item.itemId else item.jiWeiId, item.lat, item.lng)
                                            }

                                            override fun onDenied() {
                                                LogUtils.i("JiWeiItemHelper", "onDenied")
                                            }
                                        }).request()
                                }
                                // Dismisses the dialog for either button, after any permission
                                // request has been started.
                                dialog.dismiss()
                            }
                            .show()
                        return
                    }
                    if (!CUtils.isLocServiceEnable(activity)) {
                        CUtils.toast("未开启定位")
                        return
                    }
                    toMap(item.jiWeiForSale, item.isLock, if (item.itemType == 1) item.itemId else item.jiWeiId, item.lat, item.lng)
                }
                // Opens the nearby-spots map. Config 7 is chosen for a paid, locked spot with a
                // non-zero id, and config 0 otherwise; both carry the spot id and the item's
                // coordinates. Unlike toMap, this never diverts to the order screen.
                R.id.tv_item_periphery -> {
                    val context = ActivityUtils.getTopActivity()
                    if (CUtils.checkLogin(context, true, true)) {
                        return
                    }
                    // 周边机位，点击按钮开启地图
                    val intent = Intent(context, CommonMapActivity::class.java)
                    val jiWeiId = if (item.itemType == 1) item.itemId else item.jiWeiId
                    val config = if (item.jiWeiForSale == 1 && item.isLock == 1 && jiWeiId != 0) {
                        CommonMapFragment.CommonMapConfig(7)
                    } else {
                        CommonMapFragment.CommonMapConfig(0)
                    }.also {
                        it.jiWeiId = jiWeiId
                        it.defLatitude = item.lat
                        it.defLongitude = item.lng
                    }
                    intent.putExtra("ARGS_COMMON_MAP_CONFIG", config as Serializable)
                    context.startActivity(intent)
                    AnalyticsUtils.getInstance().logEvent2Map("机位信息流")
                }
            }
        }
        subItemChildClickListener?.onItemChildClick(adapter, view, position)
    }

    // region 功能实现
    private fun toMap(
        for_sale: Int,
        is_lock: Int,
        jiwei_log_id: Int,
        latitude: Double,
        longitude: Double
    ) {
        // Paid locked spots divert to the order screen and stop here. Anything else opens the map
        // with config 0 centred on the given coordinates and logs the map event.
        val context = ActivityUtils.getTopActivity()
        if (checkNeedUnlock(context, for_sale, is_lock, jiwei_log_id)) {
            // 是否需要解锁，需要解锁，则跳转订单页。
            return
        }
        val intent = Intent(context, CommonMapActivity::class.java)
        val config = CommonMapFragment.CommonMapConfig(0).also {
            it.jiWeiId = jiwei_log_id
            it.defLatitude = latitude
            it.defLongitude = longitude
        }
        intent.putExtra("ARGS_COMMON_MAP_CONFIG", config as Serializable)
        context.startActivity(intent)
        AnalyticsUtils.getInstance().logEvent2Map("机位信息流")
    }

    // region 解锁机位需要
    /**
     * 付费解锁的机位，未解锁则跳转购买页。
     *
     * @param context 上下文
     * @param for_sale 正常有偿机位：1
     * @param is_lock 锁定：1
     * @param jiwei_log_id 机位id
     * @return true 进入解锁跳转，反之不处理
     */
    private fun checkNeedUnlock(
        context: Context,
        for_sale: Int,
        is_lock: Int,
        jiwei_log_id: Int
    ): Boolean {
        // Only the sale and lock flags decide. Example: for_sale 1 with is_lock 0 returns false,
        // and the caller goes on to open the map.
        if (for_sale == 1 && is_lock == 1) {
            // 需要解锁
            val intent = Intent(context, OrderConfirmActivity::class.java)
            // The order screen receives the spot id and a goods flag of false.
            intent.putExtra("ARGS_INT_JI_WEI_ID", jiwei_log_id)
            intent.putExtra("ARGS_MODE_IS_GOODS", false)
            context.startActivity(intent)
            return true
        }
        return false
    }
    // endregion

    private fun doRequestError() {
        // Reports a request error through the top activity, checking the common BaseActivity first
        // and the v2 one second; any other activity gets nothing.
        val activity = ActivityUtils.getTopActivity()
        if (activity is BaseActivity) {
            activity.doRequestError()
        } else if (activity is com.zenvorio.gwei.v2.base.BaseActivity) {
            activity.doRequestError()
        }
    }

    /**
     * Same dispatch for the loading indicator, mapped to each base type's own method name.
     */
    private fun showLoading() {
        val activity = ActivityUtils.getTopActivity()
        if (activity is BaseActivity) {
            activity.showLoading()
        } else if (activity is com.zenvorio.gwei.v2.base.BaseActivity) {
            activity.showLoadingDialog()
        }
    }

    /**
     * Counterpart of showLoading, called from each request callback whatever its outcome.
     */
    private fun hideLoadingDialog() {
        val activity = ActivityUtils.getTopActivity()
        if (activity is BaseActivity) {
            activity.hideLoading()
        } else if (activity is com.zenvorio.gwei.v2.base.BaseActivity) {
            activity.dismissLoadingDialog()
        }
    }

    private fun doShareMenu(item: CommonFeedBean, isMenu: Boolean) {
    }
    // endregion
}

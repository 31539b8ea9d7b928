/*
 * Fills recycled list rows (grid cells and full-width feed rows) from WorksRecommend items, and
 * reacts to taps on their child views by opening profiles, maps, details and share menus or by
 * sending like, collect and follow requests. The convert methods size images, set labels and
 * icons, and register the child-click ids that the ChildClick methods then switch on. Network
 * outcomes come back through the nested result classes, which hide loading, re-enable the tapped
 * view and change the item in place. Image taps in every list share the companion's two counters,
 * so one 300 ms window spans all rows and all screens.
 */
package com.zenvorio.gwei.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.gwei.GWeiCommentListActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.gwei.GWeiHasBeenCommentActivity
import com.zenvorio.gwei.activity.mall.OrderConfirmActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.CommentDialog
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.dialog.ShareMenuDialog
import com.zenvorio.gwei.entity.CommonSearchResult
import com.zenvorio.gwei.entity.GWeiFindRecommend
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.fragment.MyBaseFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.v2.multi.MultiImgVH
import com.zenvorio.gwei.v2.multi.MultiLinearAdapter
import com.zenvorio.gwei.v2.view.CustomBannerViewPager
import com.zenvorio.gwei.v2.view.CustomVideoView
import com.zenvorio.gwei.v2.view.interfrace.AppBarStateInterface
import com.zenvorio.gwei.view.FoldTextView
import com.zenvorio.gwei.view.SimpleTagImageView
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.NetworkUtils
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.SUtils
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import com.zenvorio.gwei.v2.base.BaseActivity as BaseActivity2

/**
 * Has no instance state; all members live in the companion object and are used statically.
 */
class JiWeiItemHelper {

    companion object {
        const val TAG = "JiWeiItemHelper"

        /**
         * Converted once from 5dp when the companion initializes, and used as both the width and
         * the gap of the banner indicator sliders.
         */
        private val indicatorSize = ConvertUtils.dp2px(5f)

        /**
         * True while a 300 ms image-tap check is pending; the ChildClick methods set it, and the
         * posted runnables clear it, so further taps in that window only raise imgClickCount.
         */
        var hasPostDelayed = false

        /**
         * Taps counted during the pending window; a runnable opens details only when it reads
         * exactly 1, so a double tap opens nothing, and it then resets the count to 0.
         */
        var imgClickCount = 0

        var tvVoiceLength: SoftReference<TextView>? = null

        var ivVoice: SoftReference<ImageView>? = null

        /**
         * Replaced by doShareMenu with each newly built dialog; being a soft reference, the
         * companion alone does not keep the dialog from being collected.
         */
        var shareDialogReference: SoftReference<ShareMenuDialog>? = null

        /**
         * Adapts a search result to the WorksRecommend that the main linear binder reads. The copy
         * runs only while item.worksRecommend is null and its result is stored back, so later
         * binds of the same row reuse it. isFootprint picks record_type 10 with the footprint
         * fields (images, title, content, footprint_id); otherwise record_type 20 with the jiwei_*
         * fields.
         */
        fun linearItemConvert(helper: BaseViewHolder, item: CommonSearchResult, currentUserAvatar: String, screenWidth: Int, isFootprint: Boolean) {

            if (item.worksRecommend == null) {
                val recommend = WorksRecommend()
                recommend.near_jiwei_count = item.near_jiwei_count
                recommend.user_id = item.member_id
                recommend.distance = item.distance.toString()
                recommend.member = item.member
                recommend.has_follow = item.has_follow
                recommend.like_count = item.like_count
                recommend.jiwei_status = item.jiwei_status
                recommend.for_sale = item.for_sale
                recommend.jiwei_for_sale = item.jiwei_for_sale
                recommend.nameless = item.nameless
                recommend.share_num = item.share_num

                // Image sizes are copied into both image_width/height and images_width/height,
                // because the grid and video paths read the former while the linear image path
                // reads the latter.
                val bean = WorksRecommend.WorksBean()
                bean.jiwei_status = item.jiwei_status
                if (isFootprint) {
                    recommend.record_type = 10
                    bean.images = item.images
                    bean.title = item.title
                    bean.content = item.content
                    bean.footprint_id = item.footprint_id
                } else {
                    recommend.record_type = 20
                    bean.jiwei_images = item.jiwei_images
                    bean.jiwei_name = item.jiwei_name
                    bean.jiwei_des = item.jiwei_des
                    bean.jiwei_log_no = item.jiwei_log_no
                    bean.hot_footprint_id = item.hot_footprint_id
                }
                bean.image_width = item.images_width
                bean.image_height = item.images_height
                bean.address = item.address
                bean.comments = item.comment_list

                bean.has_collect = item.has_collect
                bean.jiwei_log_id = item.jiwei_log_id
                bean.like_count = item.like_count
                bean.collect_count = item.collect_count
                bean.visited_member_count = item.visited_member_count
                bean.footprint_count = item.footprint_count

                bean.voice_url = item.voice_url
                bean.voice_length = item.voice_length

                bean.has_like = item.has_like
                bean.nameless = item.nameless
                bean.for_sale = item.for_sale
                bean.jiwei_for_sale = item.jiwei_for_sale
                bean.is_lock = item.is_lock
                bean.latitude = item.latitude
                bean.longitude = item.longitude

                bean.my_score = item.my_score
                bean.score_record_count = item.score_record_count
                bean.score = item.score
                bean.images_width = item.images_width
                bean.images_height = item.images_height

                bean.comment_count = item.comment_count

                recommend.works = bean
                item.worksRecommend = recommend
            }

            // Never null here, since the branch above fills it when missing; isMine,
            // isPersonalFragment and appBarStateImp take their defaults.
            linearItemConvert(helper, item.worksRecommend!!, currentUserAvatar, screenWidth)
        }

        /**
         * 截取用户名前十位
         */
        fun getSimpleName(name: String): String {
            // Names of up to 10 characters come back unchanged; longer ones keep the first 10 and
            // gain "...", so "abcdefghijkl" becomes "abcdefghij...".
            var tempName = name
            if (tempName.length > 10) {
                tempName = tempName.substring(0, 10) + "..."
            }
            return tempName
        }

        fun isLocServiceEnable(context: Context) = CUtils.isLocServiceEnable(context)

        /**
         * Handles child clicks for the older GWeiFindRecommend rows; the praise, menu, check-in
         * and share ids only show a toast here. Navigation and the surrounding-spots map proceed
         * only when CUtils.checkLogin returns false.
         */
        fun onViewClick(view: View, it: GWeiFindRecommend, context: Context) {
            when (view.id) {
                R.id.stv_item_praise ->  // 点赞
                    SUtils.toast("点赞机位")
                R.id.iv_item_menu ->  // 三个点
                    SUtils.toast("更多")
                R.id.iv_item_ka ->  // 打卡
                    SUtils.toast("打卡")
                R.id.iv_item_share ->  // 分享
                    SUtils.toast("分享")
                R.id.stv_navigation -> {
                    // When checkLogin returns true the handler stops and nothing else runs for
                    // this click.
                    if (CUtils.checkLogin(context, true, true)) return

                    // Navigation needs both the location permission and the location service: a
                    // missing permission opens an explanatory dialog whose right button requests
                    // it, while a disabled service only shows a toast.
                    if (CUtils.hasLocationPermission(context)) {
                        if (isLocServiceEnable(context)) {
                            toMap(context, it.for_sale, it.is_lock, it.jiwei_log_id, it.latitude, it.longitude)
                        } else {
                            CUtils.toast("未开启定位")
                        }
                    } else {
                        DefTipsDialog.getInstance(context)
                            .setTitle("权限申请")
                            .setContent("G位APP需要用到您的位置权限，以便于查找精彩机位与精准导航。")
                            .setLeftBtnText("拒绝申请")
                            .setRightBtnText("同意申请")
                            .setOnBtnClickListener(DefTipsBtnClickListener(context, it))
                            .show()
                    }
                }
                // Anonymous items (nameless 1) and items without a member open no profile.
                R.id.iv_item_user_avatar ->  //跳转到个人详情页
                    if (it.member != null && it.nameless != 1) {
                        val intent = Intent(context, PersonalOtherActivity::class.java)
                        intent.putExtra("param", it.member!!.member_id)
                        context.startActivity(intent)
                    }
                // Opens the profile of the first entry in visited_member_list; a null or empty
                // list does nothing.
                R.id.tv_comment_user_name -> if (it.visited_member_list != null && it.visited_member_list.isNotEmpty()) {
                    val intent = Intent(context, PersonalOtherActivity::class.java)
                    intent.putExtra("param", it.visited_member_list[0].member_id)
                    context.startActivity(intent)
                }
                R.id.tv_comment_more -> {
                    val intent = Intent(context, GWeiCommentListActivity::class.java)
                    intent.putExtra("JI_WEI_LOG_ID", it.jiwei_log_id)
                    context.startActivity(intent)
                }
                R.id.tv_item_periphery -> {  //周边机位
                    if (CUtils.checkLogin(context, true, true)) return

                    val intent = Intent(context, CommonMapActivity::class.java)
                    val config = CommonMapFragment.CommonMapConfig(7).apply {
                        jiWeiId = it.jiwei_log_id
                        defLatitude = it.latitude.toDouble()
                        defLongitude = it.longitude.toDouble()
                    }
                    intent.putExtra("ARGS_COMMON_MAP_CONFIG", config)
                    context.startActivity(intent)
                    AnalyticsUtils.getInstance().logEvent2Map("机位详情页")
                }
            }
        }

        // 检查是否需要 解锁
        private fun checkNeedUnlock(context: Context, for_sale: Int, is_lock: Int, jiwei_log_id: Int): Boolean {
            // Only for_sale 1 together with is_lock 1 counts as locked: the order confirmation
            // screen opens for this jiwei_log_id in non-goods mode, and true tells the caller not
            // to open the map.
            if (for_sale == 1 && is_lock == 1) {
                val intent = Intent(context, OrderConfirmActivity::class.java)
                intent.putExtra("ARGS_INT_JI_WEI_ID", jiwei_log_id)
                intent.putExtra("ARGS_MODE_IS_GOODS", false)
                context.startActivity(intent)
                return true
            }
            return false
        }

        fun toMap(context: Context, for_sale: Int, is_lock: Int, jiwei_log_id: Int, latitude: String, longitude: String) {
            // Short form for rows without footprint data; footprint_id 0 always sends it down the
            // jiwei branch of the full overload.
            toMap(context, for_sale, is_lock, jiwei_log_id, latitude, longitude, 0, "", "")
        }

        fun toMap(context: Context, for_sale: Int, is_lock: Int, jiwei_log_id: Int, latitude: String, longitude: String, footprint_id: Int, images: String, title: String) {
            // A footprint without a jiwei (jiwei_log_id 0, footprint_id set) opens the map in
            // footprint mode with its cover and title and skips the unlock check. Everything else
            // passes checkNeedUnlock first. Example: jiwei_log_id 0 and footprint_id 55 take the
            // first branch; jiwei_log_id 12 with for_sale 1 and is_lock 1 opens the order screen
            // and no map.
            if (jiwei_log_id == 0 && footprint_id != 0) {
                val intent = Intent(context, CommonMapActivity::class.java)
                val config: CommonMapFragment.CommonMapConfig = CommonMapFragment.CommonMapConfig(9).apply {
                    configId = footprint_id
                    coverImg = images
                    this.title = title
                    defLatitude = latitude.toDouble()
                    defLongitude = longitude.toDouble()
                }
                intent.putExtra("ARGS_COMMON_MAP_CONFIG", config)
                context.startActivity(intent)
            } else if (!checkNeedUnlock(context, for_sale, is_lock, jiwei_log_id)) {
                val intent = Intent(context, CommonMapActivity::class.java)
                val config: CommonMapFragment.CommonMapConfig = CommonMapFragment.CommonMapConfig(0).apply {
                    this.jiWeiId = jiwei_log_id
                    defLatitude = latitude.toDouble()
                    defLongitude = longitude.toDouble()
                }
                intent.putExtra("ARGS_COMMON_MAP_CONFIG", config)
                context.startActivity(intent)
                // The analytics event is logged only on the jiwei branch, not for footprint maps.
                AnalyticsUtils.getInstance().logEvent2Map("机位信息流")
            }
        }

        /**
         * Binds one cell of the grid. The image height is worked out once and cached on the item
         * in measureHeight, together with a resized URL in gridResetImgUrl, so rebinding the same
         * item keeps its size without recomputing. isMine changes the status tag, anonymity and
         * lock display; isPersonalFragment limits which child views report clicks.
         */
        fun gridItemConvert(helper: BaseViewHolder, item: WorksRecommend, gridItemImgWidth: Int, isPersonalFragment: Boolean = false, isMine: Boolean = false) {
            val ivItemImg: SimpleTagImageView = helper.getView(R.id.iv_item_img)
            val ivItemAvatar: ImageView = helper.getView(R.id.iv_item_avatar)

            // Cleared first because view holders are recycled; it is turned back on only for the
            // owner's own record_type 20 items whose status is not 1, showing status_text.
            ivItemImg.setTagEnable(false)
            if (isMine && item.record_type == 20) {
                if (item.works.status != 1) {
                    ivItemImg.setTagEnable(true)
                    ivItemImg.setTagText(item.works.status_text)
                }
            }

            val images = if (item.record_type == 20) item.works.jiwei_images else item.works.images
            // 0 means not measured yet; any other value is reused as it stands.
            if (item.measureHeight == 0) {
                val width = if (item.record_type == 20) item.works.image_width else item.works.image_width
                val height = if (item.record_type == 20) item.works.image_height else item.works.image_height
                // Missing or "0" dimensions fall back to a fixed 105dp height, with the image URL
                // sized for that box.
                if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height) || width == "0" || height == "0") {
                    item.measureHeight = ConvertUtils.dp2px(105f)
                    item.gridResetImgUrl = CUtils.checkImgUrl(images, gridItemImgWidth, item.measureHeight)
                    item.gridResetImgUrl = CUtils.checkUseWebp(item.gridResetImgUrl)
                    Log.e(TAG, "返回图片宽高为0  设置固定高度为 105dp  measureHeight:${item.measureHeight}")
                } else {
                    // Scales the reported height to the cell width and rounds by adding 0.5 before
                    // truncating. Example: cell width 540 and image 1080×1440 give 540/1080 = 0.5,
                    // then 1440 × 0.5 + 0.5 = 720.5 → 720, which GlideUtils.checkNewHeight turns
                    // into the cached height.
                    val widthF = width.toFloat()
                    val heightF = height.toFloat()
                    val imgW = gridItemImgWidth.toFloat() / widthF
                    val tempImgHeight = (heightF * imgW + 0.5).toInt()

                    // A URL already containing "/resize," is left as is, and an already rewritten
                    // URL is kept.
                    if (!images.contains("/resize,") && TextUtils.isEmpty(item.gridResetImgUrl)) {
                        item.gridResetImgUrl = CUtils.checkImgUrl(images, gridItemImgWidth, tempImgHeight)
                        item.gridResetImgUrl = CUtils.checkUseWebp(item.gridResetImgUrl)
                    }
                    item.measureHeight = GlideUtils.checkNewHeight(tempImgHeight, gridItemImgWidth)
                    Log.i(TAG, "返回图片宽高为：$width : $height  measureHeight:${item.measureHeight}")
                }
            }

            // The size is applied before loading, so the cell has its final height while the image
            // arrives.
            val lp = ivItemImg.layoutParams
            lp.width = gridItemImgWidth
            lp.height = item.measureHeight
            ivItemImg.layoutParams = lp

            // Loads the rewritten URL when one exists, otherwise the raw image string.
            if (TextUtils.isEmpty(item.gridResetImgUrl)) {
                GlideUtils.simpleLoadImage(ivItemImg, images)
            } else {
                GlideUtils.simpleLoadImage(ivItemImg, item.gridResetImgUrl)
            }

            Log.i(TAG, "measureHeightXX  position: " + helper.layoutPosition + " 高度：" + item.measureHeight)

            // No member shows the default avatar and a placeholder owner name; anonymous items
            // show the anonymous icon to everyone except the owner.
            if (item.member == null) {
                ivItemAvatar.setImageResource(R.mipmap.icon_def_avatar)
                helper.setText(R.id.tv_item_user_name, "机主")
            } else {
                if ((item.works.nameless == 1) && !isMine) { // 匿名状态
                    ivItemAvatar.setImageResource(R.drawable.icon_nameless)
                    helper.setText(R.id.tv_item_user_name, "匿名机主")
                } else {
                    // 裁剪昵称
                    val simpleName = getSimpleName(item.member!!.name)
                    GlideUtils.simpleLoadImageAvatar(ivItemAvatar, item.member!!.portrait)
                    helper.setText(R.id.tv_item_user_name, simpleName)
                }
            }

            // 位置信息
            val stvItemLocation: SuperTextView = helper.getView(R.id.tv_item_location)
            // Locked paid content seen by anyone but the owner: record_type 20 shows the
            // pay-to-unlock label, other types show the review label when jiwei_status is 2 or
            // else the address, all with the lock icon. This test reads works.jiwei_for_sale,
            // while the review test below reads the item-level fields.
            if (item.works.jiwei_for_sale == 1 && item.works.is_lock == 1 && !isMine) {
                if (item.record_type == 20) {
                    stvItemLocation.text = "付费解锁"
                } else {
                    if (item.jiwei_status == 2) {
                        stvItemLocation.text = "足迹 • 正在审核"
                    } else {
                        stvItemLocation.text = item.works.address
                    }
                }
                stvItemLocation.setDrawable(R.drawable.svg_lock_white)
            } else {
                // memberId is parsed with toInt, so it must hold a number. Another user's for-sale
                // item under review (jiwei_status 2) shows only the type prefix and the review
                // label; otherwise the prefix is followed by addressStr.
                if (item.user_id != SPUtils.getInstance().memberId.toInt() && item.jiwei_for_sale == 1 && item.jiwei_status == 2) {
                    stvItemLocation.text = "${if (item.record_type == 20) "机位 • " else "足迹 • "}正在审核"
                } else {
                    stvItemLocation.text = "${if (item.record_type == 20) "机位 • " else "足迹 • "}${item.works.addressStr}"
                }
                if (item.record_type == 20) {
                    stvItemLocation.setDrawable(R.drawable.icon_item_type_jiwei)
                } else {
                    stvItemLocation.setDrawable(R.drawable.svg_item_type_location)
                }
            }

            // 是否匿名 只在个人中心使用到
            if (isMine && isPersonalFragment) {
                // Looked up as nullable because not every grid layout contains this badge.
                val tvItemNameless: SuperTextView? = helper.getView(R.id.tv_item_nameless)
                if (null != tvItemNameless) {
                    if (item.works.nameless == 1) {
                        tvItemNameless.visibility = View.VISIBLE
                    } else {
                        tvItemNameless.visibility = View.GONE
                    }
                }
            }

            val tvItemTitle: TextView = helper.getView(R.id.tv_news_list_item_title)

            val title: String? = if (item.record_type == 20) item.works.jiwei_name else item.works.title
            if (TextUtils.isEmpty(title)) {
                tvItemTitle.visibility = View.GONE
            } else {
                tvItemTitle.visibility = View.VISIBLE
                tvItemTitle.text = title
            }

            val tvItemContent: TextView = helper.getView(R.id.tv_item_content)
            // The content line is always hidden in the grid.
            tvItemContent.visibility = View.GONE

            val stvItemPraise: SuperTextView = helper.getView(R.id.stv_item_praise)
            stvItemPraise.setDrawable(if (item.works.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis)
            // Zero likes leave the count empty instead of printing 0.
            if (item.works.like_count > 0) stvItemPraise.text = "${item.works.like_count}"
            else stvItemPraise.text = ""
            // In the personal fragment only the praise button reports clicks; elsewhere the avatar
            // and name do too. The image reports clicks in both cases.
            if (isPersonalFragment) {
                helper.addOnClickListener(R.id.stv_item_praise)
            } else {
                helper.addOnClickListener(R.id.iv_item_avatar)
                        .addOnClickListener(R.id.tv_item_user_name)
                        .addOnClickListener(R.id.stv_item_praise)
            }
            helper.addOnClickListener(R.id.iv_item_img)

            // 足迹数
            val ivFight: ImageView = helper.getView(R.id.iv_item_fight)
            // The multi-footprint badge shows only when footprint_count is above 1.
            ivFight.visibility = if (item.works.footprint_count > 1) View.VISIBLE else View.GONE

            val stvGoScore = helper.addOnClickListener(R.id.stv_item_go_score)
                    .getView<SuperTextView>(R.id.stv_item_go_score)
            val tvItemScoreTips: SuperTextView = helper.getView(R.id.tv_item_score_tips)

            // 打分 处理  my_score  score_record_count
            if (TextUtils.isEmpty(item.works.score_record_count) || item.works.score_record_count == "0") {
                tvItemScoreTips.visibility = View.INVISIBLE
            } else {
                tvItemScoreTips.visibility = View.VISIBLE
                tvItemScoreTips.text = "${item.works.score}分 / ${item.works.score_record_count}人"
            }

            // 打分处理
            if (TextUtils.isEmpty(item.works.my_score) || item.works.my_score == "0") {
                stvGoScore.text = "打分"
                stvGoScore.setTextColor(0xFFFFFFFF.toInt())
                stvGoScore.solid = Color.parseColor("#4BD49C")
                val paddingH: Int = ConvertUtils.dp2px(12.0f)
                val paddingV: Int = ConvertUtils.dp2px(6.0f)
                stvGoScore.setPadding(paddingH, paddingV, paddingH, paddingV)
                stvGoScore.setTextSize(8f)
            } else {
                stvGoScore.setPadding(0, 0, 0, 0)
                stvGoScore.setTextSize(12f)
                stvGoScore.text = "我的打分：${item.works.my_score}分"
                stvGoScore.setTextColor(Color.parseColor("#888888"))
                stvGoScore.solid = 0
            }
        }

        /**
         * Grid child clicks for lists hosted by a fragment; loading is shown and hidden through
         * myBaseFragment.
         */
        fun gridItemChildClick(context: Context, item: WorksRecommend, view: View, myBaseFragment: MyBaseFragment, baseQuickAdapter: BaseQuickAdapter<WorksRecommend, BaseViewHolder>) {
            when (view.id) {
                R.id.iv_item_avatar, R.id.tv_item_user_name -> {
                    val intent = Intent(context, PersonalOtherActivity::class.java)
                    intent.putExtra("param", item.user_id)
                    context.startActivity(intent)
                }
                R.id.iv_item_img -> {
                    // Every tap is counted, but only the first in a window posts the delayed
                    // check. Example: two taps 150 ms apart leave the count at 2 when the runnable
                    // fires, so no details open and the counters reset.
                    imgClickCount++
                    if (!hasPostDelayed) {
                        hasPostDelayed = true
                        view.postDelayed(GridItemPostRunnable(context, item, view, myBaseFragment), 300)
                    }
                }
                R.id.stv_item_praise -> {
                    // 点赞 或 取消 点赞
                    myBaseFragment.showLoading()
                    // A jiwei (record_type 20) is liked through its hot footprint, any other
                    // record through its own footprint; the current like_count and has_like are
                    // sent along with the id, and GridItemLikeCallback receives the outcome.
                    val hotFtId = if (item.record_type == 20) item.works.hot_footprint_id else item.works.footprint_id
                    OperateUtils.operateFootprintLike(UserDataHelper.getInstance().loginToken, hotFtId.toString(), null, item.works.like_count, item.works.has_like, myBaseFragment, GridItemLikeCallback(myBaseFragment, item, view, baseQuickAdapter))
                }
            }
        }

        /**
         * Same dispatch for grids hosted directly by an activity: loading is shown through
         * whichever base activity type the context is, and the context is cast to LifecycleOwner
         * for the like request.
         */
        fun gridItemChildClick(context: Context, item: WorksRecommend, view: View, baseQuickAdapter: BaseQuickAdapter<WorksRecommend, BaseViewHolder>) {
            when (view.id) {
                R.id.iv_item_avatar, R.id.tv_item_user_name -> {
                    val intent = Intent(context, PersonalOtherActivity::class.java)
                    intent.putExtra("param", item.user_id)
                    context.startActivity(intent)
                }
                R.id.iv_item_img -> {
                    imgClickCount++
                    if (!hasPostDelayed) {
                        hasPostDelayed = true
                        view.postDelayed(GridItemPostRunnableFromContext(context, item, view), 300)
                    }
                }
                R.id.stv_item_praise -> {
                    // 点赞 或 取消 点赞
                    if (context is BaseActivity) {
                        context.showLoading()
                    } else if (context is BaseActivity2) {
                        context.showLoadingDialog()
                    }
                    val hotFtId = if (item.record_type == 20) item.works.hot_footprint_id else item.works.footprint_id
                    OperateUtils.operateFootprintLike(UserDataHelper.getInstance().loginToken, hotFtId.toString(), null, item.works.like_count, item.works.has_like, context as LifecycleOwner?, GridItemChildClickResult(context, item, view, baseQuickAdapter))
                }
            }
        }

        /**
         * 线性Item样式转换， 适用各个列表
         */
        fun linearItemConvert(helper: BaseViewHolder, item: WorksRecommend, currentUserAvatar: String, screenWidth: Int, isMine: Boolean = false, isPersonalFragment: Boolean = false, appBarStateImp: AppBarStateInterface? = null) {
            // Binds the full-width feed row in three shapes: record_type 5 as a gallery (one image
            // or a banner pager), record_type 6 as a video, and any other type as a single image.
            // The code after this if/else (comment-prompt avatar, owner info, follow button,
            // anonymity badge and the shared click ids) runs for every shape.
            if (item.record_type == 5) { // 图集样式支持
                val ivItemImg = helper.getView<ImageView>(R.id.iv_multi_single_img) // 单图
                val indicatorView = helper.getView<IndicatorView>(R.id.iv_indicator) // 指示器
                val bannerViewPager = helper.getView<CustomBannerViewPager<CommonFeedBean.SimpleFtBean, MultiImgVH>>(R.id.iv_banner) // 轮播
                // One footprint uses the plain image view and hides the pager and indicator; both
                // branches read index 0, so footprint_list must not be empty.
                if (item.footprint_list.size == 1) { // 图片只有一张 无需显示轮播
                    ivItemImg.visibility = View.VISIBLE
                    bannerViewPager.visibility = View.GONE
                    indicatorView.visibility = View.GONE

                    // The placeholder is set first so a recycled row does not keep the previous
                    // item's picture while the new one loads.
                    ivItemImg.setImageResource(R.mipmap.image_default_error)
                    val ftBean = item.footprint_list[0]
                    val images = ftBean.images
                    val lp = ivItemImg.layoutParams
                    // Without dimensions GlideUtils works out the height itself; otherwise the
                    // height is scaled to the screen width. Example: screen width 1080 and image
                    // 720×960 give 1080/720 = 1.5, then 960 × 1.5 = 1440.
                    if (ftBean.image_width == 0 || ftBean.image_height == 0) {
                        GlideUtils.loadImageCalculationHeight(null, ivItemImg, images, screenWidth, false)
                    } else {
                        lp?.width = screenWidth
                        lp?.height = (ftBean.image_height * (screenWidth / ftBean.image_width.toFloat())).toInt()
                        ivItemImg.layoutParams = lp

                        GlideUtils.loadImageCalculationHeight(ivItemImg, images, screenWidth, lp?.height!!)
                    }
                    helper.addOnClickListener(R.id.iv_multi_single_img) // 单图点击
                } else { // 图片有多余一张 显示轮播
                    // Grey and green sliders with 5dp width and gap; a page click opens the item's
                    // details through BannerPageClickListener, and a page change refreshes the
                    // nearby count and distance through BannerPageChangeCallback. Both hold only
                    // weak references.
                    bannerViewPager.setAppBarStateImp(appBarStateImp)
                    bannerViewPager.setIndicatorSliderColor(Color.parseColor("#dcdcdc"), Color.parseColor("#4BD49C"))
                            .setIndicatorVisibility(View.GONE)
                            .setIndicatorView(indicatorView)
                            .setIndicatorSliderWidth(indicatorSize)
                            .setIndicatorSliderGap(indicatorSize)
                            .setOnPageClickListener(BannerPageClickListener(bannerViewPager, item))
                            .registerOnPageChangeCallback(BannerPageChangeCallback(bannerViewPager, screenWidth, item, helper))
                    ivItemImg.visibility = View.GONE
                    bannerViewPager.visibility = View.VISIBLE
                    indicatorView.visibility = View.VISIBLE

                    // 轮播 样式适配
                    val ftBean = item.footprint_list[0]
                    val layoutParams = bannerViewPager.layoutParams
                    if (layoutParams != null) {
                        layoutParams.width = screenWidth
                        if (ftBean.image_width != 0 && ftBean.image_height != 0) {
                            layoutParams.height = (ftBean.image_height * (screenWidth / ftBean.image_width.toFloat())).toInt()
                        } else {
                            layoutParams.height = ConvertUtils.dp2px(300f)
                        }
                        bannerViewPager.layoutParams = layoutParams
                    }

                    // The adapter is created once per pager and reused on rebinds; with looping
                    // off, paging stops at the first and last image.
                    if (null == bannerViewPager.adapter) {
                        bannerViewPager.adapter = MultiLinearAdapter()
                    }
                    bannerViewPager.setCanLoop(false)
                    bannerViewPager.create(item.footprint_list)
                }

                // 标题 与 内容
                val foldContent = helper.setText(R.id.tv_news_list_item_title, item.works.title).getView<FoldTextView>(R.id.fold_content)
                foldContent.text = item.works.content

                // 点赞 收藏 评论
                val stvMultiItemLike: SuperTextView? = helper.getView(R.id.stv_multi_item_like)
                if (stvMultiItemLike != null) {
                    // has_like and has_collect of 0 mean not set; any other value shows the active
                    // icon with orange text.
                    stvMultiItemLike.setDrawable(if (item.has_like == 0) R.drawable.ic_multi_unlike else R.drawable.ic_multi_liked)
                    stvMultiItemLike.text = item.like_count.toString()
                    stvMultiItemLike.setTextColor(Color.parseColor(if (item.has_like == 0) "#333333" else "#FF5722"))
                }
                val stvMultiItemCollect: SuperTextView? = helper.getView(R.id.stv_multi_item_collect)
                if (stvMultiItemCollect != null) {
                    stvMultiItemCollect.setDrawable(if (item.has_collect == 0) R.drawable.icon_home_item_collect_dis else R.drawable.icon_home_item_collect_pro)
                    stvMultiItemCollect.text = if (item.has_collect == 0) "收藏" else "已收藏"
                    stvMultiItemCollect.setTextColor(Color.parseColor(if (item.has_collect == 0) "#333333" else "#FF5722"))
                }

                val stvMultiItemComment: SuperTextView? = helper.getView(R.id.stv_multi_item_comment)
                if (stvMultiItemComment != null) {
                    stvMultiItemComment.text = item.works.commentCount.toString()
                }

                helper.addOnClickListener(R.id.stv_multi_item_like)
                        .addOnClickListener(R.id.stv_multi_item_comment)
                        .addOnClickListener(R.id.stv_multi_item_share)
                        .addOnClickListener(R.id.stv_multi_item_collect)
                        .addOnClickListener(R.id.iv_multi_item_more)
                        .addOnClickListener(R.id.iv_item_user_avatar) // 跳转个人主页
                        .addOnClickListener(R.id.tv_btn_item_operate)
                        .addOnClickListener(R.id.stv_navigation) // 导航

                // The nearby count and distance follow the footprint on the page the banner is
                // showing, or the only footprint.
                val ftBean = if (item.footprint_list.size == 1) item.footprint_list[0] else item.footprint_list[bannerViewPager.currentItem]
                helper.setText(R.id.tv_item_periphery, "周边${ftBean.near_jiwei_count}个机位")
                // Computed only when missing and then cached on the footprint: DistanceUtil
                // measures from the last scan position in metres, the result is divided by 1000
                // and formatted with two decimals, so 1234 m becomes "1.23".
                if (TextUtils.isEmpty(ftBean.distance)) {
                    val lastPoint = LatLng(SPUtils.getInstance().lastScanLatitude, SPUtils.getInstance().lastScanLongitude)
                    val ftPoint = LatLng(ftBean.latitude.toDouble(), ftBean.longitude.toDouble())
                    ftBean.distance = String.format("%.2f", DistanceUtil.getDistance(lastPoint, ftPoint) / 1000)
                }
                // 地址 距离
                if (!CUtils.hasLocationPermission(helper.itemView.context)) {
                    helper.setText(R.id.tv_item_distance, "无位置权限") // 获取位置权限
                } else if (!isLocServiceEnable(helper.itemView.context)) {
                    helper.setText(R.id.tv_item_distance, "未开启定位")
                } else {
                    // Reached only with permission granted and the location service on; "0" and
                    // "0.0" are shown as 0.01, so the label never reads zero.
                    val distanceRecommend: String = if (ftBean.distance != "0" && ftBean.distance != "0.0") ftBean.distance else "0.01"
                    helper.setText(R.id.tv_item_distance, "距你${distanceRecommend}KM")
                }
            } else {
                // 视频的支持
                if (item.record_type == 6) {
                    // In this adapter library setGone(id, true) makes the view visible, so the
                    // player shows and the image view is hidden.
                    helper.setGone(R.id.player_video, true).setGone(R.id.iv_item_img, false)
                    val videoPlayer = helper.getView<CustomVideoView>(R.id.player_video)
                    if (!TextUtils.isEmpty(item.works.image_width) && !TextUtils.isEmpty(item.works.image_height)) {
                        val width = item.works.image_width.toFloat()
                        val height = item.works.image_height.toFloat()

                        // Scales the video to screen width with rounding; anything taller than 70%
                        // of the screen height is cut to 60% of it. Example: screen height 2340
                        // and a 1080×1920 video on a 1080 wide screen give 1920, above 1638, so
                        // the height becomes 1404.
                        if (width > 0 && height > 0) {
                            var videoLayoutHeight = (height * (screenWidth / width) + 0.5).toInt()
                            val maxHeight = ScreenUtils.getScreenHeight() * 0.7f
                            videoLayoutHeight = if (videoLayoutHeight > maxHeight) {
                                (ScreenUtils.getScreenHeight() * 0.6f).toInt()
                            } else videoLayoutHeight
                            val layoutParams: ViewGroup.LayoutParams = videoPlayer.layoutParams
                            layoutParams.width = screenWidth
                            layoutParams.height = videoLayoutHeight
                            videoPlayer.layoutParams = layoutParams
                        }
                    }

                    videoPlayer.setUp(item.works.video_url, item.works.title, 0)
                    // The player gets the footprint id and video_duration multiplied by 100 as a
                    // Long.
                    videoPlayer.setData(item.works.footprint_id, item.works.video_duration * 100L)
                    GlideUtils.simpleLoadImage(videoPlayer.posterImageView, item.works.images)
                } else {
                    val ivItemImg = helper.getView<ImageView>(R.id.iv_item_img)

                    ivItemImg.setImageResource(R.mipmap.image_default_error)
                    val images = if (item.record_type == 20) item.works.jiwei_images else item.works.images
                    val width = if (item.record_type == 20) item.works.images_width else item.works.images_width
                    val height = if (item.record_type == 20) item.works.images_height else item.works.images_height
                    val lp = ivItemImg?.layoutParams

                    // Same sizing rule as the gallery image, but using the string fields
                    // images_width/images_height; without a valid size the item itself goes to
                    // GlideUtils along with the image. Example: screen 1080 with "720" × "960"
                    // gives 1.5 × 960 = 1440.
                    if (TextUtils.isEmpty(width) || "0" == width || TextUtils.isEmpty(height) || "0" == height) {
                        GlideUtils.loadImageCalculationHeight(ivItemImg, images, screenWidth, false, item)
                    } else {
                        lp?.width = screenWidth
                        val tempImgHeight = (screenWidth.toFloat() / width.toFloat()) * height.toInt()
                        lp?.height = tempImgHeight.toInt()
                        ivItemImg.layoutParams = lp

                        GlideUtils.loadImageCalculationHeight(ivItemImg, images, screenWidth, lp?.height!!)
                    }

                    // 足迹大于一张 “战”的样式显示
                    val ivFight: ImageView? = helper.getView(R.id.iv_item_fight)
                    if (null != ivFight) {
                        ivFight.visibility = if (item.works.footprint_count > 1) View.VISIBLE else View.GONE
                    }
                }

                // 标题
                val title = if (item.record_type == 20) item.works.jiwei_name else item.works.title
                val content = if (item.record_type == 20) item.works.jiwei_des else item.works.content

                val tvItemTitle: TextView? = helper.getView(R.id.tv_news_list_item_title)

                if (null != tvItemTitle) {
                    // Both empty hides the view; both present gives 《title》 then a space and the
                    // content; only a title gives 《title》, only content gives the bare content.
                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                        tvItemTitle.visibility = View.GONE
                    } else {
                        tvItemTitle.visibility = View.VISIBLE
                        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                            tvItemTitle.text = if (!TextUtils.isEmpty(title)) "《$title》" else content.toString()
                        } else {
                            tvItemTitle.text = "《$title》 $content"
                        }
                    }
                }

                // 点赞收藏评论数
                val ivItemLike: ImageView? = helper.getView(R.id.iv_item_like)
                if (ivItemLike != null) {
                    ivItemLike.setImageResource(if (item.works.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis)
                }

                val tvItemLikeCount: TextView? = helper.getView(R.id.tv_item_like_count)
                if (tvItemLikeCount != null) {
                    // Each counter is formatted for display by CUtils.getCountStr.
                    tvItemLikeCount.text = CUtils.getCountStr(item.works.like_count)
                }

                val ivItemCollect: ImageView? = helper.getView(R.id.iv_item_collect)
                if (ivItemCollect != null) {
                    ivItemCollect.setImageResource(if (item.works.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                }

                val tvItemCollectCount: TextView? = helper.getView(R.id.tv_item_collect_count)
                if (tvItemCollectCount != null) {
                    tvItemCollectCount.text = CUtils.getCountStr(item.works.collect_count)
                }

                val tvItemShareCount: TextView? = helper.getView(R.id.tv_item_share_count)
                if (tvItemShareCount != null) {
                    tvItemShareCount.text = CUtils.getCountStr(item.share_num)
                }

                val tvItemCommentCount: TextView? = helper.getView(R.id.tv_item_comment_count)
                if (tvItemCommentCount != null) {
                    tvItemCommentCount.text = CUtils.getCountStr(item.works.comment_count)
                }

                val tvItemScoreNum: TextView? = helper.getView(R.id.tv_item_score_num)
                if (tvItemScoreNum != null) {
                    // A score of "0" leaves the field empty.
                    tvItemScoreNum.text = if ("0" == item.works.score) "" else item.works.score
                }


                helper.setText(R.id.tv_item_periphery, "周边${item.near_jiwei_count}个机位")
                // 位置
                val tvItemLocation = helper.getView<SuperTextView>(R.id.tv_item_location)
                if (tvItemLocation != null) {
                    // Another user's locked paid item shows the lock icon and an unlock or
                    // footprint label, and its distance is masked as "--" even when location is
                    // available.
                    if (item.user_id != SPUtils.getInstance().memberId.toInt() && item.works.jiwei_for_sale == 1 && item.works.is_lock == 1) {
                        tvItemLocation.setDrawable(R.drawable.svg_lock_white)
                        if (item.record_type == 20) {
                            tvItemLocation.text = "付费解锁机位"
                        } else {
                            if (item.jiwei_status == 2) {
                                tvItemLocation.text = "足迹 • 正在审核"
                            } else {
                                tvItemLocation.text = "足迹 • ${item.works.address}"
                            }
                        }
                        // 地址 距离
                        if (!CUtils.hasLocationPermission(helper.itemView.context)) {
                            helper.setText(R.id.tv_item_distance, "无位置权限") // 获取位置权限
                        } else if (!isLocServiceEnable(helper.itemView.context)) {
                            helper.setText(R.id.tv_item_distance, "未开启定位")
                        } else {
                            helper.setText(R.id.tv_item_distance, "距你--KM")
                        }
                    } else {
                        // Same rule as the grid: another user's for-sale item under review
                        // (jiwei_status 2) shows only the review label; the type prefix and icon
                        // depend on record_type 20.
                        if (item.user_id != SPUtils.getInstance().memberId.toInt() && item.jiwei_for_sale == 1 && item.jiwei_status == 2) {
                            tvItemLocation.text = "${if (item.record_type == 20) "机位 • " else "足迹 • "}正在审核"
                        } else {
                            tvItemLocation.text = "${if (item.record_type == 20) "机位 • " else "足迹 • "}${item.works.addressStr}"
                        }
                        // 地址 距离
                        if (!CUtils.hasLocationPermission(helper.itemView.context)) {
                            helper.setText(R.id.tv_item_distance, "无位置权限") // 获取位置权限
                        } else if (!isLocServiceEnable(helper.itemView.context)) {
                            helper.setText(R.id.tv_item_distance, "未开启定位")
                        } else {
                            // Uses the distance already stored on the item, with "0" and "0.0"
                            // shown as 0.01.
                            val distanceRecommend: String = if (item.distance != "0" && item.distance != "0.0") item.distance else "0.01"
                            helper.setText(R.id.tv_item_distance, "距你${distanceRecommend}KM")
                        }
                        if (item.record_type == 20) {
                            tvItemLocation.setDrawable(R.drawable.icon_item_type_jiwei)
                        } else {
                            tvItemLocation.setDrawable(R.drawable.svg_item_type_location)
                        }
                    }
                }
            }

            // 评论提示处的当前用户头像
            val ivCommentTipsAvatar = helper.getView<ImageView>(R.id.iv_comment_tips_avatar)
            // Every row shows the current user's avatar beside the comment prompt, whatever the
            // item.
            val avatarUrl = currentUserAvatar
            GlideUtils.simpleLoadImageAvatar(ivCommentTipsAvatar, avatarUrl)

            // 已关注的情况不显示关注按钮
            val tvBtnItemOperate = helper.getView<TextView>(R.id.tv_btn_item_operate)
            // Anonymous items hide the owner's avatar, name and follow button for every viewer,
            // including the owner, whereas the grid shows owners their own name.
            if (item.works.nameless == 1) { // 匿名
                helper.setImageResource(R.id.iv_item_user_avatar, R.drawable.icon_nameless)
                tvBtnItemOperate.visibility = View.GONE
                helper.setText(R.id.tv_item_user_name, "匿名机主")
            } else {
                // 用户信息
                if (item.member != null) {
                    GlideUtils.simpleLoadImageAvatar(helper.getView(R.id.iv_item_user_avatar), item.member!!.portrait)
                } else {
                    helper.setImageResource(R.id.iv_item_user_avatar, R.mipmap.icon_def_avatar)
                }

                // 裁剪昵称
                val simpleName = item.member?.let { getSimpleName(it.name) } ?: ""
                // The follow button shows only for other users who are not yet followed; the name
                // falls back to the placeholder when member is null.
                if (item.user_id != SPUtils.getInstance().memberId.toInt()) {// 不显示自己的关注按钮
                    if (item.has_follow == 1) {
                        tvBtnItemOperate.visibility = View.GONE
                    } else {
                        tvBtnItemOperate.visibility = View.VISIBLE
                        tvBtnItemOperate.text = " • 关注"
                    }

                    if (item.member == null) {
                        helper.setText(R.id.tv_item_user_name, "机主")
                    } else {
                        helper.setText(R.id.tv_item_user_name, simpleName)
                    }
                } else {// 隐藏 关注 按钮
                    tvBtnItemOperate.visibility = View.GONE
                    if (item.member == null) {
                        helper.setText(R.id.tv_item_user_name, "机主")
                    } else {
                        helper.setText(R.id.tv_item_user_name, simpleName)
                    }
                }
            }

            // 是否匿名 只在个人中心使用到
            if (isMine && isPersonalFragment) {
                val tvItemNameless: SuperTextView? = helper.getView(R.id.tv_item_nameless)
                if (null != tvItemNameless) {
                    tvItemNameless.visibility = if (item.works.nameless == 1) View.VISIBLE else View.GONE
                }
            }

            // Registers the child-click ids with the adapter for every row shape;
            // linearItemChildClick decides what each one does.
            helper.addOnClickListener(R.id.iv_item_user_avatar)
                    .addOnClickListener(R.id.tv_btn_item_operate) //右侧关注按钮
                    .addOnClickListener(R.id.tv_comment_tips)
                    .addOnClickListener(R.id.tv_comment_more) // 查看更多评论
                    .addOnClickListener(R.id.layout_item_address) // 触发地址
                    .addOnClickListener(R.id.tv_comment_user_name) // 评论用户
                    .addOnClickListener(R.id.stv_navigation) // 导航
                    .addOnClickListener(R.id.iv_item_like) // 点赞
                    .addOnClickListener(R.id.iv_item_collect) // 收藏
                    .addOnClickListener(R.id.iv_item_share) // 分享
                    .addOnClickListener(R.id.iv_item_comment) // 评论
                    .addOnClickListener(R.id.iv_item_score) // 打分
                    .addOnClickListener(R.id.iv_item_menu) // 跳转“更多”
                    .addOnClickListener(R.id.iv_item_img)
        }

        /**
         * Handles clicks from a linear row. Gallery rows (record_type 5) react only to navigation
         * and ignore every other id. Other rows check login before the actions that need it, show
         * loading before network calls and pass the outcome to a result object that restores the
         * view.
         */
        fun linearItemChildClick(baseActivity: BaseActivity, item: WorksRecommend, view: View, baseQuickAdapter: BaseQuickAdapter<*, BaseViewHolder>, position: Int) {
            if (item.record_type == 5) {
                // 导航
                if (view.id == R.id.stv_navigation) {
                    // The banner is looked up among the navigation button's siblings so the map
                    // opens for the footprint on the page being shown; without a banner nothing
                    // happens.
                    val parent = view.parent as ViewGroup
                    val iv_banner = parent.findViewById<BannerViewPager<*, *>>(R.id.iv_banner)
                    if (null != iv_banner) {
                        val ftBean = item.footprint_list.get(iv_banner.currentItem)
                        val intent = Intent(baseActivity, CommonMapActivity::class.java)
                        val config = CommonMapFragment.CommonMapConfig(9).apply {
                            configId = ftBean.footprint_id
                            coverImg = ftBean.images
                            title = ftBean.title
                            defLatitude = ftBean.latitude.toDouble()
                            defLongitude = ftBean.longitude.toDouble()
                        }
                        intent.putExtra("ARGS_COMMON_MAP_CONFIG", config)
                        baseActivity.startActivity(intent)
                        AnalyticsUtils.getInstance().logEvent2Map("机位信息流")
                    }
                }
                return
            }
            when (view.id) {
                R.id.iv_item_user_avatar -> { //用户
                    // Anonymous items do not open the owner's profile.
                    if (!item.works.nameless.equals(1)) {   //当是匿名状态时无法跳转详情
                        val intent = Intent(baseActivity, PersonalOtherActivity::class.java)
                        intent.putExtra("param", item.user_id)
                        baseActivity.startActivity(intent)
                    }
                }
                R.id.iv_item_ka -> { // 打卡
                    if (CUtils.checkLogin(baseActivity, true, true)) return

                    // Check-in opens the comment screen only for other users' items; the owner's
                    // own tap does nothing.
                    if (item.user_id != SPUtils.getInstance().memberId.toInt()) {
                        val intent = Intent(baseActivity, GWeiHasBeenCommentActivity::class.java)
                        intent.putExtra("ARGS_JI_WEI_LOG_ID", item.works.jiwei_log_id)
                        baseActivity.startActivity(intent)
                    }
                }
                R.id.tv_comment_user_name -> {
                    if (item.works.comments != null && item.works.comments.size != 0) {
                        val commentBean = item.works.comments[0]
                        val intent = Intent(baseActivity, PersonalOtherActivity::class.java)
                        intent.putExtra("param", commentBean.member_id)
                        baseActivity.startActivity(intent)
                    }
                }
                // Same 300 ms single-tap check as the grid handlers, sharing the same companion
                // counters.
                R.id.iv_item_img -> {
                    imgClickCount++
                    if (!hasPostDelayed) {
                        hasPostDelayed = true
                        view.postDelayed(LinearItemPostRunnable(item, baseActivity, view), 300)
                    }
                }

                R.id.tv_item_periphery -> {
                    if (CUtils.checkLogin(baseActivity, true, true)) return

                    val intent = Intent(baseActivity, CommonMapActivity::class.java)
                    val config: CommonMapFragment.CommonMapConfig
                    // A locked paid jiwei with a non-zero id opens the map in mode 7, all others
                    // in mode 0; both are centred on the item's coordinates.
                    when {
                        item.works.jiwei_for_sale == 1 && item.works.is_lock == 1 && item.works.jiwei_log_id != 0 -> config = CommonMapFragment.CommonMapConfig(7)
                        else -> config = CommonMapFragment.CommonMapConfig(0)
                    }

                    config.jiWeiId = item.works.jiwei_log_id
                    config.defLatitude = item.works.latitude.toDouble()
                    config.defLongitude = item.works.longitude.toDouble()

                    intent.putExtra("ARGS_COMMON_MAP_CONFIG", config)
                    baseActivity.startActivity(intent)
                    AnalyticsUtils.getInstance().logEvent2Map("机位信息流")
                }
                R.id.stv_navigation -> {
                    if (CUtils.checkLogin(baseActivity, true, true)) return

                    // Another user's for-sale item under review cannot be navigated to; only a
                    // toast is shown.
                    if (item.user_id != SPUtils.getInstance().memberId.toInt() && item.works.jiwei_for_sale == 1 && item.works.jiwei_status == 2) {
                        CUtils.toast("正在审核中")
                        return
                    }

                    if (CUtils.hasLocationPermission(baseActivity)) {
                        if (isLocServiceEnable(baseActivity)) {
                            // Footprint fields are passed too, so a footprint record without a
                            // jiwei opens the footprint map.
                            toMap(baseActivity, item.works.for_sale, item.works.is_lock, item.works.jiwei_log_id, item.works.latitude, item.works.longitude, item.works.footprint_id, item.works.images, item.works.title)
                        } else {
                            CUtils.toast("未开启定位")
                        }
                    } else {
                        DefTipsDialog.getInstance(baseActivity)
                                .setTitle("权限申请")
                                .setContent("G位APP需要用到您的位置权限，以便于查找精彩机位与精准导航。")
                                .setLeftBtnText("拒绝申请")
                                .setRightBtnText("同意申请")
                                .setOnBtnClickListener(DefTipsActivityBtnClickListener(baseActivity, item))
                                .show()
                    }
                }
                // Both buttons open the same dialog; only the menu button sets isMenu.
                R.id.iv_item_share, R.id.iv_item_menu -> {
                    doShareMenu(baseActivity, item, view.id == R.id.iv_item_menu)
                }
                R.id.iv_item_like -> {
                    if (CUtils.checkLogin(baseActivity, true, true)) return
                    // 点赞 或 取消 点赞
                    baseActivity.showLoading()
                    // A jiwei (record_type 20) is liked through its hot footprint, any other
                    // record through its own footprint.
                    val hotFtId = if (item.record_type == 20) item.works.hot_footprint_id else item.works.footprint_id
                    OperateUtils.operateFootprintLike(UserDataHelper.getInstance().loginToken, hotFtId.toString(), null, item.works.like_count, item.works.has_like, baseActivity, LinearItemLikeCountResult(baseActivity, item, view))
                }
                R.id.iv_item_collect -> {
                    if (CUtils.checkLogin(baseActivity, true, true)) return

                    baseActivity.showLoading()
                    val operateResult = CollectOperateResult(baseActivity, item, view)
                    // Collecting uses the jiwei call for record_type 20 and the footprint call
                    // otherwise; both report to the same result object.
                    if (item.record_type == 20) {
                        OperateUtils.operateCollectJiWei(UserDataHelper.getInstance().loginToken, item.works.jiwei_log_id, null, item.works.has_collect, baseActivity, operateResult)
                    } else {
                        OperateUtils.operateCollectFootprint(UserDataHelper.getInstance().loginToken, item.works.footprint_id, item.works.has_collect, item.works.is_video, item.works.images, baseActivity, operateResult)
                    }
                }
                R.id.tv_btn_item_operate -> { // 关注处理
                    // Anonymous owners cannot be followed; the empty prefix and the " • 关注" suffix
                    // go to the follow request together with the button.
                    if (!item.works.nameless.equals(1)) {
                        baseActivity.showLoading()
                        AnalyticsUtils.getInstance().logEventFollowUser("机位列表")
                        val preStr = ""
                        val nexStr = " • 关注"
                        OperateUtils.operateFollow(UserDataHelper.getInstance().loginToken, item.user_id, view, item.has_follow, baseActivity, LinearItemFollowResult(baseActivity, item, view, baseQuickAdapter), preStr, nexStr)
                    }
                }
            }
        }

        fun gotoUser(activity: Activity, item: WorksRecommend) {
            // Anonymous items open no profile.
            if (item.works.nameless != 1) ActivityIntentHelper.toUserAct(activity, item.user_id)
        }

        /**
         * Both helpers cast the activity to BaseActivity, so they must be called with one,
         * otherwise the cast throws ClassCastException.
         */
        fun showItemMore(activity: Activity, anchor: View, item: WorksRecommend) = doShareMenu(activity as BaseActivity, item, true)

        fun showShareBoard(activity: Activity, item: WorksRecommend) = doShareMenu(activity as BaseActivity, item, false)

        fun showCmmtDetails(activity: Activity, item: WorksRecommend, showKeyboard: Boolean = true) {
            // The activity must be an AppCompatActivity; the keyboard opens only when showKeyboard
            // is true and the dialog has an edit field.
            val dialog = CommentDialog(activity as AppCompatActivity, item)
            dialog.show()
            if (showKeyboard) dialog.editCommentDialog?.let { KeyboardUtils.showSoftInput(it) }
        }

        private fun doShareMenu(baseActivity: BaseActivity, item: WorksRecommend, isMenu: Boolean) {
            // A new dialog is built on every call, replacing the soft reference held in the
            // companion.
            shareDialogReference = SoftReference(ShareMenuDialog(baseActivity))
            shareDialogReference?.get()?.apply {
                setWorksRecommendAndType(item, isMenu)
                show()
            }
        }

        /**
         * Hides the fragment's loading (skipped when null) and picks the message by connectivity:
         * network_error while connected, network_connect_error while offline.
         */
        fun doRequestError(baseFragment: MyBaseFragment?) {
            baseFragment?.hideLoading()
            if (NetworkUtils.isConnected()) {
                SUtils.toast(R.string.network_error)
            } else {
                SUtils.toast(R.string.network_connect_error)
            }
        }

        fun doRequestError(baseActivity: BaseActivity) {
            baseActivity.apply {
                hideLoading()
                if (NetworkUtils.isConnected()) {
                    SUtils.toast(R.string.network_error)
                } else {
                    SUtils.toast(R.string.network_connect_error)
                }
            }
        }

        /**
         * Context variant for either base activity type; any other context only gets the toast.
         */
        fun doRequestError(context: Context) {
            if (context is BaseActivity) {
                context.apply {
                    hideLoading()
                }
            } else if (context is BaseActivity2) {
                context.apply {
                    dismissLoadingDialog()
                }
            }
            if (NetworkUtils.isConnected()) {
                CUtils.toast(R.string.network_error)
            } else {
                CUtils.toast(R.string.network_connect_error)
            }
        }

        // 检查是否需要 解锁
        private fun checkNeedUnlock(context: Context, item: WorksRecommend) = checkNeedUnlock(context, item.works.for_sale, item.works.is_lock, item.works.jiwei_log_id)

        /**
         * record_type 20 opens the jiwei detail screen by jiwei_log_id; any other type opens the
         * footprint detail screen with footprint_id as a string and the works converted by
         * CUtils.recommend2Square.
         */
        fun itemClick(context: Context, item: WorksRecommend) {
            if (item.record_type == 20) {
                val intent = Intent(context, GWeiDetailsActivity::class.java)
                intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", item.works.jiwei_log_id)
                context.startActivity(intent)
                AnalyticsUtils.getInstance().logEvent2JiWeiDetail("首页列表")
            } else {
                val intent = Intent(context, FootStepDetailSecondActivity::class.java)
                intent.putExtra("param", item.works.footprint_id.toString())
                intent.putExtra("ARGS_SQUARE_DATA", CUtils.recommend2Square(item.works))
                context.startActivity(intent)
                AnalyticsUtils.getInstance().logEvent2FootprintDetails("广场")
            }
        }

        /**
         * 定位权限申请弹窗，同意后申请权限并前往地图
         */
        private class DefTipsBtnClickListener(private val context: Context, private val item: GWeiFindRecommend) : DefTipsDialog.OnBtnClickListener {
            /**
             * The dialog is dismissed for either button; the left one ends there, the right one
             * requests location permission and opens the map only if it is granted. A denial does
             * nothing.
             */
            override fun onBtnClick(isLeftBtn: Boolean, dialog: DefTipsDialog) {
                dialog.dismiss()
                if (isLeftBtn) return
                PermissionUtils.permission(PermissionConstants.LOCATION)
                        .callback(object : PermissionUtils.SimpleCallback {
                            override fun onGranted() {
                                toMap(context, item.for_sale, item.is_lock, item.jiwei_log_id, item.latitude, item.longitude)
                            }

                            override fun onDenied() {
                            }
                        })
                        .request()
            }
        }

        /**
         * 列表中的定位权限申请弹窗，同意后申请权限并前往地图
         */
        private class DefTipsActivityBtnClickListener(private val baseActivity: BaseActivity, private val item: WorksRecommend) : DefTipsDialog.OnBtnClickListener {
            /**
             * Same flow for a WorksRecommend, passing footprint data so footprint records open the
             * footprint map.
             */
            override fun onBtnClick(isLeftBtn: Boolean, dialog: DefTipsDialog) {
                dialog.dismiss()
                if (isLeftBtn) return
                PermissionUtils.permission(PermissionConstants.LOCATION)
                        .callback(object : PermissionUtils.SimpleCallback {
                            override fun onGranted() {
                                toMap(baseActivity, item.works.for_sale, item.works.is_lock, item.works.jiwei_log_id, item.works.latitude, item.works.longitude, item.works.footprint_id, item.works.images, item.works.title)
                            }

                            override fun onDenied() {
                            }
                        })
                        .request()
            }
        }

        /**
         * 关注 或 取消关注
         */
        internal class LinearFollowOperateResult(private val baseActivity: BaseActivity, private val item: WorksRecommend, private val view: View, private val baseQuickAdapter: BaseQuickAdapter<*, BaseViewHolder>) : OperateNextResult<HttpResponse_<Any>> {
            /**
             * Every outcome re-enables the tapped view and ends loading. Only response code 0
             * flips has_follow and redraws the list; any other code leaves the button as it was.
             */
            override fun onSuccess(response: HttpResponse_<Any>, operateFlag: Boolean, operateNumberText: String) {
                view.isEnabled = true
                baseActivity.hideLoading()
                if (response.code == 0) {
                    item.has_follow = if (item.has_follow == 1) 0 else 1
                    baseQuickAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(error: String) {
                view.isEnabled = true
                baseActivity.hideLoading()
                CUtils.toast(error)
            }

            override fun onFail(error: String) {
                view.isEnabled = true
                // doRequestError hides the loading itself, so it is not called here separately.
                doRequestError(baseActivity)
            }
        }

        /**
         * 机位与足迹列表收藏
         */
        internal class LinearCollectOperateResult(private val baseActivity: BaseActivity, private val item: WorksRecommend, private val view: View) : OperateResult<FootprintLikeBean>() {
            /**
             * operateFlag true is toasted as 已取消 and false as 已收藏; has_collect flips locally while
             * collect_count comes from the response. The icon and the sibling count view are
             * updated directly, without redrawing the list.
             */
            override fun onSuccess(response: FootprintLikeBean, operateFlag: Boolean) {
                baseActivity.hideLoading()
                view.isEnabled = true
                SUtils.toast(if (operateFlag) "已取消" else "已收藏")
                item.works.has_collect = if (item.works.has_collect == 1) 0 else 1
                item.works.collect_count = response.collect_count
                (view as? ImageView)?.setImageResource(if (item.works.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                (view.parent as? ViewGroup)?.findViewById<TextView>(R.id.tv_item_collect_count)?.text = CUtils.getCountStr(item.works.collect_count)
            }

            override fun onError(error: String) {
                view.isEnabled = true
                baseActivity.hideLoading()
                CUtils.toast(error)
            }

            override fun onFail(error: String) {
                view.isEnabled = true
                doRequestError(baseActivity)
            }
        }

        /**
         * for 机位与足迹列表点赞
         */
        internal class LinearLikeOperateResult(private val baseActivity: BaseActivity, private val item: WorksRecommend, private val view: View) : OperateResult<FootprintLikeBean>() {
            /**
             * Same as collecting, for likes: has_like flips, like_count comes from the response,
             * and the icon and the neighbouring count view update in place.
             */
            override fun onSuccess(response: FootprintLikeBean, operateFlag: Boolean) {
                baseActivity.hideLoading()
                view.isEnabled = true
                SUtils.toast(if (operateFlag) "已取消" else "已点赞")
                item.works.has_like = if (item.works.has_like == 1) 0 else 1
                item.works.like_count = response.like_count
                (view as? ImageView)?.setImageResource(if (item.works.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis)
                (view.parent as? ViewGroup)?.findViewById<TextView>(R.id.tv_item_like_count)?.text = CUtils.getCountStr(item.works.like_count)
            }

            override fun onError(error: String) {
                view.isEnabled = true
                baseActivity.hideLoading()
                CUtils.toast(error)
            }

            override fun onFail(error: String) {
                view.isEnabled = true
                doRequestError(baseActivity)
            }
        }

        /**
         * for 机位与足迹Gird列表展示点赞
         */
        internal class GridItemOperateResult(private val myBaseFragment: MyBaseFragment, private val item: WorksRecommend, private val view: View, private val baseQuickAdapter: BaseQuickAdapter<*, BaseViewHolder>) : OperateResult<FootprintLikeBean>() {
            /**
             * The count is adjusted locally rather than read from the response: operateFlag false
             * adds one, true subtracts one. Example: like_count 3 with operateFlag false shows "4"
             * and stores 4; with like_count 0 the text becomes "1" or empty and the stored count
             * stays 0. has_like then flips and the list redraws. The view must be a SuperTextView.
             */
            override fun onSuccess(response: FootprintLikeBean, operateFlag: Boolean) {
                myBaseFragment.hideLoading()
                view.isEnabled = true
                val praiseView = view as SuperTextView
                praiseView.setDrawable(if (!operateFlag) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis)
                if (item.works.like_count > 0) {
                    praiseView.text = "${if (!operateFlag) ++item.works.like_count else --item.works.like_count}"
                } else {
                    praiseView.text = if (!operateFlag) "1" else ""
                }
                item.works.has_like = if (item.works.has_like == 1) 0 else 1
                baseQuickAdapter.notifyDataSetChanged()
            }

            override fun onError(error: String) {
                view.isEnabled = true
                myBaseFragment.hideLoading()
                SUtils.toast(error)
            }

            override fun onFail(error: String) {
                view.isEnabled = true
                doRequestError(myBaseFragment)
            }
        }

        /**
         * for 机位与足迹Gird列表展示点赞
         */
        internal class GridItemOperateResultFromContext(private val context: Context, private val item: WorksRecommend, private val view: View, private val baseQuickAdapter: BaseQuickAdapter<*, BaseViewHolder>) : OperateResult<FootprintLikeBean>() {
            /**
             * Same update as GridItemOperateResult, with loading closed through whichever base
             * activity type the context is.
             */
            override fun onSuccess(response: FootprintLikeBean, operateFlag: Boolean) {
                if (context is BaseActivity) {
                    context.hideLoading()
                } else if (context is BaseActivity2) {
                    context.dismissLoadingDialog()
                }
                view.isEnabled = true
                val praiseView = view as SuperTextView
                praiseView.setDrawable(if (!operateFlag) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis)
                if (item.works.like_count > 0) {
                    praiseView.text = "${if (!operateFlag) ++item.works.like_count else --item.works.like_count}"
                } else {
                    praiseView.text = if (!operateFlag) "1" else ""
                }
                item.works.has_like = if (item.works.has_like == 1) 0 else 1
                baseQuickAdapter.notifyDataSetChanged()
            }

            override fun onError(error: String) {
                view.isEnabled = true
                if (context is BaseActivity) {
                    context.hideLoading()
                } else if (context is BaseActivity2) {
                    context.dismissLoadingDialog()
                }
                SUtils.toast(error)
            }

            override fun onFail(error: String) {
                view.isEnabled = true
                doRequestError(context)
            }
        }

        /**
         * 轮播页点击进入详情
         */
        private class BannerPageClickListener(bannerViewPager: CustomBannerViewPager<CommonFeedBean.SimpleFtBean, MultiImgVH>, data: WorksRecommend) : BannerViewPager.OnPageClickListener {
            /**
             * Weak references leave the pager and item free to be collected while the listener is
             * set; a click after either is gone is ignored.
             */
            private val weakReference = WeakReference(bannerViewPager)
            private val weakReference2 = WeakReference(data)

            override fun onPageClick(position: Int) {
                val bannerViewPager = weakReference.get() ?: return
                val item = weakReference2.get() ?: return
                itemClick(bannerViewPager.context, item)
            }
        }

        // 单击图片进入详情，300ms 内的连击不处理
        private class GridItemPostRunnable(private val context: Context, private val item: WorksRecommend, view: View, myBaseFragment: MyBaseFragment) : Runnable {

            /**
             * Runs 300 ms after the first tap: exactly one counted tap opens details, then both
             * shared counters reset so the next tap starts a new window.
             */
            override fun run() {
                if (imgClickCount == 1) {
                    itemClick(context, item)
                }
                postDelayed()
            }

            private fun postDelayed() {
                hasPostDelayed = false
                imgClickCount = 0
            }
        }

        /**
         * Same single-tap check for grids hosted by an activity, opening details from the context.
         */
        private class GridItemPostRunnableFromContext(private val context: Context, private val item: WorksRecommend, view: View) : Runnable {

            override fun run() {
                if (imgClickCount == 1) {
                    itemClick(context, item)
                }
                postDelayed()
            }

            private fun postDelayed() {
                hasPostDelayed = false
                imgClickCount = 0
            }
        }

        /**
         * Same single-tap check for linear rows, opening details from baseActivity.
         */
        private class LinearItemPostRunnable(private val item: WorksRecommend, private val baseActivity: BaseActivity, view: View) : Runnable {

            override fun run() {
                if (imgClickCount == 1) {
                    itemClick(baseActivity, item)
                }
                postDelayed()
            }

            private fun postDelayed() {
                hasPostDelayed = false
                imgClickCount = 0
            }
        }

        /**
         * Updates the row's nearby count and distance text when the banner page changes; all three
         * references are weak, and nothing happens once the view holder is gone.
         */
        private class BannerPageChangeCallback : ViewPager2.OnPageChangeCallback {

            private var weakReference: WeakReference<CustomBannerViewPager<CommonFeedBean.SimpleFtBean, MultiImgVH>>? = null
            private var weakReference2: WeakReference<WorksRecommend>? = null
            private var weakReference3: WeakReference<BaseViewHolder>? = null

            constructor(bannerViewPager: CustomBannerViewPager<CommonFeedBean.SimpleFtBean, MultiImgVH>, avatar_width: Int, item: WorksRecommend, baseViewHolder: BaseViewHolder) {
                this.weakReference3 = WeakReference(baseViewHolder)
                this.weakReference = WeakReference(bannerViewPager)
                this.weakReference2 = WeakReference(item)
            }

            override fun onPageSelected(position: Int) {
                weakReference3?.get()?.let {
                    // Reads the footprint at the newly selected page; unlike the bind path, no
                    // distance is computed here, so the stored value is shown as it is.
                    val ftBean = weakReference2?.get()?.footprint_list?.get(position)

                    it.setText(R.id.tv_item_periphery, "周边${ftBean?.near_jiwei_count}个机位")
                    if (!CUtils.hasLocationPermission(it.itemView.context)) {
                        it.setText(R.id.tv_item_distance, "无位置权限") // 获取位置权限
                    } else if (!isLocServiceEnable(it.itemView.context)) {
                        it.setText(R.id.tv_item_distance, "未开启定位")
                    } else {
                        val distance = ftBean?.distance
                        // "0" and "0.0" are shown as 0.01.
                        val distanceRecommend = if (distance != "0" && distance != "0.0") distance else "0.01"
                        it.setText(R.id.tv_item_distance, "距你${distanceRecommend}KM")
                    }
                }
            }
        }
    }
}

/*
 * Shows one kind of search result in a RecyclerView, chosen by searchType, and lets the user act
 * on each row. getInstance sets the key, the type and the row layout. doInit then sets the sizes,
 * registers for events and, for some types, builds a second adapter or a countdown timer. getData
 * loads pages through commonSearch or taskSearchWorks into whichever adapter baseAdapter currently
 * points at; changeLayoutManager swaps that adapter and layout for types 1 and 2, and onEvent
 * patches rows in place when other screens broadcast like, collect, score, share or comment
 * changes. Fields such as searchType, layoutType, menuItem and isRequesting are shared state that
 * many of these paths read.
 */
package com.zenvorio.gwei.fragment.search

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.app.hubert.guide.util.ScreenUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.TagFootprintListActivity
import com.zenvorio.gwei.activity.find.ReportActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.gwei.GWeiSearchActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.CommentDialog
import com.zenvorio.gwei.dialog.CommonScoreDialog
import com.zenvorio.gwei.entity.CommonSearchResult
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UpdateScore
import com.zenvorio.gwei.fragment.BaseRecyclerViewFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.StrategyDetailsAct
import com.zenvorio.gwei.v2.activity.TaskInfoAct
import com.zenvorio.gwei.v2.bean.CommentUpdateMsg
import com.zenvorio.gwei.v2.bean.FtShareCountUpdateMsg
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.v2.view.CustomGridVideoView
import com.zenvorio.gwei.view.ItemFlagView
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.collections.IndexedValue

import org.greenrobot.eventbus.Subscribe

class BaseSearchFragment : BaseRecyclerViewFragment<CommonSearchResult>() {

    /**
     * Report entry inside the share sheet. It is found once, when the sheet is first built, and
     * after that is only switched between visible and gone for each item.
     */
    var stvMenuReport: SuperTextView? = null
    /**
     * Built lazily by doShareMenu and reused on every later call, so its click listeners are
     * attached only once.
     */
    var shareDialog: BottomSheetDialog? = null

    /**
     * The current user's avatar, read in doInit and passed to JiWeiItemHelper when type 1 rows are
     * bound.
     */
    var portrait: String = ""
    /**
     * Logged-in member id, set in doInit and -1 until then. doShareMenu compares it with an item's
     * member_id to hide the report entry on the user's own posts.
     */
    var myMemberId = -1

    /**
     * Query text. When it is null or empty, getData clears the list instead of sending a request.
     */
    var searchKey: String? = null
    /**
     * The item the share sheet currently acts on. Every doShareMenu call overwrites it, because
     * the sheet's listeners are created once and read this field at click time.
     */
    var menuItem: CommonSearchResult? = null

    //1:机位；2:足迹；3:攻略；4:用户5:任务
    //6;视频
    var searchType = 1
    /**
     * Row layout for the main adapter. getInstance overwrites this default for every type.
     */
    var itemLayoutId = R.layout.item_jiwei_recommend

    /**
     * Created on the first switch to list mode in changeLayoutManager for type 2, then kept for
     * later toggles.
     */
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Two-column grid created by getLayoutManager for types 2 and 6. changeLayoutManager puts this
     * same instance back when toggling to grid.
     */
    var gridLayoutManager: StaggeredGridLayoutManager? = null
    /**
     * 1 means a single-column list and 2 means the grid or the second list style.
     * changeLayoutManager returns this value so the caller can reflect the current mode.
     */
    var layoutType = 1
    /**
     * Spacing decoration added in doInit for types 2 and 3. For type 2 it is removed and re-added
     * as the grid is toggled, so it must already exist before changeLayoutManager runs.
     */
    var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * The primary adapter built by getBaseAdapter. It is kept here so changeLayoutManager can
     * return to it after baseAdapter has been pointed at another adapter.
     */
    var searchAdapter: BaseQuickAdapter<CommonSearchResult, BaseViewHolder>? = null

    /**
     * Types 2 and 6 get a vertical staggered grid with two spans and layoutType 2. Every other
     * type uses the parent fragment's manager with layoutType 1. Example: searchType 6 returns the
     * grid and sets layoutType to 2.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return when (searchType) {
            2, 6 -> {
                layoutType = 2
                gridLayoutManager =
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                gridLayoutManager!!
            }
            else -> {
                layoutType = 1
                super.getLayoutManager()
            }
        }
    }

    /**
     * Builds one adapter whose convert branches on searchType, so the layout in itemLayoutId must
     * match the branch that binds it. Child clicks go to ItemChildClickListener, and row clicks
     * open the detail screen for the type.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<CommonSearchResult, BaseViewHolder> {
        searchAdapter =
            object : BaseQuickAdapter<CommonSearchResult, BaseViewHolder>(itemLayoutId) {
                override fun convert(helper: BaseViewHolder, item: CommonSearchResult) {
                    when (searchType) {
                        1 -> {
                            // Type 1 rows are bound entirely by JiWeiItemHelper. The last argument
                            // is false here and true in squareAdapter; no other argument differs
                            // between the two.
                            JiWeiItemHelper.linearItemConvert(
                                helper,
                                item,
                                portrait,
                                screenWidth,
                                false
                            )
                        }
                        2 -> {
                            //2:足迹
                            val ivImg = helper.getView<ImageView>(R.id.iv_item_footprint_img)
                            // Fits the cover image into a grid cell of gridItemImgWidth, using the
                            // image's own width and height.
                            GlideUtils.confirmImage(
                                ivImg, item.images_width,
                                item.images_height, gridItemImgWidth, item.images,
                                activity!!, true, true
                            )

                            val ivUserAvatar = helper.getView<ImageView>(R.id.iv_item_footprint_avatar)

                            // Anonymous posts always show a fixed avatar and label, whatever the
                            // member field holds. Otherwise, a missing member falls back to the
                            // default avatar and label.
                            if (item.nameless == 1) {
                                ivUserAvatar.setImageResource(R.drawable.icon_nameless)
                                helper.setText(R.id.tv_item_footprint_user_name, "匿名机主")
                            } else {
                                if (item.member != null) {
                                    GlideUtils.simpleLoadImageAvatar(
                                        ivUserAvatar,
                                        item.member.portrait
                                    )
                                    helper.setText(
                                        R.id.tv_item_footprint_user_name,
                                        item.member.name
                                    )
                                } else {
                                    ivUserAvatar.setImageResource(R.mipmap.icon_def_avatar)
                                    helper.setText(R.id.tv_item_footprint_user_name, "机位用户")
                                }
                            }


                            // Applies only to for-sale items the current user does not own. A
                            // locked item shows a pay-to-unlock label, and one with jiwei_status 2
                            // shows a pending-status label; the lock check wins when both hold.
                            // The owner, and every item not for sale, shows the address.
                            if (item.member_id != SPUtils.getInstance().memberId.toInt()
                                && item.jiwei_for_sale == 1 && item.is_lock == 1
                            ) {
                                helper.setText(R.id.tv_item_footprint_location, "付费解锁")
                            } else if (item.member_id != SPUtils.getInstance().memberId.toInt()
                                && item.jiwei_for_sale == 1 && item.jiwei_status == 2
                            ) {
                                helper.setText(R.id.tv_item_footprint_location, "正在审核")
                            } else {
                                helper.setText(R.id.tv_item_footprint_location, item.address)
                            }

                            val tvTitle = helper.getView<TextView>(R.id.tv_item_footprint_title)
                            // An empty or null title or content hides its view with GONE, so the
                            // grid cell shrinks instead of leaving blank space.
                            if (item.title.isNullOrEmpty()) {
                                tvTitle.visibility = View.GONE
                            } else {
                                tvTitle.visibility = View.VISIBLE
                                tvTitle.text = item.title
                            }
                            val tvText = helper.getView<TextView>(R.id.tv_item_footprint_content)
                            if (item.content.isNullOrEmpty()) {
                                tvText.visibility = View.GONE
                            } else {
                                tvText.visibility = View.VISIBLE
                                tvText.text = item.content
                            }

                            // Praise and avatar taps are registered as child clicks, so
                            // ItemChildClickListener handles them rather than the row click.
                            helper.setText(
                                R.id.stv_item_footprint_praise,
                                item.like_count.toString()
                            )
                                .addOnClickListener(R.id.stv_item_footprint_praise)
                                .addOnClickListener(R.id.iv_item_footprint_avatar)

                            val stvPraise =
                                helper.getView<SuperTextView>(R.id.stv_item_footprint_praise)

                            // has_like 1 draws the highlighted colour and icon; any other value
                            // draws the grey pair.
                            if (item.has_like == 1) {
                                stvPraise.setTextColor(Color.parseColor("#FF6347"))
                                stvPraise.setDrawable(R.drawable.svg_praise)
                            } else {
                                stvPraise.setTextColor(Color.parseColor("#999999"))
                                stvPraise.setDrawable(R.drawable.svg_praise_dis)
                            }
                        }
                        3 -> {
                            //攻略

                            val ivImg = helper.getView<ImageView>(R.id.iv_strategy_photo)
                            val ivUserAvatar = helper.getView<ImageView>(R.id.iv_def_big_avatar)

                            // Fills an empty images field from cover_img, or else from the first
                            // strategy log that has images. The value is written back into the
                            // item, so later binds of the same row skip this search.
                            if (TextUtils.isEmpty(item.images)) {
                                if (!TextUtils.isEmpty(item.cover_img)) {
                                    item.images = item.cover_img
                                } else {
                                    if (!item.strategy_logs.isNullOrEmpty()) {
                                        for (log in item.strategy_logs) {
                                            if (!TextUtils.isEmpty(log.images)) {
                                                item.images = log.images
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            if (TextUtils.isEmpty(item.content)) {
                                helper.setText(R.id.tv_footprint_content_text, "")
                            } else {
                                helper.setText(R.id.tv_footprint_content_text, item.content)
                            }

                            // If the field is still empty after the fallbacks, the error image is
                            // shown.
                            if (TextUtils.isEmpty(item.images)) {
                                ivImg.setImageResource(R.drawable.icon_img_error)
                            } else {
                                GlideUtils.simpleLoadImage(ivImg, item.images)
                            }


                            // In this holder, setGone with true makes the view VISIBLE and false
                            // makes it GONE. So the photo, avatar, title and publisher name are
                            // always shown here, and the content text only when it is non-empty.
                            helper.setText(R.id.tv_strategy_title, item.strategy_title)
                                .setText(R.id.stv_eye_count, item.browse.toString())
                                .setText(R.id.stv_header_count, item.collect_count.toString())
                                .setGone(R.id.iv_strategy_photo, true).setGone(R.id.iv_def_big_avatar, true).setGone(R.id.tv_strategy_title, true)
                                .setGone(R.id.tv_footprint_content_text, !TextUtils.isEmpty(item.content)).setGone(R.id.tv_publisher_name, true)

                            val stvCollect = helper.getView<SuperTextView>(R.id.stv_header_count)
                            stvCollect.setDrawable(
                                if (item.has_collect == 1) {
                                    R.drawable.icon_home_item_collect_pro
                                } else {
                                    R.drawable.icon_home_item_collect_dis
                                }
                            )

                            // A missing member clears the publisher line. Otherwise the line joins
                            // the member name, a fixed separator and the part of
                            // create_date_for_human before its first space; for a value "x y" only
                            // "x" is kept.
                            if (item.member == null) {
                                ivUserAvatar.setImageResource(R.mipmap.user_photo_default)
                                helper.setText(R.id.tv_publisher_name, "")
                            } else {
                                GlideUtils.simpleLoadImageAvatar(
                                    ivUserAvatar,
                                    item.member.portrait
                                )
                                helper.setText(
                                    R.id.tv_publisher_name, item.member.name +
                                            "|发布于" +
                                            item.create_date_for_human.split(" ")[0]
                                )
                            }

                            // Collect taps go to the child click listener.
                            helper.addOnClickListener(R.id.stv_header_count)
                        }
                        4 -> {
                            //用户
                            GlideUtils.simpleLoadImageAvatar(
                                helper.getView<ImageView>(R.id.iv_head),
                                item.portrait
                            )
                            helper.setText(
                                R.id.tv_user_name, item.name
                            ).addOnClickListener(R.id.stv_follow)

                            val stvFollow = helper.getView<SuperTextView>(R.id.stv_follow)
                            // For the user's own entry the follow button is INVISIBLE rather than
                            // GONE, so the row keeps the same layout. For other users its text
                            // reflects has_follow.
                            if (UserDataHelper.getInstance().memberId == item.member_id) {
                                stvFollow.visibility = View.INVISIBLE
                            } else {
                                stvFollow.visibility = View.VISIBLE
                                if (item.has_follow == 1) {
                                    stvFollow.text = "已关注"
                                } else {
                                    stvFollow.text = "关注"
                                }
                            }
                        }
                        // Task rows read only taskFeedItem, which getData fills for type 5. A row
                        // whose taskFeedItem is null is left unbound.
                        5 -> {
                            val feedItem = item.taskFeedItem
                            if (feedItem != null) {
                                helper.setText(R.id.tv_item_name, feedItem.member.name)
                                    .setText(R.id.tv_item_distance, "距你${feedItem.distanceStr}KM")
                                GlideUtils.simpleLoadImageAvatar(
                                    helper.getView<ImageView>(R.id.iv_item_logo),
                                    feedItem.member.portrait
                                )

                                val ivImg = helper.getView<ImageView>(R.id.iv_item_img)
                                // cover_image can hold several URLs joined by commas, and only the
                                // first is loaded. Example: "a,b" loads "a".
                                if (!TextUtils.isEmpty(feedItem.cover_image)) {
                                    val url = if (feedItem.cover_image.contains(",")) {
                                        feedItem.cover_image.split(",")[0]
                                    } else {
                                        feedItem.cover_image
                                    }
                                    GlideUtils.simpleLoadImage(ivImg, url)
                                } else {
                                    ivImg.setImageResource(R.drawable.ic_task_no_img)
                                }

                                val errorText = helper.getView<SuperTextView>(R.id.stv_item_flag)
                                val errorText2 = helper.getView<SuperTextView>(R.id.stv_item_flag2)
                                val btn = helper.getView<SuperTextView>(R.id.stv_item_operate)

                                // record_type 1 shows the reward, the needed count in the title
                                // and the countdown slot, and labels both flags with
                                // enterprise_name or a fallback. Any other record type hides the
                                // reward and time views and uses fixed personal-plan labels with a
                                // single button style.
                                if (feedItem.record_type == 1) {
                                    helper.setText(R.id.tv_item_task_content, "要求：${feedItem.content}")
                                        .setText(
                                            R.id.tv_item_reward_count,
                                            feedItem.reward_amount.toString()
                                        )
                                        .setText(
                                            R.id.tv_item_task_title,
                                            "${feedItem.title}（${feedItem.need_num}张）"
                                        )
                                        .setText(R.id.tv_item_task_time, "")
                                        .setVisible(R.id.tv_item_task_time, true)
                                        .setVisible(R.id.tv_item_amount_tips, true)
                                        .setVisible(R.id.tv_item_reward_count, true)
                                        .setVisible(R.id.tv_item_reward_unit, true)

                                    errorText.text = feedItem.enterprise_name ?: "企业任务"
                                    errorText.setSolid(Color.BLACK)
                                    errorText2.text = feedItem.enterprise_name ?: "企业任务"
                                    errorText2.setSolid(Color.BLACK)

                                    // has_get 1 gives the green upload label; any other value
                                    // gives the red claim label.
                                    if (feedItem.has_get == 1) {
                                        btn.text = "上传图片"
                                        btn.setSolid(Color.parseColor("#5EDF79"))
                                    } else {
                                        btn.text = "领任务"
                                        btn.setSolid(Color.parseColor("#DF2F22"))
                                    }

                                    // An ended task overrides the button state set just above with
                                    // the grey ended state. While rows are visible, the timer sets
                                    // isTaskEnd and writes the same texts.
                                    if (feedItem.isTaskEnd) {
                                        helper.setText(R.id.tv_item_task_time, "倒计时：已结束")
                                        btn.text = "已结束"
                                        btn.setSolid(Color.GRAY)
                                    }

                                } else {
                                    helper.setText(
                                        R.id.tv_item_task_content,
                                        "机位计划说明：${feedItem.content}"
                                    )
                                        .setText(
                                            R.id.tv_item_reward_count,
                                            feedItem.reward_amount.toString()
                                        )
                                        .setText(R.id.tv_item_task_title, feedItem.title ?: "未添加标题")
                                        .setVisible(R.id.tv_item_task_time, false)
                                        .setVisible(R.id.tv_item_amount_tips, false)
                                        .setVisible(R.id.tv_item_reward_count, false)
                                        .setVisible(R.id.tv_item_reward_unit, false)

                                    errorText.text = "个人计划"
                                    errorText.setSolid(Color.parseColor("#54D4A1"))
                                    errorText2.text = "个人计划"
                                    errorText2.setSolid(Color.parseColor("#54D4A1"))

                                    btn.text = "一起拍"
                                    btn.setSolid(Color.parseColor("#5EDF79"))
                                }

                                // These four views become child clicks, but only for rows that had
                                // a taskFeedItem.
                                helper.addOnClickListener(R.id.stv_item_operate)
                                    .addOnClickListener(R.id.tv_item_name)
                                    .addOnClickListener(R.id.iv_item_arrow)
                                    .addOnClickListener(R.id.stv_item_flag)
                            }
                        }

                        // Video rows hide the title view when the title is empty and always show
                        // the player.
                        6 -> {
                            helper.setText(R.id.tv_item_title, item.title)
                                .setGone(R.id.tv_item_title, !TextUtils.isEmpty(item.title))
                                .setGone(R.id.video_player, true)
                                .setText(R.id.tv_item_user_name, item.member.name)

                            val videoPlayer = helper.getView<CustomGridVideoView>(R.id.video_player)

                            // Scales the player to the cell width while keeping the source aspect
                            // ratio, rounding to the nearest pixel. Example: gridItemImgWidth 522
                            // and a 1080×1920 source give 1920 × (522 / 1080) + 0.5 = 928.5, so
                            // the height is 928. A zero or negative size leaves the layout params
                            // untouched.
                            if (item.image_width > 0 && item.image_height > 0) {
                                val toW: Int = gridItemImgWidth
                                val toH: Int = (item.image_height
                                        * (toW.toFloat() / item.image_width) + 0.5).toInt()

                                val layoutParams = videoPlayer.layoutParams
                                layoutParams.width = toW
                                layoutParams.height = toH
                                videoPlayer.layoutParams = layoutParams
                            }
                            videoPlayer.setUp(item.video_url, item.title, 0)
                            // video_duration is multiplied by 1000 as a Long and passed along with
                            // the footprint id.
                            videoPlayer.setData(item.footprint_id, item.video_duration * 1000L)
                            GlideUtils.simpleLoadImage(
                                videoPlayer.posterImageView, item.images
                            )

                            val ivAvatar = helper.getView<ImageView>(R.id.iv_item_avatar)
                            GlideUtils.simpleLoadImageAvatar(ivAvatar, item.member.portrait)

                            val stvPlayNum = helper.getView<SuperTextView>(R.id.stv_item_play_num)
                            // The count text comes from getTextByPlayNum, so a count of zero or
                            // less shows nothing.
                            stvPlayNum.text = getTextByPlayNum(item.video_play_num)
                        }
                    }
                }
            }

        // Child clicks for the main adapter are handled by a separate listener that holds this
        // fragment.
        searchAdapter?.setOnItemChildClickListener(ItemChildClickListener(this))
        // This listener is attached to searchAdapter, so it fires only while that adapter is on
        // screen. Each type opens its own detail screen with the id that screen reads.
        searchAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                when (searchType) {
                    // Type 1 logs the search hit, opens the detail screen by jiwei_log_id, then
                    // logs a detail-entry event with the source label.
                    1 -> {
                        if (searchAdapter != null) {
                            val item = searchAdapter!!.getItem(position)

                            if (item != null) {
                                AnalyticsUtils.getInstance().logEvent("gspot_search_hit")

                                val intent = Intent(activity, GWeiDetailsActivity::class.java)
                                intent.putExtra(
                                    "INTENT_ARGS_JI_WEI_LOG_ID",
                                    item.jiwei_log_id
                                )
                                startActivity(intent)

                                AnalyticsUtils.getInstance().logEvent2JiWeiDetail("机位搜索页");
                            }
                        }

                    }
                    // Footprint ids are sent as a String under "param". Type 4 sends member_id
                    // under the same key without converting it.
                    2 -> {
                        if (searchAdapter != null) {
                            val item = searchAdapter!!.getItem(position)
                            if (item != null) {
                                AnalyticsUtils.getInstance().logEvent("gspot_search_hit")

                                val intent = Intent(activity, FootStepDetailSecondActivity::class.java)
                                intent.putExtra("param", item.footprint_id.toString())
                                startActivity(intent)

                                AnalyticsUtils.getInstance().logEvent2FootprintDetails("\u2f9c迹搜索页");
                            }
                        }
                    }
                    // Strategy rows open their details by strategy_sn and log no analytics event.
                    3 -> {
                        if (searchAdapter != null) {
                            val item = searchAdapter!!.getItem(position)
                            if (item != null) {
                                val intent = Intent(activity, StrategyDetailsAct::class.java)
                                intent.putExtra("ARGS_STR_STRATEGY_SN", item.strategy_sn)
                                startActivity(intent)
                            }
                        }
                    }
                    4 -> {
                        if (searchAdapter != null) {
                            val item = searchAdapter!!.getItem(position)
                            if (item != null) {
                                AnalyticsUtils.getInstance().logEvent("gspot_search_hit")
                                val intent = Intent(activity, PersonalOtherActivity::class.java)
                                intent.putExtra("param", item.member_id)
                                startActivity(intent)
                            }
                        }
                    }
                    // Task rows need taskFeedItem. The task screen receives both the record id and
                    // record_type.
                    5 -> {
                        if (searchAdapter != null) {
                            val item = searchAdapter!!.getItem(position)
                            if (item != null && item.taskFeedItem != null) {
                                val intent = Intent(activity, TaskInfoAct::class.java)
                                intent.putExtra(
                                    "ARGS_TASK_INFO_ID", item.taskFeedItem.record_id
                                )
                                intent.putExtra(
                                    "ARGS_RECORD_TYPE", item.taskFeedItem.record_type
                                )
                                startActivity(intent)
                            }
                        }
                    }

                    // Video rows pass the footprint id, author id, title, URL and cover image to
                    // ActivityIntentHelper.
                    6 -> {
                        searchAdapter?.getItem(position)?.let { item ->
                            ActivityIntentHelper.toVideoDetailsAct(
                                item.footprint_id,
                                item.member.member_id,
                                item.title,
                                item.video_url,
                                item.images
                            )
                        }
                    }
                }
            }
        })

        // Not null here, because it was assigned at the start of this method.
        return searchAdapter!!
    }

    /**
     * A grid layout shows the default score dialog; any other layout asks for the bold score
     * style. Both start from the user's current score in worksRecommend.
     */
    fun showScoreDialog(it: CommonSearchResult, view: View) {
        if (recycler_view.layoutManager is StaggeredGridLayoutManager) {
            CommonScoreDialog(activity as BaseActivity, it.worksRecommend, view)
                .setCurScore(it.worksRecommend.works.my_score)
                .show()
        } else {
            CommonScoreDialog(activity as BaseActivity, it.worksRecommend, view)
                .setScoreBold()
                .setCurScore(it.worksRecommend.works.my_score)
                .show()
        }
    }

    /**
     * Shows the share sheet for item, creating the sheet on first use. isMenu decides whether the
     * report entry may appear.
     */
    fun doShareMenu(item: CommonSearchResult, isMenu: Boolean) {
        menuItem = item
        if (shareDialog == null) {
            shareDialog = BottomSheetDialog(activity!!)
            shareDialog?.setContentView(R.layout.dialog_ji_wei_item_menu)
            // Reads menuItem at click time, so it reports whichever item the latest call set. It
            // sends hot_footprint_id and then closes the sheet.
            stvMenuReport = shareDialog?.findViewById(R.id.stv_menu_report)
            stvMenuReport!!.setOnClickListener {
                val reportItem = menuItem
                if (reportItem != null) {
                    val intent = Intent(activity, ReportActivity::class.java)
                    intent.putExtra(
                        "ARGS_INT_FOOTPRINT_ID",
                        reportItem.hot_footprint_id
                    )
                    startActivity(intent)

                    shareDialog?.dismiss()
                }
            }

            // Link and poster sharing are delegated to listeners that hold this fragment.
            shareDialog?.findViewById<SuperTextView>(R.id.stv_menu_share_link)!!.setOnClickListener(
                ShareLinkClickListener(this)
            )

            shareDialog?.findViewById<SuperTextView>(R.id.stv_menu_share_poster)!!.setOnClickListener(
                SharePosterClickListener(this)
            )
        }

        // Report shows only for the menu variant and only when the item belongs to another member.
        // Example: isMenu true with item.member_id equal to myMemberId hides it.
        stvMenuReport?.visibility = if (isMenu && myMemberId != item.member_id) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Skips showing while the host is finishing or when the sheet is already up, so repeated
        // taps do not stack calls to show.
        if (shareDialog != null) {
            if (activity != null) {
                if (!activity!!.isFinishing && !shareDialog!!.isShowing) {
                    shareDialog!!.show()
                }
            }
        }
    }

    /**
     * Toggles the like on a footprint through OperateUtils and writes the result back onto the
     * item.
     */
    fun checkFootprintPraise(view: View, footprint: CommonSearchResult) {
        showLoading()
        OperateUtils.operateFootprintLike(
            UserDataHelper.getInstance().loginToken,
            footprint.footprint_id.toString(),
            view,
            footprint.like_count,
            footprint.has_like,
            this,
            object : OperateUtils.OnOperateResult {
                override fun <T : SimpleResponse<*>> onResult(data: T?, vararg resultState: Int) {
                    // Null data means the request failed. The error is shown unless the result
                    // code says the user was sent to log in.
                    if (data == null) {
                        if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                            doRequestError()
                        }
                    } else {
                        // On success, resultState carries the new like flag at index 0 and the new
                        // count at index 1. Both are copied into the item so the next bind
                        // matches.
                        if (data.isSuccess) {
                            footprint.has_like = resultState[0]
                            footprint.like_count = resultState[1]
                        }
                    }
                    // Runs for every outcome, so loading is cleared and isRequesting reset even
                    // after a failure.
                    hideLoading()
                    isRequesting = false
                }
            })
    }

    /**
     * Width of one grid column image, set in doInit and used by type 2 and type 6 binds. It stays
     * 0 until doInit runs.
     */
    var gridItemImgWidth = 0
    /**
     * Screen width in pixels, set in doInit and passed to JiWeiItemHelper.
     */
    var screenWidth = 0

    /**
     * List adapter for type 2's linear mode, built in doInit.
     */
    var squareAdapter: BaseQuickAdapter<CommonSearchResult, BaseViewHolder>? = null
    var searchAdapterGrid: BaseQuickAdapter<CommonSearchResult, BaseViewHolder>? = null
    /**
     * Second list style for type 1, built on the first switch by initSearchAdapterMode2.
     */
    var searchAdapterMode2: BaseQuickAdapter<CommonSearchResult, BaseViewHolder>? = null

    /**
     * Must run before rows are bound or layouts switched. It fills the widths convert uses,
     * registers for events (paired with the unregister in onDestroy) and builds the type-specific
     * extras. Example: a 1080 px screen at density 3 gives 540 − 18 = 522 px per grid image.
     */
    override fun doInit() {
        myMemberId = SPUtils.getInstance().memberId.toInt()
        screenWidth = ScreenUtils.getScreenWidth(activity)
        gridItemImgWidth = screenWidth / 2 - ConvertUtils.dp2px(6f)
        portrait = SPUtils.getInstance().getString("KEY_USER_AVATAR")

        EventBusUtil.register(this)

        when (searchType) {
            // Type 2 prepares the linear adapter now, with its own empty view and load-more
            // wiring, so changeLayoutManager can switch to it without further setup.
            2 -> {
                squareAdapter =
                    object : BaseQuickAdapter<CommonSearchResult, BaseViewHolder>(R.layout.item_jiwei_linear) {
                        override fun convert(helper: BaseViewHolder, item: CommonSearchResult) {
                            JiWeiItemHelper.linearItemConvert(
                                helper,
                                item,
                                portrait,
                                screenWidth,
                                true
                            )
                        }
                    }

                squareAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                        view: View,
                        position: Int
                    ) {
                        // Returns early when the adapter, the item or a BaseActivity host is
                        // missing.
                        if (squareAdapter == null) return
                        val worksItem = squareAdapter!!.getItem(position) ?: return
                        if (activity !is BaseActivity) return

                        // The comment icon or "more" opens the comment dialog, the score icon
                        // opens the score dialog, and every other child view goes to
                        // JiWeiItemHelper with the position.
                        if (view.id == R.id.iv_item_comment || view.id == R.id.tv_comment_more) {
                            CommentDialog(
                                activity as AppCompatActivity,
                                worksItem.worksRecommend,
                                squareAdapter!!
                            ).show()
                        } else if (view.id == R.id.iv_item_score) {
                            showScoreDialog(worksItem, view)
                        } else {
                            JiWeiItemHelper.linearItemChildClick(
                                activity as BaseActivity,
                                worksItem.worksRecommend,
                                view,
                                squareAdapter!!,
                                position
                            )
                        }
                    }
                })

                // Row clicks log the search hit and open the footprint detail, passing
                // footprint_id as a String.
                squareAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                        view: View,
                        position: Int
                    ) {
                        if (squareAdapter != null) {
                            val item = squareAdapter!!.getItem(position)
                            if (item != null) {
                                AnalyticsUtils.getInstance().logEvent("gspot_search_hit")
                                AnalyticsUtils.getInstance().logEvent2FootprintDetails("\u2f9c迹搜索页");
                                val intent = Intent(
                                    activity,
                                    FootStepDetailSecondActivity::class.java
                                )
                                intent.putExtra(
                                    "param", item.footprint_id
                                        .toString()
                                )
                                startActivity(intent)
                            }
                        }
                    }
                })

                // Load more is wired to the shared loadMoreListener on the same RecyclerView.
                // disableLoadMoreIfNotFullPage turns load more off when the first page does not
                // fill the screen.
                squareAdapter?.emptyView =
                    View.inflate(activity, R.layout.empty_view, null)
                squareAdapter?.setOnLoadMoreListener(loadMoreListener, recycler_view)
                squareAdapter?.disableLoadMoreIfNotFullPage()

                // Grid spacing is added here because getLayoutManager has already chosen the grid
                // for type 2.
                itemDecoration = SquareItemDecoration()
                recycler_view.addItemDecoration(itemDecoration!!)
            }
            // Type 3 also gets a spacing decoration. It is never removed, since
            // changeLayoutManager does nothing for type 3.
            3 -> {
                itemDecoration = SearchItemDecoration()
                recycler_view.addItemDecoration(itemDecoration!!)
            }
        }

        // Only task results carry a countdown, so only type 5 starts the timer.
        if (searchType == 5) {
            startTimer()
        }
    }

    /**
     * Ticks every second on the main thread. AutoDispose ends the subscription at ON_DESTROY, so
     * no manual dispose is needed.
     */
    @SuppressLint("CheckResult")
    private fun startTimer() {
        Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`<ObservableSubscribeProxy<Long>>(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(Consumer<Long> {
                // Only rows in the visible range of a LinearLayoutManager are touched; with any
                // other manager the tick does nothing.
                val layoutManager = recycler_view.layoutManager
                if (layoutManager != null && baseAdapter != null) {
                    // The current time is formatted once per tick and compared with each task's
                    // end_time.
                    val sdf = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA)
                    val curTime = sdf.format(Date())

                    if (layoutManager is LinearLayoutManager) {
                        val firstPosition: Int =
                            layoutManager.findFirstVisibleItemPosition()
                        val lastPosition: Int = layoutManager.findLastVisibleItemPosition()

                        // Rows whose time view is not bound return null and are skipped.
                        for (i in firstPosition..lastPosition) {
                            val view =
                                baseAdapter!!.getViewByPosition(recycler_view, i, R.id.tv_item_task_time)
                            if (view != null) {
                                val item = baseAdapter!!.getItem(i)
                                if (item != null) {
                                    val taskFeedItem = item.taskFeedItem
                                    // The countdown applies only to record_type 1 tasks not yet
                                    // marked as ended.
                                    if (taskFeedItem != null && !taskFeedItem.isTaskEnd &&
                                        taskFeedItem.record_type == 1
                                    ) {
                                        // Time from now until end_time in units of 1000 ms. A
                                        // positive value is formatted as time left; zero or less
                                        // marks the task as ended.
                                        val num =
                                            TimeUtils.getTimeSpan(
                                                taskFeedItem.end_time,
                                                curTime, 1000
                                            )
                                        if (num > 0) {
                                            val timeStr = CUtils.formatActTimeV2(num)
                                            (view as TextView).text = "倒计时：$timeStr"
                                        } else {
                                            // isTaskEnd is stored on the item, so the next bind in
                                            // convert draws the ended state and later ticks skip
                                            // this row.
                                            taskFeedItem.isTaskEnd = true
                                            (view as TextView).text = "倒计时：已结束"
                                            val v = baseAdapter!!.getViewByPosition(
                                                recycler_view,
                                                i,
                                                R.id.stv_item_operate
                                            )
                                            if (v != null && v is SuperTextView) {
                                                v.text = "已结束"
                                                v.setSolid(Color.GRAY)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Loads the current page for searchKey. Results go through doConfirmListResult, and errors
     * through doRequestError.
     */
    override fun getData() {
        // Shows loading only for a first-page reload over a list that already has rows.
        if (pageIndex == 1 && activity != null && !baseAdapter?.data.isNullOrEmpty()) {
            showLoading()
        }
        // An empty key clears the list and resets paging without sending any request.
        if (searchKey.isNullOrEmpty()) {
            baseAdapter?.setNewData(null)
            pageIndex = 1
            hideLoading()
            return
        }
        // Drops the call while a request is in flight. The flag is set just below, so overlapping
        // calls are ignored.
        if (isRequesting) {
            return
        }
        val lng = SPUtils.getInstance().lng
        val lat = SPUtils.getInstance().lat
        isRequesting = true

        // Task search returns feed items, so each one is wrapped in an otherwise empty
        // CommonSearchResult that carries only taskFeedItem. The code and message are copied
        // across, letting doConfirmListResult handle the page like other types. A null or empty
        // data list gives an empty page.
        if (searchType == 5) {
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().taskSearchWorks(
                    UserDataHelper.getInstance().loginToken,
                    lng, lat, pageIndex, searchKey
                ),
                this, {
                    val response = SimpleResponse<List<CommonSearchResult>>()
                    response.code = it.code
                    response.msg = it.msg

                    val tmpList = arrayListOf<CommonSearchResult>()
                    if (!it.data.isNullOrEmpty()) {
                        for (feedItem in it.data) {
                            val commonSearchResult = CommonSearchResult()
                            commonSearchResult.taskFeedItem = feedItem
                            tmpList.add(commonSearchResult)
                        }
                    }
                    response.data = tmpList
                    doConfirmListResult(response)
                    (activity as GWeiSearchActivity).setLayoutSearchTips(false)
                }, {
                    doRequestError()
                }
            )
        } else {
            // Video search (type 6) is sent as type 2 with onlyVideo 1. Every other type is sent
            // as itself with onlyVideo 0.
            val type = if (searchType == 6) {
                2
            } else {
                searchType
            }
            val onlyVideo = if (searchType == 6) {
                1
            } else {
                0
            }

            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().commonSearch(
                    UserDataHelper.getInstance().loginToken,
                    pageIndex, type, searchKey, lng, lat, onlyVideo
                )
                , this, {
                    doConfirmListResult(it)
                    (activity as GWeiSearchActivity).setLayoutSearchTips(false)
                }, {
                    doRequestError()
                })
        }
    }

    /**
     * Also clears the loading state of a BaseActivity host.
     */
    override fun hideLoading() {
        super.hideLoading()
        if (activity is BaseActivity) {
            (activity as BaseActivity).hideLoading()
        }
    }

    /**
     * Guards doSearch's first-time path. updateSearchKey resets it, so a new key searches again.
     */
    var hasFirst = false
    fun updateSearchKey(key: String) {
        searchKey = key
        hasFirst = false
    }

    /**
     * With isFirst true, page 1 loads only once per key and later first-time calls return. With
     * isFirst false, getData always runs with the current pageIndex. Example: updateSearchKey("a")
     * then doSearch(true) loads; a second doSearch(true) does nothing.
     */
    fun doSearch(isFirst: Boolean) {
        if (isFirst) {
            if (!hasFirst) {
                hasFirst = true
                pageIndex = 1
            } else {
                return
            }
        }
        getData()
    }

    /**
     * Type 1 list style: 1 uses searchAdapter, 2 uses searchAdapterMode2.
     */
    var jiWeiListMode = 1

    /**
     * Toggles the display mode and returns the new layoutType. Type 1 swaps adapters only, and
     * type 2 swaps both the manager and the adapter. Other types change nothing and return the
     * current value.
     */
    fun changeLayoutManager():Int {
        if (searchType == 1) {
            if (jiWeiListMode == 1) {
                if (searchAdapterMode2 == null) {
                    initSearchAdapterMode2()
                }
                // The current rows are handed to the other adapter before it is attached.
                // baseAdapter is then repointed, so paging and event updates act on the visible
                // adapter.
                searchAdapterMode2?.setNewData(baseAdapter.data)
                recycler_view.adapter = searchAdapterMode2
                baseAdapter = searchAdapterMode2
                jiWeiListMode = 2
                layoutType = jiWeiListMode
            } else {
                searchAdapter?.setNewData(baseAdapter.data)
                recycler_view.adapter = searchAdapter
                baseAdapter = searchAdapter
                jiWeiListMode = 1
                layoutType = jiWeiListMode
            }
        } else if (searchType == 2) {

            if (linearLayoutManager == null) {
                linearLayoutManager = LinearLayoutManager(activity)
            }

            // Grid to list uses the linear manager, squareAdapter and no spacing decoration. List
            // to grid restores the saved grid manager, searchAdapter and the decoration.
            // itemDecoration must be set, which doInit does for type 2.
            if (recycler_view.layoutManager is StaggeredGridLayoutManager) {
                layoutType = 1
                recycler_view.layoutManager = linearLayoutManager
                squareAdapter?.setNewData(baseAdapter.data)
                recycler_view.adapter = squareAdapter
                recycler_view.removeItemDecoration(itemDecoration!!)
                baseAdapter = squareAdapter
            } else {
                layoutType = 2
                recycler_view.layoutManager = gridLayoutManager
                searchAdapter?.setNewData(baseAdapter.data)
                recycler_view.adapter = searchAdapter
                recycler_view.addItemDecoration(itemDecoration!!)
                baseAdapter = searchAdapter
            }
        }
        return layoutType
    }

    /**
     * Builds the second type 1 row style with its own click handling, empty view and load more. It
     * is called from changeLayoutManager only while the adapter is still null.
     */
    private fun initSearchAdapterMode2() {
        searchAdapterMode2 =
            object : BaseQuickAdapter<CommonSearchResult, BaseViewHolder>(R.layout.layout_item_search),
                ItemFlagView.OnFlagClickListener {

                // A tag click opens a tag list screen, passing the tag as both the mode value and
                // the title. Empty tags are ignored.
                override fun onFlagClick(flag: String) {
                    if(!TextUtils.isEmpty(flag)){
                        val intent = Intent(activity, TagFootprintListActivity::class.java)
                        intent.putExtra("ARGS_MODE", "MODE_LABEL")
                        intent.putExtra("MODE_LABEL", flag)
                        intent.putExtra("ARGS_TITLE", flag)
                        startActivity(intent)
                    }
                }

                override fun convert(helper: BaseViewHolder, item: CommonSearchResult?) {
                    if (item != null) {
                        GlideUtils.simpleLoadImage(
                            helper.getView<ImageView>(R.id.iv_search_content),
                            item.jiwei_images
                        )

                        // Shortens long distance strings. Beyond 6 characters the fraction is
                        // dropped; if the whole part is still longer than 6, its first 4
                        // characters plus an ellipsis remain. Example: "12345.678" becomes
                        // "12345", and "1234567.8" becomes "1234...". A long value without a dot
                        // is left as is.
                        var distance = item.distance
                        if (distance.length > 6) {
                            if (distance.contains(".")) {
                                distance = distance.split("\\.".toRegex()).toTypedArray()[0]
                                if (distance.length > 6) {
                                    distance = distance.substring(0, 4) + "..."
                                }
                            }
                        }
                        // Both grades are formatted as integers into the index line.
                        val str =
                            String.format(
                                "摄影指数：%1d 旅游指数：%2d",
                                item.grade1,
                                item.grade2
                            )

                        val flagView = helper.setText(R.id.tv_search_title, item.jiwei_name)
                            .setText(R.id.tv_search_content, item.jiwei_des)
                            .setText(R.id.tv_item_distance, "$distance km")
                            .setText(R.id.tv_exponent, str)
                            .getView<ItemFlagView>(R.id.item_search_flag_view)

                        // Empty tag lists hide the strip. Otherwise the strip is shown and filled
                        // with the tags, and tag taps route to onFlagClick.
                        if (item.label_list.isNullOrEmpty()) {
                            helper.setVisible(R.id.hsv_search_tag, false)
                        } else {
                            helper.setVisible(R.id.hsv_search_tag, true)
                            helper.getView<HorizontalScrollView>(R.id.hsv_search_tag)
                                .fullScroll(HorizontalScrollView.FOCUS_UP)
                            flagView.setFlags(item.label_list)
                            flagView.setOnFlagClickListener(this)
                        }

                        val ivUserAvatar = helper.getView<ImageView>(R.id.iv_search_avatar)
                        // Anonymous items show the fixed avatar and a relative publish time, or
                        // "--" when create_time is empty. Named items show the member avatar, or
                        // the default one, plus authStr.
                        val name = if (item.nameless == 1) {
                            ivUserAvatar.setImageResource(R.drawable.icon_nameless)
                            if (TextUtils.isEmpty(item.create_time)) {
                                "--"
                            } else {
                                "发布于：${TimeUtils.getFriendlyTimeSpanByNow(item.create_time)}"
                            }
                        } else {
                            if (item.member == null) {
                                ivUserAvatar.setImageResource(R.mipmap.icon_def_avatar)
                            } else {
                                GlideUtils.simpleLoadImageAvatar(
                                    ivUserAvatar,
                                    item.member.portrait
                                )
                            }
                            item.authStr
                        }

                        // The location view is hidden but still registered as a child click.
                        // Avatar and collect taps go to the mode-2 child listener.
                        helper.setText(R.id.tv_search_author, name)
                            .setText(R.id.stv_search_eye_count, item.browse.toString())
                            .setText(R.id.stv_search_header_count, item.collect_count.toString())
                            .addOnClickListener(R.id.stv_search_location)
                            .addOnClickListener(R.id.iv_search_avatar)
                            .addOnClickListener(R.id.stv_search_header_count)
                            .setVisible(R.id.stv_search_location, false)

                        val stvCollect = helper.getView<SuperTextView>(R.id.stv_search_header_count)
                        stvCollect.setDrawable(
                            if (item.has_collect == 1) {
                                R.drawable.icon_home_item_collect_pro
                            } else {
                                R.drawable.icon_home_item_collect_dis
                            }
                        )
                    }
                }
            }

        // Row clicks open the detail screen by jiwei_log_id and log the source label.
        searchAdapterMode2?.setOnItemChildClickListener(InitSearchAdapterMode2ItemChildClickListener(this))
        searchAdapterMode2?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                if (searchAdapterMode2 != null) {
                    val item = searchAdapterMode2!!.getItem(position)
                    if (item != null) {
                        val intent = Intent(activity, GWeiDetailsActivity::class.java)
                        intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", item.jiwei_log_id)
                        startActivity(intent)

                        AnalyticsUtils.getInstance().logEvent2JiWeiDetail("搜索列表");
                    }
                }
            }
        })
        // Same empty view and load-more wiring as squareAdapter, so paging continues after the
        // switch.
        searchAdapterMode2?.emptyView =
            View.inflate(activity, R.layout.empty_view, null)
        searchAdapterMode2?.setOnLoadMoreListener(loadMoreListener, recycler_view)
        searchAdapterMode2?.disableLoadMoreIfNotFullPage()
    }

    /**
     * Unregisters before the parent's teardown, pairing with the register in doInit.
     */
    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    /**
     * Handles broadcasts from other screens. String events reload page 1. Key 10001 carries score
     * updates. For any other key the payload is checked by type in order: share count, then
     * footprint operation, then comment count under key 10017.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean.`object` is String) {
            if (bean.`object` == "MSG_STRATEGY_REMOVE" || bean.`object` == "MSG_STRATEGY_UPDATE") {
                pageIndex = 1
                getData()
            }
        } else {
            if (bean.key == 10001) {
                if (bean.`object` is UpdateScore) {
                    val updateScore = bean.`object` as UpdateScore
                    // Type 1 matches on hot_footprint_id and type 2 on footprint_id; other types
                    // never match. The loop has no break, so the last matching row wins.
                    var targetIndex: IndexedValue<CommonSearchResult>? = null
                    if (!baseAdapter?.data.isNullOrEmpty()) {
                        for (indexedValue in baseAdapter!!.data.withIndex()) {
                            if (searchType == 1) {
                                if (indexedValue.value.hot_footprint_id == updateScore.footprintId) {
                                    targetIndex = indexedValue
                                }
                            } else if (searchType == 2) {
                                if (indexedValue.value.footprint_id == updateScore.footprintId) {
                                    targetIndex = indexedValue
                                }
                            }
                        }
                    }

                    // Scores are stored as strings on the item. The visible score text is blank
                    // when the score is "0".
                    if (targetIndex != null) {
                        targetIndex.value.my_score = updateScore.myScore.toString()
                        targetIndex.value.score = updateScore.score.toString()
                        targetIndex.value.score_record_count = updateScore.scoreRecordCount.toString()
                        if (baseAdapter != null) {
                            // getViewByPosition returns null when the row is not bound, so only
                            // on-screen rows change at once.
                            val view = baseAdapter!!.getViewByPosition(
                                recycler_view,
                                targetIndex.index,
                                R.id.tv_item_score_num
                            )
                            if (view != null) {
                                (view as TextView).text = if ("0" == targetIndex.value.score) {
                                    ""
                                } else {
                                    targetIndex.value.score
                                }
                            }
                        }
                    }
                }
            } else if (bean.`object` is FtShareCountUpdateMsg) {
                // Share counts always match on footprint_id and stop at the first hit, whatever
                // the type.
                val shareCountUpdateMsg = bean.`object` as FtShareCountUpdateMsg
                var targetIndex: IndexedValue<CommonSearchResult>? = null
                if (!baseAdapter?.data.isNullOrEmpty()) {
                    for (indexedValue in baseAdapter!!.data.withIndex()) {
                        if (indexedValue.value.footprint_id == shareCountUpdateMsg.footprintId) {
                            targetIndex = indexedValue
                            break
                        }
                    }
                }

                // No matching row ends the handler here.
                if (targetIndex == null) return

                targetIndex.value.share_num = shareCountUpdateMsg.newCount
                if (baseAdapter != null) {
                    val view = baseAdapter!!.getViewByPosition(
                        recycler_view,
                        targetIndex.index,
                        R.id.tv_item_share_count
                    )
                    if (view != null) {
                        (view as TextView).text =
                            CUtils.getCountStr(targetIndex.value.share_num)
                    }
                }

            } else if (bean.`object` is FootprintOperateMsg) {
                val operateMsg = bean.`object` as FootprintOperateMsg

                // Same id matching as the score branch, with the message id converted by toInt.
                var targetIndex: IndexedValue<CommonSearchResult>? = null
                if (!baseAdapter?.data.isNullOrEmpty()) {
                    for (commonSearchResultIndexedValue in baseAdapter!!.data.withIndex()) {
                        if (searchType == 1) {
                            if (commonSearchResultIndexedValue.value.hot_footprint_id == operateMsg.footprintId.toInt()) {
                                targetIndex = commonSearchResultIndexedValue
                            }
                        } else if (searchType == 2) {
                            if (commonSearchResultIndexedValue.value.footprint_id == operateMsg.footprintId.toInt()) {
                                targetIndex = commonSearchResultIndexedValue
                            }
                        }
                    }
                }
                if (targetIndex != null) {
                    // operate 1 updates the like flag and count, and 0 removes the row. 2 updates
                    // collect state, reusing the message's hasLike and likeCount fields. Any other
                    // value changes nothing.
                    if (operateMsg.operate == 1) {
                        targetIndex.value.has_like = operateMsg.hasLike
                        targetIndex.value.like_count = operateMsg.likeCount

                        if (baseAdapter != null) {
                            val view = baseAdapter!!.getViewByPosition(
                                recycler_view,
                                targetIndex.index,
                                R.id.iv_item_like
                            )
                            if (view != null) {
                                (view as ImageView).setImageResource(
                                    if (targetIndex.value.has_like == 1) {
                                        R.drawable.icon_home_item_praise_pro
                                    } else {
                                        R.drawable.icon_home_item_praise_dis
                                    }
                                )
                            }
                        }

                        if (baseAdapter != null) {
                            val view = baseAdapter!!.getViewByPosition(
                                recycler_view,
                                targetIndex.index,
                                R.id.tv_item_like_count
                            )
                            if (view != null) {
                                (view as TextView).text =
                                    CUtils.getCountStr(targetIndex.value.like_count)
                            }
                        }
                    } else if (operateMsg.operate == 0) {
                        // Removing by index shifts every later row up by one.
                        baseAdapter?.remove(targetIndex.index)
                    } else if (operateMsg.operate == 2) {
                        targetIndex.value.has_collect = operateMsg.hasLike
                        targetIndex.value.collect_count = operateMsg.likeCount

                        if (baseAdapter != null) {
                            val view = baseAdapter!!.getViewByPosition(
                                recycler_view,
                                targetIndex.index,
                                R.id.iv_item_collect
                            )
                            if (view != null) {
                                (view as ImageView).setImageResource(
                                    if (targetIndex.value.has_collect == 1) {
                                        R.drawable.icon_home_item_collect_pro
                                    } else {
                                        R.drawable.icon_home_item_collect_dis
                                    }
                                )
                            }
                        }

                        if (baseAdapter != null) {
                            val view = baseAdapter!!.getViewByPosition(
                                recycler_view,
                                targetIndex.index,
                                R.id.tv_item_collect_count
                            )
                            if (view != null) {
                                (view as TextView).text =
                                    CUtils.getCountStr(targetIndex.value.collect_count)
                            }
                        }
                    }
                }
            } else if (bean.key == 10017) {
                // Comment counts use the same matching as the score branch and update the count
                // view only if it is bound.
                if (bean.`object` is CommentUpdateMsg) {
                    val msg = bean.`object` as CommentUpdateMsg
                    var targetIndex: IndexedValue<CommonSearchResult>? = null
                    if (!baseAdapter?.data.isNullOrEmpty()) {
                        for (indexedValue in baseAdapter!!.data.withIndex()) {
                            if (searchType == 1) {
                                if (msg.id == indexedValue.value.hot_footprint_id) {
                                    targetIndex = indexedValue
                                }
                            } else if (searchType == 2) {
                                if (msg.id == indexedValue.value.footprint_id) {
                                    targetIndex = indexedValue
                                }
                            }
                        }

                        if (targetIndex != null) {
                            targetIndex.value.comment_count = msg.commentCount
                            val view = baseAdapter!!.getViewByPosition(
                                recycler_view,
                                targetIndex.index,
                                R.id.tv_item_comment_count
                            )
                            if (view != null) {
                                (view as TextView).text =
                                    targetIndex.value.comment_count.toString()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Factory that sets the key, the type and the row layout together, so the adapter's convert
     * branch and its layout agree.
     */
    companion object {
        fun getInstance(key: String, searchType: Int): BaseSearchFragment {
            val fragment = BaseSearchFragment()
            fragment.searchKey = key
            fragment.searchType = searchType
            // Example: type 3 gets item_user_common_data, while type 5 and any unlisted type fall
            // through to item_task.
            fragment.itemLayoutId = when (searchType) {
                1 -> R.layout.item_jiwei_linear
                2 -> R.layout.item_search_result_footprint
                3 -> R.layout.item_user_common_data
                4 -> R.layout.item_search_result_user
                6 -> R.layout.item_video_grid
                else -> R.layout.item_task
            }
            return fragment
        }
    }

    /**
     * Play count text. It is empty for 0 or less and the raw number up to 1000. Above 1000 it is
     * the count in ten-thousands with two decimals plus a unit suffix. Example: 12345 becomes
     * 1.2345, shown as "1.23" with the suffix; 1001 gives "0.10".
     */
    private fun getTextByPlayNum(videoPlayNum: Int): String {
        if (videoPlayNum <= 0) {
            return ""
        } else if (videoPlayNum > 1000) {
            return String.format("%.2f", videoPlayNum / 10000f) + "万"
        }
        return videoPlayNum.toString()
    }

}

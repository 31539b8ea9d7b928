package com.zenvorio.gwei.activity.near.footstep

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.TagFootprintListActivity
import com.zenvorio.gwei.activity.find.ReportActivity
import com.zenvorio.gwei.activity.mall.OrderConfirmActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.dialog.CommentDialog
import com.zenvorio.gwei.dialog.RewardDialog
import com.zenvorio.gwei.dialog.ShareMenuDialog
import com.zenvorio.gwei.entity.FootprintGridItem
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.media.IMediaPlayer
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.view.BadgeView
import com.zenvorio.gwei.view.CustomScrollViewPager
import com.zenvorio.gwei.view.upmap.Location
import com.zenvorio.gwei.view.upmap.NativeDialog
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.SPUtils
import com.luck.picture.lib.photoview.OnScaleChangedListener
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

class FootStepDetailSecondActivity : BaseActivity(), OnScaleChangedListener {

    private var noMoreData = false
    private var byJiWeiFlagId = 0
    private var recommendGridAdapter: BaseQuickAdapter<FootprintGridItem, BaseViewHolder>? = null
    private var footprintGridListByFootprint: ArrayList<FootprintGridItem>? = null

    private var footprintGridListByJiWei: ArrayList<FootprintGridItem>? = null

    private var mDownloadFootstep: Square? = null
    private var commentBadgeView: BadgeView? = null

    var mFootstepDetail: Square? = null
    var mediaPlayer: IMediaPlayer? = null
    private var downloadBundle: Bundle? = null

    /**
     * Request code for the unlock purchase flow; results arriving under this code come from
     * OrderConfirmActivity started by the navigation or address buttons.
     */
    private var REQUEST_CODE_UNLOCK = 1000
    /**
     * Request code used when FootStepAddActivity is opened from the snatch button.
     */
    private var REQUEST_CODE_EDIT = 1001

    private var ftGridListByGroup: ArrayList<FootprintGridItem>? = null
    /**
     * -1 means this detail is not shown as part of a group; the more button branches on this value
     * to choose between doMenu and the group share dialog.
     */
    private var groupId = -1

    private var discreteScrollViewAdapter: BaseQuickAdapter<Square, BaseViewHolder>? = null

    //九宫格里的踪迹标签
    var curNinthDataType = 1

    override fun initListener() {
        // 进入机位
        findViewById<TextView>(R.id.stv_ji_wei_desc)
            .setOnClickListener { toJiWei() }
        findViewById<View>(R.id.view_ji_wei_placeholder)
            .setOnClickListener {
                toJiWei()
            }

        //机位抢拍
        findViewById<LinearLayout>(R.id.layout_snatch).setOnClickListener {
            val square = mFootstepDetail ?: return@setOnClickListener
            val jiWei = square.jiwei_info ?: return@setOnClickListener
            // When CUtils.checkLogin returns true the click stops here, so FootStepAddActivity is
            // only opened when that check returns false.
            if (CUtils.checkLogin(this, true, true)) return@setOnClickListener

            val intent = Intent(this, FootStepAddActivity::class.java)
            // The snatch flag and the position of the spot tell FootStepAddActivity to prefill the
            // new footprint with this spot's address and coordinates.
            intent.putExtra("FROM_JI_WEI_SNATCH", true)
            intent.putExtra("ARGS_SNATCH_ADDRESS", jiWei.address)
            intent.putExtra("ARGS_SNATCH_LAT", jiWei.latitude)
            intent.putExtra("ARGS_SNATCH_LNG", jiWei.longitude)
            startActivityForResult(intent, REQUEST_CODE_EDIT)
        }

        //足迹PK列表
        findViewById<SuperTextView>(R.id.tv_pk_detail).setOnClickListener {
            val square = mFootstepDetail ?: return@setOnClickListener
            val jiWeiInfo = square.jiwei_info ?: return@setOnClickListener
            // Same login gate as the snatch button; the PK list is only opened once checkLogin
            // returns false.
            if (CUtils.checkLogin(this, true, true)) return@setOnClickListener
            val intent = Intent(this, TagFootprintListActivity::class.java)
            intent.putExtra("ARGS_MODE", "MODE_G_WEI")
            intent.putExtra("MODE_G_WEI", jiWeiInfo.jiwei_log_id)
            intent.putExtra("ARGS_STR_MY_HOT", jiWeiInfo.my_hot_image)
            intent.putExtra("ARGS_STR_MY_HOT_ID", jiWeiInfo.my_hot_footprint_id)
            intent.putExtra("ARGS_STR_ADDRESS", jiWeiInfo.address)
            intent.putExtra("ARGS_TITLE", "足迹PK列表")
            startActivity(intent)
        }

        //点赞
        findViewById<SuperTextView>(R.id.stv_like).setOnClickListener {
            val square = mFootstepDetail ?: return@setOnClickListener
            // The like state and count flip locally before the upload, so the button updates at
            // once. Tapping twice returns to the starting values, for example 5 liked becomes 4
            // unliked and then 5 liked again.
            if (square.is_like == 0) {
                square.is_like = 1
                square.like_count += 1
            } else {
                square.is_like = 0
                square.like_count -= 1
            }
            findViewById<SuperTextView>(R.id.stv_like).apply {
                text = square.like_count.toString()
                setDrawableLeftRes(
                    if (square.is_like == 1) R.mipmap.ic_up_icon_liked else R.mipmap.ic_up_icon,
                    dp(23),
                    dp(23)
                )
            }
            AnalyticsUtils.getInstance().logEvent2Map("赞")
            // The upload follows the local change, so the server is told about the state the user
            // now sees.
            IDataTransferJava.get().upLoadLike(square.footprint_id.toInt())
        }
        findViewById<AppCompatImageView>(R.id.more).setOnClickListener {

            // Outside a group the normal menu is shown. Inside a group the share dialog is built
            // from the page currently visible in the pager.
            if (groupId == -1) {
                doMenu()
            } else {
                val nowSquare = getDiscreteScrollViewAdapter()?.data?.let {
                    // With no pages loaded there is nothing to share, so the click is ignored.
                    if (it.isEmpty()) return@setOnClickListener
                    // The pager's current item is used as the index into the adapter data, so
                    // pager pages and adapter entries must stay in the same order.
                    val index = findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).currentItem
                    it[index]
                }
                nowSquare ?: return@setOnClickListener
                val worksRecommend = WorksRecommend()
                // Record type 5 together with the group id as both record_id and id makes the
                // share refer to the group. The work fields describe the visible footprint, which
                // is used as both footprint_id and hot_footprint_id.
                worksRecommend.record_type = 5
                worksRecommend.record_id = groupId
                worksRecommend.id = groupId
                worksRecommend.is_recommend = nowSquare.is_recommend
                worksRecommend.user_id = nowSquare.member_id
                worksRecommend.latitude = nowSquare.latitude
                worksRecommend.longitude = nowSquare.longitude
                val works = WorksRecommend.WorksBean()
                works.footprint_id = nowSquare.footprint_id.toInt()
                works.title = nowSquare.title
                works.content = nowSquare.content
                works.images = nowSquare.images
                works.address = nowSquare.address
                works.hot_footprint_id = nowSquare.footprint_id.toInt()
                worksRecommend.works = works
                worksRecommend.member = nowSquare.member
                worksRecommend.nameless = nowSquare.nameless
                ShareMenuDialog(this, worksRecommend, true).show()
            }
        }
        findViewById<SuperTextView>(R.id.comment).setOnClickListener {
            CommentDialog(this, square = mFootstepDetail, badgeView = commentBadgeView).show()
        }
        findViewById<TextView>(R.id.comment_more).setOnClickListener {
            CommentDialog(this, square = mFootstepDetail, badgeView = commentBadgeView).show()
        }
        findViewById<SuperTextView>(R.id.report).setOnClickListener {
            mFootstepDetail?.let { it1 ->
                val intent = Intent(applicationContext, ReportActivity::class.java)
                intent.putExtra("ARGS_INT_FOOTPRINT_ID", it1.footprint_id.toInt())
                startActivity(intent)
            }
        }
        findViewById<SuperTextView>(R.id.stv_reward).setOnClickListener {
            mFootstepDetail?.let {
                RewardDialog(
                    it.member,
                    it.footprint_id.toInt(),
                    this@FootStepDetailSecondActivity
                ).show()
            }
        }
        findViewById<SuperTextView>(R.id.download).setOnClickListener {
            mFootstepDetail?.let {
                // The download button does nothing when video_url is empty, even though a
                // footprint with a nonzero month downloads its images instead.
                if (!TextUtils.isEmpty(it.video_url)) {
                    // Playback is paused before the permission prompt, so the video does not keep
                    // playing underneath it.
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer?.pause()
                    }
                    // The footprint being downloaded is kept in a field separate from
                    // mFootstepDetail.
                    mDownloadFootstep = it
                    RxPermissions(this)
                        .requestEachCombined(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .subscribe { permission ->
                            when {
                                // The storage permissions are requested together, so this branch
                                // runs only when both are granted.
                                permission.granted -> {
                                    AnalyticsUtils.getInstance().logEvent2Map("保存踪迹", AnalyticsUtils.VALUE_SAVE_FOOTPRINT_START)
                                    downloadBundle = Bundle().apply {
                                        // A month of 0 downloads the video as type 1. Any other
                                        // month downloads images as type 2.
                                        putString("url", if (it.month == 0) it.video_url else it.images)
                                        putInt("type", if (it.month == 0) 1 else 2)
                                    }
                                    startService<DownloadService> {
                                        // The bundle was assigned just above, so it is non-null at
                                        // this point.
                                        putExtras(downloadBundle!!)
                                    }
                                    toast("正在下载，请耐心等待...")
                                }
                                // This branch means the user refused but could still be asked
                                // again. The else branch covers a permanent refusal.
                                permission.shouldShowRequestPermissionRationale -> {
                                    toast("请允许存储权限")
                                }
                                else -> {
                                    toast("禁用存储权限，下载文件failed")
                                }
                            }
                        }
                }
            }
        }
        findViewById<TextView>(R.id.attention).setOnClickListener {
            mFootstepDetail?.let {
                // The callback reports the new follow state, which is then written back into the
                // footprint before the button is restyled.
                AttentionUtils.doAttention(this@FootStepDetailSecondActivity, it.member_id.toLong(), it.member_id, it.category_title) { isFollow, _ ->
                    it.is_follow = isFollow
                    findViewById<TextView>(R.id.attention).apply {
                        var relation = it.follow_stat
                        when (isFollow) {
                            true -> {
                                // A follow_stat of 3 turns the followed label into the follow-back
                                // text.
                                text = if (relation == 3) "已回关" else "已关注"
                                background = R.drawable.shape_fffff_24dp.getDrawableKT()
                                setTextColor(R.color.color_7F90A6.getColorKT())
                            }
                            false -> {
                                background = (R.drawable.shape_4d8eff_solid_24dp.getDrawableKT())
                                // A follow_stat of 2 shows the mutual label while the user is not
                                // following.
                                text = if (relation == 2) "互相关注" else "+关注"
                                setTextColor(R.color.colorWhite.getColorKT())
                            }
                        }
                    }
                }
            }
        }

        findViewById<TextView>(R.id.video).setOnClickListener {
            if (mediaPlayer?.isPlaying!!) {
                mediaPlayer?.pause()
            } else {
                mediaPlayer?.play()
            }
        }

        findViewById<TextView>(R.id.more_footstep).setOnClickListener {
            mFootstepDetail?.let { fs ->
                if (curNinthDataType == NINTH_DATA_TYPE_JI_WEI) {
                    // The PK list needs a real spot, so an id of 0 or less opens nothing.
                    if (fs.jiwei_log_id > 0) {
                        val intent = Intent(this, TagFootprintListActivity::class.java)
                        intent.putExtra(
                            "ARGS_MODE",
                            "MODE_G_WEI"
                        )
                        intent.putExtra(
                            "MODE_G_WEI",
                            fs.jiwei_log_id
                        )
                        intent.putExtra("ARGS_TITLE", "足迹PK列表")
                        startActivity(intent)
                    }
                } else {
                    // Anonymous footprints (nameless == 1) never link to the author's profile.
                    if (fs.nameless != 1) {
                        goToNext(PersonalOtherActivity::class.java, fs.member_id)
                    }
                }
            }

        }

        findViewById<SuperTextView>(R.id.stv_nav).setOnClickListener {
            mFootstepDetail?.let {
                if (CUtils.checkLogin(this, true, true)) return@setOnClickListener
                // A locked spot goes to the purchase flow instead of the map. Its result returns
                // under REQUEST_CODE_UNLOCK.
                if (it.is_lock == 1) {
                    startActivityForResult(
                        Intent(this, OrderConfirmActivity::class.java)
                            .putExtra("ARGS_INT_JI_WEI_ID", it.jiwei_log_id)
                            .putExtra("ARGS_MODE_IS_GOODS", false),
                        REQUEST_CODE_UNLOCK
                    )
                } else {
                    startActivity(Intent(this, CommonMapActivity::class.java).apply {
                        putExtra(
                            "ARGS_COMMON_MAP_CONFIG",
                            CommonMapFragment.CommonMapConfig(0).apply {
                                jiWeiId = it.jiwei_log_id
                                defLatitude = it.latitude.toDouble()
                                defLongitude = it.longitude.toDouble()
                            } as Serializable
                        )
                    })
                    AnalyticsUtils.getInstance().logEvent2Map("足迹详情")
                }
            }

        }

        findViewById<SuperTextView>(R.id.address).setOnClickListener {
            mFootstepDetail?.let {
                // Locked spots are redirected to purchase before any navigation dialog is shown.
                if (it.is_lock == 1) {
                    startActivityForResult(
                        Intent(this, OrderConfirmActivity::class.java)
                            .putExtra("ARGS_INT_JI_WEI_ID", it.jiwei_log_id)
                            .putExtra("ARGS_MODE_IS_GOODS", false),
                        REQUEST_CODE_UNLOCK
                    )
                    return@setOnClickListener
                }
                // When a viewer who is not the owner opens a spot that is for sale and has status
                // 2, a review notice is shown instead of navigation.
                if (it.is_owner != 1 && it.jiwei_for_sale == 1 && it.jiwei_status == 2) {
                    toast("正在审核")
                    return@setOnClickListener
                }
                NativeDialog(
                    this@FootStepDetailSecondActivity, Location(
                        SPUtils.getInstance().lat.toDouble(),
                        SPUtils.getInstance().lng.toDouble()
                    ), Location(
                        it.latitude.toDouble(),
                        it.longitude.toDouble(),
                        it.address
                    )
                ).show()
            }
        }
        findViewById<SuperTextView>(R.id.stv_collect).setOnClickListener {
            mFootstepDetail?.let {
                // Only the collect flag is toggled here. The label shows collect_count as stored.
                if (it.is_collect == 0) {
                    it.is_collect = 1
                    AnalyticsUtils.getInstance().logEvent2Map("收藏")
                } else {
                    it.is_collect = 0
                }
                (findViewById<SuperTextView>(R.id.stv_collect)).apply {
                    text = it.collect_count.toString()
                    setDrawableLeftRes(
                        if (it.is_collect == 1) R.mipmap.ic_star_icon_selected else R.mipmap.ic_star_icon,
                        dp(23),
                        dp(23)
                    )
                }
                // The id is captured before the upload, and the upload receives a new Square that
                // carries only the footprint_id.
                Observable.just(it.footprint_id.toInt())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { it1 ->
                        it1.let { id ->
                            IDataTransferJava.get().uploadCollect(
                                Square().apply { footprint_id = id.toString() })
                        }
                    }
            }
        }
        findViewById<SuperTextView>(R.id.stv_jiwei_footprints).setOnClickListener {
            // The three tabs share a single underline. Each tab handler clears the other two
            // backgrounds before setting its own.
            findViewById<SuperTextView>(R.id.tv_more_footstep_tips).setBackgroundResource(0)
            findViewById<SuperTextView>(R.id.stv_multi_tips).setBackgroundResource(0)
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints)
                .setBackgroundResource(R.drawable.footprint_details_select_bottom_line)
            curNinthDataType = NINTH_DATA_TYPE_JI_WEI

            // The spot grid is fetched on first use, and fetched again when the current spot
            // differs from byJiWeiFlagId, which marks the spot the cached list belongs to.
            // Otherwise the cached list is shown again.
            if (footprintGridListByJiWei.isNullOrEmpty()) {
                ///根据机位获取九宫格列表
                mFootstepDetail?.let {
                    getListByJiWei(
                        it.jiwei_log_id
                    )
                }
            } else {
                mFootstepDetail?.let {
                    if (it.jiwei_log_id != byJiWeiFlagId) {
                        getListByJiWei(
                            it.jiwei_log_id
                        )
                    } else {
                        recommendGridAdapter?.setNewData(footprintGridListByJiWei)
                    }
                }
            }


        }
        findViewById<SuperTextView>(R.id.tv_more_footstep_tips).setOnClickListener {
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints).setBackgroundResource(0)
            findViewById<SuperTextView>(R.id.stv_multi_tips).setBackgroundResource(0)
            findViewById<SuperTextView>(R.id.tv_more_footstep_tips)
                .setBackgroundResource(R.drawable.footprint_details_select_bottom_line)
            recommendGridAdapter?.setNewData(footprintGridListByFootprint)
            curNinthDataType = NINTH_DATA_TYPE_FOOTPRINT
            // The show-more link is made INVISIBLE rather than GONE, so the layout keeps its space
            // whether or not more items exist.
            if (footprintGridHasMore) {
                findViewById<TextView>(R.id.more_footstep).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.more_footstep).visibility = View.INVISIBLE
            }

        }
        findViewById<SuperTextView>(R.id.stv_multi_tips).setOnClickListener {
            // The group tab reuses the footprint data type. Because of this, the more link, if
            // tapped, would open the author profile.
            curNinthDataType = NINTH_DATA_TYPE_FOOTPRINT
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints).setBackgroundResource(0)
            findViewById<SuperTextView>(R.id.tv_more_footstep_tips).setBackgroundResource(0)
            findViewById<SuperTextView>(R.id.stv_multi_tips)
                .setBackgroundResource(R.drawable.footprint_details_select_bottom_line)
            recommendGridAdapter?.setNewData(ftGridListByGroup)
            findViewById<TextView>(R.id.more_footstep).visibility = View.INVISIBLE
            // The group list is treated as complete, so no further pages are requested for it.
            noMoreData = true

        }
        findViewById<SuperTextView>(R.id.stv_my_score).setOnClickListener {
            context.startActivity<ScoreHistoryActivity> {
                putExtra(ScoreHistoryActivity.ARGS_JI_WEI_ID, mFootstepDetail!!.jiwei_log_id)
                putExtra(ScoreHistoryActivity.ARGS_FOOTPRINT_ID, mFootstepDetail!!.footprint_id)
            }
        }
    }

}

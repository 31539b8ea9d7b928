package com.zenvorio.gwei.activity.near.footstep

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.media.IMediaPlayer
import com.zenvorio.gwei.view.BadgeView
import com.zenvorio.gwei.view.CustomScrollViewPager
import com.zenvorio.gwei.view.LockableNestedScrollView
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.view.RoundImageView
import com.luck.picture.lib.photoview.OnScaleChangedListener
import com.yarolegovich.discretescrollview.DiscreteScrollView
import kotlin.math.max

/**
 * Detail pager for footprints: one page per Square, with more pages loaded for the same member as
 * the user swipes to the end.
 */
class FootStepDetailSecondActivity : BaseActivity(), OnScaleChangedListener {


    private var footprintId: String? = null

    private val pagerDataList = ArrayList<Square>()

    private var pageNo = 0

    private var noMoreData = false

    private var discreteScrollViewAdapter: BaseQuickAdapter<Square, BaseViewHolder>? = null

    private var commentBadgeView: BadgeView? = null

    var likeBadgeView: BadgeView? = null

    var mFootstepDetail: Square? = null

    private var groupId = 0


    //标记当前 item播放状态的  item 位置
    var playItemPosition: Int = 0

    //播放器
    var mediaPlayer: IMediaPlayer? = null

    var totalLength: Int? = null

    override fun initView(savedInstanceState: Bundle?) {

        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, false)
        BarUtils.setStatusBarVisibility(this, false)

        footprintId = getBundleExtrasString("param")


        // A missing id or "0" counts as an invalid footprint: the result code is set to -123 and
        // the activity closes before EventBus registration or any view setup.
        if (TextUtils.isEmpty(footprintId) || footprintId == "0") {
            toast("该足迹无效")
            setResult(-123)
            finish()
            return
        }

        // Registration happens only after the id check passes, so the early-exit path never
        // registers with the bus.
        EventBusUtil.register(this)

        initializePlaybackController()

        findViewById<AppCompatImageView>(R.id.mFinish).setOnClickListener { finish() }
        findViewById<RoundImageView>(R.id.userPhoto).setOnClickListener {
            if (mFootstepDetail != null && mFootstepDetail?.nameless != 1) goToNext(PersonalOtherActivity::class.java, mFootstepDetail?.member_id) }

        findViewById<SuperTextView>(R.id.stv_share).setOnClickListener {
            doMenu(true)
        }

        initRecyclerView()

        initNestedScrollView()

        likeBadgeView = BadgeView(this).apply {
            setTextColor(ResourceUtil.color(R.color.white))
            setBackground(50, ResourceUtil.color(R.color.color_app_style))
            setTextSize(8F)
            setBadgeMargin(0, 0, 0, 0)
            setTargetView(this@FootStepDetailSecondActivity.findViewById<SuperTextView>(R.id.stv_like))
        }

        commentBadgeView = BadgeView(this).apply {
            setTextColor(ResourceUtil.color(R.color.white))
            setBackground(50, ResourceUtil.color(R.color.color_app_style))
            setTextSize(8F)
            setBadgeMargin(0, 0, 0, 0)
            setTargetView(this@FootStepDetailSecondActivity.findViewById<SuperTextView>(R.id.comment))
        }


        //足迹详情适配器
        discreteScrollViewAdapter = FootprintPageAdapter(pagerDataList, this)

        findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).apply {
            setNestedScrollView(this@FootStepDetailSecondActivity.findViewById<LockableNestedScrollView>(R.id.nestedScrollView))

            setSlideOnFlingThreshold(1000)
            setItemTransitionTimeMillis(100)
            setOffscreenItems(1)
            addOnItemChangedListener(DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> { viewHolder, adapterPosition ->
                // 如果有多张图片，显示多张
                if (getGroupId() != -1) {
                    this@FootStepDetailSecondActivity.findViewById<TextView>(R.id.tv_item_multi_tag).visibility = View.VISIBLE
                    this@FootStepDetailSecondActivity.findViewById<TextView>(R.id.tv_item_multi_tag).text = "${adapterPosition + 1}" + "/" + "${getDiscreteScrollViewAdapter()?.itemCount}"
                }

                // The page-change work runs only when the position really differs from the last
                // recorded one, so a repeated callback for the same page does nothing.
                if (getLastPagePosition() != adapterPosition) {
                    /** 如果有播放的视频, 切换页面, 暂停视频播放 */
                    if (mediaPlayer != null && mediaPlayer?.isPlaying == true && playItemPosition != adapterPosition) {
                        mediaPlayer?.pause()
                        mediaPlayer?.reset()

                        // Restores the duration label after stopping playback, converting
                        // milliseconds to whole seconds rounded half up, so 12600 ms shows as 13″.
                        this@FootStepDetailSecondActivity.findViewById<TextView>(R.id.video).text = "${(totalLength!! / 1000.0f + 0.5f).toInt()}″"
                    }

                    getDiscreteScrollViewAdapter()?.getItem(adapterPosition)?.let {
                        mFootstepDetail = it
                        initViewByData()

                        // Reaching the last loaded page requests the next page for the same
                        // member, unless an earlier load has already reported no more data.
                        if (adapterPosition == getDiscreteScrollViewAdapter()?.itemCount?.minus(1) && !noMoreData) {
                            pageNo++
                            loadData(mFootstepDetail?.member_id!!)
                        }
                        resetMarginDesc()
                    }

                    /** 固定宽度, 按图片比例计算高度, 且不小于屏幕高度减 50dp */
                    setLastPagePosition(adapterPosition)
                    getDiscreteScrollViewAdapter()?.getItem(adapterPosition)?.apply {
                        // Resizing only happens when both dimensions are present; otherwise the
                        // pager keeps its previous layout params.
                        if (!TextUtils.isEmpty(this.images_height) && !TextUtils.isEmpty(this.images_width)) {
                            val imgW = this.images_width.toInt()
                            val imgH = this.images_height.toInt()
                            this@FootStepDetailSecondActivity.findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).apply {
                                val lp = layoutParams
                                // Fits the image's aspect ratio to the app screen width, rounding
                                // half up. For a 1080 px wide screen and a 1000x1500 image: 1080 /
                                // 1000 * 1500 + 0.5 = 1620.5, so the height is 1620 px.
                                val page2Height = ((ScreenUtils.getAppScreenWidth().toFloat() / imgW) * imgH + 0.5F).toInt()
                                // The pager is never shorter than the screen height minus 50dp, so
                                // wide or short images still fill the page.
                                val height = max(page2Height, ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(50f))
                                lp.width = ScreenUtils.getScreenWidth()
                                lp.height = height
                                layoutParams = lp
                            }
                        }
                    }
                }
            })
        }.adapter = discreteScrollViewAdapter


        /**
         * 如果外部传入了带图片的足迹数据, 直接显示
         */
        val footStepDetail = intent.getSerializableExtra("ARGS_SQUARE_DATA")
        // A footprint passed in with images is shown at once as the first page, without waiting
        // for a load.
        if (footStepDetail is Square && !TextUtils.isEmpty(footStepDetail.images)) {
            mFootstepDetail = footStepDetail
            isIntentDataImg = true
            // The adapter wraps pagerDataList, so adding here and notifying is enough to show the
            // item.
            pagerDataList.add(mFootstepDetail!!)
            discreteScrollViewAdapter?.notifyDataSetChanged()
            isIntentData = true
            initViewByData()
        }

        findViewById<AppCompatImageView>(R.id.landscape_finish).setOnClickListener { finish() }

        findViewById<AppCompatImageView>(R.id.iv_direction_operate).setOnClickListener {
            // Selected means portrait is currently locked, so a tap releases it to sensor
            // rotation; otherwise a tap locks portrait. The flag is flipped after the branch.
            when (findViewById<AppCompatImageView>(R.id.iv_direction_operate).isSelected) {
                true -> {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

                    findViewById<AppCompatImageView>(R.id.iv_direction_operate).setImageResource(R.drawable.icon_direction_unlock)

                    toast("已解除锁定竖屏")
                }
                false -> {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                    findViewById<AppCompatImageView>(R.id.iv_direction_operate).setImageResource(R.drawable.icon_direction_lock)

                    toast("已锁定竖屏显示")
                }
            }

            findViewById<AppCompatImageView>(R.id.iv_direction_operate).isSelected = !(findViewById<AppCompatImageView>(R.id.iv_direction_operate).isSelected)

        }


        // Read last; -1 when absent. The page-change listener reads it only when pages change
        // later.
        groupId = intent.getIntExtra("ARGS_INT_GROUP_ID", -1)
    }

    private var isIntentData = false

    private var isIntentDataImg = false
}

package com.zenvorio.gwei.activity.near.footstep

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.os.Environment
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.RetrofitDownloadHelper
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.FootprintGridItem
import com.zenvorio.gwei.entity.GWeiFootprint
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.media.IMediaPlayer
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.v2.bean.GroupSimpleBean
import com.zenvorio.gwei.view.BadgeView
import com.zenvorio.gwei.view.CustomScrollViewPager
import com.zenvorio.gwei.view.LockableNestedScrollView
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.rclayout.RCImageView
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.view.RoundImageView
import com.luck.picture.lib.photoview.OnScaleChangedListener

import java.io.File
import java.util.ArrayList

class FootStepDetailSecondActivity : BaseActivity(), OnScaleChangedListener{

    private val TAG: String = javaClass.simpleName
    private lateinit var mData: ArrayList<Square>

    var mFootstepDetail: Square? = null
    var likeBadgeView: BadgeView? = null
    var mediaPlayer: IMediaPlayer? = null
    var playItemPosition = 0
    var mVoiceLength: Int? = null
    private var voiceUrl: String? = null

    private var mLabelAdapter: CommonAdapter<String>? = null
    private lateinit var mLabelData: ArrayList<String>
    private var commentBadgeView : BadgeView? = null
    private var byFootprintFlagId = 0
    private var discreteScrollViewAdapter: BaseQuickAdapter<Square, BaseViewHolder>? = null
    private var descLayoutParams: LinearLayout.LayoutParams? = null

    private var footprintGridListByFootprint: ArrayList<FootprintGridItem>? = null
    private var ftGridListByGroup: ArrayList<FootprintGridItem>? = null

    private var mVoiceFile: File? = null
    private var recommendGridAdapter: BaseQuickAdapter<FootprintGridItem, BaseViewHolder>? = null
    private var footprintGridHasMore = false
    private var namelessMode = false
    private var isFirst: Boolean? = null
    private var noMoreData = false
    private var isNinthFirst = false
    private var isIntentData = false
    private var groupId = -1


    private fun initViewByData() {
        // Stops the update when the activity is closing, because views may no longer be usable.
        if (isFinishing) return
        LogUtils.i(TAG, "initViewByData")
        findViewById<SuperTextView>(R.id.download).visibility = View.GONE

        if(mFootstepDetail != null && mFootstepDetail!!.nameless == 1){
            Glide.with(findViewById<RoundImageView>(R.id.userPhoto)).load(R.drawable.icon_nameless).into(findViewById<RoundImageView>(R.id.userPhoto))
            findViewById<TextView>(R.id.attention).visibility = View.GONE
            findViewById<TextView>(R.id.userName).text = "\u533f\u540d\u673a\u4e3b"
        }else{
            // portrait must be non-null for a named author, or the !! throws.
            GlideUtils.simpleLoadImageAvatar( findViewById<RoundImageView>(R.id.userPhoto), mFootstepDetail?.portrait!!)

            findViewById<TextView>(R.id.attention).visibility = View.VISIBLE
            if (mFootstepDetail?.isfollow == 1) {
                findViewById<TextView>(R.id.attention).text = "\u2713 \u5df2\u5173\u6ce8"
                findViewById<TextView>(R.id.attention).setBackgroundResource(R.drawable.btn_white_border_white)
                findViewById<TextView>(R.id.attention).setTextColor(ResourceUtil.color(R.color.white))
            } else {
                findViewById<TextView>(R.id.attention).setBackgroundResource(R.drawable.login_commit_border)
                findViewById<TextView>(R.id.attention).text = "+ \u5173\u6ce8"
            }
            findViewById<TextView>(R.id.userName).text = mFootstepDetail?.username
        }



        // A locked footprint shows the unlock label instead of the address. An item for sale under
        // review is masked the same way for users who do not own it.
        if (mFootstepDetail != null && mFootstepDetail!!.is_lock == 1) {
            findViewById<SuperTextView>(R.id.address).text = "\u4ed8\u8d39\u89e3\u9501"
        } else if (mFootstepDetail?.is_owner != 1
            && mFootstepDetail?.jiwei_for_sale == 1 && mFootstepDetail?.jiwei_status==2){
            findViewById<SuperTextView>(R.id.address).text = "\u6b63\u5728\u5ba1\u6838"
        } else {
            // Addresses longer than 20 characters are cut to 20 and end with "...". The address
            // must be non-null here, or the !! throws.
            var address: String?
            if (mFootstepDetail?.address!!.length > 20) address =
                mFootstepDetail?.address!!.substring(0, 20) + "..." else address =
                mFootstepDetail?.address
            findViewById<SuperTextView>(R.id.address).text = address

        }
        // The jiwei block is hidden when jiwei info is missing. When it exists, it is filled in
        // below.
        mFootstepDetail?.jiwei_info?:run{
            findViewById<ConstraintLayout>(R.id.layout_ji_wei_info).visibility = View.GONE
        }
        mFootstepDetail?.jiwei_info?.run {
            findViewById<ConstraintLayout>(R.id.layout_ji_wei_info).visibility = View.VISIBLE
            GlideUtils.simpleLoadImage(findViewById<RCImageView>(R.id.iv_ji_wei_img),jiwei_images)
            if (nameless==1){
                findViewById<TextView>(R.id.stv_ji_wei_owner_name).text = "\u533f\u540d"
                findViewById<TextView>(R.id.stv_ji_wei_no).text = "**-**\u53f7\u673a\u4f4d"
            } else{
                findViewById<TextView>(R.id.stv_ji_wei_owner_name).text = member.name
                findViewById<TextView>(R.id.stv_ji_wei_no).text = jiwei_log_no
            }
            val desStr = if (TextUtils.isEmpty(jiwei_des)) {
                "\u548cG\u59b9\u4e00\u8d77\u7f16\u8f91\u300a\u673a\u4f4d\u767e\u79d1\u300b\u5427\uff01\u4e0d\u5b9a\u671f\u6709\u798f\u5229\u54e6\uff01"
            } else {
                // Descriptions longer than 23 characters are cut to their first 20 characters plus
                // "... ". A 30-character text shows 20 characters. A 23-character text shows in
                // full.
                if (jiwei_des.length > 23) jiwei_des.substring(0,20) + "... " else jiwei_des

            }
            val edit = BitmapFactory.decodeResource(resources, R.drawable.ic_edit_pen)
            // The pen icon is scaled separately in width and height to a 15dp square. For example,
            // a 60x40 bitmap at 45px gives scales of 0.75 and 1.125.
            val scace = ConvertUtils.dp2px(15f)
            val scaleW = scace/edit.width.toFloat()
            val scaleH = scace/edit.height.toFloat()
            val matrix = Matrix()
            matrix.setScale(scaleW, scaleH)
            val editBmp = Bitmap.createBitmap(edit, 0, 0, edit.width, edit.height, matrix, true)
            // The owner of the jiwei gets a clickable edit link. Everyone else gets a clickable
            // check-in link in green with an underline.
            if(member.member_id==UserDataHelper.getInstance().memberId){
                with(findViewById<TextView>(R.id.stv_ji_wei_desc)) {
                    text = SpanUtils.with(this)
                        .append(desStr).append(" ")
                        .append("\u7f16\u8f91").setClickSpan(JiweiEditClickSpan(this@run,this@FootStepDetailSecondActivity))
                        .append(" ")
                        .appendImage(editBmp)
                        .create()
                }
            }else{
                with(findViewById<TextView>(R.id.stv_ji_wei_desc)){
                    text = SpanUtils.with(this)
                        .append(desStr).append(" ")
                        .append("\u6253\u5361").setClickSpan(object : ClickableSpan(){

                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = Color.parseColor("#4BD49C")
                                ds.isUnderlineText = true
                            }
                            override fun onClick(widget: View) {
                                toDK()
                            }
                        })
                        .append(" ")
                        .appendImage(editBmp)
                        .create()
                }
            }
            // Up to four avatars fill from iv_user_4 backwards, one per list entry. iv_user_1 uses
            // INVISIBLE instead of GONE, so it keeps its space in the layout.
            if (jiwei_user_list.isNullOrEmpty()){
                findViewById<ImageView>(R.id.iv_fight).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_user_1).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_user_2).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_user_3).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_user_4).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pk_user_count).visibility = View.GONE
                findViewById<SuperTextView>(R.id.tv_pk_detail).visibility =View.GONE
            }else{
                findViewById<ImageView>(R.id.iv_fight).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_user_1).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_user_2).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_user_3).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_user_4).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pk_user_count).visibility = View.VISIBLE
                findViewById<SuperTextView>(R.id.tv_pk_detail).visibility =View.VISIBLE
                GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_user_4),getAvatarUrl(jiwei_user_list[0].portrait))
                if (jiwei_user_list.size>1){
                    findViewById<ImageView>(R.id.iv_user_3).visibility = View.VISIBLE
                    GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_user_3),getAvatarUrl(jiwei_user_list[1].portrait))
                }
                if (jiwei_user_list.size>2){
                    findViewById<ImageView>(R.id.iv_user_2).visibility = View.VISIBLE
                    GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_user_2),getAvatarUrl(jiwei_user_list[2].portrait))
                }
                if (jiwei_user_list.size>3){
                    findViewById<ImageView>(R.id.iv_user_1).visibility = View.VISIBLE
                    GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_user_1),getAvatarUrl(jiwei_user_list[3].portrait))
                }
                // Counts above 99 are shown as "99+".
                var userCountStr = if (jiwei_user_count>99) "99+" else jiwei_user_count.toString()
                findViewById<TextView>(R.id.tv_pk_user_count).text = SpanUtils()
                    .append(userCountStr).setBold().setForegroundColor(Color.parseColor("#00C457"))
                    .append(" \u4eba\u5728\u6b64\u62a2\u673a\u4f4d")
                    .create()
            }
            //*********************机位信息 end*******************
        }
        // The nav and jiwei footprints buttons appear only when the audit passed, the log id is
        // positive, and jiwei info exists. jiwei_log_id must be non-null here, or the !! throws.
        if (!mFootstepDetail!!.isJiwei_audit_pass()||mFootstepDetail?.jiwei_log_id!!<=0 || mFootstepDetail?.jiwei_info == null){
            findViewById<SuperTextView>(R.id.stv_nav).visibility = View.GONE
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints).visibility = View.GONE
        }else{
            findViewById<SuperTextView>(R.id.stv_nav).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints).visibility = View.VISIBLE
        }

        if (mFootstepDetail?.has_collect == 1) {
            findViewById<SuperTextView>(R.id.stv_collect).setDrawable(R.drawable.icon_home_item_collect_pro)
            findViewById<SuperTextView>(R.id.stv_collect).text = "\u5df2\u6536\u85cf"
        } else {
            findViewById<SuperTextView>(R.id.stv_collect).setDrawable(R.drawable.icon_home_item_collect_dis_white)
            findViewById<SuperTextView>(R.id.stv_collect).text = "\u6536\u85cf"
        }


        // Owners and super-auth users get the "more" menu, with report and follow hidden. Other
        // users get report, and the "more" button stays hidden.
        if (mFootstepDetail?.is_owner == 1 || UserDataHelper.getInstance().cmlUser.isSuperAuth) {
            findViewById<SuperTextView>(R.id.report).visibility = View.GONE
            findViewById<TextView>(R.id.attention).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.more).setImageResource(R.mipmap.more_white)
            findViewById<AppCompatImageView>(R.id.more).visibility = View.VISIBLE
        } else {
            findViewById<SuperTextView>(R.id.report).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.more).setImageResource(R.mipmap.share_white)
            findViewById<AppCompatImageView>(R.id.more).visibility = View.GONE
        }

        if (mFootstepDetail?.title.isNullOrEmpty()){
            findViewById<AppCompatTextView>(R.id.name).visibility = View.INVISIBLE
        }else{
            findViewById<AppCompatTextView>(R.id.name).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.name).text = mFootstepDetail?.title
        }

        findViewById<AppCompatTextView>(R.id.content).text = mFootstepDetail?.content

        if (mFootstepDetail?.exif_show.isNullOrEmpty()){
            findViewById<AppCompatTextView>(R.id.photo_information).text = "\u65e0\u6570\u636e"
        }else{
            findViewById<AppCompatTextView>(R.id.photo_information).text = mFootstepDetail?.exif_show
        }

        // The badge shows a zero count only when mFootstepDetail is null, because the null case
        // falls into the else branch.
        if(mFootstepDetail != null && mFootstepDetail!!.like_count == 0){
            this.likeBadgeView?.visibility = View.GONE
        }else{
            this.likeBadgeView?.visibility = View.VISIBLE
            this.likeBadgeView?.text = mFootstepDetail?.like_count.toString()
        }
        if(mFootstepDetail?.islike == 1){
            findViewById<SuperTextView>(R.id.stv_like).setDrawable(R.mipmap.like_orange)
            findViewById<SuperTextView>(R.id.stv_like).setTextColor(ResourceUtil.color(R.color.font_color_orange))

        }else{
            findViewById<SuperTextView>(R.id.stv_like).setDrawable(R.mipmap.like_white)
            findViewById<SuperTextView>(R.id.stv_like).setTextColor(Color.WHITE)
        }

        // For a nonzero count, the badge text is updated but its visibility is not set, so it
        // keeps whatever state it had before.
        if(mFootstepDetail != null && mFootstepDetail!!.comment_count == 0){
            this.commentBadgeView?.visibility = View.GONE
        }else{
            this.commentBadgeView?.text = mFootstepDetail?.comment_count.toString()
        }

        if(mFootstepDetail?.iscomment == 1){
            findViewById<SuperTextView>(R.id.comment).setTextColor(ResourceUtil.color(R.color.font_color_orange))
        }else{
            findViewById<SuperTextView>(R.id.comment).setTextColor(ResourceUtil.color(R.color.white))
        }


        if (mFootstepDetail != null && mFootstepDetail!!.comment_count == 0){
            findViewById<TextView>(R.id.comment_more).text = "\u524d\u5f80\u8bc4\u8bba>"
        }
        else{
            findViewById<TextView>(R.id.comment_more).text = "\u67e5\u770b\u5168\u90e8${mFootstepDetail?.comment_count}\u6761\u8bc4\u8bba>"
        }

        // The labels are cleared every call, so a footprint without labels never shows the
        // previous footprint's labels.
        mLabelData.clear()
        if (mFootstepDetail?.label_content != null && mFootstepDetail?.label_content!!.isNotEmpty()) {
            mLabelData.addAll(mFootstepDetail?.label_content!!)
            mLabelAdapter?.notifyDataSetChanged()
        } else {
            findViewById<AppCompatTextView>(R.id.label).visibility = View.GONE
        }


        initScoreView()
        if (mFootstepDetail != null && mFootstepDetail!!.has_voice == 1) {
            if (mFootstepDetail?.voice_url.isNullOrEmpty()){

                findViewById<TextView>(R.id.video).visibility = View.GONE
            }else{
                try {
                    // A local voice file is used only when its path is non-empty and the file
                    // still exists. In every other case the voice is downloaded again.
                    mVoiceFile = if (mFootstepDetail?.localVoiceFilePath!=null && mFootstepDetail?.localVoiceFilePath!!.isNotEmpty()) File(mFootstepDetail?.localVoiceFilePath!!) else null
                    if (mVoiceFile!=null && mVoiceFile!!.exists()) {

                        mediaPlayer?.loadMedia(mVoiceFile!!)
                        // The displayed length comes from the player after loading. The pager
                        // position is saved so playback can be tied to the item shown now.
                        mVoiceLength = mediaPlayer?.duration()

                        findViewById<TextView>(R.id.video).text = "${mVoiceLength}\u2033"
                        playItemPosition = findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).currentItem
                        findViewById<TextView>(R.id.video).visibility = View.VISIBLE
                        resetMarginDesc()
                    } else {
                        this.voiceUrl = mFootstepDetail?.voice_url
                        val filePath = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_MUSIC)
                        // The file name is the last path segment of voice_url. For example,
                        // ".../a/b.mp3" gives "b.mp3". An existing file with that name in the
                        // app's music directory is deleted before the download starts.
                        val fileName = if (voiceUrl != null) voiceUrl!!.substring(voiceUrl!!.lastIndexOf("/") + 1) else null
                        mVoiceFile = File(filePath, fileName!!)
                        if (mVoiceFile!!.exists()) {
                            mVoiceFile?.delete()
                        }

                        RetrofitDownloadHelper.downloadVoice(voiceUrl, VoiceDownloadListener(this))
                    }
                }catch (e: Exception) {
                    e.printStackTrace()
                    findViewById<TextView>(R.id.video).visibility = View.GONE
                }

            }
        } else {
            findViewById<TextView>(R.id.video).visibility = View.GONE
        }



        // This block runs once per screen. isFirst must be set to a non-null value before this
        // method runs, or the !! throws. It is set to false here, so later calls skip the one-time
        // setup.
        if (isFirst!!) {
            // namelessMode is fixed from the first footprint shown. Later footprints paged in do
            // not change it, even when their own nameless flag differs.
            namelessMode = mFootstepDetail?.nameless == 1
            isFirst = false
            if(namelessMode){
                findViewById<SuperTextView>(R.id.tv_more_footstep_tips).text = "\u63a8\u8350\u8db3\u8ff9"
                findViewById<TextView>(R.id.more_footstep).visibility = View.INVISIBLE
            } else {
                findViewById<SuperTextView>(R.id.tv_more_footstep_tips).text = "\u540c\u4f5c\u8005\u8db3\u8ff9"
                findViewById<TextView>(R.id.more_footstep).visibility = View.VISIBLE
            }

            if(descLayoutParams==null){
                descLayoutParams = findViewById<LinearLayout>(R.id.footstep_desc).layoutParams as LinearLayout.LayoutParams
            }
            // The original top margin is captured before the animation starts, so animMargin moves
            // from the current value to the computed target.
            descLayoutParams?.topMargin?.run {
                val originTopMargin = descLayoutParams?.topMargin!!
                // The shift is the pager's layout height minus the scroll view's bottom edge plus
                // the content view's y offset. For example, 900 - 1200 + 150 = -150, so animMargin
                // receives 150 as its target margin.
                val diffY = findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height - findViewById<LockableNestedScrollView>(R.id.nestedScrollView).bottom +(findViewById<AppCompatTextView>(R.id.content).y)
                animMargin(originTopMargin, -diffY.toInt())
            }
            resetDiscreteScrollViewHeightByData()
            resetMarginDesc()

            // When a group id is set, the grid shows the group's footprints. Paging is marked as
            // finished, and the current footprint is added to the pager before the rest of the
            // group loads. Otherwise the same-author data loads for this member.
            if (groupId!=-1){
                findViewById<SuperTextView>(R.id.stv_multi_tips).visibility = View.VISIBLE
                findViewById<TextView>(R.id.more_footstep).visibility = View.GONE
                noMoreData = true
                findViewById<SuperTextView>(R.id.stv_multi_tips).setBackgroundResource(R.drawable.footprint_details_select_bottom_line)
                discreteScrollViewAdapter?.addData(mFootstepDetail!!)
                loadMultiByGroupId()
            }else{
                // member_id must be non-null here, or the !! throws.
                loadData(mFootstepDetail?.member_id!!)
            }

        }
        if (!namelessMode ){
            //首次加载同作者数据
            if(isNinthFirst&&!isIntentData){
                isNinthFirst = false
                if (mFootstepDetail?.list_same_author!=null && mFootstepDetail?.list_same_author!!.isNotEmpty()){
                    mData.clear()
                    var squares = mFootstepDetail?.list_same_author!!
                    // Only the first 9 same-author footprints go into the pager data. The "more"
                    // entry shows only when there are more than 9.
                    if (squares.size>9){
                        mData.addAll((squares as ArrayList<Square>).take(9))
                        findViewById<TextView>(R.id.more_footstep).visibility = View.VISIBLE
                    }else{
                        findViewById<TextView>(R.id.more_footstep).visibility = View.GONE
                        mData.addAll(squares)
                    }
                    footprintGridHasMore = false
                    footprintGridListByFootprint = footprintGridListByFootprint?:ArrayList()
                    // The grid list is built only while it is empty, so later calls do not append
                    // duplicates. Items with no member take this footprint's member, so every grid
                    // cell has author data.
                    if(footprintGridListByFootprint!!.size == 0){
                        for(item in mFootstepDetail?.list_same_author!!){
                            // The grid holds at most 9 items. Meeting a 10th item marks that more
                            // exist and stops the loop.
                            if(footprintGridListByFootprint!!.size >= 9){
                                footprintGridHasMore = true
                                break
                            }else{
                                if(item.member == null){
                                    item.member = mFootstepDetail?.member
                                }
                                footprintGridListByFootprint?.add(FootprintGridItem(item))
                                findViewById<TextView>(R.id.more_footstep).visibility  = if (footprintGridHasMore) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                            }
                        }
                        if (groupId==-1){
                            recommendGridAdapter?.setNewData(footprintGridListByFootprint)
                        }
                    }
                }
            }
        }

        if (namelessMode) {
            // In nameless mode, the grid reloads only when the author differs from the one the
            // grid was built for. The values 0 and -99 in byFootprintFlagId, and a member_id of 0,
            // are excluded from that check.
            if (byFootprintFlagId != mFootstepDetail?.member_id!!
                && byFootprintFlagId!=0 && byFootprintFlagId!=-99 && mFootstepDetail?.member_id!=0) {
                loadNinthDataByMemberId(mFootstepDetail?.member_id!!)
            } else if (groupId==-1){
                recommendGridAdapter?.setNewData(footprintGridListByFootprint )
                findViewById<TextView>(R.id.more_footstep).visibility = View.GONE
            }

        }else{
            // A serialized group list in the intent is turned into minimal footprints carrying
            // only an id and an image. Clicking the multi-tips view then shows them, using the
            // view's own click handler.
            val listExtra = intent.getSerializableExtra("ARGS_GROUP_SIMPLE_ARR")
            if (listExtra !=null && listExtra is ArrayList<*>){
                // The unchecked cast assumes every element is a GroupSimpleBean. Any other element
                // type fails inside map.
                val list = (listExtra as ArrayList<GroupSimpleBean>).map {
                    var footprint = GWeiFootprint().apply {
                        footprint_id = it.footprintId
                        images = it.imgUrl
                    }
                    FootprintGridItem(footprint)
                }
                findViewById<SuperTextView>(R.id.stv_multi_tips).visibility = View.VISIBLE
                ftGridListByGroup = ArrayList()
                ftGridListByGroup?.addAll(list)
                findViewById<SuperTextView>(R.id.stv_multi_tips).callOnClick()
            }else{
                if (groupId==-1){
                    recommendGridAdapter?.setNewData(footprintGridListByFootprint)
                }
            }
        }
        // Without a group, a visible jiwei footprints tab is selected through its click handler,
        // so the grid content stays consistent with the tabs shown.
        if (groupId==-1 &&findViewById<SuperTextView>(R.id.stv_jiwei_footprints).visibility == View.VISIBLE){
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints).callOnClick()
        }
    }



}

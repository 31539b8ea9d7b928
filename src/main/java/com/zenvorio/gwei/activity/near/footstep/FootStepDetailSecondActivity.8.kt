package com.zenvorio.gwei.activity.near.footstep

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.FootprintGridItem
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.view.CustomScrollViewPager
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.SPUtils
import com.luck.picture.lib.photoview.OnScaleChangedListener
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class FootStepDetailSecondActivity : BaseActivity(), OnScaleChangedListener {

    internal var mFootstepDetail: Square? = null

    private var discreteScrollViewAdapter: BaseQuickAdapter<Square, BaseViewHolder>? = null

    private var recommendGridAdapter: BaseQuickAdapter<FootprintGridItem, BaseViewHolder>? = null

    private var footprintGridListByFootprint: java.util.ArrayList<FootprintGridItem>? = null

    private var ftGridListByGroup: java.util.ArrayList<FootprintGridItem>? = null

    private var userFootprintList: Disposable? = null

    private var noMoreData = false

    private var byFootprintFlagId = -1

    private var groupId: Int = -1

    private fun loadMultiByGroupId() {
        showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().groupPicInfo(
                UserDataHelper.getInstance().loginToken,
                this.groupId,
                SPUtils.getInstance().lat,
                SPUtils.getInstance().lng
            ), this,
            { response ->
                if (response.isSuccess) {
                    val data = response.data
                    val list = data.footprint_list
                    // A result of one item is treated like an empty one: it can only be the
                    // footprint already shown, so noMoreData is set instead.
                    if (!list.isNullOrEmpty() && list.size != 1) {
                        // The list keeps every footprint except the one already shown, so the
                        // pager gets only the other images of the group; a group of one gives
                        // nothing to add.
                        var hashSet = ArrayList<Square>()
                        list.forEach {
                            // This throws when mFootstepDetail or its footprint_id is null, or
                            // when footprint_id is not a whole number.
                            if (it.footprint_id != mFootstepDetail?.footprint_id!!.toInt()) {
                                val squareTemp = Square().apply {
                                    nameless = it.nameless
                                    is_recommend = it.is_recommend
                                    footprint_id = it.footprint_id.toString()
                                    title = it.title
                                    content = it.content
                                    images = it.images
                                    images_o = it.images
                                    longitude = it.longitude
                                    latitude = it.latitude
                                    address = it.address
                                    for_sale = it.for_sale
                                    image_height = it.image_height.toString()
                                    image_width = it.image_width.toString()
                                    member = it.member
                                    member_id = it.member_id
                                    // nameless is set twice from the same source, and the second
                                    // assignment has no further effect.
                                    nameless = it.nameless
                                    exif = it.exif
                                    footprint_type = it.footprint_type
                                    country = it.country
                                    province = it.province
                                    city = it.city
                                        district = it.district
                                    town = it.town
                                    if (!TextUtils.isEmpty(it.label_content)) {
                                        label_content = it.label_content.split(',')
                                    }
                                    voice_url = it.voice_url
                                    voice_length = it.voice_length
                                    if (!TextUtils.isEmpty(voice_url)) {
                                        has_voice = 1
                                    }
                                    portrait = it.member.portrait
                                    username = it.member.name
                                        // This value is overwritten four lines below by
                                        // it.is_owner, so the server flag is what remains.
                                        is_owner = if (it.member.member_id == UserDataHelper.getInstance().memberId) {
                                            1
                                        } else {
                                            0
                                        }
                                        is_lock = it.is_lock
                                        is_owner = it.is_owner
                                    jiwei_for_sale = it.jiwei_for_sale
                                    jiwei_status = it.jiwei_status
                                    jiwei_info = it.jiwei_info
                                    jiwei_audit_pass = it.jiwei_audit_pass
                                    jiwei_log_id = it.jiwei_log_id
                                    has_collect = it.has_collect
                                    has_like = it.has_like
                                    exif_show = it.exif_show
                                    like_count = it.like_count
                                    islike = it.has_like
                                    comment_count = it.comment_count
                                        iscomment = it.has_comment
                                        isfollow = it.has_follow
                                }
                                hashSet.add(squareTemp)

                            }
                        }

                        discreteScrollViewAdapter?.addData(hashSet)

                        // The grid is rebuilt from the whole pager data, the current item
                        // included, not just from the newly added items.
                        ftGridListByGroup = arrayListOf()
                        discreteScrollViewAdapter?.data?.forEach {
                            ftGridListByGroup?.add(FootprintGridItem(it))
                        }
                        recommendGridAdapter?.setNewData(ftGridListByGroup)
                        findViewById<TextView>(R.id.more_footstep).visibility = View.GONE
                    } else {
                        noMoreData = true
                    }

                    // The counter always starts at 1 because the pager shows the first item right
                    // after loading.
                    if (groupId != -1) {
                        findViewById<TextView>(R.id.tv_item_multi_tag).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_item_multi_tag).text =
                            "1/${discreteScrollViewAdapter?.itemCount}"
                    }

                    // Loading is hidden only on success; both error paths leave it to
                    // doRequestError.
                    hideLoading()

                } else {
                    doRequestError(response.msg)
                }
            }, {
                doRequestError()
            }
        )
    }

    private fun getAvatarUrl(portrait: String?): String {
        // A relative path gets the media host in front; null gives an empty string.
        return if (portrait != null && !portrait.startsWith("http://") && !portrait.startsWith("https://")) {
            // 需要补全地址头
            "https://media-host.example$portrait"
        } else {
            // 直接显示
            portrait ?: ""
        }
    }

    // 初始化评分view
    internal fun initScoreView() {
        // An empty count or "0" means nobody has scored, so the tip is made invisible but still
        // takes up its space.
        if (TextUtils.isEmpty(mFootstepDetail?.score_record_count)
            || mFootstepDetail?.score_record_count == "0"
        ) findViewById<TextView>(R.id.tv_score_tips).visibility = View.INVISIBLE
        else {
            findViewById<TextView>(R.id.tv_score_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_score_tips).text =
                SpanUtils().append("${mFootstepDetail?.score}分").setFontSize(18, true)
                    .append(" / ${mFootstepDetail?.score_record_count}人")
                    .create()
        }

        // An empty or "0" my_score means this user has not scored yet, so the button asks for a
        // score.
        if (TextUtils.isEmpty(mFootstepDetail?.my_score) || mFootstepDetail?.my_score == "0") {
            //打分
            findViewById<SuperTextView>(R.id.stv_my_score).text = "打分"
            findViewById<SuperTextView>(R.id.stv_my_score).setTextColor(Color.WHITE)
            findViewById<SuperTextView>(R.id.stv_my_score).setSolid(Color.parseColor("#00C457"))
        } else {
            findViewById<SuperTextView>(R.id.stv_my_score).text = "我：${mFootstepDetail?.my_score}分"
            findViewById<SuperTextView>(R.id.stv_my_score).setTextColor(Color.parseColor("#424242"))
            findViewById<SuperTextView>(R.id.stv_my_score).setSolid(Color.WHITE)
        }
    }


    /**
     * Gives out the running user footprint request so other code can check it or cancel it.
     */
    fun getUserFootprintList(): Disposable? {
        return userFootprintList
    }

    fun setUserFootprintList(userFootprintList: Disposable?) {
        this.userFootprintList = userFootprintList
    }

    //获取用户九宫格
    private fun loadNinthDataByMemberId(memberId: Int) {
        // The member id is kept in byFootprintFlagId so later requests use the same member.
        byFootprintFlagId = memberId
        // The grid is cleared first so old items do not stay on screen while the request runs.
        recommendGridAdapter?.setNewData(null)

        // 结束当前请求
        if (userFootprintList != null && !userFootprintList!!.isDisposed) {
            userFootprintList?.dispose()
        }

        userFootprintList = RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().getUserFootprintList(
                UserDataHelper.getInstance().loginToken,
                byFootprintFlagId.toString(),
                1
            ), this,
            { response ->
                hideLoading()
                if (response.isSuccess) {
                    if (null == footprintGridListByFootprint) {
                        footprintGridListByFootprint = arrayListOf()
                    } else {
                        footprintGridListByFootprint?.clear()
                    }

                    // The grid takes at most nine items, so only the first nine of the reply are
                    // kept.
                    for (folder_item in response.data) {
                        footprintGridListByFootprint?.add(FootprintGridItem(folder_item))

                        if (footprintGridListByFootprint?.size!! >= 9) {
                            break
                        }
                    }

                    // The "more" link shows only when the server sent more than the nine shown;
                    // exactly nine gives no link.
                    if (response.data.size > 9) {
                        findViewById<TextView>(R.id.more_footstep).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.more_footstep).visibility = View.GONE
                    }

                    recommendGridAdapter?.setNewData(footprintGridListByFootprint)
                } else {
                    toast(response.message)
                }
            }, {
                doRequestError()
            }
        )
    }

    private fun resetDiscreteScrollViewHeightByData() {
        // Without both image sizes the pager simply fills the screen height.
        if (TextUtils.isEmpty(mFootstepDetail?.images_width)
            || TextUtils.isEmpty(mFootstepDetail?.images_height)
        ) {
            //用屏高
            findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).run {
                val params = layoutParams
                params.height = ScreenUtils.getScreenHeight()
                layoutParams = params
            }
        } else {
            findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).run {
                val params = layoutParams

                // 按屏宽等比缩放，四舍五入取整
                val realHeight = (mFootstepDetail?.images_height!!.toInt() * (ScreenUtils.getAppScreenWidth().toFloat() / mFootstepDetail?.images_width!!.toInt()) + 0.5f).toInt()

                // The pager is never shorter than the screen height minus 50dp; with a 2340 px
                // screen and 150 px for 50dp, 1620 becomes 2190.
                val expectHeight = Math.max(realHeight, ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(50F))

                // The width uses the full screen width, while the height above uses the app screen
                // width, and the two can differ.
                params.width = ScreenUtils.getScreenWidth()
                params.height = expectHeight
                layoutParams = params
            }


        }
    }


}

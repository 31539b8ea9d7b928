/*
 * Lists footprints in a two-column staggered grid, lets the user tick any number of them, and
 * returns the ticked ones to the caller as a list of ContributionFootprintBean via setResult.
 * getData chooses one of two endpoints from an intent flag. One endpoint takes a place id and
 * stored coordinates, and its items are converted with CUtils.change2WorksBean. The other returns
 * WorksBean pages directly. Selection state lives in each WorksBean's isSelected, which the
 * adapter's convert, the child-click listener from doInit and the toolbar confirm button all read
 * or write. doInit must read actId and attach the listener before it calls getData.
 */
package com.zenvorio.gwei.activity.community.contest

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ContributionFootprintBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer
import java.io.Serializable

class ChooseFootprintAct : BaseSimpleListActivity<WorksRecommend.WorksBean>() {

    /**
     * Read from the intent in doInit. The destination branch of getData parses it to an Int, and
     * the other branch sends the string unchanged.
     */
    var actId: String? = null
    /**
     * Both views are captured when getEmptyView builds the base empty view. Later empty-state
     * updates pass them to EmptyIconHelper, and they stay null until then.
     */
    var ivEmptyLinear: ImageView? = null
    var emptyTextView: TextView? = null

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        // Two columns, which is why getBaseAdapter sizes each card to half the screen width.
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun getEmptyView(): View {
        // apply returns the base empty view unchanged while capturing its icon and text children
        // for later message swaps.
        return super.getEmptyView().apply {
            ivEmptyLinear = findViewById(R.id.iv_empty_linear)
            emptyTextView = findViewById(R.id.emptyTextView)
            EmptyIconHelper.convertImage(ivEmptyLinear, true)
            emptyTextView?.text = "精彩即将呈现..."
        }
    }

    override fun getData() {
        // Returns early while isRequesting is set, so a call made during a page load sends
        // nothing. This method sets the flag but does not clear it here.
        if (isRequesting) {
            return
        }
        isRequesting = true

        if (intent.getBooleanExtra(ARGS_TYPE_DESTINATION, false)) {
            // A missing extra yields 0, which is sent as null so the request is not filtered by
            // place.
            val placeId = intent.getIntExtra(ARGS_INT_PLACE_ID, 0)

            // The coordinates come from stored preferences, not from a live location fix.
            val lng = SPUtils.getInstance().lng
            val lat = SPUtils.getInstance().lat

            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().selectFootprintList(
                    UserDataHelper.getInstance().loginToken,
                    actId?.toInt() ?: 0,
                    if (placeId == 0) null else placeId,
                    lat,
                    lng,
                    pageIndex
                ),
                this,
                Consumer {
                    // Each footprint bean is converted to a WorksBean. When data is null or empty
                    // the list stays empty, and that empty page still reaches doConfirmListResult.
                    val list: ArrayList<WorksRecommend.WorksBean> = ArrayList()
                    if (!it.data.isNullOrEmpty()) {
                        for (fBean in it.data) {
                            list.add(CUtils.change2WorksBean(fBean))
                        }
                    }
                    // The response is rebuilt with the same code, msg and status, so the base list
                    // handling gets the same type as in the other branch.
                    val confirmResponse = SimpleResponse<List<WorksRecommend.WorksBean>>(
                        it.code, it.msg, it.status
                    )
                    confirmResponse.data = list

                    doConfirmListResult(confirmResponse)

                    // On both success and error the empty-state text is replaced with this
                    // branch's no-eligible-footprints message.
                    EmptyIconHelper.convertImage(
                        ivEmptyLinear,
                        emptyTextView,
                        false,
                        0,
                        null,
                        "没有符合投稿要求的足迹"
                    )
                },
                Consumer {
                    doRequestError()
                    EmptyIconHelper.convertImage(
                        ivEmptyLinear,
                        emptyTextView,
                        false,
                        0,
                        null,
                        "没有符合投稿要求的足迹"
                    )
                }
            )

        } else {
            // This branch passes actId as the raw string, and its response already holds WorksBean
            // items, so no conversion is needed.
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().challengeAvailableFtList(
                    UserDataHelper.getInstance().loginToken,
                    actId,
                    pageIndex
                ),
                this,
                Consumer {
                    doConfirmListResult(it)
                    EmptyIconHelper.convertImage(
                        ivEmptyLinear,
                        emptyTextView,
                        false,
                        0,
                        null,
                        "没有符合投稿要求的足迹"
                    )
                },
                Consumer {
                    doRequestError()
                    EmptyIconHelper.convertImage(
                        ivEmptyLinear,
                        emptyTextView,
                        false,
                        0,
                        null,
                        "没有符合投稿要求的足迹"
                    )
                }
            )
        }
    }

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        tv_title.text = "可投稿足迹"
        // The right-hand menu text becomes the confirm button that gathers the ticked items.
        tv_right_menu.visibility = View.VISIBLE
        tv_right_menu.setTextColor(Color.parseColor("#00C457"))
        tv_right_menu.text = "确定"
        tv_right_menu.setOnClickListener {
            // Two separate checks are made: whether nothing has loaded at all, and later whether
            // nothing is ticked.
            if (baseAdapter.data.isNullOrEmpty()) {
                toast("未选择稿件")
                return@setOnClickListener
            }

            // Only id, latitude, longitude, city and district are copied from each ticked bean, in
            // adapter order.
            val pickedFootprints = ArrayList<ContributionFootprintBean>()
            for (worksBean in baseAdapter.data) {
                if (worksBean.isSelected) {
                    val pickedFt = ContributionFootprintBean(
                        worksBean.footprint_id,
                        worksBean.latitude,
                        worksBean.longitude
                    )
                    pickedFt.city=worksBean.city
                    pickedFt.district=worksBean.district
                    pickedFootprints.add(pickedFt)
                }
            }

            if (pickedFootprints.isEmpty()) {
                toast("请选择要投稿足迹")
                return@setOnClickListener
            }

            val data = Intent()
            // The cast selects the Serializable overload of putExtra. The caller reads the list
            // back under RESULT_CONTRIBUTION_LIST.
            data.putExtra(RESULT_CONTRIBUTION_LIST, pickedFootprints as Serializable)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun getBaseAdapter(): BaseQuickAdapter<WorksRecommend.WorksBean, BaseViewHolder> {
        // Example: a 1080px screen with dp2px(6f) = 18 gives an itemWidth of 540 - 18 = 522.
        val itemWidth = ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(6f)

        // Read once when the adapter is created, so every card shows the current user's name and
        // avatar rather than data from the item.
        val userName: String? = com.blankj.utilcode.util.SPUtils.getInstance().getString("KEY_USER_NAME")
        val userAvatar: String? = com.blankj.utilcode.util.SPUtils.getInstance().getString("KEY_USER_AVATAR")


        return object : BaseQuickAdapter<WorksRecommend.WorksBean, BaseViewHolder>(R.layout.item_contest_choose_footprint) {

            override fun convert(helper: BaseViewHolder, item: WorksRecommend.WorksBean) {
                // Setting the icon from isSelected on every bind keeps recycled views from showing
                // another item's tick.
                helper.setImageResource(
                    R.id.iv_item_check_box,
                    if (item.isSelected) R.drawable.svg_checked else R.drawable.shape_uncheck_white
                )

                val ivItemImg = helper.getView<ImageView>(R.id.iv_item_img)
                val ivItemAvatar = helper.getView<ImageView>(R.id.iv_item_avatar)

                val imgUrl = item.images
                // measureHeight is cached on the bean, and 0 means not yet computed. The size and
                // URL work below therefore runs only on an item's first bind.
                if (item.measureHeight == 0) {
                    val width: String? = item.image_width
                    val height: String? = item.image_height
                    if (
                        !TextUtils.isEmpty(width) && !TextUtils.isEmpty(height) &&
                        "0" != width && "0" != height
                    ) {
                        // Example: with itemWidth 522, width "1044" and height "1500", rh is 0.5
                        // and newHeight is (750 + 0.5).toInt() = 750, before checkNewHeight
                        // adjusts it.
                        val rh = itemWidth.toFloat() / width!!.toFloat()
                        val newHeight = (height!!.toFloat() * rh + 0.5).toInt()
                        // Ask OSS for an image scaled down to the item width
                        if (TextUtils.isEmpty(item.gridResetImgUrl) && itemWidth <= 4096) {
                            // A URL that already carries processing parameters gets the resize
                            // step appended with "/". Otherwise a new query starts, e.g. "a.jpg"
                            // becomes "a.jpg?x-oss-process=image/resize,w_522".
                            if (imgUrl.contains("?x-oss-process")) {
                                item.gridResetImgUrl =
                                    "$imgUrl/resize,w_$itemWidth"
                            } else {
                                item.gridResetImgUrl =
                                    "$imgUrl?x-oss-process=image/resize,w_$itemWidth"
                            }
                        }
                        item.measureHeight = GlideUtils.checkNewHeight(newHeight, itemWidth)
                        Log.i(TAG, "返回图片宽高为：$width : $height  measureHeight:${item.measureHeight}")
                    } else {
                        // When either dimension is missing or "0", a fixed 105dp height is used
                        // and gridResetImgUrl stays empty, so the original URL is loaded.
                        item.measureHeight = ConvertUtils.dp2px(105f)
                        Log.e(TAG, "返回图片宽高为0  设置固定高度为 105dp  measureHeight:${item.measureHeight}")
                    }
                }

                // Width and height are both set before loading, so the staggered grid reserves the
                // card's final size and does not reflow when the image arrives.
                val layoutParams = ivItemImg.layoutParams
                layoutParams.width = itemWidth
                layoutParams.height = item.measureHeight
                ivItemImg.layoutParams = layoutParams

                if (TextUtils.isEmpty(item.gridResetImgUrl)) {
                    GlideUtils.simpleLoadImage(ivItemImg, imgUrl)
                } else {
                    GlideUtils.simpleLoadImage(ivItemImg, item.gridResetImgUrl)
                }


                Log.i(
                    TAG,
                    "measureHeightXX  position: ${helper.layoutPosition} 高度：${item.measureHeight}"
                )

                GlideUtils.simpleLoadImageAvatar(ivItemAvatar, userAvatar)

                helper.setText(R.id.tv_item_user_name, userName)
                    .setText(R.id.tv_item_location, item.address)


                val tvItemTitle = helper.getView<TextView>(R.id.tv_item_title)
                // Empty title or content is hidden with GONE, so the card shrinks instead of
                // leaving a blank line.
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

                val stvPraise = helper.getView<SuperTextView>(R.id.stv_item_praise)
                // has_like == 1 selects the filled praise icon. The count text is blank when
                // like_count is 0 or less.
                stvPraise.setDrawable(if (item.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis)
                val likeCount = item.like_count
                stvPraise.setText(if (likeCount > 0) item.like_count.toString() + "" else "")

                // Registers the check box as a child click target, which the listener set in
                // doInit handles.
                helper.addOnClickListener(R.id.iv_item_check_box)
            }

        }
    }

    override fun doInit() {
        actId = intent.getStringExtra(ARGS_STRING_ACT_ID)
        // With no act id the failure message is shown and the method returns before the listener
        // or the first data load is set up.
        if (TextUtils.isEmpty(actId)) {
            EmptyIconHelper.convertImage(
                ivEmptyLinear,
                emptyTextView,
                false,
                0,
                null,
                "活动信息获取失败"
            )
            return
        }

        baseAdapter.setOnItemChildClickListener { _, view, position ->
            val worksBean = baseAdapter.getItem(position)
            if (worksBean != null) {
                when (view.id) {
                    R.id.iv_item_check_box -> {
                        // Toggles the bean's flag, which both convert and the confirm button read.
                        // An ImageView gets its icon swapped directly, while any other view falls
                        // back to notifyItemChanged, which rebinds through convert.
                        worksBean.isSelected = !worksBean.isSelected
                        if (view is ImageView) {
                            view.setImageResource(if (worksBean.isSelected) R.drawable.svg_checked else R.drawable.shape_uncheck_white)
                        } else {
                            baseAdapter.notifyItemChanged(position)
                        }
                    }
                }
            }
        }

        // The tips line appears only when the caller sets this extra. Its bold, underlined span
        // opens a dialog that the stv_sure button dismisses.
        if (intent.getBooleanExtra(ARGS_BOOLEAN_SHOW_CLOSE_HISTORY_TIPS, false)) {
            val tipsTextView = findViewById<SuperTextView>(R.id.stv_contest_choose_tips)
            tipsTextView.visibility = View.VISIBLE
            val stringSpan = SpanUtils.with(tipsTextView)
                .append("当前赛事投稿要求，")
                .append("点击查看")
                .setBold()
                .setClickSpan(object : ClickableSpan() {
                    // super is not called, so only the underline is applied and the span keeps the
                    // text's own color instead of the link color.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = true
                    }

                    override fun onClick(widget: View) {
                        val dialogView =
                            View.inflate(this@ChooseFootprintAct, R.layout.dialog_contest_choose_tips, null)
                        val dialog = AlertDialog.Builder(this@ChooseFootprintAct, R.style.translucent_dialog)
                            .setView(dialogView).create()

                        dialogView.findViewById<View>(R.id.stv_sure).setOnClickListener {
                            dialog.dismiss()
                        }
                        dialog.show()
                    }

                }).create()

            tipsTextView.text = stringSpan
        }

        // Called last, after the child-click listener is attached, so the first page loads into a
        // list whose check boxes already respond.
        getData()
    }

    /**
     * These are the intent extra keys callers must use to start this screen and to read its
     * result.
     */
    companion object {
        const val ARGS_TYPE_DESTINATION = "ARGS_TYPE_DESTINATION"
        const val ARGS_INT_PLACE_ID = "ARGS_INT_PLACE_ID"
        const val ARGS_STRING_ACT_ID = "ARGS_STRING_ACT_ID"
        const val RESULT_CONTRIBUTION_LIST = "RESULT_CONTRIBUTION_LIST"
        const val ARGS_BOOLEAN_SHOW_CLOSE_HISTORY_TIPS = "ARGS_BOOLEAN_SHOW_CLOSE_HISTORY_TIPS"
    }
}

/*
 * Binds a mixed feed of WorksRecommend records into grid cells, choosing the layout per item type
 * registered in init. convert picks a branch in order: view type 2 shows a count header, view
 * types 3 and 4 show a single sized image with a navigate button, record_type 5 shows one image or
 * a multi-image grid, record_type 6 shows a video player, and anything else is handed to
 * JiWeiItemHelper.gridItemConvert. Computed image heights and resized URLs are written back onto
 * the records, so later binds of the same record skip the measuring. After every branch the shared
 * check box is updated from selectMode.
 */
package com.zenvorio.gwei.adapter

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.v2.view.CustomGridVideoView
import com.zenvorio.gwei.view.MultiImageView
import com.zenvorio.gwei.view.MultiImageView.ImageBean

/**
 * @Description: 机位模块 统一流
 */

public class JiWeiGridAdapter(val itemWidth: Int, var isPersonalFragment: Boolean = false, var isMine: Boolean = false) : BaseMultiItemQuickAdapter<WorksRecommend, BaseViewHolder>(null) {

    /**
     * Keyed by record id and filled only by generateImgData; a list is reused for multi-image
     * records while its footprint ids still match the record's footprint_list in order.
     */
    val cacheMap = SparseArray<ArrayList<ImageBean>>()

    /**
     * Each number is an item type that a record reports, mapped to its layout; types 3 and 4 share
     * one layout and differ only in whether the title shows.
     */
    init {
        addItemType(1, R.layout.item_footprint_grid)
        addItemType(0, R.layout.item_jiwei_grid)
        addItemType(2, R.layout.item_mine_footprint_flag)
        addItemType(3, R.layout.item_shooting_plan)
        addItemType(4, R.layout.item_shooting_plan)
        addItemType(5, R.layout.item_multi_grid)
        addItemType(6, R.layout.item_video_grid)
    }

    /**
     * Both flags are read during binding, so a change only shows on items that are bound again.
     */
    var selectMode = false//多选机位
    var showCollectBtn = false//收藏机位按钮
    /**
     * Branch choice tests view type first, so a view type 2, 3 or 4 item never reaches the
     * record_type checks even if its record_type is 5 or 6.
     */
    override fun convert(helper: BaseViewHolder, worksRecommend: WorksRecommend) {
        if (helper.itemViewType == 2) {
            helper.setText(R.id.tv_item_board, "我的足迹（${worksRecommend.reco_ft_count}）")
        } else if (helper.itemViewType == 3 || helper.itemViewType == 4) {
            val imageView = helper.getView<ImageView>(R.id.iv_item_img)
            helper.setText(R.id.tv_item_nav, "导航到机位计划").addOnClickListener(R.id.tv_item_nav)
            val imgUrl = worksRecommend.works.images
            if (TextUtils.isEmpty(imgUrl)) {
                val layoutParams = imageView.layoutParams
                layoutParams.height = itemWidth
                layoutParams.width = itemWidth
                imageView.layoutParams = layoutParams
                imageView.setImageResource(R.drawable.ic_no_img)
            } else {
                // A measureHeight of 0 means the record was never measured; the results are stored
                // on the record, so this block runs once per record.
                if (worksRecommend.measureHeight == 0) {
                    val viewWidthString = worksRecommend.works.image_width
                    val viewHeightString = worksRecommend.works.image_height
                    // Missing or "0" dimensions fall back to a 1.5:1 cell, e.g. itemWidth 300
                    // gives measureHeight 450.
                    if (TextUtils.isEmpty(viewWidthString) || TextUtils.isEmpty(viewHeightString) || viewWidthString == "0" || viewHeightString == "0") {
                        worksRecommend.measureHeight = (itemWidth * 1.5f).toInt()
                        worksRecommend.gridResetImgUrl = CUtils.checkImgUrl(imgUrl, itemWidth, worksRecommend.measureHeight)
                        worksRecommend.gridResetImgUrl = CUtils.checkUseWebp(worksRecommend.gridResetImgUrl)
                    } else {
                        //按列宽等比缩放图片高度
                        val viewWidth = viewWidthString.toFloat()
                        val viewHeight = viewHeightString.toFloat()
                        // Scales the source height to the column width, e.g. itemWidth 360 and a
                        // 1080x1440 image give ratio 0.3333, and 1440 × 0.3333 + 0.5 = 480.5
                        // truncates to 480.
                        val heightRatio = itemWidth.toFloat() / viewWidth
                        val newViewHeight = (viewHeight * heightRatio + 0.5).toInt()
                        // The URL is rewritten only when it has no "/resize," segment yet and no
                        // rewritten URL was stored before.
                        if (!imgUrl.contains("/resize,") && TextUtils.isEmpty(worksRecommend.gridResetImgUrl)) {
                            worksRecommend.gridResetImgUrl = CUtils.checkImgUrl(imgUrl, itemWidth, newViewHeight)
                            worksRecommend.gridResetImgUrl = CUtils.checkUseWebp(worksRecommend.gridResetImgUrl)
                        }
                        // The stored height is whatever checkNewHeight returns for the raw height
                        // and column width, so it can differ from newViewHeight.
                        worksRecommend.measureHeight = GlideUtils.checkNewHeight(newViewHeight, itemWidth)
                    }
                }

                // Size is set on every bind, not only after measuring, because a recycled
                // ImageView may still carry another item's size.
                val layoutParams = imageView.layoutParams
                layoutParams.width = itemWidth
                layoutParams.height = worksRecommend.measureHeight
                imageView.layoutParams = layoutParams
                if (TextUtils.isEmpty(worksRecommend.gridResetImgUrl)) {
                    GlideUtils.simpleLoadImage(imageView, imgUrl)
                } else {
                    GlideUtils.simpleLoadImage(imageView, worksRecommend.gridResetImgUrl)
                }
            }
            // The title text is always set, but it is only visible for view type 4 with a
            // non-empty title.
            helper.setText(R.id.tv_item_title, worksRecommend.works.title).setGone(R.id.tv_item_title, helper.itemViewType == 4 && !TextUtils.isEmpty(worksRecommend.works.title))


            helper.setText(R.id.tv_item_content, worksRecommend.works.content)
            // When the flag is off, the collect icon's visibility is left as the layout or an
            // earlier bind set it.
            if (showCollectBtn) {
                helper.setVisible(R.id.iv_item_collect, true).addOnClickListener(R.id.iv_item_collect)
                // has_collect 0 picks the inactive icon; any other value picks the active one.
                helper.setImageResource(R.id.iv_item_collect, if (worksRecommend.works.has_collect == 0) R.drawable.icon_home_item_collect_dis else R.drawable.icon_home_item_collect_pro)
            }

        } else if (worksRecommend.record_type == 5) {
            // Hides the title when empty and always hides the content text for this record type.
            helper.setText(R.id.tv_item_title, worksRecommend.works.title).setGone(R.id.tv_item_title, !TextUtils.isEmpty(worksRecommend.works.title))
                    .setText(R.id.tv_item_content, worksRecommend.works.content)
                    .setGone(R.id.tv_item_content, false)
                    .setText(R.id.tv_item_user_name, if (worksRecommend.nameless == 1) "匿名" else worksRecommend.member.name)

            val iv_item_avatar = helper.getView<ImageView>(R.id.iv_item_avatar)
            // Anonymous works get a fixed avatar and label; otherwise the name is shortened by
            // JiWeiItemHelper and the portrait loaded.
            if (worksRecommend.works.nameless == 1) {
                iv_item_avatar.setImageResource(R.drawable.icon_nameless)
                helper.setText(R.id.tv_item_user_name, "匿名机主")
            } else {
                val simpleName = JiWeiItemHelper.getSimpleName(worksRecommend.member.name)
                GlideUtils.simpleLoadImageAvatar(iv_item_avatar, worksRecommend.member.portrait)
                helper.setText(R.id.tv_item_user_name, simpleName)
            }

            val miv_item_content = helper.getView<MultiImageView>(R.id.miv_item_content)
            val iv_item_img = helper.getView<ImageView>(R.id.iv_item_img)
            // One footprint uses the plain ImageView, measured like the view type 3/4 image; any
            // other count uses MultiImageView.
            if (worksRecommend.footprint_list.size == 1) {
                iv_item_img.visibility = View.VISIBLE
                miv_item_content.visibility = View.GONE
                val bean = worksRecommend.footprint_list[0]
                if (bean.measureHeight == 0) {
                    val viewWidthString = bean.image_width
                    val viewHeightString = bean.image_height
                    // Here the dimensions are numbers, so only zero triggers the fixed 105dp
                    // fallback height.
                    if (viewWidthString == 0 || viewHeightString == 0) {
                        bean.measureHeight = ConvertUtils.dp2px(105f)
                        bean.gridResetImgUrl = CUtils.checkImgUrl(bean.images, itemWidth, bean.measureHeight)
                        bean.gridResetImgUrl = CUtils.checkUseWebp(bean.gridResetImgUrl)
                        Log.e("JiWeiItemHelper", "返回图片宽高为0  设置固定高度为 105dp  measureHeight:${worksRecommend.measureHeight}")
                    } else {
                        //按列宽等比缩放图片高度
                        val heightRatio = itemWidth.toFloat() / viewWidthString.toFloat()
                        // Same width-fit scaling as above, e.g. itemWidth 300 and a 600x900 image
                        // give 900 × 0.5 + 0.5 = 450.
                        val newViewHeight = (viewHeightString * heightRatio + 0.5).toInt()
                        if (!bean.images!!.contains("/resize,") && TextUtils.isEmpty(bean.gridResetImgUrl)) {
                            bean.gridResetImgUrl = CUtils.checkImgUrl(bean.images, itemWidth, newViewHeight)
                            bean.gridResetImgUrl = CUtils.checkUseWebp(bean.gridResetImgUrl)
                        }
                        bean.measureHeight = GlideUtils.checkNewHeight(newViewHeight, itemWidth)
                        Log.i("JiWeiItemHelper", "返回图片宽高为：${viewWidthString} : ${viewHeightString}  measureHeight:${bean.measureHeight}")
                    }
                }
                val layoutParams = iv_item_img.layoutParams
                layoutParams.width = itemWidth
                layoutParams.height = bean.measureHeight
                iv_item_img.layoutParams = layoutParams
                if (TextUtils.isEmpty(bean.gridResetImgUrl)) {
                    GlideUtils.simpleLoadImage(iv_item_img, bean.images)
                } else {
                    GlideUtils.simpleLoadImage(iv_item_img, bean.gridResetImgUrl)
                }
            } else {
                // Only one of the two image views is visible at a time, since recycled cells may
                // hold either state.
                iv_item_img.visibility = View.GONE
                miv_item_content.visibility = View.VISIBLE
                val cacheList = cacheMap[worksRecommend.id]
                // The cache is used only if its size matches and each footprint id matches at the
                // same index; e.g. cached ids [7,8,9] against [7,9,8] fail at index 1 and the list
                // is rebuilt.
                val imgApiInfoList = if (cacheList != null && cacheList.size == worksRecommend.footprint_list.size) {
                    var canUseCache = true
                    for (index in 0 until worksRecommend.footprint_list.size) {
                        if (cacheList[index].footprintId != worksRecommend.footprint_list[index].footprint_id) {
                            canUseCache = false
                            break
                        }
                    }
                    if (canUseCache) cacheList else generateImgData(worksRecommend)
                } else {
                    generateImgData(worksRecommend)
                }
                miv_item_content.setImg(imgApiInfoList)
                // The listener is reassigned on each bind so a recycled view opens the detail
                // screen for this item's footprint and group.
                miv_item_content.setOnImgClickListener { bean, _ -> ActivityIntentHelper.toFtDetailAct(bean.footprintId, groupId = bean.groupId) }
            }
            //底部也要显示判断是否点赞的状态
            val stv_item_praise = helper.addOnClickListener(R.id.iv_item_avatar).addOnClickListener(R.id.stv_item_praise).addOnClickListener(R.id.iv_item_img).getView<SuperTextView>(R.id.stv_item_praise)
            // Guarded because the view is looked up by id and may be absent from the bound layout.
            if (stv_item_praise != null) {
                stv_item_praise.setDrawable(if (worksRecommend.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis)
                stv_item_praise.setTextColor(Color.parseColor(if (worksRecommend.has_collect == 0) "#333333" else "#FF5722"))
                // Zero likes shows no number rather than "0".
                stv_item_praise.text = if (worksRecommend.like_count == 0) "" else worksRecommend.like_count.toString()
            }
        } else if (worksRecommend.record_type == 6) {
            helper.setText(R.id.tv_item_title, worksRecommend.works.title)
                    .setGone(R.id.tv_item_title, !TextUtils.isEmpty(worksRecommend.works.title))
                    .setGone(R.id.cgvv_item_video_to_show, true)
                    .setText(R.id.tv_item_user_name, worksRecommend.member.name)
            val mCustomGSYVideoView = helper.getView<CustomGridVideoView>(R.id.cgvv_item_video_to_show)
            val imageWidth = worksRecommend.works.image_width
            val imageHeight = worksRecommend.works.image_height
            // The player is resized only when both dimension strings are non-empty and parse to
            // positive values; otherwise it keeps its current layout size.
            if (!TextUtils.isEmpty(imageWidth) && !TextUtils.isEmpty(imageHeight)) {
                val viewWidth = imageWidth.toFloat()
                val viewHeight = imageHeight.toFloat()
                if (viewWidth > 0f && viewHeight > 0f) {
                    val heightRatio = itemWidth / viewWidth
                    val newViewHeight = (viewHeight * heightRatio + 0.5).toInt()
                    val layoutParams = mCustomGSYVideoView.layoutParams
                    layoutParams.width = itemWidth
                    layoutParams.height = newViewHeight
                    mCustomGSYVideoView.layoutParams = layoutParams
                }
            }
            mCustomGSYVideoView.setUp(worksRecommend.works.video_url, worksRecommend.works.title, 0)
            // The duration is multiplied as a Long, so a large value cannot overflow Int.
            mCustomGSYVideoView.setData(worksRecommend.works.footprint_id, worksRecommend.works.video_duration * 1000L)
            GlideUtils.simpleLoadImage(mCustomGSYVideoView.posterImageView, worksRecommend.works.images)
            GlideUtils.simpleLoadImageAvatar(helper.getView(R.id.iv_item_avatar), worksRecommend.member.portrait)
            val stv_item_play_num = helper.getView<SuperTextView>(R.id.stv_item_play_num)
            stv_item_play_num.text = getTextByPlayNum(worksRecommend.works.video_play_num)
        } else {
            // Remaining records are bound by the shared helper, after which the score tip and the
            // go-score button are always hidden in this adapter.
            JiWeiItemHelper.gridItemConvert(helper, worksRecommend, itemWidth, isPersonalFragment, isMine)
            helper.setGone(R.id.tv_item_score_tips, false).setGone(R.id.stv_item_go_score, false)
        }


        // Runs after every branch; layouts without a check box return null and are skipped.
        val iv_item_check_box = helper.getView<ImageView>(R.id.iv_item_check_box)
        if (iv_item_check_box != null) {
            // In select mode the icon mirrors the record's isSelected flag; outside it the box is
            // hidden.
            if (selectMode) {
                iv_item_check_box.visibility = View.VISIBLE
                iv_item_check_box.setImageResource(if (worksRecommend.isSelected) R.drawable.svg_checked else R.drawable.shape_uncheck)
            } else {
                iv_item_check_box.visibility = View.GONE
            }
            // The click is registered even while the box is hidden.
            helper.addOnClickListener(R.id.iv_item_check_box)
        }
    }

    /**
     * Zero or negative counts give an empty string; 1 to 1000 show plain digits; above 1000 the
     * count is shown in units of 10000 with two decimals, e.g. 2500 gives "0.25万" and 15000 gives
     * "1.50万".
     */
    private fun getTextByPlayNum(videoPlayNum: Int): String {
        if (videoPlayNum <= 0) {
            return ""
        } else {
            return if (videoPlayNum > 1000) {
                String.format("%.2f", videoPlayNum / 10000f) + "万"
            } else {
                videoPlayNum.toString()
            }
        }
    }

    /**
     * Builds one ImageBean per footprint in list order, passing the record id along with each, and
     * replaces any cached list for that record id.
     */
    private fun generateImgData(worksRecommend: WorksRecommend): ArrayList<ImageBean> {
        val imgApiInfoList = ArrayList<ImageBean>()
        worksRecommend.footprint_list.forEach { bean ->
            imgApiInfoList.add(ImageBean(bean.image_width, bean.image_height, bean.footprint_id, bean.images, worksRecommend.id, bean.footprint_count))
        }
        cacheMap.put(worksRecommend.id, imgApiInfoList)
        return imgApiInfoList
    }

    /**
     * Unlike assigning the property, this also rebinds every item so the collect icons appear at
     * once.
     */
    fun showCollectBtn() {
        showCollectBtn = true
        notifyDataSetChanged()
    }
}

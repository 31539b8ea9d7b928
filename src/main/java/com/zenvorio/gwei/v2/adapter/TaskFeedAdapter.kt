/*
 * Binds task feed items to item_task rows. Each item is either an enterprise task (record_type 1)
 * or a personal plan, and the two cases fill the title, content, reward fields and SuperTextView
 * badges differently. showItemHeader chooses between a header with logo, name, arrow and flag and
 * a second flag alone. Clicks on the operate button and the top placeholder are registered as
 * child clicks, so the adapter's item-child click listener receives them.
 */
package com.zenvorio.gwei.v2.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.v2.bean.TaskFeedItem

/**
 * Uses a single layout, item_task, for every row.
 */
class TaskFeedAdapter : BaseQuickAdapter<TaskFeedItem, BaseViewHolder>(R.layout.item_task) {

    /**
     * Read on every bind, so changing it only affects rows bound after the change unless the list
     * is refreshed.
     */
    var showItemHeader: Boolean = true

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: TaskFeedItem) {
        // setGone(id, true) makes a view VISIBLE and false makes it GONE, so the header views and
        // stv_item_flag2 are always in opposite states.
        helper.setGone(R.id.iv_item_logo, showItemHeader)
                .setGone(R.id.tv_item_name, showItemHeader)
                .setGone(R.id.stv_item_flag, showItemHeader)
                .setGone(R.id.iv_item_arrow, showItemHeader)
                .setGone(R.id.view_placeholder_top, showItemHeader)
                .setGone(R.id.stv_item_flag2, !showItemHeader)

        // The distance text wraps distanceStr with a prefix and the KM unit.
        helper.setText(R.id.tv_item_name, item.member.name)
                .setText(R.id.tv_item_distance, "距你${item.distanceStr}KM")
                .getView<ImageView>(R.id.iv_item_logo).run { GlideUtils.simpleLoadImageAvatar(this, item.member.portrait) }


        val ivImg: ImageView = helper.getView(R.id.iv_item_img)

        // cover_image may list several URLs separated by commas; only the first is shown, so
        // "a.jpg,b.jpg" loads "a.jpg", and an empty or null value shows the no-image drawable.
        if (!TextUtils.isEmpty(item.cover_image)) {
            // The non-empty check above guarantees a value before the assertion.
            val url: String = item.cover_image!!
            var firstImageUrl = if (url.contains(",")) url.split(",")[0] else item.cover_image
            GlideUtils.simpleLoadImage(ivImg, firstImageUrl)
        } else {
            ivImg.setImageResource(R.drawable.ic_task_no_img)
        }

        // STV控件
        val stvFlag = helper.getView<SuperTextView>(R.id.stv_item_flag)
        val stvFlag2 = helper.getView<SuperTextView>(R.id.stv_item_flag2)
        val stvOperate = helper.getView<SuperTextView>(R.id.stv_item_operate)

        // record_type：1企业任务，其他为个人计划
        if (item.record_type == 1) {
            // This branch and the personal-plan branch each set every text and visibility they
            // use, because recycled rows carry over values from the other record type.
            helper.setText(R.id.tv_item_task_content, "要求：${item.content}")
                    .setText(R.id.tv_item_reward_count, "${item.reward_amount}")
                    .setText(R.id.tv_item_task_title, "${item.title}（${item.need_num}张）")
                    .setText(R.id.tv_item_task_time, "")
                    .setVisible(R.id.tv_item_task_time, true)
                    .setVisible(R.id.tv_item_amount_tips, true)
                    .setVisible(R.id.tv_item_reward_count, true)
                    .setVisible(R.id.tv_item_reward_unit, true)

            // A null enterprise_name falls back to the default enterprise label. Both flags get
            // the same text, since showItemHeader decides which one is visible.
            stvFlag.text = item.enterprise_name ?: "企业任务"
            stvFlag.solid = Color.BLACK

            stvFlag2.text = item.enterprise_name ?: "企业任务"
            stvFlag2.solid = Color.BLACK

            // has_get 1 gives the green upload-image action; any other value gives the red
            // take-task action.
            if (item.has_get == 1) {
                stvOperate.text = "上传图片"
                stvOperate.solid = Color.parseColor("#5EDF79")
            } else {
                stvOperate.text = "领任务"
                stvOperate.solid = Color.parseColor("#DF2F22")
            }

            // This runs after the has_get choice so that an ended task always shows the grey ended
            // state and the ended countdown text, whether or not it was taken.
            if (item.isTaskEnd) {
                helper.setText(R.id.tv_item_task_time, "倒计时：已结束")
                stvOperate.text = "已结束"
                stvOperate.solid = Color.GRAY
            }
        } else {
            // Personal plans hide the time and reward views, and a null title is replaced by a
            // placeholder text.
            helper.setText(R.id.tv_item_task_content, "机位计划说明：${item.content}")
                    .setText(R.id.tv_item_reward_count, "${item.reward_amount}")
                    .setText(R.id.tv_item_task_title, item.title ?: "未添加标题")
                    .setVisible(R.id.tv_item_task_time, false)
                    .setVisible(R.id.tv_item_amount_tips, false)
                    .setVisible(R.id.tv_item_reward_count, false)
                    .setVisible(R.id.tv_item_reward_unit, false)

            stvFlag.text = "个人计划"
            stvFlag.solid = Color.parseColor("#54D4A1")

            stvFlag2.text = "个人计划"
            stvFlag2.solid = Color.parseColor("#54D4A1")

            stvOperate.text = "一起拍"
            stvOperate.solid = Color.parseColor("#5EDF79")
        }

        // Listeners are added on every bind; the views are identified by id, so they reach the
        // adapter's child-click listener for the row's position.
        helper.addOnClickListener(R.id.stv_item_operate)
                .addOnClickListener(R.id.view_placeholder_top)
    }
}

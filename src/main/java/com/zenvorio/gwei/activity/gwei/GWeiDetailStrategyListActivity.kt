/*
 * Lists strategy entries in a simple list screen. Each row shows a cover image, title, content
 * text, collection count and browse count, and its "more" button is hidden. The launcher passes an
 * id as a String extra under ARGS_JIWEI_ID.
 */
package com.zenvorio.gwei.activity.gwei

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.entity.StrategyData
import com.zenvorio.gwei.glide.GlideUtils

/**
 * 机位攻略列表
 */
class GWeiDetailStrategyListActivity : BaseSimpleListActivity<StrategyData>() {

    companion object {
        const val ARGS_JIWEI_ID = "ARGS_JIWEI_ID"
    }

    /**
     * Only the title text is set; the other toolbar views keep whatever the base class gives them.
     */
    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView?, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        tv_title.text = "攻略"
    }

    override fun getBaseAdapter(): BaseQuickAdapter<StrategyData, BaseViewHolder> {
        return object : BaseQuickAdapter<StrategyData, BaseViewHolder>(R.layout.item_search_result_strategy) {
            override fun convert(helper: BaseViewHolder, item: StrategyData) {
                val ivCover = helper.getView<ImageView>(R.id.iv_strategy_cover)
                val ivAvatar = helper.getView<ImageView>(R.id.iv_author_avatar)
                val ivMore = helper.getView<ImageView>(R.id.iv_more)
                val authorAndTime = item.inputtime.split(" ")
                // The "more" button is hidden on every row of this list.
                ivMore.visibility = View.GONE
                // The cover comes from the item's images field.
                GlideUtils.simpleLoadImage(ivCover, item.images)
                helper.setText(R.id.tv_strategy_title, item.strategy_title)
                        .setText(R.id.tv_strategy_des, item.content)
                        .setText(R.id.stv_header_count, item.collection_count.toString())
                        .setText(R.id.stv_eye_count, item.browse.toString())
                        .addOnClickListener(R.id.iv_more)
            }
        }
    }

    override fun doInit() {
        // getStringExtra returns null when the launcher did not supply this extra.
        val jiweiId = intent.getStringExtra(ARGS_JIWEI_ID)
        getData()
    }

    override fun getData() {
    }
}

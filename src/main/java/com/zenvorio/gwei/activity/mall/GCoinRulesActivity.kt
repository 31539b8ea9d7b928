/*
 * Displays the G-coin rules as a fixed list of two title-and-content entries, built locally with
 * no network request. doInit hands both SimpleContentBean entries to the inherited adapter in one
 * setNewData call. The row binding copies each entry's title and content into the item layout.
 */
package com.zenvorio.gwei.activity.mall

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.entity.SimpleContentBean

class GCoinRulesActivity : BaseSimpleListActivity<SimpleContentBean>() {
    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        tv_title.text = "G币规则"
    }

    override fun getBaseAdapter(): BaseQuickAdapter<SimpleContentBean, BaseViewHolder> {
        return object : BaseQuickAdapter<SimpleContentBean, BaseViewHolder>(R.layout.item_g_coin_rules) {
            override fun convert(helper: BaseViewHolder, item: SimpleContentBean) {
                // Each row shows one entry's title above its content, and the content keeps its
                // embedded line breaks.
                helper.setText(R.id.tv_title, item.title).setText(R.id.tv_content, item.content)
            }
        }
    }

    override fun doInit() {
        // setNewData replaces whatever the adapter held, so calling doInit again still leaves
        // exactly these two entries.
        baseAdapter.setNewData(
            arrayListOf(
                SimpleContentBean(
                    "G币是什么?",
                    "G币是平台内部的一种资产，我们会持续开放G币新玩法（包括但不限于G币开通的增值服务、打赏等），帮助G币更好的在平台和用户之间流通；\n" +
                            "\n" +
                            "为了激励积极参与平台建设并对平台做出重要贡献的用户，平台也会根据一定的规则计算出用户对平台的贡献度，然后以G币的方式去回馈于用户；\n" +
                            "\n" +
                            "我们在合适的阶段，会考虑开放G币和人民币之间的双向兑换，帮助用户更方便更直接的通过影像创造价值；"
                ),
                SimpleContentBean(
                    "如何获得G币?",
                    "1.兑换人民币(20: 1)；\n" +
                            "2.兑换商品；\n" +
                            "3.发布好的作品被摄友打赏；\n" +
                            "4.发起机位挑战赛；\n" +
                            "5.更多使用场景，敬请期待!\n"
                )
            )
        )
    }

    /**
     * Returning false turns off load-more, since doInit already supplies the complete list at
     * once.
     */
    override fun enableLoadMore(): Boolean {
        return false
    }
}

/*
 * Shows a parcel's tracking history as a list under a header that carries the carrier name and
 * tracking number. getBaseAdapter builds the row adapter, inflates the header and stores the
 * header's views in the three nullable fields. getData is overridden here: it fills the list from
 * a fixed set of sample Logistics entries instead of a request, then writes the header texts. The
 * rows run newest stage first, from status code 4 down to 0.
 */
package com.zenvorio.gwei.activity.mall

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.entity.Logistics

class LogisticsActivity : BaseSimpleListActivity<Logistics>() {

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)
        tv_title.text = "物流详情"
    }

    override fun getBaseAdapter(): BaseQuickAdapter<Logistics, BaseViewHolder> {
        val baseQuickAdapter = object : BaseQuickAdapter<Logistics, BaseViewHolder>(R.layout.item_logistics) {
            override fun convert(helper: BaseViewHolder, item: Logistics) {
                helper.setText(R.id.tv_item_time, getTimeStr(item.time))
                    .setText(R.id.tv_state, item.status)
                    .setText(R.id.tv_state_desc, item.statusDesc)
                    .setImageResource(R.id.iv_state_icon, getStateIcon(item.statusCode))
            }

            // "yyyy-MM-dd HH:mm:ss" -> "MM.dd\nHH:mm"; unparsable input is returned unchanged
            private fun getTimeStr(time: String): String {
                // For "2020-06-10 15:54:54" the date splits into 06 and 10 and the time into 15
                // and 54, giving "06.10\n15:54". Input without a space or dashes throws an index
                // error, and the catch turns it back into the raw string.
                return try {
                    val split = time.split(" ")
                    val split1 = split[0].split("-")
                    val split2 = split[1].split(":")
                    "${split1[1]}.${split1[2]}\n${split2[0]}:${split2[1]}"
                } catch (e: Exception) {
                    time
                }
            }

            private fun getStateIcon(statusCode: Int): Int {
                // Status code 4 gets the signed-for icon, and every other code gets the in-transit
                // icon.
                return if (statusCode == 4) R.drawable.svg_express_sign_in
                else R.drawable.svg_express_car
            }
        }
        val header = View.inflate(this, R.layout.header_logistics, null)

        // These fields are assigned only here, so they stay null until the adapter has been built.
        // getData uses safe calls and would skip the header texts if it ran earlier.
        ivLogisticsIcon = header.findViewById(R.id.iv_logistics_icon)
        tvLogisticsName = header.findViewById(R.id.tv_logistics_name)
        tvLogisticsCode = header.findViewById(R.id.tv_logistics_code)
        baseQuickAdapter.addHeaderView(header)
        return baseQuickAdapter
    }

    var ivLogisticsIcon: ImageView? = null
    var tvLogisticsName: TextView? = null
    var tvLogisticsCode: TextView? = null

    override fun doInit() {
        getData()
    }

    override fun getData() {
        val data = ArrayList<Logistics>()
        data.add(Logistics("已签收", 4, "", "2020-06-10 15:54:54"))
        data.add(Logistics("派送中", 3, "派送员xxx", "2020-06-10 12:54:54"))
        data.add(Logistics("运输中", 2, "到达深圳派送点", "2020-06-10 11:54:54"))
        data.add(Logistics("运输中", 2, "正由xxx发往深圳", "2020-06-10 15:54:54"))
        data.add(Logistics("运输中", 2, "正由xxx发往xxxx", "2020-06-10 15:54:54"))
        data.add(Logistics("已揽件", 1, "快递公司揽收员xxx", "2020-06-10 15:54:54"))
        data.add(Logistics("已发货", 0, "", "2020-06-10 15:54:54"))
        baseAdapter.setNewData(data)
        tvLogisticsName?.text = "顺丰快递"
        tvLogisticsCode?.text = "1234567890123"
    }

    override fun enableLoadMore(): Boolean {
        return false
    }
}

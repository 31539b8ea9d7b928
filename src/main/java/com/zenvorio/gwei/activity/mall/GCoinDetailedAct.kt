/*
 * Shows the logged-in user's G-coin ledger one page at a time. doInit starts the inherited
 * getData. getRequestApi supplies the walletLog request, built from the login token and the
 * inherited pageIndex. The adapter's convert binds each GCoinDetailedBean and picks its icon, sign
 * and colour from whether fee parses to a value above zero.
 */
package com.zenvorio.gwei.activity.mall

import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.GCoinDetailedBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.RetrofitUtils

import io.reactivex.Observable

class GCoinDetailedAct : BaseSimpleListActivity<GCoinDetailedBean>() {
    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        tv_title.text = "G币明细"
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)
    }

    override fun getBaseAdapter(): BaseQuickAdapter<GCoinDetailedBean, BaseViewHolder> {
        return object : BaseQuickAdapter<GCoinDetailedBean, BaseViewHolder>(R.layout.item_g_coin_detailed) {
            override fun convert(helper: BaseViewHolder, item: GCoinDetailedBean) {
                // fee is parsed as a number here and again below. A value that is zero or
                // negative, such as "0.00", takes the svg_tx icon and the non-credit branch.
                helper.setImageResource(R.id.iv_ico, if (item.fee.toFloat() > 0f) R.drawable.svg_cz else R.drawable.svg_tx)
                    .setText(R.id.tv_title, item.record_type_desc)
                    .setText(R.id.tv_date, TimeUtils.getFriendlyTimeSpanByNow(item.create_time))
                if (item.fee.toFloat() > 0f) {
                    // Only positive amounts get an explicit plus sign. Negative amounts already
                    // carry their minus in the string, so "-5.00" shows as "-5".
                    helper.setText(R.id.tv_price, "+${getPriceByFee(item.fee)}")
                    helper.setTextColor(R.id.tv_price, Color.parseColor("#52D39D"))
                } else {
                    helper.setText(R.id.tv_price, getPriceByFee(item.fee))
                    helper.setTextColor(R.id.tv_price, Color.parseColor("#FF5722"))
                }

            }

            /**
             * Drops a trailing ".00" so whole amounts read as integers: "12.00" becomes "12",
             * while "12.50" is returned as is.
             */
            private fun getPriceByFee(fee: String?): String {
                return if (fee != null && fee.endsWith(".00")) {
                    fee.substring(0, fee.lastIndexOf("."))
                } else fee.toString()
            }
        }
    }

    override fun doInit() {
        getData()
    }

    override fun getRequestApi(): Observable<SimpleResponse<List<GCoinDetailedBean>>> {
        return RetrofitUtils.getDefServer().walletLog(UserDataHelper.getInstance().getLoginToken(), pageIndex)
    }
}

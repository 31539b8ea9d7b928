/*
 * Shows a footprint detail screen with a pager-style list and a button that toggles a portrait
 * lock, and starts a fetch of square items during setup. The button's selected state records
 * whether portrait is locked. getData shows a loading indicator, then passes the login token, the
 * page index and this activity to RxJavaHelper.autoDispose, together with a success consumer and
 * an error consumer that calls doRequestError.
 */
package com.zenvorio.gwei.activity

import android.content.pm.ActivityInfo
import android.os.Bundle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_new_footprint_details.*

class NewFootprintDetailActivity : MyBaseActivity() {

    /**
     * 页码
     */
    private val pagerIndex = 1

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_new_footprint_details
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_direction_operate.setOnClickListener {
            // A selected button means portrait is currently locked, so this tap unlocks it back to
            // sensor rotation.
            if (iv_direction_operate.isSelected) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                iv_direction_operate.setImageResource(R.drawable.icon_direction_unlock)
                toast("已解除锁定竖屏")
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                iv_direction_operate.setImageResource(R.drawable.icon_direction_lock)
                toast("已锁定竖屏显示")
            }
            // The state is flipped after the branch runs, so the next tap takes the other branch.
            iv_direction_operate.isSelected = !iv_direction_operate.isSelected
        }

        discrete_scroll_view.adapter = object :
            BaseQuickAdapter<Square, BaseViewHolder>(R.layout.pager_footprint) {
            override fun convert(helper: BaseViewHolder, item: Square?) {

            }
        }

        getData()
    }

    private fun getData() {
        showLoading()
        // The request always asks for page pagerIndex, which is fixed at 1.
        RxJavaHelper.autoDispose(
            RetrofitUtils.defServer.getSquareList(UserDataHelper.getInstance().loginToken, pagerIndex),
            this,
            Consumer<SimpleResponse<List<Square>>> {

            },
            Consumer<Throwable> { doRequestError() })
    }


}

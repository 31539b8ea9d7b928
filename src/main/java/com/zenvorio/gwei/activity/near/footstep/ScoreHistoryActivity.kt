package com.zenvorio.gwei.activity.near.footstep

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.CommonScoreDialog
import com.zenvorio.gwei.entity.GWeiFootprint
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * 评分记录：同一机位下各足迹的得分（当前足迹标出），右上角给当前足迹打分
 */
class ScoreHistoryActivity : BaseSimpleListActivity<GWeiFootprint>() {

    companion object {
        const val ARGS_JI_WEI_ID = "ARGS_JI_WEI_ID"
        const val ARGS_FOOTPRINT_ID = "ARGS_FOOTPRINT_ID"
    }

    private var footprint: Square? = null

    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView?, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        tv_title.text = "评分记录"
        tv_right_menu.visibility = View.VISIBLE
        tv_right_menu.text = "打分"
        tv_right_menu.setOnClickListener { showScoreDialog() }
    }

    override fun getBaseAdapter(): BaseQuickAdapter<GWeiFootprint, BaseViewHolder> {
        return object : BaseQuickAdapter<GWeiFootprint, BaseViewHolder>(R.layout.item_personal_draftbox) {
            override fun convert(helper: BaseViewHolder, item: GWeiFootprint) {
                helper.setText(R.id.tv_title, "${item.score}分")
                    .setText(R.id.tv_save_time, item.create_time)
                    .setText(R.id.tv_address, item.member?.name)
                    .setText(R.id.tv_keep, if (item.footprint_id.toString() == intent.getStringExtra(ARGS_FOOTPRINT_ID)) "当前足迹" else "")
                GlideUtils.simpleLoadImage(helper.getView(R.id.rciv_item_img), item.images)
            }
        }
    }

    override fun doInit() {
        baseAdapter.setOnItemClickListener { _, _, position ->
            baseAdapter.getItem(position)?.let {
                startActivity(Intent(this, FootStepDetailSecondActivity::class.java).putExtra("param", it.footprint_id.toString()))
            }
        }
        val footprintId = intent.getStringExtra(ARGS_FOOTPRINT_ID)
        if (!TextUtils.isEmpty(footprintId)) {
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getFootprintInfo(UserDataHelper.getInstance().loginToken, footprintId), this,
                Consumer<SimpleResponse<Square>> { if (it.isSuccess) footprint = it.data }, Consumer { })
        }
        getData()
    }

    private fun showScoreDialog() {
        val square = footprint ?: return
        CommonScoreDialog(this, null, null, square).setCurScore(square.my_score)
            .setOnScoreListener(object : CommonScoreDialog.OnScoreListener {
                override fun onScore(myScore: Int, averageScore: Int, scoreUserCount: Int) {
                    pageIndex = 1
                    getData()
                }
            })
            .show()
    }

    override fun getRequestApi(): Observable<SimpleResponse<MutableList<GWeiFootprint>>> {
        return RetrofitUtils.getDefServer().getListByJiwei(UserDataHelper.getInstance().loginToken, intent.getIntExtra(ARGS_JI_WEI_ID, 0), pageIndex)
    }
}

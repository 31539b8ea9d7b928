package com.zenvorio.gwei.activity.near.footstep

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import io.reactivex.Observable

/**
 * 足迹草稿箱：点击草稿回到发布页继续编辑
 */
class FootStepDraftBoxActivity : BaseSimpleListActivity<Square>() {

    companion object {
        const val REQUEST_CODE_DRAFT_BOX = 300
    }

    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView?, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        tv_title.text = "草稿箱"
    }

    override fun getBaseAdapter(): BaseQuickAdapter<Square, BaseViewHolder> {
        return object : BaseQuickAdapter<Square, BaseViewHolder>(R.layout.item_personal_draftbox) {
            override fun convert(helper: BaseViewHolder, item: Square) {
                helper.setText(R.id.tv_title, item.title ?: "没有标题")
                    .setText(R.id.tv_save_time, "保存时间：${item.create_time}")
                    .setText(R.id.tv_address, item.address)
                    .setText(R.id.tv_keep, "继续编辑>")
                GlideUtils.simpleLoadImage(helper.getView(R.id.rciv_item_img), item.images)
            }
        }
    }

    override fun doInit() {
        baseAdapter.setOnItemClickListener { _, _, position ->
            baseAdapter.getItem(position)?.let {
                startActivity(Intent(this, FootStepAddActivity::class.java)
                    .putExtra("bean", it)
                    .putExtra(FootStepAddActivity.IS_FROM_DRAFT_BOX, true))
                finish()
            }
        }
        getData()
    }

    override fun getRequestApi(): Observable<SimpleResponse<MutableList<Square>>> {
        return RetrofitUtils.getDefServer().getFootprintDraftList(UserDataHelper.getInstance().loginToken, pageIndex)
    }
}

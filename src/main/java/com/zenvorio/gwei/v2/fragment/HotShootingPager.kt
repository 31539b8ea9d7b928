package com.zenvorio.gwei.v2.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ShootingPlanBean
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.HotShootingAct
import com.zenvorio.gwei.v2.activity.ShootingListDetailsAct
import com.zenvorio.gwei.v2.base.BaseListFragment
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer

/**
 * 最热计划的一页：公开的主题计划，type 0 推荐计划、1 大咖计划（作为 recommend_type 传给服务端）
 */
class HotShootingPager : BaseListFragment<HotShootingAct, ShootingPlanBean>() {

    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A page the system recreates gets its type back from the arguments.
        arguments?.let { type = it.getInt("type", type) }
    }

    override fun getBaseAdapter(): BaseQuickAdapter<ShootingPlanBean, BaseViewHolder> {
        return object : BaseQuickAdapter<ShootingPlanBean, BaseViewHolder>(R.layout.item_theme_plan_home) {
            override fun convert(helper: BaseViewHolder, item: ShootingPlanBean) {
                helper.setText(R.id.stv_item_point_count, "包含" + item.points_num + "个机位计划")
                    .setText(R.id.tv_item_title, "《" + item.title + "》")
                    .setText(R.id.tv_item_publish_time, "发布于" + (item.create_time ?: ""))
                val ivIcon = helper.getView<ImageView>(R.id.iv_item_img)
                if (TextUtils.isEmpty(item.firstImgUrl)) {
                    ivIcon.setImageResource(R.drawable.ic_no_img_rectanglepng)
                } else {
                    GlideUtils.simpleLoadImage(ivIcon, item.firstImgUrl)
                }
            }
        }
    }

    override fun listChildInit() {
        baseAdapter.setOnItemClickListener { _, _, position ->
            val item = baseAdapter.getItem(position) ?: return@setOnItemClickListener
            startActivity(Intent(activity, ShootingListDetailsAct::class.java)
                .putExtra("ARGS_INT_ID", item.id)
                .putExtra("ARGS_INT_MEMBER_ID", item.member?.member_id ?: 0))
        }
        openRefresh {
            pageIndex = 1
            getData()
        }
        openLoadMore {
            pageIndex++
            getData()
        }
        showLoadingStatus()
        getData()
    }

    private fun getData() {
        val map = HashMap<String, Any>()
        map["login_token"] = UserDataHelper.getInstance().loginToken
        map["type"] = 2
        map["member_id"] = 0
        map["page"] = pageIndex
        map["latitude"] = SPUtils.getInstance().lat
        map["longitude"] = SPUtils.getInstance().lng
        map["sort_type"] = 1
        map["recommend_type"] = type
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getShootingList(map), this, Consumer {
            smartRefreshLayout.finishRefresh()
            showContentStatus()
            doConfirmListResult(it)
        }, Consumer {
            smartRefreshLayout.finishRefresh()
            doRequestError()
        })
    }

    override fun hasTitleBar(): Boolean = false

    companion object {
        fun getInstance(type: Int): HotShootingPager {
            val pager = HotShootingPager()
            pager.type = type
            pager.arguments = Bundle().apply { putInt("type", type) }
            return pager
        }
    }
}

/*
 * Shows a paged list of recommended videos for one spot id and opens a video's details when it is
 * tapped. Paging state lives in the inherited pageIndex. Load-more raises it before fetching, page
 * 1 replaces the adapter data, and later pages append. A failed or empty later page steps
 * pageIndex back, so the next attempt asks for the same page.
 */
package com.zenvorio.gwei.v2.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.adapter.VideoListAdapter
import com.zenvorio.gwei.v2.base.BaseListActivity
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvabex.common.util.SPUtils

/**
 * APP 机位推荐视频列表
 */

class JiWeiVideoListAct : BaseListActivity<com.zenvorio.gwei.v2.bean.FootprintBean>() {

    companion object {
        const val ARGS_JI_WEI_ID = "ARGS_JI_WEI_ID"
    }

    /**
     * A value of -1 marks a missing extra, and childInit closes the screen when it stays -1.
     */
    var jiWeiId = -1

    override fun childInit() {
        jiWeiId = intent.getIntExtra(ARGS_JI_WEI_ID, -1)
        if (jiWeiId == -1) {
            toast("机位ID错误")
            finish()
            return
        }
        // pageIndex is raised before getData so the request asks for the next page.
        openLoadMore {
            pageIndex++
            getData()
        }
        baseAdapter.setOnItemClickListener { _, _, position ->
            baseAdapter.getItem(position)?.let {
                ActivityIntentHelper.toVideoDetailsAct(it.footprint_id, it.member.member_id,
                        it.title, it.video_url, it.images)
            }
        }
        showContentStatus()
        getData()
    }

    override fun getTitleStr(): String {
        return "推荐视频列表"
    }

    override fun getBaseAdapter(): BaseQuickAdapter<com.zenvorio.gwei.v2.bean.FootprintBean, BaseViewHolder> {
        return VideoListAdapter(false)
    }

    private fun getData() {
        // The blocking dialog is shown only for the first page; later pages rely on the adapter's
        // load-more footer.
        if (pageIndex == 1) showLoadingDialog()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getVideoList(UserDataHelper.getInstance().loginToken,
                SPUtils.getInstance().lng, SPUtils.getInstance().lat, jiWeiId, pageIndex), this, {
            if (it.isSuccess) {
                val data = it.data
                if (pageIndex == 1) {
                    baseAdapter.setNewData(data)
                } else {
                    // An empty later page means the end was reached. For example, an empty page 3
                    // rolls pageIndex back to 2 and ends load-more.
                    if (data.isNullOrEmpty()) {
                        pageIndex--
                        baseAdapter.loadMoreEnd(true)
                    } else {
                        baseAdapter.addData(data)
                        baseAdapter.loadMoreComplete()
                    }
                }
            } else {
                toast(it.msg)
                if (pageIndex > 1) {
                    pageIndex--
                    baseAdapter.loadMoreFail()
                }
            }
            dismissLoadingDialog()
        }, {
            doRequestError()
            if (pageIndex > 1) {
                pageIndex--
                baseAdapter.loadMoreFail()
            }
        })
    }
}

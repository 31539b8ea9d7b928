/*
 * Shows a paged list of special-column items, each row binding an image, title and label, and
 * opens a tapped item's link in a WebViewActivity. doInit wires the click listener and swipe
 * refresh, then calls getData for the first page. getData uses the inherited pageIndex and
 * isRequesting to pick the data and to block overlapping loads. After a three-second timer it
 * builds a success response and passes it to doConfirmListResult, or calls doRequestError if the
 * timer fails.
 */
package com.zenvorio.gwei.activity

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.SpecialColumnItem
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.base.WebViewActivity
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class SpecialColumnListActivity : BaseSimpleListActivity<SpecialColumnItem>() {
    override fun getBaseAdapter(): BaseQuickAdapter<SpecialColumnItem, BaseViewHolder> {
        return object : BaseQuickAdapter<SpecialColumnItem, BaseViewHolder>(R.layout.item_special_column_list) {
            override fun convert(helper: BaseViewHolder, item: SpecialColumnItem) {
                GlideUtils.simpleLoadImage(helper.getView(R.id.iv_bg), item.image_url)
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_label, item.label)
            }

        }
    }

    override fun getData() {
        // The loading indicator is shown only for the first page, and before the busy check, so a
        // repeated first-page call while a load is running still calls showLoading.
        if (pageIndex == 1) {
            showLoading()
        }
        if (isRequesting) {
            return
        }
        // Set before the timer starts, so any getData call during the three-second wait returns
        // early.
        isRequesting = true
        // Placeholder data delivered after a short delay; pages from 3 on come back empty
        RxJavaHelper.autoDispose(Observable.timer(3, TimeUnit.SECONDS), this, Consumer {
            val response = SimpleResponse<ArrayList<SpecialColumnItem>>()
            response.status = "success"
            val list = ArrayList<SpecialColumnItem>()
            // For example, pageIndex 1 or 2 gets eleven identical items, while pageIndex 3 gets an
            // empty list.
            if (pageIndex < 3) {
                list.add(SpecialColumnItem("国家地理获奖作品|澳门摄影机位分享", "#雾凇  #人物  #纪实  #风光"))
                list.add(SpecialColumnItem("国家地理获奖作品|澳门摄影机位分享", "#雾凇  #人物  #纪实  #风光"))
                list.add(SpecialColumnItem("国家地理获奖作品|澳门摄影机位分享", "#雾凇  #人物  #纪实  #风光"))
                list.add(SpecialColumnItem("国家地理获奖作品|澳门摄影机位分享", "#雾凇  #人物  #纪实  #风光"))
                list.add(SpecialColumnItem("国家地理获奖作品|澳门摄影机位分享", "#雾凇  #人物  #纪实  #风光"))
                list.add(SpecialColumnItem("国家地理获奖作品|澳门摄影机位分享", "#雾凇  #人物  #纪实  #风光"))
                list.add(SpecialColumnItem("国家地理获奖作品|澳门摄影机位分享", "#雾凇  #人物  #纪实  #风光"))
                list.add(SpecialColumnItem("国家地理获奖作品|澳门摄影机位分享", "#雾凇  #人物  #纪实  #风光"))
                list.add(SpecialColumnItem("国家地理获奖作品|澳门摄影机位分享", "#雾凇  #人物  #纪实  #风光"))
                list.add(SpecialColumnItem("国家地理获奖作品|澳门摄影机位分享", "#雾凇  #人物  #纪实  #风光"))
                list.add(SpecialColumnItem("国家地理获奖作品|澳门摄影机位分享", "#雾凇  #人物  #纪实  #风光"))
            }
            response.data = list
            doConfirmListResult(response)
        }, Consumer{doRequestError()})
    }

    override fun doInit() {
        baseAdapter.setOnItemClickListener { adapter, view, i ->
            val item = baseAdapter.getItem(i)
            // The item is null-checked, so a position with no item starts no activity.
            item?.let{
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("title", item.title)
                intent.putExtra("mUrl", item.link_url)
                startActivity(intent)
            }
        }
        openSwipeRefresh(getDefaultRefreshListener())
        // The first page is requested only after the click and refresh listeners are in place.
        getData()
    }
}

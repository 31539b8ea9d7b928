/*
 * Shows a single unpaged list of SimpleContentBean items fetched by the wechatCommunicate request,
 * each row showing a QR code image, a title and content. Tapping a row's QR image opens a bottom
 * sheet that offers sharing the image to WeChat or saving it locally. The tapped item is stored in
 * operateItem, which both share2Wechat and downloadQRCode read, so it must be set before either
 * action runs. The base class issues getRequestApi and binds rows through getBaseAdapter;
 * pull-to-refresh reloads the list.
 */
package com.zenvorio.gwei.activity

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sharesdk.wechat.friends.Wechat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.LocationApplication
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleContentBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.DownLoadImageService
import com.zenvorio.gwei.util.ImageDownLoadCallBack
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.v2.common.ShareHelper
import com.google.android.material.bottomsheet.BottomSheetDialog

import io.reactivex.Observable

import java.io.File

class WeChartGroupActivity : BaseSimpleListActivity<SimpleContentBean>() {

    /**
     * Holds the item whose QR image was last tapped; while it is null, both the share and save
     * actions do nothing.
     */
    var operateItem: SimpleContentBean? = null

    override fun getBaseAdapter(): BaseQuickAdapter<SimpleContentBean, BaseViewHolder> {

        val wechartAdapter = object : BaseQuickAdapter<SimpleContentBean, BaseViewHolder>(R.layout.item_wechat_communicate) {
            override fun convert(helper: BaseViewHolder, item: SimpleContentBean) {
                GlideUtils.simpleLoadImage(helper.getView(R.id.iv_qrcode), item.qrcode)
                helper.setText(R.id.tv_group_name, item.title)
                        .setText(R.id.tv_group_code, item.content)
                        .addOnClickListener(R.id.iv_qrcode)
            }
        }

        // Only child views registered with addOnClickListener in convert reach this listener, here
        // just the QR image; the null check on getItem skips positions with no item.
        wechartAdapter.setOnItemChildClickListener { _, view, position ->

            wechartAdapter.getItem(position)?.let {

                if (view.id == R.id.iv_qrcode) {
                    operateItem = it
                    // A fresh dialog is built on each tap, and every button dismisses it before
                    // running its action.
                    val bottomSheetDialog = BottomSheetDialog(this@WeChartGroupActivity)
                    val contentView = View.inflate(this@WeChartGroupActivity, R.layout.bottom_wechat_communicate, null)
                    contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { bottomSheetDialog.dismiss() }
                    contentView.findViewById<TextView>(R.id.tv_share_2_wechat).setOnClickListener {
                        bottomSheetDialog.dismiss()
                        share2Wechat()
                    }
                    contentView.findViewById<TextView>(R.id.tv_save_local).setOnClickListener {
                        bottomSheetDialog.dismiss()
                        downloadQRCode()
                    }
                    bottomSheetDialog.setContentView(contentView)
                    bottomSheetDialog.show()
                }
            }
        }

        return wechartAdapter
    }


    /**
     * The DownLoadImageService runs as a Runnable on a new thread; only the File callback reports
     * success to the user.
     */
    private fun downloadQRCode() {
        operateItem?.let {
            val service = DownLoadImageService(this, it.qrcode, object : ImageDownLoadCallBack {
                override fun onDownLoadSuccess(bitmap: Bitmap?) {}

                override fun onDownLoadSuccess(file: File?) {
                    // The download runs on a plain worker thread with no Looper, so the toast
                    // is posted to the main thread and the worker thread can finish.
                    runOnUiThread { toast("已保存，路径：${file?.absolutePath}") }
                }

                override fun onDownLoadFailed() {
                    // Same as the success path: the toast is posted to the main thread.
                    runOnUiThread { toast("图片下载失败...") }
                }
            })
            val thread = Thread(service)
            thread.start()
        }
    }


    /**
     * 分享到微信
     */
    private fun share2Wechat() {

        operateItem?.let {
            // Sharing goes ahead only when the app-wide WeChat API reports the client installed; a
            // null app or API is not equal to true, so it falls through to the install prompt.
            if (LocationApplication.app?.wxApi?.isWXAppInstalled == true) {
                ShareHelper.shareImgByUrl(Wechat.NAME, it.title, it.qrcode, null)
                return
            }

            toast("请先安装微信客户端！")
        }
    }


    /**
     * Loads the list first, then enables pull-to-refresh with the base class's default listener.
     */
    override fun doInit() {
        getData()
        openSwipeRefresh(getDefaultRefreshListener())
    }

    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView?, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        tv_title.text = "微信交流"
    }


    /**
     * With paging off, the list holds exactly what one response returns.
     */
    override fun enableLoadMore() = false

    override fun getRequestApi(): Observable<SimpleResponse<MutableList<SimpleContentBean>>> = RetrofitUtils.getDefServer().wechatCommunicate()
}

package com.zenvorio.gwei.activity.near.footstep

import android.app.AlertDialog
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.TextView
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.luban.Luban
import com.zenvorio.gwei.entity.MapAddressBean
import com.zenvorio.gwei.entity.UpPicture
import com.zenvorio.gwei.oss.OssService
import com.zenvorio.gwei.oss.OssServiceCallback
import com.zenvorio.gwei.util.CacheUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.UriPathUtils
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.SearchHistory
import com.zenvabex.common.util.Logger
import com.zenvabex.common.view.InputBoxView
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.MediaUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.io.File

class FootStepAddActivity : BaseActivity() {

    private val TAG = this::class.java.simpleName

    var geoCoder: GeoCoder? = null

    //解析出省市区等信息
    lateinit var mapAddressBean: MapAddressBean

    //用于判断图片的来源
    var comeFromCamera = false

    /**
     * Zero passed to ignoreBy means no image is considered too small to compress.
     */
    private val minimumCompressSize = 0

    //压缩后的文件路径
    var compressFilePath: String = ""
    //原始文件路径
    var originFilePath: String = ""

    var itemPicture: UpPicture? = null

    //标签adapter
    private var labelAdapter: BaseQuickAdapter<SearchHistory, BaseViewHolder>? = null

    var itemAddress: String? = null

    //经纬度
    var latitude: String? = null
    var longitude: String? = null
    var address: String? = null

    //进度
    private lateinit var handler: Handler

    //选中的原始图片
    private var selectedLocalMedia: LocalMedia? = null

    //地址选择弹出框
    var addressSelectDialog: AlertDialog? = null

    var tvAddressOne: TextView? = null
    var tvAddressTwo: TextView? = null


    var itemLatLng: LatLng? = null

    var imageWidth = 0

    var imageHeight = 0

    /**
     * 标签处理
     */
    private fun checkAddressTag() {
        // Nothing is rebuilt until a reverse geocode has filled countryName. Old address labels
        // are removed first, so repeated lookups replace the address tags rather than stacking
        // them.
        if (!TextUtils.isEmpty(mapAddressBean.countryName)) {
            labelAdapter?.data?.let { hits ->
                if (hits.isNotEmpty()) {
                    val delActivities = ArrayList<SearchHistory>()
                    hits.forEach {
                        if (it.isAddressLabel) {
                            delActivities.add(it)
                        }
                    }
                    hits.removeAll(delActivities)
                }
            }
            val historyArray = labelAdapter?.data ?: ArrayList()
            // Inside China the province, city and district become separate tags. Each is inserted
            // at index 0, so the final order is province, city, district. Elsewhere only the
            // country name becomes a tag.
            if (mapAddressBean.countryName.equals("中国")) {
                checkRepeated(historyArray, mapAddressBean.district)
                if (!TextUtils.isEmpty(mapAddressBean.district)) historyArray.add(0, SearchHistory(mapAddressBean.district, true))
                checkRepeated(historyArray, mapAddressBean.city)
                if (!TextUtils.isEmpty(mapAddressBean.city)) historyArray.add(0, SearchHistory(mapAddressBean.city, true))
                checkRepeated(historyArray, mapAddressBean.province)
                if (!TextUtils.isEmpty(mapAddressBean.province)) historyArray.add(0, SearchHistory(mapAddressBean.province, true))
            } else {
                checkRepeated(historyArray, mapAddressBean.countryName)
                historyArray.add(0, SearchHistory(mapAddressBean.countryName, true))
            }
            labelAdapter?.setNewData(historyArray)
        }
    }

    /**
     * Only the first label whose content matches is removed. The loop returns right after the
     * removal, so the list is never changed again while forEach is still walking it.
     */
    private fun checkRepeated(labelArray: MutableList<SearchHistory>, args: String) {
        if (labelArray.isNotEmpty()) {
            run loop@{
                labelArray.forEach { label ->
                    if (label.content == args) {
                        labelArray.remove(label)
                        return@loop
                    }
                }
            }
        }
    }

    private fun doLocalMediaNext(localMedia: LocalMedia) {
        var path = localMedia.path
        // Content URIs are resolved to a file path because the compressor and the existence check
        // below work on File objects.
        if (!TextUtils.isEmpty(path) && path.startsWith("content")) {
            path = UriPathUtils.getPath(this, Uri.parse(path))
        }
        originFilePath = path
        // Compression and EXIF reading run inside the observable. The consumer then picks the
        // compressed file when one was produced, otherwise the original.
        RxJavaHelper.autoDispose<LocalMedia>(Observable.create(ObservableOnSubscribe<LocalMedia> { emitter ->
            val files = Luban.with(this)
                .ignoreBy(minimumCompressSize)
                .load(File(originFilePath))
                .get()
            if (files.isNotEmpty()) {
                localMedia.setCompressed(true)
                localMedia.compressPath = files[0].absolutePath
            }
            val degree = MediaUtils.getImageOrientationForUrl(this@FootStepAddActivity, localMedia.path)
            // EXIF orientation 6 and 8 mean the photo is stored rotated by 90 degrees, so width
            // and height are swapped before they are recorded. For example, a 4000x3000 stored
            // image becomes imageWidth 3000 and imageHeight 4000.
            if (degree == 6 || degree == 8) {
                imageWidth = localMedia.getHeight()
                imageHeight = localMedia.getWidth()
                localMedia.setWidth(imageWidth)
                localMedia.setHeight(imageHeight)
            } else {
                imageWidth = localMedia.getWidth()
                imageHeight = localMedia.getHeight()
            }
            LogUtils.i(TAG, "选择的图片宽：" + localMedia.width + " 高：" + localMedia.height)
            selectedLocalMedia = localMedia
            emitter.onNext(localMedia)
        }), this, Consumer { media ->
            compressFilePath = if (media.isCompressed) {
                media.compressPath
            } else {
                ""
            }
            // An empty compressFilePath means Luban produced nothing, so the original file is
            // uploaded instead.
            val file = if (TextUtils.isEmpty(compressFilePath)) File(originFilePath) else File(
                compressFilePath
            )
            if (file.exists()) {
                comeFromCamera = media.isFromCamera
                //上传图片
                upLoadPicture(file)
            } else {
                // Both paths are reset so that a later upload cannot reuse a stale file.
                originFilePath = ""
                compressFilePath = ""
                toast("图片获取失败")
            }
        })
    }

    /**
     * 反地理编码查询地址
     */
    fun checkDistrict() {
        // A reverse lookup runs only for a non-empty, non-"0" coordinate. It also requires that
        // either no country is known yet, or the country is China with province, city and district
        // all present.
        if (!TextUtils.isEmpty(latitude)
            && !TextUtils.isEmpty(longitude)
            && (latitude != "0") && (longitude != "0")
            && (TextUtils.isEmpty(mapAddressBean.countryName)
                    || mapAddressBean.countryName == "中国" && !TextUtils.isEmpty(mapAddressBean.province) && !TextUtils.isEmpty(mapAddressBean.city) && !TextUtils.isEmpty(
                mapAddressBean.district
            ))
        ) {
            // The GeoCoder is created lazily on the first lookup and then reused, so its result
            // listener is registered only once.
            if (geoCoder == null) initGeoCoder()
            geoCoder?.let {
                val mCurrentLatLng = LatLng(latitude!!.toDouble(), longitude!!.toDouble())
                //发送反地理编码请求
                it.reverseGeoCode(ReverseGeoCodeOption().location(mCurrentLatLng).newVersion(1))
            }
            println("checkDistrict 发起位置反查：latitude:" + latitude + " longitude:" + longitude)
        }
    }

    private fun initGeoCoder() {
        geoCoder = GeoCoder.newInstance()
        geoCoder?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {}
            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                // On failure only city, district, town and street are cleared. Province and
                // country keep their previous values, and the tags are not rebuilt.
                if (result != null && result.error === SearchResult.ERRORNO.NO_ERROR) {
                    mapAddressBean.city = result.addressDetail.city
                    mapAddressBean.district = result.addressDetail.district
                    mapAddressBean.town = result.addressDetail.town
                    mapAddressBean.street = result.addressDetail.street
                    mapAddressBean.province = result.addressDetail.province
                    mapAddressBean.countryName = result.addressDetail.countryName
                    mapAddressBean.countryCode = result.addressDetail.countryCode
                    // The address text is overwritten only for camera photos. For other images the
                    // address the user already has is kept.
                    if (comeFromCamera) {
                        address = result.address
                        findViewById<InputBoxView>(R.id.where).setInputContent(address)
                    }
                    checkAddressTag()
                    LogUtils.i(TAG, "onGetReverseGeoCodeResult：mapAddressBean:$mapAddressBean")
                } else {
                    mapAddressBean.city = ""
                    mapAddressBean.district = ""
                    mapAddressBean.town = ""
                    mapAddressBean.street = ""
                    LogUtils.i(TAG, "onGetReverseGeoCodeResult：位置检索失败")
                }
            }
        })
    }

    private var mService: OssService? = null
    private fun upLoadPicture(file: File) {
        // The callback is replaced on every upload. Progress, success and failure are posted to
        // the handler with what set to 0, 1 and 2, and obj holds the percentage or the uploaded
        // path.
        mService?.setOssServiceCallback(object : OssServiceCallback {
            val TAG = "OssServiceCallback"
            override fun onFailure(
                request: PutObjectRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                // Callbacks can arrive off the main thread, so UI updates go through the handler
                // rather than touching views here.
                handler.sendEmptyMessage(2)
                run {
                    clientException?.printStackTrace()
                    serviceException?.printStackTrace()
                }
                LogUtils.i(TAG, "onFailure:")
            }

            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?, path: String?) {
                val message = Message()
                message.what = 1
                message.obj = path
                handler.sendMessage(message)
                LogUtils.i(TAG, "onSuccess:")
                //清理图片缓存
                CacheUtils.clearImgCache()
            }

            override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long, mProgress: Int) {
                val message = Message()
                message.what = 0
                message.obj = mProgress
                handler.sendMessage(message)
                LogUtils.i(TAG, "onProgress:$mProgress")
            }
        })
        Logger.e("准备上传的图片大小：" + ConvertUtils.byte2FitMemorySize(file.length()))
        // The upload needs originFilePath even when a compressed file is sent, so an empty
        // original path aborts the upload.
        if (TextUtils.isEmpty(originFilePath)) {
            toast("无效图片")
        } else {
            //上传图片
            Thread { mService?.asyncPutImage(originFilePath, file.absolutePath) }.start()
            showLoading()
        }
    }
}

/*
 * Lists photos grouped by place, with a thumbnail, city, photo count and date on each row, using
 * the list that LocalMediaHelper builds. Tapping a row opens a content screen for that entry.
 * initView sets up the adapter and the empty view, then loads at once only if the media scan has
 * already finished; otherwise a MSG_MEDIA_UPDATE event calls getData later. When the content
 * screen returns a result, the fragment passes it to its host activity and finishes that activity.
 * Event bus registration in initView is undone in onDestroyView.
 */
package com.zenvorio.gwei.fragment.photoselector

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.PhotoAddressEntity
import com.zenvorio.gwei.fragment.MyBaseFragment
import com.zenvorio.gwei.fragment.photoselector.activity.PhotoFilterContentAct
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.LocalMediaHelper
import com.zenvorio.gwei.util.LogUtils
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.luck.picture.lib.config.PictureSelectionConfig
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe

/**
 * 照片位置分类页面
 */
class PhotoAddressFilterPage : MyBaseFragment() {
    var addressFilterAdapter: BaseQuickAdapter<PhotoAddressEntity, BaseViewHolder>? = null
    val calendar: Calendar = Calendar.getInstance()
    /**
     * curYear and curMonth are read once, when the fragment is created, and every row is compared
     * against them.
     */
    val curYear = calendar[Calendar.YEAR]
    /**
     * Calendar.MONTH counts from zero, so adding one gives 1 to 12, matching the month values that
     * rows are compared with.
     */
    val curMonth = calendar[Calendar.MONTH] + 1
    var config: PictureSelectionConfig? = null
    var ivEmpty: ImageView? = null
    var tvEmpty: TextView? = null

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_simple_recycler_view
    }

    override fun initView(viewInit: View) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        addressFilterAdapter = object : BaseQuickAdapter<PhotoAddressEntity, BaseViewHolder>(R.layout.item_photo_address) {
            override fun convert(helper: BaseViewHolder, photoAddressEntity: PhotoAddressEntity?) {
                if (photoAddressEntity == null) return
                var itemDate: String
                // Rows from the current year and month get a label of the year, a dot and the
                // two-digit month; any other row gets the year alone.
                itemDate = if (photoAddressEntity?.year == curYear && photoAddressEntity?.month == curMonth) {
                    photoAddressEntity?.year.toString() + "·" + getFormatNum(photoAddressEntity?.month!!)
                } else {
                    photoAddressEntity?.year.toString()
                }
                // A date header is shown on the first row and, on a later row, only where a new
                // group starts. Rows in the current month never show it after position 0.
                var showTitle = false
                if (helper.layoutPosition > 0) {
                    if (photoAddressEntity.year != curYear || photoAddressEntity.month != curMonth) {
                        // A null previous item is treated as the start of a new group.
                        val preData = getItem(helper.layoutPosition - 1)
                        if (preData == null) {
                            showTitle = true
                        } else {
                            // If the previous row is in the current month and this row is not, the
                            // header shows. If both are older rows, the header shows only when the
                            // year changes: two rows from the same past year share one header.
                            if (preData.year == curYear && preData.month == curMonth) {
                                if ((photoAddressEntity.year != preData.year || photoAddressEntity.month != preData.month)) {
                                    showTitle = true
                                }
                            } else {
                                if ((photoAddressEntity.year != preData.year)) {
                                    showTitle = true
                                }
                            }
                        }
                    }
                } else {
                    showTitle = true
                }
                // showTitle is the visibility flag passed to setGone, so true keeps the header
                // visible. The subtitle joins the photo count, 张, and the two-digit month and day.
                helper.setText(R.id.tv_item_date, itemDate)
                        .setGone(R.id.tv_item_date, showTitle)
                        .setText(R.id.tv_item_location, photoAddressEntity.city)
                        .setText(R.id.tv_item_subtitle, photoAddressEntity.size.toString() + "张" +
                                "·" + getFormatNum(photoAddressEntity?.month!!) + "月" + getFormatNum(photoAddressEntity?.day!!) + "日")
                GlideUtils.simpleLoadImage(helper.getView(R.id.iv_item_img), photoAddressEntity.firstImgPath)
            }

            // Pads single-digit values with a leading zero: 7 becomes "07" and 12 stays "12".
            private fun getFormatNum(num: Int): String {
                return if (num > 9) {
                    num.toString()
                } else {
                    "0$num"
                }
            }
        }
        addressFilterAdapter?.setOnItemClickListener { adapter, view, position ->
            val data = addressFilterAdapter?.getItem(position)
            if (null != data) {
                val intent = Intent(activity, PhotoFilterContentAct::class.java)
                intent.putExtra("ARGS_TITLE", data.city)
                // The list position is sent along with the city, so the content screen is told
                // which entry was chosen by its index.
                intent.putExtra("ARGS_DATA_INDEX", position)
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO)
            }
        }
        val mEmptyView = View.inflate(activity, R.layout.layout_empty_new, null)
        ivEmpty = mEmptyView.findViewById(R.id.iv_empty)
        tvEmpty = mEmptyView.findViewById(R.id.tv_empty)
        // The empty view first shows a loading message, since the first parse can take a while;
        // getData later swaps it for a no-places message.
        EmptyIconHelper.convertImage(ivEmpty, tvEmpty, true, loadingText = "正在加载并解析地点\n（首次加载需要一些时间）")
        addressFilterAdapter?.setEmptyView(mEmptyView)
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        mRecyclerView.adapter = addressFilterAdapter
        //判断本地是否解析完成
        LogUtils.i("LocationApplication", "LocationApplication.mediaCheckedFinish：" + LocalMediaHelper.getInstance().mediaCheckedFinish)
        // Data is loaded at once only when the scan flag equals 1; otherwise the list waits for a
        // MSG_MEDIA_UPDATE event.
        if (LocalMediaHelper.getInstance().mediaCheckedFinish == 1) {
            getData()
        }
        EventBusUtil.register(this)
    }

    @Subscribe
    fun onEvent(msgEvent: MessageEvent) {
        //通知更新
        if ("MSG_MEDIA_UPDATE" == msgEvent.getObject()) {
            Log.i("LocalMediaHelper", "LocalMediaHelper: 接收到通知 更新数据：" + LocalMediaHelper.getInstance().photoAddressEntityList.size)
            getData()
        }
    }

    override fun onDestroyView() {
        EventBusUtil.unregister(this)
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is passed on only for this page's request code, an OK result and a non-null
        // intent. The host activity then returns that same intent to its caller.
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            activity?.run {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    private fun getData() {
        LogUtils.i("LocationApplication", "LocationApplication.getData addressFilterAdapter：" + addressFilterAdapter)
        if (addressFilterAdapter == null) return
        // The update is posted to the recycler view's queue, so it runs later on the UI thread.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).post(Runnable {
            LogUtils.i("LocationApplication", "LocationApplication.getData LocalMediaHelper.getInstance().photoAddressEntityList：" + LocalMediaHelper.getInstance().photoAddressEntityList)
            // If the adapter already holds items, it is only redrawn and the helper's current list
            // is not swapped in. An empty adapter receives the list from LocalMediaHelper.
            if (!addressFilterAdapter?.data.isNullOrEmpty()) {
                addressFilterAdapter?.notifyDataSetChanged()
            } else {
                addressFilterAdapter?.setNewData(LocalMediaHelper.getInstance().photoAddressEntityList)
            }
            // After each load the empty view switches from the loading text to the no-places text;
            // it is visible only while the list has no rows.
            EmptyIconHelper.convertImage(ivEmpty, tvEmpty, false, emptyText = "没有带地点的图片")
        })
    }

    companion object {
        /**
         * onActivityResult checks this code to recognise results from the content screen.
         */
        const val REQUEST_CODE_CHOOSE_PHOTO = 0
        /**
         * Creates the page and stores the given selection config in config before it is returned.
         */
        fun getInstance(config: PictureSelectionConfig): PhotoAddressFilterPage {
            val fragment = PhotoAddressFilterPage()
            fragment.config = config
            return fragment
        }
    }
}

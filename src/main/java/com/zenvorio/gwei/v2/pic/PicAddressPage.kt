/*
 * Shows photos grouped by place as a list of address rows, and lets the user open one row to pick
 * its photos from a four-column grid. One RecyclerView is switched between the base address
 * adapter and a child grid adapter. Position 0 of the grid is a back tile that restores the base
 * layout manager and adapter. Rows come from LocalMediaHelper's photoAddressEntityList, filtered
 * by the host activity's current folder, and are reloaded once the media check has finished or a
 * media-update event arrives through EventBus. Selection state lives in the attached activity;
 * this page only draws check boxes from attachActivity.selectedList and passes taps to
 * checkSelect.
 */
package com.zenvorio.gwei.v2.pic

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.ImageExif
import com.zenvorio.gwei.entity.PhotoAddressEntity
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.LocalMediaHelper
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList
import java.util.Calendar

class PicAddressPage : BasePicSelectorPage<PhotoAddressEntity>() {
    /**
     * Read once when the page is built, so the current year and month stay fixed for the page's
     * lifetime.
     */
    val calendar: Calendar = Calendar.getInstance()
    val curYear: Int = calendar.get(Calendar.YEAR)
    /**
     * Calendar.MONTH counts from 0, so 1 is added to get month numbers 1 to 12 for comparison with
     * PhotoAddressEntity.month; March gives 3.
     */
    val curMonth: Int = calendar.get(Calendar.MONTH) + 1

    companion object {
        fun getInstance(): PicAddressPage {
            return PicAddressPage()
        }
    }

    /**
     * The empty-view widgets are kept so getData can switch them from the loading message to the
     * no-result message.
     */
    var ivEmpty: ImageView? = null
    var tvEmpty: TextView? = null
    /**
     * Kept so the back tile can remove exactly the decoration that childSelected added.
     */
    var childItemDecoration: GridSpacingItemDecoration? = null
    /**
     * Null until a row is opened; updateBySelect, updateView and notifyDataSetChanged do nothing
     * before then.
     */
    var childAdapter: BaseQuickAdapter<ImageExif, BaseViewHolder>? = null

    /**
     * Holds the list last given to baseAdapter: the helper's shared list itself when all folders
     * are shown, otherwise a filtered copy.
     */
    var curDataList: ArrayList<PhotoAddressEntity>? = null

    override fun getBaseAdapter(): BaseQuickAdapter<PhotoAddressEntity, BaseViewHolder> {
        return object : BaseQuickAdapter<PhotoAddressEntity, BaseViewHolder>(R.layout.item_photo_address) {
            override fun convert(helper: BaseViewHolder, item: PhotoAddressEntity?) {
                if (item != null) {
                    // Rows in the current year and month show the year, a middle dot and the
                    // padded month (month 3 shows as 03); every other row shows only the year.
                    val date =
                        if (item.year == curYear && item.month == curMonth) "${item.year}·${getFormatNum(
                            item.month
                        )}" else "${item.year}"
                    // The value goes straight to setGone. It is true for the first row and false
                    // for rows in the current month. Any other row is compared with the row above:
                    // after a current-month row it is true when year or month differ, otherwise
                    // true when the year differs. Example: the row above is in the current month
                    // and this row is the previous month of the same year, so the month differs
                    // and the value is true.
                    val gone = if (helper.layoutPosition > 0) {
                        if (item.year == curYear && item.month == curMonth) {
                            false
                        } else {
                            // Only the adjacent row is checked, so rows of one year must sit
                            // together for the result to follow year changes.
                            val preData = getItem(helper.layoutPosition - 1)
                            if (preData != null && preData.year == curYear && preData.month == curMonth) {
                                item.year != preData.year || item.month != preData.month
                            } else {
                                preData == null || item.year != preData.year
                            }
                        }
                    } else {
                        true
                    }

                    // The chained setters return the holder, so the image view at the end of the
                    // chain goes to Glide with the row's first photo path. The subtitle shows the
                    // photo count, then the padded month and day.
                    GlideUtils.simpleLoadImage(
                        helper.setText(R.id.tv_item_date, date)
                            .setGone(R.id.tv_item_date, gone)
                            .setText(R.id.tv_address, item.city)
                            .setText(R.id.tv_item_subtitle, "${item.size}张·${getFormatNum(item.month)}月${getFormatNum(item.day)}日")
                            .getView(R.id.iv_item_img),
                        item.firstImgPath
                    )
                }
            }

            /**
             * Pads to two digits: 7 gives "07" and 12 gives "12". Any value up to 9, including 0,
             * gets a leading zero, so 0 gives "00".
             */
            private fun getFormatNum(num: Int): String {
                return if (num > 9) {
                    "$num"
                } else {
                    "0$num"
                }
            }
        }
    }

    /**
     * Wires a tap on an address row to open its grid and installs a loading empty view. It loads
     * at once only if the media check has already finished, and registers for EventBus, which
     * onDestroy undoes.
     */
    override fun listChildInit() {
        baseAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                val key = baseAdapter?.getItem(position)
                if (key != null) {
                    childSelected(key)
                }
            }
        }

        val emptyView = View.inflate(activity, R.layout.layout_empty_new, null)
        ivEmpty = emptyView.findViewById(R.id.iv_empty)
        tvEmpty = emptyView.findViewById(R.id.tv_empty)
        EmptyIconHelper.convertImage(
            ivEmpty,
            tvEmpty,
            true, 0,
            "正在加载并解析地点\n（首次加载需要一些时间）"
        )
        baseAdapter?.emptyView = emptyView

        // If the check has not finished, the list keeps the loading empty view until a
        // MSG_MEDIA_UPDATE event triggers getData.
        if (LocalMediaHelper.getInstance().mediaCheckedFinish == 1) {
            getData()
        }
        EventBusUtil.register(this)
    }

    /**
     * A folder change starts again from page 1 and rebuilds the rows for the new bucket.
     */
    override fun updateByBucketId() {
        showLoadingStatus()
        pageIndex = 1
        getData()
    }

    override fun updateByDrag() {
        updateView()
    }

    /**
     * On a deselect, finds the grid row whose media id matches and paints its box as unchecked.
     * updateView then renumbers the boxes still selected. The back placeholder has no localMedia,
     * so it never matches. The nullable casts skip rows that have no bound view.
     */
    override fun updateBySelect(localMedia: LocalMedia, isSelect: Boolean) {
        if (!isSelect) {
            val index = childAdapter?.data?.withIndex()?.find {
                it.value.localMedia != null && it.value.localMedia!!.id == localMedia.id
            }?.index ?: -1
            if (index != -1) {
                if (attachActivity.singleMode) {
                    (childAdapter?.getViewByPosition(
                        index,
                        R.id.iv_item_check_box
                    ) as ImageView?)?.setImageResource(R.drawable.shape_uncheck_white)
                } else {
                    (childAdapter?.getViewByPosition(
                        index,
                        R.id.stv_item_check_box
                    ) as SuperTextView?)?.apply {
                        setStrokeWidth(ConvertUtils.dp2px(2f).toFloat())
                        setSolid(0)
                        text = ""
                    }
                }
            }
        }
        updateView()
    }

    /**
     * Walks the selection in order and paints each matching grid row as checked. In multi mode the
     * label is the 1-based place in selectedList, so the third selected photo shows "3". Rows that
     * are not selected are left as they are.
     */
    private fun updateView() {
        attachActivity.selectedList.withIndex().forEach { selectedMedia ->
            childAdapter?.data?.withIndex()
                ?.find { it.value.localMedia != null && it.value.localMedia!!.id == selectedMedia.value.id }
                ?.let {
                    if (attachActivity.singleMode) {
                        (childAdapter?.getViewByPosition(
                            it.index,
                            R.id.iv_item_check_box
                        ) as ImageView?)?.setImageResource(R.drawable.svg_checked)
                    } else {
                        (childAdapter?.getViewByPosition(
                            it.index,
                            R.id.stv_item_check_box
                        ) as SuperTextView?)?.apply {
                            setStrokeWidth(0f)
                            setSolid(ColorUtils.getColor(R.color.color_app_style))
                            text = "${selectedMedia.index + 1}"
                        }
                    }
                }
        }
    }

    /**
     * Refreshes only the child grid, not the address list.
     */
    override fun notifyDataSetChanged() {
        childAdapter?.notifyDataSetChanged()
    }

    override fun pageTitle(): String {
        return "地点"
    }

    /**
     * Turns the shared RecyclerView into the grid for one address: it adds spacing, sets a
     * 4-column layout and builds a new adapter. Each call adds a new decoration, which the back
     * tile removes again.
     */
    private fun childSelected(key: PhotoAddressEntity) {
        childItemDecoration = GridSpacingItemDecoration(4, ConvertUtils.dp2px(2f), false)
        recyclerView.addItemDecoration(childItemDecoration!!)
        recyclerView.layoutManager = GridLayoutManager(attachActivity, 4)
        // The first item is a placeholder shown as the back button
        val list = arrayListOf(ImageExif())
        // Because of the placeholder, each grid position is its imageExifList index plus one.
        list.addAll(key.imageExifList)
        childAdapter = object :
            BaseQuickAdapter<ImageExif, BaseViewHolder>(R.layout.item_img_grid, list) {
            override fun convert(helper: BaseViewHolder, item: ImageExif) {
                val ivImg = helper.getView<ImageView>(R.id.iv_item_img)
                // Position 0 always shows the back icon and returns before the localMedia!! below,
                // since the placeholder has no media.
                if (helper.layoutPosition == 0) {
                    ivImg.setImageResource(R.drawable.ic_pic_back)
                    return
                }
                // Every row after the placeholder is expected to carry a LocalMedia.
                val localMedia = item.localMedia!!
                GlideUtils.simpleLoadImage(ivImg, localMedia.path)
                if (attachActivity.singleMode) {
                    val iv = helper.setVisible(R.id.iv_item_check_box, true).addOnClickListener(R.id.iv_item_check_box)
                        .getView<ImageView>(R.id.iv_item_check_box)
                    iv.setImageResource(
                        if (attachActivity.checkContainsIndex(item.localMedia!!) != -1)
                            R.drawable.svg_checked else R.drawable.shape_uncheck_white
                    )
                } else {
                    helper.setVisible(R.id.layout_check_box, true)
                        .addOnClickListener(R.id.layout_check_box)
                    val stv = helper.getView<SuperTextView>(R.id.stv_item_check_box)
                    // -1 means not selected; any other value is shown 1-based as the selection
                    // number.
                    val indexInSelected = attachActivity.checkContainsIndex(item.localMedia!!)
                    if (indexInSelected == -1) {
                        stv.setStrokeWidth(ConvertUtils.dp2px(2f).toFloat())
                        stv.setSolid(0)
                        stv.text = ""
                    } else {
                        stv.setStrokeWidth(0f)
                        stv.setSolid(ColorUtils.getColor(R.color.color_app_style))
                        stv.text = "${indexInSelected + 1}"
                    }
                }
            }
        }
        // Binding lets getViewByPosition find row views for updateBySelect and updateView.
        childAdapter?.bindToRecyclerView(recyclerView)
        childAdapter?.onItemClickListener =
            object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    // The back tile restores the base layoutManager and baseAdapter and drops the
                    // grid spacing.
                    if (position == 0) {
                        recyclerView.removeItemDecoration(childItemDecoration!!)
                        recyclerView.layoutManager = layoutManager
                        recyclerView.adapter = baseAdapter
                        return
                    }
                    // The preview list skips the placeholder, while the position and size passed
                    // along are the grid's own and include the back tile.
                    childAdapter?.data?.let {
                        if (it.isNotEmpty()) {
                            val locatlMediaList = ArrayList<LocalMedia>()
                            for (exif in it) {
                                if (exif.localMedia != null) {
                                    locatlMediaList.add(exif.localMedia!!)
                                }
                            }
                            PicPreviewAct.toPreviewAct(
                                attachActivity as BaseActivity,
                                locatlMediaList,
                                attachActivity.selectedList,
                                position,
                                childAdapter?.data?.size ?: 0,
                                -1,
                                pageIndex,
                                attachActivity.maxSelectedCount,
                                object : BaseActivity.OnActivityCallback {
                                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                                        // The preview returns its selection under
                                        // "ARGS_SELECT_DATAS", which replaces the activity's
                                        // selection through updateSelectDatas; a cancel or null
                                        // data leaves it as it was.
                                        if (resultCode == Activity.RESULT_OK && data != null) {
                                            val selectedList =
                                                data.getParcelableArrayListExtra<LocalMedia>("ARGS_SELECT_DATAS")
                                            attachActivity.updateSelectDatas(selectedList)
                                        }
                                    }
                                }
                            )
                        }
                    }
                }

            }
        // Taps on either check box form send the row's media to the activity's checkSelect; taps
        // on other child views are ignored.
        childAdapter?.onItemChildClickListener =
            object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    childAdapter?.getItem(position)?.let {
                        when (view.id) {
                            R.id.iv_item_check_box, R.id.layout_check_box -> attachActivity.checkSelect(it.localMedia)
                        }
                    }
                }
            }
        recyclerView.adapter = childAdapter
    }

    /**
     * Shows the content state at once, then builds the rows inside recyclerView.post, which runs
     * later on the UI thread. The empty view switches to the no-result message before the new data
     * is set.
     */
    private fun getData() {
        showContentStatus()
        if (baseAdapter != null) {
            recyclerView.post {
                EmptyIconHelper.convertImage(
                    ivEmpty,
                    tvEmpty,
                    false, 0, null,
                    "没有带地点的图片"
                )
                if (attachActivity.localMediaFolder == null) {
                    // With no folder chosen the list is cleared, leaving the no-result empty view.
                    baseAdapter?.setNewData(null)
                } else {
                    val bucketId = attachActivity.localMediaFolder!!.bucketId
                    val localList = LocalMediaHelper.getInstance().photoAddressEntityList
                    // Bucket -1 is treated as all folders and uses the helper's shared list
                    // without copying.
                    if (bucketId == -1L) {
                        curDataList = localList
                    } else {
                        // For a single bucket, each address keeps only its photos from that
                        // bucket, and addresses left with none are dropped. Example: an address
                        // with 5 photos, 2 of them in the bucket, becomes a copy holding those 2.
                        val newList = arrayListOf<PhotoAddressEntity>()
                        localList.map {
                            val newPhotoList = it.imageExifList.filter { exif ->
                                exif.localMedia!!.bucketId == bucketId
                            } as ArrayList<ImageExif>
                            if (newPhotoList.isNotEmpty()) {
                                // Copying keeps the helper's shared entity unchanged while the
                                // copy gets the filtered list.
                                val copyEntity = it.copy().apply {
                                    imageExifList = newPhotoList
                                }
                                newList.add(copyEntity)
                            }
                            it
                        }

                        curDataList = newList
                    }
                    baseAdapter?.setNewData(curDataList)
                }
            }
        }
    }

    @Subscribe
    @Suppress("unused")
    fun onEvent(msgEvent: MessageEvent) {
        // Only the MSG_MEDIA_UPDATE message reloads the rows; other events are ignored.
        if ("MSG_MEDIA_UPDATE" == msgEvent.`object`) {
            Log.i("LocalMediaHelper", "LocalMediaHelper: 接收到通知 更新数据：${LocalMediaHelper.getInstance().photoAddressEntityList.size}")
            getData()
        }
    }

    override fun onDestroy() {
        // Unregisters before the base teardown so no event reaches this page after it is
        // destroyed.
        EventBusUtil.unregister(this)
        super.onDestroy()
    }
}

/*
 * Shows a four-column grid of the images in one entry of LocalMediaHelper's
 * photoAddressEntityList, picked by the ARGS_DATA_INDEX extra and titled from ARGS_TITLE. The
 * overrides supply the toolbar look, the grid layout and the cell adapter, and doInit fills the
 * adapter with that entry's imageExifList. Tapping a cell returns its localMedia to the caller
 * under RESULT_LOCAL_MEDIA with RESULT_OK and closes the screen. Load-more is turned off because
 * the whole list is set at once.
 */
package com.zenvorio.gwei.fragment.photoselector.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.entity.ImageExif
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.LocalMediaHelper
import com.luck.picture.lib.decoration.GridSpacingItemDecoration

class PhotoFilterContentAct : BaseSimpleListActivity<ImageExif>() {


    companion object {
        /**
         * Intent extra keys that callers fill: the toolbar title and the position in
         * photoAddressEntityList.
         */
        const val ARGS_TITLE = "ARGS_TITLE"
        const val ARGS_DATA_INDEX = "ARGS_DATA_INDEX"
    }

    /**
     * Column count shared by the spacing decoration and the GridLayoutManager, so gaps and columns
     * line up.
     */
    val imageSpanCount = 4

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)
        tv_title.text = intent.getStringExtra(ARGS_TITLE)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        recycler_view.addItemDecoration(GridSpacingItemDecoration(imageSpanCount, ConvertUtils.dp2px(2F), false))
        return GridLayoutManager(this, imageSpanCount)
    }

    override fun getBaseAdapter(): BaseQuickAdapter<ImageExif, BaseViewHolder> {
        return object : BaseQuickAdapter<ImageExif, BaseViewHolder>(R.layout.item_photo_selector) {


            /**
             * Cell edge in pixels: screen width minus the three 2dp gaps, split four ways; e.g.
             * 1080px wide at density 3 gives (1080 - 18) / 4 = 265 by integer division.
             */
            val itemSize = (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(6F)) / 4

            /**
             * Forces each new cell's height to itemSize so cells come out square; when the view
             * has no layout params yet, its height is left unchanged.
             */
            override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
                val helper = super.onCreateDefViewHolder(parent, viewType)

                val layoutParams = helper.itemView.layoutParams
                if (null != layoutParams) {
                    layoutParams.height = itemSize
                    helper.itemView.layoutParams = layoutParams
                }

                return helper
            }

            override fun convert(helper: BaseViewHolder, item: ImageExif?) {
                val imageView = helper.getView<ImageView>(R.id.iv_item)
                // Loads the thumbnail from the local file path of the item's media.
                GlideUtils.simpleLoadImage(imageView, item?.localMedia?.path!!)
            }

        }
    }

    override fun doInit() {

        // Missing extra falls back to 0, the first entry; the value must be a valid index into
        // photoAddressEntityList.
        val dataIndex = intent.getIntExtra(ARGS_DATA_INDEX, 0)

        val photoAddressEntity = LocalMediaHelper.getInstance().photoAddressEntityList[dataIndex]

        baseAdapter.setNewData(photoAddressEntity.imageExifList)
        baseAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                // getItem gives null for a position outside the data, so such taps do nothing.
                val imageExif = baseAdapter.getItem(position)
                if (null != imageExif) {
                    val intent = Intent()
                    intent.putExtra("RESULT_LOCAL_MEDIA", imageExif.localMedia)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

        })

    }

    override fun enableLoadMore(): Boolean {
        return false
    }

}

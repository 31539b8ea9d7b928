/*
 * Shows a paged, full-screen preview of the LocalMedia list passed in as intent extras. The user
 * can mark or unmark each picture in a selection list, up to a maximum count, and on confirm the
 * selection is returned as the activity result. The companion launch helpers all build the same
 * intent through makeIntent. initView then reads those extras into the datas and selectDatas
 * fields, fills the adapter and scrolls to the starting page. After that, the page-change listener
 * and the check-box handler both match the current page against selectDatas by LocalMedia id.
 */
package com.zenvorio.gwei.v2.pic

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.v2.base.BaseActivity
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.photoview.PhotoView
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.yarolegovich.discretescrollview.DiscreteScrollView

import java.io.File

class PicPreviewAct : BaseActivity() {

    companion object {
        /**
         * These keys are shared by makeIntent, initView and the confirm handler; ARGS_SELECT_DATAS
         * carries both the incoming selection and the returned one.
         */
        const val ARGS_DATAS = "ARGS_DATAS"
        const val ARGS_SELECT_DATAS = "ARGS_SELECT_DATAS"
        const val ARGS_INT_POSITION = "ARGS_INT_POSITION"
        const val ARGS_INT_COUNT = "ARGS_INT_COUNT"
        const val ARGS_INT_PAGE_TYPE = "ARGS_INT_PAGE_TYPE"
        const val ARGS_INT_PAGE_INDEX = "ARGS_INT_PAGE_INDEX"
        const val ARGS_INT_MAX_SELECT_COUNT = "ARGS_INT_MAX_SELECT_COUNT"
        const val ARGS_ONLY_PREVIEW = "ARGS_ONLY_PREVIEW"

        /**
         * This is a plain start, so no result comes back to the caller and selection changes made
         * in the preview are not delivered anywhere.
         */
        fun toPreviewAct(
            context: BaseActivity,
            datas: ArrayList<LocalMedia>,
            selectedDatas: ArrayList<LocalMedia>,
            position: Int,
            count: Int,
            pageType: Int,
            curPageIndex: Int,
            maxSelectCount: Int
        ) {
            context.startActivity(
                makeIntent(
                    context,
                    datas,
                    selectedDatas,
                    position,
                    count,
                    pageType,
                    curPageIndex,
                    maxSelectCount
                )
            )
        }

        /**
         * Builds the same intent as the plain variant and hands the callback to BaseActivity's
         * startActivityForResult overload along with it.
         */
        fun toPreviewAct(
            context: BaseActivity,
            datas: ArrayList<LocalMedia>,
            selectedDatas: ArrayList<LocalMedia>,
            position: Int,
            count: Int,
            pageType: Int,
            curPageIndex: Int,
            maxSelectCount: Int,
            callback: BaseActivity.OnActivityCallback
        ) {
            // 这里通过context的startActivityForResult方法来弹出大图预览界面
            context.startActivityForResult(
                makeIntent(
                    context,
                    datas,
                    selectedDatas,
                    position,
                    count,
                    pageType,
                    curPageIndex,
                    maxSelectCount
                ), callback
            )
        }

        /**
         * For callers that read the result in onActivityResult: confirm returns RESULT_OK with the
         * selection list under ARGS_SELECT_DATAS.
         */
        fun toPreviewAct(
            context: BaseActivity,
            datas: ArrayList<LocalMedia>,
            selectedDatas: ArrayList<LocalMedia>,
            position: Int,
            count: Int,
            pageType: Int,
            curPageIndex: Int,
            maxSelectCount: Int,
            request_code: Int
        ) {
            context.startActivityForResult(
                makeIntent(
                    context,
                    datas,
                    selectedDatas,
                    position,
                    count,
                    pageType,
                    curPageIndex,
                    maxSelectCount
                ), request_code
            )
        }

        /**
         * Both lists are stored as Parcelable array lists, which initView reads back with
         * getParcelableArrayListExtra. ARGS_ONLY_PREVIEW is not set here, so initView falls back
         * to false and shows the selection controls.
         */
        fun makeIntent(
            context: Context, datas: ArrayList<LocalMedia>,
            selectedDatas: ArrayList<LocalMedia>,
            position: Int,
            count: Int, pageType: Int,
            curPageIndex: Int, maxSelectCount: Int
        ): Intent {

            val intent = Intent(context, PicPreviewAct::class.java)
            intent.putExtra(ARGS_DATAS, datas)
            intent.putExtra(ARGS_SELECT_DATAS, selectedDatas)
            intent.putExtra(ARGS_INT_POSITION, position)
            intent.putExtra(ARGS_INT_COUNT, count)
            intent.putExtra(ARGS_INT_PAGE_TYPE, pageType)
            intent.putExtra(ARGS_INT_PAGE_INDEX, curPageIndex)
            intent.putExtra(ARGS_INT_MAX_SELECT_COUNT, maxSelectCount)
            return intent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pic_preview
    }

    override fun initStatusBar() {
        // Passing false turns light status-bar mode off for this screen.
        BarUtils.setStatusBarLightMode(this, false)
    }

    override fun initView() {
        // Finishes without setResult, so the caller gets RESULT_CANCELED and any selection changes
        // are dropped.
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
        findViewById<SuperTextView>(R.id.stv_title_confirm).setOnClickListener {
            // Returns the whole current selectDatas, including the items added and removed on this
            // screen.
            val intent = Intent()
            intent.putExtra(ARGS_SELECT_DATAS, selectDatas)
            setResult(RESULT_OK, intent)
            finish()
        }


        // Binds each LocalMedia to one of the two image views in the item layout.
        val mAdapter = object : BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_pic_preview) {
            override fun convert(helper: BaseViewHolder, item: LocalMedia?) {


                item?.let {
                    val pv = helper.getView<PhotoView>(R.id.pv_item_img)
                    val ssiv = helper.getView<SubsamplingScaleImageView>(R.id.ssiv_item_img)

                    // Local long images go to SubsamplingScaleImageView, which decodes in tiles. Other
                    // images use PhotoView loaded through Glide, and the unused view is hidden
                    // because holders are recycled.
                    if (MediaUtils.isLongImg(it)) {
                        ssiv.visibility = View.VISIBLE
                        pv.visibility = View.GONE
                        ssiv.setQuickScaleEnabled(true)
                        ssiv.setZoomEnabled(true)
                        ssiv.setPanEnabled(true)
                        ssiv.setDoubleTapZoomDuration(100)
                        ssiv.setMinimumScaleType(2)
                        ssiv.setDoubleTapZoomDpi(2)

                        if (TextUtils.isEmpty(it.imgUrl)) {
                            val uri =
                                if (PictureMimeType.isContent(it.path)) Uri.parse(it.path) else Uri.fromFile(
                                    File(
                                        it.path
                                    )
                                )
                            ssiv.setImage(
                                ImageSource.uri(uri),
                                ImageViewState(0F, PointF(0F, 0F), 0)
                            )
                        } else {
                            // The tiled decoder reads only local sources, so a remote long image
                            // is shown in PhotoView through Glide.
                            ssiv.visibility = View.GONE
                            pv.visibility = View.VISIBLE
                            GlideUtils.simpleLoadImage(pv, it.imgUrl)
                        }
                    } else {
                        ssiv.visibility = View.GONE
                        pv.visibility = View.VISIBLE

                        // A non-empty imgUrl takes precedence over the local path.
                        GlideUtils.simpleLoadImage(pv, if (TextUtils.isEmpty(it.imgUrl)) it.path else it.imgUrl)
                    }

                    // Registers both image views for child clicks, which are delivered to the
                    // listener set just below.
                    helper.addOnClickListener(R.id.pv_item_img).addOnClickListener(R.id.ssiv_item_img)
                }


            }
        }
        // Child clicks registered in convert arrive here and are dispatched by view id.
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.pv_item_img -> {
                    }
                }
            }
        })
        findViewById<DiscreteScrollView>(R.id.discrete_scroll_view).adapter = mAdapter

        // Tunes paging with a fling threshold of 1000 and a 100 ms transition between items.
        findViewById<DiscreteScrollView>(R.id.discrete_scroll_view).setSlideOnFlingThreshold(1000)
        findViewById<DiscreteScrollView>(R.id.discrete_scroll_view).setItemTransitionTimeMillis(100)
        findViewById<DiscreteScrollView>(R.id.discrete_scroll_view).addOnItemChangedListener(object :
            DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {
            // Runs whenever the centred page changes. The two lists are unparcelled separately, so
            // the same picture is a different object in each, which is why the check mark is
            // decided by comparing ids rather than references.
            override fun onCurrentItemChanged(holder: RecyclerView.ViewHolder?, adapterPosition: Int) {
                datas?.let {
                    var isChecked = false
                    selectDatas?.let {
                        if (selectDatas!!.isNotEmpty()) {
                            for (ele in selectDatas!!) {
                                if (ele.id == datas!![adapterPosition].id) {
                                    isChecked = true
                                    break
                                }
                            }
                        }
                    }
                    findViewById<SuperTextView>(R.id.stv_check_box).setDrawable(if (isChecked) R.drawable.svg_checked else R.drawable.shape_uncheck)
                }

                val index = findViewById<TextView>(R.id.tv_index_tips)
                // The label is 1-based and its total comes from ARGS_INT_COUNT, not datas.size;
                // e.g. page 0 with a count of 12 shows "1 / 12".
                index.text = "${adapterPosition + 1} / ${dataCount}"
            }

        })


        // Defaults to the first page when no position extra is given.
        val position = intent.getIntExtra(ARGS_INT_POSITION, 0)

        dataCount = intent.getIntExtra(ARGS_INT_COUNT, 0)
        val index = findViewById<TextView>(R.id.tv_index_tips)
        // Sets the label for the starting page directly, using the same format as the change
        // listener.
        index.text = "${position + 1} / ${dataCount}"

        // datas stays null if the extra is absent; the listeners guard against that with null
        // checks.
        datas = intent.getParcelableArrayListExtra(ARGS_DATAS)
        selectDatas = intent.getParcelableArrayListExtra(ARGS_SELECT_DATAS)

        // A missing selection becomes an empty list, so the check-box handler has a list to add to
        // and confirm returns a non-null list.
        if (selectDatas == null) {
            selectDatas = arrayListOf<LocalMedia>()
        }

        // The data is set before scrollToPosition so that the target position exists in the
        // adapter.
        mAdapter.setNewData(datas)


        findViewById<DiscreteScrollView>(R.id.discrete_scroll_view).scrollToPosition(position)

        // Toggles the current page in selectDatas. If an element with the same id is found it is
        // removed; otherwise the current datas item is added, provided the limit allows it. A
        // failure inside the lookup is caught and leaves isChecked false.
        findViewById<SuperTextView>(R.id.stv_check_box).setOnClickListener {
            var isChecked = false
            var ele: LocalMedia? = null

            if (datas != null) {
                try {
                    if (!selectDatas.isNullOrEmpty()) {
                        for (index in selectDatas!!) {
                            if (index.id == datas!![findViewById<DiscreteScrollView>(R.id.discrete_scroll_view).currentItem].id) {
                                isChecked = true
                                ele = index
                                break
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            if (isChecked) {
                ele?.let {
                    // Removes the element found in selectDatas itself, because the datas item is a
                    // different object with the same id.
                    selectDatas?.remove(it)
                }
            } else {
                // at most maxSelectCount pictures may be selected
                val maxSelectCount = intent.getIntExtra(ARGS_INT_MAX_SELECT_COUNT, 9)
                // The limit defaults to 9 when the extra is absent; e.g. with 9 already selected,
                // 9 >= 9 shows the toast and returns before the drawable is changed.
                if ((selectDatas?.size ?: 0) >= maxSelectCount) {
                    toast("最多只能选择${maxSelectCount}张")
                    return@setOnClickListener
                }
                selectDatas?.add(datas!![findViewById<DiscreteScrollView>(R.id.discrete_scroll_view).currentItem])
            }

            // isChecked holds the state before the click, so the drawable is flipped: a removed
            // item shows unchecked and an added one shows checked.
            findViewById<SuperTextView>(R.id.stv_check_box).setDrawable(if (isChecked) R.drawable.shape_uncheck else R.drawable.svg_checked)
        }

        // The defaults -1 and 1 match the field initialisers.
        pageType = intent.getIntExtra(ARGS_INT_PAGE_TYPE, -1)
        pageIndex = intent.getIntExtra(ARGS_INT_PAGE_INDEX, 1)

        // Preview-only mode hides the confirm button and the bottom bar, and sets the pager's
        // bottom padding to 0 while keeping its left, top and right padding.
        if (intent.getBooleanExtra(ARGS_ONLY_PREVIEW, false)) {
            findViewById<SuperTextView>(R.id.stv_title_confirm).visibility = View.GONE
            findViewById<FrameLayout>(R.id.layout_bottom).visibility = View.GONE
            findViewById<DiscreteScrollView>(R.id.discrete_scroll_view).setPadding(
                findViewById<DiscreteScrollView>(R.id.discrete_scroll_view).paddingLeft,
                findViewById<DiscreteScrollView>(R.id.discrete_scroll_view).paddingTop,
                findViewById<DiscreteScrollView>(R.id.discrete_scroll_view).paddingRight,
                0
            )
        }
    }

    override fun initData() {

    }


    /**
     * datas holds the pages, dataCount is the total shown in the label, and selectDatas is the
     * mutable selection that confirm returns.
     */
    private var datas: ArrayList<LocalMedia>? = null
    private var dataCount: Int = 0
    private var selectDatas: ArrayList<LocalMedia>? = null
    private var pageType: Int = -1
    private var pageIndex: Int = 1

}

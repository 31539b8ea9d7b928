/*
 * Shows a paged, two-column staggered grid of items awaiting review, in one of two modes taken
 * from the launching intent's ARGS_MODE extra, and opens the matching detail screen for the tapped
 * item. getData picks the request for the mode. In footprint mode it converts each
 * MultiFtPubResult into an ExamineBean.DataBean, so both modes end in doResult, which either
 * replaces the list (page 1) or appends to it. pageIndex, isRequesting and cacheMap are shared by
 * the pull-to-refresh, load-more, detail-result and error paths. isRequesting lets only one
 * request run at a time, and a failed or empty later page rolls pageIndex back so the same page is
 * asked for again.
 */
package com.zenvorio.gwei.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ExamineBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.bean.MultiFtPubResult
import com.zenvorio.gwei.view.MultiImageView
import com.zenvabex.common.util.ResourceUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_simple_list_acitivy.*

class ExamineListAct : MyBaseTitleActivity() {
    // ARGS_MODE is read from this activity's own intent, while ARGS_INT_ID and
    // ARGS_BOOLEAN_IS_GROUP are put on the intent that starts the detail screen.
    companion object {
        /**
         * 模式：机位审核
         */
        const val ARGS_MODE_JI_WEI = 0

        /**
         * 模式：足迹审核
         */
        const val ARGS_MODE_FOOTPRINT = 1

        /**
         * 模式
         */
        const val ARGS_MODE = "ARGS_MODE"
        const val ARGS_INT_ID = "ARGS_INT_ID"
        const val ARGS_BOOLEAN_IS_GROUP = "ARGS_BOOLEAN_IS_GROUP"
    }

    /**
     * 是否正在请求
     */
    @JvmField var isRequesting: Boolean = false

    // Used as the request code for both detail screens; it stays 0 in this class, and
    // onActivityResult matches on it.
    private var REQUEST_CODE_EXAMINE_DESCRIBE: Int = 0

    /**
     * 适配器
     */
    private var baseAdapter: BaseQuickAdapter<ExamineBean.DataBean, BaseViewHolder>? = null

    // The content layout supplies recycler_view and swipe_refresh_layout, which are used through
    // synthetic view access.
    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_simple_list_acitivy
    }

    //网格布局条目的图片宽度
    private var gridItemImgWidth = 0

    //屏幕宽度
    private var screenWidth = 0

    //页码
    private var pageIndex = 1

    private var emptyView: View? = null

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        // With no ARGS_MODE extra the title falls back to the 机位 mode.
        tv_title.text = if (intent.getIntExtra(ARGS_MODE, ARGS_MODE_JI_WEI) == ARGS_MODE_JI_WEI) "机位审核列表" else "足迹审核列表"
    }


    override fun initView(savedInstanceState: Bundle?) {

        // Each column's image width is half the screen minus 3dp, matching the 3dp side padding
        // set on the list below; e.g. a 1080px screen where 3dp is 9px gives 540 - 9 = 531px.
        screenWidth = ScreenUtils.getScreenWidth()
        gridItemImgWidth = screenWidth / 2 - ConvertUtils.dp2px(3F)
        recycler_view.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        baseAdapter =
            object : BaseQuickAdapter<ExamineBean.DataBean, BaseViewHolder>(R.layout.item_examine) {
                // Binds one row: a single sized image when the bean has no footprint_list,
                // otherwise a MultiImageView showing the whole footprint group.
                override fun convert(helper: BaseViewHolder, item: ExamineBean.DataBean?) {
                    item?.let {
                        // jiwei_images is preferred; when it is empty the bean's getImages() value
                        // is used.
                        val images = if (TextUtils.isEmpty(it.jiwei_images)) it.getImages() else it.jiwei_images
                        val ivItem = helper.getView<ImageView>(R.id.iv_item)
                        val mivItem = helper.getView<MultiImageView>(R.id.miv_item)
                        // The type badge is shown only when is_video is 1.
                        helper.setGone(R.id.stv_item_type, it.is_video == 1)
                        if (it.footprint_list == null || it.footprint_list.isEmpty()) {
                            ivItem.visibility = View.VISIBLE
                            mivItem.visibility = View.GONE
                            if (it.getImage_info() != null) {
                                val imageInfo = it.getImage_info()
                                val width = imageInfo.width
                                // Both dimensions must be non-zero, so the ratio never divides by
                                // zero; otherwise it falls through to the Glide helper that works
                                // out the height itself.
                                if (width != 0 && imageInfo.height != 0) {
                                    //计算比例高度
                                    val ratio = gridItemImgWidth.toFloat() / width
                                    // E.g. a 1062x800 image at a 531px column gives ratio 0.5 and
                                    // (800 * 0.5 + 0.5).toInt() = 400px; the +0.5 rounds to
                                    // nearest.
                                    val newHeight = (imageInfo.height * ratio + 0.5).toInt()

                                    //尚未生成缩放地址且宽度不超过4096时生成OSS缩放地址
                                    if (TextUtils.isEmpty(it.gridResetImgUrl) && gridItemImgWidth <= 4096) {
                                        if (images.contains("?x-oss-process")) {
                                            it.gridResetImgUrl = "${images}/resize,w_${gridItemImgWidth}"
                                        } else {
                                            it.gridResetImgUrl = "${images}?x-oss-process=image/resize,w_${gridItemImgWidth}"
                                        }
                                    }

                                    // The height is sized before loading, so the staggered grid
                                    // can place the row without waiting for the image.
                                    it.measureHeight = GlideUtils.checkNewHeight(newHeight, gridItemImgWidth)
                                    ivItem.layoutParams.width = gridItemImgWidth
                                    ivItem.layoutParams.height = it.measureHeight
                                    if (TextUtils.isEmpty(it.gridResetImgUrl)) {
                                        GlideUtils.simpleLoadImage(ivItem, images)
                                    } else {
                                        GlideUtils.simpleLoadImage(ivItem, it.gridResetImgUrl)
                                    }
                                    // Returning here skips the fallback load below, which is only
                                    // for beans without usable size info.
                                    return
                                }
                            }
                            GlideUtils.loadImageCalculationHeight(ivItem, images, gridItemImgWidth, true)
                        } else {
                            ivItem.visibility = View.GONE
                            mivItem.visibility = View.VISIBLE
                            // The image list for a footprint group is built once per bean id and
                            // reused from cacheMap, so rebinding a recycled row does not rebuild
                            // the list. A first-page reload clears the map, so each group is
                            // rebuilt from the new data.
                            var imgList = cacheMap[it.id]
                            if (imgList == null) {
                                imgList = ArrayList()
                                for (i in it.footprint_list) {
                                    // Each entry carries the footprint's own size, id and image
                                    // plus the group's id and footprint_count.
                                    imgList.add(MultiImageView.ImageBean(i.image_width, i.image_height, i.footprint_id, i.images, it.id, it.footprint_count))
                                }
                                cacheMap[it.id] = imgList
                            }
                            mivItem.setImg(imgList)
                        }
                    }
                }
            }

        baseAdapter?.let {
            it.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    baseAdapter?.let {
                        // getItem can return null for a position outside the data, so the launch
                        // is guarded.
                        val bean = it.getItem(position)
                        bean?.let {
                            val intent: Intent
                            // 机位 items open by jiwei_log_id. Footprint items that have a
                            // footprint_list open as a group by the bean id, with the group flag
                            // set; other footprint items open by footprint_id.
                            if (this@ExamineListAct.intent.getIntExtra(ARGS_MODE, ARGS_MODE_JI_WEI) == ARGS_MODE_JI_WEI) {
                                intent = Intent(this@ExamineListAct, ExamineJiWeiAct::class.java)
                                intent.putExtra(ARGS_INT_ID, bean.jiwei_log_id)
                            } else {
                                intent = Intent(this@ExamineListAct, ExamineFootprintAct::class.java)
                                if (bean.footprint_list != null) {
                                    intent.putExtra(ARGS_INT_ID, bean.id)
                                    intent.putExtra(ARGS_BOOLEAN_IS_GROUP, true)
                                } else {
                                    intent.putExtra(ARGS_INT_ID, bean.footprint_id)
                                }
                            }
                            // Started for a result so that a RESULT_OK from the detail screen
                            // reloads the list.
                            startActivityForResult(intent, REQUEST_CODE_EXAMINE_DESCRIBE)
                        }
                    }
                }
            }
        }

        // Shown by the adapter whenever the data list is empty.
        emptyView = View.inflate(this, R.layout.empty_view, null)

        baseAdapter?.setEmptyView(emptyView)
        recycler_view.adapter = baseAdapter
        // When scrolling settles, this ends a pending load-more state, unless the adapter is gone,
        // the activity is finishing, the last visible position is past the data, the layout
        // manager is not a LinearLayoutManager, or a load is still marked in progress. Exceptions
        // are only printed, so a scroll event cannot crash the screen.
        val onScrollListener = object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    val adapter = baseAdapter
                    if (adapter == null || isFinishing) {
                        return
                    }
                    //最后一个可见的position超出数据范围则不处理
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        if (lastVisibleItemPosition > adapter.data.size - 1) {
                            return
                        }
                    } else {
                        return
                    }
                    if (adapter.isLoading) {
                        return
                    }
                    adapter.loadMoreComplete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        recycler_view.addOnScrollListener(onScrollListener)


        // Load-more is ignored while a request is running; otherwise it advances to the next page
        // before fetching, and doResult or doRequestError undo the increment if that page fails or
        // comes back empty.
        baseAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                //正在请求则屏蔽不做处理
                if (isRequesting) {
                    return
                }
                pageIndex++
                baseAdapter?.loadMoreComplete()
                getData()
            }
        }, recycler_view)

        // Keeps load-more from firing when the first page does not fill the screen.
        baseAdapter?.disableLoadMoreIfNotFullPage(recycler_view)

        val padding = ConvertUtils.dp2px(3F)
        recycler_view.setPadding(padding, 0, padding, 0)

        // The first page loads with the loading animation, since pageIndex starts at 1.
        getData()

        swipe_refresh_layout.isEnabled = true;
        swipe_refresh_layout.setColorSchemeColors(
            ResourceUtil.color(R.color.refresh_color1),
            ResourceUtil.color(R.color.refresh_color2),
            ResourceUtil.color(R.color.refresh_color3),
            ResourceUtil.color(R.color.refresh_color4)
        );
        // A refresh during a running request just hides the spinner. Otherwise it resets to page 1
        // without the loading animation, because the swipe spinner already shows progress.
        swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (isRequesting) {
                    swipe_refresh_layout.isRefreshing = false
                    return
                }
                pageIndex = 1
                getData(false)
            }
        })
    }

    /**
     * 去缓存
     */
    val cacheMap = HashMap<Int, ArrayList<MultiImageView.ImageBean>>()

    /**
     * 获取数据
     */
    private fun getData(showLoading: Boolean = true) {
        //第一页加载时显示加载动画
        if (pageIndex == 1 && showLoading) {
            // This is shown before the isRequesting check, and hideLoading runs only in doResult.
            showLoading()
        }
        if (isRequesting) {
            return
        }
        // Cleared again in doResult and doRequestError, which are the only ways a request ends
        // here.
        isRequesting = true

        // This check defaults to footprint mode when the extra is missing, while the title and the
        // click handler default to 机位 mode.
        if (intent.getIntExtra(ARGS_MODE, ARGS_MODE_FOOTPRINT) == ARGS_MODE_FOOTPRINT) {
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer()
                    .reviewListV2(
                        UserDataHelper.getInstance().loginToken,
                        UserDataHelper.getInstance().memberId,
                        pageIndex
                    ),
                this@ExamineListAct,
                Consumer<SimpleResponse<List<MultiFtPubResult>>> {
                    // The wrapper keeps the server's code and message; its inner list stays null
                    // when the server sends no items, which doResult treats as the last page for
                    // pages after 1.
                    val rb = SimpleResponse<ExamineBean>(it.code, it.msg)
                    rb.data = ExamineBean()
                    if (!it.data.isNullOrEmpty()) {
                        val list = arrayListOf<ExamineBean.DataBean>()
                        for (it in it.data) {
                            val dataBean = ExamineBean.DataBean()
                            // record_type 2 becomes itemType 5 with no image_info; any other type
                            // becomes itemType 1, with image_info built from the item's width and
                            // height for the sized single-image layout.
                            dataBean.itemType = if (it.record_type == 2) 5 else 1
                            dataBean.footprint_list = it.footprint_list
                            dataBean.id = it.id
                            if (!(it.record_type == 2)) {
                                dataBean.image_info = ExamineBean.DataBean.ImageInfoBean()
                                dataBean.image_info.width = it.image_width
                                dataBean.image_info.height = it.image_height
                            }
                            dataBean.setImages(it.images)
                            dataBean.footprint_id = it.footprint_id
                            dataBean.is_video = it.is_video
                            dataBean.setVideo_url(it.video_url)
                            dataBean.video_duration = it.video_duration
                            list.add(dataBean)
                        }
                        rb.data.data = list
                    }
                    doResult(rb)
                },
                Consumer<Throwable> { doRequestError() })
        } else {
            // 机位 mode sends only the login token and page, and its response already has the
            // ExamineBean shape doResult expects.
            RxJavaHelper.autoDispose(
                RetrofitUtils.getExamineAPIServer()
                    .examineJiWeiList(UserDataHelper.getInstance().loginToken, pageIndex),
                this@ExamineListAct,
                Consumer<SimpleResponse<ExamineBean>> { doResult(it) },
                Consumer<Throwable> { doRequestError() })
        }
    }

    private fun doResult(it: SimpleResponse<ExamineBean>) {
        if (it.isSuccess) {
            //第一页刷新全部数据
            if (pageIndex == 1) {
                // The cache is keyed by bean id, so it is cleared before new data replaces the
                // list; otherwise a group id would keep showing its old image list.
                cacheMap.clear()
                baseAdapter?.setNewData(it.data.data)

                val tempLayoutManager = recycler_view.layoutManager
                // Scrolls back to the top after a full reload, but only when the layout manager is
                // a LinearLayoutManager.
                if (tempLayoutManager is LinearLayoutManager) {
                    tempLayoutManager.scrollToPositionWithOffset(0, 0)
                }

            } else {
                //最后一页
                if (it.data.data == null || it.data.data.isEmpty()) {
                    // An empty later page marks the end of the data, and pageIndex goes back to
                    // the last page that had items, so page 4 coming back empty leaves pageIndex
                    // at 3.
                    baseAdapter?.loadMoreEnd(true)
                    pageIndex--
                } else {
                    baseAdapter?.addData(it.data.data)
                    baseAdapter?.loadMoreComplete()
                }
            }
        } else {
            // On a server-side failure, page 1 keeps its current list, while a later page rolls
            // back and lets the user retry load-more.
            toast(it.message)
            if (pageIndex > 1) {
                pageIndex--
                baseAdapter?.loadMoreFail()
            }
        }
        // These run for success and failure alike, so refresh, load-more and detail results can
        // start a new request.
        swipe_refresh_layout.isRefreshing = false
        isRequesting = false
        //关闭加载动画
        hideLoading()
    }

    // Network or parse errors keep the base handling, then free the request flag and roll back a
    // later page; e.g. a failed page 3 leaves pageIndex at 2, so the next load-more asks for 3
    // again.
    override fun doRequestError() {
        super.doRequestError()
        isRequesting = false
        swipe_refresh_layout.isRefreshing = false
        if (pageIndex > 1) {
            if (pageIndex > 1) {
                pageIndex--
            }
            baseAdapter?.loadMoreFail()
        }
    }

    // Runs only the base error handling and leaves pageIndex, isRequesting and the list untouched.
    fun doOperateRequestError() {
        super.doRequestError()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from a detail screen reloads from page 1. Any other result leaves the
        // list as it is.
        if (requestCode == REQUEST_CODE_EXAMINE_DESCRIBE) {
            if (resultCode == Activity.RESULT_OK) {
                pageIndex = 1
                getData()
            }
        }
    }
}

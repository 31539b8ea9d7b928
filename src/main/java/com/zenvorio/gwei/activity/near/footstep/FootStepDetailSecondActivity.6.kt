package com.zenvorio.gwei.activity.near.footstep

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.TagFootprintListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.FootprintGridItem
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.bean.GroupSimpleBean
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.DefaultItemDecoration
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.ResourceUtil
import com.luck.picture.lib.photoview.OnScaleChangedListener
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.reactivex.functions.Consumer

class FootStepDetailSecondActivity : BaseActivity(), OnScaleChangedListener {

    var groupId:Int = 0
    var mFootstepDetail: Square? = null
    private var recommendGridAdapter: BaseQuickAdapter<FootprintGridItem, BaseViewHolder> ? = null
    private var mLabelData: ArrayList<String> = arrayListOf()
    private var mLabelAdapter: CommonAdapter<String>? = null
    private var ftGridListByGroup: ArrayList<FootprintGridItem> ? = null
    var groupSimpleArray :ArrayList<GroupSimpleBean> ?= null
    private var footprintId: String? = null
    var discreteScrollViewAdapter: BaseQuickAdapter<Square, BaseViewHolder> ? = null
    private var isIntentData = false
    var namelessMode = false
    var footprintGridHasMore = false

    companion object



    private fun initRecyclerView() {

        findViewById<SwipeRecyclerView>(R.id.recycler_view_recommend).layoutManager = GridLayoutManager(this, 3)
        findViewById<SwipeRecyclerView>(R.id.recycler_view_recommend).addItemDecoration(DefaultItemDecoration(ResourceUtil.color(R.color.black), 6, 6, -1))
        // Three columns share the full screen width. For example, a 1080 px screen gives each item
        // 360 px, before the decoration spacing is applied.
        val footprintItemWidth = ScreenUtils.getScreenWidth() / 3
        recommendGridAdapter = FootprintGridAdapter(
            footprintItemWidth,
            R.layout.item_footstep_detail
        )
        recommendGridAdapter?.setOnItemChildClickListener { adapter, view, position ->

            val item = recommendGridAdapter?.getItem(position)
            if (item != null) {
                // Each grid item is backed either by a Square or by a gWeiFootprint. Every field
                // below prefers the Square and only reads the other source when the Square is
                // null.
                val isVideo = if (item.getSquare() != null) {
                    item.getSquare().getIs_video() == 1
                } else {
                    item.getgWeiFootprint().getIs_video() == 1
                }
                // Videos open the video page no matter which child view was clicked. Images react
                // only to clicks on the photo view.
                if (isVideo){

                    val id = if (item.getSquare() != null) {
                        item.getSquare().getFootprint_id()
                    } else {
                        item.getgWeiFootprint().getFootprint_id().toString()
                    }
                    val memberID = if (item.getSquare() != null) {
                        item.getSquare().getMember().getMember_id()
                    } else {
                        item.getgWeiFootprint().getMember().getMember_id()
                    }
                    val title = if (item.getSquare() != null) {
                        item.getSquare().getTitle()
                    } else {
                        item.getgWeiFootprint().getTitle()
                    }
                    val video_url = if (item.getSquare() != null) {
                        item.getSquare().getVideo_url()
                    } else {
                        item.getgWeiFootprint().getVideo_url()
                    }
                    val images = if (item.getSquare() != null) {
                        item.getSquare().getImages()
                    } else {
                        item.getgWeiFootprint().getImages()
                    }
                    // Square ids are Strings, so id is parsed back to Int. A non-numeric id throws
                    // NumberFormatException.
                    ActivityIntentHelper.toVideoDetailsAct(Integer.parseInt(id),memberID,title,video_url,images)
                }else{
                    if (view.id == R.id.photo) {
                        val intent =
                            Intent(applicationContext, FootStepDetailSecondActivity::class.java)
                        val id = if (item.getSquare() != null) {
                            item.getSquare().getFootprint_id()
                        } else {
                            item.getgWeiFootprint().getFootprint_id().toString()
                        }
                        intent.putExtra("param", id)

                        // Siblings are passed as (id, images) pairs so the next detail page can
                        // list the same group. The freshly loaded grid list takes priority over
                        // any array this page itself received.
                        if (ftGridListByGroup != null && ftGridListByGroup!!.isNotEmpty()) {
                            val list = ArrayList<GroupSimpleBean>()
                            for (temp in ftGridListByGroup!!) {
                                if (temp.getSquare() != null) {
                                    list.add(
                                        GroupSimpleBean(Integer.parseInt(temp.getSquare().getFootprint_id()), temp.getSquare().getImages())
                                    )
                                } else {
                                    list.add(
                                        GroupSimpleBean(temp.getgWeiFootprint().getFootprint_id(), temp.getgWeiFootprint().getImages())
                                    )
                                }
                            }
                            intent.putExtra(
                                "ARGS_GROUP_SIMPLE_ARR",
                                list
                            )
                        } else {
                            // This falls back to the array this page received, so navigating
                            // deeper keeps the original group. When both sources are empty, the
                            // extra is omitted.
                            if (groupSimpleArray.isNullOrEmpty().not()) {
                                intent.putExtra(
                                    "ARGS_GROUP_SIMPLE_ARR",
                                    groupSimpleArray
                                )
                            }
                        }

                        startActivity(intent)
                        AnalyticsUtils.getInstance().logEvent2FootprintDetails("足迹详情页")
                    }
                }
            }
        }
        findViewById<SwipeRecyclerView>(R.id.recycler_view_recommend).adapter = recommendGridAdapter



        findViewById<RecyclerView>(R.id.labelRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mLabelAdapter = object : CommonAdapter<String>(this, mLabelData, R.layout.item_label_create) {
            override fun convert(position: Int, helper: ViewHolder?, item: String?) {

                val labelTv = helper?.getTextView(R.id.choice)
                labelTv?.text = item
                labelTv?.typeface = Typeface.DEFAULT_BOLD
                labelTv?.setBackgroundColor(ResourceUtil.color(R.color.alpha_orange_blue))
            }
        }
        mLabelAdapter?.setOnItemClickListener { view, position ->
            val tag = mLabelAdapter?.getItem(position)
            // Empty or null tags are ignored. A tag is sent both as the label filter and as the
            // page title.
            if (tag?.isNotEmpty()==true){
                val title = tag
                val intent = Intent(this, TagFootprintListActivity::class.java)
                intent.putExtra("ARGS_MODE", "MODE_LABEL")
                intent.putExtra("MODE_LABEL", tag)
                intent.putExtra("ARGS_TITLE", title)
                startActivity(intent)
            }

        }
        findViewById<RecyclerView>(R.id.labelRecyclerView).adapter = mLabelAdapter

    }


    override fun initData() {
        showLoading()
        // A preloaded detail supplies the id to request. Otherwise footprintId keeps whatever
        // value it already has, which may be null.
        if (mFootstepDetail != null) {
            footprintId = mFootstepDetail!!.getFootprint_id()
        }

        // The request is tied to this activity's lifecycle through autoDispose. A transport
        // failure goes to doRequestError, while a server-side failure shows the non-existent view.
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().getFootprintInfo(
                UserDataHelper.getInstance().loginToken,
                footprintId
            ),
            this,
            Consumer<SimpleResponse<Square>> { response ->
                hideLoading()
                if (response.isSuccess) {
                    if (mFootstepDetail != null) {
                        val adapter: BaseQuickAdapter<Square, BaseViewHolder>? = discreteScrollViewAdapter
                        if (adapter != null) {
                            val data: MutableList<Square>? = adapter.getData()
                            if (data != null) {
                                val index: Int =
                                    data.indexOf(mFootstepDetail)
                                // Only the entry equal to mFootstepDetail is swapped for the fresh
                                // response. If the cached object is no longer in the adapter's
                                // list, index is -1 and the carousel data is left untouched.
                                if (index != -1) {
                                    data.set(index, response.data)
                                    // When the first load came from intent data, the replaced item
                                    // is not redrawn here. The flag is cleared once, so later
                                    // refreshes do notify the adapter.
                                    if (isIntentData) {
                                        isIntentData = false
                                    } else {
                                        if (discreteScrollViewAdapter != null) {
                                            discreteScrollViewAdapter!!.notifyDataSetChanged()
                                        }
                                    }
                                }
                            }
                        }
                        if (recommendGridAdapter != null) {
                            val recommendData = recommendGridAdapter!!
                                .getData()
                            if (recommendData != null && mFootstepDetail != null) {
                                for (item in recommendData) {
                                    val square = item.getSquare()
                                    val gWeiFootprint = item.getgWeiFootprint()
                                    if (square != null) {
                                        // Square ids are Strings here, so == compares their
                                        // contents. The break stops at the first Square match and
                                        // never checks that item's gWeiFootprint branch.
                                        if (square.getFootprint_id() == response.data!!.getFootprint_id()) {
                                            item.setSquare(response.data)
                                            break
                                        }
                                    }
                                    if (gWeiFootprint != null) {
                                        // The gWeiFootprint id is an Int, so the response's String
                                        // id is parsed first. A non-numeric id throws
                                        // NumberFormatException inside the success consumer. This
                                        // branch has no break, so every matching item in the grid
                                        // is updated.
                                        if (gWeiFootprint.getFootprint_id() == Integer.parseInt(
                                                response.data.getFootprint_id()
                                            )
                                        ) {
                                            // A matched gWeiFootprint item gets the response
                                            // stored as its Square. From then on, the click
                                            // handlers read this item through getSquare().
                                            item.setSquare(response.data)
                                        }
                                    }
                                }

                                if (recommendGridAdapter != null) {
                                    recommendGridAdapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                        // The flag is cleared again for the case where no carousel adapter or no
                        // matching index reached the earlier reset.
                        if (isIntentData) {
                            isIntentData = false
                        }
                    }
                    mFootstepDetail = response.data
                    // A successful response can still carry no usable footprint. A null body or an
                    // empty id shows the non-existent view instead of the detail layout.
                    if (mFootstepDetail == null || mFootstepDetail?.getFootprint_id().isNullOrEmpty()) {
                       initNonExistMode()
                    } else {
                        initViewByData()
                    }
                } else {
                    initNonExistMode()
                }
            },
            Consumer<Throwable> { throwable -> doRequestError() }
        )
    }

    /**
     * This only reveals the placeholder and a back button that closes the page. Other views are
     * not hidden here.
     */
    private fun initNonExistMode() {
        findViewById<SuperTextView>(R.id.stv_ft_non_existent).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_non_existent_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_non_existent_back).setOnClickListener {
            finish()
        }
    }

}

/*
 * Binds a mixed community feed to a RecyclerView, choosing one of five layouts from each
 * CommunityItem's item type: a banner pager, two horizontal child lists, a photo column and a
 * section title. The banner and both child lists are set up on their first bind. Later binds only
 * refresh their data, because the nested views keep their adapter, layout manager and decoration
 * when the row is recycled. The two child adapters and their decorations are kept in fields, so
 * every row of the same type shares one instance. Taps on child list entries go to the one
 * OnMyItemChildClickListener registered through setOnMyItemChildClickListener, and they are
 * dropped while none is set.
 */
package com.zenvorio.gwei.adapter

import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.city.CityImageGalleryActivity
import com.zenvorio.gwei.activity.gwei.ActivityCityContributionActivity
import com.zenvorio.gwei.entity.BannerBean
import com.zenvorio.gwei.entity.CommunityChildItem
import com.zenvorio.gwei.entity.CommunityItem
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.v2.activity.DestinationAct
import com.zenvorio.gwei.view.CustomBannerViewPager
import com.zenvorio.gwei.view.rclayout.RCImageView
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Starts with no data because null is passed to the base adapter, so the feed must be supplied
 * later through the base adapter's data methods.
 */
class CommunityAdapter : BaseMultiItemQuickAdapter<CommunityItem, BaseViewHolder>(null) {

    /**
     * Each decoration is created once and added to a nested list only when that list has no
     * decorations yet, so a recycled row never stacks duplicate spacing.
     */
    private var fightContestDecoration: RecyclerView.ItemDecoration? = null
    private var subscribeDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Null until setOnMyItemChildClickListener is called, and every child-click forwarder checks
     * it first, so taps made before that call do nothing.
     */
    private var mOnMyItemChildClickListener : OnMyItemChildClickListener? = null

    // View types: 0 banner, 1 subscribe list, 2 fight contest list, 3 photo column, 4 title bar
    init {
        addItemType(0, R.layout.item_community_banner)
        // Types 1 and 2 share one layout and differ only in the child adapter that convert
        // attaches to its recycler_view.
        addItemType(1, R.layout.item_community_child_recycler_view)
        addItemType(2, R.layout.item_community_child_recycler_view)
        addItemType(3, R.layout.item_community_photo_column)
        addItemType(4, R.layout.item_community_title)
    }

    /**
     * Dispatches on the holder's view type rather than on fields of the item, and a null item is
     * ignored. An unknown type falls into the empty else branch and binds nothing.
     */
    override fun convert(helper: BaseViewHolder, item: CommunityItem?) {
        if (item == null) return
        when (helper.itemViewType) {
            0 -> {
                val virtualView = helper.getView<CustomBannerViewPager>(R.id.custom_vp)
                // The pager keeps its adapter across recycling, so the adapter and click handler
                // are installed only on the first bind of this view, while later binds only call
                // create() below.
                if (virtualView.adapter == null) {
                    virtualView.defaultConfig()
                        .setAdapter(BannerAdapter())
                        .setOnPageClickListener { position ->
                            val bannerBean: BannerBean? = virtualView.data[position] as BannerBean
                            // The position indexes the banner list built in create() below. A
                            // banner with type 10 whose title equals the literal opens the
                            // contribution screen, and every other banner is routed by realType.
                            if (bannerBean!!.type == 10 && ("深圳影像馆" == bannerBean.title)) {
                                val intent = Intent(mContext, ActivityCityContributionActivity::class.java)
                                // extra holds the city id as text, as set in the mapping below, so
                                // parsing it back yields the same id for the activity.
                                intent.putExtra("INT_ARGS_ACTIVITY_ID", Integer.parseInt(bannerBean.extra))
                                mContext.startActivity(intent)
                            } else {
                                // realType 7 opens the destination screen keyed by realId, and any
                                // other value opens the image gallery keyed by the parsed extra.
                                if (bannerBean.realType == 7) {
                                    val intent = Intent(mContext, DestinationAct::class.java)
                                    intent.putExtra("ARGS_DESTINATION_ID", bannerBean.realId)
                                    mContext.startActivity(intent)
                                } else {
                                    val intent = Intent(mContext, CityImageGalleryActivity::class.java)
                                    intent.putExtra("INT_ARGS_ACTIVITY_ID", Integer.parseInt(bannerBean.extra))
                                    mContext.startActivity(intent)
                                }
                            }
                        }

                }

                // Rebuilt on every bind, with one banner per child's cityBean. type becomes 10
                // when the city equals the literal and 20 otherwise, and the raw type and id are
                // copied into realType and realId for the click handler above.
                virtualView.create(item.childData.map {
                    val cityInfo = it.cityBean
                    BannerBean(
                        cityInfo.cover_image, cityInfo.title)
                        .apply {
                            extra = cityInfo.id.toString()
                            type = if ("深圳市" == cityInfo.city) 10 else 20
                            realType = cityInfo.type
                            realId = cityInfo.id
                        }
                }
                )
            }
            1 -> {
                val recyclerView =
                    helper.getView<RecyclerView>(com.zenvabex.common.R.id.recycler_view)
                // Set only once, so a recycled row keeps its existing horizontal layout manager.
                if (recyclerView.layoutManager == null) {
                    recyclerView.layoutManager = LinearLayoutManager(
                        helper.itemView.context,
                        RecyclerView.HORIZONTAL,
                        false
                    )
                }
                // Without an attached adapter, the shared subscribeAdapter is created if needed
                // and then attached. Once attached, later binds just hand the new childData to it
                // through setNewData.
                if (recyclerView.adapter == null) {
                    if (subscribeAdapter == null) {
                        subscribeAdapter =
                            object : BaseQuickAdapter<CommunityChildItem, BaseViewHolder>(
                                R.layout.item_community_subscribe,
                                item.childData
                            ) {
                                // Computed once per adapter as 66% of the screen width. For
                                // example, a 1080 px screen gives 712.8, so each card is 712 px
                                // wide.
                                val itemWidth = ScreenUtils.getScreenWidth() * 0.66f

                                override fun convert(
                                    helper: BaseViewHolder,
                                    item: CommunityChildItem?
                                ) {
                                    val layoutItem = helper.getView<View>(R.id.layout_item)
                                    val layoutParams  = layoutItem.layoutParams
                                    if (layoutParams != null) {
                                        layoutParams.width = itemWidth.toInt()
                                        layoutItem.layoutParams = layoutParams
                                    }

                                    val ivImg = helper.getView<ImageView>(R.id.iv_item_img)
                                    val imgLp = ivImg.layoutParams
                                    if (imgLp != null) {
                                        // Uses the float width rather than the truncated one. Here
                                        // 712.8 × 0.58 = 413.4, so the image is 413 px tall and
                                        // keeps a fixed ratio to the card width.
                                        imgLp.height = (itemWidth * 0.58f).toInt()
                                        ivImg.layoutParams = imgLp
                                    }
                                }
                            }
                        subscribeAdapter?.let {
                            // Whole-item taps and child-view taps forward the same arguments: the
                            // child position, the outer item captured when this adapter was
                            // created, and the tapped child entry.
                            it.setOnItemClickListener { adapter, view, position ->
                                if (mOnMyItemChildClickListener != null)
                                    mOnMyItemChildClickListener!!.onChildClick(position, item, subscribeAdapter?.getItem(position)!!, view)
                            }
                        }
                        subscribeAdapter?.let {
                            it.setOnItemChildClickListener { adapter, view, position ->
                                if (mOnMyItemChildClickListener != null)
                                    mOnMyItemChildClickListener!!.onChildClick(position, item, subscribeAdapter?.getItem(position)!!, view)
                            }
                        }
                        subscribeAdapter?.let {
                            // Shown by the base adapter whenever the child data is empty.
                            it.setEmptyView(View.inflate(
                                mContext, R.layout.empty_view_challenge, null))
                        }
                    }
                    recyclerView.adapter = subscribeAdapter
                } else {
                    subscribeAdapter?.setNewData(item.childData)
                }
                // Adding the decoration only when none exists stops repeated binds from stacking
                // the same offsets on this recycled list.
                if (recyclerView.itemDecorationCount == 0) {
                    if (subscribeDecoration == null) {
                        subscribeDecoration = object : RecyclerView.ItemDecoration() {
                            val startEndSpacing = ConvertUtils.dp2px(10f)
                            val itemSpacing = ConvertUtils.dp2px(6f)
                            override fun getItemOffsets(
                                outRect: Rect,
                                view: View, parent: RecyclerView, state: RecyclerView.State
                            ) {
                                super.getItemOffsets(outRect, view, parent, state)
                                // For three items, position 0 gets 10 dp left and 6 dp right,
                                // position 1 gets 6 dp right, and position 2 gets 0 left and 10 dp
                                // right. A single item matches the position 0 case first, so it
                                // ends with 6 dp on its right.
                                val position = parent.getChildLayoutPosition(view)
                                if (position == 0) {
                                    outRect.left = startEndSpacing
                                    outRect.right = itemSpacing
                                } else if (position == subscribeAdapter!!.data.size - 1) {
                                    outRect.left = 0
                                    outRect.right = startEndSpacing
                                } else {
                                    outRect.right = itemSpacing
                                }
                            }
                        }
                    }
                    recyclerView.addItemDecoration(subscribeDecoration!!)
                }
            }
            // Same lazy setup as type 1, but with its own shared adapter, decoration and narrower
            // cards.
            2 -> {
                val recyclerView =
                    helper.getView<RecyclerView>(com.zenvabex.common.R.id.recycler_view)
                if (recyclerView.layoutManager == null) {
                    recyclerView.layoutManager = LinearLayoutManager(
                        helper.itemView.context,
                        RecyclerView.HORIZONTAL,
                        false
                    )
                }
                if (recyclerView.adapter == null) {
                    if (fightContestAdapter == null) {
                        fightContestAdapter =
                            object : BaseQuickAdapter<CommunityChildItem, BaseViewHolder>(
                                R.layout.item_community_fight_contest,
                                item.childData
                            ) {
                                // 42% of the screen width. For example, a 1080 px screen gives
                                // 453.6, so each card is 453 px wide.
                                val itemWidth = ScreenUtils.getScreenWidth() * 0.42f

                                override fun convert(
                                    helper: BaseViewHolder,
                                    item: CommunityChildItem?
                                ) {
                                    val layoutItem = helper.getView<View>(R.id.layout_item)
                                    val layoutParams  = layoutItem.layoutParams
                                    if (layoutParams != null) {
                                        layoutParams.width = itemWidth.toInt()
                                        layoutItem.layoutParams = layoutParams
                                    }
                                    // The width is applied before these null checks, so even a
                                    // child without a challengeBean keeps the card width and just
                                    // shows no content.
                                    if (item == null) return
                                    val challengeBean = item.challengeBean ?: return
                                    val rewards = if (TextUtils.isEmpty(challengeBean.reward_desc))
                                        "reward_desc 字段" else challengeBean.reward_desc
                                    // Each chained setText returns the same holder, so the final
                                    // getView fetches the image view from it.
                                    val ivImg = helper.setText(R.id.tv_item_title, challengeBean.title)
                                        .setText(R.id.stv_item_rewards, rewards)
                                        .setText(
                                            R.id.tv_item_time,
                                            getItemTime(
                                                challengeBean.begin_time,
                                                challengeBean.end_time))
                                        .getView<RCImageView>(R.id.rciv_item_img)
                                    // small_cover_image is preferred, and cover_image is used only
                                    // when it is empty.
                                    if (TextUtils.isEmpty(challengeBean.small_cover_image)) {
                                        GlideUtils.simpleLoadImage(ivImg, challengeBean.cover_image)
                                    } else {
                                        GlideUtils.simpleLoadImage(ivImg, challengeBean.small_cover_image)
                                    }
                                    val stvItemRewards =
                                        helper.getView<SuperTextView>(R.id.stv_item_rewards)
                                    // reward_type 10 selects the activity reward icon, and any
                                    // other value gets the copper icon.
                                    if (challengeBean.reward_type == 10) {
                                        stvItemRewards.setDrawable(R.drawable.svg_activity_reward)
                                    } else {
                                        stvItemRewards.setDrawable(R.drawable.svg_mall_copper)
                                    }
                                }

                                // Shows the year only when begin and end fall in different years
                                private fun getItemTime(begin: String?, end: String?): String =
                                    try {
                                        when {
                                            // The order matters. The both-empty case must come
                                            // before the single-empty ones, and those must come
                                            // before the !! on begin and end, which is reached
                                            // only when both are non-empty.
                                            TextUtils.isEmpty(begin) && TextUtils.isEmpty(end) -> {
                                                ""
                                            }
                                            TextUtils.isEmpty(begin)-> {
                                                // A single known date is printed with the full
                                                // four-digit year, for example 2024年05月01日.
                                                SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                                                    .format(TimeUtils.string2Date(end))
                                            }
                                            TextUtils.isEmpty(end)->{
                                                SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                                                    .format(TimeUtils.string2Date(begin))
                                            }
                                            // The year is the text before the first '-' of the
                                            // part before the first space. So '2024-05-01 10:00'
                                            // and '2024-06-30' both give 2024, and the result is
                                            // 05月01日 ~ 06月30日.
                                            begin!!.split(" ")[0].split("-")[0] == end!!.split(" ")[0].split("-")[0] -> {
                                                val sdf = SimpleDateFormat("MM月dd日", Locale.CHINA)
                                                sdf.format(TimeUtils.string2Date(begin)) + " ~ " + sdf.format(TimeUtils.string2Date(end))
                                            }
                                            else -> {
                                                // Different years use a two-digit year. For example,
                                                // 2023-12-20 and 2024-01-10 give 23年12月20日 ~
                                                // 24年01月10日.
                                                val sdf = SimpleDateFormat("yy年MM月dd日", Locale.CHINA)
                                                sdf.format(TimeUtils.string2Date(begin)) + " ~ " + sdf.format(TimeUtils.string2Date(end))
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // Any exception during parsing or formatting produces an
                                        // empty time text instead of failing the bind.
                                        e.printStackTrace()
                                        ""
                                    }

                            }

                        fightContestAdapter?.let {
                            it.setOnItemClickListener { adapter, view, position ->
                                if (mOnMyItemChildClickListener != null)
                                    mOnMyItemChildClickListener!!.onChildClick(position, item, fightContestAdapter?.getItem(position)!!, view)
                            }
                        }

                        fightContestAdapter?.let {
                            it.setOnItemChildClickListener { adapter, view, position ->
                                if (mOnMyItemChildClickListener != null)
                                    mOnMyItemChildClickListener!!.onChildClick(position, item, fightContestAdapter?.getItem(position)!!, view)
                            }
                        }
                        fightContestAdapter?.let {
                            it.setEmptyView(
                                View.inflate(
                                    mContext, R.layout.empty_view_challenge, null
                                )
                            )
                        }
                    }
                    recyclerView.adapter = fightContestAdapter
                } else {
                    fightContestAdapter?.setNewData(item.childData)
                }
                if (recyclerView.itemDecorationCount == 0) {
                    if (fightContestDecoration == null) {
                        fightContestDecoration = object : RecyclerView.ItemDecoration() {
                            val startEndSpacing = ConvertUtils.dp2px(10f)
                            val itemSpacing = ConvertUtils.dp2px(6f)
                            override fun getItemOffsets(
                                outRect: Rect,
                                view: View, parent: RecyclerView, state: RecyclerView.State
                            ) {
                                super.getItemOffsets(outRect, view, parent, state)
                                val position = parent.getChildLayoutPosition(view)
                                if (position == 0) {
                                    outRect.left = startEndSpacing
                                    outRect.right = itemSpacing
                                } else if (position == fightContestAdapter!!.data.size - 1) {
                                    outRect.left = 0
                                    outRect.right = startEndSpacing
                                } else {
                                    outRect.right = itemSpacing
                                }
                            }
                        }
                    }
                    recyclerView.addItemDecoration(fightContestDecoration!!)
                }
            }
            // The photo column binds title, subtitle, label and image straight from the outer item
            // and has no nested list.
            3 -> helper.setText(R.id.tv_item_title, item.title)
                .setText(R.id.tv_item_subtitle, item.subtitle)
                .setText(R.id.stv_item_column_name, item.label)
                .also {
                    GlideUtils.simpleLoadImage(
                        it.getView<RCImageView>(R.id.rciv_item_img),
                        item.imageUrl
                    )
                }
            // The subtitle is shown only when it is non-empty, and the more button only when
            // isHasMore is true. Taps on that button reach the base adapter's item-child click
            // listener, not OnMyItemChildClickListener.
            4 -> helper
                .setText(R.id.tv_title, item.title)
                .setText(R.id.tv_subtitle, item.subtitle)
                .setGone(R.id.tv_subtitle, !TextUtils.isEmpty(item.subtitle))
                .setVisible(R.id.stv_item_btn_more, item.isHasMore)
                .addOnClickListener(R.id.stv_item_btn_more)
            else -> {
            }
        }
    }

    /**
     * Declared after convert but shared by every type 1 row. It is created lazily in convert, and
     * the subscribe decoration also reads it to find the last position.
     */
    private var subscribeAdapter: BaseQuickAdapter<CommunityChildItem, BaseViewHolder>? = null
    /**
     * Shared by every type 2 row in the same way, and the fight contest decoration reads its data
     * size to find the last position.
     */
    private var fightContestAdapter: BaseQuickAdapter<CommunityChildItem, BaseViewHolder>? = null

    /**
     * Replaces any earlier listener. The forwarders read the field at tap time, so setting it
     * after the child adapters exist still takes effect.
     */
    fun setOnMyItemChildClickListener(onItemChildClickListener: OnMyItemChildClickListener) {
        mOnMyItemChildClickListener = onItemChildClickListener
    }

    /**
     * communityItem is the outer row item and communityChildItem the tapped entry. Both are
     * declared nullable, although every forwarder in convert passes non-null values.
     */
    interface OnMyItemChildClickListener {
        fun onChildClick(position: Int,  communityItem: CommunityItem?, communityChildItem: CommunityChildItem?, view: View)
    }

}

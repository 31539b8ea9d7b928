/*
 * Renders a list of grouped community sections as a sticky-header list, with a title header for
 * every group and no footers. Group count comes from `data`, and child count comes from
 * `childSize` or the group's `childData`. Each group's `itemType` chooses both the child layout
 * and the binding path: a banner pager, a horizontal nested list, or one photo-column row per
 * child. The two nested list kinds each share one lazily built adapter and one item decoration,
 * kept in fields and reused by every row of that kind. Header "more" clicks and nested item clicks
 * go to the single listener set through `setOnItemChildClickListener`; without a listener they do
 * nothing.
 */
package com.zenvorio.gwei.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.city.CityImageGalleryActivity
import com.zenvorio.gwei.activity.gwei.ActivityCityContributionActivity
import com.zenvorio.gwei.entity.BannerBean
import com.zenvorio.gwei.entity.CommunityChildItem
import com.zenvorio.gwei.entity.CommunityItem
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.view.CustomBannerViewPager
import com.zenvorio.gwei.view.rclayout.RCImageView
import com.zenvorio.gwei.view.sticky.adapter.GroupedRecyclerViewAdapter
import java.text.SimpleDateFormat
import java.util.Locale

class CommunityStickyAdapter(context: Context) : GroupedRecyclerViewAdapter(context), View.OnClickListener {

    /**
     * Backing list of groups; while it is null the adapter reports zero groups.
     */
    var data: ArrayList<CommunityItem>? = null

    /**
     * Replaces the whole list and redraws everything; there is no per-item change notification.
     */
    fun setNewData(data: ArrayList<CommunityItem>) {
        this.data = data
        this.notifyDataSetChanged()
    }

    override fun getGroupCount(): Int {
        return data?.size ?: 0
    }

    /**
     * A `childSize` of -1 means "count the child list". Any other value is used as given. For
     * example, `childSize` -1 with four `childData` entries gives 4 rows, and `childSize` 1 gives
     * 1 row however long the list is.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        val groupItem = data!![groupPosition]
        val list = data!![groupPosition].childData
        return if (groupItem.childSize == -1) {
            list?.size ?: 0
        } else {
            groupItem.childSize
        }
    }

    /**
     * Every child in a group shares the group's `itemType` as its view type. It falls back to the
     * base type when `data` is null or the position is past its end.
     */
    override fun getChildViewType(groupPosition: Int, childPosition: Int): Int {
        if (data == null) return super.getChildViewType(groupPosition, childPosition)
        if (data!!.size <= groupPosition) return super.getChildViewType(groupPosition, childPosition)
        return data!![groupPosition].itemType
    }

    /**
     * Every group has a header, so this runs for each group and reads `data` without a null check.
     */
    override fun onBindHeaderViewHolder(holder: com.zenvorio.gwei.view.sticky.holder.BaseViewHolder, groupPosition: Int) {
        val tvTitle = holder[R.id.tv_title] as TextView
        val tvSubTitle = holder[R.id.tv_subtitle] as TextView
        val tvMore = holder[R.id.stv_item_btn_more] as TextView

        val item = data!![groupPosition]

        tvTitle.text = item.title

        // An empty or null subtitle removes its view, so the title sits alone.
        if (TextUtils.isEmpty(item.subtitle)) {
            tvSubTitle.visibility = View.GONE
        } else {
            tvSubTitle.visibility = View.VISIBLE
            tvSubTitle.text = item.subtitle
        }

        tvMore.visibility = if (item.isHasMore) View.VISIBLE else View.GONE
        // The tag carries the group so `onClick` can tell which header was pressed; `head = true`
        // routes the click to `onHeaderClick`.
        tvMore.tag = ClickTag(true, groupPosition, item)
        tvMore.setOnClickListener(this)
    }

    /**
     * Dispatches on the group's `itemType`. Types 0, 1 and 2 fill a single row with the whole
     * `childData` list, while type 3 binds one row for each child.
     */
    override fun onBindChildViewHolder(holder: com.zenvorio.gwei.view.sticky.holder.BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val item = data!![groupPosition]

        // item types: 0 banner, 1 subscribe list, 2 fight contest list, 3 photo column
        when (item.itemType) {
            0 -> {
                val mViewPager = holder[R.id.mc_view_pager] as CustomBannerViewPager
                // The pager's adapter and click handler are set up only the first time this pager
                // is bound; later binds only replace the banner data.
                if (mViewPager.adapter == null) {
                    mViewPager.defaultConfig()
                            .setAdapter(BannerAdapter())
                            .setOnPageClickListener { position ->
                                val bean = mViewPager.data[position] as BannerBean
                                // A type of 10 opens the contribution screen, and any other type
                                // opens the image gallery. Both put `extra` under the same key,
                                // parsed as an `Int`, so a non-numeric `extra` throws here.
                                if (bean.type == 10) {
                                    val intent = Intent(mContext, ActivityCityContributionActivity::class.java)
                                    intent.putExtra("INT_ARGS_ACTIVITY_ID", bean.extra.toInt())
                                    mContext.startActivity(intent)
                                } else {
                                    val intent = Intent(mContext, CityImageGalleryActivity::class.java).apply {
                                        putExtra("INT_ARGS_ACTIVITY_ID", bean.extra.toInt())
                                    }
                                    mContext.startActivity(intent)
                                }
                            }
                }
                // Banners are rebuilt from `childData` on every bind, so the pager always shows
                // the group's current children.
                val banners = item.childData.map {
                    BannerBean(it.cityBean.cover_image, it.cityBean.title).apply {
                        extra = it.cityBean.id.toString()
                        // Type 10 is chosen only when the child's city equals the one fixed city
                        // string; every other city gets 20, which sends page clicks to the
                        // gallery.
                        type = if ("深圳市" == it.cityBean.city) 10 else 20
                    }
                }
                mViewPager.create(banners)
            }
            1, 2 -> {
                val rv = holder.get(com.zenvabex.common.R.id.recycler_view) as RecyclerView
                // The layout manager and adapter are set only on a fresh nested list; a recycled
                // one keeps the horizontal manager it already has.
                if (rv.layoutManager == null) {
                    rv.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
                }
                if (rv.adapter == null) {
                    if (item.itemType == 1) {
                        // One subscribe adapter is created for the whole outer adapter and shared
                        // by every type-1 row.
                        if (subscribeAdapter == null) {
                            subscribeAdapter = object : BaseQuickAdapter<CommunityChildItem, BaseViewHolder>(R.layout.item_community_subscribe, item.childData) {
                                // Each card is 66% of the screen width. On a 1080 px screen this
                                // is 712.8, truncated to 712 px.
                                private val itemWidth = ScreenUtils.getScreenWidth() * 0.66F

                                override fun convert(helper: BaseViewHolder, communityChildItem: CommunityChildItem?) {
                                    val view = helper.getView<View>(R.id.layout_item)
                                    val layoutParams = view.layoutParams
                                    if (layoutParams != null) {
                                        layoutParams.width = itemWidth.toInt()
                                        view.layoutParams = layoutParams
                                    }

                                    val imageView = helper.getView<ImageView>(R.id.iv_item_img)
                                    val layoutParamsForImage = imageView.layoutParams
                                    if (layoutParamsForImage != null) {
                                        // The image height is 58% of the unrounded card width, so
                                        // the aspect ratio stays fixed. On a 1080 px screen, 712.8
                                        // × 0.58 = 413.4, which gives 413 px.
                                        layoutParamsForImage.height = (itemWidth * 0.58F).toInt()
                                        imageView.layoutParams = layoutParamsForImage
                                    }
                                }
                            }
                            // The click handlers capture the group `item` that was bound when the
                            // adapter was built. Item clicks and child-view clicks both forward
                            // the position, that group and the tapped child.
                            subscribeAdapter?.setOnItemClickListener { adapter, view, position ->
                                if (mOnItemChildClickListener != null) {
                                    mOnItemChildClickListener!!.onChildClick(position, item, subscribeAdapter?.getItem(position)!!, view)
                                }
                            }
                            subscribeAdapter?.setOnItemChildClickListener { adapter, view, position ->
                                if (mOnItemChildClickListener != null) {
                                    mOnItemChildClickListener!!.onChildClick(position, item, subscribeAdapter?.getItem(position)!!, view)
                                }
                            }
                            // The empty view shows when the group's child list is empty.
                            subscribeAdapter?.setEmptyView(View.inflate(mContext, R.layout.empty_view_challenge, null))
                        }
                        // Runs on first attachment to pass this group's current children, even
                        // when the shared adapter already exists.
                        subscribeAdapter?.setNewData(item.childData)
                        rv.adapter = subscribeAdapter
                    } else {
                        if (fightContestAdapter == null) {
                            // Shared by every type-2 row, like the subscribe adapter.
                            fightContestAdapter = object : BaseQuickAdapter<CommunityChildItem, BaseViewHolder>(R.layout.item_community_fight_contest, item.childData) {
                                // Cards are 46% of the screen width; on a 1080 px screen, 496.8
                                // truncates to 496 px.
                                private val itemWidth = ScreenUtils.getScreenWidth() * 0.46F

                                // Builds a date-range label from two timestamp strings. Both empty
                                // gives "", and only one present gives that date in full
                                // year-month-day form. Any exception, for example a failed parse,
                                // is printed and also gives "".
                                private fun getItemTime(beginTime: String?, endTime: String?): String {
                                    return try {
                                        if (TextUtils.isEmpty(beginTime) && TextUtils.isEmpty(endTime)) {
                                            ""
                                        } else if (TextUtils.isEmpty(beginTime)) {
                                            //使用结束时间
                                            SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(TimeUtils.string2Date(endTime))
                                        } else if (TextUtils.isEmpty(endTime)) {
                                            // 使用开始时间
                                            SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(TimeUtils.string2Date(beginTime))
                                        } else {
                                            //y-m-d h:m:s
                                            val timeS = beginTime!!.split(" ")[0].split("-")
                                            // Only the date part before the first space is split
                                            // on "-", so index 0 is the year used in the
                                            // comparison below.
                                            val timeE = endTime!!.split(" ")[0].split("-")
                                            //year month day
                                            if (timeS[0] == timeE[0]) {
                                                // Within one year the year is dropped. For example,
                                                // "2023-05-01 10:00:00" and "2023-06-30 18:00:00"
                                                // give "05月01日 ~ 06月30日".
                                                val format = SimpleDateFormat("MM月dd日", Locale.CHINA)
                                                "${format.format(TimeUtils.string2Date(beginTime))} ~ ${format.format(TimeUtils.string2Date(endTime))}"
                                            } else {
                                                // Across years a two-digit year is kept, so the two
                                                // ends cannot be mixed up.
                                                val format = SimpleDateFormat("yy年MM月dd日", Locale.CHINA)
                                                "${format.format(TimeUtils.string2Date(beginTime))} ~ ${format.format(TimeUtils.string2Date(endTime))}"
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        ""
                                    }
                                }

                                // Unlike the subscribe cards, these also set the title, reward
                                // text, date range and cover image.
                                override fun convert(helper: BaseViewHolder, communityChildItem: CommunityChildItem?) {
                                    val view = helper.getView<View>(R.id.layout_item)
                                    val layoutParams = view.layoutParams
                                    if (layoutParams != null) {
                                        layoutParams.width = itemWidth.toInt()
                                        view.layoutParams = layoutParams
                                    }

                                    communityChildItem?.let {
                                        // A child without a `challengeBean` returns from `convert`
                                        // here, so only the width is set for that card.
                                        val item = it.challengeBean ?: return
                                        val reward = if (TextUtils.isEmpty(item.reward_desc)) "reward_desc 字段" else item.reward_desc
                                        helper.setText(R.id.tv_item_title, item.title)
                                                .setText(R.id.stv_item_rewards, reward)
                                                .setText(R.id.tv_item_time, getItemTime(item.begin_time, item.end_time))

                                        // The cover image is loaded asynchronously through the
                                        // project's Glide helper.
                                        GlideUtils.simpleLoadImage(helper.getView<RCImageView>(R.id.rciv_item_img), item.cover_image)
                                    }
                                }
                            }
                            // Clicks forward the same way as subscribe clicks, also using the
                            // group captured when this adapter was built.
                            fightContestAdapter?.setOnItemClickListener { adapter, view, position ->
                                if (mOnItemChildClickListener != null) {
                                    mOnItemChildClickListener!!.onChildClick(position, item, fightContestAdapter?.getItem(position)!!, view)
                                }
                            }
                            fightContestAdapter?.setOnItemChildClickListener { adapter, view, position ->
                                if (mOnItemChildClickListener != null) {
                                    mOnItemChildClickListener!!.onChildClick(position, item, fightContestAdapter?.getItem(position)!!, view)
                                }
                            }
                            fightContestAdapter?.setEmptyView(View.inflate(mContext, R.layout.empty_view_challenge, null))
                        }
                        // On first attachment the shared adapter gets this group's children before
                        // it is assigned.
                        fightContestAdapter?.setNewData(item.childData)
                        rv.adapter = fightContestAdapter
                    }
                } else {
                    // A recycled nested list already holds its adapter, so only the data is
                    // swapped; the adapter chosen matches the current group's type.
                    if (item.itemType == 1) {
                        subscribeAdapter?.setNewData(item.childData)
                    } else {
                        fightContestAdapter?.setNewData(item.childData)
                    }
                }

                // Decorations are added only to a list that has none, so rebinding a recycled row
                // never stacks spacing twice.
                if (rv.itemDecorationCount == 0) {
                    if (item.itemType == 1) {
                        if (subscribeDecoration == null) {
                            // One decoration instance is built lazily and added to every type-1
                            // list.
                            subscribeDecoration = object : RecyclerView.ItemDecoration() {
                                private val startEndSpacing = ConvertUtils.dp2px(10F)
                                private val itemSpacing = ConvertUtils.dp2px(6F)
                                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                                    super.getItemOffsets(outRect, view, parent, state)
                                    // Offsets depend on layout position. With three items, item 0
                                    // gets 10 dp left and 6 dp right, item 1 gets 6 dp right, and
                                    // item 2 gets 0 left and 10 dp right. A single-item list takes
                                    // the first branch only.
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
                        // The last-item check reads the shared subscribe adapter's data size, not
                        // the size of this list.
                        rv.addItemDecoration(subscribeDecoration!!)
                    } else {
                        if (fightContestDecoration == null) {
                            // Same spacing rules as the subscribe decoration, but measured against
                            // the fight-contest adapter's data size.
                            fightContestDecoration = object : RecyclerView.ItemDecoration() {
                                private val startEndSpacing = ConvertUtils.dp2px(10F)
                                private val itemSpacing = ConvertUtils.dp2px(6F)
                                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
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
                        rv.addItemDecoration(fightContestDecoration!!)

                    }
                }
            }
            // One row per child: `childPosition` indexes `childData`, which must hold at least as
            // many entries as `getChildrenCount` reports.
            3 -> {
                // The local `item` hides the group `item`, so the rest of this branch deals only
                // with the child.
                val item = item.childData[childPosition]
                val specialBean = item.specialBean
                holder.setText(R.id.tv_item_title, specialBean.title)
                        .setText(R.id.tv_item_subtitle, specialBean.sub_title)
                        .setText(R.id.stv_item_column_name, specialBean.label)
                GlideUtils.simpleLoadImage(holder.get(R.id.rciv_item_img) as RCImageView, specialBean.image_url)
            }
        }
    }

    /**
     * Left empty because `hasFooter` is false for every group, so no footer is ever bound.
     */
    override fun onBindFooterViewHolder(holder: com.zenvorio.gwei.view.sticky.holder.BaseViewHolder, groupPosition: Int) {

    }

    /**
     * Type 0 gets the banner layout, types 1 and 2 share the nested-list layout, and any other
     * type, including 3, gets the photo-column layout.
     */
    override fun getChildLayout(viewType: Int): Int {
        return when (viewType) {
            1, 2 -> R.layout.item_community_child_recycler_view
            0 -> R.layout.item_community_banner
            else -> R.layout.item_community_photo_column
        }
    }

    override fun getHeaderLayout(viewType: Int): Int = R.layout.item_community_title

    /**
     * A footer layout of 0 is never inflated, since no group has a footer.
     */
    override fun getFooterLayout(viewType: Int): Int = 0

    override fun hasHeader(groupPosition: Int): Boolean = true

    override fun hasFooter(groupPosition: Int): Boolean = false

    /**
     * Reads the `ClickTag` stored on the pressed view. Header tags go to `onHeaderClick`, and
     * other tags go to `onChildClick`, which needs a non-null `child`. Clicks are ignored when no
     * listener is set or the tag is not a `ClickTag`.
     */
    override fun onClick(v: View) {
        if (mOnItemChildClickListener != null) {
            val tag = v.tag
            if (tag is ClickTag) {
                if (tag.head) {
                    mOnItemChildClickListener!!.onHeaderClick(tag.position, tag.data, v)
                } else {
                    mOnItemChildClickListener!!.onChildClick(tag.position, tag.data, tag.child!!, v)
                }
            }
        }
    }

    /**
     * Shared by header clicks, nested-list item clicks and `onClick`.
     */
    private var mOnItemChildClickListener: OnItemChildClickListener? = null

    fun setOnItemChildClickListener(onItemChildClickListener: OnItemChildClickListener) {
        this.mOnItemChildClickListener = onItemChildClickListener
    }

    /**
     * `onChildClick` gets the position within the nested list, the owning group and the tapped
     * child; `onHeaderClick` gets the group position and group.
     */
    interface OnItemChildClickListener {
        fun onChildClick(position: Int, communityItem: CommunityItem, communityChildItem: CommunityChildItem, view: View)
        fun onHeaderClick(position: Int, communityItem: CommunityItem, view: View)
    }

    /**
     * `head` selects the callback in `onClick`; `child` is needed only when `head` is false.
     */
    class ClickTag(var head: Boolean, var position: Int, var data: CommunityItem, var child: CommunityChildItem? = null)

    /**
     * Created once and reused, so every nested list of a kind shares one spacing object.
     */
    private var subscribeDecoration: RecyclerView.ItemDecoration? = null
    private var fightContestDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Held as fields so later binds can call `setNewData` on the same instances already attached
     * to recycled lists.
     */
    private var subscribeAdapter: BaseQuickAdapter<CommunityChildItem, BaseViewHolder>? = null
    private var fightContestAdapter: BaseQuickAdapter<CommunityChildItem, BaseViewHolder>? = null
}

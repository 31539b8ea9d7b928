/*
 * Binds a user's collection list into a RecyclerView with several row kinds, each chosen by the
 * item's type. Types 0, 5, 6 and 8 share one card layout, and `convert` fills it from whichever
 * payload on `CollectionData` is non-null. Types 1 and 2 show a header with up to four thumbnails,
 * types 3 and 4 are empty placeholders with an add button, and type 7 is a plain title row.
 * Multi-image posts keep their built image lists in `cacheMap`, keyed by post id, so later binds
 * can reuse them when the footprints have not changed. `memberName` should be set before rows of
 * types 2 and 7 are bound, because their header text is built from it.
 */
package com.zenvorio.gwei.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CollectionData
import com.zenvorio.gwei.entity.ShootingBean
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.bean.MultiFtPubResult
import com.zenvorio.gwei.v2.bean.ShootingChildBean
import com.zenvorio.gwei.view.MultiImageView

/**
 * Multi-item adapter created with a null data list; each row's view type is the item's type,
 * mapped to a layout by the registrations below.
 */
class UserCollectAdapter() : BaseMultiItemQuickAdapter<CollectionData, BaseViewHolder>(null) {
    /**
     * Several types share a layout: 0, 5, 6 and 8 use the common card, and 1 and 2 use the
     * shooting layout. So `convert` must tell them apart by view type and payload, not by layout.
     */
    init {
        addItemType(0, R.layout.item_user_common_data)
        addItemType(1, R.layout.item_shooting_common)
        addItemType(2, R.layout.item_shooting_common)
        addItemType(3, R.layout.item_shooting_plan_empty)
        addItemType(4, R.layout.item_shooting_list_empty)
        addItemType(5, R.layout.item_user_common_data)
        addItemType(6, R.layout.item_user_common_data)
        addItemType(7, R.layout.item_shooting_list_other)
        addItemType(8, R.layout.item_user_common_data)
    }

    /**
     * Name of the profile's owner, used in the "的机位计划" header for other users' plans (type 2) and
     * in the type 7 title; titles lack the name until a caller sets it.
     */
    var memberName = ""

    /**
     * Public cache of image lists for multi-footprint posts, keyed by `MultiFtPubResult.id`;
     * entries are added or replaced by `generateImgData`, and nothing in this class removes them.
     */
    val cacheMap=SparseArray<ArrayList<MultiImageView.ImageBean>>()


    /**
     * Fills one recycled holder according to its view type; each branch first resets views that
     * other rows may have hidden or shown, then applies its own data.
     */
    override fun convert(helper: BaseViewHolder, item: CollectionData) {
        when (helper.itemViewType) {
            0,
            5,
            6,
            8 -> {
                // Reset of the shared card, needed because one holder is reused across different
                // payloads: cover shown, multi-image view hidden, and avatar, content and author
                // line made visible again (with BaseViewHolder's `setGone`, `true` means visible).
                // The plan branch hides the content line later, so without this reset the line
                // would stay hidden on reused holders.
                val ivCover = helper.getView<ImageView>(R.id.iv_cover)
                ivCover.visibility = View.VISIBLE
                helper.setGone(R.id.miv_content, false)
                val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
                helper.setGone(R.id.iv_icon, true).setGone(R.id.tv_content, true).setGone(R.id.tv_member_name, true)
                helper.getView<View>(R.id.iv_more)
                val tvTitle = helper.getView<TextView>(R.id.tv_title)
                val stvItemType = helper.getView<SuperTextView>(R.id.stv_item_type)
                stvItemType?.visibility = View.VISIBLE
                // Taps on the collect counter reach the adapter's child-click listener, so the
                // caller can toggle the collection.
                helper.addOnClickListener(R.id.stv_header_count)
                // Payloads are tried in a fixed order: find-recommend, strategy, works, shooting
                // plan, multi-footprint. The first non-null one decides the card, and any later
                // payloads on the same item are ignored.
                if (item.getgWeiFindRecommend() != null) {
                    val race = item.getgWeiFindRecommend()!!
                    var mContent: String
                    if (race.member != null) {
                        GlideUtils.simpleLoadImageAvatar(ivIcon, race.member!!.portrait)
                        // Only the part of `create_time` before the first space is kept, so "A B"
                        // shows as "A"; a value with no space is shown whole.
                        mContent = race.member!!.name  + "| 发布于" + race.create_time.split(" ")[0]
                    } else {
                        ivIcon.setImageResource(R.mipmap.icon_def_avatar)
                        mContent = "发布于" + race.create_time.split(" ")[0]
                    }
                    GlideUtils.loadImageUseCornersCenterCrop(ivCover, race.jiwei_images)
                    if (TextUtils.isEmpty(race.jiwei_name)) {
                        tvTitle.visibility = View.GONE
                    } else {
                        tvTitle.visibility = View.VISIBLE
                        tvTitle.text = race.jiwei_name
                    }
                    // Labels the card as a shooting spot and shows views, collect count, and the
                    // description or a fixed placeholder when it is empty.
                    helper.setText(R.id.stv_item_type, "机位")
                            .setText(R.id.stv_eye_count, race.browse.toString())
                            .setVisible(R.id.stv_eye_count,true)
                            .setText(R.id.stv_header_count, race.collect_count.toString())
                            .setText(R.id.tv_content, if (TextUtils.isEmpty(race.jiwei_des)) "G主忙着拍摄，还没有对当前机位的基本信息进行描述！" else race.jiwei_des)
                            .setText(R.id.tv_member_name, mContent)
                    // `has_collect == 1` selects the filled collect icon; any other value selects
                    // the outline icon.
                    helper.getView<SuperTextView>(R.id.stv_header_count)
                            .setDrawable( if (race.has_collect==1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)

                } else if (item.strategyBean != null) {
                    val strategy = item.strategyBean!!
                    var mContent: String
                    if (strategy.member != null) {
                        GlideUtils.simpleLoadImageAvatar(ivIcon, strategy.member!!.portrait)
                        mContent = strategy.member!!.name + "| 发布于" + strategy.time_for_human.split(" ")[0]
                    } else {
                        ivIcon.setImageResource(R.mipmap.icon_def_avatar)
                        mContent = "发布于" + strategy.time_for_human.split(" ")[0]
                    }

                    if (TextUtils.isEmpty(strategy.strategy_title)) {
                        tvTitle.visibility = View.GONE
                    } else {
                        tvTitle.visibility = View.VISIBLE
                        tvTitle.text = strategy.strategy_title
                    }

                    // Cover fallback chain: `images`, then `cover_img`, then the first
                    // `strategy_log` entry with non-empty images. The result is written back into
                    // the bean, so later binds of the same item skip the search. Example: `images`
                    // and `cover_img` empty and logs with images "" and "x.jpg" gives `images =
                    // "x.jpg"`.
                    if (TextUtils.isEmpty(strategy.images)) {//说明没有封面
                        if (!TextUtils.isEmpty(strategy.cover_img)) {
                            strategy.images = strategy.cover_img
                        } else {
                            //这里就直接取出第一层的第一条有图片的封面
                            if (strategy.strategy_log != null && !strategy.strategy_log.isEmpty()) {
                                for (stlogBean in strategy.strategy_log) {
                                    if (!TextUtils.isEmpty(stlogBean.images)) {
                                        strategy.images = stlogBean.images
                                        break
                                    }
                                }
                            }
                        }
                    }

                    // If every fallback was empty, an error drawable is shown instead of loading.
                    if (TextUtils.isEmpty(strategy.images)) {
                        ivCover.setImageResource(R.drawable.icon_img_error)
                    } else {
                        GlideUtils.loadImageUseCornersCenterCrop(ivCover, strategy.images)
                    }

                    // Same write-back fallback for the text: the first log entry with content,
                    // else the literal "无内容", so this search also runs at most once per bean.
                    if (TextUtils.isEmpty(strategy.content)) {
                        if (strategy.strategy_log != null && !strategy.strategy_log.isEmpty()) {
                            for (stlogBean in strategy.strategy_log) {
                                if (!TextUtils.isEmpty(stlogBean.content)) {
                                    strategy.content = stlogBean.content
                                    break
                                }
                            }
                        }
                        if (TextUtils.isEmpty(strategy.content)) {
                            strategy.content = "无内容"
                        }

                    }
                    helper.setText(R.id.stv_item_type, "攻略")
                            .setText(R.id.stv_eye_count, strategy.browse.toString())
                            .setVisible(R.id.stv_eye_count,true)
                            .setText(R.id.stv_header_count, strategy.collect_count.toString())
                            .setText(R.id.tv_content, strategy.content)
                            .setText(R.id.tv_member_name, mContent)
                    helper.getView<SuperTextView>(R.id.stv_header_count)
                            .setDrawable( if (strategy.has_collect==1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                } else if (item.worksRecommend != null) {
                    val works = item.worksRecommend!!
                    var mContent: String
                    if (works.member != null) {
                        GlideUtils.simpleLoadImageAvatar(ivIcon, works.member!!.portrait)
                        mContent = works.member!!.name  + "| 发布于" + works.create_time.split(" ")[0]
                    } else {
                        ivIcon.setImageResource(R.mipmap.icon_def_avatar)
                        mContent = "发布于" + works.create_time.split(" ")[0]
                    }
                    // Works cards always show the title view, even when the title is empty, unlike
                    // the other branches, which hide it.
                    tvTitle.visibility = View.VISIBLE
                    tvTitle.text = works.works.title
                    GlideUtils.loadImageUseCornersCenterCrop(ivCover, works.works.images)

                    helper.setText(R.id.stv_item_type, "足迹")
                            .setText(R.id.stv_eye_count, works.works.browse.toString())
                            .setVisible(R.id.stv_eye_count,true)
                            .setText(R.id.stv_header_count, works.works.collect_count.toString())
                            .setText(R.id.tv_content, works.works.content)
                            .setText(R.id.tv_member_name, mContent)
                    helper.getView<SuperTextView>(R.id.stv_header_count)
                            .setDrawable( if (works.works.has_collect==1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                } else if (item.shootingPlanBean != null) {
                    val planBean = item.shootingPlanBean!!
                    var mContent = ""
                    if (planBean.member != null) {
                        GlideUtils.simpleLoadImageAvatar(ivIcon, planBean.member!!.portrait)
                        // Building the date text is wrapped in try/catch. On failure it falls back
                        // to "作者：name" when there is an author, or keeps the empty string when
                        // there is none.
                        try {
                            mContent = planBean.member!!.name +" | 发布于" + planBean.create_time.split(" ")[0]
                        } catch (e: Exception) {
                            mContent = "作者：${planBean.member!!.name}"
                        }
                    } else {
                        ivIcon.setImageResource(R.mipmap.icon_def_avatar)
                        try {
                            mContent = "发布于" + planBean.create_time.split(" ")[0]
                        } catch (e: Exception) {
                        }
                    }
                    tvTitle.visibility = View.VISIBLE
                    // Falls back to `content` only when `title` is null; an empty title is shown
                    // as is.
                    tvTitle.text = planBean.title ?: planBean.content
                    // Type 6 takes its cover from the first spot in `points_list`; with no spots,
                    // the logo drawable is used. The images field may hold several comma-separated
                    // URLs, and only the first is loaded, so "a.jpg,b.jpg" loads "a.jpg".
                    if (item.itemType == 6) {//有机位子项
                        if (planBean.points_list == null || planBean.points_list.isEmpty()) {//没有机位信息
                            ivCover.setImageResource(R.drawable.icon_login_logo)
                        } else {
                            var img = (planBean.points_list[0] as ShootingChildBean).images
                            img = if (img.contains(",")) img.split(",")[0] else img
                            GlideUtils.loadImageUseCornersCenterCrop(ivCover, img)
                        }
                    } else {
                        // Other plan types use the plan's own `images` with the same first-URL
                        // rule, or the logo when it is empty.
                        if (TextUtils.isEmpty(planBean.images)) {
                            ivCover.setImageResource(R.drawable.icon_login_logo)
                        } else {
                            GlideUtils.loadImageUseCornersCenterCrop(ivCover,if (planBean.images.contains(",")) planBean.images.split(",")[0] else planBean.images)
                        }
                    }
                    // Type 5 is labelled as a spot plan and every other type carrying a plan as a
                    // theme plan; plans show no view count and no content line.
                    helper.setText(R.id.stv_item_type, if (item.itemType == 5) "机位计划" else "主题计划")
                            .setVisible(R.id.stv_eye_count,false)
                            .setGone(R.id.tv_content, false)
                            .setText(R.id.stv_header_count, planBean.collect_count.toString())
                            .setText(R.id.tv_member_name, mContent)
                    helper.getView<SuperTextView>(R.id.stv_header_count)
                            .setDrawable( if (planBean.has_collect==1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                } else if (item.multiFtPubResult != null) {
                    val multiFtPubResult = item.multiFtPubResult!!
                    // Unlike the earlier branches, the author is read without a null check, and
                    // the date uses the same before-first-space rule.
                    GlideUtils.simpleLoadImageAvatar(ivIcon, multiFtPubResult.member.portrait)
                    helper.setText(R.id.tv_member_name, multiFtPubResult.member.name + "| 发布于" + multiFtPubResult.create_time.split(" ")[0])
                            .setText(R.id.stv_item_type, if (item.multiFtPubResult!!.record_type==2) "组图" else "足迹")
                            .setVisible(R.id.stv_eye_count,false)
                            .setText(R.id.stv_header_count, item.multiFtPubResult!!.collect_count.toString())
                            .setText(R.id.tv_content, item.multiFtPubResult!!.content?:"作者未添加描述")
                    if (TextUtils.isEmpty(multiFtPubResult.title)) {
                        tvTitle.visibility = View.GONE
                    } else {
                        tvTitle.visibility = View.VISIBLE
                        tvTitle.text = item.multiFtPubResult!!.title
                    }
                    val miv=helper.getView<MultiImageView>(R.id.miv_content)

                    // Image layout: `record_type == 1` shows the post's own cover. Otherwise, a
                    // list with exactly one footprint shows that footprint's image, and zero or
                    // several footprints switch to the multi-image view.
                    if (multiFtPubResult.record_type==1){
                        ivCover.visibility = View.VISIBLE
                        miv.visibility = View.GONE
                        GlideUtils.loadImageUseCornersCenterCrop(ivCover,item.multiFtPubResult!!.images)
                    }else{
                        if ((item.multiFtPubResult!!.footprint_list?.size?:0)==1){
                            ivCover.visibility = View.VISIBLE
                            miv.visibility = View.GONE
                            GlideUtils.loadImageUseCornersCenterCrop(ivCover,(item.multiFtPubResult!!.footprint_list[0] as CommonFeedBean.SimpleFtBean).images)
                        }else{
                            ivCover.visibility = View.GONE
                            miv.visibility = View.VISIBLE

                            // The cached list is reused only if it has the same size as
                            // `footprint_list` and the same footprint id at each index. Otherwise
                            // it is rebuilt, which also replaces the cache entry. Example: cached
                            // ids [3, 7] against current [3, 9] fails at index 1 and rebuilds.
                            var list=cacheMap[item.multiFtPubResult!!.id]
                            if (list==null){
                                list=generateImgData(item.multiFtPubResult!!)
                            }else{
                                if (list.size==item.multiFtPubResult!!.footprint_list.orEmpty().size){
                                    var isSame=true
                                    for (i in 0 until item.multiFtPubResult!!.footprint_list.orEmpty().size){
                                        if (list[i].footprintId!=(item.multiFtPubResult!!.footprint_list[i] as CommonFeedBean.SimpleFtBean).footprint_id){
                                            isSame=false
                                            break
                                        }
                                    }
                                    if (!isSame){
                                        list=generateImgData(item.multiFtPubResult!!)
                                    }
                                }else{
                                    list=generateImgData(item.multiFtPubResult!!)
                                }
                            }

                            miv.setImg(list)
                        }
                    }


                }
            }
            //用户机位
            1,
            2 -> {
                // Header for the spot rows: type 1 shows the bean title with its count in
                // full-width brackets at regular 12sp. Type 2 shows a plan header in bold 14sp.
                val tvItemTitle = helper.getView<TextView>(R.id.tv_item_title)
                if (helper.itemViewType==1){
                    tvItemTitle.text ="${item.shootingBean!!.title}（${item.shootingBean!!.count}）"
                    tvItemTitle.typeface=Typeface.DEFAULT
                    tvItemTitle.textSize=12f
                }else{
                    // The header says "我的" when the logged-in member id equals the bean's
                    // `memberId`, and otherwise puts `memberName` before it.
                    if (UserDataHelper.getInstance().memberId==item.shootingBean!!.memberId){
                        tvItemTitle.text="我的机位计划（${item.shootingBean!!.count}）"
                    }else{
                        tvItemTitle.text="${memberName}的机位计划（${item.shootingBean!!.count}）"
                    }
                    tvItemTitle.typeface=Typeface.DEFAULT_BOLD
                    tvItemTitle.textSize=14f
                }
                val iv1 = helper.getView<ImageView>(R.id.iv_item_img1)
                val iv2 = helper.getView<ImageView>(R.id.iv_item_img2)
                val iv3 = helper.getView<ImageView>(R.id.iv_item_img3)
                val iv4 = helper.getView<ImageView>(R.id.iv_item_img4)
                val tvItemCount = helper.getView<TextView>(R.id.tv_item_more_tips)
                val emptyLayout = helper.getView<View>(R.id.layout_item_empty)
                // All thumbnails, the "more" hint and the empty layout are hidden first, because a
                // recycled holder may still show the previous row's state.
                iv1.visibility = View.GONE
                iv2.visibility = View.GONE
                iv3.visibility = View.GONE
                iv4.visibility = View.GONE
                tvItemCount.visibility = View.GONE
                emptyLayout.visibility = View.GONE
                // A null or empty image list shows only the empty layout. Otherwise, thumbnails
                // fill in order up to four. Example: 6 images load `iv1` to `iv4` and reveal the
                // hint, because more than four exist.
                if (item.shootingBean!!.imgList == null || item.shootingBean!!.imgList!!.isEmpty()) {
                    emptyLayout.visibility = View.VISIBLE
                } else {
                    loadImg(iv1, getImageUrl(item.shootingBean, 0))
                    if (item.shootingBean!!.imgList!!.size > 1) {
                        loadImg(iv2, getImageUrl(item.shootingBean, 1))
                    }
                    if (item.shootingBean!!.imgList!!.size > 2) {
                        loadImg(iv3, getImageUrl(item.shootingBean, 2))
                    }
                    if (item.shootingBean!!.imgList!!.size > 3) {
                        loadImg(iv4, getImageUrl(item.shootingBean, 3))
                    }

                    if (item.shootingBean!!.imgList!!.size > 4) {
                        tvItemCount.visibility = View.VISIBLE//显示全部机位
                    }
                }
            }
            ////用户机位计划空
            3,
            4 -> {
                // Empty-plan rows only wire the add button to the child-click listener; they have
                // no data to bind.
                helper.addOnClickListener(R.id.stv_add)
            }
            // Theme-plan header built from `memberName`.
            7 -> {
                helper.setText(R.id.tv_item_title, "${memberName}的主题计划")
            }
        }
    }

    /**
     * Builds one `ImageBean` per footprint, carrying its size, footprint id, images, the parent
     * post id and `footprint_count`. The list is stored in `cacheMap` under the post id, replacing
     * any earlier entry. A null `footprint_list` produces and caches an empty list.
     */
    private fun generateImgData(item: MultiFtPubResult):ArrayList<MultiImageView.ImageBean>{
        val list=ArrayList<MultiImageView.ImageBean>()
        for (bean in item.footprint_list.orEmpty()){
            list.add(
                    MultiImageView.ImageBean(
                            bean.image_width, bean.image_height,
                            bean.footprint_id, bean.images
                            , item.id,bean.footprint_count
                    )
            )
        }
            cacheMap.put(item.id, list)


        return list
    }

    /**
     * Returns the first comma-separated URL of the spot at `index`. A null bean, null list,
     * out-of-range index or null images all end in the catch, so the result is "" instead of an
     * exception.
     */
    private fun getImageUrl(shootingBean: ShootingBean?, index: Int): String {
        return try {
            var url = shootingBean?.imgList?.get(index)?.images ?: throw java.lang.NullPointerException()
            if (url.contains(",")) {
                url = url.split(",")[0]
            }
            url
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Always makes the view visible, then shows a no-image drawable for an empty URL rather than
     * asking Glide to load it.
     */
    private fun loadImg(iv: ImageView, imgUrl: String) {
        iv.visibility = View.VISIBLE
        if (TextUtils.isEmpty(imgUrl)) {
            iv.setImageResource(R.drawable.ic_no_img)
        } else {
            GlideUtils.simpleLoadImage(iv, imgUrl)
        }
    }

    /**
     * Optional callback holder for shooting item clicks; it stays null until a caller assigns one.
     */
    var onShootingItemClickListener: OnShootingItemClickListener?=null

    /**
     * Callback carrying the clicked item's id and owner id, with `isPlan` defaulting to true when
     * the caller omits it.
     */
    interface OnShootingItemClickListener {
        fun onShootingItemClick(id: Int,memberId:Int,isPlan:Boolean=true)
    }
}

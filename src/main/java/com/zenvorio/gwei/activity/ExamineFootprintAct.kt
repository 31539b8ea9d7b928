/*
 * Runs a review screen for either one footprint or a group of footprints, chosen by the
 * ARGS_BOOLEAN_IS_GROUP extra. initView wires views and listeners and then calls getData. In group
 * mode getData loads a list into the banner pager and updateData fills the fields for the selected
 * page. In single mode it loads one detail and initByData fills the fields and binds the save and
 * remove buttons. In group mode every reviewer edit (pass/remove, score, comment, tags, map
 * location) is written onto the SimpleFtBean at the pager's current index, while optionItemList
 * holds the tags shown for whichever footprint is on screen in both modes.
 */
package com.zenvorio.gwei.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.near.footstep.FootstepLabelActivity
import com.zenvorio.gwei.common.SimpleTextWatcher
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ExamineFootprintDetail
import com.zenvorio.gwei.entity.MapAddressBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.bean.MultiFtPubResult
import com.zenvorio.gwei.v2.bean.reviewFtSubmitBean
import com.zenvorio.gwei.v2.multi.MultiImgVH
import com.zenvorio.gwei.v2.multi.MultiLinearAdapter
import com.zenvorio.gwei.v2.pic.PicPreviewAct
import com.zenvabex.common.constants.Constant
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.view.CustomDialog
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia
import com.zhpan.bannerview.BannerViewPager
import io.feeeei.circleseekbar.CircleSeekBar
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_examine_footprint.*

/**
 * 审核足迹动态
 */
class ExamineFootprintAct : MyBaseTitleActivity() {


    // Only the title is set; the other toolbar views are left as the base class prepares them.
    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        tv_title.text = "足迹审核"

    }

    // Read once in initView. It then picks the branch in getData, the score dialog, the map button
    // and the tag-picker result.
    private var isGroup = false//是否是图组足迹组（多张足迹）
    // Filled only in group mode, from footprint_list. Every reader indexes it with the pager's
    // currentItem (or 0 when the pager is null), which lines up because the pager is created from
    // this same list.
    var dataList: List<CommonFeedBean.SimpleFtBean>? = null

    override fun initView(savedInstanceState: Bundle?) {

        stv_score.setOnClickListener { showScoreDialog() }

        // A missing extra defaults to false, which means single mode.
        isGroup = intent.getBooleanExtra("ARGS_BOOLEAN_IS_GROUP",false)

        if(isGroup){
            //多图组
            tv_recommend_tips.text = "将其所有组图推荐为精选"
            layout_multi.visibility = View.VISIBLE
            layout_single.visibility = View.GONE

            //推荐切换观察

            edit_comment.addTextChangedListener(object : SimpleTextWatcher(){
                // Stores the trimmed text on the current group item as the reviewer types.
                // updateData calls setText on each page change, so this also runs then.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    dataList?.let {
                        it[bannerViewPager?.currentItem?:0]?.comment = s.toString().trim()
                    }
                }
            })

            // 0 marks the current item for removal and 1 marks it as passed; -1 on an item means
            // it has not been reviewed yet.
            stv_remove.setOnClickListener { doCheck(0) }

            stv_pass.setOnClickListener { doCheck(1) }

        }else{
            layout_multi.visibility = View.GONE
            layout_single.visibility = View.VISIBLE

        }

        // The pager is looked up after the listeners above are registered. Those listeners only
        // read it when they fire, and fall back to index 0 if it is null.
        bannerViewPager = findViewById(R.id.banner_view_pager)
        bannerViewPager?.setIndicatorSliderColor(Color.parseColor("#dcdcdc"), Color.parseColor("#4BD49C"))
        bannerViewPager?.setIndicatorVisibility(View.GONE)?.setIndicatorView(indicator_view)
        // Builds a preview list from every item's image URL and opens PicPreviewAct at the clicked
        // position in preview-only mode. In single mode dataList is null, so the list stays empty
        // and nothing opens.
        bannerViewPager?.setOnPageClickListener {
            val mediaList = ArrayList<LocalMedia>()
            dataList?.forEach {
                mediaList.add(LocalMedia.parseHttpLocalMedia(it.images))
            }
            if(mediaList.size > 0){
                val intent = PicPreviewAct.makeIntent(this, mediaList, mediaList,it, mediaList.size, -1, 1, 9)
                intent.putExtra("ARGS_ONLY_PREVIEW", true)
                startActivity(intent)
            }
        }

        // Each page change refreshes every field, the tag list and the check marks from the newly
        // selected item.
        bannerViewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateData(position)
            }
        })

        // Checks run in order. First it refuses if the current item is unreviewed. Next it jumps
        // to the first unreviewed item anywhere else. Only when none is left does it build and
        // send the submission. Example: isPass values [1,-1,-1] at index 0 pass the first check,
        // then the pager moves to index 1.
        stv_btn_next.setOnClickListener {

            //先检查是否已审核
            if(dataList != null){
                val oneData = dataList!![bannerViewPager?.currentItem?:0]
                if(oneData != null && oneData.isPass == -1){
                    toast("当前足迹未审核")
                    return@setOnClickListener
                }
            }
            val unCheckIndex = checkNeedReviewIndex()
            if(unCheckIndex != -1){
                bannerViewPager?.currentItem = unCheckIndex
                return@setOnClickListener
            }

            val reviewSubmitList = ArrayList<reviewFtSubmitBean>()
            dataList?.forEach {
                val submitBean = reviewFtSubmitBean()
                submitBean.footprint_id = it.footprint_id
                submitBean.longitude = it.longitude
                submitBean.latitude = it.latitude
                submitBean.address = it.address
                submitBean.label_content = it.label_content
                submitBean.comment = it.comment
                submitBean.score = it.score
                // isPass 1 becomes is_delete 0. Any other value becomes 1, and by this point only
                // 0 can reach here because -1 items stopped the flow above.
                submitBean.is_delete = if(it.isPass == 1){
                    0
                }else{
                    1
                }
                reviewSubmitList.add(submitBean)
            }

            showLoading()
            // Sends the token, the id from the intent, one recommend flag (1 or 0) for the whole
            // group, and every item serialized as a JSON list.
            RxJavaHelper.autoDispose<SimpleResponse<Any>>(
                RetrofitUtils.getDefServer()
                    .reviewGroup(
                    UserDataHelper.getInstance().loginToken,
                    id,
                    if(switch_recommend.isChecked){1}else{0},
                    GsonUtils.toJson(reviewSubmitList)
                ),
                this,
                Consumer {
                    // On success the result is RESULT_OK, MessageEvent 10013 is posted and the
                    // screen closes. On error it only reports the failure and stays open, so the
                    // reviewer can press the button again.
                    autoConfirmResponse(it){
                        // 暂无返回值
                        setResult(Activity.RESULT_OK)
                        EventBusUtil.post(MessageEvent(10013))
                        finish()
                    }
                },
                Consumer {
                    doRequestError()
                })
        }

        bannerViewPager?.setAdapter(MultiLinearAdapter(false))

        //标签列表
        tagAdapter = TagAdapter(optionItemList)
        // Tags scroll horizontally in a single row.
        recycler_view_tag.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_view_tag.adapter = tagAdapter
        // Only the trailing empty item, rendered as the add button, opens the label picker;
        // tapping an ordinary tag does nothing. The picker gets the non-empty, unselected tags
        // joined by commas, so address tags are left out. Example: [广东(selected), 美食, 夜景, empty]
        // sends "美食,夜景".
        tagAdapter?.setOnItemClickListener { _, _, position ->
            tagAdapter?.getItem(position)?.let {
                if(TextUtils.isEmpty(it.describe)){
                    val toTagSelectIntent = Intent(applicationContext, FootstepLabelActivity::class.java)
                    //拼接现有标签数据
                    var existTagStr = ""
                    tagAdapter!!.data.forEach {optionItem ->
                        if(!TextUtils.isEmpty(optionItem.describe) && !optionItem.isSelect){
                            if(!TextUtils.isEmpty(existTagStr)){
                                existTagStr += ","
                            }
                            existTagStr += optionItem.describe
                        }
                    }

                    toTagSelectIntent.putExtra("ARGS_SELECT_LABEL_ARRAY_STR",existTagStr)
                    // Request code 100 is handled in onActivityResult, which rebuilds the list and
                    // re-adds the address tags.
                    startActivityForResult(toTagSelectIntent,100)
                    AnalyticsUtils.getInstance().logEvent("click_tag")
                }
            }
        }

        // In group mode it uses the current item's coordinates. In single mode it prefers
        // newLat/newLng from an earlier map pick over the detail's own values, so reopening the
        // map starts at the last chosen point.
        stv_nav.setOnClickListener {
            var latitude = ""
            var longitude = ""

            if(isGroup){
                //多图组

                dataList?.let {
                    it[bannerViewPager?.currentItem?:0]?.run {
                        latitude = this.latitude
                        longitude = this.longitude
                    }
                }


            }else{
                examineFootprintDetail?.let {
                    if(!TextUtils.isEmpty(newLat) && !TextUtils.isEmpty(newLng)){
                        latitude = newLat!!
                        longitude = newLng!!
                    }else{
                        latitude = it.latitude.toString()
                        longitude = it.longitude.toString()
                    }
                }
            }
            // The map opens only when both coordinates are non-empty.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                val toMapInt = Intent(this, MapCommonAct::class.java)
                toMapInt.putExtra("ARGS_STR_IN_LAT", latitude)
                toMapInt.putExtra("ARGS_STR_IN_LNG", longitude)
                toMapInt.putExtra("ARGS_INT_MAP_TYPE", 1)
                // The reply is accepted only with result code 400; see onActivityResult.
                startActivityForResult(toMapInt, REQUEST_CODE_MAP)
            }
        }
        // Called last so that tagAdapter and the pager adapter already exist when updateData or
        // initByData runs after the response.
        getData()
    }

    /**
     * 如果多图组，找到首个未审核的足迹角标
     */
    fun checkNeedReviewIndex(): Int{
        // Null in single mode or before group data arrives. Callers read -1 as "nothing left to
        // review".
        if(dataList == null){
            return -1
        }

        // The return inside the inline forEachIndexed lambda exits checkNeedReviewIndex itself.
        // Example: isPass [1,0,-1] returns 2.
        dataList!!.forEachIndexed { index, simpleFtBean ->
            LogUtils.i("ExamineFootprintAct","index:${index}")

            if(simpleFtBean.isPass == -1){
                return index
            }
        }
        return -1


    }



    // Records the choice on the current item and swaps the two check drawables. It then labels the
    // next button from whether any item, the current one included, is still unreviewed.
    private fun doCheck(isPass: Int) {
        dataList?.let {
            it[bannerViewPager?.currentItem?:0]?.run {
                this.isPass = isPass
            }
        }


        if(isPass == 1){
            stv_remove.setDrawable(R.drawable.shape_uncheck)
            stv_pass.setDrawable(R.drawable.svg_checked)
        }else{
            stv_remove.setDrawable(R.drawable.svg_checked)
            stv_pass.setDrawable(R.drawable.shape_uncheck)
        }

        if(checkNeedReviewIndex() != -1){
            stv_btn_next.text = "下一张"
        }else{
            stv_btn_next.text = "提交审核结果"
        }
    }

    // Built lazily on first use and then reused. Its seek bar keeps the last value between
    // openings.
    private var scoreDialog : AlertDialog? = null
    // Holds the single-mode score only. In group mode each item carries its own score.
    var score = 0

    private fun showScoreDialog() {
        if (scoreDialog == null) {
            val alertDialogView = View.inflate(this,R.layout.dialog_examine_score,null)


            scoreDialog =
                AlertDialog.Builder(
                    this,
                    R.style.translucent_dialog
                ).setView(alertDialogView).create()

            val circleSeekBar = alertDialogView.findViewById<CircleSeekBar>(R.id.circle_seek_bar)
            val tvDialogScore = alertDialogView.findViewById<TextView>(R.id.tv_dialog_score)

            // Moving the seek bar only updates the label; the value is committed only by the
            // confirm button.
            circleSeekBar.setOnSeekBarChangeListener { _, curValue ->
                tvDialogScore.text = "${curValue}分"
            }

           alertDialogView.findViewById<SuperTextView>(R.id.stv_dialog_btn_confirm).setOnClickListener {
               if(isGroup){
                   dataList!![bannerViewPager?.currentItem?:0].score = circleSeekBar.curProcess
               }else{
                   score = circleSeekBar.curProcess
               }

               // stv_score is shared by all pages. updateData overwrites it with the selected
               // item's score.
               stv_score.text = "${circleSeekBar.curProcess}"
               scoreDialog?.dismiss()
           }
            alertDialogView .findViewById<SuperTextView>(R.id.stv_dialog_btn_cancel).setOnClickListener { scoreDialog?.dismiss() }
        }

        // Skips showing while the activity is finishing or when the dialog is already on screen.
        if (!isFinishing && !scoreDialog!!.isShowing) {
            scoreDialog!!.show()
        }
    }

     private fun getData(){

         // -1 is the default for a missing extra. It shows a toast and returns before any request
         // or loading indicator starts.
         id = intent.getIntExtra("ARGS_INT_ID",-1)
         if(id == -1){
             toast("信息获取失败！")
             return
         }

        if(isGroup){

            //多图组
            showLoading()
            // The group request sends the token, the id and the latitude and longitude stored in
            // SPUtils.
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().groupPicInfo(UserDataHelper.getInstance().loginToken,id,SPUtils.getInstance().lat,SPUtils.getInstance().lng),
                this,
                Consumer<SimpleResponse<MultiFtPubResult>> {
                    autoConfirmResponse(it,OnResponseSuccessListener {result->

                        dataList = result.footprint_list
                        // create builds the pages. updateData(0) is then called directly, so the
                        // first page's fields do not depend on a page-change callback.
                        bannerViewPager?.create(dataList)

                        updateData(0)

                    })
                },
                Consumer {
                    doRequestError()
                    // A failed load closes the screen, unlike a failed submit, which keeps it
                    // open.
                    finish()
                }
            )

        }else{

            //单图层
            showLoading()
            // The id goes in the path and the login token goes in the g_token query parameter,
            // appended to Constant.API_BASE_EXAMINE.
            val api = "${Constant.API_BASE_EXAMINE}/content/footprint/$id?g_token=${UserDataHelper.getInstance().loginToken}"

            RxJavaHelper.autoDispose(RetrofitUtils.getExamineAPIServer().footprintDetail(api)
                ,this, Consumer<SimpleResponse<ExamineFootprintDetail>> {
            // isSuccess decides the outcome. On success the detail is stored and the views are
            // filled; otherwise the server message is shown and the screen closes.
            if(it.isSuccess){
                examineFootprintDetail = it.data
                initByData()
            } else {
                toast(it.message)
                finish()
            }

        }, Consumer {
                doRequestError()
                finish()
            })
        }


    }



    // Group-mode counterpart of initByData. It fills the text views, rebuilds optionItemList from
    // label_content plus the address tags, and resets score, comment and check marks from the item
    // at position.
    fun updateData(position:Int) {

        dataList?.let {data->
            data[position]?.run {

                var simpleFootprintAddress = this.address
                // Addresses longer than 20 characters are cut to their first 20 followed by "...".
                // Example: a 25-character address shows 20 characters and the ellipsis.
                if (this.address.length > 20) {
                    simpleFootprintAddress = "${this.address.substring(0, 20)}..."
                }
                stv_location.text = simpleFootprintAddress



            tv_footprint_title.text = this.title

            tv_describe.text = this.content

            var exifStr = ""
            if (TextUtils.isEmpty(exifStr)) {
                // exif is parsed as a string map. Only the values are kept, each followed by a
                // newline, in the map's iteration order. Example: {"a":"f/2.8","b":"1/100"} gives
                // "f/2.8\n1/100\n" or the reverse.
                exif?.let {
                    val mapExif: HashMap<String, String>? =
                        GsonUtils.fromJson(it, object : TypeToken<HashMap<String, String>>() {}.type)
                    if (mapExif != null && mapExif.isNotEmpty()) {
                        mapExif.forEach { (_, value) ->
                            exifStr += "${value}\n"
                        }
                    }
                }
            }
            tv_exif.text = exifStr

            //标签
            optionItemList.clear()


            if (!TextUtils.isEmpty(this.label_content)) {
                // Comma-separated labels become one item each, and a label without a comma becomes
                // a single item.
                if (this.label_content.contains(",")) {
                    val tagArray = this.label_content.split(",")
                    tagArray.forEach {
                        optionItemList.add(OptionItem(it))
                    }
                } else {
                    optionItemList.add(OptionItem(this.label_content))
                }
            }
            // The empty item goes last, after the labels and before address tags are added at the
            // front, so the add button stays at the end.
            optionItemList.add(emptyOptionItem)

            //根据数据设置规范地址标签
            checkAddressTag(this.country, this.province, this.city, this.district)

            // Passes the same list instance the adapter was built with.
            tagAdapter?.setNewData(optionItemList)
//重置数据
                stv_score.text = this.score.toString()
                // Setting the text also fires the comment watcher. The cursor is then moved to the
                // end.
                edit_comment.setText(this.comment)
                edit_comment.setSelection(edit_comment.text.length)
                stv_remove.setDrawable(R.drawable.shape_uncheck)
                stv_pass.setDrawable(R.drawable.shape_uncheck)

            // -1 leaves both buttons unchecked, 0 checks remove, and any other value checks pass.
            if(this.isPass != -1){
                if(this.isPass == 0){
                    stv_remove.setDrawable(R.drawable.svg_checked)
                } else {
                    stv_pass.setDrawable(R.drawable.svg_checked)
                }
            }

            }
        }

    }


    private var bannerViewPager: BannerViewPager<CommonFeedBean.SimpleFtBean, MultiImgVH>? = null
    var tagAdapter: TagAdapter? = null
    var examineFootprintDetail: ExamineFootprintDetail? = null
    var newLat: String? = null
    var newLng: String? = null
    var newAddress: String? = null
    // The map result is matched against this value in onActivityResult; only this class can change
    // it.
    var REQUEST_CODE_MAP = 0
        private set


    // Any item with an empty describe renders as the add button. As a data class, it compares by
    // describe and isSelect, which contains and remove rely on in this class.
    data class OptionItem(val describe: String, var isSelect: Boolean = false) :
        MultiItemEntity {

        override fun getItemType(): Int {
            return if (TextUtils.isEmpty(describe)) {
                TagAdapter.ITEM_TYPE_ADD
            } else {
                TagAdapter.ITEM_TYPE_COMMON
            }
        }
    }

    /**
     * 用于展示标签
     */
    class TagAdapter(optionItemList: ArrayList<OptionItem>) :
        BaseMultiItemQuickAdapter<OptionItem, BaseViewHolder>(optionItemList) {

        /**
         * One layout is registered per type. convert fills text only for common items, since the
         * add layout shows no data.
         */
        init {
            addItemType(ITEM_TYPE_COMMON, R.layout.item_examine_footprint_tag)
            addItemType(ITEM_TYPE_ADD, R.layout.footer_view_examine_tag_add)
        }

        override fun convert(helper: BaseViewHolder, item: OptionItem?) {
            if (item == null) {
                return
            }
            if (helper.itemViewType == ITEM_TYPE_COMMON) {
                val superTVLabel = helper.getView<SuperTextView>(R.id.stv_tag)
                superTVLabel.text = item.describe
            }
        }

        companion object {
            const val ITEM_TYPE_COMMON = 0

            const val ITEM_TYPE_ADD = 1
        }
    }

    // One shared empty item. Any OptionItem("", false) is equal to it.
    private val emptyOptionItem = OptionItem("", false)
    val optionItemList = ArrayList<OptionItem>()

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_examine_footprint
    }

    // Set in getData from ARGS_INT_ID and used in the group submit and in the single-mode request
    // URLs.
    var id: Int = -1


    // First drops every selected item, meaning the earlier address tags. For "中国" it inserts
    // district, then city, then province at index 0, so they read province, city, district. Other
    // countries get one country tag. Before each insert, an existing tag with the same text is
    // removed. Example: [美食, empty] with 广东/深圳/南山 becomes [广东, 深圳, 南山, 美食, empty].
    private fun checkAddressTag(
        country: String?,
        province: String?,
        city: String?,
        district: String?
    ) {
        // A null or empty country returns before the removal step, so the earlier address tags
        // stay.
        if (TextUtils.isEmpty(country)) {
            return
        }
        //首先移除全部已选中标签
        if (optionItemList.isNotEmpty()) {
            val selectedOptions = optionItemList.filter {
                it.isSelect
            }
            optionItemList.removeAll(selectedOptions)
        }

        if ("中国" == country) {//国内，取省市区信息
            //前面依次插入区县 市 省，最终展示为 省市区  先校验当前属性是否已有相同标签。
            //先加区县
            checkRepeated(optionItemList, district)
            if (!TextUtils.isEmpty(district)) {
                optionItemList.add(0, OptionItem(district!!, true))

            }
            checkRepeated(optionItemList, city)
            if (!TextUtils.isEmpty(city)) {
                optionItemList.add(0, OptionItem(city!!, true))

            }
            checkRepeated(optionItemList, province)
            if (!TextUtils.isEmpty(province)) {
                optionItemList.add(0, OptionItem(province!!, true))

            }
        } else if (!TextUtils.isEmpty(country)) {
            checkRepeated(optionItemList, country)

            //海外，显示国家
            optionItemList.add(0, OptionItem(country!!, true))
        }


    }

    // Removes only the first tag whose text matches, and does nothing for a null or empty value.
    private fun checkRepeated(labelArray: MutableList<OptionItem>, args: String?) {
        if (labelArray.isNotEmpty() && !TextUtils.isEmpty(args)) {
            val newEq = labelArray.find { optionItem -> optionItem.describe == args }
            newEq?.let {
                labelArray.remove(it)
            }
        }
    }


    // Single mode only. It appends to optionItemList without clearing it, binds the remove and
    // save buttons, and ends the loading state.
    private fun initByData() {

        examineFootprintDetail?.run {

            //视频，图片
            if (is_video == 1 || !TextUtils.isEmpty(this.video_url)) {
                // Video wins when is_video is 1 or a video URL is present; the image is then used
                // as the poster.
                iv_img.visibility = View.GONE
                video_player.visibility = View.VISIBLE
                video_player.setUp(video_url, title, 0)
                video_player.setData(
                    footprint_id,
                    video_duration * 100L
                )
                GlideUtils.simpleLoadImage(video_player.posterImageView, images)
            } else {
                GlideUtils.simpleLoadImage(iv_img, images)
                // Tapping the image opens a full-size viewer with downloading turned off.
                iv_img.setOnClickListener {
                    val toImageShowIntent =
                        Intent(this@ExamineFootprintAct, ImageShowerActivity::class.java)
                    toImageShowIntent.putExtra("ARGS_IMAGE_URL", this.images)
                    toImageShowIntent.putExtra("ARGS_BOOLEAN_SHOW_DOWNLOAD", false)
                    startActivity(toImageShowIntent)
                }
            }

            var simpleFootprintAddress = this.address
            if (this.address.length > 20) {
                simpleFootprintAddress = "${this.address.substring(0, 20)}..."
            }
            stv_location.text = simpleFootprintAddress



            tv_footprint_title.text = this.title

            tv_describe.text = this.content

            tv_exif.text = exif_show

            //标签
            if (this.label_arr != null && this.label_arr!!.isNotEmpty()) {
                this.label_arr!!.forEach {
                    optionItemList.add(OptionItem(it))
                }
            }
            optionItemList.add(emptyOptionItem)

            //根据数据设置规范地址标签
            checkAddressTag(this.country, this.province, this.city, this.district)

            stv_btn_remove.setOnClickListener {

                // Deletion runs only after the dialog is confirmed. On success it returns
                // RESULT_OK, posts the same event and closes.
                CustomDialog()
                    .setTitle("提示")
                    .setContent("足迹内容违法，点击确认删除！")
                    .setPositiveButton {
                        showLoading()
                        val api =
                            "${Constant.API_BASE_EXAMINE}/content/footprint/content_delete/${this.footprint_id}"
                        RxJavaHelper.autoDispose(RetrofitUtils.getExamineAPIServer()
                            .footprintRemove(
                                api,
                                UserDataHelper.getInstance().loginToken
                            ), this@ExamineFootprintAct, Consumer {
                            autoConfirmResponse(it){
                                setResult(Activity.RESULT_OK)
                                EventBusUtil.post(MessageEvent(10013))//通知更新
                                finish()
                            }

                        }, Consumer {
                            doRequestError()
                        })
                    }
                    .show(fragmentManager, "remove")

            }

            stv_btn_save.setOnClickListener {

                // The save request carries the recommend flag, the trimmed comment, the tags, the
                // score and the location.
                val recommend = if (switch_recommend.isChecked) {
                    1
                } else {
                    0
                }
                val comment = edit_comment.text.toString().trim()
                val api =
                    "${Constant.API_BASE_EXAMINE}/content/footprint/content_audit/${this.footprint_id}"
                var tagStr = ""
                // Joins every non-empty tag in list order, address tags included. Example: [广东,
                // 美食, empty] gives "广东,美食".
                tagAdapter?.let {tagAdapter->

                    if (tagAdapter.data.isNotEmpty()) {
                        //拼接标签
                        tagAdapter.data.forEach {
                            if(!TextUtils.isEmpty(it.describe)){
                                if (!TextUtils.isEmpty(tagStr)) {
                                    tagStr += ","
                                }
                                tagStr += it.describe

                            }

                        }
                    }
                }
                showLoading()
                // When no map pick exists, the detail's own coordinates and address are copied
                // into these fields. Only newLat is checked before both coordinates are replaced.
                if (TextUtils.isEmpty(newLat)) {
                    newLat = this.latitude
                    newLng = this.longitude

                }
                if (TextUtils.isEmpty(newAddress)) {
                    newAddress = this.address
                }


                // Taken from the field the score dialog sets, so it is 0 if the reviewer never
                // scored.
                val score = this@ExamineFootprintAct.score

                RxJavaHelper.autoDispose(RetrofitUtils.getExamineAPIServer()
                    .footprintAudit(
                        api, UserDataHelper.getInstance().loginToken,
                        recommend, tagStr, score, comment, newLat, newLng, newAddress
                    ), this@ExamineFootprintAct, Consumer {
                    autoConfirmResponse(it){
                        // 暂无返回值
                        setResult(Activity.RESULT_OK)
                        EventBusUtil.post(MessageEvent(10013))//通知更新
                        finish()
                    }


                }, Consumer {
                    doRequestError()
                })
            }

            tagAdapter?.setNewData(optionItemList)
        }

        hideLoading()
        // Resets the base-class request flag after the detail has been applied.
        isRequesting = false
    }


    // Two replies are handled here. The tag picker (100) is accepted with any result code when
    // data is present. The map picker is accepted only with result code 400.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var country = ""
        var province = ""
        var city = ""
        var district = ""

        // Region fields come from the current item or the detail so that address tags can be
        // prepended again after the list is rebuilt.
        if (requestCode == 100) {
                //设置新的标签文本，并改变后台数据。
                if (data != null && tagAdapter != null) {
                var newTagOptionArrayStr = data.getStringExtra("ARGS_SELECT_LABEL_ARRAY_STR")

                if(isGroup){
                    dataList?.let {
                        it[bannerViewPager?.currentItem?:0]?.let { item ->
                            country = item.country
                            province = item.province
                            city = item.city
                            district = item.district
                        }
                    }
                }else{
                    examineFootprintDetail?.let {
                        country = it.country ?: ""
                        province = it.province ?: ""
                        city = it.city ?: ""
                        district = it.district ?: ""
                    }
                }


                // In group mode the chosen labels are stored on the current item for submission.
                // In single mode they live only in optionItemList, which save reads through the
                // adapter.
                if(newTagOptionArrayStr != null){
                    //更新数据
                    if(isGroup){
                        dataList?.let {
                            it[bannerViewPager?.currentItem?:0]?.label_content = newTagOptionArrayStr

                        }
                    }

                    val newTagOptionArray = newTagOptionArrayStr.split(",")
                    //更新标签列表
                    optionItemList.clear()
                    if (newTagOptionArray.isNotEmpty()) {
                        //先加非选中项
                        newTagOptionArray.forEach {
                            optionItemList.add(OptionItem(it))
                        }
                    }
                    optionItemList.add(emptyOptionItem)
                }

                checkAddressTag(country, province, city, district)
                // A plain refresh is enough because the adapter holds this same list instance.
                tagAdapter?.notifyDataSetChanged()
            }
        }
        //拿回来的是个mapaddress
        else if (requestCode == REQUEST_CODE_MAP && resultCode == 400) {
                if (data != null) {
                    // The coordinates and address are read as strings, and the displayed address
                    // uses the same 20-character cut.
                    newLat = data.getStringExtra("latitude")
                    newLng = data.getStringExtra("longitude")
                    newAddress = data.getStringExtra("address")
                    if (newAddress != null) {
                        var simpleFootprintAddress: String? = newAddress
                        if (simpleFootprintAddress!!.length > 20) {
                            simpleFootprintAddress = "${simpleFootprintAddress.substring(0, 20)}..."
                        }
                        stv_location.text = simpleFootprintAddress
                    }
                    // If no address bean comes back, the region fields stay empty strings and
                    // checkAddressTag leaves the tags as they are.
                    val addressBean = data.getSerializableExtra("ARGS_MAP_ADDRESS_BEAN")
                    if (addressBean is MapAddressBean) {
                        country = addressBean.countryName
                        province = addressBean.province
                        city = addressBean.city
                        district = addressBean.district
                    }
                    // In group mode the new location is stored on the current item so that the
                    // group submit sends it.
                    dataList?.let {
                        it[bannerViewPager?.currentItem?:0]?.run {
                            //存储新地址数据
                            this.latitude = newLat

                            this.longitude = newLng

                            this.address = newAddress
                            this.country = country
                            this.province = province
                            this.city = city
                            this.district = district
                        }
                    }
                    // In single mode only the region is stored on the detail. The coordinates stay
                    // in newLat/newLng for save and for the map button.
                    examineFootprintDetail?.let {
                        it.country = country
                        it.province = province
                        it.city = city
                        it.district = district
                    }
                    checkAddressTag(country, province, city, district)
                    //可能有空标签
                    if (!optionItemList.contains(emptyOptionItem)) {
                        optionItemList.add(emptyOptionItem)
                    }
                    tagAdapter?.notifyDataSetChanged()
                }
        }
    }

    override fun onBackPressed() {
        // Returns early when the video player takes the back press itself.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Pausing stops and releases any playing video.
        Jzvd.releaseAllVideos()
    }

}

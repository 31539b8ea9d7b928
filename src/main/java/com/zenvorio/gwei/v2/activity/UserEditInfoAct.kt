/*
 * Lets the user edit their profile: avatar, description, nickname, sex, city and camera tags,
 * starting from a user bean passed in the launching intent. Nickname and description are edited on
 * other screens and come back through onActivityResult. A new avatar is picked and cropped with
 * PictureSelector and uploaded right away. The city comes from a three-level cascading dialog that
 * loads each level from regionList by parent id, with areaIndex and the three selected Area fields
 * as shared state. submit reads the current labels and the chosen region, posts updateUserInfo,
 * and on success sets RESULT_OK and finishes.
 */
package com.zenvorio.gwei.v2.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.ImageShowerActivity
import com.zenvorio.gwei.activity.PhotographyTagsActivity
import com.zenvorio.gwei.activity.personal.PersonalSignActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.Area
import com.zenvorio.gwei.entity.UpHeadPicture
import com.zenvorio.gwei.entity.UserInfo
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.UriPathUtils
import com.zenvorio.gwei.util.pictureselector.GlideCacheEngine
import com.zenvorio.gwei.util.pictureselector.GlideEngine
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils

import java.io.File

import okhttp3.MultipartBody

class UserEditInfoAct : BaseStatusActivity() {

    companion object {
        /**
         * Key for the serializable user bean extra that initData requires; the setter is private,
         * so other classes can only read it.
         */
        var ARGS_SERIALIZABLE_USER_INFO = "ARGS_SERIALIZABLE_USER_INFO"
            private set
    }

    /**
     * Selected area for each level of the city dialog; only the third level's id and name are sent
     * by submit.
     */
    private var mAreaFirst: Area? = null
    private var mAreaSecond: Area? = null
    private var mAreaThird: Area? = null
    /**
     * Cached child lists for each level, filled by loadAreaData; the first level is preloaded in
     * initData from the user's parent_id.
     */
    private var mAreaFirstData: List<Area>? = null
    private var mAreaSecondData: List<Area>? = null
    private var mAreaThirdData: List<Area>? = null
    /**
     * Level the dialog list currently shows: 0, 1 or 2. Only setIndicator changes it, and the
     * adapter's convert and item click both branch on it.
     */
    var areaIndex: Int = 0
    private var areaAdapter: BaseQuickAdapter<Area, BaseViewHolder>? = null
    private var areaDialogView: View? = null
    var areaRecyclerView: RecyclerView? = null
    var areaDialog: Dialog? = null
    var firstTxt: TextView? = null
    var secondTxt: TextView? = null
    var thirdTxt: TextView? = null

    /**
     * Set only after a successful portrait upload; submit prefers its imageurl over the bean's
     * portrait.
     */
    private var mUpHeadPicture: UpHeadPicture? = null
    var userInfo: UserInfo.UserinfoBean? = null
    /**
     * Request codes matched in onActivityResult, next to 188, which is the picture selector's
     * code.
     */
    val REQUEST_CODE_USER_NAME = 1000
    val REQUEST_CODE_USER_SIGN = 1001

    override fun getContentLayoutId(): Int {
        return R.layout.activity_user_edit_info
    }

    @SuppressLint("SetTextI18n")
    override fun initContentView() {

        findViewById<ImageView>(R.id.iv_user_avatar).setOnClickListener {
            // The viewer opens with the bean's portrait, or the uploaded url only when the
            // portrait is null; an empty portrait does not fall back, and the empty check then
            // skips the viewer.
            val uiInfo = userInfo
            var str = uiInfo?.portrait
            if (str == null) {
                str = mUpHeadPicture?.imageurl
            }
            if (!TextUtils.isEmpty(str)) {
                val intent = Intent(this, ImageShowerActivity::class.java)
                intent.putExtra("ARGS_IMAGE_URL", str!!)
                intent.putExtra("ARGS_BOOLEAN_SHOW_DOWNLOAD", true)
                startActivity(intent)
            }
        }

        findViewById<SuperTextView>(R.id.tv_avatar_tips).setOnClickListener {
            // The picked image comes back through onActivityResult under request code 188.
            choosePhoto()
        }

        findViewById<SuperTextView>(R.id.tv_user_describe).setOnClickListener {
            val intent = Intent(this, PersonalSignActivity::class.java)
            // The current description is passed only when it is non-empty, so the sign screen
            // otherwise starts blank.
            userInfo?.run {
                if (!TextUtils.isEmpty(this.user_desc)) {
                    intent.putExtra("ARGS_USER_DESC", this.user_desc)
                }
            }

            startActivityForResult(intent, REQUEST_CODE_USER_SIGN)
        }

        findViewById<SuperTextView>(R.id.tv_user_name).setOnClickListener {
            val intent = Intent(this, SimpleInputAct::class.java)
            // The shown nickname becomes the initial content, with 2 to 36 character bounds; the
            // edited value comes back under ARG_STR_CONTENT.
            intent.putExtra("ARG_STR_CONTENT", findViewById<SuperTextView>(R.id.tv_user_name).text.toString())
            intent.putExtra("ARGS_INT_MIN_LENGTH", 2)
            intent.putExtra("ARGS_INT_MAX_LENGTH", 36)
            intent.putExtra("ARG_STR_HINT_TIPS ", "请输入呢称")
            intent.putExtra("ARG_STR_INPUT_TIPS", "请输入2-36个字符，不要使用特殊字符")
            intent.putExtra("STRING_ARGS_ACTIVITY_TITLE", "设置呢称")
            startActivityForResult(intent, REQUEST_CODE_USER_NAME)
        }

        // Index order matches the sex codes used in initData and submit: choosing index 1 shows
        // the label that submit maps back to "1".
        val list = arrayListOf("女", "男", "保密")
        // The picker is built on the first tap and kept in this captured variable, so later taps
        // reuse it.
        var sexOptions: OptionsPickerView<String>? = null

        findViewById<SuperTextView>(R.id.tv_user_sex).setOnClickListener {
            KeyboardUtils.hideSoftInput(this)

            if (sexOptions == null) {
                sexOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                        // Only the label changes here; submit reads the sex back from this text.
                        findViewById<SuperTextView>(R.id.tv_user_sex).text = list[options1]
                    }
                }).build<String>().apply {
                    setPicker(list)
                }
            }
            sexOptions?.show()
        }

        findViewById<SuperTextView>(R.id.tv_user_city).setOnClickListener {
            showAreaDialog()
        }

        findViewById<SuperTextView>(R.id.tv_user_camera_tag).setOnClickListener {
            val intent = Intent(this, PhotographyTagsActivity::class.java)
            intent.putExtra("ARGS_MEMBER_ID", UserDataHelper.getInstance().memberId)
            startActivity(intent)
        }

        findViewById<SuperTextView>(R.id.stv_btn).setOnClickListener {
            submit()
        }

    }


    override fun initData() {

        showLoadingStatus()

        // Without a UserinfoBean extra, whether missing or of another type, the page stays in
        // error status and no request is made.
        val ifs = intent.getSerializableExtra(ARGS_SERIALIZABLE_USER_INFO)
        if (ifs !is UserInfo.UserinfoBean) {
            showErrorStatus("用户信息获取失败")
            return
        }
        val bean = ifs

        userInfo = bean

        GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_user_avatar), bean.portrait)
        findViewById<SuperTextView>(R.id.tv_user_describe).text = bean.user_desc
        findViewById<SuperTextView>(R.id.tv_user_name).text = bean.name
        // Codes outside 0 to 2 show an empty label, which submit later sends as "2".
        findViewById<SuperTextView>(R.id.tv_user_sex).text = when (bean.sex) {
            0 -> "女"
            1 -> "男"
            2 -> "保密"
            else -> ""
        }
        findViewById<SuperTextView>(R.id.tv_user_city).text = bean.city_name

        // The page stays in loading status until this tag request answers; it alone decides
        // between content and error status.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().userFtLabelList(UserDataHelper.getInstance().memberId, 1), this, { t ->
            if (t.isSuccess) {
                var str = ""
                if (t.data.isNullOrEmpty()) {
                    findViewById<SuperTextView>(R.id.tv_user_camera_tag).text = ""
                } else {
                    // Separators go between labels, not after the last: labels A, B, C give
                    // "A、B、C".
                    for ((index, tag) in t.data.withIndex()) {
                        str += tag.label
                        if (index != t.data.size - 1) {
                            str += "、"
                        }
                    }
                    findViewById<SuperTextView>(R.id.tv_user_camera_tag).text = str
                }

                showContentStatus()
            } else {
                showErrorStatus(t.message)
            }
        }, {
            // The error message depends on whether the device is connected at all.
            if (NetworkUtils.isConnected()) {
                showErrorStatus(R.string.network_error)
            } else {
                showErrorStatus(R.string.network_connect_error)
            }
        })

        // Silent preload of the first city level: the dialog only opens later if the user taps the
        // city row, though a loading dialog still shows.
        loadAreaData(bean.parent_id, 0, false)
    }


    /**
     * Stores the children of parentId into the level given by index. With showDialog, level 0
     * opens the dialog and levels 1 and 2 replace the list. A null parentId does nothing at all,
     * and an index outside 0 to 2 stores nothing.
     */
    private fun loadAreaData(parentId: Int?, index: Int, showDialog: Boolean) {
        parentId?.let {
            showLoadingDialog()
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().regionList(UserDataHelper.getInstance().loginToken, parentId), this, { t ->
                if (t.isSuccess) {
                    when (index) {
                        0 -> {
                            mAreaFirstData = t.data
                            if (showDialog) {
                                showAreaDialog()
                            }

                        }
                        1 -> {
                            mAreaSecondData = t.data
                            if (showDialog) {
                                areaAdapter?.setNewData(mAreaSecondData)
                                areaRecyclerView?.scrollToPosition(0)
                            }

                        }
                        2 -> {
                            mAreaThirdData = t.data
                            if (showDialog) {
                                areaAdapter?.setNewData(mAreaThirdData)
                                areaRecyclerView?.scrollToPosition(0)
                            }
                        }
                    }

                } else {
                    toast(t.message)
                }
                // Dismissed after a success or a server-side failure; the error path leaves it to
                // doRequestError.
                dismissLoadingDialog()
            }, {
                doRequestError()
            })
        }
    }


    /**
     * The dialog, its tabs, list and adapter are built once and kept in fields; later calls only
     * pick which level to show and show it again.
     */
    private fun showAreaDialog() {
        // 一级数据
        val first = mAreaFirstData
        // Without first-level data, nothing is built: the load is started with showDialog set, and
        // its success callback calls this method again.
        if (first == null || first.isEmpty()) {
            loadAreaData(userInfo?.parent_id, 0, true)
            return
        }

        if (areaDialog == null) {
            areaDialogView = View.inflate(this, R.layout.item_area, null)
            // Not cancelable, so only the close icon or a third-level choice dismisses it.
            areaDialog = AlertDialog.Builder(this, R.style.BottomTransparentDialog).setView(areaDialogView).setCancelable(false).create()

            // 关闭
            areaDialogView!!.findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
                areaDialog?.dismiss()
            }

            firstTxt = areaDialogView!!.findViewById(R.id.firstTxt)
            secondTxt = areaDialogView!!.findViewById(R.id.secondTxt)
            thirdTxt = areaDialogView!!.findViewById(R.id.thirdTxt)

            // RV
            areaRecyclerView = areaDialogView!!.findViewById(R.id.recycler_view_area)
            areaRecyclerView?.layoutManager = LinearLayoutManager(this)
            // The list starts with first-level data, and an item is highlighted when its name
            // equals the selection for the level in areaIndex.
            areaAdapter = object : BaseQuickAdapter<Area, BaseViewHolder>(R.layout.item_area_text, mAreaFirstData) {
                override fun convert(helper: BaseViewHolder, item: Area) {
                    val name = helper.getView<TextView>(com.zenvabex.common.R.id.name)
                    name.text = item.name
                    when (areaIndex) {
                        0 -> {
                            if (mAreaFirst != null && mAreaFirst?.name == item.name) {
                                name.setTextColor(ResourceUtil.color(R.color.color_app_style))
                            } else {
                                name.setTextColor(ResourceUtil.color(R.color.black_def))
                            }
                        }
                        1 -> {
                            if (mAreaSecond != null && mAreaSecond?.name == item.name) {
                                name.setTextColor(ResourceUtil.color(R.color.color_app_style))
                            } else {
                                name.setTextColor(ResourceUtil.color(R.color.black_def))
                            }
                        }
                        2 -> {
                            if (mAreaThird != null && mAreaThird?.name == item.name) {
                                name.setTextColor(ResourceUtil.color(R.color.color_app_style))
                            } else {
                                name.setTextColor(ResourceUtil.color(R.color.black_def))
                            }
                        }
                    }
                }
            }
            // Choosing at level 0 or 1 resets the tabs below it, clears the deeper selection and
            // requests the next level; choosing at level 2 completes the city.
            areaAdapter?.setOnItemClickListener { adapter, view, position ->
                areaAdapter?.getItem(position)?.let { area ->
                    when (areaIndex) {
                        0 -> {
                            mAreaFirst = area
                            firstTxt?.text = mAreaFirst?.name
                            secondTxt?.visibility = View.VISIBLE
                            thirdTxt?.visibility = View.GONE
                            secondTxt?.text = "请选择"
                            // The tab switches at once, while the list changes only when the
                            // response for the new level arrives.
                            loadAreaData(mAreaFirst?.region_id, 1, true)
                            setIndicator(1)
                            mAreaSecond = null
                        }
                        1 -> {
                            mAreaSecond = area
                            secondTxt?.text = mAreaSecond?.name
                            thirdTxt?.visibility = View.VISIBLE
                            thirdTxt?.text = "请选择"
                            // Until the new third-level response arrives, the list shows whatever
                            // third-level data was cached before, which is null on the first pass.
                            areaAdapter?.setNewData(mAreaThirdData)
                            areaRecyclerView?.scrollToPosition(0)
                            loadAreaData(mAreaSecond?.region_id, 2, true)
                            setIndicator(2)
                            mAreaThird = null
                        }
                        2 -> {
                            mAreaThird = area
                            thirdTxt?.text = mAreaThird?.name
                            // Names are joined with no separator; submit still sends mAreaThird's
                            // id and name, not this label.
                            findViewById<SuperTextView>(R.id.tv_user_city).text = "${mAreaFirst?.name}${mAreaSecond?.name}${mAreaThird?.name}"
                            areaDialog?.dismiss()
                        }
                    }
                }


            }
            areaRecyclerView?.adapter = areaAdapter


            // Tab taps switch levels; the second and third tabs reuse cached lists and load only
            // when their cache is still null.
            firstTxt?.setOnClickListener {
                setIndicator(0)
                areaAdapter?.setNewData(mAreaFirstData)
                areaRecyclerView?.scrollToPosition(0)
            }
            secondTxt?.setOnClickListener {
                setIndicator(1)
                if (mAreaSecondData == null) {
                    loadAreaData(mAreaFirst?.region_id, 1, true)
                } else {
                    areaAdapter?.setNewData(mAreaSecondData)
                    areaRecyclerView?.scrollToPosition(0)
                }
            }

            thirdTxt?.setOnClickListener {
                setIndicator(2)
                if (mAreaThirdData == null) {
                    loadAreaData(mAreaSecond?.region_id, 2, true)
                } else {
                    areaAdapter?.setNewData(mAreaThirdData)
                    areaRecyclerView?.scrollToPosition(0)
                }
            }
        }

        // On reopening, the list jumps to the deepest level that already has a selection; with
        // none, the adapter keeps its current data.
        if (mAreaThird != null) {
            setIndicator(2)
            areaAdapter?.setNewData(mAreaThirdData)
            areaRecyclerView?.scrollToPosition(0)
        } else if (mAreaSecond != null) {
            setIndicator(1)
            areaAdapter?.setNewData(mAreaSecondData)
            areaRecyclerView?.scrollToPosition(0)
        } else if (mAreaFirst != null) {
            setIndicator(0)
            areaAdapter?.setNewData(mAreaFirstData)
            areaRecyclerView?.scrollToPosition(0)
        }
        // The show call is guarded so repeated taps don't show it twice; gravity and animation are
        // set after show(), and any failure is only printed.
        if (!areaDialog!!.isShowing) {
            try {
                areaDialog?.show()
                val window = areaDialog?.window ?: return

                val layoutParams = window.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.BottomDialog_Animation)
            } catch (tr: Throwable) {
                tr.printStackTrace()
            }
        }
    }

    /**
     * Clears all three tabs, then highlights only the chosen one; this is the only place areaIndex
     * is assigned.
     */
    private fun setIndicator(selItem: Int) {
        // 所有的清空
        firstTxt?.setBackgroundResource(0)
        secondTxt?.setBackgroundResource(0)
        thirdTxt?.setBackgroundResource(0)

        firstTxt?.setTextColor(ResourceUtil.color(R.color.black_def))
        secondTxt?.setTextColor(ResourceUtil.color(R.color.black_def))
        thirdTxt?.setTextColor(ResourceUtil.color(R.color.black_def))
        areaIndex = selItem

        when (areaIndex) {
            0 -> {
                // only the first
                firstTxt?.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
                firstTxt?.setTextColor(ResourceUtil.color(R.color.color_app_style))
            }
            1 -> {
                // only the second
                secondTxt?.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
                secondTxt?.setTextColor(ResourceUtil.color(R.color.color_app_style))
            }
            2 -> {
                // only the third
                thirdTxt?.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
                thirdTxt?.setTextColor(ResourceUtil.color(R.color.color_app_style))
            }
        }
    }


    private fun choosePhoto() {
        // Single selection of one image, compressed and cropped to a 1:1 circle; the result
        // returns under code 188.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
            .isCompress(true)
            .isEnableCrop(true)
            .freeStyleCropEnabled(false)
            .circleDimmedLayer(true)
            .showCropFrame(false)
            .showCropGrid(false)
            .withAspectRatio(1, 1)
            .selectionMode(1)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(188)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked; the name and description branches rely on their empty checks,
        // so a return without data changes nothing.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_USER_NAME -> {
                val str = data?.getStringExtra("ARG_STR_CONTENT")
                if (!TextUtils.isEmpty(str)) {
                    findViewById<SuperTextView>(R.id.tv_user_name).text = str
                }

            }
            REQUEST_CODE_USER_SIGN -> {
                val str = data?.getStringExtra("ARGS_USER_DESC")
                if (!TextUtils.isEmpty(str)) {
                    findViewById<SuperTextView>(R.id.tv_user_describe).text = str
                    // Also written back into the bean, so reopening the sign screen starts from
                    // the new text.
                    userInfo?.setUser_desc(str)
                }
            }
            188 -> {
                val resultList: MutableList<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                if (resultList == null || resultList.isEmpty()) {
                    return
                }
                val item = resultList[0]

                // Path preference: the compressed file, then the cropped file, then the original
                // path.
                val str = when {
                    item.isCompressed -> {
                        item.compressPath
                    }
                    item.isCut -> {
                        item.cutPath
                    }
                    else -> {
                        item.path
                    }
                }

                val localFile = File(str)
                var file = localFile
                // When the path is not an existing file, it is parsed as a Uri and resolved to a
                // file path.
                if (!file.exists()) {
                    file = File(UriPathUtils.getPath(this, Uri.parse(str)))
                }

                upLoadPicture(file)
            }
        }
    }

    /**
     * Shows the local file at once as a preview, then switches to the server url on success.
     * mUpHeadPicture is set only on success, so after a failed upload submit keeps the old
     * portrait.
     */
    private fun upLoadPicture(file: File) {
        showLoadingDialog()

        val params = arrayListOf<MultipartBody.Part>()
        params.add(RetrofitUtils.toRequestBodyOfText("login_token", UserDataHelper.getInstance().loginToken))
        params.add(RetrofitUtils.toRequestBodyOfImage("thumb", file))

        GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_user_avatar), file.absolutePath)

        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().uploadPortrait(params), this, { t ->
            if (t.isSuccess) {
                mUpHeadPicture = t.data
                GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_user_avatar), mUpHeadPicture?.imageurl!!)
            } else {
                toast(t.message)
            }
            dismissLoadingDialog()
            // The selector's cache files are deleted after both success and failure.
            clearCache()
        }, {
            doRequestError()
            clearCache()
        })

    }

    private fun clearCache() {
        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage())
        PictureFileUtils.deleteAllCacheDirFile(this)
    }


    @SuppressLint("SetTextI18n")
    private fun submit() {
        // Head priority: the uploaded url, then the bean's portrait, then an empty string.
        val head = mUpHeadPicture?.imageurl ?: userInfo?.portrait ?: ""
        // Maps the label back to a code: the index 0 label gives "0"; any other text, including an
        // empty label, gives "2".
        val sex = when (findViewById<SuperTextView>(R.id.tv_user_sex).text.toString().trim()) {
            "男" -> "1"
            "女" -> "0"
            else -> "2"
        }
        val name = findViewById<SuperTextView>(R.id.tv_user_name).text.toString()
        // Falls back to the bean's city_id when no third level was chosen; mAreaThird's name is
        // then sent as null.
        val region = mAreaThird?.region_id ?: userInfo?.city_id

        showLoadingDialog()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().updateUserInfo(
            UserDataHelper.getInstance().loginToken,
            head, name, region.toString(), "", mAreaThird?.name, sex), this, { t ->
            if (t.isSuccess) {
                toast("修改成功")
                // The sticky event and RESULT_OK are only sent on success, just before finishing.
                EventBusUtil.postStickyEvent(MessageEvent("个人中心"))
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                toast(t.message)
            }
            dismissLoadingDialog()
        }, {
            doRequestError()
        })

    }


}

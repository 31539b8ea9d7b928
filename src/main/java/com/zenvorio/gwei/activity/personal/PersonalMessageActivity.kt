/*
 * Shows the signed-in user's profile and saves edits to it. initView reads a UserInfo.UserinfoBean
 * from the launching intent, fills the name, sex, city, description and tag views, and wires each
 * one to a picker or a child screen. Child screens send their results back through
 * onActivityResult, matched by request code. A new avatar is uploaded as soon as it is picked, and
 * commit later sends the returned URL with the other fields through updateUserInfo. Cities come
 * from a bottom dialog that steps through three region levels, each loaded by loadAreaData into
 * its own cache, with areaIndex telling the shared adapter which level to show.
 */
package com.zenvorio.gwei.activity.personal

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.PhotographyTagsActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.Area
import com.zenvorio.gwei.entity.PhotographyTag
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UpHeadPicture
import com.zenvorio.gwei.entity.UserInfo
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.UriPathUtils
import com.zenvorio.gwei.util.pictureselector.GlideCacheEngine
import com.zenvorio.gwei.util.pictureselector.GlideEngine
import com.zenvorio.gwei.v2.activity.SimpleInputAct
import com.zenvabex.aopermission.permissionlib.annotation.NeedPermission
import com.zenvabex.aopermission.permissionlib.annotation.PermissionCanceled
import com.zenvabex.aopermission.permissionlib.annotation.PermissionDenied
import com.zenvabex.aopermission.permissionlib.bean.CancelBean
import com.zenvabex.aopermission.permissionlib.bean.DenyBean
import com.zenvabex.aopermission.permissionlib.util.PermissionUtil
import com.zenvabex.aopermission.permissionlib.util.SettingUtil
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.Logger
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.SystemTools
import com.zenvabex.common.util.ZoomBitmap
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_personal_message.*
import okhttp3.MultipartBody
import java.io.File
import java.io.FileNotFoundException

/**
 * 描述：个人资料
 */
class PersonalMessageActivity : BaseActivity() {


    /**
     * The bottom region dialog is built on the first showAreaDialog call that already has
     * first-level data. It is then reused, so its tabs, adapter and highlighted picks survive
     * between openings.
     */
    var areaDialog: Dialog? = null

    /**
     * Inflated from item_area; the close icon, the three tab labels and the region list are all
     * looked up from this view.
     */
    private var areaDialogView: View? = null

    /**
     * This holds the profile name from the intent and is used to prefill the nickname editor.
     * commit does not use it and reads tv_user_name instead.
     */
    private var name: String? = null

    /**
     * Starts as the profile avatar URL. It is overwritten with the uploaded URL when the avatar is
     * tapped for zoom, or when commit runs after a successful upload.
     */
    private var portrait: String?=null

    /**
     * Profile sex code. Codes 0, 1 and 2 match the three labels that initView adds to mSexData, in
     * that order.
     */
    private var sex: Int? = null

    private var userAutograph: String? = null

    /**
     * Region id that commit sends. It stays the profile value unless a third-level region has been
     * picked, in which case commit replaces it with mAreaThird.region_id.
     */
    private var cityId: Int? = null

    private var cityName: String? = null

    private var userDesc: String? = null

    private var mSexData = arrayListOf<String>()

    /**
     * Read by updatePhotos and by the REQUEST_CODE branch when that result carries no Intent.
     */
    private var imageUri: Uri? = null

    /**
     * The system crop action writes into this file through its "output" extra, and the 300 branch
     * decodes it on API 24 and above.
     */
    private var outputImagePath: File? = null

    private var uploadFile: File? = null

    /**
     * Response from the last successful avatar upload. When it is non-null, its imageurl replaces
     * portrait for both the zoom screen and commit.
     */
    private var mUpHeadPicture: UpHeadPicture? = null


    /**
     * One list serves all three region levels. setNewData swaps in the cached list for whichever
     * level areaIndex names.
     */
    var areaRecyclerView: RecyclerView? = null

    private var areaAdapter: BaseQuickAdapter<Area, BaseViewHolder>? = null
    /**
     * Tab labels for the three levels. The item clicks show or hide the second and third tabs, and
     * setIndicator underlines one of them.
     */
    var firstTxt: TextView? = null
    var secondTxt: TextView? = null
    var thirdTxt: TextView? = null
    /**
     * Parent id sent to regionList when loading the first level; this class only reads it.
     */
    private var parentId: Int? = 0


    /**
     * Current level shown in the dialog (0, 1 or 2). convert uses it to choose which pick to
     * highlight, and the item click uses it to decide whether to go one level deeper or finish.
     */
    var areaIndex = 0

    /**
     * Per-level caches filled by loadAreaData. The second and third caches are refilled each time
     * a new parent is picked at the level above.
     */
    private var mAreaFirstData: MutableList<Area>? = null

    private var mAreaSecondData: MutableList<Area>? = null
    private var mAreaThirdData: MutableList<Area>? = null
    /**
     * Picks at each level. Picking level 0 clears mAreaSecond and picking level 1 clears
     * mAreaThird. Only mAreaThird changes what commit sends.
     */
    private var mAreaFirst: Area? = null;
    private var mAreaSecond: Area? = null
    private var mAreaThird: Area? = null
    /**
     * Request code for a system image result that onActivityResult handles in its own branch.
     */
    private val REQUEST_CODE = 100

    /**
     * Builds the screen from the intent's profile bean and wires every click. It finishes early if
     * the bean is missing, and ends by prefetching the first region level (without opening the
     * dialog) and loading the member's tags.
     */
    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setTitle("个人资料")
        titleBar.setLeftBack(View.OnClickListener { finish() })
        // If any of the three permissions is missing, the whole set is requested on entry. The
        // @NeedPermission method handles a grant; dealPermission and dealCancelPermission handle
        // refusals.
        if (!PermissionUtil.hasSelfPermissions(this, Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermission()
        }
        var userInfo = intent.getSerializableExtra("userInfo")
        // The ?: branch runs only when the extra is absent. When it is present, the inner let ends
        // with an assignment, so the chain yields Unit, which is not null.
        userInfo?.let {
            (userInfo as UserInfo.UserinfoBean).let {
                name = it.name
                sex = it.sex
                cityId = it.city_id
                portrait = it.portrait
                cityName = it.city_name
                userAutograph = it.user_autograph
                userDesc = it.user_desc
            }
        }?: kotlin.run {
            toast("用户信息获取失败")
            finish()
            // This return stops setup after finish(), so no view is bound to the empty fields.
            return
        }

        portrait?.let {
            GlideUtils.simpleLoadImageAvatar(personal_photo, it)
        }
        tv_user_name.text = name
        tv_user_name.setOnClickListener {
            toInputAct(0);
        }
        // A code outside 0..2, or null, leaves the label empty. commit then maps that empty text
        // to "2".
        var sexText: String = ""
        when (sex) {
            0 -> sexText = "女"
            1 -> sexText = "男"
            2 -> sexText = "保密"
        }
        tv_sex.text = sexText;
        // Order matters: the index of each label equals its sex code, and commit maps the chosen
        // label back to that code.
        mSexData.add("女")
        mSexData.add("男")
        mSexData.add("保密")
        // The picker only writes the chosen label into tv_sex; nothing reaches the server until
        // commit.
        tv_sex.setOnClickListener {
            initOptionPicker(tv_sex, mSexData)
        }


        tv_city.text = cityName
        tv_city.setOnClickListener {
            showAreaDialog()
        }

        // Opens the tag editor for this member. tv_tag is filled only by getUserTag, which runs
        // from initView.
        layout_tag.setOnClickListener {
            if (userInfo != null) {
                var intent = Intent(this@PersonalMessageActivity, PhotographyTagsActivity::class.java)
                intent.putExtra("ARGS_MEMBER_ID",
                        (userInfo as UserInfo.UserinfoBean).member_id)
                startActivity(intent)
            }
        }

        sure_change.setOnClickListener {
            commit()
        }

        tv_user_desc.text = userDesc
        // Request code 10 opens the description editor, prefilled only when a description exists.
        // onActivityResult copies any non-empty result into tv_user_desc.
        tv_user_desc.setOnClickListener {
            val intent = Intent(this@PersonalMessageActivity, PersonalSignActivity::class.java)
            if (!TextUtils.isEmpty(userDesc)) {
                intent.putExtra("ARGS_USER_DESC", userDesc)
            }
            startActivityForResult(intent, 10)
        }

        //        点击头像查看大图
        personal_photo.setOnClickListener {
            val intent = Intent(applicationContext,
                    PictureZoomActivity::class.java)
            // A freshly uploaded avatar takes precedence over the profile URL, and it is stored in
            // portrait so later taps reuse it.
            if (null != mUpHeadPicture) {
                portrait = if (null != mUpHeadPicture) mUpHeadPicture!!.imageurl else null
            }
            intent.putExtra("originImages", portrait)
            startActivity(intent)
        }

        // A picked photo is uploaded immediately by the 188 branch of onActivityResult; commit
        // only sends the URL that comes back.
        personal_photo_layout.setOnClickListener {
           choosePhoto()
        }

        //   更换城市
        loadAreaData(parentId, 0, false)
        // Both this call and the region prefetch above call showLoading, so two requests can be in
        // flight together.
        getUserTag()
    }

    /**
     * Loads the member's tags and joins their labels into tv_tag. The separator is skipped after
     * the last index, so labels A, B and C become "A、B、C".
     */
    private fun getUserTag() {
        showLoading()
        // When the in-memory memberId is not positive, it is restored from the stored
        // KEY_USER_MEMBER_ID string. toInt throws NumberFormatException if that string is not a
        // number.
        if (UserDataHelper.getInstance()
                        .memberId <= 0) {
            UserDataHelper.getInstance()
                    .memberId = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID").toInt()
        }
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().userFtLabelList(
                UserDataHelper.getInstance().memberId, 1), this,
                Consumer<SimpleResponse<MutableList<PhotographyTag>>> {
                    // hideLoading runs for both success and server failure. Transport errors go to
                    // doRequestError instead.
                    hideLoading()
                    if (it.isSuccess) {
                        // A null or empty list clears the label rather than keeping old text.
                        if (it.data == null || it.data.isEmpty()) {
                            tv_tag.text = ""
                        } else {
                            var sb = ""
                            for (tag in it.data.withIndex()) {
                                sb += tag.value.label
                                if (tag.index != it.data.size - 1) {
                                    sb += "、"
                                }
                            }
                            tv_tag.text = sb;
                        }
                    } else {
                        toast(it.message)
                    }
                }, Consumer {
            doRequestError()
        })
    }

    /**
     * 替换头像
     */
    private fun choosePhoto() {
        // Opens PictureSelector for a single image with a fixed 1:1 crop, a circular dimmed layer
        // and compression. The result arrives in onActivityResult under 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .isCompress(true)
                .isEnableCrop(true)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .withAspectRatio(1, 1)
                .selectionMode(PictureConfig.SINGLE)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188)
    }

    /**
     * 地址选择
     */
    private fun showAreaDialog() {

        // The adapter is built over mAreaFirstData, so the dialog cannot open without it. This
        // fetches level 0 with showAreaDialog=true, and loadAreaData calls back here on success.
        // On failure only a toast appears.
        if (mAreaFirstData == null || mAreaFirstData!!.isEmpty()) {
            loadAreaData(parentId, 0, true)
            return
        }

        // The dialog is built only once. Later calls skip to restoring the visible level and
        // showing it.
        if (areaDialog == null) {
            areaDialogView = View.inflate(this, R.layout.item_area, null)
            // Because it is not cancelable, back or outside taps do nothing. Only the close icon,
            // or finishing a third-level pick, dismisses it.
            areaDialog = AlertDialog.Builder(this, R.style.BottomTransparentDialog)
                    .setView(areaDialogView)
                    .setCancelable(false)
                    .create()

            areaDialogView!!.findViewById<AppCompatImageView>(R.id.close)
                    .setOnClickListener {
                        areaDialog?.dismiss()
                    }

            firstTxt = areaDialogView!!.findViewById(R.id.firstTxt)
            secondTxt = areaDialogView!!.findViewById(R.id.secondTxt)
            thirdTxt = areaDialogView!!.findViewById(R.id.thirdTxt)

            areaRecyclerView = areaDialogView!!.findViewById(R.id.recycler_view_area)
            areaRecyclerView?.layoutManager = LinearLayoutManager(this)
            // convert highlights the row whose name equals the pick for the current level. It
            // compares by name, not region_id.
            areaAdapter = object : BaseQuickAdapter<Area, BaseViewHolder>(
                    R.layout.item_area_text, mAreaFirstData) {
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
                        else -> {

                        }
                    }

                }
            }
            // A level 0 pick reveals the second tab, hides the third, clears mAreaSecond and
            // fetches level 1 into the same list. A level 1 pick reveals the third tab and fetches
            // level 2. A level 2 pick writes the city text and closes the dialog.
            areaAdapter?.setOnItemClickListener { adapter, view, position ->
                val item: Area = areaAdapter?.getItem(position) ?: return@setOnItemClickListener
                when (areaIndex) {
                    0 -> {
                        mAreaFirst = item
                        firstTxt?.text = mAreaFirst?.name
                        secondTxt?.visibility = View.VISIBLE
                        thirdTxt?.visibility = View.GONE
                        secondTxt?.text = "请选择"
                        loadAreaData(mAreaFirst?.region_id, 1, true)
                        setIndicator(1)
                        mAreaSecond = null
                    }
                    1 -> {
                        mAreaSecond = item
                        secondTxt?.text = mAreaSecond?.name
                        thirdTxt?.visibility = View.VISIBLE
                        thirdTxt?.text = "请选择"
                        // The list held from an earlier level-2 load is shown until the request
                        // for the new parent returns and replaces it.
                        areaAdapter?.setNewData(mAreaThirdData)
                        areaRecyclerView?.scrollToPosition(0)
                        loadAreaData(mAreaSecond?.region_id, 2, true)
                        setIndicator(2)
                        mAreaThird = null
                    }
                    2 -> {
                        mAreaThird = item
                        thirdTxt?.text = mAreaThird?.name
                        // Names are joined without separators, so picks "A", "B" and "C" give
                        // "ABC". Kotlin's nullable string plus renders a null name as "null".
                        tv_city.text = mAreaFirst?.name + mAreaSecond?.name + mAreaThird?.name
                        areaDialog?.dismiss()
                    }
                }
            }
            areaRecyclerView?.adapter = areaAdapter
            // Tab taps switch only the visible level and never clear picks. The second and third
            // tabs fetch their level when no cached list exists yet.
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
        // On reopening, the dialog shows the deepest level that has a pick, so the user returns to
        // where they stopped. With no pick, the list keeps whatever it last showed.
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
        // Width, gravity and animation are applied after show(). Any exception from showing is
        // printed and swallowed.
        if (areaDialog?.isShowing != true) {
            try {
                areaDialog?.show()
                val window = areaDialog?.window
                if (window != null) {
                    window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                    window.setGravity(Gravity.BOTTOM)
                    window.setWindowAnimations(R.style.BottomDialog_Animation)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears all three tabs to the plain style, stores selItem in areaIndex, then underlines and
     * colours only that tab. A value outside 0..2 leaves no tab highlighted. It does not change
     * the list; callers pair it with setNewData.
     */
    private fun setIndicator(selItem: Int) {
        firstTxt?.setBackgroundResource(0)
        secondTxt?.setBackgroundResource(0)
        thirdTxt?.setBackgroundResource(0)
        firstTxt?.setTextColor(ResourceUtil.color(R.color.black_def))
        secondTxt?.setTextColor(ResourceUtil.color(R.color.black_def))
        thirdTxt?.setTextColor(ResourceUtil.color(R.color.black_def))
        areaIndex = selItem
        when (areaIndex) {
            0 -> {
                firstTxt?.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
                firstTxt?.setTextColor(ResourceUtil.color(R.color.color_app_style))
            }
            1 -> {
                secondTxt?.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
                secondTxt?.setTextColor(ResourceUtil.color(R.color.color_app_style))
            }
            2 -> {
                thirdTxt?.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
                thirdTxt?.setTextColor(ResourceUtil.color(R.color.color_app_style))
            }
            else -> {

            }
        }
    }

    /**
     * Fetches the child regions of parentId into the cache for level index. When showAreaDialog is
     * true, levels 1 and 2 are pushed into the open list, and level 0 re-enters showAreaDialog,
     * which can now build the dialog. A null parentId returns without a request; for example,
     * tapping the third tab before any second-level pick leaves the list unchanged.
     */
    private fun loadAreaData(parentId: Int?, index: Int, showAreaDialog: Boolean) {
        if (parentId == null) {
            return
        }

        showLoading()
        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().regionList(UserDataHelper.getInstance().getLoginToken(), parentId), this,
                Consumer<SimpleResponse<MutableList<Area>>> {
                    // A failed response leaves the cache as it was. A tab whose cache is still
                    // null therefore sends the request again on its next tap.
                    if (it.isSuccess) {
                        when (index) {
                            0 -> {
                                // For the first level, mAreaFirstData is assigned before the
                                // dialog is opened.
                                mAreaFirstData = it.data
                                if (showAreaDialog) {
                                    showAreaDialog()
                                }
                            }
                            1 -> {
                                mAreaSecondData = it.data
                                if (showAreaDialog) {
                                    areaAdapter?.setNewData(mAreaSecondData)
                                    areaRecyclerView?.scrollToPosition(0)
                                }
                            }
                            2 -> {
                                mAreaThirdData = it.data
                                if (showAreaDialog) {
                                    areaAdapter?.setNewData(mAreaThirdData)
                                    areaRecyclerView?.scrollToPosition(0)
                                }
                            }
                            else -> {

                            }
                        }
                    } else {
                        toast(it.message)
                    }
                    // On level 0 this runs after showAreaDialog may already have opened the
                    // dialog.
                    hideLoading()
                }, Consumer {
            doRequestError()
        })
    }

    //加载提交
    private fun commit() {
        // avatar stays "" unless an upload succeeded while this screen was open, so the server
        // receives an empty avatar in that case.
        var avatar: String = ""
        if (mUpHeadPicture != null) {
            avatar = if (null != mUpHeadPicture) mUpHeadPicture!!.imageurl else ""
            this.portrait = avatar
        }

        // Maps the visible label back to a code: "男" gives "1", "女" gives "0", and anything else,
        // including an empty label, gives "2".
        val sex = when (tv_sex.text.toString().trim()) {
            "男" -> {
                "1"
            }
            "女" -> {
                "0"
            }
            else -> {
                "2"
            }
        }
        val name = tv_user_name.text.toString().trim()
        // An empty nickname blocks saving and reopens the nickname editor under request code 30.
        if (TextUtils.isEmpty(name)) {
            toast("请输入呢称")
            toInputAct(0)
            return
        }
        showLoading()
        // Only a completed third-level pick changes cityId and sends a city name. Otherwise the
        // profile id is sent with a null name.
        if (mAreaThird != null) {
            cityId = if (mAreaThird != null) mAreaThird!!.region_id else null
        }
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                .updateUserInfo(UserDataHelper.getInstance().getLoginToken(),
                        avatar,
                        name,
                        cityId.toString(), "",
                        if (mAreaThird != null) mAreaThird!!.name else null, sex), this,
                Consumer<SimpleResponse<UpHeadPicture>> {
                    hideLoading()
                    if (it.isSuccess) {
                        toast("修改成功")
                        // A sticky MessageEvent lets subscribers that register later still receive
                        // the refresh. RESULT_OK then tells the caller that the save succeeded.
                        EventBusUtil.postStickyEvent(MessageEvent("个人中心"))
//                    更新刷新当前界面头像
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        toast(it.message)
                    }

                }, Consumer {
            doRequestError()
        })
    }

    /**
     * Only type 0 does anything. It opens SimpleInputAct with the profile name from initView (not
     * later edits) and a 2–36 length limit, and the result returns under request code 30.
     */
    private fun toInputAct(type: Int) {
        when (type) {
            0 -> {
                val intent = Intent(this, SimpleInputAct::class.java)
                intent.putExtra("ARG_STR_CONTENT", name)
                intent.putExtra("ARGS_INT_MIN_LENGTH", 2)
                intent.putExtra("ARGS_INT_MAX_LENGTH", 36)
                intent.putExtra("ARG_STR_HINT_TIPS ", "请输入呢称")
                intent.putExtra("ARG_STR_INPUT_TIPS", "请输入2-36个字符，不要使用特殊字符")
                intent.putExtra("STRING_ARGS_ACTIVITY_TITLE", "设置呢称")

                startActivityForResult(intent, 30)
            }
        }
    }

    /**
     * Dispatches by request code: 30 for the nickname, 10 for the description, 188 for
     * PictureSelector, REQUEST_CODE for a system image pick, and 300 for the system crop. Branches
     * 30 and 10 ignore resultCode and skip null or empty text, so a cancelled editor leaves the
     * label unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            30 -> {
                val name: String? = data?.getStringExtra("ARG_STR_CONTENT")
                if (!TextUtils.isEmpty(name)) {
                    tv_user_name.text = name
                }
            }
            10 -> {
                val desc = data?.getStringExtra("ARGS_USER_DESC")
                if (!TextUtils.isEmpty(desc)) {
                    tv_user_desc.text = desc
                }
            }
            188 -> {// 相册
                val selectList: MutableList<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                if (null != selectList && selectList.isNotEmpty()) {
                    var media = selectList.get(0)

                    // The compressed path wins, then the cropped path, then the original. Since
                    // choosePhoto enables both compression and cropping, a compressed result uses
                    // compressPath.
                    var path: String =  if (media.isCompressed) media.compressPath else if (media.isCut) media.cutPath else media.path
                    val file = File(path)
                    // A path with no file behind it, such as a URI string, is resolved to a file
                    // path through UriPathUtils before upload.
                    if (!file.exists()) {
                        upLoadPicture(File(UriPathUtils.getPath(this, Uri.parse(path))))
                    } else {
                        upLoadPicture(file)
                    }

                }
            }
            REQUEST_CODE -> {
//                图库的回调
                if (resultCode == Activity.RESULT_OK) {
                    updatePhotos()

                    val imageUri: Uri? //图片的uri地址
                    if (data != null) {
                        imageUri = data.data
                        if (imageUri != null) {
                            Logger.e("系统返回URI：$imageUri")
                            // The picked image's own file becomes the crop output target, so
                            // cutPicture overwrites it in place.
                            outputImagePath =
                                    File(UriPathUtils.getPath(this@PersonalMessageActivity, imageUri))
                            cutPicture(imageUri)
                        } else {
                            Logger.e("系统返回空URI")
                        }
                    } else {
                        //data为空，由自定义的uri读取图片
                        outputImagePath =
                                File(UriPathUtils.getPath(this@PersonalMessageActivity, this@PersonalMessageActivity.imageUri))
                        // Without result data, the file behind the imageUri field is shared
                        // through this FileProvider authority so the crop app can read it.
                        imageUri = FileProvider.getUriForFile(
                                this@PersonalMessageActivity, "com.zenvorio.gwei.fileProvider",
                                outputImagePath!!)
                        cutPicture(imageUri)
                    }
                }
            }
            300 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // On API 24 and above the crop output is decoded from outputImagePath. Below
                    // that, the bitmap comes from the "data" extra that return-data=true asks for.
                    // In both cases a missing bitmap returns without uploading.
                    val bitmap: Bitmap =
                            if (Build.VERSION.SDK_INT >= 24) {
                                val resolver = this@PersonalMessageActivity.contentResolver
                                var bit: Bitmap? = null
                                try {
                                    bit = BitmapFactory.decodeStream(resolver.openInputStream(Uri.fromFile(outputImagePath)))

                                } catch (e: FileNotFoundException) {
                                    e.printStackTrace()
                                }
                                if (bit == null) {
                                    return
                                }
                                bit

                            } else {
                                val bit = data?.getParcelableExtra<Parcelable>("data") as Bitmap?
                                if (bit == null) {
                                    toast("没有获取到图片连接")
                                    return
                                }
                                bit
                            }

                    // The bitmap is written to a file by ZoomBitmap, and that file is uploaded the
                    // same way as a gallery pick.
                    val path: String = ZoomBitmap.saveBitmap2file(bitmap)
                    uploadFile = File(path)
                    upLoadPicture(uploadFile!!)

                }
            }
        }
    }

    /**
     * 图片裁剪
     *
     * @param imageUri
     */
    private fun cutPicture(imageUri: Uri?) {
        // Builds the implicit crop intent: 1:1 aspect, 150×150 output, saved as JPEG to
        // outputImagePath and also returned in the result. The result is handled in
        // onActivityResult under 300.
        val intent = Intent()
        intent.action = "com.android.camera.action.CROP"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0及以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.putExtra("noFaceDetection", true)//去除人脸识别
        }
        intent.setDataAndType(imageUri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1) // 裁剪框比例
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 150) // 输出图片大小
        intent.putExtra("outputY", 150)
        intent.putExtra("output", Uri.fromFile(outputImagePath))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("return-data", true)
        startActivityForResult(intent, 300)
    }

    /**
     * 上传头像
     *
     * @param path
     */
    private fun upLoadPicture(path: File) {
        // Sends login_token and the image as the "thumb" part in one multipart request. The local
        // file is shown in the avatar view at once, then replaced by the server URL on success.
        // The success response is kept in mUpHeadPicture for commit and the zoom view.
        showLoading()
        val list = mutableListOf<MultipartBody.Part>()
        list.add(
                RetrofitUtils.toRequestBodyOfText("login_token", UserDataHelper.getInstance()
                        .loginToken))
        list.add(RetrofitUtils.toRequestBodyOfImage("thumb", path))

        GlideUtils.simpleLoadImageAvatar(personal_photo, path.absolutePath)
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().uploadPortrait(list), this,
                Consumer<SimpleResponse<UpHeadPicture>> {
                    hideLoading()
                    if (it.isSuccess) {
                        mUpHeadPicture = it.data
                        val url = if (null != mUpHeadPicture) mUpHeadPicture!!.imageurl else null
                        if (null != url) {
                            GlideUtils.simpleLoadImageAvatar(personal_photo, url)
                        } else {
                            requireNotNull(url)
                        }
                    } else {
                        toast(it.message)
                    }
                    // The picker cache is cleared after success and server failure, and the error
                    // consumer clears it too.
                    clearCache()

                }, Consumer {
            doRequestError()
            clearCache()
        })
    }

    /**
     * 清理裁剪裁图片缓存
     */
    private fun clearCache() {
        // Deletes PictureSelector's image cache directory, then all of its cache files.
        PictureFileUtils
                .deleteCacheDirFile(this, PictureMimeType.ofImage())
        PictureFileUtils.deleteAllCacheDirFile(this)
    }


    /**
     * 更新系统相册
     */
    private fun updatePhotos() {
//        系统相册是否更新相片
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        // Broadcasts a media-scan request for imageUri so the gallery picks up that file.
        intent.data = imageUri
        sendBroadcast(intent) // 直接发送更新广播
    }


    /**
     * 底部选择弹窗
     */
    private fun initOptionPicker(textView: TextView, arrayList: MutableList<String>) {
        // Hides the keyboard first so the picker is not covered. The selected first-column index
        // then chooses which string of arrayList goes into textView.
        SystemTools.hideKeyBoard(this)
        val pvOptions = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, _, _, _ -> textView.text = arrayList[options1] })
                .build<String>()
        pvOptions.setPicker(arrayList)
        pvOptions.show()
    }

    override fun getScrollViewContentLayoutId(): Int {
        // The synthetic view references above resolve against this layout.
        return R.layout.activity_personal_message
    }

    /**
     * 授权模块
     */
    @NeedPermission([Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE])
    fun requestPermission() {
        // The body only logs; the @NeedPermission annotation drives the request for the three
        // permissions.
        Logger.e("权限申请通过")
    }

    @PermissionDenied
    fun dealPermission(denyBean: DenyBean?) {
        // Builds the notice from the denied list and handles only requestCode 0.
        // READ_EXTERNAL_STORAGE adds "读写" and CAMERA adds "相机", while WRITE_EXTERNAL_STORAGE adds
        // nothing, so denying read, write and camera gives "读写相机" followed by the fixed text.
        // "去设置" opens this app's settings page.
        if (null == denyBean) {
            return
        }
        val permissionList = denyBean.denyList
        if (denyBean.requestCode == 0) {
            val builder = StringBuilder()
            for (i in permissionList.indices) {
                if (Manifest.permission.READ_EXTERNAL_STORAGE == permissionList[i]) {
                    builder.append("读写")
                } else if (Manifest.permission.CAMERA == permissionList[i]) {
                    builder.append("相机")
                }
            }
            builder.append("权限被禁止，需要手动打开")
            AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(builder)
                    .setPositiveButton("去设置"
                    ) { dialog, which ->
                        dialog.dismiss()
                        SettingUtil.go2Setting(this)
                    }
                    .setNegativeButton("取消"
                    ) { dialog, which -> dialog.dismiss() }
                    .create()
                    .show()
        }
    }

    @PermissionCanceled
    fun dealCancelPermission(cancelBean: CancelBean) {
        // Only requestCode 0 triggers the toast warning that some features will not work.
        if (cancelBean.requestCode == 0) {
            toast("摄影机权限申请被取消，会造成部分功能不能使用")
        }
    }


}

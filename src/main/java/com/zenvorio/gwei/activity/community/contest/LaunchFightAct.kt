/*
 * Runs the screen where a user composes and publishes a photo contest, in one of two modes read
 * from the launching intent: a common contest for a given jiwei, or a system contest. Each setting
 * (area, reward, review rule, details) is gathered by starting another screen for a result, and
 * onActivityResult copies the returned extras into this activity's fields and labels. Cover images
 * are uploaded as soon as they are picked, so publishing only sends their URLs. doPublish checks
 * the fields in a fixed order, sends the user to the first missing one, and otherwise sends one
 * Retrofit create request through RxJavaHelper.autoDispose.
 */
package com.zenvorio.gwei.activity.community.contest

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.blankj.utilcode.util.GsonUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.ContestRewardSetUpAct
import com.zenvorio.gwei.activity.MapCommonAct
import com.zenvorio.gwei.activity.MyBaseActivity
import com.zenvorio.gwei.activity.ContestPayAct
import com.zenvorio.gwei.activity.contest.ContestAreaMenuAct
import com.zenvorio.gwei.activity.contest.ContestRewardMenuAct
import com.zenvorio.gwei.activity.contest.DetailsMenuAct
import com.zenvorio.gwei.activity.contest.RewardRuleAct
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.ActivityInputDialog
import com.zenvorio.gwei.entity.FightActCreateResult
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UpHeadPicture
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.UriPathUtils
import com.zenvorio.gwei.util.pictureselector.GlideCacheEngine
import com.zenvorio.gwei.util.pictureselector.GlideEngine
import com.zenvorio.gwei.v2.view.DragConstraintLayout
import com.zenvabex.common.util.SPUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils

import io.reactivex.functions.Consumer

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import okhttp3.MultipartBody

/**
 * 机位挑战赛
 */
class LaunchFightAct : MyBaseActivity() {

    /**
     * Built once in initTimePicker. showTimePicker builds a new picker view from it on every
     * opening, so the range and starting date set just before each build take effect.
     */
    private var timePickerBuilder: TimePickerBuilder? = null

    /**
     * Raw result text from the system reward menu. For reward type 0 it is the coin amount and
     * doPublish parses it with toInt, so it must be plain integer text. For other types it is
     * shown and sent as is.
     */
    var rewardData: String? = null
    /**
     * -1 means no system reward has been chosen yet. 0 selects the platform coin reward and any
     * other value the text reward; the value decides both the label and the coin fields of the
     * request.
     */
    var rewardType = -1

    /**
     * Radius in meters, shown with an "M" suffix. 120 is the starting value and also the default
     * when a map result lacks the radius extra.
     */
    var radius = 120

    /**
     * Circle-area choice returned by either map screen. City and district are filled only by the
     * system area menu, so in common mode they stay null.
     */
    var selAddress: String? = null
    var selLat: String? = null
    var selLng: String? = null
    var selCity: String? = null
    var selDistrict: String? = null

    /**
     * -1 until the review rule screen returns; 0 means system review and 1 means appointed
     * reviewers, which is the only case that uses the fields below.
     */
    var ruleType = -1//评审规则
    var reviewerList: String? = null
    /**
     * Review rounds reported by the rule screen. 2 gives a single review window; 3 adds a final
     * round that runs from the first-round end to reviewFinalEndTime.
     */
    var reviewNum = -1
    var reviewFirstStartTime: String? = null
    var reviewFirstEndTime: String? = null
    var reviewFinalEndTime: String? = null
    /**
     * Sent as the proportion only under appointed review, and read back only when three rounds are
     * chosen; system review sends 0.
     */
    var reviewFinalProportion: Int = 0

    /**
     * JSON returned by the details menu. It is handed back to that menu for editing and sent
     * unchanged on publish.
     */
    var detailsMenuJson: String? = null

    /**
     * Picked dates used for range limits and ordering checks, while startTime and endTime hold
     * their formatted text for display and requests.
     */
    private var startTimeDate: Date? = null
    private var endTimeDate: Date? = null

    var areaType = -1//0 圆 1 多边形

    /**
     * Polygon-area results. At publish, latLngCenterStr must split on commas into at least five
     * fields, and latLngArrayStr is sent as the area itself.
     */
    var latLngArrayStr: String? = null
    var latLngCenterStr: String? = null

    /**
     * Read once in initView. It decides which sub-screens toMap and toReward open, and which
     * create request doPublish sends.
     */
    var launchMode = MODE_COMMON
    companion object {
        const val MODE_COMMON = 0
        /**
         * Intent extra keys. The caller supplies the mode and, for common mode, the default cover
         * plus the jiwei id, number, address and coordinates.
         */
        const val INTENT_ARGS_LAUNCH_MODE = "INTENT_ARGS_LAUNCH_MODE"
        const val MODE_SYSTEM = 1

        const val INTENT_ARGS_DEF_IMG = "INTENT_ARGS_DEF_IMG"
        const val INTENT_ARGS_JI_WEI_ID = "INTENT_ARGS_JI_WEI_ID"
        const val INTENT_ARGS_JI_WEI_NO = "INTENT_ARGS_JI_WEI_NO"
        const val INTENT_ARGS_JI_WEI_ADDRESS = "INTENT_ARGS_JI_WEI_ADDRESS"
        const val INTENT_ARGS_JI_WEI_LAT = "INTENT_ARGS_JI_WEI_LAT"
        const val INTENT_ARGS_JI_WEI_LNG = "INTENT_ARGS_JI_WEI_LNG"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A true result from checkLogin closes the screen before any view or listener is set up.
        if (CUtils.checkLogin(this, true, true)) {
            finish()
            return
        }
        launchMode = intent.getIntExtra(INTENT_ARGS_LAUNCH_MODE, MODE_COMMON)
        // System mode retitles the screen, hides the jiwei number and avatar, and shows the
        // system-only group and the small cover card. Only this mode wires the review rule and
        // details rows.
        if (launchMode == MODE_SYSTEM) {
            findViewById<SuperTextView>(R.id.tv_title).text = "发起系统赛事"
            findViewById<TextView>(R.id.tv_review_rule).setOnClickListener {
                toRewardRule()
            }
            findViewById<ImageView>(R.id.iv_review_rule).setOnClickListener {
                toRewardRule()
            }
            findViewById<TextView>(R.id.tv_contest_details).setOnClickListener {
                toContestDetailsSet()
            }
            findViewById<ImageView>(R.id.iv_contest_details).setOnClickListener {
                toContestDetailsSet()
            }
            findViewById<SuperTextView>(R.id.stv_jiwei_no).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_avatar).visibility = View.GONE
            findViewById<Group>(R.id.group_system).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.bg_contest_placeholder)
            findViewById<CardView>(R.id.card_small_cover_image).visibility = View.VISIBLE
        } else {
            // Common mode takes the jiwei data and default cover from the intent and shows them.
            // The default cover is only displayed: publishing sends a cover only after one has
            // been uploaded.
            val usrImgUrl = SPUtils.getInstance().getString("KEY_USER_AVATAR")
            imgUrl = intent.getStringExtra(INTENT_ARGS_DEF_IMG)
            jiWeiId = intent.getStringExtra(INTENT_ARGS_JI_WEI_ID)
            jiWeiNo = intent.getStringExtra(INTENT_ARGS_JI_WEI_NO)
            addressStr = intent.getStringExtra(INTENT_ARGS_JI_WEI_ADDRESS)
            jiWeiLat = intent.getStringExtra(INTENT_ARGS_JI_WEI_LAT)
            jiWeiLng = intent.getStringExtra(INTENT_ARGS_JI_WEI_LNG)

            if (!TextUtils.isEmpty(usrImgUrl)) {
                GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_avatar), usrImgUrl)
            }

            if (!TextUtils.isEmpty(imgUrl)) {
                GlideUtils.simpleLoadImage(findViewById<ImageView>(R.id.iv_img), imgUrl!!)
            }

            findViewById<SuperTextView>(R.id.stv_jiwei_no).text = jiWeiNo
            findViewById<TextView>(R.id.tv_contest_area).text = addressStr
        }


        // The small cover card is registered as the one draggable child. Taps on children are
        // routed by id: the card opens the small-cover picker and the replace icon opens the
        // big-cover picker.
        findViewById<DragConstraintLayout>(R.id.layout_img).addCanDragChild(findViewById<CardView>(R.id.card_small_cover_image).id)
        findViewById<DragConstraintLayout>(R.id.layout_img).setOnChildClickListener {
            if (it.id == R.id.card_small_cover_image) {
                choosePhotoSmall()
            } else if (it.id == R.id.iv_img_replace) {
                choosePhoto()
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_img_replace).setOnClickListener { choosePhoto() }

        findViewById<TextView>(R.id.tv_contest_title).setOnClickListener { showContestTitleDialog() }

        findViewById<TextView>(R.id.tv_contest_area).setOnClickListener { toMap() }
        findViewById<ImageView>(R.id.iv_contest_area).setOnClickListener { toMap() }
        findViewById<TextView>(R.id.tv_contest_reward).setOnClickListener { toReward() }
        findViewById<ImageView>(R.id.iv_contest_reward).setOnClickListener { toReward() }

        findViewById<TextView>(R.id.tv_contest_time_start).setOnClickListener { getTime(true) }
        findViewById<TextView>(R.id.tv_contest_time_end).setOnClickListener { getTime(false) }
        findViewById<ImageView>(R.id.iv_question).setOnClickListener { showCreateTipsDialog() }

        findViewById<SuperTextView>(R.id.stv_btn_publish).setOnClickListener { doPublish() }

        // Must run before any time row can be tapped, because showTimePicker uses
        // timePickerBuilder through safe calls and shows nothing while it is null.
        initTimePicker()


        // The tips open on every visit until the dialog's "no more" toggle stores false under this
        // key.
        if (SPUtils.getInstance().getBoolean("KEY_SHOW_CREATE_TIPS", true)) {
            showCreateTipsDialog()
        }
    }

    /**
     * The review rule screen gets both contest times as bounds, so both must exist first. A
     * missing start opens the start picker, otherwise a missing end opens the end picker, each
     * with the same toast.
     */
    private fun toRewardRule() {
        if (TextUtils.isEmpty(startTime)) {
            isStart = true
            showTimePicker()
            toast("请先设置比赛开始时间以及结束时间")
            return
        }
        if (TextUtils.isEmpty(endTime)) {
            isStart = false
            showTimePicker()
            toast("请先设置比赛开始时间以及结束时间")
            return
        }
        // Passes back every previous rule field, set or not, so the screen can reopen on the last
        // choice; -1 values mean nothing was chosen yet.
        val intent = Intent(this, RewardRuleAct::class.java)
        intent.putExtra("RULE_TYPE", ruleType)
        intent.putExtra("RULE_REVIEWER_LIST", reviewerList)
        intent.putExtra("RULE_REVIEW_NUM", reviewNum)
        intent.putExtra("RULE_REVIEW_FIRST_START_TIME", reviewFirstStartTime)
        intent.putExtra("RULE_REVIEW_FIRST_END_TIME", reviewFirstEndTime)
        intent.putExtra("RULE_REVIEW_FINAL_END_TIME", reviewFinalEndTime)
        intent.putExtra("RULE_REVIEW_CONTEST_START_TIME", startTime)
        intent.putExtra("RULE_REVIEW_CONTEST_END_TIME", endTime)
        intent.putExtra("RULE_REVIEW_FINAL_PROPORTION", reviewFinalProportion)

        startActivityForResult(intent, REQUEST_CODE_REVIEW_RULE)
    }

    /**
     * Needs title, description, reward and both times, checked in that order. Each missing item
     * stops with its own toast and does not open the screen that supplies it.
     */
    private fun toContestDetailsSet() {
        if (TextUtils.isEmpty(inputTitle)) {
            toast("请设置标题")
            return
        }
        val describe = findViewById<EditText>(R.id.edit_contest_describe).text.toString().trim()
        if (TextUtils.isEmpty(describe)) {
            toast("请设置描述")
            return
        }
        if (rewardType == -1) {
            toast("请设置奖励")
            return
        }

        // Matches the label set after the reward menu returns; for example, type 0 with rewardData
        // "100" gives "3人/平台奖励/100G币", and other types pass the text unchanged.
        val content = if (rewardType == 0) {
            "3人/平台奖励/${rewardData}G币"
        } else {
            rewardData
        }


        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            toast("请设置比赛时间")
            return
        }
        // Builds the schedule text for the details screen. It starts with the contest window, and
        // for appointed reviewers with both first-round times it adds one line labeled 评审 when
        // reviewNum is 2 or 初审 otherwise. With reviewNum 3 and a final end it adds a 复审 line from
        // the first-round end, giving three lines.
        var chooseStr = "比赛时间：${startTime}~${endTime}"
        val intent = Intent(this, DetailsMenuAct::class.java)
        intent.putExtra("ARGS_STRING_TITLE", inputTitle)
        intent.putExtra("ARGS_STRING_CONTENT", describe)
        intent.putExtra("ARGS_STRING_REWARD_CONTENT", content)
        if (ruleType == 1) {
            if (!TextUtils.isEmpty(reviewFirstStartTime) && !TextUtils.isEmpty(reviewFirstEndTime)) {
                if (reviewNum == 2) {
                    chooseStr += String.format("\n评审时间：%s~%s", reviewFirstStartTime, reviewFirstEndTime)
                } else {
                    chooseStr += String.format("\n初审时间：%s~%s", reviewFirstStartTime, reviewFirstEndTime)
                }
                if (reviewNum == 3) {
                    if (!TextUtils.isEmpty(reviewFinalEndTime)) {
                        chooseStr += String.format("\n复审时间：%s~%s", reviewFirstEndTime, reviewFinalEndTime)
                    }
                }
            }
        }
        intent.putExtra("ARGS_STRING_CONTRIBUTION_CONTENT", chooseStr)
        intent.putExtra("JSON_STR_DETAILS_MENU", detailsMenuJson)
        startActivityForResult(intent, REQUEST_CODE_DETAILS)
    }

    /**
     * Checks title, description, start time and end time in that order, then the mode-specific
     * fields. Each failure opens the dialog, picker or screen that supplies the missing value and
     * returns, so each tap on publish deals with one gap.
     */
    private fun doPublish() {
        if (TextUtils.isEmpty(inputTitle)) {
            showContestTitleDialog()
            toast("请设置比赛标题")
            return
        }
        val describe = findViewById<EditText>(R.id.edit_contest_describe).text.toString().trim()
        if (TextUtils.isEmpty(describe)) {
            findViewById<EditText>(R.id.edit_contest_describe).requestFocus()
            toast("请为比赛填写描述")
            return
        }

        // A missing time only opens the picker, without a toast; isStart picks which field the
        // picker fills.
        if (TextUtils.isEmpty(startTime)) {
            isStart = true
            showTimePicker()
            return
        }
        if (TextUtils.isEmpty(endTime)) {
            isStart = false
            showTimePicker()
            return
        }

        if (launchMode == MODE_SYSTEM) {
            // A system contest needs an uploaded big cover; the placeholder image does not count.
            if (upPicture == null) {
                toast("请设置封面")
                choosePhoto()
                return
            }
            val areaId = upPicture?.imageurl

            // Each branch that goes on to publish assigns every area local. A circle sends quanguo
            // 10 with the selected center and a null selArea; a polygon sends 20 with center
            // fields parsed from latLngCenterStr and the vertex string as selArea.
            val quanguo: Int
            val radius: Int
            val centerLng: String?
            val centerLat: String?
            val addr: String?
            val city: String?
            val district: String?
            val selArea: String?

            if (areaType == -1) {
                toast("请设置比赛区域")
                toMap()
                return
            } else if (areaType == 0) {
                if (TextUtils.isEmpty(selAddress) || TextUtils.isEmpty(selLat) || TextUtils.isEmpty(selLng)) {
                    toast("请选择比赛区域")
                    toMap()
                    return
                }
                quanguo = 10
                radius = this.radius
                centerLng = selLng
                centerLat = selLat
                addr = selAddress
                city = selCity
                district = selDistrict
                selArea = null
            } else {
                if (TextUtils.isEmpty(latLngCenterStr) || TextUtils.isEmpty(latLngArrayStr)) {
                    toast("请设置比赛区域")
                    toMap()
                    return
                }
                // For example, "A,B,C,30.1,120.2" gives address A, city B, district C, latitude
                // 30.1 and longitude 120.2. Fewer than five fields sends the user back to the area
                // menu.
                val address = latLngCenterStr!!.split(",")
                // 中心点依次为 地址,城市,区县,纬度,经度
                if (address.size < 5) {
                    toast("请选择比赛区域")
                    toMap()
                    return
                }

                quanguo = 20
                radius = this.radius
                centerLng = address[4]
                centerLat = address[3]
                addr = address[0]
                city = address[1]
                district = address[2]
                selArea = latLngArrayStr
            }

            // A system reward needs both a type and its data; either one missing reopens the
            // reward menu.
            if (rewardType == -1 || TextUtils.isEmpty(rewardData)) {
                toast("请设置奖励")
                toReward()
                return
            }

            // Type 0 sends 20 and the parsed amount, so "100" becomes payPrice 100. Any other type
            // sends 10 and a price of 0.
            val jiangxaingfangshi = if (rewardType == 0) 20 else 10
            var payPrice = if (rewardType == 0) rewardData!!.toInt() else 0

            val pingshenfangshi: Int
            val pingshenmingdan: String?
            val chuchangshenpiText: String?
            val chuchangshenpiStartTime: String?
            val chuchangshenpiEndTime: String?
            val fucangshenpiEndTime: String?
            val chuchangshenpiYishu: Int
            // System review (0) sends 2 and clears every appointed-review field. Appointed review
            // sends 1, copies the stored round fields, and sends round text "10" for two rounds or
            // "20" otherwise.
            if (ruleType == -1) {
                toast("请设置评审规则")
                toRewardRule()
                return
            } else if (ruleType == 0) {
//                系统评审
                pingshenfangshi = 2
                chuchangshenpiText = null
                chuchangshenpiStartTime = null
                chuchangshenpiEndTime = null
                fucangshenpiEndTime = null
                chuchangshenpiYishu = 0
                pingshenmingdan = null
            } else {
//                指定评委
                pingshenfangshi = 1
                pingshenmingdan = reviewerList
                chuchangshenpiStartTime = reviewFirstStartTime
                chuchangshenpiEndTime = reviewFirstEndTime
                fucangshenpiEndTime = reviewFinalEndTime
                chuchangshenpiYishu = reviewFinalProportion
                chuchangshenpiText = if (reviewNum == 2) "10" else "20"
            }

            val detailsMenu = detailsMenuJson

            // isRequesting is set just before the request is built, and a set flag returns here,
            // so a second tap does not start another create request.
            showLoading()
            if (isRequesting) return
            isRequesting = true

//            开关打开传 0，关闭传 1
            val noOpen = if (!findViewById<Switch>(R.id.switch_history).isChecked) 1 else 0

            // Every time goes through formatDate, so unset review times are sent as empty strings
            // rather than null. The cover, small cover, title, description and details JSON come
            // from the fields gathered earlier.
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().createSystemChallenge(
                    UserDataHelper.getInstance().loginToken, payPrice, jiangxaingfangshi, quanguo,
                    GsonUtils.toJson(selArea), pingshenmingdan, radius, centerLng, centerLat,
                    formatDate(startTime), formatDate(endTime), areaId, smallImgUrl, inputTitle, describe,
                    rewardData, "40", detailsMenu, chuchangshenpiText, city, district, addr,
                    chuchangshenpiYishu, formatDate(chuchangshenpiStartTime), formatDate(chuchangshenpiEndTime),
                    formatDate(chuchangshenpiEndTime), formatDate(fucangshenpiEndTime), pingshenfangshi, noOpen
                ), this, Consumer<SimpleResponse<FightActCreateResult>> {
                    // autoConfirmResponse calls the listener only for a response it accepts; this
                    // listener shows a toast and closes the screen. Thrown errors go to
                    // doRequestError.
                    autoConfirmResponse(it, OnResponseSuccessListener<FightActCreateResult> {
                        toast("活动发起成功！")
                        finish()
                    })
                }, Consumer<Throwable> { doRequestError() })

        } else {
            // Common mode blocks only on a count of 0. The reward setup result defaults to 50 when
            // its extra is missing, so only a screen never visited or an explicit 0 stops here.
            if (rewardGCoinCount == 0) {
                toast("请设置奖励")
                toReward()
                return
            }

            showLoading()
            if (isRequesting) return
            isRequesting = true
            // A location picked on the map replaces the jiwei location from the intent, field by
            // field, whenever the picked value is non-empty.
            val realJiWeiLat = if (TextUtils.isEmpty(selLat)) jiWeiLat else selLat
            val realJiWeiLng = if (TextUtils.isEmpty(selLng)) jiWeiLng else selLng
            val realJiWeiAddressStr = if (TextUtils.isEmpty(selAddress)) addressStr else selAddress
            val imgUrl = upPicture?.imageurl
            val realRewardCount = if (rewardGCoinCount == 0) 0 else rewardGCoinCount

            // Radius is sent as text, and ":00" is appended straight to both times; they were
            // checked non-empty above.
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().createChallengeFromJiWei(
                UserDataHelper.getInstance().loginToken,
                radius.toString(),
                realJiWeiLng,
                realJiWeiLat,
                realRewardCount,
                jiWeiId,
                realJiWeiAddressStr,
                "$startTime:00",
                "$endTime:00",
                imgUrl,
                inputTitle,
                describe
            ), this, Consumer<SimpleResponse<FightActCreateResult>> {
                // With the reward switch on, success opens the pay screen with the new act_id as
                // text. Either way this screen then closes.
                autoConfirmResponse(it, OnResponseSuccessListener<FightActCreateResult> { result ->
                    if (rewardSwitch) {
                        val intent2 = Intent(this, ContestPayAct::class.java)
                        intent2.putExtra("ARGS_ACT_ID", result.act_id.toString())
                        startActivity(intent2)
                    } else {
                        toast("活动发起成功!")
                    }
                    finish()
                })
            }, Consumer<Throwable> { doRequestError() })
        }
    }

    /**
     * The picker text has minute precision, so this adds the seconds. Null or empty input becomes
     * "" instead of a bare ":00".
     */
    private fun formatDate(startTime: String?): String {
        return if (TextUtils.isEmpty(startTime)) "" else "$startTime:00"
    }

    private fun showCreateTipsDialog() {
        val dialogView = View.inflate(this, R.layout.dialog_create_fight_tips, null)
        val dialog = AlertDialog.Builder(this, R.style.translucent_dialog).setView(dialogView).setCancelable(
            false
        ).create()

        var noMoreShow = false
        dialogView.findViewById<View>(R.id.stv_btn_i_see).setOnClickListener {
            dialog.dismiss()
        }

        val stvMoreShow = dialogView.findViewById<SuperTextView>(R.id.stv_btn_no_more_show)
        stvMoreShow.setOnClickListener {
            // Each tap flips the local choice and saves its inverse at once, so closing the dialog
            // has nothing left to save.
            noMoreShow = !noMoreShow
            stvMoreShow.setDrawable(if (noMoreShow) R.drawable.svg_checked else R.drawable.shape_pay_uncheck)
            SPUtils.getInstance().put("KEY_SHOW_CREATE_TIPS", !noMoreShow)
        }

        // The check icon follows the stored preference when the dialog opens.
        stvMoreShow.setDrawable(if (!SPUtils.getInstance().getBoolean("KEY_SHOW_CREATE_TIPS", true)) R.drawable.svg_checked else R.drawable.shape_pay_uncheck)

        dialog.show()
        // The window is set to full width, anchored to the top, with a top animation, after
        // show().
        dialog.window?.let {
            it.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.setGravity(Gravity.TOP)
            it.setWindowAnimations(R.style.DialogTopAnimation)
        }
    }

    /**
     * Created on first use and reused afterwards, so the confirm listener that stores inputTitle
     * and updates the title row is attached only once.
     */
    var inputDialog: ActivityInputDialog? = null
    private fun showContestTitleDialog() {
        if (inputDialog == null) {
            inputDialog = ActivityInputDialog(this, "请输入机位挑战赛标题", "请输入标题")
            inputDialog?.setOnConfirmClickListener { dialog, content ->
                inputTitle = content
                findViewById<TextView>(R.id.tv_contest_title).text = content
                dialog.dismiss()
            }
        }
        // Showing a dialog while the activity is finishing would attach it to a window that is
        // going away, so the call stops here.
        if (isFinishing) return
        inputDialog?.apply {
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * The system area menu gets the previous circle or polygon choice so it can reopen on it. The
     * common map screen opens with type 2, centered on the last pick or else on the jiwei
     * coordinates, with the current radius.
     */
    private fun toMap() {
        if (launchMode == MODE_SYSTEM) {
            val intent = Intent(this, ContestAreaMenuAct::class.java)
            if (areaType != -1) {
                intent.putExtra("RESULT_TYPE", areaType)
                if (areaType == 0) {
                    intent.putExtra("ARGS_INT_RADIUS", radius)
                    intent.putExtra("ARGS_STR_IN_ADDR", selAddress)
                    intent.putExtra("ARGS_STR_IN_LAT", selLat)
                    intent.putExtra("ARGS_STR_IN_LNG", selLng)
                    intent.putExtra("ARGS_STR_CITY", selCity)
                    intent.putExtra("ARGS_STR_DISTRICT", selDistrict)
                } else {
                    intent.putExtra("LAT_LNG_ARRAY", latLngArrayStr)
                    intent.putExtra("LAT_LNG_CENTER", latLngCenterStr)
                }
            }

            startActivityForResult(intent, REQUEST_CODE_AREA_MENU)
        } else {
            val intent = Intent(this, MapCommonAct::class.java)
            intent.putExtra("ARGS_INT_MAP_TYPE", 2)
            if (!TextUtils.isEmpty(selLat) && !TextUtils.isEmpty(selLng)) {
                intent.putExtra("ARGS_STR_IN_LAT", selLat)
                intent.putExtra("ARGS_STR_IN_LNG", selLng)
            } else {
                intent.putExtra("ARGS_STR_IN_LAT", jiWeiLat)
                intent.putExtra("ARGS_STR_IN_LNG", jiWeiLng)
            }
            intent.putExtra("ARGS_INT_RADIUS", radius)
            startActivityForResult(intent, REQUEST_CODE_MAP)
        }
    }

    /**
     * Common-mode reward state, filled from the reward setup screen and sent back to it so the
     * screen reopens on the last values.
     */
    var rewardGCoinCount = 0
    var rewardSwitch = false
    private fun toReward() {
        if (launchMode == MODE_SYSTEM) {
            val intent = Intent(this, ContestRewardMenuAct::class.java)
            if (rewardType != -1) {
                intent.putExtra("RESULT_TYPE", rewardType)
            }
            if (!TextUtils.isEmpty(rewardData)) {
                intent.putExtra("Result_DATA", rewardData)
            }
            startActivityForResult(intent, REQUEST_CODE_REWARD_MENU)
        } else {
            val intent = Intent(this, ContestRewardSetUpAct::class.java)
            intent.putExtra("ARGS_BOOLEAN_ENABLE", rewardSwitch)
            intent.putExtra("ARGS_INT_REWARD_G_COIN_COUNT", rewardGCoinCount)
            startActivityForResult(intent, REQUEST_CODE_REWARD)
        }
    }

    /**
     * Both time rows share one picker, and this flag tells its callback which field to write.
     */
    private var isStart = false
    private var startTime: String? = null
    private var endTime: String? = null

    /**
     * Called from the two time rows with true for the start and false for the end.
     */
    private fun getTime(start: Boolean) {
        isStart = start
        showTimePicker()
    }

    private fun initTimePicker() {
        // A start at or after the current end is rejected, and an end at or before the current
        // start is rejected; a rejected pick keeps the old value. The picker shows year to minute,
        // with seconds hidden.
        timePickerBuilder = TimePickerBuilder(this) { date, v ->
            if (isStart) {
                if (endTimeDate != null && date.time >= endTimeDate!!.time) {
                    toast("开始时间不能晚于结束时间")
                    return@TimePickerBuilder
                }
                startTimeDate = date
                startTime = getFormatTime(true)
                findViewById<TextView>(R.id.tv_contest_time_start).text = startTime
            } else {
                if (startTimeDate != null && date.time <= startTimeDate!!.time) {
                    toast("结束时间不能早于开始时间")
                    return@TimePickerBuilder
                }
                endTimeDate = date
                endTime = getFormatTime(false)
                findViewById<TextView>(R.id.tv_contest_time_end).text = endTime
            }
        }
            .setTimeSelectChangeListener(
                OnTimeSelectChangeListener {
                })
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setCancelColor(Color.parseColor("#999999"))
            .setSubmitColor(Color.parseColor("#1287FF"))
            .setTitleText("选择时间")
            .isDialog(true)
            .setLabel("年", "月", "日", "时", "分", "秒")
    }

    /**
     * Minute precision, matching the picker, which hides seconds.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    /**
     * Formats the picked start or end date. It falls back to the current time if that date is null
     * or formatting throws.
     */
    private fun getFormatTime(start: Boolean): String? {
        return try {
            val dateTime = if (start) startTimeDate else endTimeDate
            simpleDateFormat.format(
                dateTime
                    ?: Date()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            simpleDateFormat.format(Date())
        }
    }

    /**
     * The start picker allows dates from one year ago up to the chosen end, or up to one year
     * ahead when no end is set.
     */
    private fun showTimePicker() {
        if (isStart) {
            val startDate = Calendar.getInstance()
            startDate.add(Calendar.YEAR, -1)
            val endDate = Calendar.getInstance()
            if (endTimeDate != null) {
                //            最大时间为   结束时间
                endDate.time = endTimeDate!!
            } else {
                //            最大时间为   今年的偏移一年后的时间
                endDate.add(Calendar.YEAR, 1)
            }
            timePickerBuilder?.setRangDate(startDate, endDate) // 设置可选范围
            // When no start has been chosen yet, the start date is set to now, so the picker's
            // initial position is the current time; otherwise it opens on the previous choice.
            if (startTimeDate == null) startTimeDate = Date()
        } else {
            // The end picker allows dates from the start plus 7 days up to one year ahead; the
            // local named startDate holds the upper bound. For example, a start 10 days from now
            // makes the earliest end 17 days from now. Opening the start picker sets startTimeDate
            // to now even if it is dismissed, so the end range and end check then count from now.
            val startDate = Calendar.getInstance()
            startDate.add(Calendar.YEAR, 1)

            val endDate = Calendar.getInstance()
            if (startTimeDate != null) {
                //            最小时间为   开始时间
                endDate.time = startTimeDate!!
            }
            endDate.add(Calendar.DAY_OF_YEAR, 7)
            timePickerBuilder?.setRangDate(endDate, startDate) // 设置可选范围
        }

        // A new view is built each time so the range just set applies.
        val timePickerView = timePickerBuilder?.build()

        // The picker opens on the stored date for the field being edited, if there is one;
        // otherwise it uses the picker's own default.
        if (isStart && startTimeDate != null) {
            val calendar = Calendar.getInstance()
            calendar.time = startTimeDate!!
            timePickerView?.setDate(calendar)
        } else if (!isStart && endTimeDate != null){
            val calendar = Calendar.getInstance()
            calendar.time = endTimeDate!!
            timePickerView?.setDate(calendar)
        }

        // Makes the picker dialog a full-width bottom sheet with a slide animation.
        val dialog = timePickerView?.dialog
        dialog?.let {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            timePickerView?.dialogContainerLayout?.layoutParams = params

            val dialogWindow: Window? = dialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
            }
        }

        timePickerView?.show()
    }

    /**
     * Single image, cropped to 16:9 and compressed. The result arrives in onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    private fun choosePhoto() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
            .withAspectRatio(16, 9)
            .isCompress(true)
            .minimumCompressSize(8192)
            .isEnableCrop(true)
            .selectionMode(PictureConfig.SINGLE)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Same settings as the big cover but cropped to 191:224. The result comes back under
     * CHOOSE_REQUEST_SMALL, which tells the upload which cover slot to fill.
     */
    private fun choosePhotoSmall() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
            .withAspectRatio(191, 224)
            .isCompress(true)
            .minimumCompressSize(8192)
            .isEnableCrop(true)
            .selectionMode(PictureConfig.SINGLE)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(CHOOSE_REQUEST_SMALL)
    }

    /**
     * The codes must be distinct, and CHOOSE_REQUEST_SMALL must also differ from
     * PictureConfig.CHOOSE_REQUEST, because onActivityResult tells results apart only by code.
     */
    val REQUEST_CODE_MAP = 1
    val REQUEST_CODE_REWARD = 0
    val REQUEST_CODE_PAY = 2
    val REQUEST_CODE_AREA_MENU = 3
    val REQUEST_CODE_REVIEW_RULE = 4
    val REQUEST_CODE_DETAILS = 5
    val REQUEST_CODE_REWARD_MENU = 6
    val CHOOSE_REQUEST_SMALL = 7

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both picker results go through this branch without checking resultCode. Only the first
        // selected item is used.
        if (PictureConfig.CHOOSE_REQUEST == requestCode || CHOOSE_REQUEST_SMALL == requestCode) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && selectList.isNotEmpty()) {
                val localMedia = selectList[0]
                // Uses the compressed file first, then the cropped file, then the original path.
                val source = if (localMedia.isCompressed) {
                    localMedia.compressPath
                } else {
                    if (localMedia.isCut) {
                        localMedia.cutPath
                    } else {
                        localMedia.path
                    }
                }

                // If the path is not a file on disk, it is read as a content Uri and turned into a
                // path with UriPathUtils.
                var imgF = File(source)
                if (!imgF.exists()) {
                    val uri = Uri.parse(source)
                    val path = UriPathUtils.getPath(this, uri)
                    imgF = File(path)
                }
                upLoadPicture(imgF, CHOOSE_REQUEST_SMALL == requestCode)
            }
        } else if (requestCode == REQUEST_CODE_REWARD) {
            // Reward setup result; the label shows the personal coin reward when the switch is on,
            // or 无奖励 when it is off.
            if (resultCode == Activity.RESULT_OK && data != null) {
                rewardSwitch = data.getBooleanExtra("ARGS_BOOLEAN_ENABLE", false)
                rewardGCoinCount = data.getIntExtra("ARGS_INT_REWARD_G_COIN_COUNT", 50)
                if (rewardSwitch) {
                    findViewById<TextView>(R.id.tv_contest_reward).text = ("3人/个人赞助/${rewardGCoinCount}G币")
                } else {
                    findViewById<TextView>(R.id.tv_contest_reward).text = "无奖励"
                }
            }
        } else if (requestCode == REQUEST_CODE_REWARD_MENU) {
            // A missing type extra counts as 0, the coin reward, so the label then shows the coin
            // form.
            if (resultCode == Activity.RESULT_OK && data != null) {
                rewardType = data.getIntExtra("RESULT_TYPE", 0)
                rewardData = data.getStringExtra("Result_DATA")
                if (rewardType == 0) {
                    findViewById<TextView>(R.id.tv_contest_reward).text = ("3人/平台奖励/${rewardData}G币")
                } else {
                    findViewById<TextView>(R.id.tv_contest_reward).text = rewardData
                }
            }
        } else if (requestCode == REQUEST_CODE_PAY) {
            // A RESULT_OK from the pay screen closes this screen as well.
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        } else if (requestCode == REQUEST_CODE_MAP) {
            // Any returned data replaces the circle choice, whatever the resultCode, and the
            // address and radius labels are updated.
            if (data != null) {
                radius = data.getIntExtra("ARGS_INT_RADIUS", 120)
                selAddress = data.getStringExtra("ARGS_STR_IN_ADDR")
                selLat = data.getStringExtra("ARGS_STR_IN_LAT")
                selLng = data.getStringExtra("ARGS_STR_IN_LNG")

                findViewById<TextView>(R.id.tv_contest_area).text = selAddress
                findViewById<TextView>(R.id.tv_contest_area_tips).text = "${radius}M"
            }
        } else if (requestCode == REQUEST_CODE_AREA_MENU) {
            if (data != null) {
                // A missing type counts as 0 (circle). Only the fields of the returned shape are
                // updated; the other shape's fields keep their earlier values.
                areaType = data.getIntExtra("RESULT_TYPE", 0)
                if (areaType == 0) {
                    radius = data.getIntExtra("ARGS_INT_RADIUS", 120)
                    selAddress = data.getStringExtra("ARGS_STR_IN_ADDR")
                    selLat = data.getStringExtra("ARGS_STR_IN_LAT")
                    selLng = data.getStringExtra("ARGS_STR_IN_LNG")
                    selCity = data.getStringExtra("ARGS_STR_CITY")
                    selDistrict = data.getStringExtra("ARGS_STR_DISTRICT")

                    findViewById<TextView>(R.id.tv_contest_area).text = selAddress
                    findViewById<TextView>(R.id.tv_contest_area_tips).text = "${radius}M"
                } else {
                    latLngArrayStr = data.getStringExtra("LAT_LNG_ARRAY")
                    latLngCenterStr = data.getStringExtra("LAT_LNG_CENTER")

                    findViewById<TextView>(R.id.tv_contest_area).text = "非规则几何形范围"
                    findViewById<TextView>(R.id.tv_contest_area_tips).text = ""
                }
            }
        } else if (requestCode == REQUEST_CODE_REVIEW_RULE) {
            if (data != null) {
                // A missing type counts as 0, system review. The final-round fields are read only
                // for three rounds; otherwise they keep their earlier values.
                ruleType = data.getIntExtra("RULE_TYPE", 0)
                if (ruleType == 1) {
                    reviewerList = data.getStringExtra("RULE_REVIEWER_LIST")
                    reviewNum = data.getIntExtra("RULE_REVIEW_NUM", 2)
                    reviewFirstStartTime = data.getStringExtra("RULE_REVIEW_FIRST_START_TIME")
                    reviewFirstEndTime = data.getStringExtra("RULE_REVIEW_FIRST_END_TIME")
                    if (reviewNum == 3) {
                        reviewFinalEndTime = data.getStringExtra("RULE_REVIEW_FINAL_END_TIME")
                        reviewFinalProportion = data.getIntExtra("RULE_REVIEW_FINAL_PROPORTION", 0)
                    }
                    findViewById<TextView>(R.id.tv_review_rule).text = "指定评委评审"
                } else {
                    findViewById<TextView>(R.id.tv_review_rule).text = "系统自动评审"
                }
            }
        } else if (requestCode == REQUEST_CODE_DETAILS) {
            if (data != null) {
                // The JSON is stored as is and sent on publish; the row only shows that details
                // now exist.
                detailsMenuJson = data.getStringExtra("JSON_STR_DETAILS_MENU")
                findViewById<TextView>(R.id.tv_contest_details).text = "点击查看修改活动详情"
            }
        }
    }

    /**
     * Uploads the picked file with the login token as a multipart request. On success it stores
     * the returned picture and URL in the small or big cover slot, then shows that image in the
     * matching view.
     */
    private fun upLoadPicture(file: File, small: Boolean) {
        showLoading()
        val params: ArrayList<MultipartBody.Part> = ArrayList()
        params.add(
            RetrofitUtils.toRequestBodyOfText("login_token", UserDataHelper.getInstance().loginToken)
        )
        params.add(RetrofitUtils.toRequestBodyOfImage("thumb", file))

        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().uploadPortrait(params), this, Consumer<SimpleResponse<UpHeadPicture>> {
                autoConfirmResponse(it, OnResponseSuccessListener<UpHeadPicture> { upHeadPicture ->
                    if (small) {
                        upPictureSmall = upHeadPicture
                        smallImgUrl = upPictureSmall?.imageurl!!
                        GlideUtils.simpleLoadImage(
                            findViewById<ImageView>(R.id.iv_shape_small_cover_image),
                            smallImgUrl!!
                        )
                    } else {
                        upPicture = upHeadPicture
                        imgUrl = upPicture?.imageurl!!
                        GlideUtils.simpleLoadImage(
                            findViewById<ImageView>(R.id.iv_img),
                            imgUrl!!
                        )
                    }
                })
                // Clears the picker's cache folders whenever a response arrives, successful or
                // not; a thrown error skips this.
                PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage())
                PictureFileUtils.deleteAllCacheDirFile(this)
            }, Consumer<Throwable> { doRequestError() }
        )
    }

    /**
     * inputTitle is set only by the title dialog. smallImgUrl and imgUrl are set by uploads, and
     * imgUrl also by the intent in common mode. The jiwei fields come from the intent and are used
     * as fallbacks when nothing is picked on the map.
     */
    var inputTitle: String? = null
    var smallImgUrl: String? = null
    var imgUrl: String? = null
    var upPicture: UpHeadPicture? = null
    var upPictureSmall: UpHeadPicture? = null
    var jiWeiId: String? = null
    var jiWeiNo: String? = null
    var addressStr: String? = null
    var jiWeiLat: String? = null
    var jiWeiLng: String? = null

    /**
     * Gives the base activity the layout that holds this screen's scrolling content.
     */
    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_launch_fight
    }


}

/*
 * Shows one task or one shooting plan, chosen by the record-type extra, and lets the user navigate
 * to it, open its photos, take or upload to it and, from the title-bar menu, edit or delete it.
 * initData reads the extras and calls requestTaskInfo, which loads from the endpoint for that type
 * and stores the result in taskInfo; a plan is copied into a new TaskInfo so every click handler
 * reads one shared model. Until a load succeeds taskInfo stays null and the menu, navigation and
 * operate clicks do nothing. A successful edit reloads the data, and a task with a future deadline
 * runs a one-second countdown.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.BannerAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.BannerBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.bean.ShootingPlanInfo
import com.zenvorio.gwei.v2.bean.TaskGetMsg
import com.zenvorio.gwei.v2.bean.TaskInfo
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.v2.pic.PicPreviewAct
import com.zenvorio.gwei.view.CustomBannerViewPager
import com.zenvorio.gwei.view.upmap.Location
import com.zenvorio.gwei.view.upmap.NativeDialog
import com.zenvabex.common.entity.CmlUser
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hjq.bar.TitleBar
import com.luck.picture.lib.entity.LocalMedia
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class TaskInfoAct : BaseStatusActivity() {

    /**
     * 1 means a task and any other value a shooting plan; requestTaskInfo uses it to pick the
     * endpoint and the way the page is filled.
     */
    private var taskRecordType: Int = 1

    /**
     * Id from the launching intent; stays -1 when the extra is missing, and initData then shows an
     * error instead of loading.
     */
    private var taskInfoId: Int = 0

    /**
     * Set only by a successful requestTaskInfo; it carries record_id and record_type (1 task, 2
     * plan), which the menu and operate handlers branch on.
     */
    var taskInfo: TaskInfo? = null

    /**
     * Filled only when a plan is loaded; the menu's edit action refuses to open the plan editor
     * while it is null.
     */
    var taskShootingPlanInfo: ShootingPlanInfo? = null

    /**
     * Countdown subscription, kept so a reload can dispose the old timer before it starts a new
     * one.
     */
    private var countdownDisposable: Disposable? = null

    companion object {

        const val ARGS_TASK_INFO_ID = "ARGS_TASK_INFO_ID"

        const val ARGS_RECORD_TYPE = "ARGS_RECORD_TYPE"
    }

    override fun getTitleStr(): String? {
        // Reads the extra directly instead of taskRecordType, because the title can be asked for
        // before initData has copied the extras into fields.
        return if (intent.getIntExtra(ARGS_RECORD_TYPE, 1) == 1) "任务详情" else "机位计划"
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_task_info
    }

    override fun onTitleBarRightClick(v: View) {
        // The menu is reachable here only once requestTaskInfo has set the right icon for the
        // owner or a super-auth user.
        showMenuDialog()
    }

    /**
     * 选择菜单
     */
    private fun showMenuDialog() {
        // No menu before the details are loaded, since edit and delete both need record_id and
        // record_type.
        if (taskInfo == null) {
            return
        }
        val bottomMenuDialog = BottomSheetDialog(this)
        bottomMenuDialog.setContentView(R.layout.dialog_simple_menu)
        // Edit entry: tasks open TaskPubAct with the record id, plans open ShootingPlanEditAct
        // with the whole plan object.
        bottomMenuDialog.findViewById<View>(R.id.tv_menu_1)?.setOnClickListener {
            taskInfo?.let {
                if (it.record_type == 1) {
                    val intent: Intent = Intent(this, TaskPubAct::class.java)
                    intent.putExtra("ARGS_IS_EDIT", true)
                    intent.putExtra("ARGS_EDIT_ID", it.record_id)
                    // The callback runs when the editor returns; only RESULT_OK triggers a reload,
                    // so cancelling leaves the page as it is.
                    startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            if (resultCode == Activity.RESULT_OK) {
                                requestTaskInfo()
                            }
                        }
                    })
                } else {
                    // A plan can only be edited from its loaded ShootingPlanInfo; without it a
                    // toast is shown and the dialog still closes below.
                    if (taskShootingPlanInfo == null) {
                        toast("无法编辑")
                        return@let
                    }
                    val intent: Intent = Intent(this, ShootingPlanEditAct::class.java)
                    intent.putExtra("ARGS_IS_EDIT", true)
                    intent.putExtra("SERIALIZABLE_DATA_INFO", taskShootingPlanInfo)
                    startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            if (resultCode == Activity.RESULT_OK) {
                                requestTaskInfo()
                            }
                        }
                    })
                }
            }
            // Dismissed after the click whatever branch ran, including the one that cannot edit.
            bottomMenuDialog.dismiss()
        }

        // Delete entry: asks for confirmation first, then calls the delete endpoint for the
        // record's type.
        bottomMenuDialog.findViewById<View>(R.id.tv_menu_0)?.setOnClickListener {
            taskInfo?.let {
                if (it.record_type == 1) {
                    DefTipsDialog.getInstance(this).setContent("您确定要删除这个任务吗？")
                        .setLeftBtnText("确定删除")
                        .setRightBtnText("取消")
                        .setOnBtnClickListener(object : DefTipsDialog.OnBtnClickListener {
                            override fun onBtnClick(confirmed: Boolean, defTipsDialog: DefTipsDialog) {
                                // Here the left button, labelled as the delete action, reports
                                // confirmed = true; any other answer only closes the dialog.
                                if (confirmed) {
                                    showLoadingDialog()
                                    val defServer = RetrofitUtils.getDefServer()
                                    RxJavaHelper.autoDispose(
                                        defServer.taskDelete(UserDataHelper.getInstance().loginToken, it.record_id),
                                        this@TaskInfoAct,
                                        object : Consumer<SimpleResponse<Any>> {
                                            override fun accept(t: SimpleResponse<Any>) {
                                                // Success shows a toast, closes the dialog, finishes
                                                // the page and posts event 10016 so other screens
                                                // can react; on failure the server message is shown
                                                // and the page stays open.
                                                if (t.isSuccess) {
                                                    toast("已删除")
                                                    defTipsDialog.dismiss()
                                                    finish()
                                                    EventBusUtil.post(MessageEvent(10016))
                                                } else {
                                                    toast(t.message)
                                                }
                                                // Runs on both outcomes, so the loading dialog never
                                                // stays up after a response.
                                                dismissLoadingDialog()
                                            }
                                        },
                                        object : Consumer<Throwable> {
                                            override fun accept(t: Throwable) {
                                                doRequestError()
                                            }
                                        })
                                } else {
                                    defTipsDialog.dismiss()
                                }
                            }
                        }).show()
                } else {
                    DefTipsDialog.getInstance(this).setContent("您确定要删除这个机位计划吗？")
                        .setLeftBtnText("确定删除")
                        .setRightBtnText("取消")
                        .setOnBtnClickListener(object : DefTipsDialog.OnBtnClickListener {
                            override fun onBtnClick(confirmed: Boolean, defTipsDialog: DefTipsDialog) {
                                if (confirmed) {
                                    showLoadingDialog()
                                    val defServer = RetrofitUtils.getDefServer()
                                    // The plan endpoint takes the id as a string, while the task
                                    // endpoint takes the int.
                                    RxJavaHelper.autoDispose(defServer.delPlan(UserDataHelper.getInstance().loginToken, it.record_id.toString()),
                                        this@TaskInfoAct,
                                        object : Consumer<SimpleResponse<Any>> {
                                            override fun accept(t: SimpleResponse<Any>) {
                                                // Success handling goes through autoConfirmResponse,
                                                // so only the success path is written here and the
                                                // loading dialog is not closed by this code.
                                                autoConfirmResponse(t, object : OnResponseSuccessListener<Any> {
                                                    override fun onResponseSuccess(t: Any?) {
                                                        toast("已删除")
                                                        defTipsDialog.dismiss()
                                                        EventBusUtil.post(MessageEvent(10016))
                                                        finish()
                                                    }

                                                })
                                            }
                                        },
                                        object : Consumer<Throwable> {
                                            override fun accept(t: Throwable) {
                                                doRequestError()
                                            }
                                        })
                                } else {
                                    defTipsDialog.dismiss()
                                }
                            }
                        }).show()
                }
            }
            bottomMenuDialog.dismiss()
        }

        bottomMenuDialog.show()
    }

    override fun initContentView() {
        // Starts in the loading state; requestTaskInfo later moves the page to content, error or
        // empty.
        showLoadingStatus()

        findViewById<SuperTextView>(R.id.stv_nav).setOnClickListener {
            taskInfo?.let {
                // Passes the target coordinates as strings; showNavDialog checks and parses them.
                showNavDialog(it.latitude, it.longitude)
            }
        }

        findViewById<SuperTextView>(R.id.stv_operate).setOnClickListener {
            if (taskInfo != null) {
                // For a task, its publisher (user_type 1) or a user who has already taken it goes
                // straight to uploading; anyone else takes the task first. A plan always goes to
                // uploading.
                if (taskInfo!!.record_type == 1) {
                    if (taskInfo!!.user_type == 1 || taskInfo!!.has_get == 1) {
                        ActivityIntentHelper.taskToFootprintPub(taskInfo!!.record_id, taskInfo!!.record_type)
                    } else {
                        doGetTask()
                    }
                } else {
                    ActivityIntentHelper.taskToFootprintPub(taskInfo!!.record_id, taskInfo!!.record_type)
                }
            }

        }

        // The banner neither loops nor autoplays; a tap previews every banner image, starting at
        // the tapped one.
        findViewById<CustomBannerViewPager>(R.id.banner)
            .defaultConfig(this.lifecycle)
            .setAdapter(BannerAdapter())
            .setAutoPlay(false)
            .setCanLoop(false).setOnPageClickListener { position ->
                val tempLocalMedia = arrayListOf<LocalMedia>().apply {
                    // Builds the preview list from the banner's current data, so it always matches
                    // the images that requestTaskInfo last passed to create.
                    findViewById<CustomBannerViewPager>(R.id.banner).data.forEach {
                        add(LocalMedia.parseHttpLocalMedia(it.image_url))
                    }
                }
                val intent = PicPreviewAct.makeIntent(this, tempLocalMedia, tempLocalMedia, position, tempLocalMedia.size, -1, 1, 9)
                // Opens the picker screen in preview-only mode.
                intent.putExtra("ARGS_ONLY_PREVIEW", true)
                startActivity(intent)
            }

        // A transparent highlight hides the colored background that would flash when the author
        // link span is tapped.
        findViewById<TextView>(R.id.tv_author).highlightColor = Color.TRANSPARENT
    }

    /**
     * 抢任务
     */
    private fun doGetTask() {
        // Loading dialog for the take-task request; autoConfirmResponse handles the response and
        // doRequestError handles a failure.
        showLoadingDialog()
        val defServer = RetrofitUtils.getDefServer()
        RxJavaHelper.autoDispose(
            defServer.taskDoGet(UserDataHelper.getInstance().loginToken, taskInfoId),
            this@TaskInfoAct,
            object : Consumer<SimpleResponse<Any>> {
                override fun accept(t: SimpleResponse<Any>) {
                    autoConfirmResponse(t, object : OnResponseSuccessListener<Any> {
                        override fun onResponseSuccess(t: Any?) {
                            // Marks the task as taken locally, so the next operate tap goes to
                            // uploading without reloading.
                            taskInfo?.has_get = 1
                            findViewById<SuperTextView>(R.id.stv_operate).text = "上传图片"
                            findViewById<SuperTextView>(R.id.stv_operate).setSolid(Color.parseColor("#5EDF79"))

                            // Event 10018 carries the task id, so other screens can update their
                            // copy of this task.
                            EventBusUtil.post(
                                MessageEvent(10018,
                                    TaskGetMsg(taskInfoId)
                                ))
                        }
                    })

                }
            },
            object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    doRequestError()
                }
            })
    }

    /**
     * 打开导航菜单
     */
    private fun showNavDialog(itemLatitude: String?, itemLongitude: String?) {
        // The user's own position comes from the coordinates saved in SPUtils; without them, or
        // without a target, no dialog opens.
        val srcLongitude = SPUtils.getInstance().lng
        val srcLatitude = SPUtils.getInstance().lat
        if (TextUtils.isEmpty(srcLatitude) || TextUtils.isEmpty(srcLongitude)) {
            return
        }
        if (TextUtils.isEmpty(itemLatitude) || TextUtils.isEmpty(itemLongitude)) {
            return
        }
        val targetLatitude: Double
        val targetLongitude: Double
        // Coordinates arrive as text, for example "31.23" becomes 31.23; text that cannot be
        // parsed silently ends the method.
        try {
            targetLatitude = itemLatitude!!.toDouble()
            targetLongitude = itemLongitude!!.toDouble()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return
        }
        NativeDialog(getActivity(),
            Location(srcLatitude.toDouble(), srcLongitude.toDouble()),
            Location(targetLatitude, targetLongitude, "机位计划")
        ).show()
    }

    override fun initData() {
        // -1 is the missing-id default checked below; the type defaults to 1, a task.
        taskInfoId =  intent.getIntExtra(ARGS_TASK_INFO_ID, -1)
        taskRecordType =  intent.getIntExtra(ARGS_RECORD_TYPE, 1)
        if (taskInfoId == -1) {
            showErrorStatus("任务信息获取失败！")
            return
        }
        requestTaskInfo()
    }

    /**
     * 获取任务详情
     */
    private fun requestTaskInfo() {
        // Called at startup and again after a successful edit, so every page field below is
        // overwritten on each call.
        showLoadingStatus()
        if (taskRecordType == 1) {

            val defServer = RetrofitUtils.getDefServer()
            RxJavaHelper.autoDispose(
                defServer.taskInfo(UserDataHelper.getInstance().loginToken, taskInfoId),
                this@TaskInfoAct,
                object : Consumer<SimpleResponse<TaskInfo>> {
                    override fun accept(t: SimpleResponse<TaskInfo>) {
                        if (t.isSuccess) {
                            val item = t.data
                            taskInfo = item
                            // The response object does not carry these values, so the requested id
                            // and type 1 are stamped on so the menu and operate handlers can
                            // branch on them.
                            taskInfo?.record_id = taskInfoId
                            taskInfo?.record_type = 1
                            // An empty cover hides the banner and shows a placeholder image.
                            if (TextUtils.isEmpty(item.cover_image)) {
                                findViewById<CustomBannerViewPager>(R.id.banner).visibility = View.GONE
                                findViewById<ImageView>(R.id.iv_empty_placeholder).visibility = View.VISIBLE
                            } else {
                                val tempCovers: MutableList<BannerBean> = arrayListOf()
                                // Covers arrive as one comma-separated string, for example
                                // "a.jpg,b.jpg" gives two banner pages; a string without commas
                                // gives one page.
                                if (item.cover_image!!.contains(",")) {
                                    val temp: Array<String> = item.cover_image!!.split(",").toTypedArray()
                                    for (s in temp) {
                                        tempCovers.add(BannerBean(s, ""))
                                    }
                                } else {
                                    tempCovers.add(BannerBean(item.cover_image, ""))
                                }
                                findViewById<CustomBannerViewPager>(R.id.banner).create(tempCovers)
                                findViewById<ImageView>(R.id.iv_empty_placeholder).visibility = View.GONE
                            }
                            findViewById<TextView>(R.id.tv_amount).text = item.reward_amount
                            // The required photo count follows the title, for example a title with
                            // need_num 5 shows as the title followed by "（5张）".
                            findViewById<TextView>(R.id.tv_title).text = "${item.title}（${item.need_num}张）"
                            findViewById<TextView>(R.id.tv_content).text = item.content

                            // The author label reads publisher for user_type 1 and publishing
                            // organisation for any other value.
                            val authorLocation = if (item.user_type == 1) "发布者：" else "发布机构："
                            findViewById<TextView>(R.id.tv_company_name).text = "单位名称：${item.enterprise_name}"
                            // The member's name, followed by ">", is colored and made clickable; a
                            // tap opens TaskCustomerAct with the task and member details.
                            val spannableBuilder = SpanUtils.with(findViewById<TextView>(R.id.tv_author))
                                .append(authorLocation)
                                .append("${item.member!!.name}>")
                                .setForegroundColor(Color.parseColor("#7FCCE6"))
                                .setClickSpan(object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        taskInfo?.let {
                                            val intent = Intent(this@TaskInfoAct, TaskCustomerAct::class.java)
                                            intent.putExtra("ARGS_TASK_INFO_ID", it.id)
                                            intent.putExtra("ARGS_CUSTOMER_ID", it.member_id)
                                            intent.putExtra("ARGS_CUSTOMER_NAME", it.member.name)
                                            intent.putExtra("ARGS_CUSTOMER_AVATAR", it.member.portrait)
                                            startActivity(intent)
                                        }
                                    }

                                    // The empty override keeps ClickableSpan from applying its
                                    // default link color and underline, so the foreground color
                                    // set above is what shows.
                                    override fun updateDrawState(ds: TextPaint) {}
                                })
                                .create()
                            findViewById<TextView>(R.id.tv_author).text = spannableBuilder

                            findViewById<TextView>(R.id.tv_reward_type).text = "奖励形式：${item.reward_type}"
                            findViewById<TextView>(R.id.tv_reward_method).text = "领奖方式：${item.reward_method}"

                            // Joins the labels with "、" and skips any label whose text already
                            // appears in the joined string.
                            var tempTypeStr = ""
                            if (!item.label_content.isNullOrEmpty()) {
                                for (s in item.label_content!!) {
                                    if (TextUtils.isEmpty(tempTypeStr)) {
                                        tempTypeStr += "$s、"
                                    } else {
                                        if (!tempTypeStr.contains(s)) {
                                            tempTypeStr += "$s、"
                                        }
                                    }
                                }
                                // Drops the trailing "、", for example labels A, B give "A、B".
                                tempTypeStr = tempTypeStr.substring(0, tempTypeStr.length - 1)
                            }
                            findViewById<TextView>(R.id.tv_classify).text = "拍摄类型：$tempTypeStr"
                            findViewById<TextView>(R.id.tv_end_time).text = "截止日期：${item.end_time}"

                            //时间格式化对象
                            val dateFormat = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA)
                            //当前时间
                            val endTimeMillis = dateFormat.format(Date())
                            // getTimeSpan subtracts the second time from the first and, with unit
                            // 1000, returns seconds, so a positive value means the deadline is
                            // still ahead; for example, an end time 90 seconds from now gives 90.
                            val timeSpanLong = TimeUtils.getTimeSpan(item.end_time, endTimeMillis, 1000)      //两个时间差 单位为秒
                            // A reload can start a new countdown, so the old one is disposed here
                            // to stop two timers writing to the same label.
                            countdownDisposable?.dispose()
                            if (timeSpanLong > 0) {
                                startTimer(timeSpanLong)
                            } else {
                                // A deadline at or before now disables the operate button and
                                // shows the ended text at once, with no timer.
                                findViewById<SuperTextView>(R.id.stv_operate).isEnabled = false
                                findViewById<SuperTextView>(R.id.stv_operate).text = "任务已截止"
                                findViewById<SuperTextView>(R.id.tv_task_time).text = "任务已截止"
                            }

                            // This runs after the deadline check, so for the publisher or a user
                            // who took the task the button text becomes upload even on an ended
                            // task, which stays disabled.
                            if (item.has_get == 1 || item.user_type == 1) {
                                findViewById<SuperTextView>(R.id.stv_operate).text = "上传图片"
                                findViewById<SuperTextView>(R.id.stv_operate).setSolid(Color.parseColor("#5EDF79"))
                            }

                            // Only the task's owner (a memberId of 0 never matches) or a
                            // super-auth user gets the more icon, which is the way into
                            // showMenuDialog.
                            if (UserDataHelper.getInstance().memberId != 0 && taskInfo?.member != null && taskInfo!!.member!!.member_id == UserDataHelper.getInstance().memberId) {
                                findViewById<TitleBar>(R.id.title_bar).setDrawableSize(ConvertUtils.dp2px(24f))
                                findViewById<TitleBar>(R.id.title_bar).setRightIcon(R.drawable.svg_personal_more)
                            } else {
                                val cmlUser: CmlUser = UserDataHelper.getInstance().cmlUser
                                if (cmlUser.isSuperAuth) {
                                    findViewById<TitleBar>(R.id.title_bar).setDrawableSize(ConvertUtils.dp2px(24f))
                                    findViewById<TitleBar>(R.id.title_bar).setRightIcon(R.drawable.svg_personal_more)
                                }
                            }

                            showContentStatus()
                            // Returning here keeps the success path out of the error state set in
                            // the else branch.
                            return
                        } else {
                            showErrorStatus("任务信息获取失败！")
                        }
                    }
                },
                object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        // Any request error shows the empty state, not the error message used for
                        // a failed response.
                        showEmptyStatus()
                    }
                })
        } else {
            val defServer = RetrofitUtils.getDefServer()
            RxJavaHelper.autoDispose(
                defServer.getPlanInfo(UserDataHelper.getInstance().loginToken, taskInfoId),
                this@TaskInfoAct,
                object : Consumer<SimpleResponse<ShootingPlanInfo>> {
                    override fun accept(t: SimpleResponse<ShootingPlanInfo>) {
                        if (t.isSuccess) {
                            // The raw plan is kept for the editor; the fields below turn it into a
                            // TaskInfo so the shared handlers keep working.
                            taskShootingPlanInfo = t.data
                            val item = t.data
                            taskInfo = TaskInfo()
                            taskInfo?.record_id = taskInfoId
                            // Type 2, together with user_type 1 below, makes the operate button go
                            // straight to uploading for a plan.
                            taskInfo?.record_type = 2
                            taskInfo?.cover_image = item.images
                            // Plans have no reward, so "-" is shown as the amount.
                            taskInfo?.reward_amount = "-"
                            taskInfo?.title = item.title ?: "未添加标题"
                            taskInfo?.content = item.content
                            taskInfo?.user_type = 1
                            taskInfo?.member = item.member
                            taskInfo?.latitude = item.latitude
                            taskInfo?.longitude = item.longitude
                            taskInfo?.address = item.address
                            taskInfo?.country = item.country
                            taskInfo?.province = item.province
                            taskInfo?.city = item.city
                            taskInfo?.district = item.district

                            // Plan labels merge the shooting type, time and method lists in that
                            // order, skipping any that are empty.
                            val tempTypeList = arrayListOf<String>()
                            if (!item.shooting_type.isNullOrEmpty()) {
                                tempTypeList.addAll(item.shooting_type!!)
                            }
                            if (!item.shooting_time.isNullOrEmpty()) {
                                tempTypeList.addAll(item.shooting_time!!)
                            }
                            if (!item.shooting_method.isNullOrEmpty()) {
                                tempTypeList.addAll(item.shooting_method!!)
                            }
                            taskInfo?.label_content = tempTypeList

                            if (TextUtils.isEmpty(item.images)) {
                                findViewById<CustomBannerViewPager>(R.id.banner).visibility = View.GONE
                                findViewById<ImageView>(R.id.iv_empty_placeholder).visibility = View.VISIBLE
                            } else {
                                val tempCovers: MutableList<BannerBean> = arrayListOf()
                                if (item.images!!.contains(",")) {
                                    val temp: Array<String> = item.images!!.split(",").toTypedArray()
                                    for (s in temp) {
                                        tempCovers.add(BannerBean(s, ""))
                                    }
                                } else {
                                    tempCovers.add(BannerBean(item.images, ""))
                                }
                                findViewById<CustomBannerViewPager>(R.id.banner).create(tempCovers)
                                findViewById<ImageView>(R.id.iv_empty_placeholder).visibility = View.GONE
                            }
                            findViewById<TextView>(R.id.tv_amount).text = taskInfo?.reward_amount
                            findViewById<TextView>(R.id.tv_title).text = "${taskInfo?.title}"
                            // Unlike a task, the plan content gets a prefix label before it.
                            findViewById<TextView>(R.id.tv_content).text = "拍摄说明：${taskInfo?.content}"

                            val authorLocation = "发布者："
                            val spannableBuilder = SpanUtils.with(findViewById<TextView>(R.id.tv_author))
                                .append(authorLocation)
                                .append("${item.member!!.name}>")
                                .setForegroundColor(Color.parseColor("#7FCCE6"))
                                .setClickSpan(object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        taskInfo?.let {
                                            if (it.record_type == 1) {
                                                val intent = Intent(getActivity(), TaskCustomerAct::class.java)
                                                intent.putExtra("ARGS_TASK_INFO_ID", it.record_id)
                                                intent.putExtra("ARGS_RECORD_TYPE", it.record_type)
                                                intent.putExtra("ARGS_CUSTOMER_ID", it.member_id)
                                                intent.putExtra("ARGS_CUSTOMER_NAME", it.member.name)
                                                intent.putExtra("ARGS_CUSTOMER_AVATAR", it.member.portrait)
                                                startActivity(intent)
                                            } else {
                                                // A tap on the plan author opens that member's
                                                // shooting-point page; a missing name or portrait is
                                                // replaced with a default name and an empty string.
                                                val intent = Intent(getActivity(), ShootingPointHomeAct::class.java)
                                                intent.putExtra("ARGS_INT_MEMBER_ID", it.member.member_id)
                                                intent.putExtra("ARGS_STR_MEMBER_NAME", it.member.name ?: "G主")
                                                intent.putExtra("ARGS_STR_MEMBER_AVATAR", it.member.portrait ?: "")
                                                startActivity(intent)
                                            }
                                        }
                                    }

                                    override fun updateDrawState(ds: TextPaint) {}
                                })
                                .create()
                            findViewById<TextView>(R.id.tv_author).text = spannableBuilder

                            // Reward rows do not apply to plans and are hidden.
                            findViewById<TextView>(R.id.tv_reward_type).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_reward_method).visibility = View.GONE

                            var tempTypeStr = ""
                            // These labels are joined without dropping repeats; if the result is
                            // empty the type row is hidden.
                            if (!taskInfo!!.label_content.isNullOrEmpty()) {
                                for (s in taskInfo!!.label_content!!) {
                                    tempTypeStr += "$s、"
                                }
                                tempTypeStr = tempTypeStr.substring(0, tempTypeStr.length - 1)
                            }
                            if (TextUtils.isEmpty(tempTypeStr)) {
                                findViewById<TextView>(R.id.tv_classify).visibility = View.GONE
                            } else {
                                findViewById<TextView>(R.id.tv_classify).text = "拍摄类型：$tempTypeStr"
                            }
                            // Plans have no deadline, so the end date and countdown are hidden and
                            // no timer is started.
                            findViewById<TextView>(R.id.tv_end_time).visibility = View.GONE
                            findViewById<SuperTextView>(R.id.tv_task_time).visibility = View.GONE

                            findViewById<SuperTextView>(R.id.stv_operate).text = "上传图片"
                            findViewById<SuperTextView>(R.id.stv_operate).setSolid(Color.parseColor("#5EDF79"))

                            if (UserDataHelper.getInstance().memberId != 0 && taskInfo?.member != null && taskInfo!!.member!!.member_id == UserDataHelper.getInstance().memberId) {
                                findViewById<TitleBar>(R.id.title_bar).setDrawableSize(ConvertUtils.dp2px(24f))
                                findViewById<TitleBar>(R.id.title_bar).setRightIcon(R.drawable.svg_personal_more)
                            } else {
                                val cmlUser: CmlUser = UserDataHelper.getInstance().cmlUser
                                if (cmlUser.isSuperAuth) {
                                    findViewById<TitleBar>(R.id.title_bar).setDrawableSize(ConvertUtils.dp2px(24f))
                                    findViewById<TitleBar>(R.id.title_bar).setRightIcon(R.drawable.svg_personal_more)
                                }
                            }

                            showContentStatus()
                            return
                        } else {
                            showErrorStatus("任务信息获取失败！")
                        }
                    }
                },
                object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        showEmptyStatus()
                    }
                })
        }
    }

    /**
     * 开启定时器
     */
    private fun startTimer(timeSpanSecond: Long) {
        // intervalRange emits 0 to n-1 once a second, starting at once, and completes right after
        // the last value; for example, n = 3 shows 3, 2 and 1 seconds left and then the ended
        // state.
        countdownDisposable = Flowable.intervalRange(0, timeSpanSecond, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { aLong ->
                var tempTime = timeSpanSecond - aLong
                // Clamps the remaining time so the label never shows a negative value.
                if (tempTime < 0L) {
                    tempTime = 0L
                }
                findViewById<SuperTextView>(R.id.tv_task_time).text = "距离结束：${CUtils.formatActTimeV2(tempTime)}"
            }
            .doOnComplete {
                // Same ended state as a deadline that has already passed when the page loads.
                findViewById<SuperTextView>(R.id.stv_operate).isEnabled = false
                findViewById<SuperTextView>(R.id.stv_operate).text = "任务已截止"
                findViewById<SuperTextView>(R.id.tv_task_time).text = "任务已截止"
            }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe()

    }
}

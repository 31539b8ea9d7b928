/*
 * Shows a bottom sheet for one WorksRecommend record with two horizontal panels: share targets
 * (WeChat chat or moments, as poster or link, plus a mini-program item for some record types) and
 * operations such as edit, delete, reward, report, download and recommend. The constructor sets
 * the layout and calls initView, which builds both adapters and their click handlers and then
 * calls initOperate to fill both lists from the record and the user's owner or super-auth status.
 * setWorksRecommendAndType reruns initOperate for another record, and show picks which panel is
 * visible. Requests go through RetrofitUtils and RxJavaHelper.autoDispose, bound to the hosting
 * activity, and results go out as EventBusUtil messages.
 */
package com.zenvorio.gwei.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.activity.community.contest.LaunchFightAct;
import com.zenvorio.gwei.activity.find.ReportActivity;
import com.zenvorio.gwei.activity.gwei.GWeiHasBeenCommentActivity;
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity;
import com.zenvorio.gwei.activity.personal.camera.CameraEditActivity;
import com.zenvorio.gwei.common.RetrofitDownloadHelper;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.FootprintOperateMsg;
import com.zenvorio.gwei.entity.SimpleMenuItem;
import com.zenvorio.gwei.entity.UpdateRecommendMsg;
import com.zenvorio.gwei.entity.WorksRecommend;
import com.zenvorio.gwei.util.AnalyticsUtils;
import com.zenvorio.gwei.util.CUtils;
import com.zenvorio.gwei.util.CoordinateUtil;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.util.RxJavaHelper;
import com.zenvorio.gwei.v2.activity.FootprintPubAct;
import com.zenvorio.gwei.v2.bean.FtShareCountUpdateMsg;
import com.zenvorio.gwei.v2.common.ShareHelper;
import com.zenvorio.gwei.v2.view.RecyclerViewScrollBar;
import com.zenvorio.gwei.view.sharepotser.PosterViewFootprint;
import com.zenvorio.gwei.view.sharepotser.PosterViewJiWei;
import com.zenvabex.common.base.BaseActivity;
import com.zenvabex.common.constants.Constant;
import com.zenvabex.common.entity.MessageEvent;
import com.zenvabex.common.util.EventBusUtil;
import com.zenvabex.common.util.SPUtils;
import com.zenvabex.common.util.SUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareMenuDialog extends BottomSheetDialog {
    /**
     * Log tag used by the mini-program listener and the poster callbacks.
     */
    private static final String TAG = "ShareMenuDialog";
    //Context
    private Context context;
    //数据源
    private ArrayList<SimpleMenuItem> shareDataList = new ArrayList<>();
    //小程序菜单项点
    private SimpleMenuItem miniProgramItem = new SimpleMenuItem(4, R.drawable.ic_share_mini_program, "分享小程序");
    /**
     * Backing list of the operation panel; operateAdapter is built on it, initOperate clears and
     * refills it, and show adds or removes operateRecommend through the adapter's data.
     */
    private ArrayList<SimpleMenuItem> operateDataList = new ArrayList<>();
    //操作面板item
    private SimpleMenuItem operateEdit = new SimpleMenuItem(5, R.drawable.svg_dialog_menu_edit, "编辑");
    /**
     * The number given to each item is the key the operation click handler switches on: 5 edit, 6
     * delete, 7 launch fight, 8 reward, 9 been, 10 report, 11 download, 12 recommend.
     */
    private SimpleMenuItem operateRemove = new SimpleMenuItem(6, R.drawable.svg_dialog_menu_remove, "删除");
    private SimpleMenuItem operateLaunchFight = new SimpleMenuItem(7, R.drawable.svg_dialog_menu_fight, "发起挑战赛");
    private SimpleMenuItem operateReward = new SimpleMenuItem(8, R.drawable.svg_dialog_menu_reward, "打赏");
    private SimpleMenuItem operateBeen = new SimpleMenuItem(9, R.drawable.svg_dk, "去过");
    private SimpleMenuItem operateReport = new SimpleMenuItem(10, R.drawable.svg_dialog_menu_report, "举报");
    private SimpleMenuItem operateDownload = new SimpleMenuItem(11, R.drawable.svg_download, "下载");
    /**
     * Its title is not fixed: show rewrites it from the record's is_recommend just before adding
     * it to the panel.
     */
    private SimpleMenuItem operateRecommend = new SimpleMenuItem(12, R.drawable.ic_recommend, "推荐");
    //Views
    private View layoutOperate;
    /**
     * Visibility of this and layoutOperate is decided in show each time the dialog opens;
     * initOperate also toggles layoutOperate.
     */
    private View layoutShare;
    //Adapter
    private ShareMenuAdapter shareAdapter;
    /**
     * Created only when the layout has recycler_view_operate, yet initOperate and show call it
     * directly, so the layout must provide that view.
     */
    private ShareMenuAdapter operateAdapter;
    //打赏dialog
    private RewardDialog rewardDialog;
    //数据
    private WorksRecommend worksRecommend;
    /**
     * When isJiWeiDetail is false, true shows only the operation panel and false shows only the
     * share panel.
     */
    private boolean showOperate;//仅展示操作面板

    /**
     * Set through setIsJiWeiDetail; when true it overrides showOperate and show makes both panels
     * visible.
     */
    private boolean isJiWeiDetail;//同时展示分享和操作面板

    /**
     * Builds the dialog with no record, so initOperate hides the operation layout until
     * setWorksRecommendAndType supplies one.
     */
    public ShareMenuDialog(Context context) {
        this(context, null, false);
    }

    /**
     * setContentView must run before initView so its findViewById calls find the views, and both
     * fields are assigned first because initView ends by calling initOperate, which reads
     * worksRecommend.
     */
    public ShareMenuDialog(Context context, WorksRecommend worksRecommend, boolean showOperate) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_share);
        this.worksRecommend = worksRecommend;
        this.showOperate = showOperate;
        initView();
    }

    /**
     * Seeds the share list with items 0 to 3, wires both RecyclerViews and their child-click
     * handlers, hooks the cancel button, then calls initOperate so the lists match the record.
     */
    @SuppressLint("CheckResult")
    private void initView() {
        //数据
        shareDataList.add(new SimpleMenuItem(0, R.drawable.svg_share_wechart, "分享海报"));
        // Items 0 and 1 carry the WeChat icon and items 2 and 3 the moments icon; the handlers
        // send 2 and 3 to moments (poster inCircle or WechatMoments) and 0 and 1 to chat.
        shareDataList.add(new SimpleMenuItem(1, R.drawable.svg_share_wechart, "分享链接"));
        shareDataList.add(new SimpleMenuItem(2, R.mipmap.share_friend_circle, "分享海报"));
        shareDataList.add(new SimpleMenuItem(3, R.mipmap.share_friend_circle, "分享链接"));
        //Views
        layoutShare = findViewById(R.id.layout_share);
        layoutOperate = findViewById(R.id.layout_operate);
        //分享面板
        RecyclerView recyclerv = findViewById(R.id.recycler_view_share);
        RecyclerViewScrollBar scrollBar = findViewById(R.id.recycler_view_scroll_bar_share);
        // The share panel is optional in the layout; when its RecyclerView is absent no share
        // handler or shareAdapter exists.
        if (recyclerv != null) {
            recyclerv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Each adapter gets its own scroll bar, which it shows or hides after measuring the
            // first item.
            shareAdapter = new ShareMenuAdapter(recyclerv, scrollBar, shareDataList);
            shareAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                SimpleMenuItem item = shareAdapter.getItem(position);
                // Only taps on the stv_item child count, the view registered through
                // addOnClickListener in convert.
                if (item != null && view.getId() == R.id.stv_item) {
                    switch (item.getType()) {
                        case 4:
                            // The mini-program share reads title, content, footprint_id and
                            // images, and runs only for record types 10 and 6; the image URL is
                            // sized to 500 by 500 and then passed through checkUseWebp.
                            if (worksRecommend != null && (worksRecommend.getRecord_type() == 10 || worksRecommend.getRecord_type() == 6)) {
                                String title = worksRecommend.getWorks().getTitle();
                                String shortDesc= worksRecommend.getWorks().getContent();
                                int page_id = worksRecommend.getWorks().getFootprint_id();
                                String imgUrl = CUtils.checkImgUrl(worksRecommend.getWorks().getImages(), 500, 500);
                                imgUrl = CUtils.checkUseWebp(imgUrl);
                                // The listener only logs each outcome; the dialog is not dismissed
                                // on this path.
                                ShareHelper.INSTANCE.shareFootprint2MiniProgram(title, shortDesc, imgUrl, page_id, new PlatformActionListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                        Log.i(TAG, "onComplete: ");
                                    }

                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                        Log.i(TAG, "onError: ");
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                        Log.i(TAG, "onCancel: ");
                                    }
                                });
                            }
                            // The share count is updated even when the record type is not 10 or
                            // 6, in which case nothing was shared. updateShareCount skips a null
                            // record.
                            updateShareCount(4);
                            break;
                        // Poster items: item 2 calls doSharePoster with inCircle true and item 0
                        // with false; doSharePoster dismisses the dialog from its poster callback.
                        case 2:
                        case 0:
                            if (worksRecommend != null) {
                                doSharePoster(item.getType() == 2);
                            }
                            // Item 0 passes 0 and item 2 passes 1.
                            updateShareCount(item.getType() == 0 ? 0 : 1);
                            break;
                        case 1:
                        case 3:
                            // Link sharing needs both a record and a non-empty login token; when
                            // either is missing nothing is shared, but updateShareCount below
                            // still runs.
                            if (worksRecommend != null
                                    && !TextUtils.isEmpty(UserDataHelper.getInstance().getLoginToken())) {
                                if (worksRecommend != null) {
                                    // Record types 10 and 6 build the page URL on the device and
                                    // share at once; every other type first asks the server for a
                                    // share URL through getJiWeiShare.
                                    if (worksRecommend.getRecord_type() == 10 || worksRecommend.getRecord_type() == 6) {
                                        // For example footprint_id 42 and member id 7 give
                                        // API_BASE followed by
                                        // index/index/footprintdetail.html?footprint_id=42&member_id=7.
                                        String url = Constant.API_BASE + "index/index/footprintdetail.html?footprint_id=" + worksRecommend.getWorks().getFootprint_id() + "&member_id=" + UserDataHelper.getInstance().getMemberId();
                                        String title = "我在[G位App]发现了一条有意思的足迹：【" + worksRecommend.getWorks().getTitle() + "】";
                                        String iconUrl = CUtils.checkImgUrl(worksRecommend.getWorks().getImages(), 200, 200);
                                        // Item 3 targets WechatMoments and item 1 Wechat; the icon
                                        // is a 200 by 200 version of the first images value as
                                        // checkImgUrl returns it.
                                        ShareHelper.INSTANCE.shareWebpageHasImgUrl(item.getType() == 3 ? WechatMoments.NAME : Wechat.NAME,
                                                title, iconUrl, url, null);
                                        dismiss();
                                    } else {
                                        // Loading shows before the request and is hidden in the
                                        // response callback whether or not the server reports
                                        // success.
                                        showLoadingDialog();
                                        // The subscription is bound to the activity that
                                        // getLifecycle returns, which is null for hosts that are
                                        // neither BaseActivity type.
                                        RxJavaHelper.autoDispose(
                                                RetrofitUtils.getDefServer()
                                                        .getJiWeiShare(worksRecommend.getWorks().getJiwei_log_id()),
                                                getLifecycle(),
                                                response -> {
                                                    if (response.isSuccess()) {
                                                        // The analytics share event is logged only once the
                                                        // server has returned a URL.
                                                        AnalyticsUtils.getInstance().logEventShare("主页列表");
                                                        ShareHelper.INSTANCE.shareWebPage(item.getType() == 3 ? WechatMoments.NAME : Wechat.NAME,
                                                                worksRecommend.getWorks().getJiwei_name(), response.getData().getUrl(), null);
                                                        dismiss();
                                                    } else {
                                                        SUtils.toast(response.getMessage());
                                                    }
                                                    hideLoadingDialog();
                                                }, e -> doRequestError());
                                    }
                                }
                            }
                            // Item 3 passes 3 and item 1 passes 2.
                            updateShareCount(item.getType() == 3 ? 3 : 2);
                            break;
                    }
                }
            });
            recyclerv.setAdapter(shareAdapter);
        }

        //操作面板
        RecyclerView recyclerv_operate = findViewById(R.id.recycler_view_operate);
        // Same pattern as the share panel, with its own scroll bar, adapter and handler.
        if (recyclerv_operate != null) {
            RecyclerViewScrollBar scrollBarOperate = findViewById(R.id.recycler_view_scroll_bar_operate);
            recyclerv_operate.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            operateAdapter = new ShareMenuAdapter(recyclerv_operate, scrollBarOperate, operateDataList);
            recyclerv_operate.setAdapter(operateAdapter);
            operateAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                SimpleMenuItem item = operateAdapter.getItem(position);
                if (item != null && view.getId() == R.id.stv_item) {
                    switch (item.getType()) {
                        // Reward needs a login token and a member on the record; the dialog is
                        // dismissed in every case, even when nothing was shown.
                        case 8:
                            if (!TextUtils.isEmpty(UserDataHelper.getInstance().getLoginToken())) {
                                if (worksRecommend != null && worksRecommend.getMember() != null) {
                                    // One RewardDialog is kept per menu dialog and reused through
                                    // setData, so a reused menu shows the reward for the current
                                    // record.
                                    if (rewardDialog == null) {
                                        // The reward dialog gets footprint_id for types 10
                                        // and 6 and hot_footprint_id otherwise, whether it is
                                        // created here or reused.
                                        int hot = worksRecommend.getRecord_type() == 10 || worksRecommend.getRecord_type() == 6 ? worksRecommend.getWorks().getFootprint_id() : worksRecommend.getWorks().getHot_footprint_id();
                                        rewardDialog = new RewardDialog(worksRecommend.getMember(), hot, context);
                                    } else {
                                        rewardDialog.setData(worksRecommend.getMember(), worksRecommend.getRecord_type() == 10 || worksRecommend.getRecord_type() == 6 ? worksRecommend.getWorks().getFootprint_id() : worksRecommend.getWorks().getHot_footprint_id(), context);
                                    }
                                    rewardDialog.show();
                                }
                            }
                            dismiss();
                            break;
                        // Passes the record's image, jiwei_log_id (as a String, by appending an
                        // empty string), number, address and coordinates to LaunchFightAct; this
                        // branch reads worksRecommend without a null check.
                        case 7:
                            Intent intentFight = new Intent(context, LaunchFightAct.class);
                            intentFight.putExtra("INTENT_ARGS_DEF_IMG", worksRecommend.getWorks().getJiwei_images());
                            intentFight.putExtra("INTENT_ARGS_JI_WEI_ID", worksRecommend.getWorks().getJiwei_log_id() + "");
                            intentFight.putExtra("INTENT_ARGS_JI_WEI_NO", worksRecommend.getWorks().getJiwei_log_no());
                            intentFight.putExtra("INTENT_ARGS_JI_WEI_ADDRESS", worksRecommend.getWorks().getAddress());
                            intentFight.putExtra("INTENT_ARGS_JI_WEI_LAT", worksRecommend.getWorks().getLatitude());
                            intentFight.putExtra("INTENT_ARGS_JI_WEI_LNG", worksRecommend.getWorks().getLongitude());
                            context.startActivity(intentFight);
                            dismiss();
                            break;
                        // Editing needs a login token and a record; record types 10, 6 and 5 open
                        // FootprintPubAct and all others open CameraEditActivity.
                        case 5:
                            if (!TextUtils.isEmpty(UserDataHelper.getInstance().getLoginToken())) {
                                if (worksRecommend != null) {
                                    if (worksRecommend.getRecord_type() == 10 || worksRecommend.getRecord_type() == 6 || worksRecommend.getRecord_type() == 5) {
                                        Intent intent = new Intent(context, FootprintPubAct.class);
                                        // Pub type by record type: 10 gives 1, 6 gives 7, 5 gives
                                        // 2; types 10 and 6 edit by footprint_id and type 5 by
                                        // record_id.
                                        if (worksRecommend.getRecord_type() == 10) {
                                            intent.putExtra("ARGS_INT_PUB_TYPE", 1);
                                            intent.putExtra("ARGS_INT_EDIT_ID", worksRecommend.getWorks().getFootprint_id());
                                        } else if (worksRecommend.getRecord_type() == 6) {
                                            intent.putExtra("ARGS_INT_PUB_TYPE", 7);
                                            intent.putExtra("ARGS_INT_EDIT_ID", worksRecommend.getWorks().getFootprint_id());
                                        } else {
                                            intent.putExtra("ARGS_INT_PUB_TYPE", 2);
                                            intent.putExtra("ARGS_INT_EDIT_ID", worksRecommend.getRecord_id());
                                        }
                                        context.startActivity(intent);
                                    } else {
                                        // The camera editor receives both jiwei_log_id and
                                        // hot_footprint_id.
                                        Intent intent = new Intent(context, CameraEditActivity.class);
                                        intent.putExtra("jiwei_log_id", worksRecommend.getWorks().getJiwei_log_id());
                                        intent.putExtra("hot_footprint_id", worksRecommend.getWorks().getHot_footprint_id());
                                        // A result with request code 2 is requested only when the
                                        // host is the common BaseActivity; any other context
                                        // starts the editor plainly.
                                        if (context instanceof BaseActivity) {
                                            ((BaseActivity) context).startActivityForResult(intent, 2);
                                        } else {
                                            context.startActivity(intent);
                                        }
                                        hideLoadingDialog();
                                    }
                                    // Dismissed after either editor starts; when the user is
                                    // logged out or there is no record the dialog stays open.
                                    dismiss();
                                }
                            }
                            break;
                        // Deleting needs a login token and a record; each branch asks first in
                        // DefTipsDialog, where the left button confirms and the right one only
                        // closes the tip.
                        case 6:
                            if (!TextUtils.isEmpty(UserDataHelper.getInstance().getLoginToken())) {
                                if (worksRecommend != null) {
                                    String tip;
                                    // Record type 5 is deleted with delGroup using
                                    // worksRecommend.getId(), not record_id or footprint_id.
                                    if (worksRecommend.getRecord_type() == 5) {
                                        tip = "您确定要删除这套组图吗？";
                                        DefTipsDialog.getInstance(context)
                                                .setContent(tip)
                                                .setLeftBtnText("确定删除")
                                                .setRightBtnText("取消")
                                                .setOnBtnClickListener((isLeft, dialog) -> {
                                                    if (isLeft) {
                                                        showLoadingDialog();
                                                        RxJavaHelper.autoDispose(
                                                                RetrofitUtils.getDefServer()
                                                                        .delGroup(UserDataHelper.getInstance().getLoginToken(), worksRecommend.getId()),
                                                                getLifecycle(),
                                                                response -> {
                                                                    hideLoadingDialog();
                                                                    if (response.isSuccess()) {
                                                                        // On success it posts a string event and event
                                                                        // 10013, finishes the host when it is
                                                                        // FootStepDetailSecondActivity, then closes both
                                                                        // dialogs; on failure both stay open and the message
                                                                        // is toasted.
                                                                        EventBusUtil.post(new MessageEvent("MSG_FOOTPRINT_DRAFT_DELETE"));
                                                                        EventBusUtil.post(new MessageEvent(10013));
                                                                        checkFinish();
                                                                        dismiss();
                                                                        dialog.dismiss();
                                                                    } else {
                                                                        CUtils.toast(response.getMsg());
                                                                    }
                                                                }, e -> doRequestError());
                                                    } else {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    } else {
                                        // Worked out once outside the lambda so the confirm
                                        // callback can capture it as an effectively final value.
                                        boolean type_footprint = worksRecommend.getRecord_type() == 10 || worksRecommend.getRecord_type() == 6;
                                        if (type_footprint) {
                                            // Type 6 and type 10 get different prompts; every
                                            // other type is asked about as a 机位 record.
                                            tip = worksRecommend.getRecord_type() == 6 ? "您确定要删除这条视频吗？" : "您确定要删除这条足迹吗？";
                                        } else {
                                            tip = "您确定要删除这个机位吗？";
                                        }
                                        DefTipsDialog.getInstance(context)
                                                .setContent(tip)
                                                .setLeftBtnText("确定删除")
                                                .setRightBtnText("取消")
                                                .setOnBtnClickListener((isLeft, dialog) -> {
                                                    if (isLeft) {
                                                        showLoadingDialog();
                                                        if (type_footprint) {
                                                            // Types 10 and 6 are deleted by footprint_id sent as
                                                            // a String; loading is hidden before the result is
                                                            // checked.
                                                            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().deleteJiWeiFootprint(UserDataHelper.getInstance().getLoginToken(), worksRecommend.getWorks().getFootprint_id() + ""), getLifecycle(), response -> {
                                                                hideLoadingDialog();
                                                                if (response.isSuccess()) {
                                                                    EventBusUtil.postStickyEvent(new MessageEvent("主页列表"));
                                                                    // Listeners receive the deleted footprint_id as a
                                                                    // String inside FootprintOperateMsg.
                                                                    EventBusUtil.postStickyEvent(new MessageEvent(new FootprintOperateMsg(worksRecommend.getWorks().getFootprint_id() + "", 0, 0, 0)));
                                                                    dismiss();
                                                                    dialog.dismiss();
                                                                } else {
                                                                    SUtils.toast(response.getMessage());
                                                                }
                                                            }, e -> doRequestError());
                                                        } else {
                                                            // Other record types are deleted by jiwei_log_id; on
                                                            // success a toast confirms, two sticky events carry
                                                            // that id, and both dialogs close.
                                                            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                                                                            .deleteJiWeiInfo(UserDataHelper.getInstance().getLoginToken(), worksRecommend.getWorks().getJiwei_log_id()),
                                                                    getLifecycle(),
                                                                    response -> {
                                                                        if (response.isSuccess()) {
                                                                            SUtils.toast("已删除");
                                                                            // The string event carries the id appended after a
                                                                            // fixed prefix, for example prefix plus 15 for
                                                                            // jiwei_log_id 15.
                                                                            EventBusUtil.postStickyEvent(new MessageEvent("[删除机位]" + worksRecommend.getWorks().getJiwei_log_id()));
                                                                            EventBusUtil.postStickyEvent(new MessageEvent(10009, worksRecommend.getWorks().getJiwei_log_id()));
                                                                            dismiss();
                                                                            dialog.dismiss();
                                                                        } else {
                                                                            SUtils.toast(response.getMessage());
                                                                        }
                                                                        // Loading is hidden after either outcome of this
                                                                        // request.
                                                                        hideLoadingDialog();
                                                                    }, e -> doRequestError());
                                                        }
                                                    } else {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    }
                                }
                            }
                            break;
                        // Report sends footprint_id for record types 10 and 6 and hot_footprint_id
                        // otherwise, the same choice the reward branch makes.
                        case 10:
                            //举报
                            Intent intentReport = new Intent(context, ReportActivity.class);
                            int footprintId = worksRecommend.getRecord_type() == 10 || worksRecommend.getRecord_type() == 6 ? worksRecommend.getWorks().getFootprint_id() : worksRecommend.getWorks().getHot_footprint_id();
                            intentReport.putExtra("ARGS_INT_FOOTPRINT_ID", footprintId);
                            context.startActivity(intentReport);
                            dismiss();
                            break;
                        // When CUtils.checkLogin(context, true, true) returns true the handler
                        // returns before dismiss, leaving the dialog open.
                        case 9:
                            if (CUtils.checkLogin(context, true, true)) {
                                return;
                            }
                            // Needs a works object with a positive jiwei_log_id; otherwise a
                            // failure toast is shown, and the dialog is dismissed in both cases.
                            if (worksRecommend != null && worksRecommend.getWorks() != null && worksRecommend.getWorks().getJiwei_log_id() > 0) {
                                //去过
                                Intent intent = new Intent(context, GWeiHasBeenCommentActivity.class);
                                intent.putExtra("ARGS_JI_WEI_LOG_ID", worksRecommend.getWorks().getJiwei_log_id());
                                context.startActivity(intent);
                            } else {
                                CUtils.toast("机位信息获取失败~");
                            }
                            dismiss();
                            break;
                        // Download asks for the STORAGE group through PermissionUtils; downloadImg
                        // runs only from onGranted, and the dialog is not dismissed here.
                        case 11:
                            //申请存储权限
                            PermissionUtils.permission("STORAGE")
                                    .rationale((activity, shouldRequest) -> {
                                        // Shown when the library asks for a rationale: the left
                                        // button declines and the right one opens the app's
                                        // settings page.
                                        DefTipsDialog.getInstance(context)
                                                .setTitle("权限申请")
                                                .setContent("G位App需要用到您的存储权限，使您能够下载选中的的照片；")
                                                .setLeftBtnText("拒绝申请")
                                                .setRightBtnText("前往设置中心")
                                                .setOnBtnClickListener((isLeft, dialog) -> {
                                                    if (!isLeft) {
                                                        // The right button opens app settings. Either
                                                        // button ends the pending request.
                                                        PermissionUtils.launchAppDetailsSettings();
                                                    }
                                                    shouldRequest.again(false);
                                                    dialog.dismiss();
                                                }).show();
                                    })
                                    .callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            downloadImg();
                                        }

                                        @Override
                                        public void onDenied() {
                                            // A denied request only toasts; nothing is downloaded.
                                            CUtils.toast("未授权，无法下载图片！");
                                        }
                                    })
                                    .request();
                            break;
                        // Toggles the featured state. The server gets record_type 1 for record
                        // types 10 and 6, 2 for type 5 and 3 for the rest, with record_id taken
                        // from footprint_id, record_id or jiwei_log_id in the same order.
                        case 12:
                            //推荐
                            showLoadingDialog();
                            int record_type = 1;
                            if (worksRecommend.getRecord_type() != 10 && worksRecommend.getRecord_type() != 6) {
                                if (worksRecommend.getRecord_type() == 5) {
                                    record_type = 2;
                                } else {
                                    record_type = 3;
                                }
                            }
                            int record_id;
                            if (worksRecommend.getRecord_type() == 10 || worksRecommend.getRecord_type() == 6) {
                                record_id = worksRecommend.getWorks().getFootprint_id();
                            } else if (worksRecommend.getRecord_type() == 5) {
                                record_id = worksRecommend.getRecord_id();
                            } else {
                                record_id = worksRecommend.getWorks().getJiwei_log_id();
                            }
                            // Flips the flag: is_recommend 0 sends status 1, any other value sends
                            // 0, so a featured record with is_recommend 1 is un-featured.
                            int status = worksRecommend.getIs_recommend() == 0 ? 1 : 0;
                            // Copies into locals that never change because record_type and
                            // record_id are reassigned above and the response lambda needs
                            // effectively final values.
                            int finalRType = record_type;
                            int finalRecord_id = record_id;
                            int finalStatus = status;
                            RxJavaHelper.autoDispose(
                                    RetrofitUtils.getDefServer()
                                            .recommendHandle(UserDataHelper.getInstance().getLoginToken(), record_id, record_type, status),
                                    getLifecycle(),
                                    response -> {
                                        if (response.isSuccess()) {
                                            // Listeners of event 10014 get the sent type, id and
                                            // status; the record's own is_recommend is not changed
                                            // here.
                                            EventBusUtil.post(new MessageEvent(10014, new UpdateRecommendMsg(finalRType, finalRecord_id, finalStatus)));
                                            CUtils.toast(response.getMsg());
                                            dismiss();
                                        } else {
                                            CUtils.toast(response.getMsg());
                                        }
                                        hideLoadingDialog();
                                    }, e -> doRequestError());
                            break;
                    }
                }
            });
        }
        // Runs after both adapters exist because it calls operateAdapter.setNewData and
        // shareAdapter.notifyDataSetChanged.
        initOperate();
        // The cancel button is optional in the layout and only dismisses.
        SuperTextView stv_cancel = findViewById(R.id.stv_cancel);
        if (stv_cancel != null) {
            stv_cancel.setOnClickListener(v -> dismiss());
        }
    }

    /**
     * The event carries FtShareCountUpdateMsg with footprint_id and share_num + 1, for example
     * share_num 9 posts 10; share_num on the record itself is not changed, so a second share from
     * the same dialog posts the same count again.
     */
    private void updateShareCount(int type) {
        // Nothing is counted without a record, and record type 20 never updates the share count.
        // For all other types the local count is
        // bumped by one before the request. The server call has no lifecycle and its result is
        // ignored, so the UI shows +1 even if the request fails. The type argument is not used.
        if (worksRecommend != null && worksRecommend.getRecord_type() != 20) {
            int ftId = worksRecommend.getWorks().getFootprint_id();
            int count = worksRecommend.getShare_num() + 1;
            EventBusUtil.post(new MessageEvent(10019, new FtShareCountUpdateMsg(ftId, count)));
            RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().addShareNum(UserDataHelper.getInstance().getLoginToken(), worksRecommend.getWorks().getFootprint_id(), 1),
                    null,
                    response -> {}
            );
        }
    }

    /**
     * Returns the host as an AppCompatActivity when it is either BaseActivity type and null
     * otherwise; it is passed to autoDispose to bind requests to that activity.
     */
    public AppCompatActivity getLifecycle() {
        if (context instanceof BaseActivity) {
            return ((BaseActivity) context);
        } else if (context instanceof com.zenvorio.gwei.v2.base.BaseActivity) {
            return ((com.zenvorio.gwei.v2.base.BaseActivity) context);
        }
        return null;
    }

    /**
     * The two activity bases name their loading methods differently; any other context makes this
     * a no-op, as in hideLoadingDialog and doRequestError.
     */
    private void showLoadingDialog() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        } else if (context instanceof com.zenvorio.gwei.v2.base.BaseActivity) {
            ((com.zenvorio.gwei.v2.base.BaseActivity) context).showLoadingDialog();
        }
    }

    /**
     * Mirror of showLoadingDialog for the same two host types.
     */
    private void hideLoadingDialog() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoading();
        } else if (context instanceof com.zenvorio.gwei.v2.base.BaseActivity) {
            ((com.zenvorio.gwei.v2.base.BaseActivity) context).dismissLoadingDialog();
        }
    }

    /**
     * Hands request failures to the host's own handler; other contexts ignore them.
     */
    private void doRequestError() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).doRequestError();
        } else if (context instanceof com.zenvorio.gwei.v2.base.BaseActivity) {
            ((com.zenvorio.gwei.v2.base.BaseActivity) context).doRequestError();
        }
    }

    /**
     * Called only after a group delete succeeds, so that detail screen closes with its deleted
     * content.
     */
    private void checkFinish() {
        if (context instanceof FootStepDetailSecondActivity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Record type 6 is refused with a toast. Types 10 and 6 read images, the rest jiwei_images;
     * when the value is a comma-separated list only the first entry is fetched, for example
     * a.jpg,b.jpg downloads a.jpg.
     */
    final void downloadImg() {
        if (worksRecommend.getRecord_type() == 6) {
            CUtils.toast("暂不支持视频下载");
            return;
        }
        showLoadingDialog();
        String url_o = worksRecommend.getRecord_type() == 10 || worksRecommend.getRecord_type() == 6 ? worksRecommend.getWorks().getImages() : worksRecommend.getWorks().getJiwei_images();
        if (url_o.contains(",")) {
            url_o = url_o.split(",")[0];
        }
        // onStart and onProgress do nothing; only onFinish and onFail change the UI, and both hide
        // the loading indicator.
        RetrofitDownloadHelper.downloadImg(url_o, new RetrofitDownloadHelper.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(String path) {
                // An empty path skips the location tagging and the saved-path toast, but loading
                // is still hidden below.
                if (!TextUtils.isEmpty(path)) {
                    try {
                        ExifInterface exifInterface = new ExifInterface(path);
                        float[] latlngFromImage = new float[]{0, 0};
                        // getLatLong leaves the zeros in place when the file has no GPS tags, so
                        // the check below also treats a coordinate of exactly zero as missing.
                        exifInterface.getLatLong(latlngFromImage);
                        if (latlngFromImage[0] == 0 || latlngFromImage[1] == 0) {
                            // Parsing the record's strings with Double.valueOf throws on a
                            // non-numeric value; the catch below takes it and the saved toast
                            // still appears.
                            double lat = Double.valueOf(worksRecommend.getLatitude()); //纬度
                            double lng = Double.valueOf(worksRecommend.getLongitude());//经度
                            // The record's coordinates go bd09 to gcj02 to wgs84; the converters
                            // take longitude first and return longitude at index 0 and latitude at
                            // index 1.
                            double[] arr_lngLat = CoordinateUtil.bd09togcj02(lng, lat);
                            double[] arr_lngLat_wgs84 = CoordinateUtil.gcj02towgs84(arr_lngLat[0], arr_lngLat[1]);
                            // Latitude and longitude are passed in that order, so strs[0] is the
                            // latitude string and strs[1] the longitude string.
                            String[] strs = CUtils.covertLatLng2Str(arr_lngLat_wgs84[1], arr_lngLat_wgs84[0]);
                            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, strs[0]);
                            // The reference letters follow the sign of the record's original
                            // values; 31.2 gives N and exactly 0 gives S, and likewise W for a
                            // longitude of 0.
                            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat > 0.0d ? "N" : "S");
                            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, strs[1]);
                            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lng > 0.0d ? "E" : "W");
                            // Writes the new GPS tags back into the downloaded file.
                            exifInterface.saveAttributes();
                        }
                    } catch (Exception e) {
                        // Any failure while reading or writing EXIF is only printed; the file is
                        // still reported as downloaded.
                        e.printStackTrace();
                    }
                    ToastUtils.showLong("图片已下载，保存路径：" + path);
                }
                hideLoadingDialog();
            }

            @Override
            public void onFail(String err) {
                ToastUtils.showLong("图片下载失败...");
                hideLoadingDialog();
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Rebuilds both lists from the record. With no record only the operation layout is hidden.
     * Owners get edit and remove; everyone else gets reward, been when jiwei_log_id is nonzero,
     * and report. Download is added for super-auth users or when member_id equals the signed-in
     * member id.
     */
    private void initOperate() {
        if (worksRecommend != null) {
            layoutOperate.setVisibility(View.VISIBLE);
            // Ownership compares the record's user_id, as a string, with the member id in SPUtils;
            // super-auth users count as owners as well.
            boolean isOwner = String.valueOf(worksRecommend.getUser_id()).equals(SPUtils.getInstance().getMemberId());
            isOwner = isOwner || UserDataHelper.getInstance().getCmlUser().isSuperAuth();
            // Cleared first so repeated calls through setWorksRecommendAndType do not stack
            // duplicate items.
            operateDataList.clear();
            if (isOwner) {
                operateDataList.add(operateEdit);
                operateDataList.add(operateRemove);
            }
            if (!isOwner) {
                operateDataList.add(operateReward);
                if (worksRecommend.getWorks() != null && worksRecommend.getWorks().getJiwei_log_id() != 0) {
                    operateDataList.add(operateBeen);
                } else {
                    operateDataList.remove(operateBeen);
                }
                operateDataList.add(operateReport);
            }
            // This check uses member_id against UserDataHelper's member id, a different pair of
            // values from the owner check above.
            if (UserDataHelper.getInstance().getCmlUser().isSuperAuth() || worksRecommend.getMember_id() == UserDataHelper.getInstance().getMemberId()) {
                operateDataList.add(operateDownload);
            }
            // Rebinds the operate adapter to the refilled list so the panel redraws.
            operateAdapter.setNewData(operateDataList);
            //图集、机位不允许小程序发布
            if (worksRecommend.getRecord_type() == 10) {
                // Type 10 restores the four defaults and inserts miniProgramItem at index 2,
                // giving the order 0, 1, 4, 2, 3.
                shareDataList.clear();
                shareDataList.add(new SimpleMenuItem(0, R.drawable.svg_share_wechart, "分享海报"));
                shareDataList.add(new SimpleMenuItem(1, R.drawable.svg_share_wechart, "分享链接"));
                shareDataList.add(new SimpleMenuItem(2, R.mipmap.share_friend_circle, "分享海报"));
                shareDataList.add(new SimpleMenuItem(3, R.mipmap.share_friend_circle, "分享链接"));
                if(!shareDataList.contains(miniProgramItem)){
                    shareDataList.add(2, miniProgramItem);
                }
            }else if (worksRecommend.getRecord_type() == 6) {
                // Type 6 shows the mini-program item alone.
                shareDataList.clear();
                shareDataList.add(miniProgramItem);
            }else {
                // Any other type only drops miniProgramItem; the rest of the list is left as it
                // stands.
                shareDataList.remove(miniProgramItem);
            }
            // shareAdapter is null when the layout has no share RecyclerView.
            if (shareAdapter != null) {
                shareAdapter.notifyDataSetChanged();
            }
        } else {
            // A later show can still make this layout visible again through showOperate or
            // isJiWeiDetail.
            layoutOperate.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the dialog for another record; panel visibility takes effect on the next show.
     */
    public void setWorksRecommendAndType(WorksRecommend worksRecommend, boolean showOperate) {
        this.worksRecommend = worksRecommend;
        this.showOperate = showOperate;
        initOperate();
    }

    /**
     * Acts only when the dialog is not already showing, and sets panel visibility after
     * super.show. Any exception in the sequence is printed and swallowed.
     */
    @Override
    public void show() {
        try {
            if (!isShowing()) {
                super.show();
                if (isJiWeiDetail) {
                    layoutOperate.setVisibility(View.VISIBLE);
                    layoutShare.setVisibility(View.VISIBLE);
                } else {
                    layoutOperate.setVisibility(showOperate ? View.VISIBLE : View.GONE);
                    layoutShare.setVisibility(showOperate ? View.GONE : View.VISIBLE);
                }
                // The recommend item is offered only to super-auth users and record types 10, 6
                // and 5; otherwise it is removed in case an earlier show added it.
                if (UserDataHelper.getInstance().getCmlUser().isSuperAuth()) {
                    if (worksRecommend.getRecord_type() == 10 || worksRecommend.getRecord_type() == 6 || worksRecommend.getRecord_type() == 5) {
                        // The contains check keeps repeated show calls from adding it twice; its
                        // title becomes cancel-featured when is_recommend is 1 and
                        // select-as-featured otherwise.
                        if (!operateAdapter.getData().contains(operateRecommend)) {
                            if (worksRecommend.getIs_recommend() == 1) {
                                operateRecommend.setTitle("取消精选");
                            } else {
                                operateRecommend.setTitle("选为精选");
                            }
                            operateAdapter.getData().add(operateRecommend);
                        }
                    } else {
                        operateAdapter.getData().remove(operateRecommend);
                    }
                } else {
                    operateAdapter.getData().remove(operateRecommend);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a poster and shares it once generated. Types 10 and 6 use images and title; the rest
     * use jiwei images, name and number. The poster is anonymous when either works.nameless or the
     * record's nameless is 1.
     */
    private void doSharePoster(boolean inCircle) {
        if (context == null) {
            return;
        }
        String imgUrl;
        String title;
        // Stays empty for types 10 and 6, which have no number on the poster.
        String no = "";
        String userHead;
        if (worksRecommend.getRecord_type() == 10 || worksRecommend.getRecord_type() == 6) {
            imgUrl = worksRecommend.getWorks().getImages();
            title = worksRecommend.getWorks().getTitle();
        } else {
            imgUrl = worksRecommend.getWorks().getJiwei_images();
            title = worksRecommend.getWorks().getJiwei_name();
            no = worksRecommend.getWorks().getJiwei_log_no();
        }
        userHead = worksRecommend.getMember().getPortrait();
        String userName = worksRecommend.getMember().getName();
        boolean nameLess = worksRecommend.getWorks().getNameless() == 1 || worksRecommend.getNameless() == 1;// 是否匿名机位 是=1 否=0
        showLoadingDialog();
        // 海报回调：1、3 提示消息，4 生成完成后分享，5、6 提示错误
        if (worksRecommend.getRecord_type() == 20) {
            // Record type 20 uses PosterViewJiWei with the number; every other type uses
            // PosterViewFootprint.
            PosterViewJiWei poster = new PosterViewJiWei(context, imgUrl, title, no, userHead, nameLess ? 1 : 0, userName, worksRecommend.getRecord_id(), inCircle, (posterView, code, msg) -> {
                Log.i(TAG, "doSharePoster: code:" + code + " msg:" + msg);
                if (code == 1 || code == 3) {
                    CUtils.toast(msg);
                } else if (code == 4) {
                    if (posterView != null) {
                        posterView.share();
                    }
                } else if (code == 5 || code == 6) {
                    CUtils.toast(msg);
                }
                // Every callback code, success or error, hides loading and dismisses the menu.
                hideLoadingDialog();
                dismiss();
            });
        } else {
            // An empty title falls back to the works content, so a post with no title still shows
            // text on the poster.
            String ft_detail = TextUtils.isEmpty(title) ? worksRecommend.getWorks().getContent() : title;
            PosterViewFootprint poster = new PosterViewFootprint(context, imgUrl, ft_detail, userHead, nameLess ? 1 : 0, userName, worksRecommend.getRecord_id(), inCircle, (posterView, code, msg) -> {
                Log.i(TAG, "doSharePoster: code:" + code + " msg:" + msg);
                if (code == 1 || code == 3) {
                    CUtils.toast(msg);
                } else if (code == 4) {
                    if (posterView != null) {
                        posterView.share();
                    }
                } else if (code == 5 || code == 6) {
                    CUtils.toast(msg);
                }
                hideLoadingDialog();
                dismiss();
            });
        }
    }

    /**
     * 设置对象的机位id
     */
    public void setJiWeiLogId(int id) {
        // Ignores a null record and ids of zero or less; otherwise it writes into the record's
        // works object, which the been, launch fight, delete and recommend branches read later.
        if (worksRecommend != null && id > 0) {
            worksRecommend.getWorks().setJiwei_log_id(id);
        }
    }

    /**
     * Returns this for chaining and must be called before show, since show reads the flag only
     * when it opens the dialog.
     */
    public ShareMenuDialog setIsJiWeiDetail(boolean isJiWeiDetail) {
        this.isJiWeiDetail = isJiWeiDetail;
        return this;
    }

    /**
     * Item adapter shared by both panels; it also decides once, from the first item's measured
     * width, whether its scroll bar is needed.
     */
    static class ShareMenuAdapter extends BaseQuickAdapter<SimpleMenuItem, BaseViewHolder> {

        private RecyclerView recyclerView;
        private RecyclerViewScrollBar recyclerViewScrollBar;
        private int itemWidth;
        /**
         * The 16 dp space added per item when estimating the row's total width.
         */
        private int marginSpace = ConvertUtils.dp2px(16);

        public ShareMenuAdapter(RecyclerView recyclerView, RecyclerViewScrollBar recyclerViewScrollBar, @Nullable List<SimpleMenuItem> data) {
            super(R.layout.item_transformer, data);
            this.recyclerView = recyclerView;
            this.recyclerViewScrollBar = recyclerViewScrollBar;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            // Only the first holder with a nonzero measured width sets itemWidth; while it stays
            // zero each new holder measures again.
            if (itemWidth == 0) {
                holder.itemView.measure(0, 0);
                itemWidth = holder.itemView.getMeasuredWidth();
                if (itemWidth != 0) {
                    // For example a 180 px item, 16 dp as 48 px, and 6 items give 1368 px against
                    // a 1080 px screen minus 48 dp (144 px), 936 px, so the bar is shown. The
                    // count is the data size when the first holder is made.
                    int total = (itemWidth + marginSpace) * getData().size();
                    recyclerViewScrollBar.setVisibility(total > ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(48) ? View.VISIBLE : View.GONE);
                    // The bar is attached even when hidden.
                    recyclerViewScrollBar.attachRecyclerView(recyclerView);
                }
            }
            return holder;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, SimpleMenuItem item) {
            // addOnClickListener makes stv_item a child-click target, which routes its taps to the
            // handlers set in initView.
            SuperTextView stv = helper.addOnClickListener(R.id.stv_item).getView(R.id.stv_item);
            stv.setText(item.getTitle());
            // The icon comes from the item's resource id, so drawables and mipmaps both work.
            stv.setDrawable(item.getIconResId());
        }
    }

}

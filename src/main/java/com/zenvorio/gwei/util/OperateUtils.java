/*
 * Sends follow, like and collect toggles to the server and reports each outcome back to the
 * caller. Every public operation runs the same sequence: a CUtils.checkLogin() gate, a fallback to
 * the top activity as the LifecycleOwner when none is given, a choice between the add and the
 * remove endpoint based on the current status (0 means add), and a hand-off to
 * RxJavaHelper.autoDispose with a response handler and an error handler. On a successful reply the
 * status flips, and some methods also update a passed view and post EventBus messages. Results
 * reach the caller through OnOperateResult.onResult, whose first int is the new state, the
 * unchanged state, or a negative code.
 */
package com.zenvorio.gwei.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.coorchice.library.SuperTextView;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.dialog.ShootingListDialog;
import com.zenvorio.gwei.entity.Follow;
import com.zenvorio.gwei.entity.FootprintOperateMsg;
import com.zenvorio.gwei.entity.JiWeiOperateMsg;
import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvorio.gwei.eventbusmsg.FollowChangeMsg;
import com.zenvorio.gwei.v2.msg.OperateMsg;
import com.zenvabex.common.entity.MessageEvent;
import com.zenvabex.common.util.EventBusUtil;
import com.zenvabex.common.util.SUtils;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Holds only static helpers. The two negative constants share the first status slot of
 * OnOperateResult with the ordinary 0/1 states, so callers can tell them apart by sign.
 */
public class OperateUtils {
    /**
     * Reported when CUtils.checkLogin() returns true; no request is sent in that case.
     */
    public static final int OPERATE_RESULT_CODE_TO_LOGIN = -1000;
    /**
     * Reported when no owner was passed and the top activity is not an AppCompatActivity, so
     * nothing is available to pass to RxJavaHelper.autoDispose.
     */
    public static final int OPERATE_RESULT_CODE_NO_OWNER = -1001;


    /**
     * Uses the default followed and unfollowed labels; the full overload below does the work.
     */
    public static void operateFollow(String token, int objectId, View textView, int status, LifecycleOwner owner, OnOperateResult onOperateResult) {
        operateFollow(token, objectId, textView, status, owner, onOperateResult, "已关注", "+ 关注");
    }

    /**
     * status is the current follow state: 0 sends addFollow, any other value sends deleteFollow.
     * Example: status 0 with a successful reply gives newStatus 1, the view shows followText, a
     * toast appears and onResult(response, 1) is called.
     */
    public static void operateFollow(String token, int objectId, View textView, int status, LifecycleOwner owner, OnOperateResult onOperateResult, String followText, String unFollowText) {

        // Returns before any network call, with a null response and the login code.
        if (CUtils.checkLogin()) {
            onOperateResult.onResult(null, OPERATE_RESULT_CODE_TO_LOGIN);
            return;
        }

        // AppCompatActivity implements LifecycleOwner, so the top activity can stand in for a
        // missing owner. Any other activity type, or none, ends the call with the no-owner code.
        if (null == owner) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (!(topActivity instanceof AppCompatActivity)) {
                onOperateResult.onResult(null, OPERATE_RESULT_CODE_NO_OWNER);
                return;
            }
            owner = (LifecycleOwner) topActivity;
        }

        LifecycleOwner finalOwner = owner;
        Observable<SimpleResponse<Follow>> observable = null;

        if (status == 0) {
            // The raw cast lets whatever the service method returns be stored as
            // Observable<SimpleResponse<Follow>>.
            observable = (Observable) RetrofitUtils.getDefServer().addFollow(token, objectId);
        } else {
            observable = (Observable) RetrofitUtils.getDefServer().deleteFollow(token, objectId);
        }

        // Hands the request, the owner and two handlers to RxJavaHelper.autoDispose. The Consumer
        // receives the parsed response and the lambda receives any error.
        RxJavaHelper.autoDispose(
                observable,
                finalOwner,
                new Consumer<SimpleResponse<Follow>>() {
                    @Override
                    public void accept(SimpleResponse<Follow> followSimpleResponse) throws Exception {

                        // Starts from the incoming status, so a reply with isSuccess() false
                        // reports the state unchanged.
                        int newStatus = status;

                        if (followSimpleResponse.isSuccess()) {
                            // Toggle: 1 becomes 0 and any other value becomes 1, matching the
                            // endpoint chosen above.
                            newStatus = newStatus == 1 ? 0 : 1;
                            // Only a TextView gets its label changed; any other view type is left
                            // as it is.
                            if (textView instanceof TextView) {
                                ((TextView) textView).setText(newStatus == 1 ? followText : unFollowText);
                            }

                            // The toast appears only after a follow, not after an unfollow.
                            if (newStatus == 1) {
                                SUtils.toast("已关注");
                            }
                            // Two sticky events are posted in order: a plain string event, then a
                            // FollowChangeMsg carrying the target id and the new state.
                            EventBusUtil.postStickyEvent(new MessageEvent("关注"));
                            EventBusUtil.postStickyEvent(new MessageEvent(new FollowChangeMsg(objectId, newStatus)));
                        } else {
                            SUtils.toast(followSimpleResponse.getMessage());
                        }

                        // Called for success and for server-reported failure alike; callers check
                        // the response or the returned state to tell them apart.
                        onOperateResult.onResult(followSimpleResponse, newStatus);

                    }
                },
                throwable -> {
                    // On a network or parsing error the response is null and the original status
                    // is returned, so any UI built from it stays as it was.
                    onOperateResult.onResult(null, status);
                }
        );
    }


    //=============================足迹相关===================================
    public static void operateFootprintLike(String token, String footprintId, View textView, int v,
                                            int status, LifecycleOwner owner, OnOperateResult onOperateResult) {
        // An empty objType makes the full overload use the like endpoints that take no type
        // argument.
        operateFootprintLike(token, footprintId, textView, v, status, "", owner, onOperateResult);
    }

    /**
     * Like toggle for a footprint. The count shown and returned comes from the server's
     * like_count, not from v.
     */
    public static void operateFootprintLike(String token, String footprintId, View textView, int v,
                                            int status, String objType, LifecycleOwner owner, OnOperateResult onOperateResult) {

        if (CUtils.checkLogin()) {
            onOperateResult.onResult(null, OPERATE_RESULT_CODE_TO_LOGIN);
            return;
        }

        if (null == owner) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (!(topActivity instanceof AppCompatActivity)) {
                onOperateResult.onResult(null, OPERATE_RESULT_CODE_NO_OWNER);
                return;
            }
            owner = (LifecycleOwner) topActivity;
        }

        LifecycleOwner finalOwner = owner;
        Observable<SimpleResponse<Follow>> observable;
        // A null or empty objType picks the two-argument endpoints; otherwise objType is sent
        // along with the request.
        if (TextUtils.isEmpty(objType)) {

            // status 0 adds the like; any other value removes it.
            if (status == 0) {
                observable = RetrofitUtils.getDefServer().addLike(token, footprintId);
            } else {
                observable = RetrofitUtils.getDefServer().removeLike(token, footprintId);
            }
        } else {

            if (status == 0) {
                observable = RetrofitUtils.getDefServer().addLike(token, footprintId, objType);
            } else {
                observable = RetrofitUtils.getDefServer().removeLike(token, footprintId, objType);
            }
        }


        RxJavaHelper.autoDispose(
                observable,
                finalOwner,
                new Consumer<SimpleResponse<Follow>>() {
                    @Override
                    public void accept(SimpleResponse<Follow> simpleResponse) throws Exception {

                        int newStatus = status;
                        // Stays 0 if the server reports failure, so the callback then gets
                        // (status, 0) rather than the caller's old count.
                        int newV = 0;
                        if (simpleResponse.isSuccess()) {
                            newStatus = newStatus == 1 ? 0 : 1;
                            // getData() is read only after isSuccess(), and the server count
                            // replaces any local value.
                            newV = simpleResponse.getData().getLike_count();

                            // A SuperTextView gets the new count, the liked or not-liked drawable,
                            // and the matching text colour; other views are untouched.
                            if (textView instanceof SuperTextView) {
                                SuperTextView stv = ((SuperTextView) textView);
                                stv.setText(String.valueOf(newV));
                                stv.setDrawable(newStatus == 1 ? R.drawable.svg_praise : R.drawable.svg_praise_dis);
                                stv.setTextColor(Color.parseColor(newStatus == 1 ? "#FF6347" : "#999999"));
                            }

                            //1=足迹点赞
                            EventBusUtil.postStickyEvent(new MessageEvent(new FootprintOperateMsg(footprintId, 1, newStatus, newV)));
                        } else {
                            SUtils.toast(simpleResponse.getMessage());
                        }

                        // Returns three values: the response, the new state and the like count.
                        onOperateResult.onResult(simpleResponse, newStatus, newV);

                    }
                },
                throwable -> {
                    // Only the status is sent on error, so statusList has no count; callers that
                    // read index 1 must check its length first.
                    onOperateResult.onResult(null, status);
                }
        );

    }

    //集微活动，回复评论相关
    public static void operateActivityCommentLike(String token, String id, View textView, int v, int status,
                                                  LifecycleOwner owner, OnOperateResult onOperateResult) {

        // Same login and owner checks as the other operations, but the comment's like count is
        // worked out locally from v instead of being read from the reply.
        if (CUtils.checkLogin()) {
            onOperateResult.onResult(null, OPERATE_RESULT_CODE_TO_LOGIN);
            return;
        }

        if (null == owner) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (!(topActivity instanceof AppCompatActivity)) {
                onOperateResult.onResult(null, OPERATE_RESULT_CODE_NO_OWNER);
                return;
            }
            owner = (LifecycleOwner) topActivity;
        }

        LifecycleOwner finalOwner = owner;
        Observable<SimpleResponse<Void>> observable;
        // status 0 likes the comment; any other value cancels the like.
        if (status == 0) {
            observable = (Observable) RetrofitUtils.getDefServer().contestActCommentLike(token, id);
        } else {
            observable = (Observable) RetrofitUtils.getDefServer().contestActCommentLikeCancel(token, id);
        }

        RxJavaHelper.autoDispose(
                observable,
                finalOwner,
                new Consumer<SimpleResponse<Void>>() {
                    @Override
                    public void accept(SimpleResponse<Void> simpleResponse) throws Exception {

                        int newStatus = status;
                        // Defaults to the caller's count, so a failed reply passes it back
                        // unchanged.
                        int newV = v;
                        if (simpleResponse.isSuccess()) {
                            newStatus = newStatus == 1 ? 0 : 1;
                            // Moves the count by one from v. Example: v 3 and status 0 give
                            // newStatus 1 and newV 4; v 1 and status 1 give newStatus 0 and newV
                            // 0.
                            newV = newStatus == 1 ? v + 1 : v - 1;

                            if (textView instanceof SuperTextView) {
                                SuperTextView stv = ((SuperTextView) textView);
                                // A zero count is shown as empty text rather than "0".
                                stv.setText(newV == 0 ? "" : String.valueOf(newV));
                                stv.setDrawable(newStatus == 1 ? R.drawable.icon_home_item_praise_pro : R.drawable.icon_home_item_praise_dis);
                                stv.setTextColor(Color.parseColor(newStatus == 1 ? "#FF6347" : "#999999"));
                            }

                        } else {
                            SUtils.toast(simpleResponse.getMessage());
                        }

                        // Returns the response, the new state and the adjusted count.
                        onOperateResult.onResult(simpleResponse, newStatus, newV);
                    }
                },
                throwable -> {
                    onOperateResult.onResult(null, status);
                }
        );

    }

    //极位列表操作收藏
    public static void operateCollectJiWei(String token, int targetId, View textView, int status, LifecycleOwner owner, OnOperateResult onOperateResult) {
        // Forwards to the full overload with fixed label strings.
        operateCollectJiWei(token, targetId, textView, status, owner, onOperateResult, " 已收藏", "   收藏");
    }

    //极位列表操作收藏
    public static void operateCollectJiWei(String token, int targetId, View textView, int status,
                                           LifecycleOwner owner, OnOperateResult onOperateResult,
                                           String collectText, String noCollectText) {

        if (CUtils.checkLogin()) {
            onOperateResult.onResult(null, OPERATE_RESULT_CODE_TO_LOGIN);
            return;
        }

        if (null == owner) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (!(topActivity instanceof AppCompatActivity)) {
                onOperateResult.onResult(null, OPERATE_RESULT_CODE_NO_OWNER);
                return;
            }
            owner = (LifecycleOwner) topActivity;
        }

        Observable<SimpleResponse<Void>> observable;
        LifecycleOwner finalOwner = owner;

        // status 0 collects the entry; any other value removes the collection.
        if (status == 0) {
            // This endpoint takes the id before the token, unlike the other service calls in this
            // class.
            observable = (Observable) RetrofitUtils.getDefServer().collectionJiWeiLog(targetId, token);
        } else {
            observable = (Observable) RetrofitUtils.getDefServer().removeCollectionJiWeiLog(targetId, token);
        }

        RxJavaHelper.autoDispose(
                observable,
                finalOwner,
                new Consumer<SimpleResponse<Void>>() {
                    @Override
                    public void accept(SimpleResponse<Void> simpleResponse) throws Exception {

                        int newStatus = status;

                        if (simpleResponse.isSuccess()) {
                            newStatus = newStatus == 1 ? 0 : 1;

                            // Only the drawable is switched here; the view's text is not set.
                            if (textView instanceof SuperTextView) {
                                SuperTextView stv = ((SuperTextView) textView);
                                stv.setDrawable(newStatus == 1 ? R.drawable.icon_home_item_collect_pro : R.drawable.icon_home_item_collect_dis);
                            }

                            // A sticky JiWeiOperateMsg for the target and its new state is posted
                            // first, then the OperateMsg built below.
                            EventBusUtil.postStickyEvent(new MessageEvent(new JiWeiOperateMsg(targetId, 1, newStatus)));

                            //同步收藏状态：目标类型0，操作类型4=收藏、5=取消收藏
                            OperateMsg msg = new OperateMsg(0,
                                    targetId,
                                    newStatus == 1 ? 4 : 5,
                                    -1,
                                    null
                            );

                            EventBusUtil.post(msg);

                        } else {
                            SUtils.toast(simpleResponse.getMessage());
                        }

                        // Only the new state is returned; no count is appended.
                        onOperateResult.onResult(simpleResponse, newStatus);

                    }
                },
                throwable -> {
                    onOperateResult.onResult(null, status);
                }
        );

    }


    //足迹操作收藏
    public static void operateCollectFootprint(String token, int footPrintId,
                                               int status, int hideTips, String title,
                                               LifecycleOwner owner, OnOperateResult onOperateResult) {

        // When hideTips is 1, the tip shown after a successful collect is suppressed. title is
        // used only to open ShootingListDialog.
        if (CUtils.checkLogin()) {
            onOperateResult.onResult(null, OPERATE_RESULT_CODE_TO_LOGIN);
            return;
        }

        if (null == owner) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (!(topActivity instanceof AppCompatActivity)) {
                onOperateResult.onResult(null, OPERATE_RESULT_CODE_NO_OWNER);
                return;
            }
            owner = (LifecycleOwner) topActivity;
        }

        Observable<SimpleResponse<Void>> observable;
        LifecycleOwner finalOwner = owner;

        // status 0 collects the footprint; any other value cancels the collection.
        if (status == 0) {
            observable = (Observable) RetrofitUtils.getDefServer().collectionFootprint(token, footPrintId);
        } else {
            observable = (Observable) RetrofitUtils.getDefServer().collectionFootprintCancel(token, footPrintId);
        }

        RxJavaHelper.autoDispose(
                observable,
                finalOwner,
                new Consumer<SimpleResponse<Void>>() {
                    @Override
                    public void accept(SimpleResponse<Void> simpleResponse) throws Exception {

                        int newStatus = status;

                        if (simpleResponse.isSuccess()) {
                            newStatus = newStatus == 1 ? 0 : 1;

                            // The tip appears only when the footprint has just been collected and
                            // hideTips is not 1; cancelling never shows it.
                            if (newStatus == 1 && hideTips != 1) {
                                //显示引导弹窗，询问是否新建拍摄计划
                                Activity topActivity = ActivityUtils.getTopActivity();
                                // Shows a transparent Snackbar on the top activity's content view
                                // to host the custom tip layout added below.
                                SnackbarUtils.with(topActivity.findViewById(android.R.id.content)).setBgColor(Color.TRANSPARENT).show();
                                // Inflated with no parent; its size comes from the LayoutParams
                                // passed to addView.
                                View inflate = View.inflate(topActivity, R.layout.dialog_collect_tips, null);
                                inflate.findViewById(R.id.tv_join_plan_tips).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Dismisses the Snackbar first, so the tip is gone before
                                        // ShootingListDialog opens for this footprint and title.
                                        SnackbarUtils.dismiss();
                                        new ShootingListDialog(topActivity, footPrintId, title).show();
                                    }
                                });

                                // Adds the tip, full width and 140dp high, to the Snackbar that
                                // was just shown.
                                SnackbarUtils.addView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(140f)));
                            }

                            //收藏足迹结果回传：目标类型1，操作类型4=收藏、5=取消收藏
                            OperateMsg msg = new OperateMsg(1,
                                    footPrintId,
                                    newStatus == 1 ? 4 : 5,
                                    -1,
                                    null
                            );

                            // Posted after both collect and cancel, so listeners see either
                            // change.
                            EventBusUtil.post(msg);

                        } else {
                            SUtils.toast(simpleResponse.getMessage());
                        }

                        onOperateResult.onResult(simpleResponse, newStatus);

                    }
                },
                throwable -> {
                    onOperateResult.onResult(null, status);
                }
        );

    }


    //我的攻略详情操作收藏
    public static void operateCollectStrategy(String token, int footPrintId, int status, LifecycleOwner owner, OnOperateResult onOperateResult) {

        if (CUtils.checkLogin()) {
            onOperateResult.onResult(null, OPERATE_RESULT_CODE_TO_LOGIN);
            return;
        }

        if (null == owner) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (!(topActivity instanceof AppCompatActivity)) {
                onOperateResult.onResult(null, OPERATE_RESULT_CODE_NO_OWNER);
                return;
            }
            owner = (LifecycleOwner) topActivity;
        }

        Observable<SimpleResponse<Void>> observable;
        LifecycleOwner finalOwner = owner;

        // status 0 adds the strategy to the collection; any other value removes it. On success
        // nothing changes in the UI and no event is posted, so the caller must update its own
        // views from the returned state.
        if (status == 0) {
            observable = (Observable) RetrofitUtils.getDefServer().strategyAddCollection(token, footPrintId);
        } else {
            observable = (Observable) RetrofitUtils.getDefServer().strategyCancelCollection(token, footPrintId);
        }

        RxJavaHelper.autoDispose(
                observable,
                finalOwner,
                new Consumer<SimpleResponse<Void>>() {
                    @Override
                    public void accept(SimpleResponse<Void> simpleResponse) throws Exception {

                        int newStatus = status;

                        if (simpleResponse.isSuccess()) {
                            // Same toggle as the other operations: 1 becomes 0 and any other value
                            // becomes 1.
                            newStatus = newStatus == 1 ? 0 : 1;

                        } else {
                            SUtils.toast(simpleResponse.getMessage());
                        }

                        onOperateResult.onResult(simpleResponse, newStatus);

                    }
                },
                throwable -> {
                    onOperateResult.onResult(null, status);
                }
        );

    }

    //我的攻略详情操作点赞
    public static void operateStrategyLike(String token, int targetId, int status, LifecycleOwner owner, OnOperateResult onOperateResult) {

        if (CUtils.checkLogin()) {
            onOperateResult.onResult(null, OPERATE_RESULT_CODE_TO_LOGIN);
            return;
        }

        if (null == owner) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (!(topActivity instanceof AppCompatActivity)) {
                onOperateResult.onResult(null, OPERATE_RESULT_CODE_NO_OWNER);
                return;
            }
            owner = (LifecycleOwner) topActivity;
        }

        Observable<SimpleResponse<Void>> observable;
        LifecycleOwner finalOwner = owner;

        // status 0 adds the like and any other value removes it. As with the strategy collect
        // above, only the callback reports the change.
        if (status == 0) {
            observable = (Observable) RetrofitUtils.getDefServer().addStrategyLike(token, targetId);
        } else {
            observable = (Observable) RetrofitUtils.getDefServer().removeStrategyLike(token, targetId);
        }

        RxJavaHelper.autoDispose(
                observable,
                finalOwner,
                new Consumer<SimpleResponse<Void>>() {
                    @Override
                    public void accept(SimpleResponse<Void> simpleResponse) throws Exception {

                        int newStatus = status;

                        if (simpleResponse.isSuccess()) {
                            newStatus = newStatus == 1 ? 0 : 1;

                        } else {
                            SUtils.toast(simpleResponse.getMessage());
                        }

                        onOperateResult.onResult(simpleResponse, newStatus);

                    }
                },
                throwable -> {
                    onOperateResult.onResult(null, status);
                }
        );

    }


    //收藏拍摄计划
    public static void operateCollectPlan(String token, int targetId, int status,
                                          LifecycleOwner owner, OnOperateResult onOperateResult) {

        if (CUtils.checkLogin()) {
            onOperateResult.onResult(null, OPERATE_RESULT_CODE_TO_LOGIN);
            return;
        }

        if (null == owner) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (!(topActivity instanceof AppCompatActivity)) {
                onOperateResult.onResult(null, OPERATE_RESULT_CODE_NO_OWNER);
                return;
            }
            owner = (LifecycleOwner) topActivity;
        }

        Observable<SimpleResponse<Void>> observable;
        LifecycleOwner finalOwner = owner;

        if (status == 0) {
            // Plan collect toggle; it reports only the new state, with no view update or event.
            observable = (Observable) RetrofitUtils.getDefServer().collectPlan(token, targetId);
        } else {
            observable = (Observable) RetrofitUtils.getDefServer().removeCollectPlan(token, targetId);
        }

        RxJavaHelper.autoDispose(
                observable,
                finalOwner,
                new Consumer<SimpleResponse<Void>>() {
                    @Override
                    public void accept(SimpleResponse<Void> simpleResponse) throws Exception {

                        int newStatus = status;

                        if (simpleResponse.isSuccess()) {
                            newStatus = newStatus == 1 ? 0 : 1;

                        } else {
                            SUtils.toast(simpleResponse.getMsg());
                        }

                        onOperateResult.onResult(simpleResponse, newStatus);

                    }
                },
                throwable -> {
                    onOperateResult.onResult(null, status);
                }
        );

    }

    //集微活动，收藏拍摄计划
    public static void operateCollectShooting(String token, int targetId, int status,
                                              LifecycleOwner owner, OnOperateResult onOperateResult) {

        if (CUtils.checkLogin()) {
            onOperateResult.onResult(null, OPERATE_RESULT_CODE_TO_LOGIN);
            return;
        }

        if (null == owner) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (!(topActivity instanceof AppCompatActivity)) {
                onOperateResult.onResult(null, OPERATE_RESULT_CODE_NO_OWNER);
                return;
            }
            owner = (LifecycleOwner) topActivity;
        }

        Observable<SimpleResponse<Void>> observable;
        LifecycleOwner finalOwner = owner;

        if (status == 0) {
            // Same flow as operateCollectPlan, but against the shooting collect endpoints.
            observable = (Observable) RetrofitUtils.getDefServer().collectShooting(token, targetId);
        } else {
            observable = (Observable) RetrofitUtils.getDefServer().removeCollectShooting(token, targetId);
        }

        RxJavaHelper.autoDispose(
                observable,
                finalOwner,
                new Consumer<SimpleResponse<Void>>() {
                    @Override
                    public void accept(SimpleResponse<Void> simpleResponse) throws Exception {

                        int newStatus = status;

                        if (simpleResponse.isSuccess()) {
                            newStatus = newStatus == 1 ? 0 : 1;

                        } else {
                            SUtils.toast(simpleResponse.getMsg());
                        }

                        onOperateResult.onResult(simpleResponse, newStatus);

                    }
                },
                throwable -> {
                    onOperateResult.onResult(null, status);
                }
        );

    }

    //===================================风艺，组图详情相关操作===============================

    //操作点赞
    public static void operateFtMultiLike(int id, int status, int v,
                                          LifecycleOwner owner, OnOperateResult onOperateResult) {

        if (CUtils.checkLogin()) {
            onOperateResult.onResult(null, OPERATE_RESULT_CODE_TO_LOGIN);
            return;
        }

        if (null == owner) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (!(topActivity instanceof AppCompatActivity)) {
                onOperateResult.onResult(null, OPERATE_RESULT_CODE_NO_OWNER);
                return;
            }
            owner = (LifecycleOwner) topActivity;
        }

        Observable<SimpleResponse<HashMap<String, String>>> observable;
        LifecycleOwner finalOwner = owner;


        if (status == 0) {
            // This method takes no token parameter; both requests read the login token from
            // UserDataHelper when the call is made.
            observable = RetrofitUtils.getDefServer().groupPicAddLike(UserDataHelper.getInstance().getLoginToken(), id);
        } else {
            observable = RetrofitUtils.getDefServer().groupPicRemoveLike(UserDataHelper.getInstance().getLoginToken(), id);
        }

        RxJavaHelper.autoDispose(
                observable,
                finalOwner,
                new Consumer<SimpleResponse<HashMap<String, String>>>() {
                    @Override
                    public void accept(SimpleResponse<HashMap<String, String>> simpleResponse) throws Exception {

                        int newStatus = status;
                        // Defaults to the caller's count for the failure case.
                        int newV = v;

                        if (simpleResponse.isSuccess()) {
                            // Here 0 becomes 1 and any other value becomes 0.
                            newStatus = newStatus == 0 ? 1 : 0;

                            try {
                                // Prefers the server's count from the like_count entry of the data
                                // map. Example: a map holding "12" gives newV 12.
                                newV = Integer.parseInt(simpleResponse.getData().get("like_count"));
                            } catch (Exception e) {
                                // Any failure to read that value falls back to v plus or minus
                                // one; this covers a null map, a missing key (parseInt of null
                                // throws) or non-numeric text. Example: v 5 with newStatus 1 gives
                                // 6.
                                newV = newStatus == 1 ? v + 1 : v - 1;
                            }

                        } else {
                            SUtils.toast(simpleResponse.getMsg());
                        }

                        // Returns the response, the new state and the count.
                        onOperateResult.onResult(simpleResponse, newStatus, newV);

                    }
                },
                throwable -> {
                    // On error only the unchanged status is sent, with no count.
                    onOperateResult.onResult(null, status);
                }
        );

    }


    //操作风艺详情收藏
    public static void operateFtMultiCollect(int id, int status, int v,
                                             LifecycleOwner owner, OnOperateResult onOperateResult) {

        if (CUtils.checkLogin()) {
            onOperateResult.onResult(null, OPERATE_RESULT_CODE_TO_LOGIN);
            return;
        }

        if (null == owner) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (!(topActivity instanceof AppCompatActivity)) {
                onOperateResult.onResult(null, OPERATE_RESULT_CODE_NO_OWNER);
                return;
            }
            owner = (LifecycleOwner) topActivity;
        }

        Observable<SimpleResponse<HashMap<String, String>>> observable;
        LifecycleOwner finalOwner = owner;

        if (status == 0) {
            // Group picture collect endpoints, again using the login token from UserDataHelper.
            observable = RetrofitUtils.getDefServer().groupPicAddCollect(UserDataHelper.getInstance().getLoginToken(), id);
        } else {
            observable = RetrofitUtils.getDefServer().groupPicRemoveCollect(UserDataHelper.getInstance().getLoginToken(), id);
        }

        RxJavaHelper.autoDispose(
                observable,
                finalOwner,
                new Consumer<SimpleResponse<HashMap<String, String>>>() {
                    @Override
                    public void accept(SimpleResponse<HashMap<String, String>> simpleResponse) throws Exception {

                        int newStatus = status;
                        int newV = v;

                        if (simpleResponse.isSuccess()) {
                            newStatus = newStatus == 0 ? 1 : 0;

                            try {
                                // Reads the same like_count entry as the like operation and uses
                                // the same v plus-or-minus-one fallback.
                                newV = Integer.parseInt(simpleResponse.getData().get("like_count"));
                            } catch (Exception e) {
                                newV = newStatus == 1 ? v + 1 : v - 1;
                            }

                        } else {
                            SUtils.toast(simpleResponse.getMsg());
                        }

                        onOperateResult.onResult(simpleResponse, newStatus, newV);

                    }
                },
                throwable -> {
                    onOperateResult.onResult(null, status);
                }
        );

    }

    /**
     * Implemented by callers of every operation here. Example: a successful comment like with v 3
     * arrives as onResult(response, 1, 4); a failed login check arrives as onResult(null, -1000).
     */
    public interface OnOperateResult {
        /**
         * statusList[0] 为新的状态或错误码，部分操作在其后附带计数
         *
         * @param result     接口返回结果，失败时为 null
         * @param statusList 状态及计数
         * @param <T>
         */
        <T extends SimpleResponse> void onResult(T result, int... statusList);
    }

    /**
     * Carries only the current state, without a response object.
     */
    public interface OnOperateListener {

        void onResult(int currentState);

    }

}

/*
 * Opens the screen that matches a tapped push notification. It reads the ACTION_TYPE and RECORD_ID
 * extras and picks a target Activity from the first branch that matches. It then starts that
 * Activity in a new task and logs the click, with the MSG_ID extra, to analytics. An empty or
 * "default" type only brings up the welcome screen, and only when the app is in the background.
 * Any exception inside onReceive, such as a non-numeric record id, is caught and printed, so in
 * that case no screen opens.
 */
package com.zenvorio.gwei.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.zenvorio.gwei.WelcomeActivity;
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity;
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity;
import com.zenvorio.gwei.activity.personal.GHelperConversationCenterAct;
import com.zenvorio.gwei.activity.personal.GWHelperActivity;
import com.zenvorio.gwei.activity.personal.NewMessageActivity;
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity;
import com.zenvorio.gwei.activity.square.CommentActivity;
import com.zenvorio.gwei.util.AnalyticsUtils;
import com.zenvabex.common.util.SPUtils;

/**
 * App推送通知BroadcastReceiver。
 */
public class GWeiNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "GWeiNotifyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive: " + intent);
        try {
            String pushType = intent.getStringExtra("ACTION_TYPE");
            Intent jumpIntent = null;
            // For an empty or "default" type, WelcomeActivity is launched and the click logged
            // only when the app is not in the foreground. In the foreground nothing happens, and
            // the return below skips all other routing.
            if ("default".equals(pushType) || TextUtils.isEmpty(pushType)) {
                //App不在前台时跳转到首页
                if (!AppUtils.isAppForeground()) {
                    jumpIntent = new Intent(context, WelcomeActivity.class);
                    // NEW_TASK is needed because the Activity is started from a receiver's Context
                    // rather than from an Activity.
                    jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(jumpIntent);
                    //上报消息点击打点日志
                    AnalyticsUtils.getInstance().logEventClickSysNotification("default", "");
                }
                return;
            }

            String logId = intent.getStringExtra("RECORD_ID");
            // The order of the branches matters. The exact "jiwei_other_user" and "jiwei_income"
            // checks come before the generic "contains jiwei" branch, so those types take their
            // own routes. Here, an empty RECORD_ID leaves jumpIntent null and nothing is launched.
            if ("jiwei_other_user".equals(pushType)) {
                if (!TextUtils.isEmpty(logId)) {
                    AnalyticsUtils.getInstance().logEvent2JiWeiDetail("gspot_message_qiang");
                    jumpIntent = new Intent(context, GWeiDetailsActivity.class);
                    // Integer.valueOf throws NumberFormatException for a non-numeric id. The outer
                    // catch handles it, so no Activity starts and no click is logged.
                    jumpIntent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", Integer.valueOf(logId));
                }
            } else if ("footprint_comment".equals(pushType)) {
                jumpIntent = new Intent(context, CommentActivity.class);
                jumpIntent.putExtra("footprint_id", logId);
                jumpIntent.putExtra("isOwner", 1);
            } else if ("member".equals(pushType) && !TextUtils.isEmpty(logId)) {
                AnalyticsUtils.getInstance().logEvent("gspot_notification");
                jumpIntent = new Intent(context, PersonalOtherActivity.class);
                jumpIntent.putExtra("param", Integer.valueOf(logId));
            } else if ("footprint".equals(pushType)) {
                AnalyticsUtils.getInstance().logEvent2FootprintDetails("gspot_message_dynamic");
                jumpIntent = new Intent(context, FootStepDetailSecondActivity.class);
                jumpIntent.putExtra("param", logId);
            } else if ("jiwei_income".equals(pushType)) {
                jumpIntent = new Intent(context, NewMessageActivity.class);
                jumpIntent.putExtra("ARGS_BOOLEAN_SHOW_NOFITY", true);
            } else if (!TextUtils.isEmpty(pushType) && pushType.contains("jiwei") && !TextUtils.isEmpty(logId)) {
                AnalyticsUtils.getInstance().logEvent2JiWeiDetail("gspot_message_dynamic");
                jumpIntent = new Intent(context, GWeiDetailsActivity.class);
                jumpIntent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", Integer.valueOf(logId));
            } else if ("ghelper".equals(pushType)) {
                String phone = SPUtils.getInstance().getPhone();
                Log.i(TAG, "onReceive: phone"+phone);
                // The two listed phone numbers open the conversation center, and every other
                // stored phone, including null, opens the helper screen.
                if("10000000001".equals(phone) || "10000000002".equals(phone)){
                    jumpIntent = new Intent(context, GHelperConversationCenterAct.class);
                }else{
                    jumpIntent = new Intent(context, GWHelperActivity.class);
                }
            }else {
                // Any unrecognised type falls back to the message list, with the notify flag set.
                jumpIntent = new Intent(context, NewMessageActivity.class);
                jumpIntent.putExtra("ARGS_BOOLEAN_SHOW_NOFITY", true);
            }
            // jumpIntent can be null here only after a "jiwei_other_user" push without a
            // RECORD_ID.
            if (jumpIntent != null) {
                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(jumpIntent);
                String msgId = intent.getStringExtra("MSG_ID");
                //上报消息点击打点日志
                AnalyticsUtils.getInstance().logEventClickSysNotification(pushType, msgId);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

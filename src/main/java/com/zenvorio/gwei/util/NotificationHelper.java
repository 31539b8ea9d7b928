/*
 * Posts system notifications whose tap sends a broadcast, restricted to the app's package, that
 * carries what is needed to handle the message. showNotification maps the push action string
 * through getType to a notification id, and sends any unrecognized string to
 * showSimpleNotification instead. Both paths build the same notification through
 * NotificationUtils.notify, differing only in the id and the extras. The id is also the
 * PendingIntent request code, so each type keeps a single notification and a single pending
 * intent.
 */
package com.zenvorio.gwei.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.NotificationUtils;
import com.zenvorio.gwei.LocationApplication;
import com.zenvorio.gwei.R;

public class NotificationHelper {

    /**
     * These values serve both as notification ids and as PendingIntent request codes; posting
     * again with the same id replaces the earlier notification of that type.
     */
    public static final int TYPE_G_HELPER = 0; // G费粉丝助力
    public static final int TYPE_FOOTPRINT = 1; // 我参与的G粒
    public static final int TYPE_FOOTPRINT_COMMENT = 2; // G粒评论
    public static final int TYPE_JI_WEI = 3; // 机位评论
    public static final int TYPE_MEMBER = 4; // 升级会员
    public static final int TYPE_WITHDRAW = 5; // 收益提现
    public static final int TYPE_JIWEI_INCOME = 6; // 机位收益
    public static final int TYPE_NOTIFY = 7; // 通知
    public static final int TYPE_G_SNATCH = 8; // g粒被抢


    /**
     * This action string must match whatever receiver handles the tap, since the intent names no
     * component class.
     */
    public static final String BROAD_CAST_ACTION = "com.zenvorio.gwei.G_WEI_BROAD_CAST_ACTION";

    /**
     * These are the extra keys read by the broadcast handler; the simple path sets only
     * ACTION_TYPE.
     */
    public static final String RECORD_ID = "RECORD_ID";
    public static final String ACTION_TYPE = "ACTION_TYPE";
    public static final String MSG_ID = "MSG_ID";

    /**
     * This id is kept apart from the typed ids and from getType's -1, so all simple notifications
     * share one slot and each replaces the last.
     */
    public static final int TYPE_DEFAULT = -999; // 默认通知 ID

    /**
     * 普通通知
     */
    public static void showSimpleNotification(Context context, String title, String content) {
        // A null context falls back to the application instance, and an empty title falls back to
        // the app name.
        Context appContext = context != null ? context : LocationApplication.Companion.getApp();
        String notifyTitle = TextUtils.isEmpty(title) ? appContext.getString(R.string.app_name) : title;
        NotificationUtils.notify(
                TYPE_DEFAULT,
                notificationSpace -> {
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Intent intent = new Intent(BROAD_CAST_ACTION);
                    intent.putExtra("receive", "com.zenvorio.gwei.receiver.JGMessageReceiver");
                    // Setting the package limits delivery to receivers in this app.
                    intent.setPackage("com.zenvorio.gwei");
                    intent.putExtra(ACTION_TYPE, "default");
                    notificationSpace
                            .setSmallIcon(R.mipmap.jpush_notification_icon)
                            .setContentTitle(notifyTitle)
                            .setContentText(content)
                            .setSound(uri != null ? uri : Uri.parse("android.resource://com.zenvorio.gwei/2131755012"))
                            .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                            .setContentIntent(
                                    PendingIntent.getBroadcast(appContext, TYPE_DEFAULT, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                            .setAutoCancel(true);
                }
        );
    }

    /**
     * 根据类型显示通知
     */
    public static void showNotification(Context context, String title, String content, String actionType, String dataJson, String msgId) {
        int type = getType(actionType);
        // Both a null or empty action and any unlisted action yield -1 and end up as a simple
        // notification under TYPE_DEFAULT.
        if (type == -1) {   //表示无效类型，当作普通消息处理
            showSimpleNotification(context, title, content);
            return;
        }
        Context appContext = context != null ? context : LocationApplication.Companion.getApp();
        String notifyTitle = TextUtils.isEmpty(title) ? appContext.getString(R.string.app_name) : title;
        NotificationUtils.notify(
                type,
                notificationSpace -> {
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Intent intent = new Intent(BROAD_CAST_ACTION);
                    intent.putExtra("receive", "com.zenvorio.gwei.receiver.JGMessageReceiver");
                    intent.setPackage("com.zenvorio.gwei");
                    // dataJson travels under the RECORD_ID key unparsed, and msgId is passed
                    // through so the receiver can identify the message.
                    intent.putExtra(RECORD_ID, dataJson);
                    intent.putExtra(ACTION_TYPE, actionType);
                    intent.putExtra(MSG_ID, msgId);
                    notificationSpace
                            .setSmallIcon(R.mipmap.jpush_notification_icon)
                            .setContentTitle(notifyTitle)
                            .setContentText(content)
                            .setSound(uri != null ? uri : Uri.parse("android.resource://com.zenvorio.gwei/2131755012"))
                            .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                            .setContentIntent(
                                    PendingIntent.getBroadcast(appContext, type, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                            .setAutoCancel(true);
                }
        );
    }

    /**
     * The checks run in order: the first six require exact matches, then two substring checks
     * follow, so "user_withdraw_done" returns TYPE_WITHDRAW and any string containing
     * "jiwei_income" returns TYPE_JIWEI_INCOME.
     */
    public static int getType(String type) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("jiwei_other_user")) { // 被机位抢了
                return TYPE_G_SNATCH;
            } else if (type.equals("ghelper")) {
                return TYPE_G_HELPER;
            } else if (type.equals("footprint")) {
                return TYPE_FOOTPRINT;
            } else if (type.equals("footprint_comment")) {
                return TYPE_FOOTPRINT_COMMENT;
            } else if (type.equals("jiweilog")) {
                return TYPE_JI_WEI;
            } else if (type.equals("member")) {
                return TYPE_MEMBER;
            } else if (type.contains("withdraw")) {
                return TYPE_WITHDRAW;
            } else if (type.contains("jiwei_income")) {
                return TYPE_JIWEI_INCOME;
            } else if ("notify".equals(type)) {
                return TYPE_NOTIFY;
            }
        }
        return -1;
    }
}

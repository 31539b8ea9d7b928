/*
 * A single process-wide instance turns each usage event into one Log.i line under the tag
 * AnalyticsUtils. The public methods pick an event name and one parameter, the private logEvent
 * joins them as name=value, and the public logEvent appends the member id last set by setUser.
 */
package com.zenvorio.gwei.util;

import android.app.Activity;
import android.util.Log;

import com.zenvorio.gwei.entity.UserInfo;

/**
 * The app's usage events. No analytics service is linked into this build: each event is written to the
 * log with the signed-in member's id.
 */
public class AnalyticsUtils {

    public static final String VALUE_SAVE_FOOTPRINT_START = "start";

    private static final String TAG = "AnalyticsUtils";

    public static final AnalyticsUtils instance = new AnalyticsUtils();

    /**
     * Stays 0 until setUser runs; every later line carries the last id given.
     */
    private int memberId;

    public static AnalyticsUtils getInstance() {
        return instance;
    }

    public void setUser(UserInfo.UserinfoBean user) {
        // A null user throws before any id is stored.
        memberId = user.getMember_id();
    }

    public void logEvent(String event) {
        Log.i(TAG, event + " member=" + memberId);
    }

    private void logEvent(String event, String param, String value) {
        // logEventShare("搜索页") with member 42 writes share from=搜索页 member=42.
        logEvent(event + " " + param + "=" + value);
    }

    public void logScreenEvent(Activity activity, String screen) {
        // With a null activity only the screen name is logged; otherwise the activity's simple
        // class name follows in brackets.
        logEvent("screen_view", "screen", screen + (activity == null ? "" : " (" + activity.getClass().getSimpleName() + ")"));
    }

    public void logEvent2JiWeiDetail(String from) {
        logEvent("open_jiwei_detail", "from", from);
    }

    public void logEvent2FootprintDetails(String from) {
        logEvent("open_footprint_detail", "from", from);
    }

    public void logEvent2Map(String from) {
        logEvent("open_map", "from", from);
    }

    public void logEvent2Map(String from, String value) {
        logEvent("open_map", "from", from + "/" + value);
    }

    public void logEvent2TypeSelect(String type) {
        logEvent("select_footprint_type", "type", type);
    }

    public void logEventFollowUser(String from) {
        logEvent("follow_user", "from", from);
    }

    public void logEventShare(String from) {
        logEvent("share", "from", from);
    }

    public void logEventClickSysNotification(String type, String msgId) {
        // The message id rides inside the single parameter, e.g. type=push msg_id=7.
        logEvent("click_notification", "type", type + " msg_id=" + msgId);
    }

    public void logEventClickActividy(String actType, String actId, String from) {
        logEvent("click_activity", "act", actType + "/" + actId + " from=" + from);
    }

    public void logEventCompletedFootprint(String result) {
        logEvent("completed_footprint", "result", result);
    }

    public void logEventCompletedGspot(String result) {
        logEvent("completed_gspot", "result", result);
    }
}

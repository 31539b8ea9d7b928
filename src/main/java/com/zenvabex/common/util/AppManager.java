/*
 * One shared list, filled by addActivity and emptied by removeActivity as screens open and close;
 * its last element is the newest screen.
 */
package com.zenvabex.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open BaseActivity screens, oldest first.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry; an activity not in the list is ignored.
        activities.remove(activity);
    }

    /** The screen opened last, or null when none is open. */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishActivity(Class<?> cls) {
        // Iterates a copy, so removeActivity running during the loop cannot break it; only the
        // exact class matches, not subclasses.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // Also iterates a copy; the list empties only as each screen calls removeActivity.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}

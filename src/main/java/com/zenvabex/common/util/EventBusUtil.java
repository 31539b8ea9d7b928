/*
 * Every call goes to the single default EventBus, so subscribers and posters across the app meet
 * there.
 */
package com.zenvabex.common.util;

import org.greenrobot.eventbus.EventBus;

/**
 * Shortcuts to the default EventBus; registering twice is ignored.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        // EventBus throws when an object registers twice, so this check makes repeated calls
        // harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postStickyEvent(Object event) {
        // The event is also kept as the last of its class and delivered to subscribers that
        // register later.
        EventBus.getDefault().postSticky(event);
    }
}

/*
 * One process-wide instance holds the notification settings and two callback lists; the cactus
 * block fills them and CactusService reads them when it starts. register records the application
 * and starts the service. The service then asks notification() what to show, calls doWork on each
 * start, and calls onStop when it is destroyed, which leads to release. While registered, an
 * activity lifecycle listener counts started activities and tells background callbacks when that
 * count reaches or leaves zero. release clears both callback lists and removes the listener, so
 * each new registration must add its callbacks again.
 */
package com.zenvorio.gwei.cactus

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.zenvorio.gwei.cactus.callback.CactusBackgroundCallback
import com.zenvorio.gwei.cactus.callback.CactusCallback

/**
 * Keeps the app's process alive while it works in the background (trajectory recording) by running
 * [CactusService] in the foreground with an ongoing notification. Set up and started by `cactus { … }`,
 * stopped by `cactusUnregister()`; callbacks are dropped when the service stops.
 */
class Cactus private constructor() {

    companion object {
        private const val TAG = "Cactus"
        private const val CHANNEL_ID = "cactus"
        private val instance = Cactus()

        @JvmStatic
        fun getInstance() = instance
    }

    private var pendingIntent: PendingIntent? = null
    private var title = ""
    private var content = ""
    private var smallIcon = 0
    private var debug = false
    private var hideNotification = false
    private var hideNotificationAfterO = false
    /**
     * Always called through a copy, so a callback may add or remove callbacks while it is being
     * called.
     */
    private val callbacks = mutableListOf<CactusCallback>()
    private val backgroundCallbacks = mutableListOf<CactusBackgroundCallback>()
    private var application: Application? = null
    /**
     * Activities started but not yet stopped since registration; zero means the app is in the
     * background.
     */
    private var startedActivities = 0

    fun setPendingIntent(pendingIntent: PendingIntent) {
        this.pendingIntent = pendingIntent
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setContent(content: String) {
        this.content = content
    }

    fun setSmallIcon(smallIcon: Int) {
        this.smallIcon = smallIcon
    }

    fun isDebug(debug: Boolean) {
        this.debug = debug
    }

    /** Runs without a notification before Android 8. */
    fun hideNotification(hide: Boolean) {
        hideNotification = hide
    }

    /** Runs without a notification from Android 8 on, where the system then lets it run only while the app is in use. */
    fun hideNotificationAfterO(hide: Boolean) {
        hideNotificationAfterO = hide
    }

    fun addCallback(callback: CactusCallback) {
        callbacks.add(callback)
    }

    fun addBackgroundCallback(callback: CactusBackgroundCallback) {
        backgroundCallbacks.add(callback)
    }

    /**
     * True from the service's onCreate to its onDestroy.
     */
    fun isRunning(context: Context) = CactusService.running

    /**
     * Picks the hide setting for the running Android version; on Android 8 and later only
     * hideNotificationAfterO counts.
     */
    private fun hidden() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) hideNotificationAfterO else hideNotification

    internal fun register(context: Context) {
        // Only the first registration stores the application and installs the listener. Later
        // calls just start the service again, and the listener stays installed until release.
        if (application == null) {
            application = context.applicationContext as Application
            // An activity caller counts as one started activity; any other context starts the
            // count at zero.
            startedActivities = if (context is Activity) 1 else 0
            application?.registerActivityLifecycleCallbacks(lifecycle)
        }
        val intent = Intent(context, CactusService::class.java)
        // A visible notification needs a foreground-service start. A hidden one uses a plain
        // start, because startForeground is never called when there is no notification.
        if (hidden()) context.startService(intent) else ContextCompat.startForegroundService(context, intent)
    }

    internal fun unregister(context: Context) {
        // A running service is stopped, and its onDestroy releases everything. Otherwise nothing
        // would call onStop, so release happens here.
        if (CactusService.running) {
            context.stopService(Intent(context, CactusService::class.java))
        } else {
            release()
        }
    }

    /** The notification the service shows, or null when it is hidden. */
    internal fun notification(context: Context): Notification? {
        if (hidden()) return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name, so this can run on
            // every start; the channel takes the current title as its name.
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(smallIcon)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()
    }

    internal fun doWork(times: Int) {
        if (debug) Log.d(TAG, "doWork $times")
        callbacks.toList().forEach { it.cactusDoWork(times) }
    }

    internal fun onStop() {
        if (debug) Log.d(TAG, "onStop")
        callbacks.toList().forEach { it.cactusOnStop() }
        // Callbacks hear about the stop first, and only then are they dropped.
        release()
    }

    private fun release() {
        callbacks.clear()
        backgroundCallbacks.clear()
        application?.unregisterActivityLifecycleCallbacks(lifecycle)
        application = null
    }

    private val lifecycle = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // The first start after a count of zero means the app came to the foreground.
            if (startedActivities++ == 0) backgroundCallbacks.toList().forEach { it.onCactusBackground(false) }
        }

        override fun onActivityStopped(activity: Activity) {
            // The guard keeps the count from going below zero when activities started before
            // registration stop. Reaching zero means the app went to the background.
            if (startedActivities > 0 && --startedActivities == 0) backgroundCallbacks.toList().forEach { it.onCactusBackground(true) }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}

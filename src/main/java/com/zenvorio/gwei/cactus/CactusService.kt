/*
 * running is true from onCreate to onDestroy, and Cactus checks it to choose between stopping the
 * service and releasing directly. starts counts onStartCommand calls for the whole process, so
 * callbacks receive 1, 2, 3 as the service is started again.
 */
package com.zenvorio.gwei.cactus

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The foreground service behind [Cactus]: while it runs, the system keeps the app's process.
 */
class CactusService : Service() {

    companion object {
        /**
         * Non-zero, as startForeground requires.
         */
        private const val NOTIFICATION_ID = 0x6361
        private var starts = 0

        @Volatile
        var running = false
            private set
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val cactus = Cactus.getInstance()
        cactus.notification(this)?.let { startForeground(NOTIFICATION_ID, it) }
        cactus.doWork(++starts)
        // If the system kills the process, the service is not restarted on its own.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        running = false
        stopForeground(true)
        Cactus.getInstance().onStop()
        super.onDestroy()
    }
}

/*
 * Keeps one flag, read once at construction and rewritten on each connectivity broadcast to the
 * given context. Kalle reads it through isAvailable before each call.
 */
package com.zenvabex.common.net.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenvabex.common.util.NetworkUtils;

/**
 * Whether the device is online, kept up to date by the system's connectivity broadcast; Kalle fails a request
 * at once while it is offline.
 */
public class BroadcastNetwork {

    private boolean available;

    public BroadcastNetwork(Context context) {
        available = NetworkUtils.isConnected();
        // The receiver stays registered for the life of the context. Its onReceive ignores the
        // intent's extras and asks NetworkUtils again.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                available = NetworkUtils.isConnected();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isAvailable() {
        return available;
    }
}

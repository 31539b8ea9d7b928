/*
 * Adds only onException to the base callback, so subclasses handle success and failure alike in
 * onResponse.
 */
package com.zenvabex.common.http;

import com.blankj.utilcode.util.Utils;
import com.zenvabex.common.R;
import com.zenvabex.common.net.simple.SimpleResponse;
import com.zenvabex.common.util.NetworkUtils;

/**
 * The app's Kalle callback: a request that gets no reply also ends in onResponse, as a failed response whose
 * message tells whether the network or the server failed.
 */
public abstract class SimpleCallback<S> extends com.zenvabex.common.net.simple.SimpleCallback<S> {

    @Override
    public void onException(Exception e) {
        // Being connected but getting no reply means the server failed; otherwise the device is
        // offline. The code -1 marks that no HTTP reply came.
        int message = NetworkUtils.isConnected() ? R.string.network_error : R.string.network_connect_error;
        onResponse(new SimpleResponse<>(-1, null, Utils.getApp().getString(message)));
    }
}

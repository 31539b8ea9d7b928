/*
 * Implemented by callers of Kalle.Download; exactly one of onFinish and onException comes between
 * onStart and onEnd.
 */
package com.zenvabex.common.net.download;

/**
 * Callback of Kalle.Download.perform, called on the main thread: onStart, then onFinish(path of the saved
 * file) or onException, then onEnd.
 */
public interface Callback {

    void onStart();

    void onFinish(String path);

    void onException(Exception e);

    void onCancel();

    void onEnd();
}

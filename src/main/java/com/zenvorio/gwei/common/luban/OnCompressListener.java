package com.zenvorio.gwei.common.luban;

import java.io.File;

/**
 * Lets you get informed about compression outcome
 */
public interface OnCompressListener {
    /**
     * Fired right before compression task would be started
     */
    void onStart();

    /**
     * Fired when an image has been successfully compressed
     *
     * @param file image file that has been successfully compressed
     */
    void onSuccess(File file);

    /**
     * Fired if compression fails
     *
     * @param e the error that causes compression to fail, you can check
     *          {@link java.lang.Throwable#getMessage()} for details
     */
    void onError(Throwable e);
}

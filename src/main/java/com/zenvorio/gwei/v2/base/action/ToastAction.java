/*
 * Short and long toast helpers that pass straight to ToastUtils. The Object overloads call
 * toString first, so passing null throws a NullPointerException.
 */
package com.zenvorio.gwei.v2.base.action;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 吐司提示
 */
public interface ToastAction {
    /**
     * 吐司
     */
    default void toast(CharSequence text) {
        ToastUtils.showShort(text);
    }

    /**
     * The int is passed to ToastUtils as a string resource id, not as a number to display.
     */
    default void toast(int text) {
        ToastUtils.showShort(text);
    }

    default void toast(Object object) {
        ToastUtils.showShort(object.toString());
    }

    default void toastLong(CharSequence text) {
        ToastUtils.showLong(text);
    }

    default void toastLong(int text) {
        ToastUtils.showLong(text);
    }

    default void toastLong(Object object) {
        ToastUtils.showLong(object.toString());
    }
}

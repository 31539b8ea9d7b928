/*
 * Status-screen helpers that drive the StatusLayout returned by getStatusLayout. The overloads
 * narrow down to showLoading, showError or showContent. String resource ids are resolved through
 * the status layout's own Resources. The no-argument error variant picks its image and text from
 * the current network connectivity.
 */
package com.zenvorio.gwei.v2.base.action;

import com.blankj.utilcode.util.NetworkUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.v2.base.view.StatusLayout;

/**
 * 状态布局
 */
public interface StatusAction {

    /**
     * 显示加载中
     */
    default void showLoadingStatus() {
        showLoadingStatus(R.drawable.gif_loading, "精彩即将呈现...");
    }

    default void showLoadingStatus(int icon, String hint) {
        getStatusLayout().showLoading(icon, hint);
    }

    /**
     * 显示错误
     */
    default void showErrorStatus() {
        // Connected means the failure is shown as a server error; without a connection, the
        // network image and connect-error text are used.
        if (NetworkUtils.isConnected()) {
            showErrorStatus(R.drawable.img_server_error, R.string.network_error);
        } else {
            showErrorStatus(R.drawable.img_network_error, R.string.network_connect_error);
        }
    }

    default void showErrorStatus(int icon, int hint) {
        showErrorStatus(icon, getStatusLayout().getResources().getString(hint));
    }


    default void showErrorStatus(int icon, String hint) {
        getStatusLayout().showError(icon, hint);
    }

    default void showErrorStatus(String hint) {
        getStatusLayout().showError(R.drawable.img_server_error, hint);
    }

    default void showErrorStatus(int hint) {
        // Same default server-error image as the String overload, with the hint resolved from a
        // resource id.
        getStatusLayout().showError(R.drawable.img_server_error, getStatusLayout().getResources().getString(hint));
    }

    /**
     * 显示空
     */
    default void showEmptyStatus() {
        showEmptyStatus(R.drawable.img_empty, R.string.empty_tips);
    }

    default void showEmptyStatus(int icon, int hint) {
        showEmptyStatus(icon, getStatusLayout().getResources().getString(hint));
    }

    default void showEmptyStatus(int icon, String hint) {
        // The empty state is drawn through showError, with the empty image and tip as its content.
        getStatusLayout().showError(icon, hint);
    }

    /**
     * 显示内容
     */
    default void showContentStatus() {
        getStatusLayout().showContent();
    }

    /**
     * Must return a non-null layout whenever any of these defaults is called.
     */
    StatusLayout getStatusLayout();
}

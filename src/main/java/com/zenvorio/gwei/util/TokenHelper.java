/*
 * Wraps CUtils login checks and navigation, and tests a stored token by asking the server for the
 * user's info with it.
 */
package com.zenvorio.gwei.util;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.zenvorio.gwei.common.UserDataHelper;

/**
 * The signed-in user's login token: whether there is one, whether the server still accepts it.
 */
public class TokenHelper {

    public static boolean isLogin(Activity activity) {
        // True exactly when CUtils.checkLogin returns false.
        return !CUtils.checkLogin(activity);
    }

    public static void goLogin(Activity activity) {
        CUtils.toLogin(activity, true);
    }

    /**
     * Asks the server for the user behind the token; a missing token is refused without asking.
     */
    public static void checkTokenIsValid(Activity activity, TokenCheckListeners listeners) {
        if (!isLogin(activity)) {
            // Runs right away on the caller's thread, before any request.
            listeners.tokenErrorCallback();
            return;
        }
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getUserInfo(UserDataHelper.getInstance().getLoginToken()),
                activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null,
                response -> {
                    // A non-success reply counts as a refused token; isError is kept for requests
                    // that fail outright.
                    if (response.isSuccess()) {
                        listeners.tokenGoodCallback();
                    } else {
                        listeners.tokenErrorCallback();
                    }
                },
                throwable -> listeners.isError());
    }
}

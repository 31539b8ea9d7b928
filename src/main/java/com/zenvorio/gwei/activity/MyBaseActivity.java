/*
 * Adds a shared response handler: autoConfirmResponse always hides loading and clears
 * isRequesting, then passes successful data to the listener, if any, or toasts the failure
 * message.
 */
package com.zenvorio.gwei.activity;

import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvorio.gwei.util.OnResponseSuccessListener;
import com.zenvabex.common.base.BaseActivity;

public abstract class MyBaseActivity extends BaseActivity {

    public <T> void autoConfirmResponse(SimpleResponse<T> response, OnResponseSuccessListener<T> listener) {
        hideLoading();
        isRequesting = false;
        if (response.isSuccess()) {
            if (listener != null) {
                listener.onResponseSuccess(response.getData());
            }
        } else {
            toast(response.getMessage());
        }
    }


}

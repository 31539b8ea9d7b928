/*
 * App-level base fragment with one helper that finishes a request: it hides loading and clears
 * isRequesting, then passes the data to the listener on success or shows the server message as a
 * toast on failure.
 */
package com.zenvorio.gwei.fragment;

import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvorio.gwei.util.OnResponseSuccessListener;
import com.zenvabex.common.base.BaseFragment;

/**
 * 与该应用业务相关的BaseFragment
 */
public abstract class MyBaseFragment extends BaseFragment {

    /**
     * The cleanup runs before the success check. With a null listener, a successful response does
     * nothing beyond that cleanup.
     */
    public <T> void autoConfirmResponse(SimpleResponse<T> response, OnResponseSuccessListener<T> successListener) {
        hideLoading();
        isRequesting = false;
        if (response.isSuccess()) {
            if (successListener != null) {
                successListener.onResponseSuccess(response.getData());
            }
        } else {
            toast(response.getMessage());
        }
    }

}

/*
 * Subclasses supply getLayoutId, initView and initData, and the toast, bundle, resource and
 * handler helpers come from default methods of the action interfaces. doRequestError and
 * autoConfirmResponse both hide the shared dialog and clear isRequesting before anything else, so
 * a screen's own callbacks don't need to. Result callbacks are kept in a SparseArray under
 * generated request codes and are removed when delivered. onDestroy clears this activity's posted
 * tasks and the dialog.
 */
package com.zenvorio.gwei.v2.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.hjq.bar.TitleBar;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvorio.gwei.util.OnResponseSuccessListener;
import com.zenvorio.gwei.v2.base.action.BundleAction;
import com.zenvorio.gwei.v2.base.action.HandlerAction;
import com.zenvorio.gwei.v2.base.action.ResourcesAction;
import com.zenvorio.gwei.v2.base.action.ToastAction;

/**
 * v2 页面基类：onCreate 依次 setContentView(getLayoutId())、initStatusBar、initView、initData；
 * 另有请求标记、加载框、回调式 startActivityForResult 与请求结果处理
 */
public abstract class BaseActivity extends AppCompatActivity implements ToastAction, BundleAction, ResourcesAction, HandlerAction {

    /**
     * The tag comes from the runtime class, so logs show the concrete subclass name.
     */
    public final String TAG = getClass().getSimpleName();
    /** 请求进行中，避免重复发起 */
    public boolean isRequesting;
    /** 布局中 id 为 title_bar 的标题栏，没有时为 null */
    protected TitleBar titleBar;
    private ProgressDialog loadingDialog;
    /**
     * Pending callbacks live only in memory. If the activity is recreated, a result for a code
     * registered before that finds no callback and goes to super.
     */
    private final SparseArray<OnActivityCallback> activityCallbacks = new SparseArray<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The title bar is looked up after setContentView, so initView can rely on titleBar being
        // either set or null.
        titleBar = findViewById(R.id.title_bar);
        initStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Removes the tasks this activity posted through HandlerAction, so none of them runs after
        // it is destroyed.
        removeCallbacks();
        dismissLoadingDialog();
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /** 浅色状态栏（深色图标） */
    protected void initStatusBar() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void showLoadingDialog() {
        // The call is ignored once the activity is finishing, so no dialog is shown on a closing
        // window.
        if (isFinishing()) {
            return;
        }
        // One dialog is created on first use and reused by every later call, and an outside touch
        // cannot close it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void doRequestError() {
        // The cast selects the String overload, since a bare null would be ambiguous between
        // String and Throwable.
        doRequestError((String) null);
    }

    /** 请求失败：结束加载与请求，提示 msg；msg 为空时按网络是否连通提示 */
    public void doRequestError(String msg) {
        dismissLoadingDialog();
        isRequesting = false;
        if (msg == null || msg.isEmpty()) {
            toast(NetworkUtils.isConnected() ? R.string.network_error : R.string.network_connect_error);
        } else {
            toast(msg);
        }
    }

    public void doRequestError(Throwable throwable) {
        // The throwable is only logged; the user sees the generic network message, never the
        // throwable's text.
        loge(String.valueOf(throwable));
        doRequestError((String) null);
    }

    /**
     * 先结束加载与请求；成功时把数据交给 listener（可为 null），失败时提示服务端的消息
     */
    public <T> void autoConfirmResponse(SimpleResponse<? extends T> response, OnResponseSuccessListener<T> listener) {
        dismissLoadingDialog();
        isRequesting = false;
        // Even with a null listener, the dialog and the flag are still reset.
        if (response.isSuccess()) {
            if (listener != null) {
                listener.onResponseSuccess(response.getData());
            }
        } else {
            toast(response.getMessage());
        }
    }

    /** 启动页面，结果交给 callback */
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        int requestCode;
        do {
            // This picks a random code from 0 to 65534 and repeats until no pending callback uses
            // it. Codes stay within 16 bits because FragmentActivity rejects request codes larger
            // than that.
            requestCode = (int) (Math.random() * 0xFFFF);
        } while (activityCallbacks.get(requestCode) != null);
        activityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback = activityCallbacks.get(requestCode);
        if (callback != null) {
            // The callback is removed before it is called, so each one fires once. Codes without a
            // callback go to super.
            activityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void logi(String msg) {
        Log.i(TAG, msg);
    }

    public void loge(String msg) {
        Log.e(TAG, msg);
    }

    public interface OnActivityCallback {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}

/*
 * Gives every screen one lifecycle. onCreate registers the screen with AppManager and creates its
 * ImmersionBar. Unless useDefaultInit is false, onCreate then runs the layout, status bar and init
 * hooks in that order, and onDestroy undoes the registration. hasInit marks the span between the
 * two. isRequesting and the shared loading dialog let async request callbacks end a request
 * through doRequestError.
 */
package com.zenvabex.common.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvabex.common.R;
import com.zenvabex.common.statusbar.ImmersionBar;
import com.zenvabex.common.util.AppManager;
import com.zenvabex.common.util.NetworkUtils;

import java.io.Serializable;

/**
 * Base of the app's screens. By default onCreate shows getScrollViewContentLayoutId(), sets the status bar
 * (when isImmersionBarEnabled()), then calls initView, initData and initListener. It also keeps the request
 * flag, the loading dialog, toasts and the extras helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Simple name of the concrete subclass, for log tags.
     */
    public final String TAG = getClass().getSimpleName();
    public ImmersionBar mImmersionBar;
    /** Set while a request of this screen is running, so a second one is not started. */
    public boolean isRequesting;
    private ProgressDialog loadingDialog;
    private boolean hasInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // Created before the default init, so subclasses that set their own content can still use
        // it.
        mImmersionBar = ImmersionBar.with(this);
        if (useDefaultInit()) {
            setContentView(getScrollViewContentLayoutId());
            if (isImmersionBarEnabled()) {
                initImmersionBar();
            }
            initView(savedInstanceState);
            initData();
            initListener();
        }
        // Set even when the default init is skipped.
        hasInit = true;
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so callbacks arriving during teardown already see false.
        hasInit = false;
        // Dismissed here so the dialog does not outlive its window.
        hideLoading();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /** True from the end of onCreate until onDestroy: callbacks that outlive the screen check it. */
    public boolean hasInit() {
        return hasInit;
    }

    protected abstract int getScrollViewContentLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected void initData() {
    }

    protected void initListener() {
    }

    /** False when the subclass sets its content itself in onCreate. */
    protected boolean useDefaultInit() {
        return true;
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /** White status bar with dark font; subclasses chain their own settings after calling this. */
    protected void initImmersionBar() {
        mImmersionBar.fitsSystemWindows(true).init();
    }

    public void showLoading() {
        // A finishing screen gets no dialog, since its window is going away.
        if (isFinishing()) {
            return;
        }
        // Made once and reused for every later show.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toast(int stringRes) {
        toast(getString(stringRes));
    }

    /** A request got no reply: reports it with a message saying whether the network or the server failed. */
    public void doRequestError() {
        // Example: with a connection the message is network_error; without one it is
        // network_connect_error.
        doRequestError(getString(NetworkUtils.isConnected() ? R.string.network_error : R.string.network_connect_error));
    }

    /** A request failed: ends the loading and the request, and shows the message. */
    public void doRequestError(String message) {
        hideLoading();
        // Clearing the flag lets the next request start.
        isRequesting = false;
        toast(message);
    }

    public void goToNext(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** Opens cls with the extra "param". */
    public void goToNext(Class<?> cls, String param) {
        startActivity(new Intent(this, cls).putExtra("param", param));
    }

    public void goToNext(Class<?> cls, Integer param) {
        Intent intent = new Intent(this, cls);
        // A null param adds no extra, so the next screen's getBundleExtrasInteger("param") reads
        // 0.
        if (param != null) {
            intent.putExtra("param", param.intValue());
        }
        startActivity(intent);
    }

    public String getBundleExtrasString(String key) {
        return getIntent().getStringExtra(key);
    }

    public int getBundleExtrasInteger(String key) {
        // Gives 0 when the extra is missing.
        return getIntent().getIntExtra(key, 0);
    }

    public boolean getBundleExtrasBoolean(String key) {
        // Gives false when the extra is missing.
        return getIntent().getBooleanExtra(key, false);
    }

    public Serializable getSerializable(String key) {
        return getIntent().getSerializableExtra(key);
    }
}

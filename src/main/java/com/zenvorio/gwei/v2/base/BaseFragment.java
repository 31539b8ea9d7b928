/*
 * attachActivity is the typed host, set in onAttach and cleared in onDetach. Every helper that
 * reaches the host checks it first, so a call made while detached does nothing. The fragment keeps
 * its own isRequesting flag. doRequestError clears that flag and lets the host clear its own and
 * show the message.
 */
package com.zenvorio.gwei.v2.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * v2 Fragment 基类：显示 getLayoutId()，视图建好后依次 initView、initData；加载框与请求失败交给所在的 A 处理
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment {

    public final String TAG = getClass().getSimpleName();
    public boolean isRequesting;
    protected A attachActivity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Erasure makes this a cast to BaseActivity. A host that is not a BaseActivity fails here,
        // while a different BaseActivity subclass fails only where members of A are used.
        attachActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachActivity = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    public A getAttachActivity() {
        return attachActivity;
    }

    public <V extends View> V findViewById(@IdRes int id) {
        // requireView throws before onCreateView or after the view is destroyed, so call this only
        // while the view exists.
        return requireView().findViewById(id);
    }

    public void showLoading() {
        if (attachActivity != null) {
            attachActivity.showLoadingDialog();
        }
    }

    public void hideLoadingDialog() {
        if (attachActivity != null) {
            attachActivity.dismissLoadingDialog();
        }
    }

    /** 请求失败：结束本页的请求，并由所在页面结束加载、给出提示 */
    public void doRequestError() {
        isRequesting = false;
        if (attachActivity != null) {
            attachActivity.doRequestError();
        }
    }

    /** 经所在页面启动，结果交给 callback */
    public void startActivityForResult(Intent intent, BaseActivity.OnActivityCallback callback) {
        if (attachActivity != null) {
            // This goes through the host, so the result reaches the callback via the host's
            // onActivityResult, not via this fragment's.
            attachActivity.startActivityForResult(intent, callback);
        }
    }

    public void finish() {
        if (attachActivity != null) {
            attachActivity.finish();
        }
    }
}

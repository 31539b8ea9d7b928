/*
 * Sets up each fragment in view-lifecycle order. onCreateView inflates the layout and keeps it in
 * mRootView. onViewCreated builds an ImmersionBar on the host activity and runs the status bar,
 * initView and initData hooks. onDestroyView dismisses the loading dialog. The helpers check for a
 * host first, since a fragment can outlive its attachment.
 */
package com.zenvabex.common.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenvabex.common.R;
import com.zenvabex.common.statusbar.ImmersionBar;
import com.zenvabex.common.util.NetworkUtils;

/**
 * Base of the app's fragments: shows getScrollViewContentLayoutId() as mRootView; once the view exists it sets
 * the status bar (when isImmersionBarEnabled()) and calls initView and initData. Like BaseActivity it keeps the
 * request flag, the loading dialog and toasts.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Simple name of the concrete subclass, for log tags.
     */
    public final String TAG = getClass().getSimpleName();
    public ImmersionBar mImmersionBar;
    public boolean isRequesting;
    protected View mRootView;
    private ProgressDialog loadingDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so subclasses can find views outside initView.
        mRootView = inflater.inflate(getScrollViewContentLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made on the host activity, whose window owns the status bar, and made again each time
        // the view is recreated.
        mImmersionBar = ImmersionBar.with(requireActivity());
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes, so the dialog does not outlive it.
        hideLoading();
        super.onDestroyView();
    }

    /** The view made in onCreateView; subclasses read it between onViewCreated and onDestroyView. */
    @NonNull
    @Override
    public View getView() {
        return super.getView();
    }

    protected abstract int getScrollViewContentLayoutId();

    protected abstract void initView(View view);

    protected void initData() {
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {
        mImmersionBar.fitsSystemWindows(true).init();
    }

    /** True when the subclass builds its list only once it is first shown. */
    protected boolean useLazy() {
        return false;
    }

    public void showLoading() {
        // getActivity is checked first because requireActivity throws when the fragment is
        // detached.
        if (getActivity() == null || requireActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Made once on the host and reused for later shows.
            loadingDialog = new ProgressDialog(requireActivity());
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
        // A detached fragment has no context, so the toast is skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void toast(int stringRes) {
        // Checked here too, because getString throws without a host.
        if (getContext() != null) {
            toast(getString(stringRes));
        }
    }

    public void doRequestError() {
        hideLoading();
        isRequesting = false;
        // Same choice as BaseActivity: network_error with a connection, network_connect_error
        // without one.
        toast(NetworkUtils.isConnected() ? R.string.network_error : R.string.network_connect_error);
    }

    public void goToNext(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void goToNext(Class<?> cls, String param) {
        startActivity(new Intent(getActivity(), cls).putExtra("param", param));
    }

    public void goToNext(Class<?> cls, Integer param) {
        Intent intent = new Intent(getActivity(), cls);
        // A null param adds no extra.
        if (param != null) {
            intent.putExtra("param", param.intValue());
        }
        startActivity(intent);
    }
}

/*
 * Inflates the subclass's layout as the dialog content and calls initView right after the view is
 * created, so initView can look up its children.
 */
package com.zenvabex.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog showing getScrollViewContentLayoutId(); initView runs once its view exists.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment framework adds the returned view itself.
        return inflater.inflate(getScrollViewContentLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    protected abstract int getScrollViewContentLayoutId();

    protected abstract void initView();
}

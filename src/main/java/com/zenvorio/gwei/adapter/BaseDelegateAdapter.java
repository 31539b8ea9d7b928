/*
 * Passes its arguments to MyDelegateAdapter in that constructor's own order (helper, view type,
 * layout, count), so callers of this class use this class's parameter order instead.
 */
package com.zenvorio.gwei.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * A vlayout section of count copies of one layout, all of one view type; subclasses bind them.
 */
public abstract class BaseDelegateAdapter extends MyDelegateAdapter<Object> {

    public BaseDelegateAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int count, int viewType) {
        super(layoutHelper, viewType, layoutId, count);
    }
}

/*
 * Caches an item's child views by id, so repeated lookups of a view already found skip
 * findViewById; setText returns the holder so calls can be chained.
 */
package com.zenvorio.gwei.view.sticky.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GroupedRecyclerViewAdapter 的 ViewHolder：按 id 缓存子 View
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View get(@IdRes int viewId) {
        View view = views.get(viewId);
        // A null result is stored too, but SparseArray.get gives null for a stored null as for an
        // absent key, so a missing id is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        ((TextView) get(viewId)).setText(text);
        return this;
    }
}

/*
 * Generic building block for a vlayout DelegateAdapter: it returns a fixed layout helper, inflates
 * one layout resource for every row and reports one view type for every position. The row count
 * comes either from a supplied list or from a fixed default size, depending on which constructor
 * was used, and subclasses supply the row binding.
 */
package com.zenvorio.gwei.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class MyDelegateAdapter<T> extends DelegateAdapter.Adapter<BaseViewHolder> {
    private LayoutHelper mLayoutHelper;
    private List<T> dataList;
    private int resId;
    private int defSize;
    private int viewType;
    private String TAG = "MyDelegateAdapter";

    public MyDelegateAdapter(LayoutHelper layoutHelper, int viewType, List<T> dataList, int resId) {
        mLayoutHelper = layoutHelper;
        this.dataList = dataList;
        this.resId = resId;
        this.viewType = viewType;
    }

    /**
     * Count-only form: no list is kept, so getItemCount returns defSize, for example 3 rows of
     * resId with nothing backing them.
     */
    public MyDelegateAdapter(LayoutHelper layoutHelper, int viewType, int resId, int defSize) {
        mLayoutHelper = layoutHelper;
        this.resId = resId;
        this.defSize = defSize;
        this.viewType = viewType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(resId, viewGroup, false);
        return new BaseViewHolder(view);
    }

    @Override
    public int getItemCount() {

        // With the list constructor, a null list falls back to defSize, which that constructor
        // leaves at 0, giving zero rows.
        return dataList == null ? defSize : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }
}

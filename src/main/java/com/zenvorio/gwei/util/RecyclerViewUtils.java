/*
 * Refreshes a BaseQuickAdapter from list code that may hold a null adapter.
 */
package com.zenvorio.gwei.util;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class RecyclerViewUtils {

    /**
     * A null adapter is ignored; otherwise every item is rebound through notifyDataSetChanged.
     */
    public static void checkNotifyItemChanged(RecyclerView recyclerView, int pos, BaseQuickAdapter adapter) {
        if (null == adapter) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

}

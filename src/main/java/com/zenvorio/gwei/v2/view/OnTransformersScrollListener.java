/*
 * A callback pair for RecyclerView scroll events: scroll-state changes and scroll deltas.
 */
package com.zenvorio.gwei.v2.view;

import androidx.recyclerview.widget.RecyclerView;

public interface OnTransformersScrollListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}

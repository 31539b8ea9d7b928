/*
 * Runs the given lambda whenever the adapter requests more items and ignores its return value.
 */
package com.zenvorio.gwei.v2.activity

import com.chad.library.adapter.base.BaseQuickAdapter

class LoadMoreListener(private val function: () -> Any) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        function.invoke()
    }
}

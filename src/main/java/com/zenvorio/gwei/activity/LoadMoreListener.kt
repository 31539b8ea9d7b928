package com.zenvorio.gwei.activity

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Adapts a plain function to the adapter's load-more listener, calling it on each request.
 */
class LoadMoreListener(private val function: () -> Unit) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        function.invoke()
    }
}

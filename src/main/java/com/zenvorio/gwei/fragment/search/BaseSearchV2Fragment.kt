/*
 * Base for search-result lists that keeps the current key and guards the first-page request.
 * doInit caches the member id and avatar from SPUtils before handing over to doChildInit.
 * updateSearchKey stores a key and re-arms the guard, so doSearch(true) loads page 1 once per key.
 * doSearch() with no argument fetches again at the current pageIndex.
 */
package com.zenvorio.gwei.fragment.search

import com.zenvorio.gwei.fragment.BaseRecyclerViewFragment
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.SPUtils

abstract class BaseSearchV2Fragment<T> : BaseRecyclerViewFragment<T>() {

    var searchKey = ""

    var hasFirst = false
    var layoutManagerType = 1

    var myMemberId = -1
    var portrait = ""

    override fun doInit() {

        myMemberId = SPUtils.getInstance().memberId.toInt()
        portrait = SPUtils.getInstance().getString("KEY_USER_AVATAR")!!

        doChildInit()
    }

    /**
     * Also hides the host's loading indicator when the host is a BaseActivity, since searches may
     * show it there.
     */
    override fun hideLoading() {
        super.hideLoading()
        val activity = activity
        if (activity is BaseActivity) {
            activity.hideLoading()
        }
    }

    abstract fun doChildInit()

    fun doSearch(isFirst: Boolean = false) {
        if (isFirst) {
            //防抖
            if (hasFirst) {
                return
            }
            hasFirst = true
            pageIndex = 1
        }
        getData()
    }

    fun updateSearchKey(key: String) {
        searchKey = key
        hasFirst = false
    }


    open fun changeLayoutManager(): Int{
        return 1
    }
}

/*
 * Shows one horizontally swiped DestinationSSFrag page per destination item returned by the
 * hot-list request, which uses the login token and the stored latitude and longitude. When a page
 * is selected, its RecyclerView is handed to the bottom sheet manager. A caller can ask for a
 * scenic spot with showItem before or after the list arrives. If the pages are not loaded yet, the
 * request is kept in indexId and needChange and applied once they are.
 */
package com.zenvorio.gwei.v2.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.base.BaseStatusFragment
import com.zenvorio.gwei.v2.base.view.bottomsheet.BottomSheetBehaviorRecyclerManager
import com.zenvorio.gwei.v2.bean.DestinationItem
import com.zenvabex.common.util.SPUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.frag_view_pager.*

/**
 * 目的地里边景区水平页面滑动 Frag
 */
class DestinationSSHFrag(): BaseStatusFragment<BaseActivity>() {

    // A fragment the system recreates gets the manager from its host activity before its view is built.
    lateinit var manager: BottomSheetBehaviorRecyclerManager<*>

    constructor(manager: BottomSheetBehaviorRecyclerManager<*>) : this() {
        this.manager = manager
    }

    // The adapter hands back these same instances, so list order is page order.
    val pageList: ArrayList<DestinationSSFrag> = ArrayList()
    // Requested scenic spot id, with -1 meaning none requested; curItemSSId uses the same value
    // for an empty list.
    var indexId = -1
    // Set only when showItem runs before any page exists, so the load callback knows to jump to
    // indexId.
    var needChange = false

    override fun childInit() {
        view_pager2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return pageList.size
            }

            override fun createFragment(position: Int): DestinationSSFrag {
                return pageList[position]
            }
        }

        view_pager2.registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                // The page's view may not be created yet, in which case nothing is done; the
                // offscreen limit below keeps neighbouring pages built.
                val recyclerView = pageList[position].view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return
                if(manager.addControl(recyclerView)){
                    manager.create()
                }
            }
        })
        view_pager2.offscreenPageLimit = 20

        showLoadingStatus()
        getData()
        view_pager2.requestFocus()

    }

    override fun getChildFragmentLayoutId(): Int {
        return R.layout.frag_view_pager
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    private fun getData() {
        // The subscription is tied to this fragment through autoDispose.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().destinationHotListResize(UserDataHelper.getInstance().getLoginToken(), 1, SPUtils.getInstance().lat, SPUtils.getInstance().lng), this,

            Consumer<SimpleResponse<MutableList<DestinationItem>>> {
                if (it.isSuccess) {
                    // Pages are appended without clearing the list, so only one successful load
                    // per fragment gives one page per item.
                    for (item in it.data) {
                        pageList.add(DestinationSSFrag.getInstance(item.id))
                    }
                    view_pager2.adapter?.notifyDataSetChanged()
                    // For example, showItem(42) on an empty list sets indexId to 42. If the third
                    // loaded page has id 42, index becomes 2. If no page matches, index stays 0
                    // and the first page is shown.
                    if(needChange && indexId != -1){
                        var index = 0
                        for (damu in pageList) {
                            if (damu.scenicSpotId == indexId) {
                                index = pageList.indexOf(damu)
                                break
                            }
                        }
                        // The jump is posted with a 300 ms delay after notifyDataSetChanged, and
                        // false switches pages without animation.
                        view_pager2.postDelayed({ view_pager2.setCurrentItem(index, false) }, 300)
                    }
                    showContentStatus()
                } else {
                    showErrorStatus(it.message)
                }
            }, Consumer<Throwable> {
                // On a failed request, pageList keeps whatever it already held.
                doRequestError()
            })

    }

    // With pages already loaded, the jump happens at once (after the same delay). An unknown id
    // falls back to the first page.
    fun showItem(ssId: Int){
        indexId = ssId
        if(pageList.isNotEmpty()){
            var index = 0
            for (damu in pageList) {
                if (damu.scenicSpotId == ssId) {
                    index = pageList.indexOf(damu)
                    break
                }
            }
            view_pager2.postDelayed({ view_pager2.setCurrentItem(index, false) }, 300)
        }else{
            needChange = true
        }

    }

    fun curItemSSId():Int{
       return if(pageList.isNotEmpty()){
            // currentItem is a valid index here because the list is non-empty and backs the
            // adapter.
            pageList[view_pager2.currentItem].scenicSpotId
        }else{
            -1
        }
    }

    // Does nothing before the pages load; otherwise it forwards to the visible page.
    fun refreshCurPageFtData() {
        if(pageList.isNotEmpty())
            pageList[view_pager2.currentItem].refreshFtData()
    }

}

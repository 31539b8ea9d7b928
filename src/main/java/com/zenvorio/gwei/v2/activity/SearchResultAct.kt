/*
 * Shows paged search results for the search key passed in the intent, lets the user tick items,
 * and returns the ticked item ids to the caller. childInit reads the list id, wires refresh and
 * load-more to getData and sets the click handlers. getData calls the commonSearch endpoint with
 * the stored location and turns each result into a feed item through confirmFootprintData. Paging
 * state lives in pageIndex and isRequesting from the base class: refresh resets to page 1, and
 * load-more increments before calling getData. checkHasSelected keeps the title bar's right text
 * in step with the selection, and onTitleBarRightClick finishes with RESULT_OK only when something
 * is selected.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ColorUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CommonSearchResult
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.adapter.MapContentAdapter
import com.zenvorio.gwei.v2.base.BaseListActivity
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvabex.common.util.SPUtils
import com.hjq.bar.TitleBar

import io.reactivex.functions.Consumer

class SearchResultAct : BaseListActivity<CommonFeedBean>() {

    /**
     * Id of the list the search is scoped to, sent with every search request; it stays at -1 when
     * the intent lacks ARGS_INT_ID.
     */
    private var shootingListId: Int = 0
    var searchKey = ""

    override fun getTitleStr(): String? {
        // Fills searchKey as a side effect; getData sends this field, so the key is set only after
        // this method has run, and a missing extra leaves it empty.
        searchKey = intent.getStringExtra(ARGS_SEARCH_KEY) ?: ""
        return searchKey
    }

    override fun getBaseAdapter(): MapContentAdapter {
        return MapContentAdapter()
    }

    companion object {
        const val ARGS_SEARCH_KEY = "ARGS_SEARCH_KEY"
        const val ARGS_SELECTED_FOOTPRINT = "ARGS_SELECTED_FOOTPRINT"
    }


    override fun childInit() {
        // -1 marks a missing extra; the activity then finishes before any listener or request is
        // set up.
        shootingListId = intent.getIntExtra("ARGS_INT_ID", -1);

        if (shootingListId == -1) {
            toast("计划ID获取失败！")
            finish()
            return
        }
        // Refresh restarts at page 1 so getData replaces the adapter data instead of appending to
        // it.
        openRefresh {
            pageIndex = 1
            getData()
        }

        openLoadMore {
            // Incremented before the request; getData undoes it on a failed response so the same
            // page is asked for again next time.
            pageIndex++
            getData()
        }
        val adapter = baseAdapter as MapContentAdapter
        // Turns the adapter into a checkbox picker that shows footprints in their simple form.
        adapter.isSelectMode = true
        adapter.simpleShowFootprint = true
        baseAdapter.setOnItemChildClickListener { adapter, view, position ->
            val adapterData = baseAdapter.getItem(position)
            if (adapterData != null) {
                if (R.id.iv_item_check_box == view.id) {
                    // Toggles the model flag first, then redraws only the tapped check box rather
                    // than the whole row.
                    adapterData.isSelected = !adapterData.isSelected
                    if (view is ImageView) {
                        val data = baseAdapter.getItem(position)
                        val currentSelect = data?.isSelected == true
                        view.setImageResource(
                            if (currentSelect)
                                R.drawable.svg_checked
                            else
                                R.drawable.shape_uncheck
                        )
                    }
                }
                // Runs for any child click on a non-null item, so the right title is refreshed
                // after each toggle.
                checkHasSelected()
            }
        }
        baseAdapter.setOnItemClickListener { adapter, view, position ->
            val adapterData = baseAdapter.getItem(position)
            if (adapterData != null) {
                val intent = Intent(this, FootStepDetailSecondActivity::class.java)
                intent.putExtra("param", adapterData.itemId.toString())
                // The detail screen gets both the id as a string and the item converted by
                // CUtils.commonFeed2Square.
                intent.putExtra("ARGS_SQUARE_DATA", CUtils.commonFeed2Square(adapterData))
                startActivity(intent)
            }
        }
        getData()
        // Colours the right title text that checkHasSelected sets or clears.
        findViewById<TitleBar>(R.id.title_bar).setRightColor(ColorUtils.getColor(R.color.color_app_style))
    }

    override fun onTitleBarRightClick(v: View) {
        if (checkHasSelected()) {
            // Builds a comma-separated id list: ids 5 and 9 give "5,9,", and the substring below
            // cuts the trailing comma. The guard above ensures at least one id, so the string is
            // never empty there.
            val selection = baseAdapter.data.filter {
                it.isSelected
            }
            var stringBuilder = ""
            selection.forEach {
                stringBuilder += "${it.itemId},"
            }
            val intent = Intent()
            intent.putExtra(ARGS_SELECTED_FOOTPRINT, stringBuilder.substring(0, stringBuilder.length - 1))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }


    /**
     * Scans every loaded item and shows the right title text only when one is ticked, so the
     * finish action is hidden while nothing is selected.
     */
    private fun checkHasSelected(): Boolean {
        val selection = baseAdapter.data.filter {
            it.isSelected
        }
        val hasSelected = selection.isNotEmpty()
        if (hasSelected) {
            findViewById<TitleBar>(R.id.title_bar).rightTitle = "完成"
        } else {
            findViewById<TitleBar>(R.id.title_bar).rightTitle = ""
        }
        return hasSelected
    }


    private fun getData() {
        // Drops calls while a request is in flight, so a refresh and a load-more cannot overlap.
        if (isRequesting) {
            return
        }
        // Only the first page shows the blocking dialog; later pages use the load-more footer.
        if (pageIndex == 1) {
            showLoadingDialog()
        }
        val mLng = SPUtils.getInstance().lng
        val mLat = SPUtils.getInstance().lat
        isRequesting = true
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().commonSearch(UserDataHelper.getInstance().loginToken, pageIndex, searchKey, mLng, mLat, shootingListId),
            this,
            Consumer<SimpleResponse<List<CommonSearchResult>>> {
                if (it.isSuccess) {
                    val dataList = arrayListOf<CommonFeedBean>()
                    // Each result goes through confirmFootprintData, which skips repeated
                    // footprint ids and items whose coordinates don't parse.
                    if (!it.data.isNullOrEmpty()) {
                        it.data.forEach { resultItem ->
                            confirmFootprintData(resultItem, dataList)
                        }
                    }
                    // Page 1 replaces the list; a later empty page marks the end so load-more
                    // stops, otherwise its items are appended.
                    if (pageIndex == 1) {
                        baseAdapter.setNewData(dataList)
                        smart_refresh_layout.finishRefresh(false)
                    } else {
                        if (dataList.isEmpty()) {
                            smart_refresh_layout.finishLoadMoreWithNoMoreData()
                        } else {
                            baseAdapter.addData(dataList)
                            smart_refresh_layout.finishLoadMore(true)
                        }
                    }
                } else {
                    toast(it.message)
                    // Rolls back the load-more increment, so a failed page 3 leaves pageIndex at
                    // 2.
                    if (pageIndex > 1) {
                        pageIndex--
                        smart_refresh_layout.finishLoadMore(false)
                    } else {
                        smart_refresh_layout.finishRefresh(false)
                    }
                }
                // Cleared here only on a response; thrown errors go to doRequestError.
                isRequesting = false
                dismissLoadingDialog()
                showContentStatus()
            }, Consumer<Throwable> {
                doRequestError()
            })
    }

    // Adds the result as a footprint item unless one with the same id is already in the list
    private fun confirmFootprintData(resultItem: CommonSearchResult, dataList: ArrayList<CommonFeedBean>) {
        // Searches only the list being built for this page, matching type-0 items by footprint id;
        // items from earlier pages are not checked.
        var current: CommonFeedBean? = null
        for (item in dataList) {
            if (item.itemType == 0
                && item.itemId == resultItem.footprint_id
            ) {
                current = item
                break
            }
        }
        // Null member fields fall back to fixed defaults.
        if (current == null) {
            current = CommonFeedBean(0)
            current.title = resultItem.title
            current.grade1 = resultItem.grade1.toString()
            current.grade2 = resultItem.grade2.toString()
            current.time = resultItem.create_time ?: "2021-09-02 16:00:00"
            current.content = resultItem.content
            current.distance = resultItem.distance
            current.memberName = resultItem.member?.name ?: "G主"
            current.memberAvatarUrl = resultItem.member?.portrait ?: ""
            current.imageUrl = resultItem.images
            try {
                current.lat = resultItem.latitude.toDouble()
                current.lng = resultItem.longitude.toDouble()
                current.itemId = resultItem.footprint_id
                dataList.add(current)
            } catch (e: Exception) {
                loge("无效条目")
            }

        }
    }
}

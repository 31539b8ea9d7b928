/*
 * Shows a search entry screen with a text field, a list of recent searches read from the local
 * LitePal database, and hot-search tags fetched from the server. It hands the chosen query on to
 * SearchResultAct. Typing, pressing the keyboard's search action, tapping the button or tapping a
 * tag all end in doSearch. That method records non-hot queries in the database and then opens the
 * result screen. historyList and hotList hold the data that the two TagAdapters draw from, so each
 * change to a list is followed by notifyDataChanged. Clearing the history deletes the rows on an
 * IO thread and then empties historyList on the main thread.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.Lifecycle

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.SimpleTextWatcher
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.HotSearch
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.view.flowlayout.FlowLayout
import com.zenvorio.gwei.view.flowlayout.TagAdapter
import com.zenvorio.gwei.view.flowlayout.TagFlowLayout
import com.zenvabex.common.entity.SearchHistory
import com.zenvabex.common.util.SPUtils

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_search_middleware.*

import org.litepal.LitePal

class SearchMiddlewareAct : BaseActivity() {

    /**
     * Holds the recent searches after getSearchHistory has removed repeats by content. Tag click
     * positions index into this list directly, so it must stay in step with the adapter.
     */
    private val historyList = arrayListOf<SearchHistory>()
    private var historyTagAdapter: TagAdapter<SearchHistory>? = null
    /**
     * Holds the server's hot terms, filled only by getRecommend.
     */
    private val hotList = arrayListOf<HotSearch>()
    private var hotTagAdapter: TagAdapter<HotSearch>? = null
    /**
     * Holds the id read from the launching Intent, with -1 meaning none was given. It is passed on
     * unchanged to SearchResultAct in doSearch.
     */
    private var shootingListId = -1

    override fun initView() {
        BarUtils.setStatusBarColor(this, Color.WHITE)
        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.addMarginTopEqualStatusBarHeight(edit_input)

        // When the extra is missing, the screen shows a toast and closes before any listener or
        // adapter is set up.
        shootingListId = intent.getIntExtra("ARGS_INT_ID", -1)
        if (shootingListId == -1) {
            toast("计划ID获取失败！")
            finish()
            return
        }

        iv_back.setOnClickListener {
            finish()
        }
        edit_input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
                // The button's selected state tracks whether the field has text, and its click
                // handler reads that state. Empty text makes it close the screen, and any text
                // makes it run a search.
                if (text.isNullOrEmpty()) {
                    stv_cancel.text = "取消"
                    stv_cancel.isSelected = false
                    iv_input_clear.visibility = View.GONE
                } else {
                    stv_cancel.text = "搜索"
                    stv_cancel.isSelected = true
                    iv_input_clear.visibility = View.VISIBLE
                }
            }
        })
        edit_input.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard's search action is consumed only when there is text. Returning
                // false otherwise leaves the key to the default editor handling.
                if (edit_input.text.isNotEmpty()) {
                    doSearch(edit_input.text.toString())
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
        iv_input_clear.setOnClickListener {
            edit_input.setText("")
        }
        stv_cancel.setOnClickListener {
            if (stv_cancel.isSelected) {
                doSearch(edit_input.text.toString())
            } else {
                finish()
            }
        }

        // Focuses the field and opens the soft keyboard so the user can type at once.
        edit_input.requestFocus()
        KeyboardUtils.showSoftInput(edit_input)

        /*历史*/
        historyTagAdapter = object : TagAdapter<SearchHistory>(historyList) {
            override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: SearchHistory
            ): View {
                return View.inflate(
                        this@SearchMiddlewareAct,
                        R.layout.tv_search_history_item,
                        null
                ).apply {
                    // Each history chip is the inflated SuperTextView showing the record's
                    // content.
                    val item = getItem(position)
                    (this as SuperTextView).text = item.content
                }
            }
        }
        tag_flow_layout_history.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(
                    view: View?,
                    position: Int,
                    parent: FlowLayout?
            ) {
                // Passes false and no record, so doSearch finds the matching entry in historyList
                // by content and updates that row instead of inserting a new one.
                val item = historyList[position]
                doSearch(item.content, false)
            }
        })
        tag_flow_layout_history.adapter = historyTagAdapter

        /*热搜*/
        hotTagAdapter = object : TagAdapter<HotSearch>(hotList) {
            override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: HotSearch
            ): View {
                return let {
                    val item = getItem(position)
                    // Chooses the layout by isHot: 0 gives the plain chip layout and any other
                    // value gives the hot layout.
                    if (item.isHot == 0) {
                        View.inflate(
                                this@SearchMiddlewareAct,
                                R.layout.tv_search_history_item,
                                null
                        ).apply {
                            (this as SuperTextView).text = item.content
                        }
                    } else {
                        View.inflate(
                                this@SearchMiddlewareAct,
                                R.layout.tv_search_history_item_hot,
                                null
                        ).apply {
                            (this as SuperTextView).text = item.content
                        }
                    }
                }
            }
        }
        tag_flow_layout_hot.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(
                    view: View?,
                    position: Int,
                    parent: FlowLayout?
            ) {
                val item = hotList[position]
                // Passing true makes doSearch skip the database entirely, so hot terms never enter
                // the search history.
                doSearch(item.content, true)
            }
        })
        tag_flow_layout_hot.adapter = hotTagAdapter

        iv_delete_history.setOnClickListener {
            DefTipsDialog.getInstance(this@SearchMiddlewareAct)
                    .setContent("是否清除搜索历史")
                    .setLeftBtnText("清除")
                    .setRightBtnText("取消")
                    .setOnBtnClickListener(object : DefTipsDialog.OnBtnClickListener {
                        override fun onBtnClick(
                                isLeftBtn: Boolean,
                                dialog: DefTipsDialog
                        ) {
                            // Only the left button, which is labelled to clear, deletes anything.
                            // The other button just dismisses the dialog.
                            if (isLeftBtn) {
                                showLoadingDialog()
                                Observable.create<Boolean> {
                                    // Deletes every SearchHistory row with type 1006, the same
                                    // filter getSearchHistory reads with. It runs on the IO
                                    // scheduler and emits a single true.
                                    LitePal.deleteAll(
                                            SearchHistory::class.java,
                                            "type = 1006"
                                    )
                                    it.onNext(true)
                                }
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .`as`(
                                                AutoDispose.autoDisposable(
                                                        AndroidLifecycleScopeProvider.from(
                                                                this@SearchMiddlewareAct,
                                                                Lifecycle.Event.ON_DESTROY
                                                        )
                                                )
                                        )
                                        .subscribe {
                                            // Runs on the main thread after the delete.
                                            // AutoDispose ends the subscription at ON_DESTROY, so
                                            // this block does not run against a destroyed screen.
                                            historyList.clear()
                                            historyTagAdapter?.notifyDataChanged()
                                            iv_delete_history.visibility = View.GONE
                                            toast("已清除")
                                            dismissLoadingDialog()
                                        }
                            } else {
                                dialog.dismiss()
                            }
                        }
                    })
                    .show()
        }
    }

    override fun getLayoutId() = R.layout.activity_search_middleware

    override fun initData() {
        // Loads the local history synchronously and then starts the network request for hot terms.
        getSearchHistory()
        getRecommend()
    }

    private fun getRecommend() {
        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer()
                        .hotSearch(
                                UserDataHelper.getInstance().loginToken,
                                1,
                                5,
                                "",
                                SPUtils.getInstance().lng,
                                SPUtils.getInstance().lat
                        ),
                this,
                Consumer<SimpleResponse<List<String>>> {
                    // On success with an empty list, the old hot terms are kept, but the adapter
                    // is still notified. A failed response shows the server message, and a network
                    // error goes to doRequestError.
                    if (it.isSuccess) {
                        if (it.data.isNotEmpty()) {
                            hotList.clear()
                            it.data.forEach { item ->
                                hotList.add(
                                        HotSearch(0, item)
                                )
                            }

                        }
                        hotTagAdapter?.notifyDataChanged()
                    } else {
                        toast(it.message)
                    }
                },
                Consumer<Throwable> {
                    doRequestError()
                }
        )
    }

    private fun getSearchHistory() {
        // Reads at most the 10 newest rows of type 1006, ordered by timeCreate descending.
        val list = LitePal
                .where("type = 1006")
                .limit(10)
                .order("timeCreate desc")
                .find(SearchHistory::class.java)
        historyList.clear()
        // The delete icon is made INVISIBLE here, but after a clear it is set to GONE.
        if (list == null || list.size == 0) {
            iv_delete_history.visibility = View.INVISIBLE
        } else {
            iv_delete_history.visibility = View.VISIBLE
            // Removes repeats by content and keeps the first, newest occurrence. For example, rows
            // "a"(t3), "b"(t2), "a"(t1) give ["a","b"]. Because this happens after the limit of
            // 10, fewer than 10 chips can appear.
            list.forEach { item ->
                if (historyList.size == 0) {
                    historyList.add(item)
                } else {
                    var isExist = false
                    val iterator = historyList.iterator()
                    while (iterator.hasNext()) {
                        val history = iterator.next()
                        if (history.content == item.content) {
                            isExist = true
                            break
                        }
                    }
                    if (!isExist) {
                        historyList.add(item)
                    }
                }
            }
        }
        // Null-safe, because the adapter exists only once initView has built it.
        historyTagAdapter?.notifyDataChanged()
    }

    private fun doSearch(
            searchContent: String,
            isHotTag: Boolean = false,
            searchHistory: SearchHistory? = null
    ) {
        // Hot-tag searches skip all history bookkeeping.
        if (!isHotTag) {
            if (searchHistory == null) {
                var historyTemp: SearchHistory? = null
                // Looks for an existing entry by exact content match in the in-memory list, which
                // holds only the loaded, de-duplicated rows.
                for (history in historyList) {
                    if (history.content == searchContent) {
                        historyTemp = history
                        break
                    }
                }
                if (historyTemp == null) {
                    // A new query is saved with type 1006 and the current user's id so that later
                    // history queries find it.
                    SearchHistory(searchContent, 1006).apply {
                        setBelongUserId(UserDataHelper.getInstance().id)
                        save()
                    }
                } else {
                    historyTemp?.apply {
                        // For a repeat query, the timestamp is refreshed and the count is
                        // incremented. Because history is ordered by timeCreate descending, the
                        // entry moves to the front the next time it is loaded.
                        timeCreate = System.currentTimeMillis()
                        count = this.count + 1
                        save()
                    }
                }
            } else {
                searchHistory.apply {
                    timeCreate = System.currentTimeMillis()
                    count = this.count + 1
                    save()
                }
            }
        }
        // Setting the text fires the watcher, so the button turns into the selected search state.
        // The cursor is placed at the end, and the keyboard is hidden before leaving the screen.
        edit_input.setText(searchContent)
        edit_input.setSelection(edit_input.text.length)
        edit_input.clearFocus()
        KeyboardUtils.hideSoftInput(edit_input)

        // Uses BaseActivity's callback form of startActivityForResult and forwards the query and
        // the id read at start-up.
        startActivityForResult(
                Intent(this@SearchMiddlewareAct, SearchResultAct::class.java).apply {
                    putExtra("ARGS_SEARCH_KEY", searchContent)
                    putExtra("ARGS_INT_ID", shootingListId)
                },
                object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(
                            resultCode: Int,
                            data: Intent?
                    ) {
                        // Only RESULT_OK is passed back to this screen's caller, and this screen
                        // then closes. Any other result leaves the search screen open for another
                        // query.
                        if (resultCode == Activity.RESULT_OK) {
                            setResult(resultCode, data)
                            finish()
                        }
                    }
                }
        )
    }
}

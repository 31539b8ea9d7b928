/*
 * Runs a search screen that collects a keyword from typing, a history tag or a hot tag, and
 * returns it to the caller as an activity result before finishing. Past searches are LitePal
 * SearchHistory rows with type 1000. initData loads the ten newest into historyList and fetches
 * hot terms into hotList. Each list backs a TagAdapter, so any change to a list must be followed
 * by notifyDataChanged. Non-hot searches are saved or updated in doSearch, which is the single
 * exit that sets RESULT_OK.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView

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
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.view.flowlayout.FlowLayout
import com.zenvorio.gwei.view.flowlayout.TagAdapter
import com.zenvorio.gwei.view.flowlayout.TagFlowLayout
import com.zenvabex.common.entity.SearchHistory
import com.zenvabex.common.util.SPUtils

import io.reactivex.functions.Consumer

import org.litepal.LitePal

class SearchPageAct : BaseStatusActivity() {
    /**
     * The adapters are built over these same list instances, so the lists are changed in place and
     * then notifyDataChanged is called, never swapped for new lists.
     */
    private var historyTagAdapter: TagAdapter<SearchHistory>? = null
    private var hotTagAdapter: TagAdapter<HotSearch>? = null
    private val historyList = ArrayList<SearchHistory>()
    private val hotList = ArrayList<HotSearch>()

    override fun initContentView() {
        showContentStatus()
        // The screen has no title bar (hasTitleBar returns false), so the input field gets a top
        // margin equal to the status bar height.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<View>(R.id.edit_input))
        findViewById<View>(R.id.iv_input_clear).setOnClickListener { findViewById<EditText>(R.id.edit_input).setText("") }
        findViewById<EditText>(R.id.edit_input).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The label text is also the click handler's mode flag: the check below compares
                // against the same literal, so both strings must stay identical.
                if (s == null || s.isEmpty()) {
                    findViewById<SuperTextView>(R.id.stv_operate).text = "取消"
                } else {
                    findViewById<SuperTextView>(R.id.stv_operate).text = "搜索"
                }
            }
        })
        // Only the IME search action with a non-blank trimmed keyword is consumed; returning false
        // otherwise leaves default editor handling in place.
        findViewById<EditText>(R.id.edit_input).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = findViewById<EditText>(R.id.edit_input).text.toString().trim()
                if (!TextUtils.isEmpty(keyword)) {
                    KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edit_input))
                    doSearch(keyword, false, null)
                    return@setOnEditorActionListener true
                }
            }
            false
        }
        findViewById<SuperTextView>(R.id.stv_operate).setOnClickListener {
            if ("取消" == findViewById<SuperTextView>(R.id.stv_operate).text) {
                finish()
            } else {
                // This path passes the text untrimmed, unlike the keyboard action above.
                val keyword = findViewById<EditText>(R.id.edit_input).text.toString()
                doSearch(keyword, false, null)
            }
        }
        findViewById<ImageView>(R.id.iv_delete_history).setOnClickListener {
            DefTipsDialog.getInstance(this@SearchPageAct)
                    .setContent("是否清除搜索历史")
                    .setLeftBtnText("确定清除")
                    .setRightBtnText("取消")
                    .setOnBtnClickListener { positive, dialog ->
                        if (positive) {
                            // The where clause filters only on type, so every type-1000 row in the
                            // database is removed, not just the ten shown.
                            LitePal.deleteAll(SearchHistory::class.java, "type = 1000")
                            historyList.clear()
                            if (historyTagAdapter != null) {
                                historyTagAdapter!!.notifyDataChanged()
                            }
                            findViewById<ImageView>(R.id.iv_delete_history).visibility = View.GONE
                        }
                        dialog.dismiss()
                    }
                    .show()
        }

        historyTagAdapter = object : TagAdapter<SearchHistory>(historyList) {
            override fun getView(parent: FlowLayout?, position: Int, searchHistory: SearchHistory?): View {
                // The text comes from getItem(position), not from the nullable item parameter.
                val tv = View.inflate(this@SearchPageAct, R.layout.tv_search_history_item, null) as SuperTextView
                tv.text = getItem(position).content
                return tv
            }
        }
        findViewById<TagFlowLayout>(R.id.tag_flow_layout_history).setOnTagClickListener { view, position, parent ->
            val history = historyList[position]
            // Passing the record lets doSearch bump that row directly instead of searching
            // historyList for a match.
            doSearch(history.content, false, history)
        }
        findViewById<TagFlowLayout>(R.id.tag_flow_layout_history).adapter = historyTagAdapter

        hotTagAdapter = object : TagAdapter<HotSearch>(hotList) {
            override fun getView(parent: FlowLayout?, position: Int, hotSearch: HotSearch?): View {
                val item = getItem(position)
                // An item with isHot equal to 0 gets the plain history layout; any other value
                // gets the hot layout.
                val tv: SuperTextView = if (item.isHot == 0) {
                    View.inflate(this@SearchPageAct, R.layout.tv_search_history_item, null) as SuperTextView
                } else {
                    View.inflate(this@SearchPageAct, R.layout.tv_search_history_item_hot, null) as SuperTextView
                }
                tv.text = item.content
                return tv
            }
        }
        findViewById<TagFlowLayout>(R.id.tag_flow_layout_hot).setOnTagClickListener { view, position, parent ->
            val hotSearch = hotList[position]
            // Hot tags pass true, so choosing one is not written to search history.
            doSearch(hotSearch.content, true, null)
        }
        findViewById<TagFlowLayout>(R.id.tag_flow_layout_hot).adapter = hotTagAdapter

    }

    /**
     * For non-hot searches, the history row's timeCreate is refreshed and its count is raised. If
     * no row exists, a new one is created. For example, a keyword already shown with count 2 is
     * saved with count 3 and moves to the top on the next load, since the load query orders by
     * timeCreate descending.
     */
    private fun doSearch(keyword: String, hotSearch: Boolean, history: SearchHistory?) {
        if (!hotSearch) {
            if (history != null) {
                history.timeCreate=System.currentTimeMillis()
                history.count += 1
                history.save()
            } else {
                var exist: SearchHistory? = null
                if (!historyList.isEmpty()) {
                    // The match is an exact, case-sensitive comparison against only the loaded
                    // rows, at most ten. An older duplicate outside that set gets a new row
                    // instead.
                    for (history1 in historyList) {
                        if (history1.content == keyword) {
                            exist = history1
                            break
                        }
                    }
                }
                if (exist == null) {
                    // The new row takes type 1000 so the load and delete queries find it;
                    // belongUserId is stored but neither query filters on it.
                    exist = SearchHistory(keyword, 1000)
                    exist.belongUserId = UserDataHelper.getInstance().id
                    exist.save()
                } else {
                    exist.timeCreate=System.currentTimeMillis()
                    exist.count += 1
                    exist.save()
                }
            }
        }
        // Every search path, including hot tags, ends here: the caller reads the keyword under
        // RESULT_STR_SEARCH_KEYWORDS.
        val result = Intent()
        result.putExtra(RESULT_STR_SEARCH_KEYWORDS, keyword)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun initData() {
        // This local shadows the field, which is why the loop below adds through this.historyList.
        val historyList = LitePal.limit(10).where("type = 1000").order("timeCreate desc").find(SearchHistory::class.java)
        if (historyList == null || historyList.isEmpty()) {
            findViewById<ImageView>(R.id.iv_delete_history).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_delete_history).visibility = View.VISIBLE
            for (history in historyList) {
                this.historyList.add(history)
            }
            if (historyTagAdapter != null) {
                historyTagAdapter!!.notifyDataChanged()
            }
        }
        // autoDispose ties the request to this activity. The consumer handles only the response;
        // no error handler is passed here.
        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().hotSearch(UserDataHelper.getInstance().loginToken, 1, 6,"",SPUtils.getInstance().lng,SPUtils.getInstance().lat),
                this,
                Consumer<SimpleResponse<List<String>>> { r ->
                    hotList.clear()
                    // hotList is cleared before this check, but the adapter is notified only when
                    // a successful, non-empty list arrives.
                    if (r.isSuccess && r.data != null && r.data.isNotEmpty()) {
                        for (hot in r.data) {
                            hotList.add(HotSearch(0, hot))
                        }
                        if (hotTagAdapter != null) {
                            hotTagAdapter!!.notifyDataChanged()
                        }
                    }
                })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_search_page
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    companion object {
        /**
         * Key of the String extra carrying the chosen keyword in the result Intent.
         */
        const val RESULT_STR_SEARCH_KEYWORDS = "RESULT_STR_SEARCH_KEYWORDS"
    }
}

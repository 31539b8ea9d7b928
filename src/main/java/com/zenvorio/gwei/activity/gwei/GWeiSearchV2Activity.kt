/*
 * Runs a search screen with a tips panel and a results pager. While the input has focus, the tips
 * panel shows recent searches, read from the LitePal SearchHistory table, and hot tags fetched
 * from the server. Each submit path (tag click, suggestion click, the cancel/search button, the
 * keyboard search action) goes through search(). search() can record history, writes the key into
 * all three result fragments and runs page 0's search. historyList and hotList are the backing
 * lists of their TagAdapters, so they are changed in place and then notified. initView must
 * finish, including initResultLayout, before search() runs, because search() indexes
 * resultPages[0].
 */
package com.zenvorio.gwei.activity.gwei

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.HotSearch
import com.zenvorio.gwei.entity.Searching
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.fragment.search.BaseSearchV2Fragment
import com.zenvorio.gwei.fragment.search.SearchJiWeiFragment
import com.zenvorio.gwei.fragment.search.SearchStrategyFragment
import com.zenvorio.gwei.fragment.search.SearchUserFragment
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.view.flowlayout.FlowLayout
import com.zenvorio.gwei.view.flowlayout.TagAdapter
import com.zenvorio.gwei.view.flowlayout.TagFlowLayout
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.SearchHistory
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.view.CustomDialog
import com.google.android.material.tabs.TabLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_gwei_search.*

import org.litepal.LitePal

/**
 * Builds all views in initView. After that, the screen state moves only through the listeners and
 * the private helpers below.
 */
class GWeiSearchV2Activity : BaseActivity() {
    private val TAG = "GWeiSearchActivity"
    /**
     * Wraps historyList by reference, so resetHistory and the clear-history flow change the list
     * and then call notifyDataChanged instead of replacing the adapter.
     */
    private var historyTagAdapter: TagAdapter<SearchHistory>? = null
    private val historyList = ArrayList<SearchHistory>()
    private var hotTagAdapter: TagAdapter<HotSearch>? = null
    private val hotList = ArrayList<HotSearch>()
    /**
     * Holds the last trimmed non-empty input from the TextWatcher. It is not reset when the field
     * empties, so it keeps the previous query text.
     */
    private var searchingContent = ""
    var headerSearching: View? = null
    var footerSearching: View? = null
    var tvFooter: TextView? = null
    var stvHeaderContent: SuperTextView? = null
    /**
     * Reentrancy guard for getSearching. It is set before the timer starts and cleared only in the
     * timer's consumer.
     */
    private var isGetSearching = false
    var searchingAdapter: BaseQuickAdapter<Searching, BaseViewHolder>? = null
    val searchingDataList = ArrayList<Searching>()
    /**
     * Suggestion page counter. The footer click raises it, and getSearching produces suggestions
     * only while it is 1 or 2.
     */
    var searchIndex = 1
    //结果页面
    private val resultPages = ArrayList<BaseSearchV2Fragment<*>>()
    private var hasSearch = false

    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, Color.WHITE)
        //设置文字深色
        BarUtils.setStatusBarLightMode(this, true)
        //顶部边距
        BarUtils.addMarginTopEqualStatusBarHeight(edit_input)

        //标签适配器
        historyTagAdapter = object : TagAdapter<SearchHistory>(historyList) {
            // Inflates a fresh tag view for every position and reads the item through
            // getItem(position) rather than the passed t.
            override fun getView(parent: FlowLayout, position: Int, t: SearchHistory): View {
                val view = View.inflate(
                    this@GWeiSearchV2Activity,
                    R.layout.tv_search_history_item,
                    null
                ) as SuperTextView
                val item = getItem(position)
                view.text = item.content
                return view
            }
        }
        //返回
        iv_back.setOnClickListener { finish() }
        //历史标签
        tag_flow_layout_history.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?) {
                // The position indexes historyList directly, which matches the adapter because
                // both share the same list. Passing the row lets search() update that exact record
                // instead of looking it up by content.
                val searchHistory = historyList[position]
                search(content = searchHistory.content, searchHistory = searchHistory)
            }
        })
        //历史标签适配器
        tag_flow_layout_history.adapter = historyTagAdapter
        //重置历史
        resetHistory()

        //热门标签适配器
        hotTagAdapter = object : TagAdapter<HotSearch>(hotList) {
            override fun getView(parent: FlowLayout, position: Int, t: HotSearch): View {
                val item = getItem(position)
                // An entry whose isHot is 0 gets the plain history layout. Any other value gets
                // the highlighted hot layout.
                val view = if (item.isHot == 0) {
                    View.inflate(
                        this@GWeiSearchV2Activity,
                        R.layout.tv_search_history_item,
                        null
                    ) as SuperTextView
                } else {
                    View.inflate(
                        this@GWeiSearchV2Activity,
                        R.layout.tv_search_history_item_hot,
                        null
                    ) as SuperTextView
                }
                view.text = item.content
                return view
            }
        }
        tag_flow_layout_hot.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?) {
                val rank = hotList[position]
                // isHotTag = true makes search() skip all history writes for hot-tag searches.
                search(content = rank.content, isHotTag = true)
            }
        })
        //热门标签适配器
        tag_flow_layout_hot.adapter = hotTagAdapter

        //清除历史
        iv_delete_history.setOnClickListener {
            // Asks for confirmation first. The database delete then runs on the io scheduler, and
            // the list and UI update happen on the main thread. AutoDispose drops the result if
            // the activity reaches ON_DESTROY first.
            CustomDialog()
                .setContent("是否清除搜索历史")
                .setPositiveButton(object : CustomDialog.PositiveButtonCallback {
                    override fun onClick() {
                        showLoading()
                        Observable.create(object : ObservableOnSubscribe<Boolean> {
                            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                                // Deletes every SearchHistory row, without the type = 1001 filter
                                // that resetHistory reads with, and without any user filter.
                                LitePal.deleteAll(SearchHistory::class.java)
                                emitter.onNext(true)
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .`as`(
                                AutoDispose.autoDisposable(
                                    AndroidLifecycleScopeProvider.from(
                                        this@GWeiSearchV2Activity,
                                        Lifecycle.Event.ON_DESTROY
                                    )
                                )
                            )
                            .subscribe(object : Consumer<Boolean> {
                                override fun accept(t: Boolean?) {
                                    historyList.clear()
                                    historyTagAdapter?.notifyDataChanged()
                                    // Uses GONE here, while resetHistory uses INVISIBLE for the
                                    // same empty state, so the header layout can differ between
                                    // the two paths.
                                    iv_delete_history.visibility = View.GONE
                                    toast("已清除")
                                    hideLoading()
                                }
                            })
                    }
                })
                .show(fragmentManager, "exit")
        }
        stv_hot_search_replace.visibility = View.GONE
        //搜索文本变化
        edit_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Empty text switches the button label to cancel, hides the clear icon and shows the
            // tips panel. Non-empty text only switches the label and records searchingContent. It
            // leaves the panel as is, so results stay visible while the user edits.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(text)) {
                    stv_cancel.text = "取消"
                    iv_input_clear.visibility = View.GONE
                    layout_search_tips.visibility = View.VISIBLE
                } else {
                    stv_cancel.text = "搜索"
                    iv_input_clear.visibility = View.VISIBLE
                    searchingContent = text.toString().trim()
                }
            }
        })
        // resetHistory runs before setText(""). The setText call then fires onTextChanged with
        // empty text, which also resets the button label to cancel.
        iv_input_clear.setOnClickListener {
            //清空输入
            iv_input_clear.visibility = View.GONE
            layout_search_tips.visibility = View.VISIBLE
            resetHistory()
            edit_input.setText("")
            edit_input.requestFocus()
        }
        //输入框焦点改变事件
        edit_input.onFocusChangeListener = object : View.OnFocusChangeListener {
            // Reloads history on every focus gain, because a search since the last load may have
            // saved or re-timestamped a row.
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    layout_search_tips.visibility = View.VISIBLE
                    //重置历史
                    resetHistory()
                    //输入文本
                    val text = edit_input.text
                    if (text.isEmpty()) {
                        iv_input_clear.visibility = View.GONE
                    } else {
                        iv_input_clear.visibility = View.VISIBLE
                    }
                }
            }
        }
        // Decides by trimmed content, matching the label set in onTextChanged. For example, "  "
        // finishes the activity, while " ab " searches "ab".
        stv_cancel.setOnClickListener {
            val content = edit_input.text.toString()
            if (content.trim().isEmpty()) {
                finish()
            } else {
                search(content.trim())
            }
        }
        //键盘点击事件
        edit_input.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                val content = edit_input.text.toString()
                // Handles only the IME search action with non-blank text. Returning false in all
                // other cases leaves the default editor behaviour in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && content.trim().isNotEmpty()) {
                    search(content.trim())
                    return true
                }
                return false
            }
        })
        // Starting state: tips panel visible and focus with the keyboard in the input. The hot-tag
        // fetch and both lists are set up after this.
        layout_search_tips.visibility = View.VISIBLE
        edit_input.requestFocus()
        KeyboardUtils.showSoftInput(edit_input)
        //获取推荐
        getRecommend()
        //初始化搜索
        initSearching()
        //初始化结果
        initResultLayout()
    }

    /**
     * Loads at most 10 rows of type 1001, newest timeCreate first, and keeps the first row for
     * each content value. For example, rows a(t3), b(t2), a(t1) give [a(t3), b]. The limit is
     * applied before de-duplication, so fewer than 10 tags can appear.
     */
    private fun resetHistory() {
        val dbList = LitePal.limit(10)
            .where("type = 1001")
            .order("timeCreate desc")
            .find(SearchHistory::class.java)
        historyList.clear()
        if (dbList == null || dbList.isEmpty()) {
            iv_delete_history.visibility = View.INVISIBLE
        } else {
            iv_delete_history.visibility = View.VISIBLE
            for (item in dbList) {
                //去除重复的
                if (historyList.size == 0) {
                    historyList.add(item)
                    continue
                }
                var there = false
                for (inItem in historyList) {
                    if (inItem.content == item.content) {
                        there = true
                        break
                    }
                }
                if (!there) {
                    historyList.add(item)
                }
            }
        }
        // Notifies even when the list ends up empty, so previously shown tags are removed.
        historyTagAdapter?.notifyDataChanged()
    }

    /**
     * Sets up the suggestion list over searchingDataList with a clickable footer. A tapped
     * suggestion goes through search() like typed input.
     */
    private fun initSearching() {
        //初始化搜索列表
        recycler_view_searching.layoutManager = LinearLayoutManager(this)
        //初始化
        searchingAdapter = object : BaseQuickAdapter<Searching, BaseViewHolder>(
            R.layout.item_searching, searchingDataList
        ) {
            override fun convert(helper: BaseViewHolder, item: Searching?) {
                item?.let {
                    helper.setText(R.id.stv_item_searching, item.content)
                }
            }
        }
        searchingAdapter?.let {
            it.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    searchingAdapter?.getItem(position)?.let { item ->
                        search(item.content)
                    }
                }
            })
        }

        //头部
        headerSearching = View.inflate(this, R.layout.header_searching, null)
        stvHeaderContent = headerSearching?.findViewById(R.id.stv_header_content)
        stvHeaderContent?.setOnClickListener(View.OnClickListener {
            val stv = it as SuperTextView
            toast(stv.text.toString())
        })
        val stvHeaderRegion = headerSearching?.findViewById<SuperTextView>(R.id.stv_header_region)
        // The !! throws if header_searching lacks stv_header_region.
        stvHeaderRegion!!.setOnClickListener(View.OnClickListener {
            toast("地区")
        })
        //尾部
        footerSearching = View.inflate(this, R.layout.footer_searching, null)
        tvFooter = footerSearching?.findViewById(R.id.tv_footer)
        tvFooter?.setOnClickListener(View.OnClickListener {
            // Only advances the page counter and hides the keyboard. The next getSearching call
            // uses the new index.
            searchIndex++
            KeyboardUtils.hideSoftInput(edit_input)
        })
        searchingAdapter?.addFooterView(footerSearching)
        //搜索列表
        recycler_view_searching.adapter = searchingAdapter
    }

    /**
     * Waits 300 ms on a timer, then builds suggestions on the main thread by adding fixed suffixes
     * to searchingContent. With searchIndex 1, the list is cleared and refilled with 5 items, and
     * the footer offers more results. With 2, 5 more are appended, for 10 in total. With 3 or
     * more, nothing is added and the footer reports no more results.
     */
    private fun getSearching(showLoading: Boolean = false) {
        if (isGetSearching) {
            return
        }
        isGetSearching = true
        if (showLoading) {
            showLoading()
        }
        Observable.timer(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : Consumer<Long> {
                override fun accept(item: Long?) {
                    val list = ArrayList<Searching>()
                    if (searchIndex <= 2) {
                        list.add(Searching("${searchingContent}攻略"))
                        list.add(Searching("${searchingContent}机场"))
                        list.add(Searching("${searchingContent}爬楼"))
                        list.add(Searching("${searchingContent}CBD"))
                        list.add(Searching("${searchingContent}大学"))
                    }
                    if (searchIndex == 1) {
                        tvFooter?.text = "搜索关于“${searchingContent}”的更多结果"
                        searchingDataList.clear()
                    } else if (list.size == 0) {
                        tvFooter?.text = "没有关于“${searchingContent}”的更多结果"
                    }
                    if (list.size > 0) {
                        searchingDataList.addAll(list)
                        searchingAdapter?.notifyDataSetChanged()
                    }
                    layout_search_tips.visibility = View.GONE
                    hideLoading()
                    // Cleared only here. If AutoDispose disposes the timer before it fires, the
                    // flag stays set for the rest of the activity.
                    isGetSearching = false
                }
            })
    }

    /**
     * The fragment order here must match the titles in getPageTitle: position 0, 1 and any other.
     * offscreenPageLimit equal to the page count keeps all three fragments alive once created.
     */
    private fun initResultLayout() {
        //添加搜索结果页面
        resultPages.add(SearchJiWeiFragment())
        resultPages.add(SearchStrategyFragment())
        resultPages.add(SearchUserFragment())
        //预加载所有子页面
        view_pager.offscreenPageLimit = resultPages.size
        view_pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(positon: Int): BaseSearchV2Fragment<*> {
                return resultPages[positon]
            }

            override fun getCount(): Int {
                return resultPages.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return when (position) {
                    0 -> "  机位  "
                    1 -> "  攻略  "
                    else -> "  用户  "
                }
            }
        }
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only page 0 shows the list-type icon. A layoutManagerType of 1 shows the grid icon,
            // and any other value shows the linear one. Every page change, including the one
            // search() causes, re-runs that page's search with true.
            override fun onPageSelected(position: Int) {
                //列表类型图标
                if (position == 0) {
                    val fragment = resultPages[position]
                    iv_list_type.visibility = View.VISIBLE
                    iv_list_type.setImageResource(
                        if (fragment.layoutManagerType == 1)
                            R.drawable.icon_list_grid else R.drawable.icon_list_linear
                    )
                } else {
                    iv_list_type.visibility = View.INVISIBLE
                }
                //搜索
                resultPages[position].doSearch(true)
            }
        })
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            // Dropping the custom view restores the tab's default text styling, so only the
            // selected tab shows the larger 18sp label built below.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val tv = TextView(this@GWeiSearchV2Activity)
                    tv.textSize = 18f
                    tv.setTextColor(Color.parseColor("#333333"))
                    tv.text = it.text
                    it.customView = tv
                }
            }
        })
        // Builds the tabs from the adapter's page titles. It relies on the adapter already being
        // set on view_pager.
        tab_layout.setupWithViewPager(view_pager)
        //列表类型
        iv_list_type.setOnClickListener {
            // Toggles the current page's layout. The returned type picks the icon by the same 1 →
            // grid rule as onPageSelected.
            val fragment = resultPages[view_pager.currentItem]
            val listType = fragment.changeLayoutManager()
            iv_list_type.setImageResource(
                if (listType == 1)
                    R.drawable.icon_list_grid else R.drawable.icon_list_linear
            )
        }
    }

    /**
     * Records history unless the search came from a hot tag, then syncs the UI and runs page 0's
     * search. Without a passed row, the match is looked up only in historyList, which holds at
     * most 10 de-duplicated recent entries. Content that exists only in older rows therefore gets
     * a new row rather than an update.
     */
    private fun search(
        content: String,
        isHotTag: Boolean = false,
        searchHistory: SearchHistory? = null
    ) {
        if (!isHotTag) {
            //历史记录
            if (searchHistory == null) {
                var result: SearchHistory? = null
                for (item in historyList) {
                    if (item.content == content) {
                        result = item
                        break
                    }
                }
                if (result == null) {
                    // 1001 is the type value that resetHistory filters on, so the new row appears
                    // in the history tags.
                    val searchHistoryNew = SearchHistory(content, 1001)
                    searchHistoryNew.belongUserId = UserDataHelper.getInstance().id
                    searchHistoryNew.save()
                } else {
                    //存在
                    result.timeCreate = System.currentTimeMillis()
                    result.count++
                    result.save()
                }
            } else {
                //更新
                searchHistory.timeCreate = System.currentTimeMillis()
                searchHistory.count++
                searchHistory.save()
            }
        }

        //输入框清除焦点
        edit_input.clearFocus()
        layout_search_tips.visibility = View.GONE
        edit_input.clearFocus()
        KeyboardUtils.hideSoftInput(edit_input)
        // setText fires the TextWatcher, which sets the button label to search and updates
        // searchingContent to this content.
        edit_input.setText(content)
        edit_input.setSelection(edit_input.text.length)
        //更新搜索内容
        for (item in resultPages) {
            item.updateSearchKey(content)
        }
        // If the pager was on another page, this fires onPageSelected(0), which already calls
        // doSearch(true) on page 0 before the call below.
        view_pager.currentItem = 0
        showLoading()
        resultPages[0].doSearch(true)
    }

    /**
     * 获取推荐
     */
    private fun getRecommend() {
        // Fetches hot searches with the stored coordinates and the login token.
        // RxJavaHelper.autoDispose ties the request to this activity.
        showLoading()
        val lng = SPUtils.getInstance().lng
        val lat = SPUtils.getInstance().lat
        //获取推荐搜索
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().hotSearch(
                UserDataHelper.getInstance().loginToken,
                1,
                5,
                "",
                lng,
                lat
            ),
            this,
            Consumer { response: SimpleResponse<List<String>> ->
                if (response.isSuccess) {
                    // A successful but empty response keeps the existing hotList instead of
                    // clearing it. Every received string becomes a HotSearch with 0 as its first
                    // argument.
                    if (!response.data.isNullOrEmpty()) {
                        hotList.clear()
                        for (str in response.data) {
                            hotList.add(HotSearch(0, str))
                        }
                    }
                    hotTagAdapter?.notifyDataChanged()
                } else {
                    toast(response.message)
                }
                // Runs on both the success and the failure-message branches. The error consumer
                // calls only doRequestError.
                hideLoading()
            },
            Consumer { throwable: Throwable? -> doRequestError() })
    }

    /**
     * Public toggle for the tips panel, using GONE rather than INVISIBLE when hiding it.
     */
    fun setLayoutSearchTips(show: Boolean) {
        layout_search_tips.visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    //////////////////BaseActivity////////////////
    override fun getScrollViewContentLayoutId(): Int {
        // Supplies the layout that the synthetic view properties used throughout this class are
        // bound to.
        return R.layout.activity_gwei_search
    }

    /**
     * Returns false; initView sets the status bar color, light mode and the input's top margin
     * through BarUtils instead.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }
}

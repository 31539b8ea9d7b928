/*
 * Runs a search screen with three parts: an input box, a tips panel of saved history tags and
 * server-suggested hot tags, and a six-tab ViewPager of BaseSearchFragment result pages. History
 * is stored by LitePal as SearchHistory rows of type 1001. resetHistory reloads those rows into
 * historyList without duplicates, and search() writes a new row or updates an existing one before
 * it queries. Every way of starting a query ends in search(): the button or IME search key after
 * typing, a history tag, a hot tag, or a suggestion row. search() hides the tips panel and
 * keyboard, passes the term to every result page and starts the search on the first tab. The tips
 * panel comes back whenever the input gains focus, is cleared or becomes empty.
 */
package com.zenvorio.gwei.activity.gwei

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.jzvd.Jzvd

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
import com.zenvorio.gwei.fragment.search.BaseSearchFragment
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.MagicIndicatorUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.view.flowlayout.FlowLayout
import com.zenvorio.gwei.view.flowlayout.TagAdapter
import com.zenvorio.gwei.view.flowlayout.TagFlowLayout
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.SearchHistory
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.view.CustomDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import net.lucode.hackware.magicindicator.MagicIndicator

import org.litepal.LitePal

/**
 * Keeps all screen state in fields so the listeners set up in initView, the adapters and search()
 * share it. The adapters hold references to historyList, hotList and searchingDataList, so these
 * lists are cleared and refilled in place and never reassigned.
 */
class GWeiSearchActivity : BaseActivity() {

    private val TAG = "GWeiSearchActivity"

    /**
     * De-duplicated history shown in the history flow layout, newest first. Only resetHistory
     * rebuilds it and the delete dialog empties it, so a row saved by search() appears only after
     * the next reset.
     */
    val historyList: ArrayList<SearchHistory> = ArrayList()
    var historyTagAdapter: TagAdapter<SearchHistory>? = null
    /**
     * Filled from the hotSearch response; getRecommend builds every entry with isHot 0.
     */
    private val hotList: ArrayList<HotSearch> = ArrayList()
    private var hotTagAdapter: TagAdapter<HotSearch>? = null

    /**
     * Trimmed copy of the input, kept by the TextWatcher. The empty-text branch does not reset it,
     * so it keeps the last non-empty value after the box is cleared.
     */
    private var searchingContent = ""
    /**
     * Backing list of the suggestion RecyclerView; the adapter built in initSearching is given
     * this same list.
     */
    val searchingDataList: ArrayList<Searching> = ArrayList()
    var searchingAdapter: BaseQuickAdapter<Searching, BaseViewHolder>? = null
    var headerSearching: View? = null
    var stvHeaderContent: SuperTextView? = null
    var footerSearching: View? = null
    var tvFooter: TextView? = null
    var searchIndex = 1                                   // 联想搜索当前页码

    /**
     * Result fragments in tab order; each index matches the ViewPager position and the titles in
     * getPageTitle.
     */
    private val resultPages = ArrayList<BaseSearchFragment>()

    /**
     * Returns false; initView sets the status bar colour and light mode itself through BarUtils.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_gwei_search
    }

    /**
     * Guard for getSearching. It is set before the 300 ms timer starts and cleared at the end of
     * its callback, so a call made while one is pending returns at once.
     */
    private var isGetSearching = false

    override fun initView(savedInstanceState: Bundle?) {
        // When CUtils.checkLogin() returns true, the activity finishes and returns before any view
        // or listener is set up.
        if (CUtils.checkLogin()) {
            finish()
            return
        }
        var mContext = this
        BarUtils.setStatusBarColor(mContext, Color.WHITE)
        BarUtils.setStatusBarLightMode(mContext, true)

        // Adds a top margin equal to the status bar height to the input so it starts below the
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<EditText>(R.id.edit_input))

        // 搜索记录
        historyTagAdapter = object : TagAdapter<SearchHistory>(historyList) {
            // Inflates a new tag view for each item and reads the text through getItem(position),
            // so the third argument is not used.
            override fun getView(parent: FlowLayout?, position: Int, t: SearchHistory?): View {
                val tv = View.inflate(
                    this@GWeiSearchActivity,
                    R.layout.tv_search_history_item, null
                ) as SuperTextView
                tv.setText(getItem(position).content)
                return tv
            }
        }
        val ivBack = this.findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }
        // A tapped history tag passes its stored row along, so search() updates that exact row
        // instead of looking it up by content.
        this.findViewById<TagFlowLayout>(R.id.tag_flow_layout_history)
            .setOnTagClickListener { view, position, parent ->
                val history = historyList[position]
                this@GWeiSearchActivity.search(
                    searchContent = history.content,
                    searchHistory = history
                )
            }
        this.findViewById<TagFlowLayout>(R.id.tag_flow_layout_history)
            .setAdapter(historyTagAdapter)
        // Runs after the adapter is assigned so that notifyDataChanged inside resetHistory reaches
        // the layout.
        resetHistory()

        // 热门标签
        hotTagAdapter = object : TagAdapter<HotSearch>(hotList) {
            override fun getView(parent: FlowLayout?, position: Int, t: HotSearch?): View {
                val item = getItem(position)
                // An item with isHot 0 uses the plain history layout; any other value uses the hot
                // layout.
                val tv =
                    if (item.isHot == 0) {
                        View.inflate(
                            this@GWeiSearchActivity,
                            R.layout.tv_search_history_item, null
                        ) as SuperTextView
                    } else {
                        View.inflate(
                            this@GWeiSearchActivity,
                            R.layout.tv_search_history_item_hot, null
                        ) as SuperTextView
                    }
                tv.setText(item.content)
                return tv
            }
        }
        this.findViewById<TagFlowLayout>(R.id.tag_flow_layout_hot)
            .setOnTagClickListener { view, position, parent ->
                val search = hotList[position]
                // isHotTag makes search() skip writing a history row for hot tags.
                this@GWeiSearchActivity.search(searchContent = search.content, isHotTag = true)
            }
        this.findViewById<TagFlowLayout>(R.id.tag_flow_layout_hot).setAdapter(hotTagAdapter)

        // 删除历史记录
        this.findViewById<ImageView>(R.id.iv_delete_history).setOnClickListener {
            CustomDialog().setContent("是否清除搜索历史")
                .setPositiveButton(object : CustomDialog.PositiveButtonCallback {
                    override fun onClick() {
                        this@GWeiSearchActivity.showLoading()
                        // Deletes every history row of type 1001 on an io thread, then clears the
                        // in-memory list and hides the icon on the main thread. AutoDispose
                        // disposes the chain at ON_DESTROY.
                        Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
                            LitePal.deleteAll(SearchHistory::class.java, "type = 1001")
                            emitter.onNext(true)
                        })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .`as`(
                                AutoDispose.autoDisposable(
                                    AndroidLifecycleScopeProvider.from(
                                        this@GWeiSearchActivity,
                                        Lifecycle.Event.ON_DESTROY
                                    )
                                )
                            )
                            .subscribe(Consumer<Boolean> {
                                this@GWeiSearchActivity.historyList.clear()
                                this@GWeiSearchActivity.historyTagAdapter?.notifyDataChanged()
                                // Hidden with GONE here, while resetHistory uses INVISIBLE for an
                                // empty history. The next resetHistory that finds rows makes the
                                // icon visible again.
                                this@GWeiSearchActivity.findViewById<ImageView>(R.id.iv_delete_history)
                                    .visibility = View.GONE
                                this@GWeiSearchActivity.toast("已清除")
                                this@GWeiSearchActivity.hideLoading()
                            })
                    }
                })
                .show(fragmentManager, "exit")
        }

        val stv = this.findViewById<SuperTextView>(R.id.stv_hot_search_replace)
        // The replace-hot-tags button is hidden on entry, and nothing in this screen shows it
        // again.
        stv.visibility = View.GONE

        // 搜索框
        this.findViewById<EditText>(R.id.edit_input)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                // The right-hand button does two jobs. Empty text labels it 取消 and shows the tips
                // panel; any text labels it 搜索, shows the clear icon and stores the trimmed text.
                // The check is not trimmed: for "  " the label reads 搜索, but a click finishes the
                // screen because the trimmed text is blank.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s == null || s.isEmpty()) {
                        this@GWeiSearchActivity.findViewById<SuperTextView>(R.id.stv_cancel)
                            .text = "取消"
                        this@GWeiSearchActivity.findViewById<ImageView>(R.id.iv_input_clear).visibility =
                            View.GONE
                        this@GWeiSearchActivity.findViewById<ConstraintLayout>(R.id.layout_search_tips).isVisible =
                            true
                    } else {
                        this@GWeiSearchActivity.findViewById<SuperTextView>(R.id.stv_cancel)
                            .text = "搜索"
                        this@GWeiSearchActivity.findViewById<ImageView>(R.id.iv_input_clear).visibility =
                            View.VISIBLE
                        this@GWeiSearchActivity.searchingContent = s.toString().trim()
                    }
                }
            })
        // Reloads history before clearing the text. setText("") then fires the TextWatcher's empty
        // branch, which sets the label back to 取消.
        this.findViewById<ImageView>(R.id.iv_input_clear)
            .setOnClickListener {
                this@GWeiSearchActivity.findViewById<ImageView>(R.id.iv_input_clear).visibility =
                    View.GONE
                this@GWeiSearchActivity.findViewById<ConstraintLayout>(R.id.layout_search_tips).isVisible =
                    true
                // 显示搜索历史
                resetHistory()
                this@GWeiSearchActivity.findViewById<EditText>(R.id.edit_input).setText("")
                this@GWeiSearchActivity.findViewById<EditText>(R.id.edit_input)
                    .requestFocus()
            }
        // Every focus gain reloads history from the database, so rows saved by earlier searches
        // show up once the user taps back into the box.
        this.findViewById<EditText>(R.id.edit_input)
            .setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // 获得焦点事件
                    this@GWeiSearchActivity.findViewById<ConstraintLayout>(R.id.layout_search_tips).isVisible =
                        true
                    resetHistory()
                    val editable = this@GWeiSearchActivity.findViewById<EditText>(R.id.edit_input)
                        .text
                    if (editable.isEmpty()) {
                        this@GWeiSearchActivity.findViewById<ImageView>(R.id.iv_input_clear).visibility =
                            View.GONE
                    } else {
                        this@GWeiSearchActivity.findViewById<ImageView>(R.id.iv_input_clear).visibility =
                            View.VISIBLE
                    }
                }
            }
        this.findViewById<SuperTextView>(R.id.stv_cancel)
            .setOnClickListener {
                val editable = this@GWeiSearchActivity.findViewById<EditText>(R.id.edit_input)
                    .text.toString()
                // A blank trimmed input closes the screen; anything else is searched with its
                // trimmed text.
                if (editable.trim().isEmpty()) {
                    this@GWeiSearchActivity.finish()
                } else {
                    // 搜索
                    this@GWeiSearchActivity.search(
                        searchContent = this@GWeiSearchActivity.findViewById<EditText>(R.id.edit_input)
                            .text.toString().trim()
                    )
                }
            }
        this.findViewById<EditText>(R.id.edit_input)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    val editable = this@GWeiSearchActivity.findViewById<EditText>(R.id.edit_input)
                        .text.toString().trim()
                    // Consumes only the IME search action with non-blank text. Every other case
                    // returns false and gets the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH && editable.isNotEmpty()) {
                        this@GWeiSearchActivity.search(searchContent = editable)
                        return true
                    }
                    return false
                }

            })


        // 初始化 layout_search_tips
        this.findViewById<ConstraintLayout>(R.id.layout_search_tips).isVisible = true
        // requestFocus can fire the focus listener, which also shows the tips panel and reloads
        // history.
        this.findViewById<EditText>(R.id.edit_input).requestFocus()
        KeyboardUtils.showSoftInput(this.findViewById<EditText>(R.id.edit_input))
        // getRecommend shows a loading indicator and fills the hot tags asynchronously.
        getRecommend()

        initSearching()

        // Builds the pager last, after the tag and suggestion views are wired.
        initResultLayout()
    }

    private fun resetHistory() {
        // Loads the ten newest type-1001 rows by timeCreate and keeps the first row for each
        // content. The newest copy of a repeated word wins, so fewer than ten tags can show.
        // Example: rows a(t=3), b(t=2), a(t=1) give a, b.
        val findHistory = LitePal.limit(10)
            .where("type = 1001")
            .order("timeCreate desc")
            .find(SearchHistory::class.java)
        this.historyList.clear()
        // A null or empty result hides the delete icon with INVISIBLE, which keeps its space in
        // the layout.
        if (findHistory == null || findHistory.size == 0) {
            this.findViewById<ImageView>(R.id.iv_delete_history)
                .visibility = View.INVISIBLE
        } else {
            this.findViewById<ImageView>(R.id.iv_delete_history)
                .visibility = View.VISIBLE
            // 去重，同样的词只能显示一个
            findHistory.forEach {
                if (this.historyList.size == 0) {
                    this.historyList.add(it)
                } else {
                    var sameFlag = false
                    // return@forEach leaves only the current lambda call, not the loop. Once
                    // sameFlag is true it stays true, which is all the check needs.
                    this.historyList.forEach { insideSearchHistory ->
                        if (insideSearchHistory.content == it.content) {
                            sameFlag = true
                            return@forEach
                        }
                    }
                    if (sameFlag == false) {
                        this.historyList.add(it)
                    }
                }
            }
        }
        // Notifies even when the list is empty, so stale tags disappear.
        this.historyTagAdapter?.notifyDataChanged()
    }

    private fun initSearching() {
        // Sets up the suggestion list on searchingDataList; tapping a row runs search() with that
        // row's text, which saves it to history.
        this.findViewById<RecyclerView>(R.id.recycler_view_searching)
            .layoutManager = LinearLayoutManager(this)
        searchingAdapter = object :
            BaseQuickAdapter<Searching, BaseViewHolder>(R.layout.item_searching, searchingDataList) {
            override fun convert(helper: BaseViewHolder, item: Searching?) {
                item?.let {
                    helper.setText(R.id.stv_item_searching, it.content)
                }
            }
        }
        searchingAdapter?.setOnItemClickListener { adapter, view, position ->
            var content = searchingAdapter?.getItem(position)?.content
            content?.let {
                this@GWeiSearchActivity.search(searchContent = it)
            }
        }
        headerSearching = View.inflate(this, R.layout.header_searching, null)
        stvHeaderContent =
            headerSearching?.findViewById<SuperTextView>(R.id.stv_header_content)
        // Header clicks only show a toast, either the header's current text or the fixed text 地区.
        stvHeaderContent?.setOnClickListener {
            toast("${(it as SuperTextView).text}")
        }
        // The !! throws if header_searching lacks stv_header_region.
        headerSearching?.findViewById<SuperTextView>(R.id.stv_header_region)!!
            .setOnClickListener {
                toast("地区")
            }
        footerSearching = View.inflate(this, R.layout.footer_searching, null)
        tvFooter = footerSearching?.findViewById<TextView>(R.id.tv_footer)
        // A footer click advances searchIndex and hides the keyboard. getSearching reads
        // searchIndex to decide whether more rows come.
        tvFooter?.setOnClickListener {
            ++searchIndex
            KeyboardUtils.hideSoftInput(
                this.findViewById<EditText>(R.id.edit_input)
            )
        }


        searchingAdapter?.addFooterView(footerSearching)
        this.findViewById<RecyclerView>(R.id.recycler_view_searching)
            .adapter = searchingAdapter
    }

    /**
     * Builds suggestion rows locally after a 300 ms timer rather than from the server. The
     * optional loading indicator is hidden in the callback.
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
            .subscribe(Consumer<Long> {
                var temp = ArrayList<Searching>()
                // Pages 1 and 2 each yield five rows, each one searchingContent with a fixed
                // suffix; later pages yield none. Example: content "x", searchIndex 3, gives no
                // rows and the footer shows the no-more text.
                if (searchIndex <= 2) {
                    temp.add(Searching("${searchingContent}攻略"))
                    temp.add(Searching("${searchingContent}机场"))
                    temp.add(Searching("${searchingContent}爬楼"))
                    temp.add(Searching("${searchingContent}CBD"))
                    temp.add(Searching("${searchingContent}大学"))
                }
                // Page 1 clears the old rows and sets the footer to the more-results prompt. Later
                // pages append their rows, or switch the footer to the no-more text when they have
                // none.
                if (searchIndex == 1) {
                    tvFooter?.setText(
                        "搜索关于“$searchingContent”的更多结果"
                    )
                    searchingDataList.clear()
                } else {
                    if (temp.size == 0) {
                        tvFooter?.setText(
                            "没有关于“$searchingContent”的更多结果"
                        )
                    }
                }
                if (temp.size > 0) {
                    searchingDataList.addAll(temp)
                    searchingAdapter?.notifyDataSetChanged()
                }
                // Hides the tips panel and clears the guard last, so a new request can start only
                // after this one has updated the list.
                this@GWeiSearchActivity.findViewById<ConstraintLayout>(R.id.layout_search_tips).isVisible =
                    false
                hideLoading()
                isGetSearching = false
            })
    }

    private fun initResultLayout() {
        // Each page starts with an empty key; search() sets it through updateSearchKey. This order
        // must match getPageTitle.
        resultPages.add(BaseSearchFragment.getInstance("", 2))                    // 足迹
        resultPages.add(BaseSearchFragment.getInstance("", 1))                    // 机位
        resultPages.add(BaseSearchFragment.getInstance("", 6))                    // 视频
        resultPages.add(BaseSearchFragment.getInstance("", 3))                    // 攻略
        resultPages.add(BaseSearchFragment.getInstance("", 4))                    // 用户
        resultPages.add(BaseSearchFragment.getInstance("", 5))                    // 任务

        // The limit equals the page count, so the pager keeps all six fragments alive while the
        // user swipes.
        this.findViewById<ViewPager>(R.id.view_pager)
            .offscreenPageLimit = resultPages.size
        this.findViewById<ViewPager>(R.id.view_pager)
            .adapter = object :
            FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return resultPages.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // Titles are matched by index to the order above; any position past 4 reads 任务.
                return when (position) {
                    0 -> "足迹"
                    1 -> "机位"
                    2 -> "视频"
                    3 -> "攻略"
                    4 -> "用户  "
                    else -> "任务"
                }
            }

            override fun getItem(position: Int): BaseSearchFragment {
                return resultPages[position];
            }
        }
        this.findViewById<ViewPager>(R.id.view_pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int, positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Only the first two tabs offer the list/grid toggle, and its icon follows the
                // page's layoutType (1 shows the grid icon). Every selection re-runs
                // doSearch(true) on the page just shown.
                override fun onPageSelected(position: Int) {
                    if (position == 0 || position == 1) {
                        this@GWeiSearchActivity.findViewById<ImageView>(R.id.iv_list_type).visibility = View.VISIBLE
                        (resultPages[position]).run {
                            this@GWeiSearchActivity.findViewById<ImageView>(R.id.iv_list_type)
                                .setImageResource(if (this.layoutType == 1) {
                                R.drawable.icon_list_grid
                            } else {
                                R.drawable.icon_list_linear
                            })
                        }
                    } else {
                        this@GWeiSearchActivity.findViewById<ImageView>(R.id.iv_list_type).visibility = View.INVISIBLE
                    }
                    resultPages[position].doSearch(true)
                }
            })

        // Builds the tab navigator for this pager and binds it to the indicator, so tab taps and
        // swipes stay in sync.
        val navigator = MagicIndicatorUtils.getCommonNavigator(
            this@GWeiSearchActivity,
            this@GWeiSearchActivity.findViewById<ViewPager>(R.id.view_pager),
            false,
            12F,
            12F
        )
        MagicIndicatorUtils.bindMagicIndicator(
            navigator,
            this@GWeiSearchActivity.findViewById<MagicIndicator>(R.id.magic_indicator),
            this@GWeiSearchActivity.findViewById<ViewPager>(R.id.view_pager)
        )

        this.findViewById<ImageView>(R.id.iv_list_type)
            .setOnClickListener {
                // Toggles the layout of the page now shown and sets the icon from the value
                // changeLayoutManager returns. It uses the same 1-means-grid mapping as
                // onPageSelected.
                val layoutType = resultPages[this.findViewById<ViewPager>(R.id.view_pager).currentItem]
                    .run {
                        var mLayoutType = this.changeLayoutManager()
                        this@GWeiSearchActivity.findViewById<ImageView>(R.id.iv_list_type)
                            .setImageResource(if (mLayoutType == 1) {
                            R.drawable.icon_list_grid
                        } else {
                            R.drawable.icon_list_linear
                        })
                    }
            }
    }

    private fun search(
        searchContent: String,
        isHotTag: Boolean = false,
        searchHistory: SearchHistory? = null
    ) {
        // 添加搜索记录
        if (!isHotTag) {
            // With no row passed in, a row in historyList with equal content is reused.
            // historyList holds only what the last resetHistory loaded, so a term older than those
            // ten rows gets a new row.
            if (null == searchHistory) {
                var history: SearchHistory? = null
                this.historyList.forEach {
                    if (it.content.equals(searchContent)) {
                        history = it
                        return@forEach
                    }
                }

                if (null == history) {
                    // New rows get type 1001 and the current user's id. Reused rows get timeCreate
                    // set to now and count raised by one, which moves them to the front on the
                    // next resetHistory.
                    var mHistory = SearchHistory(searchContent, 1001)
                    mHistory.setBelongUserId(UserDataHelper.getInstance().id)
                    mHistory.save()
                } else {
                    history!!.timeCreate = System.currentTimeMillis()
                    history!!.count = history!!.count + 1
                    history!!.save()
                }
            } else {
                searchHistory.timeCreate = System.currentTimeMillis()
                searchHistory.count = searchHistory.count + 1
                searchHistory.save()
            }
        }

        // With focus cleared, the next tap on the input is a focus gain, which reopens the tips
        // panel and reloads history.
        this@GWeiSearchActivity.findViewById<EditText>(R.id.edit_input)
            .clearFocus()
        this@GWeiSearchActivity.findViewById<ConstraintLayout>(R.id.layout_search_tips).isVisible =
            false
        this@GWeiSearchActivity.findViewById<EditText>(R.id.edit_input)
            .clearFocus()
        KeyboardUtils.hideSoftInput(this@GWeiSearchActivity.findViewById<EditText>(R.id.edit_input))
        // setText fires the TextWatcher, which stores the trimmed term and labels the button 搜索.
        // The cursor is then moved to the end.
        this@GWeiSearchActivity.findViewById<EditText>(R.id.edit_input)
            .setText(searchContent)
        this@GWeiSearchActivity.findViewById<EditText>(R.id.edit_input)
            .setSelection(
                this@GWeiSearchActivity.findViewById<EditText>(R.id.edit_input).text.length
            )
        // 当前搜索词
        resultPages.forEach {
            // Every page gets the key, so a page reached later by swiping searches the same term
            // through onPageSelected.
            it.updateSearchKey(searchContent)
        }
        // 开始keyword搜索
        this.findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        resultPages[this.findViewById<ViewPager>(R.id.view_pager).currentItem].doSearch(true)
    }

    /**
     * 获取推荐标签
     */
    private fun getRecommend() {
        showLoading()
        // Requests hot search words with the login token, the fixed arguments 1, 5 and an empty
        // string, and the stored longitude and latitude.
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().hotSearch(
                UserDataHelper.getInstance().loginToken, 1, 5, "",
                SPUtils.getInstance().lng, SPUtils.getInstance().lat
            ), this,
            Consumer<SimpleResponse<MutableList<String>>> {
                if (it.isSuccess) {
                    // The list is replaced only when the data is non-empty, so an empty reply
                    // keeps the tags already shown; a failed reply shows its message instead.
                    if (it.data.isNotEmpty()) {
                        hotList.clear()
                        for (kw in it.data) {
                            hotList.add(HotSearch(0, kw))
                        }
                    }
                    hotTagAdapter?.notifyDataChanged()
                } else {
                    toast(it.message)
                }
                hideLoading()
            },
            Consumer<Throwable> {
                // Errors are passed to doRequestError.
                doRequestError()
            }
        )
    }

    /**
     * Public so code outside this activity can show or hide the tips panel.
     */
    fun setLayoutSearchTips(show: Boolean) {
        this.findViewById<ConstraintLayout>(R.id.layout_search_tips).isVisible = show
    }

    private fun getHotTags() {
    }

    override fun onBackPressed() {
        // Lets the video player handle back first; the activity closes only when Jzvd.backPress()
        // returns false.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releases every video player once the screen leaves the foreground, so no playback
        // continues behind other screens.
        Jzvd.releaseAllVideos()
    }
}

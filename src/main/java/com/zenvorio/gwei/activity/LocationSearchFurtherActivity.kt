/*
 * Runs a location search screen with one shared search box over a ViewPager of two
 * LocationSearchFragment pages. A search starts from the keyboard's search action or the
 * cancel/search button, and its trimmed key goes to the fragment on the current page. The last key
 * is kept in searchKey, so switching pages replays it on the newly shown page. The country label
 * flips isChinaSearch, tells page 0 the new mode and searches again; the label is visible only on
 * page 0. Intent extras set the city, an optional starting key, the mode, and whether to open on
 * page 1.
 */
package com.zenvorio.gwei.activity

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.fragment.LocationSearchFragment
import com.zenvorio.gwei.util.MagicIndicatorUtils
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.SystemTools
import net.lucode.hackware.magicindicator.MagicIndicator

class LocationSearchFurtherActivity : BaseActivity() {

    val REQUEST_CODE_PICK_COUNTRY = 0

    /**
     * Filled once in initView with exactly two fragments, in order. The adapter, the page listener
     * and search() all index into it, so index 0 is the only page that receives the
     * domestic/overseas mode.
     */
    var fragments: ArrayList<LocationSearchFragment>? = null
    /**
     * Holds the last key passed to search() or the starting key from the intent; onPageSelected
     * hands it to the page that becomes visible.
     */
    private var searchKey: String? = null
    var whatDialog: AlertDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.view_edit_placeholder))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<EditText>(R.id.edit_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //do nothing

            }

            // The clear icon and the button label follow the text: empty text hides the icon and
            // shows the cancel label, and any text shows the icon and the search label. This
            // matches the stv_cancel click handler, which closes on empty input and searches
            // otherwise.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<ImageView>(R.id.iv_input_clear).visibility =
                if (TextUtils.isEmpty(s)) {
                    findViewById<SuperTextView>(R.id.stv_cancel).text = "取消"
                    View.GONE
                } else {
                    findViewById<SuperTextView>(R.id.stv_cancel).text = "搜索"
                    View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                //do nothing

            }
        })
        // Consumes only the search action with non-empty trimmed text; for example "  " trims to
        // empty, so nothing is searched and false passes the action on.
        findViewById<EditText>(R.id.edit_input).setOnEditorActionListener { mView, mAction, _ ->
            if(mAction == EditorInfo.IME_ACTION_SEARCH) {
                val searchKey = findViewById<EditText>(R.id.edit_input).text.toString().trim()
                if (!TextUtils.isEmpty(searchKey)) {
                    SystemTools.hideKeyBoard(this)
                    search(searchKey)
                    return@setOnEditorActionListener true
                }
            }

            false
        }
        findViewById<ImageView>(R.id.iv_input_clear).setOnClickListener { findViewById<EditText>(R.id.edit_input).setText("") }
        // Long press opens the explanation dialog, and returning true keeps the click handler from
        // also toggling.
        findViewById<SuperTextView>(R.id.stv_country).setOnLongClickListener {showWhatDialog(); return@setOnLongClickListener true}
        findViewById<SuperTextView>(R.id.stv_country).setOnClickListener {
            // The fragment's mode is updated before the search is re-run, so that search already
            // uses the new mode.
            isChinaSearch = !isChinaSearch
            if(isChinaSearch) {
                findViewById<SuperTextView>(R.id.stv_country).text = "境内"
            } else {
                findViewById<SuperTextView>(R.id.stv_country).text = "境外"
            }
            fragments!![0].setIsCommonSearch(isChinaSearch)
            val searchKey = findViewById<EditText>(R.id.edit_input).text.toString().trim()
            if(!TextUtils.isEmpty(searchKey)) {
                search(searchKey)
            }
        }
        findViewById<SuperTextView>(R.id.stv_cancel).setOnClickListener {
            val searchKey = findViewById<EditText>(R.id.edit_input).text.toString().trim()
            if (TextUtils.isEmpty(searchKey)) {
                finish()
            } else {
                search(searchKey)
            }
        }
        // An empty or missing city extra falls back to a fixed default before both fragments are
        // created with it.
        var city = intent.getStringExtra(ARGS_CITY)
        if (TextUtils.isEmpty(city)) city = "中国"
        val fragmentArray = arrayOf(
            LocationSearchFragment.getInstance(0, city),
            LocationSearchFragment.getInstance(1, city)
        )
        fragments = arrayListOf(*fragmentArray)

        // Returns the prebuilt instances instead of creating fragments, so the `fragments` list
        // and the pager refer to the same objects.
        findViewById<ViewPager>(R.id.view_pager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): LocationSearchFragment {
                return fragments!![position]
            }

            override fun getCount(): Int {
                return fragments!!.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return fragments!![position].title
            }

        }
        (findViewById<ViewPager>(R.id.view_pager)).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                //do nothing

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { //do nothing

            }

            // Replays the stored key on the newly selected page and shows the country label only
            // on page 0, the page that has a mode.
            override fun onPageSelected(position: Int) {
                if (!TextUtils.isEmpty(searchKey)) fragments!![position].checkSearch(searchKey)
                findViewById<SuperTextView>(R.id.stv_country).visibility = if(position == 0)View.VISIBLE else View.GONE
            }
        })
        val magicIndicator: MagicIndicator = findViewById(R.id.magic_indicator)
        val commonNavigator = MagicIndicatorUtils.getCommonNavigator(this, findViewById<ViewPager>(R.id.view_pager))
        MagicIndicatorUtils.bindMagicIndicator(commonNavigator, magicIndicator, findViewById<ViewPager>(R.id.view_pager))
        // Read after the page listener is attached, so a later currentItem change can replay this
        // key.
        searchKey = intent.getStringExtra(ARGS_SEARCH_KEY)
        val isCommonSearch = intent.getBooleanExtra(REST_CHOOSE_IS_COMMON, true)
        if (TextUtils.isEmpty(searchKey)) {
            findViewById<EditText>(R.id.edit_input).requestFocus()
            KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.edit_input))
        } else {
            findViewById<EditText>(R.id.edit_input).setText(searchKey)
            findViewById<EditText>(R.id.edit_input).setSelection(findViewById<EditText>(R.id.edit_input).text.length)
            findViewById<EditText>(R.id.edit_input).clearFocus()
            // Moving to page 1 triggers onPageSelected, which passes the key through checkSearch;
            // otherwise page 0 gets the mode and key directly.
            if (intent.getBooleanExtra(REST_CHOOSE_JIWEI, false)) {
                findViewById<ViewPager>(R.id.view_pager).currentItem = 1
            } else {
                findViewById<SuperTextView>(R.id.stv_country).text = if(isCommonSearch) "境内" else "境外"
                fragments!![0].setIsCommonSearch(isCommonSearch)
                fragments!![0].setSearchKey(searchKey!!)
            }
        }


        findViewById<EditText>(R.id.edit_input).requestFocus()
        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.edit_input))
    }

    /**
     * Changed only by the country label click; starts true.
     */
    var isChinaSearch = true

    /**
     * Builds the dialog on first use and reuses it afterwards. Because setCancelable(false) blocks
     * back and outside taps, only tv_have_known closes it. It is shown only when the activity is
     * not finishing and the dialog is not already visible.
     */
    private fun showWhatDialog() {
        if (whatDialog == null) {
            val view = View.inflate(this, R.layout.dialog_ji_wei_what, null)
            val tvWhatTitle = view.findViewById<TextView>(R.id.tv_what_title)
            val tvWhatContent = view.findViewById<TextView>(R.id.tv_what_content)
            view.findViewById<View>(R.id.tv_have_known).setOnClickListener { whatDialog?.dismiss() }
            tvWhatTitle.text = "境内/境外说明"
            tvWhatContent.text = "1.境内：提供 中国境内 的位置搜索；\n2.境外：提供 国际/港澳台 的位置搜索；\n3.数据来源网络，仅供参考，如有争议搜索结果，请联系我们，我们会及时调整；"
            whatDialog = (AlertDialog.Builder(this)).setCancelable(false).setView(view).create()
        }
        if (!isFinishing && !whatDialog!!.isShowing) whatDialog!!.show()
    }

    /**
     * Stores the key for later page switches, hides the keyboard, then searches only on the
     * fragment of the current page; the null/empty guard covers a call made before initView builds
     * the list.
     */
    private fun search(searchKey: String) {
        this.searchKey = searchKey
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edit_input))
        if (fragments != null && !fragments!!.isEmpty()) {
            fragments!![findViewById<ViewPager>(R.id.view_pager).currentItem].search(searchKey, false)
        }
    }

    /**
     * Supplies the content layout to BaseActivity.
     */
    override fun getScrollViewContentLayoutId() : Int {
        return R.layout.activity_location_search_further
    }

    /**
     * Intent extra keys that callers use to start this screen.
     */
    companion object {

        const val ARGS_TITLE_X = "ARGS_TITLE_X"
        const val ARGS_SEARCH_KEY = "ARGS_SEARCH_KEY"
        const val ARGS_CITY = "ARGS_CITY"
        const val ARGS_LAT = "ARGS_LAT"
        const val ARGS_LNG = "ARGS_LNG"
        const val REST_CHOOSE_IS_COMMON = "REST_CHOOSE_IS_COMMON"
        const val REST_CHOOSE_JIWEI = "REST_CHOOSE_JIWEI"
    }
}

/*
 * Lets the user search for a place and returns the chosen point to the calling activity through
 * setResult. Typing, the keyboard search action, the operate button and history taps all lead to
 * doSearch. doSearch saves the key as a LitePal SearchHistory of type 1005, sends a Baidu
 * suggestion request and a server abroad search, and both answers fill one adapter. The Baidu
 * listener replaces the adapter data and then re-appends abroadList, so server results that
 * arrived first are kept. initData must create suggestionSearch before doSearch can reach Baidu,
 * and onDestroy releases it.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.SimpleTextWatcher
import com.zenvorio.gwei.entity.AbroadSearch
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvabex.common.entity.SearchHistory
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.jetbrains.anko.find
import org.litepal.LitePal
import org.litepal.extension.find

class PoiSearchAct: BaseActivity() {
	
	/**
	 * Holds the current abroad-search subscription so that doSearch can cancel it when a new key
	 * is searched.
	 */
	var request: Disposable? = null
	// 地址联想搜索
	var suggestionSearch: SuggestionSearch? = null
	var contentAdapter: BaseQuickAdapter<SuggestionResult.SuggestionInfo, BaseViewHolder>? = null
	/**
	 * Past searches wrapped as suggestions tagged "history", with the search text stored in
	 * address; the newest comes first.
	 */
	val historyList = ArrayList<SuggestionResult.SuggestionInfo>()
	/**
	 * Server results for the current key, kept so the Baidu callback can append them again after
	 * it replaces the adapter data.
	 */
	val abroadList = ArrayList<SuggestionResult.SuggestionInfo>()
	
	override fun initView() {
		BarUtils.setStatusBarLightMode(this, false)
		BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
		// The status bar is transparent, so the input field is pushed down by the bar height to
		// stay out from under it.
		BarUtils.addMarginTopEqualStatusBarHeight(find(R.id.edit_input))
		
		find<ImageView>(R.id.iv_input_clear).setOnClickListener {
			find<EditText>(R.id.edit_input).setText("")
			contentAdapter?.setNewData(null)
		}
		
		find<EditText>(R.id.edit_input).addTextChangedListener(object : SimpleTextWatcher() {
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				// Empty text turns the button into "cancel" and shows history; otherwise it
				// becomes "search". While typing, only trimmed keys of two or more characters are
				// searched, e.g. "a" is not, "ab" is.
				if (s.isNullOrEmpty()) {
					find<SuperTextView>(R.id.stv_operate).text = "取消"
					contentAdapter?.setNewData(historyList)
				} else {
					find<SuperTextView>(R.id.stv_operate).text = "搜索"
					val searchKey = s.toString().trim()
					if (searchKey.length > 1) {
						doSearch(searchKey)
					}
				}
			}
		})
		
		find<EditText>(R.id.edit_input).setOnEditorActionListener { view, actionId, event ->
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				val searchKey = find<EditText>(R.id.edit_input).text.toString().trim()
				if (!TextUtils.isEmpty(searchKey)) {
					KeyboardUtils.hideSoftInput(find<EditText>(R.id.edit_input))
					doSearch(searchKey)
					return@setOnEditorActionListener true
				}
			}
			return@setOnEditorActionListener false
		}
		
		find<SuperTextView>(R.id.stv_operate).setOnClickListener {
			// The button's label decides its role: as "cancel" it closes with no result, otherwise
			// it searches the field's untrimmed text.
			if ("取消" == find<SuperTextView>(R.id.stv_operate).text) {
				finish()
			} else {
				val searchKey = find<EditText>(R.id.edit_input).text.toString()
				doSearch(searchKey)
			}
		}
		
		find<RecyclerView>(R.id.recycler_view_poi).apply {
			layoutManager = LinearLayoutManager(this@PoiSearchAct)
			contentAdapter = object :
				BaseQuickAdapter<SuggestionResult.SuggestionInfo, BaseViewHolder>(
					R.layout.item_poi_search
				) {
				override fun convert(helper: BaseViewHolder, item: SuggestionResult.SuggestionInfo?) {
					item?.let {
						// History rows show the stored text with a fixed label; others show the
						// key and, when city is non-empty, city plus district (city "A", district
						// "B" gives "AB"), else the address.
						if (item.tag == "history") {
							helper.setText(R.id.tv_item_title, item.address)
								.setText(R.id.tv_item_subtitle, "搜索历史")
						} else {
							helper.setText(R.id.tv_item_title, item.key)
								.setText(
									R.id.tv_item_subtitle,
									if (TextUtils.isEmpty(item.city)) item.address else item.city + item.district
								)
						}
					}
				}
			}
			contentAdapter?.setOnItemClickListener { adapter, view, position ->
				contentAdapter?.getItem(position)?.let { item ->
					if (item.tag == "history") {
						find<EditText>(R.id.edit_input).setText(item.address)
						// Moves the cursor to the end of the text just filled in.
						find<EditText>(R.id.edit_input).setSelection(find<EditText>(R.id.edit_input).text.length)
						doSearch(item.address)
					} else if (item.pt == null) {
						toast(item.key + "无法选择！")
					} else {
						val intent = Intent()
						intent.putExtra(ARGS_DOUBLE_LAT, item.pt.latitude)
						intent.putExtra(ARGS_DOUBLE_LNG, item.pt.longitude)
						intent.putExtra(ARGS_STR_KEY, item.key)
						// The address extra follows the same city-or-address rule as the row
						// subtitle, so the caller gets the text the user saw.
						if (TextUtils.isEmpty(item.city)) {
							intent.putExtra(ARGS_STR_ADDRESS, item.address)
						} else {
							intent.putExtra(ARGS_STR_ADDRESS,item.city + item.district)
						}
						
						setResult(Activity.RESULT_OK, intent)
						KeyboardUtils.hideSoftInput(find<EditText>(R.id.edit_input))
						finish()
					}
				}
			}
			adapter = contentAdapter
		}
		
		KeyboardUtils.showSoftInput(find<EditText>(R.id.edit_input))
		
		// 历史搜索
		val historyList = LitePal.limit(10).where("type = 1005")
			.order("timeCreate desc")
			.find<SearchHistory>()
		if (!historyList.isNullOrEmpty()) {
			historyList.forEach {
				val item = SuggestionResult.SuggestionInfo()
				item.tag = "history"
				item.address = it.content
				this.historyList.add(item)
			}
			
			contentAdapter?.setNewData(this.historyList)
		}
	}
	
	private fun doSearch(searchKey: String) {
		// A repeated key is not stored twice: its row's timeCreate is refreshed so it sorts first
		// next time.
		val list = LitePal.where("type = 1005 and content = ?", searchKey).find<SearchHistory>()
		if (list.isNullOrEmpty()) {
			SearchHistory(searchKey, 1005).save()
		} else {
			list[0].timeCreate = System.currentTimeMillis()
			list[0].save()
		}
		
		// Moves a matching history entry to the front, or inserts a new one there, so the list
		// stays newest-first.
		if (historyList.isNotEmpty()) {
			var history: SuggestionResult.SuggestionInfo? = null
			for (item in historyList) {
				if (item.address == searchKey) {
					history = item
					break
				}
			}
			
			if (history == null) {
				history = SuggestionResult.SuggestionInfo()
				history.tag = "history"
				history.address = searchKey
			} else {
				historyList.remove(history)
			}
			
			historyList.add(0, history)
		}
		suggestionSearch?.requestSuggestion(SuggestionSearchOption().keyword(searchKey).city("world"))
		// abroadList is emptied and a request still in flight is cancelled, so results for an
		// older key are not mixed into the list for the new one.
		abroadList.clear()
		if ((request != null) && !request!!.isDisposed) {
			request?.dispose()
		}

		request = RxJavaHelper.autoDispose(
			RetrofitUtils.getDefServer().abroadSearch("world", searchKey, 1),
			this,
			Consumer<SimpleResponse<AbroadSearch>> {
				// Only results that carry a location are kept, since a selection needs
				// coordinates; a failed or empty response leaves the list as it is.
				if (it.isSuccess && it.data != null && !it.data.results.isNullOrEmpty()) {
					val newList = ArrayList<SuggestionResult.SuggestionInfo>()
					it.data.results.forEach { search ->
						val item = SuggestionResult.SuggestionInfo()
						if (search.location != null) {
							item.pt = LatLng(search.location.lat, search.location.lng)
							item.key = search.name
							item.address = search.address
							newList.add(item)
						}
					}

					if (newList.isNotEmpty()) {
						abroadList.addAll(newList)
						// Appended, not replaced, so any Baidu suggestions already shown stay
						// above the server results.
						contentAdapter?.addData(newList)
					}
				}
			}
		)
	}

	override fun initData() {
		initSuggestionSearch()
	}

	private fun initSuggestionSearch() {
		suggestionSearch = SuggestionSearch.newInstance()
		suggestionSearch?.setOnGetSuggestionResultListener(object :
			OnGetSuggestionResultListener {
			override fun onGetSuggestionResult(result: SuggestionResult?) {
				val allSuggestions = result?.allSuggestions
				// An empty or null result leaves the current list unchanged.
				if (allSuggestions.isNullOrEmpty()) { return }
				contentAdapter?.setNewData(allSuggestions)
				if (!abroadList.isEmpty()) {
					contentAdapter?.addData(abroadList)
				}
			}
		})
	}

	override fun onDestroy() {
		// Releases the Baidu search instance before the activity is torn down.
		suggestionSearch?.destroy()
		super.onDestroy()
	}

	override fun getLayoutId(): Int = R.layout.activity_poi_search

	/**
	 * Intent extra keys that the caller reads from the result: latitude, longitude, name and
	 * display address.
	 */
	companion object {
		const val ARGS_DOUBLE_LAT = "ARGS_DOUBLE_LAT"
		const val ARGS_DOUBLE_LNG = "ARGS_DOUBLE_LNG"
		const val ARGS_STR_KEY = "ARGS_STR_KEY"
		const val ARGS_STR_ADDRESS = "ARGS_STR_ADDRESS"
	}
}

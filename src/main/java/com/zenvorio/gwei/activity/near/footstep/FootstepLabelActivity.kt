/*
 * Lets the user build a set of text labels from three sources: recommended tags fetched from the
 * server, locally stored input history, and free text typed into the field. It returns them to the
 * caller as one comma-joined string. All three lists read the shared currentSelectedData list when
 * binding, so a chip is blue with white text when selected and gray otherwise. Every addition goes
 * through checkAddCurrentSelected, and every change ends in updateAdapter, which redraws all three
 * lists. Typed labels that are not among the recommended tags are stored with LitePal as
 * SearchHistory rows of type 1002.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.OtherChoice
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.entity.SearchHistory
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SystemTools
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import io.reactivex.functions.Consumer

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_footstep_label.*

import org.litepal.LitePal

class FootstepLabelActivity : BaseActivity() {

    companion object {
        /**
         * Extra key used both ways: the starting intent may carry pre-selected labels joined by
         * commas, and the result intent carries the final selection in the same format.
         */
        const val ARGS_SELECT_LABEL_ARRAY_STR = "ARGS_SELECT_LABEL_ARRAY_STR"
    }

    private var recommendLabelAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null
    var historyAdapter:BaseQuickAdapter<SearchHistory,BaseViewHolder>? = null
    var inputHistory:ArrayList<SearchHistory>? = null
    private var currentSelectedAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null
    /**
     * Single source of truth for the selection; it is also the backing list of
     * currentSelectedAdapter, so changing it here shows up in that list after a notify.
     */
    private val currentSelectedData = ArrayList<String>()

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_footstep_label
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setLeftBack(View.OnClickListener {
            finish()
        })
        titleBar.setTitle("填写标签")
        // Pending text takes priority: if the field holds anything, it is committed and the
        // keyboard hidden, but the screen stays open and a second tap is needed to return.
        titleBar.setRightText("完成", View.OnClickListener {
            val input = edit_input.text.toString().trim()
            when {
                !TextUtils.isEmpty(input) -> {
                    checkInput(input, true)
                }
                currentSelectedData.isEmpty() -> {
                    toast("没有选择标签，请选择标签")
                }
                else -> {
                    val intent = Intent()
                    val sb = StringBuilder()
                    for (temp in currentSelectedData) {
                        sb.append(temp).append(",")
                    }
                    // Drops the trailing comma, e.g. ["a","b"] builds "a,b," and returns "a,b";
                    // the empty-selection branch above keeps the length from reaching zero here.
                    intent.putExtra(ARGS_SELECT_LABEL_ARRAY_STR, sb.substring(0, sb.length - 1))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })

        val selectLabelStr = intent.getStringExtra(ARGS_SELECT_LABEL_ARRAY_STR)
        if (!TextUtils.isEmpty(selectLabelStr)) {
            // Entries are added exactly as split, without the empty and duplicate checks that
            // checkAddCurrentSelected applies.
            currentSelectedData.addAll(selectLabelStr.split(","))
        }

        edit_input.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?){
                }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            // Typing a separator commits what is in the field. The full-width comma is checked
            // first, so "a，b,c" yields "a" and "b,c". The setText("") below fires this callback
            // again with empty text, which the isEmpty check ignores.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    val split = when {
                        s.contains("，") -> s.split("，")
                        s.contains(",") -> s.split(",")
                        else -> null
                    }
                    // Only the no-separator case reaches here as null; a trailing separator such
                    // as "a," gives ["a",""], and the empty part is skipped later.
                    if (split.isNullOrEmpty()) {
                        return
                    }
                    for (temp in split) {
                        checkAddCurrentSelected(temp)
                    }
                    updateAdapter()
                    edit_input.setText("")
                }
            }
        })

        // The keyboard's Done action commits the untrimmed text and leaves the keyboard open;
        // returning true consumes the action.
        edit_input.setOnEditorActionListener(object :TextView.OnEditorActionListener{
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        val inputText = edit_input.text.toString()
                        if (inputText.isNotEmpty()) {
                            checkInput(inputText)
                        }
                        return true
                    }
                    return false
                }
            })
        initRecyclerView()
        initHistoryInput()
    }

    private fun initRecyclerView() {
        labelRecyclerView.setLayoutManager(getDefaultFlexboxLayoutManager())
        // Recommended chips are colored by whether their text is currently selected.
        recommendLabelAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_label_footstep_create) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                if (item != null) {
                    helper.setText(R.id.choice, item)
                        .setBackgroundRes(
                            R.id.choice_layout,
                            if (currentSelectedData.contains(item)) R.drawable.btn_border_50_normal_blue else R.drawable.btn_border_50_normal_gray
                        )//背景

                        .setTextColor(
                            R.id.choice,
                            if (currentSelectedData.contains(item)) Color.WHITE else Color.parseColor("#666666")
                        )//字体

                }
            }
        }
        // Tapping a recommended chip can only add it; if it is already selected,
        // checkAddCurrentSelected changes nothing.
        recommendLabelAdapter?.onItemClickListener = object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                recommendLabelAdapter?.getItem(position)?.let {
                checkAddCurrentSelected(it)
            }
        }
        }
        labelRecyclerView.setAdapter(recommendLabelAdapter)

        recycler_view_current_selected.setLayoutManager(getDefaultFlexboxLayoutManager())
        // Every item here comes from currentSelectedData, so the contains checks always pick blue
        // with white text; the delete icon is always shown.
        currentSelectedAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_label_footstep_create, currentSelectedData) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                if (item != null) {
                    helper.setText(R.id.choice, item).setVisible(
                        R.id.btn_delete,
                        true
                    ).setTextColor(R.id.btn_delete, Color.WHITE)

                        .setBackgroundRes(
                            R.id.choice_layout,
                            if (currentSelectedData.contains(item)) R.drawable.btn_border_50_normal_blue else R.drawable.btn_border_50_normal_gray
                        )//背景

                        .setTextColor(
                            R.id.choice,
                            if (currentSelectedData.contains(item)) Color.WHITE else Color.parseColor("#666666")
                        )//字体
                }
            }
        }
        // Tapping a selected chip removes it, and the refresh turns the matching chips in the
        // other two lists gray.
        currentSelectedAdapter?.onItemClickListener = object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                currentSelectedAdapter?.getItem(position)?.let {
                    currentSelectedData.remove(it)
                    updateAdapter()
                }
            }
        }
        recycler_view_current_selected.setAdapter(currentSelectedAdapter)
    }

    /**
     * Same separator rule as the text watcher (full-width comma first, then ASCII comma) and
     * clears the field; the keyboard is hidden only when asked.
     */
    private fun checkInput(inputStr: String,hideKeyboard: Boolean = false) {
        if (inputStr.contains("，")) {
            for (temp in inputStr.split("，")) {
                checkAddCurrentSelected(temp)
            }
        } else if (inputStr.contains(",")) {
            for (temp in inputStr.split(",")) {
                checkAddCurrentSelected(temp)
            }
        } else {
            checkAddCurrentSelected(inputStr)
        }
        edit_input.setText("")
        if(hideKeyboard){
            SystemTools.hideKeyBoard(this, edit_input)
        }
    }

    /**
     * Ignores empty labels and adds new ones to the selection. A label that is missing from the
     * recommended adapter's current data is also written to history: an existing row is updated,
     * otherwise a new one is created. It is then put at the top of the history list if no entry
     * with the same content is there.
     */
    private fun checkAddCurrentSelected(label: String) {
        if(TextUtils.isEmpty(label)){
            return
        }
        var needUpdate = false
        if (!currentSelectedData.contains(label)) {
            currentSelectedData.add(label)
            needUpdate = true
        }

        (recommendLabelAdapter?.data)?.let {
            if (!it.contains(label)) {
                val inputedHistory = LitePal.where("type = 1002 and content = ?", label).find(SearchHistory::class.java) as ArrayList<SearchHistory>
                var inputHistoryEntity: SearchHistory
                if (inputedHistory.isNullOrEmpty()) {
                    inputHistoryEntity = SearchHistory(label, 1002)//输入历史
                } else {
                    // Reuses the first matching row, increments its count and refreshes timeCreate
                    // so it sorts first when initHistoryInput next loads by timeCreate descending.
                    inputHistoryEntity = inputedHistory[0]
                    inputHistoryEntity.count = inputHistoryEntity.count + 1
                    inputedHistory[0].timeCreate = System.currentTimeMillis()
                    inputHistoryEntity = inputedHistory[0]
                }
                inputHistoryEntity.save()
                historyAdapter?.data?.let {adapterData ->
                    if(!adapterData.any {
                        it.content == inputHistoryEntity.content
                    }){
                        historyAdapter?.addData(0, inputHistoryEntity)
                        // Trims history held in the session: once the list exceeds 30 entries, the
                        // one at index 30 is deleted from the database and from the list, e.g. 31
                        // entries become 30.
                        if ((adapterData).size > 30) {
                            val temp = adapterData[30]
                            temp.delete()
                            adapterData.remove(temp)
                        }
                        needUpdate = true
                    }

                }
            }
        }

        // Only redraws when the selection or the history list changed.
        if (needUpdate) {
            updateAdapter()
        }
    }

    /**
     * True when at least one character lies in the range U+4E00 to U+9FA5.
     */
    private fun isContainChinese(str: CharSequence): Boolean {
        val p = Pattern.compile("[\\u4e00-\\u9fa5]")
        val m = p.matcher(str)
        return if (m.find()) {
            true
        } else false
    }

    /**
     * Loads the 20 newest type-1002 rows; the clear icon is shown only when there is at least one.
     */
    private fun initHistoryInput() {
        inputHistory = LitePal.order("timeCreate desc").where("type = 1002").limit(20).find(SearchHistory::class.java) as ArrayList<SearchHistory>

        if(inputHistory.isNullOrEmpty()){
            iv_input_clear.visibility = View.GONE
        }else{
            iv_input_clear.visibility = View.VISIBLE
        }

        recyclerViewHistory.setLayoutManager(getDefaultFlexboxLayoutManager())
        historyAdapter = object : BaseQuickAdapter<SearchHistory, BaseViewHolder>(R.layout.item_label_footstep_create, inputHistory) {
            override fun convert(helper: BaseViewHolder, item: SearchHistory?) {
                item?.let {
                    if (item != null) {
                        helper.setText(R.id.choice, item.content)
                            .setBackgroundRes(
                                R.id.choice_layout,
                                if (currentSelectedData.contains(item.content))
                                    R.drawable.btn_border_50_normal_blue else R.drawable.btn_border_50_normal_gray
                            )//背景
                            .setTextColor(
                                R.id.choice,
                                if (currentSelectedData.contains(item.content))
                                    Color.WHITE else Color.parseColor("#666666")
                            )//字体
                    }
                }

            }
        }
        // Tapping a history chip selects its content. If that label is not among the recommended
        // tags, this also bumps the row's count and timestamp.
        historyAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                historyAdapter?.getItem(position)?.let {
                    checkAddCurrentSelected(it.content)
                }
            }
        })
        recyclerViewHistory.adapter = historyAdapter

        iv_input_clear.setOnClickListener {
            DefTipsDialog.getInstance(this)
                .setContent("清空输入历史？")
                .setLeftBtnText("确定清空")
                .setRightBtnText("取消")
                .setOnBtnClickListener(object : DefTipsDialog.OnBtnClickListener {
                    override fun onBtnClick(confirm: Boolean, dialog: DefTipsDialog) {
                        if (confirm) {
                            // Deletes rows of both type 1002 and type 1003, posts a sticky
                            // MessageEvent about the clear, then hides the icon and empties the
                            // list on screen.
                            LitePal.deleteAll(SearchHistory::class.java,"type = 1002 or type = 1003 ")
                            EventBusUtil.postStickyEvent(MessageEvent("clear_tag_history"))
                            iv_input_clear.visibility = View.GONE
                            historyAdapter?.setNewData(null)
                        }
                        // The dialog is closed whether or not the clear was confirmed.
                        dialog.dismiss()

                    }
                })
                .show()


        }
    }

    /**
     * Chips flow left to right and wrap onto new rows. A fresh instance is built for each
     * RecyclerView because a layout manager cannot be shared between views.
     */
    private fun getDefaultFlexboxLayoutManager(): FlexboxLayoutManager {
        return FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
    }

    /**
     * All three lists are redrawn because each one colors its chips from currentSelectedData.
     */
    private fun updateAdapter() {
        currentSelectedAdapter?.notifyDataSetChanged()
        recommendLabelAdapter?.notifyDataSetChanged()
        historyAdapter?.notifyDataSetChanged()
    }

    /**
     * Fetches the config and, on success with data, replaces the recommended tags; otherwise the
     * server message is shown. The subscription is tied to this activity's lifecycle. hideLoading
     * is called only in the response consumer, and network errors go to doRequestError.
     */
    override fun initData() {
        showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().other_config(),
            this,
            Consumer<SimpleResponse<OtherChoice>> { response ->
                if (response.isSuccess) {
                    val data = response.data
                    if (data != null) {
                        recommendLabelAdapter?.setNewData(data.tags)
                    }
                } else {
                    toast(response.message)
                }
                hideLoading()
            }, Consumer<Throwable> { doRequestError() })
    }

}

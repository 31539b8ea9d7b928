/*
 * Loads content templates from the server into a checkable list and returns the chosen ones as one
 * delimited string. A row can be toggled by tapping it or its checkbox, and both paths write the
 * bean's selected flag, which is the state convert reads when rows are rebound. After each toggle
 * the title bar's right action "完成" is recoloured by whether any template is selected. Pressing
 * that action joins the selected templates and finishes with RESULT_OK, or shows a toast if none
 * is selected.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseListActivity
import com.zenvorio.gwei.v2.bean.ContentTemplateBean

import io.reactivex.functions.Consumer

class ContentTemplateAct: BaseListActivity<ContentTemplateBean>(), CompoundButton.OnCheckedChangeListener {

    /**
     * The checkbox's tag carries the bean bound to that row by convert, so the change is written
     * to the right item.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView != null && buttonView.tag is ContentTemplateBean) {
            val tag = buttonView.tag as ContentTemplateBean
            tag.selected = isChecked
            (buttonView.parent as ViewGroup).setBackgroundColor(if (isChecked) Color.parseColor("#EAF5FF") else Color.WHITE)
            baseAdapter?.data?.let { data ->
                var hasSelect = false
                // return@forEach only skips to the next element, so the scan runs over the whole
                // list; the result is true if any template is selected.
                data.forEach {
                    if (it.selected) {
                        hasSelect = true
                        return@forEach
                    }
                }
                titleBar.setRightColor(if (hasSelect) Color.parseColor("#00C457") else Color.GRAY)
            }
        }
    }

    override fun childInit() {
        showLoadingStatus()
        titleBar.setRightTitle("完成")
        titleBar.setRightColor(Color.GRAY)
        // Setting isChecked below also fires onCheckedChanged, which writes the same value back to
        // the bean and recolours the checkbox's parent.
        baseAdapter.setOnItemClickListener { _, view, i ->
            baseAdapter.getItem(i)?.let {
                it.selected = !it.selected
                view.findViewById<CheckBox>(R.id.cb_select).isChecked = it.selected
                view.setBackgroundColor(if (it.selected) Color.parseColor("#EAF5FF") else Color.WHITE)
            }

            baseAdapter.data?.let { data ->
                var hasSelect = false
                data.forEach {
                    if (it.selected) {
                        hasSelect = true
                        return@forEach
                    }
                }
                titleBar.setRightColor(if (hasSelect) Color.parseColor("#00C457") else Color.GRAY)
            }
        }
        defItemDecoration()
        defEmptyView()
        getContentTemplate()
    }

    /**
     * If the list is empty nothing happens, not even the toast.
     */
    override fun onTitleBarRightClick(v: View) {
        baseAdapter?.data?.let {
            if (it.isNotEmpty()) {
                val intent = Intent()
                // Selected templates joined as "title,subtitle" entries separated by '&'
                val stringBuffer = StringBuffer()
                // Templates ("a","x") and ("b","y") both selected build "a,x&b,y&"; the trailing
                // '&' is cut off, so the result is "a,x&b,y".
                it.forEach { data ->
                    if (data.selected) {
                        stringBuffer.append(data.title + "," + data.subtitle + "&")
                    }
                }
                if (stringBuffer.isEmpty()) {
                    toast("未选择模板内容")
                    return
                }
                intent.putExtra(ARGS_TEMPLATE_SPLIT_STR, stringBuffer.substring(0, stringBuffer.length - 1))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * A successful response replaces the list data and shows content, an unsuccessful one shows
     * the server message, and a thrown error goes to doRequestError; autoDispose ties the request
     * to this activity.
     */
    private fun getContentTemplate() {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().contentTemplateList(), this, Consumer<SimpleResponse<List<ContentTemplateBean>>> {
            if (it.isSuccess){
                baseAdapter?.setNewData(it.data)
                showContentStatus()
            } else {
                showErrorStatus(it.message)
            }
        }, Consumer<Throwable> {
            doRequestError()
        })
    }

    override fun getBaseAdapter(): BaseQuickAdapter<ContentTemplateBean, BaseViewHolder> {
        return object : BaseQuickAdapter<ContentTemplateBean, BaseViewHolder>(R.layout.item_content_template) {
            override fun convert(helper: BaseViewHolder, item: ContentTemplateBean?) {
                item?.let {
                    val ivIc = helper.setText(R.id.tv_title, it.title)
                            .setText(R.id.tv_subtitle, it.subtitle)
                            .setText(R.id.tv_content, it.demo)
                            .getView<ImageView>(R.id.iv_ic)

                    // Views are recycled, so background and check state are always restored from
                    // the bean rather than left from a previous row.
                    helper.itemView.setBackgroundColor(if (it.selected) Color.parseColor("#EAF5FF") else Color.WHITE)

                    GlideUtils.simpleLoadImage(ivIc, it.icon)
                    val checkBox = helper.getView<CheckBox>(R.id.cb_select)
                    // The listener is detached first because a recycled checkbox still holds the
                    // previous row's tag; setting isChecked with it attached would write that
                    // row's bean.
                    checkBox.setOnCheckedChangeListener(null)
                    checkBox.isChecked = it.selected
                    checkBox.tag = it
                    checkBox.setOnCheckedChangeListener(this@ContentTemplateAct)
                }
            }
        }
    }

    override fun getTitleStr() = "选择模板"

    companion object {
        const val ARGS_TEMPLATE_SPLIT_STR = "ARGS_TEMPLATE_SPLIT_STR"
    }

}

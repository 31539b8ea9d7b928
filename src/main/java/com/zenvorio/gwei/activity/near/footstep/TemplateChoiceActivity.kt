/*
 * Lets the user pick one or more footstep content templates from a server list and returns them to
 * the caller. initData fetches the templates, fills mData and seeds _checkedPosMap with false for
 * every index. The adapter reads and flips those flags as rows are tapped. The title bar's "完成"
 * action walks mData against the map and builds a styled summary and the list of chosen titles. It
 * then finishes with result code 500.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SpanUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.entity.Template
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.view.TitleBarLayout

class TemplateChoiceActivity : BaseActivity() {

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_template_choice
    }

    private val mData = ArrayList<Template>()

    private var mAdapter: CommonAdapter<Template>? = null

    /**
     * Checked state keyed by position in mData. An entry must exist for every index before "完成" or
     * row binding reads it, since both use !!.
     */
    val _checkedPosMap = LinkedHashMap<Int, Boolean>()
    val grayColor = Color.parseColor("#999999")

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarLayout>(R.id.titleBar).setLeftBack(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<TitleBarLayout>(R.id.titleBar).setTitle("选择模版")
        findViewById<TitleBarLayout>(R.id.titleBar).setRightText("完成", object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()

                val templateData = ArrayList<String>()
                val spanUtils = SpanUtils()
                // Stays true only when no template is checked, and then the activity does not
                // finish.
                var flag = true
                for (z in 0 until mData.size) {
                    if (_checkedPosMap[z]!!) {
                        flag = false
                        val curData = mData[z]
                        val title = curData.title
                        templateData.add(title)
                        // Each checked template adds a line like "◆ title：subtitle", with the
                        // subtitle gray at 70% size, followed by a blank line.
                        spanUtils
                                .append("◆ " + title + "：")
                                .append(curData.subtitle).setForegroundColor(grayColor).setFontProportion(0.7f)
                                .append("\n\n")
                    }
                }

                if (flag) {
                    toast("没有选择模版，请选择")
                    return
                }

                // "content" carries the styled text, and "templateData" carries the chosen titles
                // in list order.
                intent.putExtra("content", spanUtils.create())
                intent.putExtra("templateData", templateData)

                setResult(500, intent)
                finish()
            }
        })

        initRecyclerView()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@TemplateChoiceActivity)

            mAdapter = object : CommonAdapter<Template>(this@TemplateChoiceActivity, mData, R.layout.item_footstep_template) {
                override fun convert(position: Int, helper: ViewHolder?, item: Template?) {

                    helper?.setImageByUrl(R.id.image, item?.icon)
                    helper?.setText(R.id.title, item?.title)
                    helper?.setText(R.id.subTitle, item?.subtitle)
                    helper?.setText(R.id.content, item?.demo)

                    val root: RelativeLayout? = helper?.getView(R.id.checklayout)
                    val checkBox: CheckBox? = helper?.getView(R.id.checkbox)
                    // The checkbox ignores taps itself. The row layout toggles it instead, so the
                    // map, checkbox and background change together.
                    checkBox?.isClickable = false

                    // The listener is set again on every bind, so the captured position refers to
                    // the row currently shown.
                    root?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {

                            if (!checkBox!!.isChecked) {
                                //选中操作。
                                _checkedPosMap[position] = true
                                checkBox.isChecked = true
                                root.setBackgroundColor(ResourceUtil.color(R.color.font_color_blue_hint))
                            } else {
                                //取消操作
                                _checkedPosMap[position] = false
                                checkBox.isChecked = false
                                root.setBackgroundColor(ResourceUtil.color(R.color.white))
                            }
                        }
                    })

                    // Restores the checkbox from the map when a recycled row is bound. The map is
                    // empty only before data has loaded.
                    if (_checkedPosMap.isNotEmpty() && checkBox != null) {
                        val isChecked = _checkedPosMap[position]
                        checkBox.isChecked = isChecked!!
                    }
                }
            }
            adapter = mAdapter
        }
    }

    override fun initData() {
        findViewById<RelativeLayout>(R.id.emptyView).visibility = View.GONE
        showLoading()
        Kalle.get(Api.FOOTSTEP_CONTENT_TEMPLATE)
                .perform(object : SimpleCallback<ArrayList<Template>>() {
                    override fun onResponse(response: SimpleResponse<ArrayList<Template>, String>) {
                        // The loading indicator is hidden before the response is checked, whether
                        // the request succeeded or not.
                        hideLoading()
                        if (response.isSucceed) {
                            val list = response.succeed()
                            // A null or empty list shows the empty view and leaves mData and the
                            // map untouched.
                            if (list.isNullOrEmpty()) {
                                findViewById<RelativeLayout>(R.id.emptyView).visibility = View.VISIBLE
                                return
                            }
                            val size = list.size
                            // Every new index starts unchecked so the !! lookups in binding and
                            // "完成" find an entry.
                            for (index in 0 until size) {
                                this@TemplateChoiceActivity._checkedPosMap[index] = false
                            }
                            mData.addAll(list)
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            toast(response.failed())
                        }
                    }
                })
    }
}

/*
 * Shows an activity's title, description, reward and contribution texts from its launch extras,
 * and lets the user build a list of extra notice entries. The list arrives and leaves as a JSON
 * string of SimpleContentBean under JSON_STR_DETAILS_MENU. initView decodes that JSON into
 * menuList, and the adapter edits the same list in place through addData and remove. The confirm
 * button serializes the list back as the RESULT_OK result. Adding a notice runs two input dialogs
 * in a row, first for the title and then for the content.
 */
package com.zenvorio.gwei.activity.contest

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.dialog.ActivityInputDialog
import com.zenvorio.gwei.entity.SimpleContentBean

/**
 * 活动详情：展示标题、描述、奖励与投稿时间，并可添加、点击删除其他须知（JSON_STR_DETAILS_MENU，
 * SimpleContentBean 列表的 JSON）；确认后带回该 JSON
 */
class DetailsMenuAct : MyBaseTitleActivity() {

    /**
     * Backing list shared with menuAdapter, so every add and remove through the adapter changes
     * what the confirm button returns.
     */
    private val menuList = ArrayList<SimpleContentBean>()
    private var menuAdapter: BaseQuickAdapter<SimpleContentBean, BaseViewHolder>? = null

    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_details_menu

    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        tv_title.text = "活动详情"
        tv_right_menu.visibility = View.VISIBLE
        tv_right_menu.text = "确认"
        tv_right_menu.setOnClickListener {
            // Serializes whatever menuList holds at tap time. An empty list still produces a JSON
            // array, not null.
            setResult(Activity.RESULT_OK, Intent().putExtra("JSON_STR_DETAILS_MENU", GsonUtils.toJson(menuList)))
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra gives null, which leaves the matching view blank.
        findViewById<TextView>(R.id.tv_details_title).text = intent.getStringExtra("ARGS_STRING_TITLE")
        findViewById<TextView>(R.id.tv_details_content).text = intent.getStringExtra("ARGS_STRING_CONTENT")
        findViewById<TextView>(R.id.tv_details_reward).text = intent.getStringExtra("ARGS_STRING_REWARD_CONTENT")
        findViewById<TextView>(R.id.tv_details_contribution).text = intent.getStringExtra("ARGS_STRING_CONTRIBUTION_CONTENT")

        val json = intent.getStringExtra("JSON_STR_DETAILS_MENU")
        // Null or empty JSON skips parsing, and the screen starts with an empty list.
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken keeps the element type, so Gson builds SimpleContentBean objects
            // rather than generic maps.
            menuList.addAll(GsonUtils.fromJson<List<SimpleContentBean>>(json, object : TypeToken<List<SimpleContentBean>>() {}.type))
        }
        // The adapter is handed menuList itself, so that one list drives both the display and the
        // result.
        menuAdapter = object : BaseQuickAdapter<SimpleContentBean, BaseViewHolder>(R.layout.item_activity_detail, menuList) {
            override fun convert(helper: BaseViewHolder, item: SimpleContentBean) {
                helper.setText(R.id.tv_item_title, item.title).setText(R.id.tv_item_content, item.content)
            }
        }
        // Tapping a row asks for confirmation before it is removed. The prompt reads the title
        // from menuList at the tapped position.
        menuAdapter!!.setOnItemClickListener { _, _, position ->
            AlertDialog.Builder(this)
                .setMessage("是否删除“${menuList[position].title}”？")
                .setPositiveButton("删除") { _, _ -> menuAdapter!!.remove(position) }
                .setNegativeButton("取消", null)
                .show()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = menuAdapter

        // stv_add starts the two-step input flow in inputMenu.
        findViewById<View>(R.id.stv_add).setOnClickListener { inputMenu() }
    }

    /**
     * 先输入须知标题，再输入内容后添加
     */
    private fun inputMenu() {
        // The title dialog closes before the content dialog opens. The entered title becomes both
        // the content dialog's heading and the new entry's title.
        ActivityInputDialog(this, "须知标题", "请输入标题").apply {
            setOnConfirmClickListener { titleDialog, title ->
                titleDialog.dismiss()
                ActivityInputDialog(this@DetailsMenuAct, title, "请输入内容").apply {
                    // Nothing is added unless the content dialog confirms. The entry is appended
                    // through the adapter, and so to menuList, before this dialog is dismissed.
                    setOnConfirmClickListener { contentDialog, content ->
                        menuAdapter!!.addData(SimpleContentBean(title, content))
                        contentDialog.dismiss()
                    }
                }.show()
            }
        }.show()
    }
}

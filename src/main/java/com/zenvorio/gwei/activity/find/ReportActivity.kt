/*
 * Lets the user report a footprint by choosing one server-supplied report type and entering
 * details. initView reads the footprint id, sets up the title bar's submit action and builds a
 * horizontal single-choice tag list over mTags. initData loads the types into that same list and
 * refreshes the adapter. The chosen type is kept in mTag, which both the row rendering and the
 * submit check read.
 */
package com.zenvorio.gwei.activity.find

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.ResourceUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_report.*

/**
 * 举报
 */
class ReportActivity : BaseActivity() {
    companion object {
        const val ARGS_INT_FOOTPRINT_ID = "ARGS_INT_FOOTPRINT_ID"
    }

    // The adapter is given this same list instance, so types appended later show up after
    // notifyDataSetChanged without replacing the adapter.
    private var mTags = ArrayList<String>()
    // Stays null until a tag is tapped, and submit refuses to send while it is null or empty.
    private var mTag: String? = null
    private var mTagAdapter: CommonAdapter<String>? = null

    // -1 means the extra was missing, and initView closes the screen in that case.
    private var footprintId = -1

    override fun initView(savedInstanceState: Bundle?) {
        footprintId = intent.getIntExtra(ARGS_INT_FOOTPRINT_ID, -1)
        // Returning right after finish() skips building the title bar and list for a screen that
        // is already closing.
        if (footprintId == -1) {
            toast("足迹id错误")
            finish()
            return
        }
        titleBar.setLeftBack(View.OnClickListener {
            finish()
        })
        titleBar.setTitle("举报")
        titleBar.setRightText("提交", View.OnClickListener {
            // Trimmed, so input made only of spaces counts as empty and is rejected.
            val content = content.text.toString().trim()
            if (mTag.isNullOrEmpty()) {
                toast("请选择举报类型")
                return@OnClickListener
            } else if (content.isEmpty()) {
                toast("请输入举报详情")
                return@OnClickListener
            }
            showLoading()
            val rxHttp = UserDataHelper.getInstance().run {
                RetrofitUtils.defServer.report_bad_info(loginToken, mTag, content, footprintId)
            }
            // The server message is shown on every response, but the screen closes only when
            // isSuccess is true, so the user can retry after a rejection.
            RxJavaHelper.autoDispose(rxHttp, this@ReportActivity, Consumer {
                hideLoading()
                toast(it.message)
                if (it.isSuccess) {
                    finish()
                }
            }, Consumer {
                doRequestError()
            })
        })

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mTagAdapter = object : CommonAdapter<String>(this, mTags, R.layout.item_label_create) {
            @SuppressLint("NotifyDataSetChanged")
            override fun convert(position: Int, helper: ViewHolder?, item: String?) {
                val tv = helper?.getTextView(R.id.choice)
                tv?.text = item
                // For example, with tags [A, B] and mTag = B, row A is drawn grey and row B green.
                if (item.equals(mTag)) {
                    tv?.setBackgroundResource(R.drawable.square_green_border)
                    tv?.setTextColor(ResourceUtil.color(R.color.color_app_style))
                } else {
                    tv?.setBackgroundResource(R.drawable.btn_border_5_normal_gray)
                    tv?.setTextColor(ResourceUtil.color(R.color.font_color_un))
                }
                // Storing the tag and rebinding every row moves the highlight, so only the newly
                // tapped tag stays green.
                tv?.setOnClickListener {
                    mTag = item
                    mTagAdapter?.notifyDataSetChanged()
                }
            }
        }
        recyclerView.adapter = mTagAdapter
    }

    override fun initData() {
        showLoading()
        val rxHttp = UserDataHelper.getInstance().run {
            RetrofitUtils.defServer.otherConfig(loginToken)
        }
        RxJavaHelper.autoDispose(rxHttp, this, Consumer {
            if (it.isSuccess) {
                val data = it.data
                // Null or empty type lists leave the list untouched, and addAll appends to
                // whatever mTags already holds.
                if (!data.jubao_type.isNullOrEmpty()) {
                    mTags.addAll(data.jubao_type)
                    mTagAdapter?.notifyDataSetChanged()
                }
            } else {
                toast(it.message)
            }
            hideLoading()
        }, Consumer {
            doRequestError()
        })
    }

    override fun getScrollViewContentLayoutId() = R.layout.activity_report

}

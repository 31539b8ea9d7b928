/*
 * Shows a paged list of questions for one log entry, each followed by its answers, and lets the
 * user answer a question or open a screen to post a new one. initView wires pull-to-refresh,
 * load-more, an item click that builds a reusable answer dialog, and the post button, and each of
 * these ends in getData. getData fetches the page given by pageIndex for jiWeiLogId and flattens
 * each question into a header row followed by one row per answer for QuestionAdapter. pageIndex
 * and isRequesting are shared by every path: triggers set or advance pageIndex before calling
 * getData, and a failed later page rolls pageIndex back so that page can be fetched again.
 */
package com.zenvorio.gwei.activity.gwei

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.GWeiQuestionSection
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_gwei_question_list.*

class GWeiQuestionListActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key that initView reads into jiWeiLogId.
         */
        const val JIWEI_LOG_ID = "JIWEI_LOG_ID"
    }

    // One-based page that getData requests; 1 replaces the list, higher values append to it.
    var pageIndex: Int = 1
    val questionAdapter = QuestionAdapter()
    // Matched in onActivityResult, where an OK result from the submit screen reloads page 1.
    val REQUEST_CODE_PUT_QUESTION = 0
    var jiWeiLogId: Int = 0
    // Question id that the answer dialog submits; it stays -1 until a header row is tapped and is
    // overwritten on every tap.
    var ask_id: Int = -1


    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_gwei_question_list
    }


    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setTitle("问题列表")
        titleBar.setLeftBack(View.OnClickListener { finish() })

        swipe_refresh_layout.setColorSchemeColors(
            ResourceUtil.color(R.color.refresh_color1),
            ResourceUtil.color(R.color.refresh_color2),
            ResourceUtil.color(R.color.refresh_color3),
            ResourceUtil.color(R.color.refresh_color4)
        )

        swipe_refresh_layout.setOnRefreshListener {
            // A request already in flight keeps its own page, so the spinner is stopped here to
            // keep the gesture from hanging.
            if (isRequesting) {
                swipe_refresh_layout.isRefreshing = false
                return@setOnRefreshListener
            }

            pageIndex = 1
            getData()
        }


        recycler_view_question.layoutManager = LinearLayoutManager(this)
        // Only header rows, which are questions, open the dialog; taps on answer rows do nothing.
        questionAdapter.setOnItemClickListener { _, _, position ->
            val item = questionAdapter.getItem(position)
            if (null != item && item.isHeader) {
                ask_id = item.id
                // The dialog and its views are built on the first tap and cached in fields, so
                // later taps only refresh the question text and clear the answer.
                if (null == answeringQuestionsDialog) {
                    val view = View.inflate(this, R.layout.dialog_answering_questions, null)
                    answeringQuestionsDialog = AlertDialog.Builder(this)
                        .setView(view)
                        .setCancelable(false)
                        .create()

                    tv_dialog_question = view.findViewById<TextView>(R.id.tv_dialog_question)
                    edit_my_answer = view.findViewById<EditText>(R.id.edit_my_answer)

                    view.findViewById<TextView>(R.id.tv_btn_cancel).setOnClickListener {
                        KeyboardUtils.hideSoftInput(edit_my_answer!!)
                        answeringQuestionsDialog?.dismiss()
                    }
                    view.findViewById<SuperTextView>(R.id.stv_btn_submit_answer)
                        .setOnClickListener {
                            val answer = edit_my_answer?.text.toString().trim()
                            if (TextUtils.isEmpty(answer)) {
                                toast("请输入您的回答！")
                                KeyboardUtils.showSoftInput(edit_my_answer!!)
                                edit_my_answer?.requestFocus()
                                return@setOnClickListener
                            }
                            KeyboardUtils.hideSoftInput(edit_my_answer!!)

                            showLoading()

                            // The member id is stored as a string and converted to Int for
                            // addAnswer.
                            val memberId = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID")

                            // The first Consumer handles a response the server returned, and any
                            // error goes to doRequestError instead.
                            RxJavaHelper.autoDispose(
                                RetrofitUtils.getDefServer().addAnswer(
                                    UserDataHelper.getInstance().loginToken,
                                    ask_id,
                                    memberId.toInt(),
                                    answer
                                ),
                                this@GWeiQuestionListActivity,
                                Consumer {
                                    if (it.isSuccess) {
                                        // Reloads from page 1, so the list is replaced and paging
                                        // resets. The new answer appears in place.
                                        pageIndex = 1
                                        getData()
                                        answeringQuestionsDialog?.dismiss()
                                    } else {
                                        toast(it.message)
                                    }

                                    // Loading is hidden whether or not the server accepted the
                                    // answer; the dialog stays open on failure so the text can be
                                    // resubmitted.
                                    hideLoading()
                                },
                                Consumer { doRequestError() })
                        }
                    answeringQuestionsDialog?.setOnDismissListener { }

                }

                // The text is reset on every tap because one dialog instance serves every
                // question.
                tv_dialog_question?.text = "问题：${item.content}"
                edit_my_answer?.setText("")
                // The check keeps show from being called again on a dialog that is already
                // visible.
                if (!answeringQuestionsDialog!!.isShowing) {
                    answeringQuestionsDialog?.show()
                }
            }

        }
        recycler_view_question.adapter = questionAdapter

        recycler_view_question.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    // When the last visible row lies inside the data list and no load is running,
                    // loadMoreComplete resets the footer state so that the next scroll to the end
                    // can fire the load-more listener again.
                    if (lastVisibleItemPosition <= questionAdapter.data.size - 1) {
                        if (!questionAdapter.isLoading) {
                            questionAdapter.loadMoreComplete()
                        }
                    }

                }
            }
        })

        questionAdapter.setOnLoadMoreListener({
            // Ignored while a request runs, so pageIndex is not advanced twice for one fetch.
            if (isRequesting) {
                return@setOnLoadMoreListener
            }
            // Advanced before the fetch; getData and doRequestError decrement it again if the page
            // is empty or fails.
            pageIndex++
            questionAdapter.loadMoreComplete()
            getData()
        }, recycler_view_question)
        // Keeps load-more from firing when the first page does not fill the screen.
        questionAdapter.disableLoadMoreIfNotFullPage()

        // -1 when the extra is missing, and that value is passed unchanged to jiWeiAskList and to
        // the submit screen.
        jiWeiLogId = intent.getIntExtra(JIWEI_LOG_ID, -1)

        getData()

        stv_put_question.setOnClickListener {
            val intent = Intent(this@GWeiQuestionListActivity, GWeiQuestionSubmitActivity::class.java)
            // Passes the log id so the submit screen receives the same log entry.
            intent.putExtra("ARGS_JI_WEI_LOG_ID", jiWeiLogId)
            startActivityForResult(intent, REQUEST_CODE_PUT_QUESTION)
        }
    }

    // These stay null until the first header tap builds the dialog.
    var answeringQuestionsDialog: AlertDialog? = null
    var tv_dialog_question: TextView? = null
    var edit_my_answer: EditText? = null


    private fun getData() {
        // Loading is shown before the isRequesting check, so a page-1 call made during another
        // request shows loading that the running request's completion hides.
        if (pageIndex == 1) {
            showLoading()
        }

        if (isRequesting) {
            return
        }

        // Set before subscribing and cleared both in the success Consumer and in doRequestError.
        isRequesting = true

        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().jiWeiAskList(pageIndex, jiWeiLogId),
            this,
            Consumer<SimpleResponse<List<GWeiQuestionSection>?>> {
                if (it.isSuccess) {
                    val data = it.data
                    val list: ArrayList<GWeiQuestionSection> = ArrayList()
                    // For example, questions Q1 with two answers and Q2 with none become the rows
                    // [Q1 header, answer, answer, Q2 header].
                    if (null != data && data.isNotEmpty()) {
                        for (qs in data) {
                            // Null entries in the response are skipped, so they add no rows.
                            if (null == qs) {
                                continue
                            }
                            qs.isHeader = true
                            list.add(qs)
                            val list_answer = qs.list_answer
                            if (null != list_answer && list_answer.isNotEmpty()) {
                                for (q in list_answer) {
                                    // Each answer is wrapped as a non-header section whose payload
                                    // t is what convert binds.
                                    val qs = GWeiQuestionSection(q)
                                    list.add(qs)
                                }
                            }
                        }
                    }

                    // Page 1 replaces the data, so refreshes and reloads after posting or
                    // answering never duplicate rows.
                    if (pageIndex == 1) {
                        questionAdapter.setNewData(list)
                    } else {
                        // An empty later page means there is no more data: the index returns to
                        // the last loaded page and load-more is ended with its footer hidden.
                        if (list.size == 0) {
                            pageIndex--
                            questionAdapter.loadMoreEnd(true)
                        } else {
                            questionAdapter.addData(list)
                            questionAdapter.loadMoreComplete()
                        }
                    }


                } else {
                    toast(it.message)
                    // A failed later page is rolled back and the footer switches to its failed
                    // state; a failed page 1 has nothing to roll back.
                    if (pageIndex > 1) {
                        pageIndex--
                        questionAdapter.loadMoreFail()
                    }
                }

                // Runs after both success and server-reported failure, so the next refresh or
                // load-more is accepted.
                swipe_refresh_layout.isRefreshing = false
                isRequesting = false
                hideLoading()
            },
            Consumer { doRequestError() })
    }

    // Handles errors from both getData and the answer submit, applying the same rollback as
    // getData's failure branch.
    override fun doRequestError() {
        super.doRequestError()
        isRequesting = false
        swipe_refresh_layout.isRefreshing = false
        if (pageIndex > 1) {
            pageIndex--
            questionAdapter.loadMoreFail()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful post reloads the list; a cancelled submit screen leaves it as it is.
        if (requestCode == REQUEST_CODE_PUT_QUESTION && resultCode == Activity.RESULT_OK) {
            pageIndex = 1
            getData()
        }
    }


    // Rows use the answer layout, and headers use the title layout; the library picks one by each
    // section's isHeader flag.
    class QuestionAdapter(data: ArrayList<GWeiQuestionSection>? = null) :
        BaseSectionQuickAdapter<GWeiQuestionSection, BaseViewHolder>(
            R.layout.item_gwei_question_answer,
            R.layout.item_gwei_quetion_title,
            data
        ) {

        /**
         * A header row shows the question content.
         */
        override fun convertHead(helper: BaseViewHolder?, item: GWeiQuestionSection?) {
            helper?.setText(R.id.tv_item_question_title, item?.content)

        }


        override fun convert(helper: BaseViewHolder, item: GWeiQuestionSection?) {
            item?.let {
                // A row whose payload t is null is left with whatever its recycled views already
                // show.
                it.t?.let { fear ->
                    val imageView: ImageView = helper.getView(R.id.iv_item_question_answer_user_avatar)

                    helper.setText(R.id.tv_item_question_answer_content, fear.content)
                    // A member with no data shows a placeholder name and the default avatar. When
                    // a member is present without a portrait, the default avatar is shown too.
                    if (fear.member == null) {
                        helper.setText(R.id.tv_item_question_answer_user_name, "无名")
                        imageView.setImageResource(R.mipmap.personal_head_portrait)
                    } else {
                        helper.setText(R.id.tv_item_question_answer_user_name, fear.member?.name)
                        val portrait = fear.member?.portrait
                        if (portrait == null) {
                            imageView.setImageResource(R.mipmap.personal_head_portrait)
                        } else {
                            GlideUtils.simpleLoadImageAvatar(imageView, portrait)
                        }
                    }

                }
            }
        }
    }
}

package com.zenvorio.gwei.activity.near.footstep

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.text.TextUtils
import android.util.LruCache
import android.view.View
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.gwei.GWeiHasBeenCommentActivity
import com.zenvorio.gwei.common.SimpleTextWatcher
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.ShareMenuDialog
import com.zenvorio.gwei.entity.FootprintGridItem
import com.zenvorio.gwei.entity.GWeiFootprint
import com.zenvorio.gwei.entity.MemberBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.bean.GroupSimpleBean
import com.zenvabex.common.base.BaseActivity
import com.luck.picture.lib.photoview.OnScaleChangedListener
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class FootStepDetailSecondActivity : BaseActivity(), OnScaleChangedListener {


    private val NINTH_DATA_TYPE_JI_WEI = 0




    private var curNinthDataType = 0

    var groupSimpleArray: ArrayList<GroupSimpleBean>? = null

    var editLikeCount: EditText? = null
    private var byJiWeiFlagId = 0


    private val ftGridListCache: LruCache<Int, ArrayList<FootprintGridItem>> = LruCache(20)

    private var footprintGridListByJiWei: ArrayList<FootprintGridItem>? = null

    private var recommendGridAdapter: BaseQuickAdapter<FootprintGridItem, BaseViewHolder>? = null

    var mFootstepDetail: Square? = null

    var editLikeDialog: AlertDialog? = null

    @SuppressLint("SetTextI18n")
    fun showEditLikeDialog() {
        if (editLikeDialog == null) {
            val dialogSurfaceLayout: View = View.inflate(this, R.layout.dialog_edit_like, null)
            editLikeCount = dialogSurfaceLayout.findViewById<EditText>(R.id.edit_like_count)
            editLikeCount?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null) {
                        // Collapses a typed "00" to "0"; this branch runs before the general
                        // leading-zero strip below, which would give the same text but set the
                        // cursor through the generic path.
                        if (s == "00") {
                            editLikeCount?.setText("0")
                            editLikeCount?.setSelection(1)
                        } else if (s.length > 1 && s.startsWith("0")) {
                            val token: String = s.subSequence(1, s.length).toString()
                            editLikeCount?.setText(token)
                            editLikeCount?.setSelection(editLikeCount?.text?.length ?: 1)
                        }
                    }
                }
            })

            dialogSurfaceLayout.findViewById<View>(R.id.stv_sub).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    editLikeCount?.let {
                        // An empty field counts as zero, so pressing minus writes "0" instead of
                        // calling toInt() on an empty string.
                        if (TextUtils.isEmpty(editLikeCount?.text.toString())) {
                            editLikeCount?.setText("0")
                            editLikeCount?.setSelection(1)
                        } else {
                            val likeCount: Int = editLikeCount?.text.toString().toInt()
                            // The count never goes below zero through the minus button; at "0"
                            // nothing changes.
                            if (likeCount > 0) {
                                editLikeCount?.setText((likeCount - 1).toString())
                                // The cursor is set to index 1 whatever the new length is, so it
                                // lands after the first digit of multi-digit values.
                                editLikeCount?.setSelection(1)
                            }
                        }
                    }
                }
            })
            dialogSurfaceLayout.findViewById<View>(R.id.stv_add).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    editLikeCount?.let {
                        // An empty field counts as zero, so pressing plus writes "1".
                        if (TextUtils.isEmpty(editLikeCount?.text.toString())) {
                            editLikeCount?.setText("1")
                            editLikeCount?.setSelection(1)
                        } else {
                            // No upper bound is applied; toInt() throws on text beyond the Int
                            // range.
                            val likeCount: Int = editLikeCount?.text.toString().toInt()
                            editLikeCount?.setText((likeCount + 1).toString())
                            editLikeCount?.setSelection(1)
                        }
                    }
                }
            })
            dialogSurfaceLayout.findViewById<View>(R.id.stv_btn_change).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    KeyBoardUtils.closeKeybord(editLikeCount, this@FootStepDetailSecondActivity)
                    // Trims every character at or below a space, matching Java's String.trim,
                    // before the value is parsed.
                    val realLikeCount: String = editLikeCount?.text.toString().trim { it <= ' ' }
                    Logger.e("======realLikeCount:$realLikeCount", true)
                    // realLikeCount.toInt() throws on empty or non-numeric text; the catch drops
                    // that case silently and no request is sent.
                    try {
                        //编辑点赞数
                        RetrofitUtils.getDefServer().editRealLikeCount(
                                UserDataHelper.getInstance().loginToken,
                                mFootstepDetail?.footprint_id, realLikeCount.toInt())
                                .compose(RxJavaHelper.getSimpleTransformer())
                                .subscribe(object : SimpleConsumer() {
                                    public override fun onResponseSuccess(response: NoResponse) {
                                        Logger.e("edit edit_like_count=$realLikeCount", true)
                                        //变更like的内存缓存
                                        EventBus.getDefault().post(EditRealLikeEvent(mFootstepDetail?.footprint_id, realLikeCount.toInt()))
                                        toast("修改成功")

                                    }
                                })
                    } catch (ex: Exception) {

                    }
                    // The dialog closes right away, before the request answers, and also when
                    // parsing failed.
                    editLikeDialog?.dismiss()

                }
            })
            dialogSurfaceLayout.findViewById<View>(R.id.stv_btn_cancel).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    editLikeDialog?.dismiss()
                }
            })

            // Built only once and kept in a field; later calls reuse the same view, listeners and
            // EditText.
            editLikeDialog = AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setView(dialogSurfaceLayout).create()


        }


        // The field is refilled from mFootstepDetail on every show, so an edit left from a
        // cancelled earlier dialog is discarded.
        if (mFootstepDetail != null) {
            editLikeCount?.setText(mFootstepDetail?.like_count.toString())
            editLikeCount?.setSelection(editLikeCount?.text?.length ?: 0)

        }

        editLikeDialog?.show()
    }






    private fun toDK() {
        if (mFootstepDetail != null && mFootstepDetail?.jiwei_info != null) {
            // checkLogin returns false when the user is logged in, so the screen opens only in
            // that case.
            if (!CUtils.checkLogin(this, true, true)) {
                val intent: Intent = Intent(this, GWeiHasBeenCommentActivity::class.java)
                intent.putExtra("ARGS_JI_WEI_LOG_ID", mFootstepDetail?.jiwei_info?.jiwei_log_id)
                startActivity(intent)
            }
        }
    }

    /**
     * 前往寄微
     */
    private fun toJiWei() {
        // The !! throws when mFootstepDetail is set but jiwei_log_id is null; a value of 0 or
        // below means there is nothing to open.
        if (mFootstepDetail != null && mFootstepDetail?.jiwei_log_id!! > 0) {
            val intent: Intent = Intent(this, GWeiDetailsActivity::class.java)
            intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", mFootstepDetail!!.jiwei_log_id)
            startActivity(intent)
            AnalyticsUtils.getInstance().logEvent2JiWeiDetail("足迹详情")
        }
    }

    /**
     * 获取寄微相关的足迹列表
     */
    private fun getListByJiWei(jiWeiLogId: Int) {
        // Marks the lower grid as showing this record's footprints and moves the underline
        // highlight to that tab.
        curNinthDataType = NINTH_DATA_TYPE_JI_WEI
        findViewById<SuperTextView>(R.id.tv_more_footstep_tips).setBackgroundResource(0)
        findViewById<SuperTextView>(R.id.stv_jiwei_footprints).setBackgroundResource(R.drawable.footprint_details_select_bottom_line)

        // Results are cached per jiWeiLogId, holding up to 20 entries, so switching back to a
        // record shows its list without a request.
        if (ftGridListCache.get(jiWeiLogId) != null) {
            footprintGridListByJiWei = ftGridListCache.get(jiWeiLogId)
            byJiWeiFlagId = jiWeiLogId
            recommendGridAdapter?.setNewData(footprintGridListByJiWei)

        } else {
            showLoading()
            RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().getListByJiwei(UserDataHelper.getInstance().loginToken!!, jiWeiLogId, 1),
                    this,
                    object : Consumer<SimpleResponse<List<GWeiFootprint>>> {
                        override fun accept(response: SimpleResponse<List<GWeiFootprint>>) {
                            if (response.isSuccess) {
                                if (response.getData() != null && !response.getData()!!.isEmpty()) {
                                    // One list object is reused and cleared for each new record.
                                    // The cache stores that same reference, so a later fetch also
                                    // changes the entry cached under an earlier id.
                                    if (footprintGridListByJiWei == null) {
                                        footprintGridListByJiWei = ArrayList()
                                    } else {
                                        footprintGridListByJiWei?.clear()
                                    }
                                    // byJiWeiFlagId only changes when data arrives; an empty
                                    // success keeps the old id and the old grid.
                                    byJiWeiFlagId = jiWeiLogId
                                    for (ftItem: GWeiFootprint in response.getData()!!) {
                                        ftItem.is_video = ftItem.is_video
                                        ftItem.video_url = ftItem.video_url
                                        footprintGridListByJiWei?.add(FootprintGridItem(ftItem))
                                        // at most nine items in the grid
                                        if (footprintGridListByJiWei?.size!! >= 9) {
                                            break
                                        }
                                    }
                                    ftGridListCache.put(jiWeiLogId, footprintGridListByJiWei)
                                    recommendGridAdapter?.setNewData(footprintGridListByJiWei)
                                }
                            } else {
                                toast(response.getMessage())
                                // A failed response empties the grid, while an empty success
                                // leaves it unchanged.
                                recommendGridAdapter?.setNewData(null)
                            }
                            hideLoading()
                        }
                    }, object : Consumer<Throwable?> {
                        @Throws(Exception::class)
                        override fun accept(throwable: Throwable?) {
                            // The error path does not call hideLoading here; only the success path
                            // hides it directly.
                            doRequestError()
                            recommendGridAdapter?.setNewData(null)

                        }
                    })
        }
    }




    private fun doMenu(share: Boolean = false) {

        if (mFootstepDetail == null) return
        val worksRecommend: WorksRecommend = WorksRecommend()
        // is_video 0 gives record_type 10; any other value gives 6.
        if (mFootstepDetail?.is_video == 0) {
            worksRecommend?.record_type = 10
        } else {
            worksRecommend?.record_type = 6
        }
        // footprint_id and member_id are read with !!, so a detail without them throws before the
        // dialog opens.
        worksRecommend?.record_id = mFootstepDetail?.footprint_id!!.toInt()
        worksRecommend.user_id = mFootstepDetail?.member_id!!
        worksRecommend.is_recommend = mFootstepDetail?.is_recommend ?: 0
        worksRecommend.latitude = mFootstepDetail?.latitude
        worksRecommend.longitude = mFootstepDetail?.longitude
        val worksBean: WorksRecommend.WorksBean = WorksRecommend.WorksBean()
        worksBean.footprint_id = mFootstepDetail?.footprint_id!!.toInt()
        worksBean.title = mFootstepDetail?.title
        worksBean.images = mFootstepDetail?.images
        worksBean.url = mFootstepDetail?.url
        worksBean.content = mFootstepDetail?.content
        worksBean.address = mFootstepDetail?.address
        worksRecommend?.works = worksBean
        worksRecommend?.member = MemberBean(mFootstepDetail?.username, mFootstepDetail?.portrait)
        worksRecommend?.nameless = mFootstepDetail?.nameless ?: 0
        // Management options appear for the owner or a super-auth user, but never when the menu is
        // opened as share.
        ShareMenuDialog(this, worksRecommend, (mFootstepDetail?.is_owner == 1 || UserDataHelper.getInstance().cmlUser.isSuperAuth) && !share).show()
    }
}

/*
 * Lists the logged-in member's footprint drafts page by page and lets the user either continue
 * editing or delete each one, depending on the host DraftBoxActivity's isCanModify flag. The
 * adapter from getBaseAdapter shows each draft as a single image or a multi-image grid, and keeps
 * the grid's image beans in cacheMap by draft id. doInit wires the row button to open
 * FootprintPubAct for editing or to confirm a delete against the matching endpoint, then loads the
 * first page. When the editor returns RESULT_OK, onActivityResult resets paging and the cache and
 * reloads, and updateModify redraws the rows after the host changes mode.
 */
package com.zenvorio.gwei.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.personal.DraftBoxActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.FootprintPubAct
import com.zenvorio.gwei.v2.bean.MultiFtPubResult
import com.zenvorio.gwei.view.MultiImageView
import com.zenvorio.gwei.view.rclayout.RCImageView
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class FootprintDraftBoxFragment : BaseRecyclerViewFragment<MultiFtPubResult>() {

    /**
     * Request code for the editor launch; onActivityResult does not compare it, so any RESULT_OK
     * reply triggers a reload.
     */
    var REQUEST_CODE_EDIT = 0
        private set

    // Image beans of multi-image drafts, keyed by draft id
    val cacheMap = SparseArray<ArrayList<MultiImageView.ImageBean>>()

    var isModifyMode = true

    override fun getBaseAdapter(): BaseQuickAdapter<MultiFtPubResult, BaseViewHolder> {
        // Each row reads isCanModify from the host activity through a cast and a non-null
        // assertion, so this adapter assumes it is shown inside DraftBoxActivity with that flag
        // set.
        return object : BaseQuickAdapter<MultiFtPubResult, BaseViewHolder>(R.layout.item_personal_draftbox) {
            override fun convert(helper: BaseViewHolder, item: MultiFtPubResult) {

                // A null title falls back to a placeholder, and the tv_keep label switches between
                // the continue-editing and delete texts; its click is handled by the child
                // listener set in doInit.
                helper.setText(R.id.tv_title, item.title ?: "没有标题")
                        .setText(R.id.tv_save_time, "保存时间：${item.create_time}")
                        .setText(R.id.tv_keep, if ((activity as DraftBoxActivity).isCanModify!!) "继续编辑>" else "删除")
                        .addOnClickListener(R.id.tv_keep)

                val rciv = helper.getView<RCImageView>(R.id.rciv_item_img)
                val miv = helper.getView<MultiImageView>(R.id.miv_item)
                var address = item.address

                // Shows the multi-image view for any non-single record with a footprint list that
                // is absent or not exactly one entry long; a null list is treated as empty.
                if (item.record_type != 1 && (item.footprint_list == null || item.footprint_list.size != 1)) {
                    rciv.visibility = View.GONE
                    miv.visibility = View.VISIBLE
                    val footprints = item.footprint_list.orEmpty()
                    // Cached beans are reused only while their count matches the footprint list.
                    // For example, 3 cached beans against 4 footprints are rebuilt and stored
                    // again under the draft id.
                    var temp = cacheMap.get(item.id)
                    if (temp == null || temp.size != footprints.size) {
                        temp = ArrayList()
                        footprints.forEach {
                            temp.add(MultiImageView.ImageBean(it.image_width, it.image_height, it.footprint_id,
                                    it.images, item.id, 0))
                        }
                        cacheMap.put(item.id, temp)
                    }
                    miv.setImg(temp)
                    // A multi-image draft takes its shooting location from the first footprint,
                    // replacing the draft's own address; an empty list keeps the draft's address.
                    footprints.firstOrNull()?.let { address = it.address }

                } else {
                    rciv.visibility = View.VISIBLE
                    miv.visibility = View.GONE
                    // This branch is reached when record_type is 1 or the list holds exactly one
                    // entry. A record_type 2 draft with one footprint shows that footprint's image
                    // and uses its address.
                    if (item.record_type == 1) {
                        GlideUtils.simpleLoadImage(rciv, item.images)
                    } else {
                        GlideUtils.simpleLoadImage(rciv, item.footprint_list[0].images)
                        address = item.footprint_list[0].address
                    }
                }

                // The location label is shown only for a non-empty address, and otherwise the
                // field is blanked.
                helper.setText(R.id.tv_address, if (TextUtils.isEmpty(address)) "" else "拍摄地：$address")

                // The type badge follows record_type, not the layout chosen above, so a group with
                // a single footprint is still labelled as a group.
                if (item.record_type == 1) {
                    helper.setText(R.id.stv_item_type, if (item.is_video == 1) "视频" else "足迹")
                } else {
                    helper.setText(R.id.stv_item_type, "组图")
                }

            }
        }
    }

    override fun doInit() {

        // The mode is read again at click time, so the button acts on the activity's current flag
        // even if the row has not been redrawn.
        baseAdapter.setOnItemChildClickListener { _, view, i ->
            baseAdapter.getItem(i)?.let {
                when (view.id) {
                    R.id.tv_keep -> {
                        if ((activity as DraftBoxActivity).isCanModify!!) {
                            val intent = Intent(activity, FootprintPubAct::class.java)
                            // Single records open the editor with type 7 for video or 1 otherwise
                            // and are edited by footprint_id, while groups use type 2 and the
                            // draft id.
                            if (it.record_type == 1) {
                                if (it.is_video == 1) {
                                    intent.putExtra("ARGS_INT_PUB_TYPE", 7)
                                } else {
                                    intent.putExtra("ARGS_INT_PUB_TYPE", 1)
                                }
                                intent.putExtra("ARGS_INT_EDIT_ID", it.footprint_id)
                            } else {
                                intent.putExtra("ARGS_INT_PUB_TYPE", 2)
                                intent.putExtra("ARGS_INT_EDIT_ID", it.id)
                            }
                            intent.putExtra("ARGS_BOOLEAN_FROM_DRAFT_BOX", true)
                            startActivityForResult(intent, REQUEST_CODE_EDIT)
                        } else {
                            // The confirm dialog's left button performs the delete and the right
                            // button only dismisses it.
                            DefTipsDialog.getInstance(activity)
                                    .setContent("您确定要删除这条${if (it.record_type == 1) "足迹" else "组图"}草稿吗？")
                                    .setLeftBtnText("确定删除")
                                    .setRightBtnText("取消")
                                    .setOnBtnClickListener(object : DefTipsDialog.OnBtnClickListener {
                                        override fun onBtnClick(isLeft: Boolean, defTipsDialog: DefTipsDialog) {
                                            if (isLeft) {
                                                // Single records are deleted by footprint_id. If the
                                                // server reports failure, its message is shown and
                                                // the dialog stays open.
                                                if (it.record_type == 1) {
                                                    showLoading()
                                                    RxJavaHelper.autoDispose(
                                                            RetrofitUtils.getDefServer().deleteJiWeiFootprint(UserDataHelper.getInstance().getLoginToken(), it.footprint_id.toString()),
                                                            this@FootprintDraftBoxFragment,
                                                            Consumer {
                                                                // Inside this consumer, it is the SimpleResponse,
                                                                // which shadows the draft from the outer let.
                                                                if (it.isSuccess) {
                                                                    // Removes the row at the position captured when the
                                                                    // button was clicked.
                                                                    baseAdapter.remove(i)
                                                                    toast("已删除")
                                                                    defTipsDialog.dismiss()
                                                                    // MSG_FOOTPRINT_DRAFT_DELETE is posted on the event
                                                                    // bus after each successful delete.
                                                                    EventBusUtil.post(MessageEvent("MSG_FOOTPRINT_DRAFT_DELETE"))
                                                                } else {
                                                                    toast(it.message)
                                                                }
                                                                hideLoading()
                                                            },
                                                            Consumer { doOperateRequestError() })
                                                } else {
                                                    // Groups are deleted by draft id. Removing the row,
                                                    // dismissing the dialog and posting the event happen
                                                    // in the listener handed to autoConfirmResponse.
                                                    showLoading()
                                                    RxJavaHelper.autoDispose(
                                                            RetrofitUtils.getDefServer().delGroup(UserDataHelper.getInstance().getLoginToken(), it.id),
                                                            this@FootprintDraftBoxFragment,
                                                            Consumer {
                                                                autoConfirmResponse(it, object : OnResponseSuccessListener<Any> {
                                                                    override fun onResponseSuccess(response: Any?) {
                                                                        baseAdapter.remove(i)
                                                                        toast("已删除")
                                                                        defTipsDialog.dismiss()
                                                                        EventBusUtil.post(MessageEvent("MSG_FOOTPRINT_DRAFT_DELETE"))
                                                                    }
                                                                })
                                                            },
                                                            Consumer { doOperateRequestError() })
                                                }
                                            } else {
                                                defTipsDialog.dismiss()
                                            }
                                        }
                                    }).show()
                        }
                    }
                }
            }
        }

        // Tapping a row only shows a toast asking the user to publish first, so drafts do not open
        // a detail view.
        baseAdapter.setOnItemClickListener { _, view, i ->
            toast("请发布足迹后再查看")
        }

        // Loads the first page once the click listeners are set.
        getData()
    }

    /**
     * The token and member id come from UserDataHelper, and pageIndex is the paging counter of the
     * base fragment.
     */
    override fun getRequestApi(): Observable<SimpleResponse<List<MultiFtPubResult>>> {
        return RetrofitUtils.getDefServer().draftListV2(
                UserDataHelper.getInstance().getLoginToken(),
                UserDataHelper.getInstance().getMemberId(),
                pageIndex
        )!!
    }

    fun updateModify() {
        // This does nothing while the list is null or empty. Otherwise it copies the host flag
        // into isModifyMode and redraws, so convert picks up the new button label.
        if (baseAdapter?.data?.isNotEmpty() == true) {
            isModifyMode = (activity as DraftBoxActivity).isCanModify!!
            baseAdapter.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Goes back to page 1 and clears cacheMap, so the images of edited drafts are rebuilt
            // from fresh data instead of reusing beans of the same count.
            pageIndex = 1
            cacheMap.clear()
            getData()
        }
    }

}

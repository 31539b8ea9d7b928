package com.zenvorio.gwei.activity.near.footstep

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.v2.activity.FootprintPubAct
import com.zenvorio.gwei.v2.bean.FootprintPubBean
import com.zenvabex.common.util.StringUtil

internal class DraftBoxClickListener(private val activity: FootStepAddActivity) :
    View.OnClickListener {

    private val draftBox: SuperTextView
        get() = activity.findViewById(R.id.draftBox)

    /**
     * Handles three modes: converting a single edit into the multi-publish screen, toggling "apply
     * to all" in multi mode, or publishing.
     */
    override fun onClick(v: View) {
        // Disabled to block repeated taps; the first two branches re-enable it, the publish branch
        // leaves it disabled.
        draftBox.isEnabled = false
        /*
            单选——多选
         */
        if (activity.isSingleEditMulti()) {
            val square = activity.mBean
            // A member_id of 0 is treated as no existing footprint, so nothing is opened.
            if (square != null && square.member_id != 0) {
                //跳转编辑
                val intent = Intent(activity, FootprintPubAct::class.java)
                val bean = FootprintPubBean()
                bean.title = square.title
                bean.content = square.content
                bean.footprint_type = square.footprint_type
                // Labels are copied from the activity's current label string, and only when the
                // stored footprint already had labels.
                if (!square.label_content.isNullOrEmpty()) {
                    bean.label_content = activity.labelArrayStr
                }
                bean.images = square.images_o
                bean.country = square.country
                bean.province = square.province
                bean.city = square.city
                bean.district = square.district
                bean.nameless = square.nameless
                bean.for_sale = square.for_sale
                bean.address = square.address
                bean.latitude = square.latitude
                bean.longitude = square.longitude
                bean.exif = square.exif
                bean.exif_show = square.exif_show
                // A null footprint_id becomes 0; a non-numeric id throws NumberFormatException.
                bean.footprint_id = Integer.parseInt(square.footprint_id ?: "0")
                intent.putExtra(FootprintPubAct.ARGS_INT_PUB_TYPE, FootprintPubAct.PUB_TYPE_EDIT_FOOTPRINT)
                intent.putExtra(FootprintPubAct.ARGS_INT_EDIT_ID, bean.footprint_id)
                activity.startActivityForResult(intent, activity.REQUEST_CODE_2_MULTI)
            }
            draftBox.isEnabled = true
        } else if (activity.multiMode) {
            // Selected state means "apply to all images"; deselecting needs no confirmation and
            // restores the 1dp stroke.
            if (draftBox.isSelected) {
                draftBox.isSelected = false
                draftBox.setShowState(false)
                draftBox.setStrokeWidth(ConvertUtils.dp2px(1f).toFloat())
            } else {
                DefTipsDialog.getInstance(activity)
                    .setTitle("提示").setContent("是否将当前足迹详情应用至全部图片")
                    .setLeftBtnText("确认")
                    .setRightBtnText("取消").setOnBtnClickListener(object :
                        DefTipsDialog.OnBtnClickListener {
                        override fun onBtnClick(isLeftBtn: Boolean, dialog: DefTipsDialog) {
                            // Here the left button is the confirm action, so only it selects the
                            // box and removes the stroke.
                            if (isLeftBtn) {
                                draftBox.isSelected = true
                                draftBox.setShowState(true)
                                draftBox.setStrokeWidth(0f)
                            }
                            dialog.dismiss()
                        }
                    })
                    .show()
            }
            draftBox.isEnabled = true
        } else { //发布
            // No bean, or a bean with member_id 0, is a new footprint; otherwise the existing one
            // is updated.
            if (StringUtil.isEmpty(activity.mBean)|| activity.mBean?.member_id==0) {
                activity.addFootPrint(0)
            } else {
                activity.updateFootPrint(0)
            }
        }
    }

}

/*
 * Binds the single full-screen row of PersonalPlanFrag's list. Each bind looks up the row's views,
 * stores them in the fragment's public fields, and attaches click listeners and spans that are
 * given this adapter, which exposes the fragment through getFragment. The fragment fills those
 * fields with data in showData, so nothing shows until a row has been bound. Comparing the
 * fragment's member_id with the signed-in member's id decides whether received tasks are shown and
 * whether the empty texts carry a publish link.
 */
package com.zenvorio.gwei.v2.fragment

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper

/**
 * Each bind stores the row's views into fields of frag, so frag only ever holds the views of the
 * row bound last.
 */
class PersonalPlanBaseAdapter(
    private val frag: PersonalPlanFrag,
    layoutResId: Int,
    data: MutableList<String>
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    fun getFragment() = frag

    /**
     * Every row is stretched to the full screen height, so one row fills the page.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        val layoutParams = holder.itemView.layoutParams
        // Layout params can be null before the view is attached; then the row keeps its inflated
        // height.
        if (null != layoutParams) {
            // For example, on a screen 1920 pixels tall every row is set to 1920, whatever height
            // the layout file gives.
            layoutParams.height = ScreenUtils.getScreenHeight()
            holder.itemView.layoutParams = layoutParams
        }
        return holder
    }

    /**
     * The item string is never read; every row shows the same sections.
     */
    override fun convert(helper: BaseViewHolder, item: String) {
        frag.stv_theme_plan_tips = helper.getView(R.id.stv_theme_plan_tips)
        frag.stv_point_tips = helper.getView(R.id.stv_point_tips)
        frag.tv_theme_plan_more = helper.getView(R.id.tv_theme_plan_more)
        frag.tv_point_more = helper.getView(R.id.tv_point_more)
        frag.stv_received_task_tips = helper.getView(R.id.stv_received_task_tips)
        frag.tv_received_task_more = helper.getView(R.id.tv_received_task_more)
        // Kept in a non-null local and used without a null check, so the layout must contain
        // layout_received_task_content.
        val layout_received_task_content = helper.getView<View>(R.id.layout_received_task_content)
        frag.stv_empty_received_task = helper.getView(R.id.stv_empty_received_task)
        frag.rciv_received_task_img1 = helper.getView(R.id.rciv_received_task_img1)
        frag.tv_received_task1 = helper.getView(R.id.tv_received_task1)
        frag.rciv_received_task_img2 = helper.getView(R.id.rciv_received_task_img2)
        frag.tv_received_task2 = helper.getView(R.id.tv_received_task2)
        frag.rciv_received_task_img3 = helper.getView(R.id.rciv_received_task_img3)
        frag.tv_received_task3 = helper.getView(R.id.tv_received_task3)

        // Received tasks are shown only when the fragment's member_id equals the signed-in
        // member's id; other profiles hide the tips, the "more" link and the content block.
        if (frag.member_id == UserDataHelper.getInstance().memberId) {
            layout_received_task_content.visibility = View.VISIBLE
            // Both the tips and the "more" link open the received-task list, while each image gets
            // its own listener for its position.
            frag.stv_received_task_tips?.setOnClickListener(OpenReceivedTaskClickListener(this))
            frag.tv_received_task_more?.setOnClickListener(OpenReceivedTaskClickListener(this))
            frag.rciv_received_task_img1?.setOnClickListener(FirstReceivedTaskClickListener(this))
            frag.rciv_received_task_img2?.setOnClickListener(SecondReceivedTaskClickListener(this))
            frag.rciv_received_task_img3?.setOnClickListener(ThirdReceivedTaskClickListener(this))
        } else {
            // These two use ?. because the frag fields are nullable; the local layout view is not.
            frag.stv_received_task_tips?.visibility = View.GONE
            frag.tv_received_task_more?.visibility = View.GONE
            layout_received_task_content.visibility = View.GONE
        }

        // These theme plan and point links are attached for every profile, whether or not it
        // belongs to the signed-in member.
        frag.stv_theme_plan_tips?.setOnClickListener(OpenThemePlanClickListener(this))
        frag.tv_theme_plan_more?.setOnClickListener(OpenThemePlanClickListener(this))
        frag.stv_point_tips?.setOnClickListener(OpenPointHomeClickListener(this))
        frag.tv_point_more?.setOnClickListener(OpenPointHomeClickListener(this))

        frag.stvEmptyShooting = helper.getView(R.id.stv_empty_shooting)
        // The owner gets a green clickable "去发布 >" suffix; other members get plain text with no
        // link.
        if (frag.member_id == UserDataHelper.getInstance().memberId) {
            // The cast keeps the nullable type, so a null field reaches SpanUtils unchanged.
            val spanUtils = SpanUtils.with(frag.stvEmptyShooting as TextView?)
                .append("未发布主题计划，")
                .append("去发布 >")
                .setForegroundColor(Color.parseColor("#00c457"))
                .setClickSpan(ShootingSubjectSpan(this))
            // create() builds the spanned text that is applied to the view.
            frag.stvEmptyShooting?.text = spanUtils.create()
        } else {
            frag.stvEmptyShooting?.text = "未发布主题计划"
        }

        // Same owner check and text pattern as the theme plan empty text, for the point section.
        frag.stvEmptyPoint = helper.getView(R.id.stv_empty_point)
        if (frag.member_id == UserDataHelper.getInstance().memberId) {
            val spanUtils = SpanUtils.with(frag.stvEmptyPoint as TextView?)
                .append("未发布机位计划，")
                .append("去发布 >")
                .setForegroundColor(Color.parseColor("#00c457"))
                .setClickSpan(ShootingPlanSpan(this))
            frag.stvEmptyPoint?.text = spanUtils.create()
        } else {
            frag.stvEmptyPoint?.text = "未发布机位计划"
        }

        // The three theme plan images map in order to the first, second and third plans; only the
        // images get listeners, not the titles.
        frag.rciv_theme_plan_img1 = helper.getView(R.id.rciv_theme_plan_img1)
        frag.rciv_theme_plan_img2 = helper.getView(R.id.rciv_theme_plan_img2)
        frag.rciv_theme_plan_img3 = helper.getView(R.id.rciv_theme_plan_img3)
        frag.tv_theme_plan1 = helper.getView(R.id.tv_theme_plan1)
        frag.tv_theme_plan2 = helper.getView(R.id.tv_theme_plan2)
        frag.tv_theme_plan3 = helper.getView(R.id.tv_theme_plan3)
        frag.rciv_theme_plan_img1?.setOnClickListener(FirstThemePlanClickListener(this))
        frag.rciv_theme_plan_img2?.setOnClickListener(SecondThemePlanClickListener(this))
        frag.rciv_theme_plan_img3?.setOnClickListener(ThirdThemePlanClickListener(this))

        // Point images follow the same position mapping, and the first three points line up with
        // these three slots.
        frag.rciv_point_img1 = helper.getView(R.id.rciv_point_img1)
        frag.rciv_point_img2 = helper.getView(R.id.rciv_point_img2)
        frag.rciv_point_img3 = helper.getView(R.id.rciv_point_img3)
        frag.tv_point1 = helper.getView(R.id.tv_point1)
        frag.tv_point2 = helper.getView(R.id.tv_point2)
        frag.tv_point3 = helper.getView(R.id.tv_point3)
        frag.rciv_point_img1?.setOnClickListener(FirstPointClickListener(this))
        frag.rciv_point_img2?.setOnClickListener(SecondPointClickListener(this))
        frag.rciv_point_img3?.setOnClickListener(ThirdPointClickListener(this))
    }
}

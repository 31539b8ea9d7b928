/*
 * Dialog that lists report reasons as strings and passes the tapped row's position to a listener.
 * setData and a listener setter are meant to be called before the view is built, since initView
 * builds the adapter from mData then. A row tap calls the listener and then dismisses, and the
 * cancel button dismisses without calling it. onStart sizes the window to a fraction of the screen
 * width.
 */
package com.zenvorio.gwei.activity.square

import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvorio.gwei.R
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseDialogFragment
import kotlinx.android.synthetic.main.item_square_report.view.*

class ReportDialogFragment : BaseDialogFragment() {

    // The adapter receives this list reference in initView, so calling setData after that does not
    // change the shown rows.
    private var mData = ArrayList<String>()
    private var mAdapter: CommonAdapter<String>? = null
    private var mOnItemReportClickListener: OnItemReportClickListener? = null

    // Returns this so setData and the listener setter can be chained.
    fun setData(data:ArrayList<String>):ReportDialogFragment{
        this.mData = data
        return this
    }

    fun setOnItemReportClickListener(onItemReportClickListener: OnItemReportClickListener?):ReportDialogFragment{
        this.mOnItemReportClickListener = onItemReportClickListener
        return this
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            val dm = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            // The width is 75% of the screen, e.g. 1080 px gives 810 px, and the height wraps the
            // list.
            it.window!!.setLayout((dm.widthPixels * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun getScrollViewContentLayoutId() = R.layout.item_square_report

    override fun initView() {
        requireView().recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        mAdapter = object :CommonAdapter<String>(requireActivity(),mData,R.layout.item_square_report_recycler){
            override fun convert(position: Int, holder: ViewHolder?, item: String?) {
                holder?.setText(R.id.content,item)
            }
        }
        requireView().recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object :CommonAdapter.OnItemClickListener{
            override fun onItemClickListener(view: View, position: Int) {
                // The listener receives the index into mData before the dialog closes; with no
                // listener the tap only dismisses.
                mOnItemReportClickListener?.onItemClickListener(view,position)
                dismiss()
            }
        })
        requireView().cancel.setOnClickListener {
            dismiss()
        }
    }

    // Same effect as setOnItemReportClickListener, but it takes a non-null listener and returns
    // Unit, so it cannot be chained.
    fun setOnItemClickListener(mOnItemReportClickListener: OnItemReportClickListener) {
        this.mOnItemReportClickListener = mOnItemReportClickListener
    }


    /**
     * RecyclerView 的点击事件
     */
    interface OnItemReportClickListener {
        fun onItemClickListener(view: View?, position: Int)
    }

}

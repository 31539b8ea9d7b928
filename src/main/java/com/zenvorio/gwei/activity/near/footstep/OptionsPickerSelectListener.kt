/*
 * Picker callback that shows the chosen option in a text view, logs it and saves it as the
 * preferred footprint type.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvabex.common.util.SPUtils

internal class OptionsPickerSelectListener(private val list: MutableList<*>, private val textView: TextView) : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // Only the first column index is used. An out-of-range index or a non-String entry is
        // caught and printed, and the text is left unchanged.
        try {
            val type = list[options1] as String
            textView.text = type
            AnalyticsUtils.getInstance().logEvent2TypeSelect(textView.text.toString())
            SPUtils.getInstance().saveSelectedFootprintType(type)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}

/*
 * A shared, do-nothing listener for time pickers that must be given one.
 */
package com.zenvorio.gwei.v2.activity

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import java.util.Date

object EmptyTimeSelectListener : OnTimeSelectChangeListener {
    override fun onTimeSelectChanged(date: Date?) {
        // do nothing
    }

}

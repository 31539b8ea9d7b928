/*
 * Switch listener that stores the checked state under KEY_NOTIFY_SETTING each time it changes,
 * overwriting the previous value.
 */
package com.zenvorio.gwei

import android.widget.CompoundButton
import com.zenvabex.common.util.SPUtils

object NotifySettingChangeListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        SPUtils.getInstance().put(
            "KEY_NOTIFY_SETTING",
            isChecked
        )
    }

}

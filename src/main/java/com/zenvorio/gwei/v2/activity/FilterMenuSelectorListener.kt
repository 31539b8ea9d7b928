/*
 * Receives selection callbacks from a SimpleSelectorAdapter and ignores them, since onSelect has
 * an empty body.
 */
package com.zenvorio.gwei.v2.activity

import com.zenvorio.gwei.adapter.SimpleSelectorAdapter
import com.zenvorio.gwei.entity.SimpleSelectItem

import java.util.ArrayList

class FilterMenuSelectorListener : SimpleSelectorAdapter.OnSelectorListener {
    override fun onSelect(adapter: SimpleSelectorAdapter, selList: ArrayList<SimpleSelectItem>) {
    }
}

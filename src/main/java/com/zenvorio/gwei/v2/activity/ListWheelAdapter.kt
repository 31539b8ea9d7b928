/*
 * Exposes a string list to a WheelView. indexOf returns -1 for absent values, and getItem throws
 * when the index is out of range.
 */
package com.zenvorio.gwei.v2.activity

import com.contrarywind.adapter.WheelAdapter

class ListWheelAdapter(private val dataList: ArrayList<String>) : WheelAdapter<String> {
    override fun indexOf(o: String?): Int {
        return dataList.indexOf(o)
    }

    override fun getItemsCount(): Int {
        return dataList.size
    }

    override fun getItem(index: Int): String {
        return dataList[index]
    }
}

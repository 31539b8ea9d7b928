/*
 * Menu entry with id, resource id, two texts and a mutable select flag, false by default.
 */
package com.zenvorio.gwei.v2.bean

data class SwitchMenuBean(val id: Int, val resId: Int, val title: String, val tips: String, var select: Boolean = false)

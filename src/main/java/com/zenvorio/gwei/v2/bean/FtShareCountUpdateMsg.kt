/*
 * Pairs a footprint id with its new share count.
 */
package com.zenvorio.gwei.v2.bean

data class FtShareCountUpdateMsg(
    val footprintId: Int,
    val newCount: Int
)

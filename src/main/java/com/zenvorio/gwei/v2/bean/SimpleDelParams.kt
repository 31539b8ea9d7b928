/*
 * Pairs a footprint id with a comment id as one parameter object.
 */
package com.zenvorio.gwei.v2.bean

data class SimpleDelParams(val footprintId: Int, val commentId: Int)

/*
 * Wraps a single task id as a data class value.
 */
package com.zenvorio.gwei.v2.bean

data class TaskGetMsg(val taskId: Int)

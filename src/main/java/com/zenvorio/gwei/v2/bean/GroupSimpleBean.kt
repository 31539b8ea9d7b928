/*
 * Holds a footprint id and image URL, and is Java-serializable.
 */
package com.zenvorio.gwei.v2.bean

import java.io.Serializable

data class GroupSimpleBean(val footprintId: Int, val imgUrl: String): Serializable

/*
 * Holds a load outcome: success flag, optional replacement image URL, new height.
 */
package com.zenvorio.gwei.v2.common

data class CalcLoadResult(
    var success: Boolean = true,
    var resetImgUrl: String? = null,
    var newHeight: Int = 0
)

/*
 * Holds the error code and message returned for an access token check.
 */
package com.zenvorio.gwei.entity

data class CheckAccessTokenRsp (
    val errcode: Int,
    val errmsg: String
)

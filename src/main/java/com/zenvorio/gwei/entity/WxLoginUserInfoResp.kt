/*
 * Nullable holder for a login user-info response's profile fields; each defaults to null, so
 * missing keys stay null.
 */
package com.zenvorio.gwei.entity

data class WxLoginUserInfoResp(
    val openid: String? = null,
    val nickname: String? = null,
    val sex: Int? = null,
    val province: String? = null,
    val city: String? = null,
    val country: String? = null,
    val headimgurl: String? = null,

    val privilege: List<String>?=null,

    val unionid: String? = null,

)

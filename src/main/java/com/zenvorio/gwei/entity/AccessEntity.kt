/*
 * Carries an access token with its expiry, refresh token, scope and ids.
 */
package com.zenvorio.gwei.entity

data class AccessEntity(
    val access_token: String,
    val expires_in: Int,
    val openid: String,
    val refresh_token: String,
    val scope: String,
    val unionid: String
)

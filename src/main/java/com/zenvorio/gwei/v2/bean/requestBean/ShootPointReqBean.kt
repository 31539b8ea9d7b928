package com.zenvorio.gwei.v2.bean.requestBean

/**
 * 拍点请求实体
 */
data class ShootPointReqBean(
    val type: Int,
    val record_id: Int
)

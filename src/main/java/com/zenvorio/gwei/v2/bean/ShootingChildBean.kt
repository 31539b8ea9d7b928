/*
 * Holds an image string and ids for one entry; every field has a default.
 */
package com.zenvorio.gwei.v2.bean

/**
 * @param type 0 => 每日推荐列表页
 *             1 => 拍摄攻略计划页
 */
data class ShootingChildBean(
    val images: String = "",
    val id: Int = 0,
    var member_id: Int = 0,
    var type: Int = 0,
    var parentId: Int = 0
) {
    companion object {
        const val SHOOTING_CHILD_BEAN_TYPE_LIST = 0
        const val SHOOTING_CHILD_BEAN_TYPE_PLAN = 1
    }
}

/*
 * Holds a category type code with its title and image URL.
 */
package com.zenvorio.gwei.v2.bean

/**
 * @param type 0 => 机位排行
 *             1 => 每日推荐
 *             2 => 拍摄攻略
 *             3 => 热门拍摄
 */
data class HomeClassifyData(val type: Int, val title: String, val imgUrl: String) {
    /**
     * Named constants for the four type codes, 0 through 3.
     */
    companion object {
        const val TYPE_JI_WEI_RANKING = 0
        const val TYPE_DAILY_RECOMMEND = 1
        const val TYPE_SHOOTING_STRATEGY = 2
        const val TYPE_HOT_SHOOTING = 3
    }
}

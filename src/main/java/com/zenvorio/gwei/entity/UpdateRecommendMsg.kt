package com.zenvorio.gwei.entity

/**
 * recordType 对应记录类型，1 -- 足迹   2 -- 多图   3 -- 机位
 * isRecommend 是否推荐，0 -- 撤消推荐  1 -- 推荐
 */
data class UpdateRecommendMsg(val recordType: Int, val recordId: Int, val isRecommend: Int) {
    /**
     * Only recordType uses named codes; isRecommend takes raw 0 to withdraw and 1 to recommend.
     */
    companion object {

        const val RECORD_TYPE_FOOTPRINT = 1
        const val RECORD_TYPE_MULTI_IMG = 2
        const val RECORD_TYPE_JI_WEI = 3
    }
}

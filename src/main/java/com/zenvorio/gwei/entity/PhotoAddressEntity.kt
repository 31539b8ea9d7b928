package com.zenvorio.gwei.entity

import java.util.ArrayList

/**
 * size is mutable apart from imageExifList, so keeping the two in step is left to callers that
 * change either.
 */
data class PhotoAddressEntity(
    /** 年 */
    val year: Int,
    /** 月 */
    val month: Int,
    /** 日 */
    val day: Int,
    /** 大小 */
    var size: Int,
    /** 城市 */
    val city: String,
    /** 城市区域编号 */
    val areaCode: Int,
    /** 第一张图片的路径 */
    val firstImgPath: String,
    /** 图片的Exif数据列表 */
    var imageExifList: ArrayList<ImageExif>
)

/*
 * Every constructor value stays mutable; memberId starts at 0 outside both constructors, and the
 * three-argument constructor leaves title null.
 */
package com.zenvorio.gwei.entity

import com.zenvorio.gwei.v2.bean.ShootingChildBean

/**
 * A shooting plan row with its point images; count is the number of points it holds.
 */
class ShootingBean(var id: Int, var count: Int, var title: String?, var imgList: List<ShootingChildBean>?) {
    var memberId = 0

    constructor(id: Int, count: Int, imgList: List<ShootingChildBean>?) : this(id, count, null, imgList)
}

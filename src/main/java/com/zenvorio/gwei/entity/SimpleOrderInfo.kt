package com.zenvorio.gwei.entity

/**
 * The order being confirmed; payResultSuccess is set once payment went through and posted on.
 */
class SimpleOrderInfo(
    var type: Int,
    var title: String?,
    var total_amount: Int,
    var goods_type: Int,
    var goods_id: Int,
    var goods_num: Int,
    var per_price: Double
) {
    var order_code: String? = null
    var latitude = ""
    var longitude = ""
    var imgUrl: String? = null
    var content: String? = null
    var desc: String? = null
    var no: String? = null
    var payResultSuccess = false

    val isPayResultSuccess: Boolean
        get() = payResultSuccess
}

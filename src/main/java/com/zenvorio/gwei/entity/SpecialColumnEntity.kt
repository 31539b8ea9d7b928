/*
 * Column card data; heightRatio defaults to 1f and the text fields to empty strings.
 */
package com.zenvorio.gwei.entity

data class SpecialColumnEntity(
    var heightRatio: Float = 1f,
    var image_url: String = "",
    var title: String = "",
    var link_url: String = ""
)

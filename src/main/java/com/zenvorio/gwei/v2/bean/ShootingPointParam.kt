/*
 * Pairs a type code with a record id as one parameter object.
 */
package com.zenvorio.gwei.v2.bean

data class ShootingPointParam(val type: Int, val record_id: Int)

/*
 * Models one tracking step as a description and a timestamp string, plus optional status text and
 * code that are set by the secondary constructor.
 */
package com.zenvorio.gwei.entity

/**
 * One step of a parcel's route; ymd and hm are the date and clock parts of time ("2020.07.13 19:30").
 */
class Logistics(val statusDesc: String, val time: String) {
    var status = ""
    var statusCode = 0

    /**
     * If time contains no space, both ymd and hm return the whole string.
     */
    val ymd: String
        get() = time.substringBefore(" ")

    val hm: String
        get() = time.substringAfter(" ")

    constructor(status: String, statusCode: Int, statusDesc: String, time: String) : this(statusDesc, time) {
        this.status = status
        this.statusCode = statusCode
    }
}

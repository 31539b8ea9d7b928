/*
 * Holds two mutable counts that start at zero.
 */
package com.zenvorio.gwei.util

/**
 * A footprint's counts after a like or collect.
 */
class FootprintLikeBean {
    var like_count = 0
    var collect_count = 0
}

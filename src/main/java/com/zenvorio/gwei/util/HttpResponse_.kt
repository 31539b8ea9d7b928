/*
 * Generic holder for one mutable reply status code, which starts at 0.
 */
package com.zenvorio.gwei.util

/**
 * A server reply's status code (0: success).
 */
class HttpResponse_<T> {
    var code = 0
}

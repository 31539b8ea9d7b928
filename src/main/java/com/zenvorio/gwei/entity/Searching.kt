/*
 * Wraps one search text as a single mutable string value.
 */
package com.zenvorio.gwei.entity

data class Searching(var content: String)

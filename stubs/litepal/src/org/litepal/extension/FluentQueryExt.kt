// Stand-in for LitePal's Kotlin extension org.litepal.extension.find: find<T>() on a FluentQuery.
package org.litepal.extension

import org.litepal.FluentQuery

inline fun <reified T> FluentQuery.find(): List<T> = find(T::class.java)

/*
 * Declares an empty class with no members, supertype or constructor parameters.
 */
package com.zenvorio.gwei.v2.adapter

class CommonFeedGridAdapter

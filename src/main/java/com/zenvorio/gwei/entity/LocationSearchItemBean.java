/*
 * Declares an empty class with no fields or methods defined.
 */
package com.zenvorio.gwei.entity;

public class LocationSearchItemBean {
}

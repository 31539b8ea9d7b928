/*
 * Declares a class with no fields or methods, so an instance carries no data.
 */
package com.zenvorio.gwei.entity;

public class StrategyListOrderRequestItem {

}

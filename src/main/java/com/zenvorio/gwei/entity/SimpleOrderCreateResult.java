/*
 * Holds a single order_code, read-only here.
 */
package com.zenvorio.gwei.entity;

public class SimpleOrderCreateResult {
    private String order_code;

    public String getOrder_code() {
        return order_code;
    }
}

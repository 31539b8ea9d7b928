/*
 * Holds a single integer rate, exposed through a getter only.
 */
package com.zenvorio.gwei.entity;

public class ExchangeRateResult {
    private int rate;

    public int getRate() {
        return rate;
    }
}

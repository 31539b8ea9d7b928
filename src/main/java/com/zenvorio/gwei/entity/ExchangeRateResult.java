package com.zenvorio.gwei.entity;

public class ExchangeRateResult {
    private double rate;

    public double getRate() {
        return rate;
    }
}

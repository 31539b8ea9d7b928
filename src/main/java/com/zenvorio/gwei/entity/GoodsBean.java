/*
 * Holds one goods item's title, picture reference, integer price and the count of users who
 * exchanged it; all fields are read-only.
 */
package com.zenvorio.gwei.entity;

public class GoodsBean {
    private String title;
    private String pic;
    private int price;
    private int exchangeUserCount;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public int getPrice() {
        return price;
    }

    public int getExchangeUserCount() {
        return exchangeUserCount;
    }
}

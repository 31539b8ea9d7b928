/*
 * Pairs a list of FootprintBean items with three counters, each 0 until set. The counters are
 * stored as given and are not computed from the list.
 */
package com.zenvorio.gwei.v2.bean;

import java.util.List;

public class UserWorksData {
    /**
     * Stays null until setList is called.
     */
    private List<FootprintBean> list;

    private int count_get;
    private int count_lose;
    private int count_own;

    public List<FootprintBean> getList() {
        return list;
    }

    public void setList(List<FootprintBean> list) {
        this.list = list;
    }

    public int getCount_get() {
        return count_get;
    }

    public void setCount_get(int count_get) {
        this.count_get = count_get;
    }

    public int getCount_lose() {
        return count_lose;
    }

    public void setCount_lose(int count_lose) {
        this.count_lose = count_lose;
    }

    public int getCount_own() {
        return count_own;
    }

    public void setCount_own(int count_own) {
        this.count_own = count_own;
    }
}

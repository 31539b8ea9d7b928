/*
 * Holds a list of WorksRecommend entries with three counters, count_get, count_lose and count_own;
 * the counters are set separately and nothing checks them against the list.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class UserWorksData {

    /**
     * count_get : 0
     * count_lose : 0
     * count_own : 0
     */

    private int count_get;
    private int count_lose;
    private int count_own;
    private List<WorksRecommend> list;

    /**
     * Returns the stored list as is, null when never set, so callers must null-check.
     */
    public List<WorksRecommend> getList() {
        return list;
    }

    public void setList(List<WorksRecommend> list) {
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

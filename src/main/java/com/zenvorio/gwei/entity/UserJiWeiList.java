/*
 * Holds a list of Reservation entries with three counters, count_create, count_lose and count_own,
 * each stored on its own with no link to the list size or to each other.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class UserJiWeiList {

    /**
     * list : []
     * count_create : 0
     * count_lose : 0
     * count_own : 0
     */
    private int count_create;
    private int count_lose;
    private int count_own;
    private List<Reservation> list;

    public int getCount_create() {
        return count_create;
    }

    public void setCount_create(int count_create) {
        this.count_create = count_create;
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

    /**
     * Returns the stored reference, null until setList is called; unlike UserInfo's list getters
     * there is no empty-list fallback.
     */
    public List<Reservation> getList() {
        return list;
    }

    public void setList(List<Reservation> list) {
        this.list = list;
    }

}

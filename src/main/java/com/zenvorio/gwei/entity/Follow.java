/*
 * Holds only a like_count integer, exposed through a getter only.
 */
package com.zenvorio.gwei.entity;

public class Follow {
    private int like_count;

    public int getLike_count() {
        return like_count;
    }
}

/*
 * Holds three integers x, y and z, set once in the constructor, with no getters or setters.
 */
package com.zenvorio.gwei.entity;

public class ParamBean {
    private int x;
    private int y;
    private int z;

    public ParamBean(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}

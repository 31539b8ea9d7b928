/*
 * Holds one int, new_env, through a plain getter and setter; it reads 0 until set.
 */
package com.zenvorio.gwei.entity;

public class EnvBean {

    private int new_env;

    public int getNew_env() {
        return new_env;
    }

    public void setNew_env(int new_env) {
        this.new_env = new_env;
    }
}

/*
 * Holds a single has_finish int for a daily task check, read and written through its getter and
 * setter.
 */
package com.zenvorio.gwei.entity;

/**
 * 每日任务脚印的信息实体
 */

public class TaskCheckBean {

    /**
     * has_finish : 1
     */

    private int has_finish;

    public int getHas_finish() {
        return has_finish;
    }

    public void setHas_finish(int has_finish) {
        this.has_finish = has_finish;
    }
}

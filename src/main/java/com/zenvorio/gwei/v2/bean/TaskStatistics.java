/*
 * Five int counters with plain accessors, each 0 until set. Nothing here ties them together; for
 * example, complete_num is not checked against all_task_num or task_num.
 */
package com.zenvorio.gwei.v2.bean;

public class TaskStatistics {
    private int all_task_num;
    private int task_num;
    private int plan_num;
    private int complete_num;
    private int footprint_count;


    public int getAll_task_num() {
        return all_task_num;
    }

    public void setAll_task_num(int all_task_num) {
        this.all_task_num = all_task_num;
    }

    public int getTask_num() {
        return task_num;
    }

    public void setTask_num(int task_num) {
        this.task_num = task_num;
    }

    public int getPlan_num() {
        return plan_num;
    }

    public void setPlan_num(int plan_num) {
        this.plan_num = plan_num;
    }

    public int getComplete_num() {
        return complete_num;
    }

    public void setComplete_num(int complete_num) {
        this.complete_num = complete_num;
    }

    public int getFootprint_count() {
        return footprint_count;
    }

    public void setFootprint_count(int footprint_count) {
        this.footprint_count = footprint_count;
    }
}

/*
 * Holds a sign-in task: its type, action, name, description, jump url, reward, user level, a
 * finished flag and the streak length, plus a per-day list of entries. Each day entry has its own
 * date, reward and finished flag, separate from the task's flag. Only the task-level has_finish
 * can be changed, and the flags are ints rather than booleans.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class SignData {
    private int task_type;
    private int task_action;
    private String task_name;
    private String task_desc;
    private String task_jump_url;
    private String reward;
    private String user_level;
    private int has_finish;
    private int continuous_sign_days;
    private List<ListBean> list;

    public int getTask_type() {
        return task_type;
    }

    public int getTask_action() {
        return task_action;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getTask_desc() {
        return task_desc;
    }

    public String getTask_jump_url() {
        return task_jump_url;
    }

    public String getReward() {
        return reward;
    }

    public String getUser_level() {
        return user_level;
    }

    public int getHas_finish() {
        return has_finish;
    }

    public void setHas_finish(int has_finish) {
        this.has_finish = has_finish;
    }

    public int getContinuous_sign_days() {
        return continuous_sign_days;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One day's entry, read-only here; its has_finish is independent of the task-level one.
     */
    public static class ListBean {
        private String date;
        private String reward;
        private int has_finish;

        public String getDate() {
            return date;
        }

        public String getReward() {
            return reward;
        }

        public int getHas_finish() {
            return has_finish;
        }
    }
}

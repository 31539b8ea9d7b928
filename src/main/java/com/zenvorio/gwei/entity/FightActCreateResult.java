/*
 * Holds a single integer act_id, exposed through a getter only.
 */
package com.zenvorio.gwei.entity;

public class FightActCreateResult {
    private int act_id;

    public int getAct_id() {
        return act_id;
    }
}

/*
 * Holds an integer msg_type and a string action_type, both read-only.
 */
package com.zenvorio.gwei.entity;

public class JGExtraMessage {
    private int msg_type;
    private String action_type;

    public int getMsg_type() {
        return msg_type;
    }

    public String getAction_type() {
        return action_type;
    }
}

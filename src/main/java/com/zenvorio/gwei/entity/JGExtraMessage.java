package com.zenvorio.gwei.entity;

public class JGExtraMessage {
    private int msg_type;

    public int getMsg_type() {
        return msg_type;
    }
}

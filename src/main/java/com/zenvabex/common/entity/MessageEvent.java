/*
 * An event object carrying an int key, an object or both; a field that a constructor leaves out
 * stays 0 or null.
 */
package com.zenvabex.common.entity;

/**
 * EventBus message: a numeric key, an object (a String tag or a message bean), or both.
 */
public class MessageEvent {

    private int key;
    private Object object;

    public MessageEvent(int key) {
        this.key = key;
    }

    public MessageEvent(Object object) {
        this.object = object;
    }

    public MessageEvent(int key, Object object) {
        this.key = key;
        this.object = object;
    }

    public int getKey() {
        return key;
    }

    public Object getObject() {
        return object;
    }
}

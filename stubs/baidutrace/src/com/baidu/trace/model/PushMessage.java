// Stand-in for the Baidu trace (Yingyan) SDK's PushMessage: a server push, which the stand-in never receives.
package com.baidu.trace.model;

public class PushMessage {

    /**
     * Always null in this stub, unlike the SDK's PushMessage, which returns the fence alarm that
     * the push carries.
     */
    public Object getFenceAlarmPushInfo() {
        return null;
    }
}

/*
 * Carries the requestCode of the @NeedPermission method to its @PermissionCanceled method.
 */
package com.zenvabex.aopermission.permissionlib.bean;

public class CancelBean {

    private final int requestCode;

    public CancelBean(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}

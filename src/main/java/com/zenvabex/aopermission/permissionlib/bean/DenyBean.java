/*
 * Carries the requestCode of the @NeedPermission method, and the permissions refused for good, to
 * its @PermissionDenied method.
 */
package com.zenvabex.aopermission.permissionlib.bean;

import java.util.List;

public class DenyBean {

    private final int requestCode;
    private final List<String> denyList;

    public DenyBean(int requestCode, List<String> denyList) {
        this.requestCode = requestCode;
        // Kept as passed, not copied.
        this.denyList = denyList;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** The permissions refused for good. */
    public List<String> getDenyList() {
        return denyList;
    }
}

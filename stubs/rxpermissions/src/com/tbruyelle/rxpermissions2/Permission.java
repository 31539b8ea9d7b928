// Stand-in for RxPermissions' com.tbruyelle.rxpermissions2.Permission (not served): the answer to a request.
package com.tbruyelle.rxpermissions2;

public class Permission {
    /**
     * No name field here, unlike the library's Permission.
     */
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}

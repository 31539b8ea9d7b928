// Stand-in for XXPermissions' com.hjq.permissions.Permission (not served): the permission names the app asks for.
package com.hjq.permissions;

public final class Permission {
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
}

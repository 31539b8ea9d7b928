/*
 * Exposes one permission name string as a constant inside the nested class permission.
 */
package com.zenvorio.gwei;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zenvorio.gwei.permission.JPUSH_MESSAGE";
    }

}

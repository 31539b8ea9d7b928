/*
 * Holds the app's server base addresses and two preference keys, all derived once when the class
 * loads.
 */
package com.zenvabex.common.constants;

/**
 * Server addresses and preference keys. The addresses start from the setting gwei.server (a base URL such as
 * http://127.0.0.1:18080/, empty on a device); the app may set them later.
 */
public class Constant {

    /**
     * Trailing slashes are stripped so that API_BASE ends in exactly one: a base ending in two
     * slashes still gets one. An empty setting stays empty.
     */
    private static final String SERVER = System.getProperty("gwei.server", "").replaceAll("/+$", "");

    public static String API_BASE = SERVER.isEmpty() ? "" : SERVER + "/";
    public static String API_BASE_EXAMINE = SERVER;

    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_USER_AVATAR = "KEY_USER_AVATAR";
}

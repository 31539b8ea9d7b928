/*
 * Every accessor funnels into the generic put and get methods. Those fetch utilcode's default
 * instance on each call, so no state is cached here. Keys are plain strings; coordinates are
 * stored as text and parsed or split on read, and unread flags use one key per message kind. Each
 * typed getter pairs with a save or set under the same private key, and the public generic methods
 * reach any key in the same file.
 */
package com.zenvabex.common.util;

/**
 * The app's preferences. They live in utilcode's default SPUtils file, so values put here are read there too
 * (and the other way round, e.g. KEY_USER_MEMBER_ID written by UserDataHelper).
 */
public class SPUtils {

    private static final String KEY_LAT = "KEY_LAT";
    private static final String KEY_LNG = "KEY_LNG";
    private static final String KEY_USER_MEMBER_ID = "KEY_USER_MEMBER_ID";
    private static final String KEY_USER_PHONE = "KEY_USER_PHONE";
    private static final String KEY_OPEN_ID = "KEY_OPEN_ID";
    private static final String KEY_PUSH_ID = "KEY_PUSH_ID";
    private static final String KEY_LAST_CITY = "KEY_LAST_CITY";
    private static final String KEY_LAST_SCAN_LATITUDE = "KEY_LAST_SCAN_LATITUDE";
    private static final String KEY_LAST_SCAN_LONGITUDE = "KEY_LAST_SCAN_LONGITUDE";
    private static final String KEY_LAST_SELECT_LAT_LNG = "KEY_LAST_SELECT_LAT_LNG";
    private static final String KEY_SELECTED_FOOTPRINT_TYPE = "KEY_SELECTED_FOOTPRINT_TYPE";
    private static final String KEY_NEW_UNREAD = "KEY_NEW_UNREAD";
    private static final String KEY_UNREAD_SIZE = "KEY_UNREAD_SIZE";
    private static final String KEY_G_COIN_UPDATE = "KEY_G_COIN_UPDATE";
    private static final String KEY_TRACE_STARTING = "KEY_TRACE_STARTING";
    private static final String KEY_TRACE_HAS_CUSTOM = "KEY_TRACE_HAS_CUSTOM";
    /** Message kinds of updateNewUnread: 1 messages, 2 notifications, 3 G helper. */
    private static final int[] UNREAD_TYPES = {1, 2, 3};

    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call rather than stored in a field.
     */
    private com.blankj.utilcode.util.SPUtils sp() {
        return com.blankj.utilcode.util.SPUtils.getInstance();
    }

    public void put(String key, String value) {
        sp().put(key, value);
    }

    public void put(String key, int value) {
        sp().put(key, value);
    }

    public void put(String key, boolean value) {
        sp().put(key, value);
    }

    public String getString(String key) {
        // With no default given, a missing key reads as utilcode's own default.
        return sp().getString(key);
    }

    public String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return sp().getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    /** Latitude of the last location fix, "" before the first one. */
    public String getLat() {
        return getString(KEY_LAT);
    }

    public void saveLat(String lat) {
        put(KEY_LAT, lat);
    }

    public String getLng() {
        return getString(KEY_LNG);
    }

    public void saveLng(String lng) {
        put(KEY_LNG, lng);
    }

    /** The signed-in member's id; "0" when nobody is signed in, so it always parses as a number. */
    public String getMemberId() {
        return getString(KEY_USER_MEMBER_ID, "0");
    }

    public String getPhone() {
        return getString(KEY_USER_PHONE);
    }

    public String getOpenId() {
        return getString(KEY_OPEN_ID);
    }

    public String getPushId() {
        return getString(KEY_PUSH_ID);
    }

    public void savePushId(String pushId) {
        put(KEY_PUSH_ID, pushId);
    }

    public String getLastCity() {
        return getString(KEY_LAST_CITY);
    }

    public void saveLastCity(String city) {
        put(KEY_LAST_CITY, city);
    }

    /** Latitude of the last nearby search, -1 before the first one. */
    public double getLastScanLatitude() {
        // Stored as text and parsed on each read, so "30.52" gives 30.52; a stored value that is
        // not a number makes parseDouble throw NumberFormatException.
        return Double.parseDouble(getString(KEY_LAST_SCAN_LATITUDE, "-1"));
    }

    public void saveLastScanLatitude(String latitude) {
        put(KEY_LAST_SCAN_LATITUDE, latitude);
    }

    public double getLastScanLongitude() {
        // Works like the latitude: text is stored, parsed on each read, and -1 is returned when
        // absent.
        return Double.parseDouble(getString(KEY_LAST_SCAN_LONGITUDE, "-1"));
    }

    public void saveLastScanLongitude(String longitude) {
        put(KEY_LAST_SCAN_LONGITUDE, longitude);
    }

    /** The position last chosen on a map as {latitude, longitude}, or null when none was chosen. */
    public String[] getLastSelectLatLng() {
        String latLng = getString(KEY_LAST_SELECT_LAT_LNG);
        // saveLastSelectLatLng("30.5", "114.3") stores "30.5,114.3", which reads back as {"30.5",
        // "114.3"}; a part that contains a further comma yields more than two elements.
        return latLng.isEmpty() ? null : latLng.split(",");
    }

    public void saveLastSelectLatLng(String latitude, String longitude) {
        // The two parts are joined with a comma for getLastSelectLatLng to split.
        put(KEY_LAST_SELECT_LAT_LNG, latitude + "," + longitude);
    }

    public String getLastFootprintType() {
        // Reads the same key that saveSelectedFootprintType writes.
        return getString(KEY_SELECTED_FOOTPRINT_TYPE);
    }

    public void saveSelectedFootprintType(String type) {
        put(KEY_SELECTED_FOOTPRINT_TYPE, type);
    }

    /** Marks whether the given kind of message (1, 2 or 3) has something new. */
    public void updateNewUnread(int type, boolean hasNew) {
        // Each kind gets its own key; for example, type 2 writes KEY_NEW_UNREAD2.
        put(KEY_NEW_UNREAD + type, hasNew);
    }

    public boolean userHasUnread() {
        // True when any of kinds 1 to 3 is flagged; a flag stored under any other number is never
        // checked here, and a missing flag reads as false.
        for (int type : UNREAD_TYPES) {
            if (getBoolean(KEY_NEW_UNREAD + type)) {
                return true;
            }
        }
        return false;
    }

    public int getUnreadSize() {
        // Stays 0 until setUnreadSize has run.
        return getInt(KEY_UNREAD_SIZE, 0);
    }

    public void setUnreadSize(int unreadSize) {
        put(KEY_UNREAD_SIZE, unreadSize);
    }

    public boolean getGCoinUpdate() {
        // Returns the same value as checkGCoinUpdate; both read one flag, which is false until
        // set.
        return checkGCoinUpdate();
    }

    public boolean checkGCoinUpdate() {
        return getBoolean(KEY_G_COIN_UPDATE);
    }

    public void setGCoinUpdate(boolean update) {
        put(KEY_G_COIN_UPDATE, update);
    }

    public boolean isTraceStarting() {
        // The trace flags are independent booleans, each false until set; nothing here keeps them
        // consistent with each other.
        return getBoolean(KEY_TRACE_STARTING);
    }

    public void setTraceStarting(boolean starting) {
        put(KEY_TRACE_STARTING, starting);
    }

    public boolean isTraceHasCustom() {
        return getBoolean(KEY_TRACE_HAS_CUSTOM);
    }

    public void setTraceHasCustom(boolean hasCustom) {
        put(KEY_TRACE_HAS_CUSTOM, hasCustom);
    }
}

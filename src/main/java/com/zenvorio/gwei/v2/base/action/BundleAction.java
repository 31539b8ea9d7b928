/*
 * Typed getters that read from whatever Bundle getBundle returns. Each numeric or boolean getter
 * falls back to its default when getBundle returns null, and the object getters return null in
 * that case. Otherwise the call is passed to Bundle, which applies the same default when the key
 * is missing.
 */
package com.zenvorio.gwei.v2.base.action;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public interface BundleAction {

    /**
     * May return null; every default method checks for this before reading.
     */
    Bundle getBundle();

    default int getInt(String key) {
        return getInt(key, 0);
    }

    default int getInt(String key, int defValue) {
        return (getBundle() != null ? getBundle().getInt(key, defValue) : defValue);
    }

    default long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * The default is declared as int and widened to long; the float and double overloads do the
     * same.
     */
    default long getLong(String key, int defValue) {
        return (getBundle() == null ? defValue : getBundle().getLong(key, defValue));
    }

    default float getFloat(String key) {
        return getFloat(key, 0);
    }

    default float getFloat(String key, int defValue) {
        return (getBundle() == null ? defValue : getBundle().getFloat(key, defValue));
    }

    default double getDouble(String key) {
        return getDouble(key, 0);
    }

    default double getDouble(String key, int defValue) {
        return (getBundle() == null ? defValue : getBundle().getDouble(key, defValue));
    }

    default boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    default boolean getBoolean(String key, boolean defValue) {
        return (getBundle() != null ? getBundle().getBoolean(key, defValue) : defValue);
    }

    /**
     * There is no default value here, so a null bundle or a missing key gives null.
     */
    default String getString(String key) {
        return (getBundle() == null ? null : getBundle().getString(key));
    }

    default <P extends Parcelable> P getParcelable(String key) {
        return (getBundle() == null ? null : getBundle().getParcelable(key));
    }

    default <S extends Serializable> S getSerializable(String key) {
        // The cast to S is unchecked, so a stored value of another type surfaces as a
        // ClassCastException where the caller uses the result.
        return (getBundle() == null ? null : (S) getBundle().getSerializable(key));
    }

    default ArrayList<String> getStringArrayList(String key) {
        return (getBundle() == null ? null : getBundle().getStringArrayList(key));
    }

    default ArrayList<Integer> getIntegerArrayList(String key) {
        return (getBundle() == null ? null : getBundle().getIntegerArrayList(key));
    }
}

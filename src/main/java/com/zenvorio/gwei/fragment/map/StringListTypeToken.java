/*
 * Gson type token for List<String>, used to parse each city's asset file into polygon strings.
 */
package com.zenvorio.gwei.fragment.map;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
    final BaiduMapFragment fragment;

    StringListTypeToken(final BaiduMapFragment fragment) {
        super();
        this.fragment = fragment;
    }
}

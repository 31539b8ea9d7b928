/*
 * Gson TypeToken that captures the generic HashMap<String, String> type for deserialization.
 */
package com.zenvorio.gwei.v2.activity

import com.google.gson.reflect.TypeToken

class ExifMapTypeToken : TypeToken<HashMap<String, String>>()

package com.zenvabex.common.entity;

/**
 * Reply of Baidu's reverse-geocoding endpoint (APIServer.geocoding); no caller reads its fields.
 */
public class BaiduGeoCoderResult {
}

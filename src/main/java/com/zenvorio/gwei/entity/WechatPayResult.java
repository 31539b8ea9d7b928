/*
 * Holds the payment parameters returned for WeChat Pay: partner id, prepay id, package, nonce,
 * timestamp and sign, all read-only.
 */
package com.zenvorio.gwei.entity;

import com.google.gson.annotations.SerializedName;

public class WechatPayResult {
    private String partnerid;
    private String prepayid;
    /**
     * Gson maps the JSON key "package" onto this field, because package is a Java keyword and
     * cannot be a field name.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}

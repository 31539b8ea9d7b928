/*
 * Holds the reply from a portrait upload with two Strings, portrait and imageurl. Both getters map
 * null to "".
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;

/**
 * 上传返回的头像信息
 */

public class UpHeadPicture implements Serializable {
    /**
     * portrait :
     * imageurl : cfs_1557365288843JjNpF.jpeg
     */

    private String portrait;
    /**
     * In the sample it holds a bare file name, not a full URL.
     */
    private String imageurl;

    public String getPortrait() {
        return portrait == null ? "" : portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getImageurl() {
        return imageurl == null ? "" : imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}

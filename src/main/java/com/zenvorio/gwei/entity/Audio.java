/*
 * Serializable pair of upload time and file URL; both getters return an empty string instead of
 * null, so readers never see null even before the setters run.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;

public class Audio implements Serializable {

    private String uploadtime;
    private String file_url;

    public String getUploadtime() {
        return uploadtime == null ? "" : uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getFile_url() {
        return file_url == null ? "" : file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
}

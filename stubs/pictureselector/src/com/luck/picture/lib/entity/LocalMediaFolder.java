// Stand-in for PictureSelector 2.x's LocalMediaFolder: one MediaStore bucket (-1: all media).
package com.luck.picture.lib.entity;

public class LocalMediaFolder {
    private final long bucketId;
    private final String name;
    private final String firstImagePath;
    private int imageNum;

    public LocalMediaFolder(long bucketId, String name, String firstImagePath) {
        this.bucketId = bucketId;
        this.name = name;
        this.firstImagePath = firstImagePath;
    }

    public long getBucketId() {
        return bucketId;
    }

    public String getName() {
        return name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }
}

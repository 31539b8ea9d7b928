// Stand-in for PictureSelector 2.x's LocalMedia (with the fork's imgUrl, footprint_id and SimpleFtInfo): one picked image or video.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.config.PictureMimeType;

public class LocalMedia implements Parcelable {
    private long id;
    /** A content URI from Android Q on, else the file path. */
    private String path;
    private String realPath;
    private String compressPath;
    private String cutPath;
    private String androidQToPath;
    private long duration;
    private String mimeType;
    private int chooseModel;
    private boolean compressed;
    private boolean cut;
    private int width;
    private int height;
    private long size;
    private String fileName;
    private String parentFolderName;
    private long bucketId;
    private boolean fromCamera;
    /** Set for a remote image, which then has no local file. */
    private String imgUrl;
    private int footprint_id;
    private SimpleFtInfo simpleFtInfo;

    public LocalMedia() {
    }

    public LocalMedia(long id, String path, String realPath) {
        this.id = id;
        this.path = path;
        this.realPath = realPath;
    }

    public LocalMedia(long id, String path, String realPath, String fileName, String parentFolderName, long duration,
                      int chooseModel, String mimeType, int width, int height, long size, long bucketId) {
        this(id, path, realPath);
        this.fileName = fileName;
        this.parentFolderName = parentFolderName;
        this.duration = duration;
        this.chooseModel = chooseModel;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.size = size;
        this.bucketId = bucketId;
    }

    /** A remote image, shown through its URL. */
    public static LocalMedia parseHttpLocalMedia(String url) {
        return parseHttpLocalMedia(url, 0);
    }

    /** A remote image of a published footprint. */
    public static LocalMedia parseHttpLocalMedia(String url, int footprintId) {
        LocalMedia media = new LocalMedia();
        media.path = url;
        media.imgUrl = url;
        media.mimeType = PictureMimeType.ofJPEG();
        media.footprint_id = footprintId;
        return media;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public void setAndroidQToPath(String androidQToPath) {
        this.androidQToPath = androidQToPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setChooseModel(int chooseModel) {
        this.chooseModel = chooseModel;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isCut() {
        return cut;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public String getParentFolderName() {
        return parentFolderName;
    }

    public void setParentFolderName(String parentFolderName) {
        this.parentFolderName = parentFolderName;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public boolean isFromCamera() {
        return fromCamera;
    }

    public void setFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getFootprint_id() {
        return footprint_id;
    }

    public SimpleFtInfo getSimpleFtInfo() {
        return simpleFtInfo;
    }

    public void setSimpleFtInfo(SimpleFtInfo simpleFtInfo) {
        this.simpleFtInfo = simpleFtInfo;
    }

    protected LocalMedia(Parcel in) {
        id = in.readLong();
        path = in.readString();
        realPath = in.readString();
        compressPath = in.readString();
        cutPath = in.readString();
        androidQToPath = in.readString();
        duration = in.readLong();
        mimeType = in.readString();
        chooseModel = in.readInt();
        compressed = in.readByte() != 0;
        cut = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        fileName = in.readString();
        parentFolderName = in.readString();
        bucketId = in.readLong();
        fromCamera = in.readByte() != 0;
        imgUrl = in.readString();
        footprint_id = in.readInt();
        simpleFtInfo = in.readParcelable(SimpleFtInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(realPath);
        dest.writeString(compressPath);
        dest.writeString(cutPath);
        dest.writeString(androidQToPath);
        dest.writeLong(duration);
        dest.writeString(mimeType);
        dest.writeInt(chooseModel);
        dest.writeByte((byte) (compressed ? 1 : 0));
        dest.writeByte((byte) (cut ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeString(fileName);
        dest.writeString(parentFolderName);
        dest.writeLong(bucketId);
        dest.writeByte((byte) (fromCamera ? 1 : 0));
        dest.writeString(imgUrl);
        dest.writeInt(footprint_id);
        dest.writeParcelable(simpleFtInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };

    /** The publishing fields of the footprint a remote image belongs to. */
    public static class SimpleFtInfo implements Parcelable {
        public String title;
        public String content;
        public String footprint_type;
        public String label_content;
        public String images;
        public String country;
        public String province;
        public String city;
        public String district;
        public int nameless;
        public int for_sale;
        public String address;
        public String latitude;
        public String longitude;
        public String exif;
        public String exif_show;
        public int footprint_id;
        public String imagetime;

        public SimpleFtInfo() {
        }

        protected SimpleFtInfo(Parcel in) {
            title = in.readString();
            content = in.readString();
            footprint_type = in.readString();
            label_content = in.readString();
            images = in.readString();
            country = in.readString();
            province = in.readString();
            city = in.readString();
            district = in.readString();
            nameless = in.readInt();
            for_sale = in.readInt();
            address = in.readString();
            latitude = in.readString();
            longitude = in.readString();
            exif = in.readString();
            exif_show = in.readString();
            footprint_id = in.readInt();
            imagetime = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(footprint_type);
            dest.writeString(label_content);
            dest.writeString(images);
            dest.writeString(country);
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(district);
            dest.writeInt(nameless);
            dest.writeInt(for_sale);
            dest.writeString(address);
            dest.writeString(latitude);
            dest.writeString(longitude);
            dest.writeString(exif);
            dest.writeString(exif_show);
            dest.writeInt(footprint_id);
            dest.writeString(imagetime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SimpleFtInfo> CREATOR = new Creator<SimpleFtInfo>() {
            @Override
            public SimpleFtInfo createFromParcel(Parcel in) {
                return new SimpleFtInfo(in);
            }

            @Override
            public SimpleFtInfo[] newArray(int size) {
                return new SimpleFtInfo[size];
            }
        };
    }
}

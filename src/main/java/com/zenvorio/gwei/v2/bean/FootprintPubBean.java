/*
 * Holds one entry of a footprint publish list and implements Android's Parcelable so it can be
 * passed between components. An entry is either an add-button placeholder made by the boolean
 * constructor, or a picked media item from the picture library together with the text, location,
 * voice, video and visibility values grouped under the publish parameters. Most members are plain
 * getters and setters; only the image width and height getters compute anything, filling a zero
 * from the held LocalMedia and keeping the result. The Parcel constructor and writeToParcel must
 * list fields in the same order and with the same types, because a Parcel stores values by
 * position, not by name.
 */
package com.zenvorio.gwei.v2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

public class FootprintPubBean implements Parcelable {
    /**
     * Can be null: the no-arg and boolean constructors leave it unset, and the two-argument
     * constructor stores whatever it is given. The width and height getters check for null before
     * reading its size.
     */
    private LocalMedia localMedia;//本地地址也可能自己显示网络地址  选完默认显示default

    private boolean isAdded;//是否是添加按钮
    private boolean isSelected;//是否长按选中
    private String path;//本地展示用的路径
    //发布参数集合
    private String title;//主标题
    private String content;//内容文字
    /**
     * Backs both getImages/setImages and getImgUrl/setImgUrl, so the two pairs read and write the
     * same string.
     */
    private String images;//相册
    private String exif;//exif信息
    private String latitude;//纬度
    private String longitude;//经度
    private String address;//拍摄地址
    private String footprint_type;//可见范围 公开 粉丝可见 仅自己可见
    /**
     * A value of 0 means not yet known, and getImage_width then tries to take the width from
     * localMedia.
     */
    private int image_width;//图片宽度
    /**
     * A value of 0 means not yet known, and getImage_height then tries to take the height from
     * localMedia.
     */
    private int image_height;//图片高度
    private String ai_images;//优化后的ai图片
    private String imagetime;//图片实拍时间
    //-----个人足迹用这几个-----
    private String country;//拍摄国家，exif中gps解析得到的国家。
    private String province;//拍摄省份，exif中gps解析得到的省份。
    private String city;//拍摄城市，exif中gps解析得到的城市。
    private String district;//拍摄地区，exif中gps解析得到的地区。
    private String town;//拍摄乡镇，exif中gps解析得到的乡镇。
    //-----个人足迹用这几个-----
    private String label_content;//标签
    private String voice_url;//语音地址
    private String voice_length;//语音长度
    /**
     * Starts at -1, outside the 0/1 values named beside it, so a bean whose flag was never set can
     * be told apart from one set to 0.
     */
    private int nameless = -1;//是否匿名：0否 1是
    /**
     * Starts at -1 for the same reason as nameless; the parcel keeps the -1 when nothing has set
     * the flag.
     */
    private int for_sale = -1;//是否出售：0否 1是
    private String exif_show;//设置用户公开else个人可见
    private int footprint_id;//足迹id

    private String voice_file_path;//语音本地地址

    private int is_video;//是否是视频
    private int video_duration;//视频时长
    private String video_url;//视频地址
    /**
     * Sent through the parcel as one byte, 1 or 0, and read back with a comparison against 0.
     */
    private boolean uploadFailed;//标记是否上传失败

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    public int getIs_video() {
        return is_video;
    }

    public void setIs_video(int is_video) {
        this.is_video = is_video;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isUploadFailed() {
        return uploadFailed;
    }

    public void setUploadFailed(boolean uploadFailed) {
        this.uploadFailed = uploadFailed;
    }

    public String getVoice_file_path() {
        return voice_file_path;
    }

    public void setVoice_file_path(String voice_file_path) {
        this.voice_file_path = voice_file_path;
    }

    public int getFootprint_id() {
        return footprint_id;
    }

    public void setFootprint_id(int footprint_id) {
        this.footprint_id = footprint_id;
    }

    public String getExif_show() {
        return exif_show;
    }

    public void setExif_show(String exif_show) {
        this.exif_show = exif_show;
    }

    public String getLabel_content() {
        return label_content;
    }

    public void setLabel_content(String label_content) {
        this.label_content = label_content;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public String getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }

    public int getNameless() {
        return nameless;
    }

    public void setNameless(int nameless) {
        this.nameless = nameless;
    }

    public int getFor_sale() {
        return for_sale;
    }

    public void setFor_sale(int for_sale) {
        this.for_sale = for_sale;
    }

    /**
     * Leaves every field at its Java default, apart from nameless and for_sale, which start at -1.
     */
    public FootprintPubBean() {

    }

    public LocalMedia getLocalMedia() {
        return localMedia;
    }

    public void setLocalMedia(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the same images field as getImages; the two getters are interchangeable.
     */
    public String getImgUrl() {
        return images;
    }

    public void setImgUrl(String images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getExif() {
        return exif;
    }

    public void setExif(String exif) {
        this.exif = exif;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFootprint_type() {
        return footprint_type;
    }

    public void setFootprint_type(String footprint_type) {
        this.footprint_type = footprint_type;
    }

    public int getImage_width() {
        // Example: image_width is 0 and localMedia reports 1080, so the field becomes 1080 and
        // later calls return it without asking localMedia again. With no localMedia the result
        // stays 0. If localMedia also reports 0, the lookup is simply repeated on the next call.
        if (image_width == 0 && localMedia != null) {
            image_width = localMedia.getWidth();
        }
        return image_width;
    }

    /**
     * Setting 0 here turns the lookup from localMedia back on for the next getImage_width call.
     */
    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        // Works like getImage_width: a 0 height is replaced by localMedia's height when localMedia
        // is present, and the value is kept for later calls.
        if (image_height == 0 && localMedia != null) {
            image_height = localMedia.getHeight();
        }
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }

    public String getAi_images() {
        return ai_images;
    }

    /**
     * Writes ai_images even though the parameter is named a_images.
     */
    public void setAi_images(String a_images) {
        this.ai_images = a_images;
    }

    public String getImagetime() {
        return imagetime;
    }

    public void setImagetime(String imagetime) {
        this.imagetime = imagetime;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Sets only the placeholder flag; the media, path and all publish values keep their defaults.
     */
    public FootprintPubBean(boolean isAdded) {
        this.isAdded = isAdded;
    }

    /**
     * The second argument is stored as path; neither argument is checked for null.
     */
    public FootprintPubBean(LocalMedia media, String netUrl) {
        this.localMedia = media;
        this.path = netUrl;
    }

    /**
     * Must read exactly the sequence that writeToParcel writes. Moving, adding or removing one
     * read without the same change there shifts every later value onto the wrong field. Booleans
     * come back as bytes compared with 0.
     */
    protected FootprintPubBean(Parcel in) {
        // Uses LocalMedia's class loader so the nested Parcelable can be rebuilt; a null written
        // by writeParcelable reads back as null.
        localMedia = in.readParcelable(LocalMedia.class.getClassLoader());
        isAdded = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        path = in.readString();
        title = in.readString();
        content = in.readString();
        images = in.readString();
        exif = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        address = in.readString();
        footprint_type = in.readString();
        // Reads the stored field, not the getter's result, so a width that was never filled
        // arrives as 0. The receiving copy fills it again from its own restored localMedia.
        image_width = in.readInt();
        image_height = in.readInt();
        ai_images = in.readString();
        imagetime = in.readString();
        country = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        town = in.readString();
        label_content = in.readString();
        voice_url = in.readString();
        voice_length = in.readString();
        // nameless and for_sale travel as ints, so a -1 that was never changed survives the round
        // trip.
        nameless = in.readInt();
        for_sale = in.readInt();
        exif_show = in.readString();
        footprint_id = in.readInt();
        voice_file_path = in.readString();
        // uploadFailed sits between voice_file_path and is_video here, matching where
        // writeToParcel puts it.
        uploadFailed = in.readByte() != 0;
        is_video = in.readInt();
        video_duration = in.readInt();
        video_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the order the Parcel constructor reads them; any new field needs a
        // matching read at the same position.
        dest.writeParcelable(localMedia, flags);
        dest.writeByte((byte) (isAdded ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(images);
        dest.writeString(exif);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(address);
        dest.writeString(footprint_type);
        // Writes the raw fields rather than calling getImage_width or getImage_height, so no
        // lookup from localMedia happens while the bean is written.
        dest.writeInt(image_width);
        dest.writeInt(image_height);
        dest.writeString(ai_images);
        dest.writeString(imagetime);
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(town);
        dest.writeString(label_content);
        dest.writeString(voice_url);
        dest.writeString(voice_length);
        dest.writeInt(nameless);
        dest.writeInt(for_sale);
        dest.writeString(exif_show);
        dest.writeInt(footprint_id);
        dest.writeString(voice_file_path);
        dest.writeByte((byte) (uploadFailed ? 1 : 0));
        dest.writeInt(is_video);
        dest.writeInt(video_duration);
        dest.writeString(video_url);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild instances. createFromParcel hands the Parcel to
     * the protected constructor, and newArray makes typed arrays of the requested size.
     */
    public static final Creator<FootprintPubBean> CREATOR = new Creator<FootprintPubBean>() {
        @Override
        public FootprintPubBean createFromParcel(Parcel in) {
            return new FootprintPubBean(in);
        }

        @Override
        public FootprintPubBean[] newArray(int size) {
            return new FootprintPubBean[size];
        }
    };
}

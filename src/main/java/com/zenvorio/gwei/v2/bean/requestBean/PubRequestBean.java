/*
 * Gathers the fields of a publish request, taking almost all of them as strings through one long
 * constructor and exposing a subset through getters and setters. Numbers such as coordinates,
 * price, image size and voice length travel as text. Several constructor values, including exif,
 * price, footprint_type, image_width, image_height, ai_images, imagetime, nameless and for_sale,
 * have no getter here and can only be read from the fields directly.
 */
package com.zenvorio.gwei.v2.bean.requestBean;

public class PubRequestBean {
    private String title;
    private String content;
    private String images;
    private String exif;
    private String longitude;
    private String latitude;
    private String price;
    private String address;
    private String footprint_type;
    private String image_width;
    private String image_height;
    private String ai_images;
    private String imagetime;
    private String country;
    private String province;
    private String city;
    private String district;
    /**
     * town has no constructor parameter, so it stays null unless setTown is called after
     * construction.
     */
    private String town;
    private String label_content;
    private String voice_url;
    private String voice_length;
    private String nameless;
    private String for_sale;
    /**
     * footprint_id is the only int field and the constructor does not set it, so it is 0 until
     * setFootprint_id runs; a caller that needs a nonzero id must call that setter after
     * construction.
     */
    private int footprint_id;

    /**
     * Parameter order matters: all parameters are Strings, so swapping two of them, such as
     * longitude and latitude, compiles without error and stores each value in the wrong field.
     */
    public PubRequestBean(String title, String content, String images, String exif, String longitude, String latitude, String price, String address, String footprint_type, String image_width, String image_height, String ai_images, String imagetime, String country, String province, String city, String district, String label_content, String voice_url, String voice_length, String nameless, String for_sale) {
        this.title = title;
        this.content = content;
        this.images = images;
        this.exif = exif;
        this.longitude = longitude;
        this.latitude = latitude;
        this.price = price;
        this.address = address;
        this.footprint_type = footprint_type;
        this.image_width = image_width;
        this.image_height = image_height;
        this.ai_images = ai_images;
        this.imagetime = imagetime;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.label_content = label_content;
        this.voice_url = voice_url;
        this.voice_length = voice_length;
        this.nameless = nameless;
        this.for_sale = for_sale;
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

    /**
     * images has a getter but no setter, so it keeps the constructor's value for the life of the
     * object.
     */
    public String getImages() {
        return images;
    }

    /**
     * Longitude and latitude are set separately; changing one does not update the other or the
     * address.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    /**
     * label_content is a single String here, unlike the List of the same name in TaskInfo.
     */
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

    public int getFootprint_id() {
        return footprint_id;
    }

    public void setFootprint_id(int footprint_id) {
        this.footprint_id = footprint_id;
    }
}

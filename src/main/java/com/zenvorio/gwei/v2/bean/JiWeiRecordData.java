/*
 * Holds a header object and a list of entries whose field names match the keys in the sample JSON
 * comments. BenefitInfoBean carries one member, a description and an end-time pair of strings.
 * Each ListBean entry carries a member, description texts, an image string with its size, and a
 * creation time. Both nested types are static, so they can be created without an outer
 * JiWeiRecordData instance. Nothing here parses or checks values: times stay strings, and objects
 * or lists that were never set stay null.
 */
package com.zenvorio.gwei.v2.bean;

import com.zenvorio.gwei.entity.MemberBean;

import java.util.List;

public class JiWeiRecordData {

    /**
     * benefit_info : {"benefit_member_id":0,"member":{"name":"用户名称","photo":"用户照片地址","id":0},"member_desc":"被 用户名称 获得基围","benefit_endtime":"退出时间/2017-01-01","benefit_endtime_desc":""}
     * list : [{"member":{"name":"用户名称","photo":"用户照片地址","id":0},"get_jiwei_desc":"用户名称 获得基围","images":"图片","member_desc":"被 用户名称 获得基围","create_time":"2017-01-01"}]
     */

    private BenefitInfoBean benefit_info;
    /**
     * Has no default and stays null until setList is called; callers must handle null as well as
     * an empty list.
     */
    private List<ListBean> list;

    public BenefitInfoBean getBenefit_info() {
        return benefit_info;
    }

    public void setBenefit_info(BenefitInfoBean benefit_info) {
        this.benefit_info = benefit_info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Every field is optional; if it is not set, the int stays 0 and the strings and member stay
     * null.
     */
    public static class BenefitInfoBean {
        /**
         * benefit_member_id : 0
         * member : {"name":"用户名称","photo":"用户照片地址","id":0}
         * member_desc : 被 用户名称 获得基围
         * benefit_endtime : 退出时间/2017-01-01
         * benefit_endtime_desc :
         */

        private int benefit_member_id;
        /**
         * Uses the same MemberBean type as ListBean and UserShootingPlanData, matching the
         * name/photo/id shape in the sample.
         */
        private MemberBean member;
        private String member_desc;
        /**
         * Kept as the raw string from the sample, where text and a time are joined by a slash;
         * nothing in this class splits or parses it.
         */
        private String benefit_endtime;
        private String benefit_endtime_desc;

        public int getBenefit_member_id() {
            return benefit_member_id;
        }

        public void setBenefit_member_id(int benefit_member_id) {
            this.benefit_member_id = benefit_member_id;
        }

        public MemberBean getMember() {
            return member;
        }

        public void setMember(MemberBean member) {
            this.member = member;
        }

        public String getMember_desc() {
            return member_desc;
        }

        public void setMember_desc(String member_desc) {
            this.member_desc = member_desc;
        }

        public String getBenefit_endtime() {
            return benefit_endtime;
        }

        public void setBenefit_endtime(String benefit_endtime) {
            this.benefit_endtime = benefit_endtime;
        }

        public String getBenefit_endtime_desc() {
            return benefit_endtime_desc;
        }

        public void setBenefit_endtime_desc(String benefit_endtime_desc) {
            this.benefit_endtime_desc = benefit_endtime_desc;
        }

    }

    /**
     * images_width and images_height are not in the sample above; when they are not set they stay
     * 0.
     */
    public static class ListBean {
        /**
         * member : {"name":"用户名称","photo":"用户照片地址","id":0}
         * get_jiwei_desc : 用户名称 获得基围
         * images : 图片
         * member_desc : 被 用户名称 获得基围
         * create_time : 2017-01-01
         */

        private MemberBean member;
        private String get_jiwei_desc;
        private String images;
        /**
         * The width and height are stored apart from the images string and are not read from the
         * image itself, so they are only as accurate as what was set.
         */
        private int images_width;
        private int images_height;
        private String member_desc;
        /**
         * Stored as an unparsed string; any sorting or date handling is left to callers.
         */
        private String create_time;

        public MemberBean getMember() {
            return member;
        }

        public void setMember(MemberBean member) {
            this.member = member;
        }

        public String getMember_desc() {
            return member_desc;
        }

        public void setMember_desc(String member_desc) {
            this.member_desc = member_desc;
        }

        public String getGet_jiwei_desc() {
            return get_jiwei_desc;
        }

        public void setGet_jiwei_desc(String get_jiwei_desc) {
            this.get_jiwei_desc = get_jiwei_desc;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public int getImages_width() {
            return images_width;
        }

        public void setImages_width(int images_width) {
            this.images_width = images_width;
        }

        public int getImages_height() {
            return images_height;
        }

        public void setImages_height(int images_height) {
            this.images_height = images_height;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}

/*
 * Holds one activity record with nested lists of address points, discussion topics and rewards. It
 * and each nested class are Serializable so the whole object can go into an Intent or Bundle; a
 * nested class that were not Serializable would make that fail. Fields are private and, apart from
 * has_follow, have only getters, so they are filled by reflection. Missing numbers read as 0, and
 * missing strings or lists as null.
 */
package com.zenvorio.gwei.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

public class ActivityDetail implements Serializable {
    private int id;
    private int type;
    private int act_type;
    private int status;
    private int will_upload_order;
    private int will_delete_order;
    private String type_text;
    private String title;
    private String content;
    private String cover_image;
    private String city;
    private String district;
    private String address;
    /**
     * Coordinates and radius are strings, so users must parse them and handle null or non-numeric
     * text.
     */
    private String latitude;
    private String longitude;
    private String radius;
    private int scope_type;
    private String scope_coordinates;
    private String begin_time;
    private String end_time;
    private String act_date_period;
    private String period_desc;
    private String reward_desc;
    private String reward_text;
    private int reward_type;
    /**
     * total_reward is a string while sharer_total_reward is an int, so the two are read
     * differently.
     */
    private String total_reward;
    private int sharer_total_reward;
    private String elect_desc;
    private int elect_grade_type;
    /**
     * Declared as Object, so its runtime type depends on what was parsed; callers must check it
     * before use.
     */
    private Object elect_info;
    private String join_desc;
    private String memo;
    private String demo;
    private String source;
    private String status_text;
    private String create_user;
    private MemberBean create_user_info;
    private int has_follow;
    private int has_join_interact;
    private int allow_history_footprint;
    private List<AddrSetBean> addr_set;
    private List<DiscussListBean> discuss_list;
    private List<RewardBean> reward_list;
    private String order_code;
    private int round;
    private String primary_begin_time;
    private String primary_end_time;
    private String check_end_time;

    public int getId() {
        return id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public int getRound() {
        return round;
    }

    public String getPrimary_begin_time() {
        return primary_begin_time;
    }

    public String getPrimary_end_time() {
        return primary_end_time;
    }

    public String getCheck_end_time() {
        return check_end_time;
    }

    public int getType() {
        return type;
    }

    public int getAct_type() {
        return act_type;
    }

    public int getStatus() {
        return status;
    }

    public int getWill_upload_order() {
        return will_upload_order;
    }

    public int getWill_delete_order() {
        return will_delete_order;
    }

    public String getType_text() {
        return type_text;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRadius() {
        return radius;
    }

    public int getScope_type() {
        return scope_type;
    }

    public String getScope_coordinates() {
        return scope_coordinates;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getAct_date_period() {
        return act_date_period;
    }

    public String getPeriod_desc() {
        return period_desc;
    }

    public String getReward_desc() {
        return reward_desc;
    }

    public String getReward_text() {
        return reward_text;
    }

    public int getReward_type() {
        return reward_type;
    }

    public String getTotal_reward() {
        return total_reward;
    }

    public int getSharer_total_reward() {
        return sharer_total_reward;
    }

    public String getElect_desc() {
        return elect_desc;
    }

    public int getElect_grade_type() {
        return elect_grade_type;
    }

    public Object getElect_info() {
        return elect_info;
    }

    public String getJoin_desc() {
        return join_desc;
    }

    public String getMemo() {
        return memo;
    }

    public String getDemo() {
        return demo;
    }

    public String getSource() {
        return source;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getCreate_user() {
        return create_user;
    }

    public MemberBean getCreate_user_info() {
        return create_user_info;
    }

    public int getHas_follow() {
        return has_follow;
    }

    /**
     * The only setter, so a page can change the follow state locally after a follow call.
     */
    public void setHas_follow(int has_follow) {
        this.has_follow = has_follow;
    }

    public int getHas_join_interact() {
        return has_join_interact;
    }

    public int getAllow_history_footprint() {
        return allow_history_footprint;
    }

    public List<AddrSetBean> getAddr_set() {
        return addr_set;
    }

    public List<DiscussListBean> getDiscuss_list() {
        return discuss_list;
    }

    public List<RewardBean> getReward_list() {
        return reward_list;
    }

    /**
     * One point as lat/lng strings; addr_set holds the list of them.
     */
    public static class AddrSetBean implements Serializable {
        private String lat;
        private String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }

    /**
     * An item for a multi-type BaseQuickAdapter list; its view type comes from act_id alone.
     */
    public static class DiscussListBean implements MultiItemEntity, Serializable {
        private int id;
        private int act_id;
        private int user_id;
        private String title;
        private int discuss_count;
        private MemberBean member;

        /**
         * The only constructor. It sets act_id and leaves every other field at its default.
         */
        public DiscussListBean(int act_id) {
            this.act_id = act_id;
        }

        public int getId() {
            return id;
        }

        public int getAct_id() {
            return act_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getTitle() {
            return title;
        }

        public int getDiscuss_count() {
            return discuss_count;
        }

        public MemberBean getMember() {
            return member;
        }

        @Override
        public int getItemType() {
            // An act_id of -1 gives type 1, as with new DiscussListBean(-1). Any other act_id,
            // including 0 when it was never set, gives type 0.
            return act_id == -1 ? 1 : 0;
        }
    }

    public static class RewardBean implements Serializable {
        private String title;
        private String content;
        private String ranking_logo;
        private String reward_logo;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getRanking_logo() {
            return ranking_logo;
        }

        public String getReward_logo() {
            return reward_logo;
        }
    }
}

/*
 * Holds one user's profile data: permission flags, many per-module counters, two content lists,
 * and two nested beans, UserinfoBean for account and profile details and TaskDataBean for four
 * task counts. Members are plain get/set storage with no validation and no link between related
 * counters. The only logic is in a few getters that turn null into a default (an empty string, "0"
 * or a new empty list). The outer and both nested classes implement Serializable, so an instance
 * serializes as one object graph, which also needs any Strategy or Square elements in the lists to
 * be serializable. No call order is required.
 */
package com.zenvorio.gwei.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's shape;
 * adding, removing or retyping fields or methods here changes it, and instances serialized before
 * the change then fail to deserialize with InvalidClassException.
 */
public class UserInfo implements Serializable {


    /**
     * followcount : 4
     * fanscount : 0
     * huozan:
     */

    private boolean logo_auth;//个人模块 是否显示 商家 logo认证 info页
    private boolean super_auth;//个人模块 是否显示 超级个人认证 info页 换logo
    /**
     * Unlike logo_auth and super_auth, this and content_auth are ints, so callers compare them
     * against a number instead of testing a boolean; both read 0 until set.
     */
    private int publish_system_activity_auth;//个人模块 是否显示 发布活动入口 info页
    private int content_auth;//文章 是否显示 文章审核栏
    /**
     * Also an int rather than a boolean, 0 when never set; nothing here limits it to 0 or 1.
     */
    private int is_follow;


    /**
     * task_data and userinfo have no fallback in their getters, so both stay null until set and
     * callers must check before reaching into them.
     */
    private TaskDataBean task_data;
    private UserinfoBean userinfo;
    private String draft_count ;//发布模块 草稿箱的数量显示
    /**
     * huozan, followcount and fanscount are Strings here, while UserinfoBean keeps int fields of
     * the same names; the two sets are separate storage and nothing copies values between them, so
     * they can disagree.
     */
    private String huozan;
    private String followcount;
    private String fanscount;
    /**
     * Both lists may be null internally; their getters hide that, as described at
     * getStrategy_list.
     */
    private List<Strategy> strategy_list;
    /**
     * Holds Square items while strategy_list holds Strategy items; each setter replaces its list
     * wholesale and never merges.
     */
    private List<Square> footprint_list;
    /**
     * These int counters, like the rest below, default to 0 when never set, so a missing count and
     * a real zero look the same.
     */
    private int strategy_collect_count;
    private int footprint_collect_count;
    private int jiwei_collect_count;
    private int label_count;//个人模块关注标签数量显示
    private int collect_plan_count;//攻略
    private int collect_shooting_count;//拍摄点
    private int footprint_label_count;//个人模块关注地点数量显示
    private int footprint_count;//个人模块足迹数量显示
    private int shooting_count;//个人模块拍摄点数量显示
    private int strategy_count;//个人模块攻略数量显示
    private int jiwei_own_count;//个人模块集微拥有数量显示
    private int jiwei_lost_count;//个人模块集微集微失效数量显示
    private int jiwei_get_count;//个人模块集微获得数量显示
    /**
     * Stored as given: nothing here sums the other collect counts into it, so it can differ from
     * their total.
     */
    private int total_collect_count;//足迹模块收藏总数量显示
    /**
     * Returned as stored, possibly null; unlike most String fields here its getter has no
     * fallback.
     */
    private String url_msg;

    /**
     * A separate field from jiwei_collect_count above, with its own getter and setter; setting one
     * leaves the other unchanged.
     */
    private int collect_jiwei_count;
    private int plan_count;
    /**
     * Not derived from footprint_list or any other field; only setProvince_count changes it.
     */
    private int province_count;  //个人模块 去过的地方
    /**
     * Kept as a String; its getter, unlike the other String getters, falls back to "0" rather than
     * an empty string.
     */
    private String g_coin;


    /**
     * Another independent counter; it is not part of footprint_collect_count or
     * total_collect_count in this code.
     */
    private int group_footprint_collect_count;


    public boolean isLogo_auth() {
        return logo_auth;
    }

    public void setLogo_auth(boolean logo_auth) {
        this.logo_auth = logo_auth;
    }

    public int getPlan_count() {
        return plan_count;
    }

    public void setPlan_count(int plan_count) {
        this.plan_count = plan_count;
    }

    public int getCollect_plan_count() {
        return collect_plan_count;
    }

    public void setCollect_plan_count(int collect_plan_count) {
        this.collect_plan_count = collect_plan_count;
    }

    public int getCollect_shooting_count() {
        return collect_shooting_count;
    }

    public void setCollect_shooting_count(int collect_shooting_count) {
        this.collect_shooting_count = collect_shooting_count;
    }

    public boolean isSuper_auth() {
        return super_auth;
    }

    public void setSuper_auth(boolean super_auth) {
        this.super_auth = super_auth;
    }

    public int getShooting_count() {
        return shooting_count;
    }

    public void setShooting_count(int shooting_count) {
        this.shooting_count = shooting_count;
    }

    public int getJiwei_lost_count() {
        return jiwei_lost_count;
    }

    public void setJiwei_lost_count(int jiwei_lost_count) {
        this.jiwei_lost_count = jiwei_lost_count;
    }

    public int getJiwei_get_count() {
        return jiwei_get_count;
    }

    public void setJiwei_get_count(int jiwei_get_count) {
        this.jiwei_get_count = jiwei_get_count;
    }

    public int getJiwei_own_count() {
        return jiwei_own_count;
    }

    public void setJiwei_own_count(int jiwei_own_count) {
        this.jiwei_own_count = jiwei_own_count;
    }

    public int getPublish_system_activity_auth() {
        return publish_system_activity_auth;
    }

    public void setPublish_system_activity_auth(int publish_system_activity_auth) {
        this.publish_system_activity_auth = publish_system_activity_auth;
    }

    public int getContent_auth() {
        return content_auth;
    }

    public void setContent_auth(int content_auth) {
        this.content_auth = content_auth;
    }

    public int getLabel_count() {
        return label_count;
    }

    public void setLabel_count(int label_count) {
        this.label_count = label_count;
    }

    public String getUrl_msg() {
        return url_msg;
    }

    public void setUrl_msg(String url_msg) {
        this.url_msg = url_msg;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so null and "" both come
     * back as "0"; any other text, even " ", is returned unchanged. The stored field itself is
     * never rewritten.
     */
    public String getG_coin() {
        if (TextUtils.isEmpty(g_coin)){
            return "0";
        }
        return g_coin;
    }

    /**
     * Stores the value as given, null included; the "0" substitution happens only on read.
     */
    public void setG_coin(String g_coin) {
        this.g_coin = g_coin;
    }

    public int getProvince_count() {
        return province_count;
    }

    public void setProvince_count(int province_count) {
        this.province_count = province_count;
    }

    public int getFootprint_label_count() {
        return footprint_label_count;
    }

    public void setFootprint_label_count(int footprint_label_count) {
        this.footprint_label_count = footprint_label_count;
    }

    public int getCollect_jiwei_count() {
        return collect_jiwei_count;
    }

    public void setCollect_jiwei_count(int collect_jiwei_count) {
        this.collect_jiwei_count = collect_jiwei_count;
    }

    public int getFootprint_count() {
        return footprint_count;
    }

    public void setFootprint_count(int footprint_count) {
        this.footprint_count = footprint_count;
    }

    public int getStrategy_count() {
        return strategy_count;
    }

    public void setStrategy_count(int strategy_count) {
        this.strategy_count = strategy_count;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }


    /**
     * Only null is replaced, by "", so an unset draft count reads as an empty string rather than
     * "0"; a caller that parses it with Integer.parseInt must handle "" itself or get a
     * NumberFormatException.
     */
    public String getDraft_count() {
        return draft_count ==null?"":draft_count;
    }

    public void setDraft_count(String draft_count) {
        this.draft_count = draft_count;
    }


    /**
     * When the field is null, a new ArrayList is built on every call and never stored, so items
     * added to it are lost and two calls return different objects. When non-null, the stored list
     * itself is returned and changes made through it stay in this object. Passing null to the
     * setter brings the fallback back.
     */
    public List<Strategy> getStrategy_list() {
        return strategy_list==null?new ArrayList<>():strategy_list;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show through this
     * object.
     */
    public void setStrategy_list(List<Strategy> strategy_list) {
        this.strategy_list = strategy_list;
    }


    /**
     * Same fallback as getStrategy_list: a fresh unstored empty list on null, the stored list
     * otherwise.
     */
    public List<Square> getFootprint_list() {
        return footprint_list==null?new ArrayList<>():footprint_list;
    }

    public void setFootprint_list(List<Square> footprint_list) {
        this.footprint_list = footprint_list;
    }


    /**
     * Returns the stored bean or null; nothing here creates an empty UserinfoBean on demand,
     * unlike the list getters.
     */
    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Like getFollowcount and getFanscount, only null becomes ""; an empty or non-numeric string
     * passes through as stored.
     */
    public String getHuozan() {
        return huozan ==null?"":huozan;
    }

    public void setHuozan(String huozan) {
        this.huozan = huozan;
    }

    public String getFollowcount() {
        return followcount ==null?"":followcount;
    }

    public void setFollowcount(String followcount) {
        this.followcount = followcount;
    }

    public String getFanscount() {
        return fanscount ==null?"":fanscount;
    }

    public void setFanscount(String fanscount) {
        this.fanscount = fanscount;
    }

    public int getGroup_footprint_collect_count() {
        return group_footprint_collect_count;
    }

    public void setGroup_footprint_collect_count(int group_footprint_collect_count) {
        this.group_footprint_collect_count = group_footprint_collect_count;
    }

    public int getFootprint_collect_count() {
        return footprint_collect_count;
    }

    public void setFootprint_collect_count(int footprint_collect_count) {
        this.footprint_collect_count = footprint_collect_count;
    }

    public int getJiwei_collect_count() {
        return jiwei_collect_count;
    }

    public void setJiwei_collect_count(int jiwei_collect_count) {
        this.jiwei_collect_count = jiwei_collect_count;
    }

    public int getStrategy_collect_count() {
        return strategy_collect_count;
    }

    public void setStrategy_collect_count(int strategy_collect_count) {
        this.strategy_collect_count = strategy_collect_count;
    }

    public int getTotal_collect_count() {
        return total_collect_count;
    }

    public void setTotal_collect_count(int total_collect_count) {
        this.total_collect_count = total_collect_count;
    }

    /**
     * Same as getUserinfo: null until setTask_data is called.
     */
    public TaskDataBean getTask_data() {
        return task_data;
    }

    public void setTask_data(TaskDataBean task_data) {
        this.task_data = task_data;
    }


    /**
     * Account and profile details of one member, mostly stored and returned as given. Only
     * getUser_subordinate_text and getUser_des replace null, with ""; every other String getter
     * can return null, and every int reads 0 until set. It implements Serializable itself so that
     * serializing a UserInfo holding one does not fail on this field.
     */
    public static class UserinfoBean implements Serializable {

        private String user_type_str;
        private int user_type;// 5为普通用户 1为超级用户 2为品牌用户 3为推荐用户 4为提货点  8为系统  9为小编
        private int is_logoff;  //0为正常，1为注销用户
        private String active_time;
        /**
         * balance and integral are whole ints; no scaling or unit conversion happens in this
         * class.
         */
        private int balance;
        private String birthday;
        private String block_footprint_ids;
        private String block_member_ids;
        /**
         * This and login_time, register_time and relationship_time are ints, while active_time and
         * updatetime are Strings; no conversion between the two forms happens here.
         */
        private int check_time;
        private int city_id;
        private String city_name;
        private String cover_img;
        private String email;
        /**
         * These three default to 0, where the outer String versions on UserInfo read as "" when
         * unset.
         */
        private int fanscount;
        private int followcount;
        private int huozan;
        private String idcard;
        private int integral;
        private int is_check;
        private int is_tuijian;
        private int level_id;
        private int login_count;
        private String login_ip;
        private int login_time;
        /**
         * Like every field in these classes it is not transient, so it is written out whenever the
         * bean is serialized.
         */
        private String login_token;
        private int member_id;
        private String name;
        private String open_id_content;
        private int open_trajectory;
        private int parent_id;
        private String phone;
        private String portrait;
        private String push_id;
        private String push_type;
        private String register_ip;
        private int register_time;
        private int relationship_time;
        private String roles;
        /**
         * An int code, 0 until set; this class attaches no meaning to its values.
         */
        private int sex;
        private int source;
        private int status;
        private String unionid;
        private String updatetime;
        private String url;
        private String user_autograph;
        /**
         * Distinct from user_desc: getUser_des turns null into "" while getUser_desc returns null,
         * so the two can read differently for the same missing data.
         */
        private String user_des;
        private String user_desc;
        private int user_subordinate;
        private String user_subordinate_name;
        private String user_subordinate_text;
        private String username;
        private String for_sale_phone;
        private String for_sale_wechat;
        /**
         * An int flag like is_logoff and is_check; nothing here restricts its range.
         */
        private int is_self;


        public int getIs_logoff() {
            return is_logoff;
        }

        public void setIs_logoff(int is_logoff) {
            this.is_logoff = is_logoff;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        /**
         * Stored apart from user_type; setting one does not update the other, so the text and the
         * number can disagree.
         */
        public String getUser_type_str() {
            return user_type_str;
        }

        public void setUser_type_str(String user_type_str) {
            this.user_type_str = user_type_str;
        }

        public String getFor_sale_phone() {
            return for_sale_phone;
        }

        public void setFor_sale_phone(String for_sale_phone) {
            this.for_sale_phone = for_sale_phone;
        }

        public String getFor_sale_wechat() {
            return for_sale_wechat;
        }

        public void setFor_sale_wechat(String for_sale_wechat) {
            this.for_sale_wechat = for_sale_wechat;
        }

        public String getUser_desc() {
            return user_desc;
        }

        public void setUser_desc(String user_desc) {
            this.user_desc = user_desc;
        }

        public int getIs_self() {
            return is_self;
        }

        public void setIs_self(int is_self) {
            this.is_self = is_self;
        }

        /**
         * Falls back to "" on null, while getUser_subordinate_name, for the sibling field, returns
         * null unchanged.
         */
        public String getUser_subordinate_text() {
            return user_subordinate_text == null ? "" : user_subordinate_text;
        }

        public void setUser_subordinate_text(String user_subordinate_text) {
            this.user_subordinate_text = user_subordinate_text;
        }

        /**
         * Held as an int, so ids beyond Integer.MAX_VALUE cannot be represented.
         */
        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public String getUser_des() {
            return user_des == null ? "" : user_des;
        }

        public void setUser_des(String user_des) {
            this.user_des = user_des;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIs_check() {
            return is_check;
        }

        public void setIs_check(int is_check) {
            this.is_check = is_check;
        }

        public int getCheck_time() {
            return check_time;
        }

        public void setCheck_time(int check_time) {
            this.check_time = check_time;
        }

        public String getRegister_ip() {
            return register_ip;
        }

        public void setRegister_ip(String register_ip) {
            this.register_ip = register_ip;
        }

        public int getRegister_time() {
            return register_time;
        }

        public void setRegister_time(int register_time) {
            this.register_time = register_time;
        }

        public String getLogin_ip() {
            return login_ip;
        }

        public void setLogin_ip(String login_ip) {
            this.login_ip = login_ip;
        }

        public int getLogin_time() {
            return login_time;
        }

        public void setLogin_time(int login_time) {
            this.login_time = login_time;
        }

        public int getLogin_count() {
            return login_count;
        }

        public void setLogin_count(int login_count) {
            this.login_count = login_count;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public int getLevel_id() {
            return level_id;
        }

        public void setLevel_id(int level_id) {
            this.level_id = level_id;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public int getRelationship_time() {
            return relationship_time;
        }

        public void setRelationship_time(int relationship_time) {
            this.relationship_time = relationship_time;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public int getOpen_trajectory() {
            return open_trajectory;
        }

        public void setOpen_trajectory(int open_trajectory) {
            this.open_trajectory = open_trajectory;
        }

        public int getIs_tuijian() {
            return is_tuijian;
        }

        public void setIs_tuijian(int is_tuijian) {
            this.is_tuijian = is_tuijian;
        }

        public String getUser_autograph() {
            return user_autograph;
        }

        public void setUser_autograph(String user_autograph) {
            this.user_autograph = user_autograph;
        }

        public int getUser_subordinate() {
            return user_subordinate;
        }

        public void setUser_subordinate(int user_subordinate) {
            this.user_subordinate = user_subordinate;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public int getCity_id() {
            return city_id;
        }

        public void setCity_id(int city_id) {
            this.city_id = city_id;
        }


        public String getUser_subordinate_name() {
            return user_subordinate_name;
        }

        public void setUser_subordinate_name(String user_subordinate_name) {
            this.user_subordinate_name = user_subordinate_name;
        }

        public String getRoles() {
            return roles;
        }

        public void setRoles(String roles) {
            this.roles = roles;
        }

        public String getActive_time() {
            return active_time;
        }

        public void setActive_time(String active_time) {
            this.active_time = active_time;
        }

        public String getOpen_id_content() {
            return open_id_content;
        }

        public void setOpen_id_content(String open_id_content) {
            this.open_id_content = open_id_content;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public String getLogin_token() {
            return login_token;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public String getPush_id() {
            return push_id;
        }

        public void setPush_id(String push_id) {
            this.push_id = push_id;
        }

        public String getPush_type() {
            return push_type;
        }

        public void setPush_type(String push_type) {
            this.push_type = push_type;
        }

        /**
         * Returned exactly as stored; this class does not split or parse the string.
         */
        public String getBlock_member_ids() {
            return block_member_ids;
        }

        public void setBlock_member_ids(String block_member_ids) {
            this.block_member_ids = block_member_ids;
        }

        public String getBlock_footprint_ids() {
            return block_footprint_ids;
        }

        public void setBlock_footprint_ids(String block_footprint_ids) {
            this.block_footprint_ids = block_footprint_ids;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Returns the int count, 0 if never set; UserInfo.getFollowcount returns the outer String
         * field, not this one.
         */
        public int getFollowcount() {
            return followcount;
        }

        public void setFollowcount(int followcount) {
            this.followcount = followcount;
        }

        public int getFanscount() {
            return fanscount;
        }

        public void setFanscount(int fanscount) {
            this.fanscount = fanscount;
        }

        public int getHuozan() {
            return huozan;
        }

        public void setHuozan(int huozan) {
            this.huozan = huozan;
        }


    }

    /**
     * Four task counts stored independently: no setter checks or updates the others, so task_num
     * is not derived from the completed and uncompleted counts here and the values may not add up.
     */
    public static class TaskDataBean implements Serializable {

        /**
         * complete_task_num : 2
         * get_task_num : 14
         * task_num : 22
         * uncomplete_task_num : 6
         */

        private int complete_task_num;
        private int get_task_num;
        private int task_num;
        private int uncomplete_task_num;

        public int getComplete_task_num() {
            return complete_task_num;
        }

        public void setComplete_task_num(int complete_task_num) {
            this.complete_task_num = complete_task_num;
        }

        public int getGet_task_num() {
            return get_task_num;
        }

        public void setGet_task_num(int get_task_num) {
            this.get_task_num = get_task_num;
        }

        public int getTask_num() {
            return task_num;
        }

        public void setTask_num(int task_num) {
            this.task_num = task_num;
        }

        public int getUncomplete_task_num() {
            return uncomplete_task_num;
        }

        /**
         * Accepts any int, including negative values; no bound is applied.
         */
        public void setUncomplete_task_num(int uncomplete_task_num) {
            this.uncomplete_task_num = uncomplete_task_num;
        }
    }

}

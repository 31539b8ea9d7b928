/*
 * Holds the full detail record for one jiwei log: text, images, location, owner and viewer flags,
 * two sets of grade scores, comments, related users, recommendations, strategies, footprints, a
 * video and three weather payloads. Almost every field can only be read; has_follow and
 * is_collected are the only values other code can change in place. getLabelStrings turns
 * label_list into clickable spans that open a tag list screen, and it caches the result in
 * labelStrings. The nested static classes model each kind of list element and the weather,
 * forecast and sunrise payloads, each of which wraps its values in a results list.
 */
package com.zenvorio.gwei.entity;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.zenvorio.gwei.v2.bean.UserWorksData;
import java.io.Serializable;
import java.util.List;

public class JiWeiDetail {
    /**
     * jiwei_log_id is the int id; jiwei_log_no is a separate string, and nothing here relates the
     * two.
     */
    private int jiwei_log_id;
    private String jiwei_log_no;
    private String jiwei_name;
    private String for_sale_phone;
    private String for_sale_wechat;
    private String jiwei_des;
    /**
     * Image data arrives as strings. jiwei_images and jiwei_images_o are separate values, and
     * width and height must be parsed before any layout arithmetic.
     */
    private String jiwei_images;
    private String jiwei_images_o;
    private String jiwei_images_width;
    private String jiwei_images_height;
    private int jiwei_category;
    private String address;
    /**
     * Coordinates are strings here, unlike the doubles in MapAddressBean and ImageExif, so they
     * must be parsed before numeric use.
     */
    private String latitude;
    private String longitude;
    private int member_id;
    private MemberBean member;
    private int is_owner;
    private int has_follow;
    private int is_collected;
    private int for_sale;
    private int is_lock;
    private double price;
    /**
     * nameless is an int flag. The NewsListItem code treats 1 as anonymous, but nothing in this
     * class reads it.
     */
    private int nameless;
    private String star;
    /**
     * grade1 to grade6 and owner_grade1 to owner_grade6 are two parallel sets of six ints with no
     * bounds enforced, kept apart from each other.
     */
    private int grade1;
    private int grade2;
    private int grade3;
    private int grade4;
    private int grade5;
    private int grade6;
    private int owner_grade1;
    private int owner_grade2;
    private int owner_grade3;
    private int owner_grade4;
    private int owner_grade5;
    private int owner_grade6;
    /**
     * comment_count is stored on its own, and nothing here keeps it equal to comment_list's size.
     */
    private int comment_count;
    private int like_count;
    /**
     * hot_footprint_id is an int while my_hot_footprint_id is a string, so comparing them needs a
     * conversion.
     */
    private int hot_footprint_id;
    private String my_hot_image;
    private String my_hot_footprint_id;
    /**
     * Feeds getLabelStrings and has no setter. The cached spans therefore match the list unless
     * the list object itself is edited through its getter after caching.
     */
    private List<String> label_list;
    /**
     * Each list below may be null when absent, and each getter returns the stored list, not a
     * copy.
     */
    private List<JiweiComment> comment_list;
    private List<JiweiUserListBean> jiwei_user_list;
    private List<RecommendListBean> recommend_list;
    private List<StrategyBean> strategy;
    /**
     * footprint_list reuses WorksRecommend.WorksBean and video_data reuses the v2 UserWorksData,
     * so changes to those types reshape this record too.
     */
    private List<WorksRecommend.WorksBean> footprint_list;
    private UserWorksData video_data;
    /**
     * Each weather field wraps a results list; the nested classes below give the path to the
     * values.
     */
    private WeatherInfoBean weather_info;
    private WeatherForecast weather_forecast;
    private SunriseForecastBean sunrise_forecast;
    /**
     * Not part of the received data: a cache filled by getLabelStrings on its first non-empty call
     * and never cleared.
     */
    private SpannableStringBuilder labelStrings;

    public int getJiwei_log_id() {
        return jiwei_log_id;
    }

    public String getJiwei_log_no() {
        return jiwei_log_no;
    }

    public String getJiwei_name() {
        return jiwei_name;
    }

    public String getFor_sale_phone() {
        return for_sale_phone;
    }

    public String getFor_sale_wechat() {
        return for_sale_wechat;
    }

    public String getJiwei_des() {
        return jiwei_des;
    }

    public String getJiwei_images() {
        return jiwei_images;
    }

    public String getJiwei_images_o() {
        return jiwei_images_o;
    }

    public String getJiwei_images_width() {
        return jiwei_images_width;
    }

    public String getJiwei_images_height() {
        return jiwei_images_height;
    }

    public int getJiwei_category() {
        return jiwei_category;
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

    public int getMember_id() {
        return member_id;
    }

    public MemberBean getMember() {
        return member;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public int getHas_follow() {
        return has_follow;
    }

    public void setHas_follow(int has_follow) {
        this.has_follow = has_follow;
    }

    public int getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(int is_collected) {
        this.is_collected = is_collected;
    }

    public int getFor_sale() {
        return for_sale;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public double getPrice() {
        return price;
    }

    public int getNameless() {
        return nameless;
    }

    public String getStar() {
        return star;
    }

    public int getGrade1() {
        return grade1;
    }

    public int getGrade2() {
        return grade2;
    }

    public int getGrade3() {
        return grade3;
    }

    public int getGrade4() {
        return grade4;
    }

    public int getGrade5() {
        return grade5;
    }

    public int getGrade6() {
        return grade6;
    }

    public int getOwner_grade1() {
        return owner_grade1;
    }

    public int getOwner_grade2() {
        return owner_grade2;
    }

    public int getOwner_grade3() {
        return owner_grade3;
    }

    public int getOwner_grade4() {
        return owner_grade4;
    }

    public int getOwner_grade5() {
        return owner_grade5;
    }

    public int getOwner_grade6() {
        return owner_grade6;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getHot_footprint_id() {
        return hot_footprint_id;
    }

    public String getMy_hot_image() {
        return my_hot_image;
    }

    public String getMy_hot_footprint_id() {
        return my_hot_footprint_id;
    }

    public List<String> getLabel_list() {
        return label_list;
    }

    public List<JiweiComment> getComment_list() {
        return comment_list;
    }

    public List<JiweiUserListBean> getJiwei_user_list() {
        return jiwei_user_list;
    }

    public List<RecommendListBean> getRecommend_list() {
        return recommend_list;
    }

    public List<StrategyBean> getStrategy() {
        return strategy;
    }

    public List<WorksRecommend.WorksBean> getFootprint_list() {
        return footprint_list;
    }

    public UserWorksData getVideo_data() {
        return video_data;
    }

    public WeatherInfoBean getWeather_info() {
        return weather_info;
    }

    public WeatherForecast getWeather_forecast() {
        return weather_forecast;
    }

    public SunriseForecastBean getSunrise_forecast() {
        return sunrise_forecast;
    }

    /**
     * Builds a spannable string once per instance, with each label as its own clickable span. It
     * returns null when label_list is null or empty, and then caches nothing, so a later call
     * checks the list again. The first successful call's TextView is the one handed to
     * SpanUtils.with; later calls return the cached builder whatever view they pass. For example,
     * labels [a, b] give "a  b  ", where only a and b are clickable and the two-space separators
     * are not.
     */
    public SpannableStringBuilder getLabelStrings(TextView textView) {
        if (labelStrings == null) {
            if (label_list == null || label_list.size() == 0) {
                return null;
            }
            SpanUtils spanUtils = SpanUtils.with(textView);
            for (String s : label_list) {
                // Each span's listener captures its own label s, so a click opens the screen for
                // that exact label. The separator is appended after setClickSpan, which keeps it
                // outside the clickable run.
                spanUtils.append(s).setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The target activity is named by a string through setClassName, not by a
                        // class reference. Renaming or moving TagFootprintListActivity therefore
                        // still compiles, but startActivity throws ActivityNotFoundException when
                        // a label is clicked.
                        Intent intent = new Intent().setClassName(widget.getContext(), "com.zenvorio.gwei.activity.TagFootprintListActivity");
                        // The label goes under two keys, MODE_LABEL and ARGS_TITLE, and the
                        // receiving screen must read these exact literal keys.
                        intent.putExtra("ARGS_MODE", "MODE_LABEL");
                        intent.putExtra("MODE_LABEL", s);
                        intent.putExtra("ARGS_TITLE", s);
                        widget.getContext().startActivity(intent);
                    }
    
                    // The empty override skips ClickableSpan's default drawing, which sets the
                    // link colour and underline, so labels keep the TextView's own text style.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }
                }).append("  ");
            }
            // Stored for the life of this object; labelStrings is assigned nowhere else.
            labelStrings = spanUtils.create();
        }
        return labelStrings;
    }

    /**
     * One comment inside the detail, with id and comment_id kept as separate fields. Only has_like
     * and like_count have setters, so a like toggle updates them in place while everything else
     * stays as received.
     */
    public static class JiweiComment {
        private int id;
        private int comment_id;
        private int member_id;
        private MemberBean member;
        private String star;
        private String content;
        private String create_date;
        private int has_like;
        private int like_count;

        public int getId() {
            return id;
        }

        public int getComment_id() {
            return comment_id;
        }

        public int getMember_id() {
            return member_id;
        }

        public MemberBean getMember() {
            return member;
        }

        public String getStar() {
            return star;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_date() {
            return create_date;
        }

        public int getHas_like() {
            return has_like;
        }

        public void setHas_like(int has_like) {
            this.has_like = has_like;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }
    }

    /**
     * A minimal user entry holding a nameless flag and a portrait reference. It is Serializable
     * even though the outer JiWeiDetail is not, so it can be written on its own.
     */
    public static class JiweiUserListBean implements Serializable {
        private int nameless;
        private String portrait;

        public int getNameless() {
            return nameless;
        }

        public String getPortrait() {
            return portrait;
        }
    }

    /**
     * One recommended entry with distance and creation time strings, counters, labels, an optional
     * author and a lazily built author line.
     */
    public static class RecommendListBean {
        private int jiwei_log_id;
        private int member_id;
        /**
         * is_collected and iscollection are separate fields. Only iscollection has a setter, so a
         * local update changes it and leaves is_collected as received.
         */
        private int is_collected;
        private String jiwei_name;
        private String jiwei_des;
        private String jiwei_images;
        private String distance;
        private String create_time;
        private int grade1;
        private int grade3;
        private int browse;
        private int collect_count;
        private int iscollection;
        private List<String> label_list;
        private MemberBean member;
        /**
         * Cache for getAuthStr; it is assigned only inside that getter.
         */
        private String authStr;

        public int getJiwei_log_id() {
            return jiwei_log_id;
        }

        public int getMember_id() {
            return member_id;
        }

        public int getIs_collected() {
            return is_collected;
        }

        public String getJiwei_name() {
            return jiwei_name;
        }

        public String getJiwei_des() {
            return jiwei_des;
        }

        public String getJiwei_images() {
            return jiwei_images;
        }

        public String getDistance() {
            return distance;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getGrade1() {
            return grade1;
        }

        public int getGrade3() {
            return grade3;
        }

        public int getBrowse() {
            return browse;
        }

        public int getCollect_count() {
            return collect_count;
        }

        public void setCollect_count(int collect_count) {
            this.collect_count = collect_count;
        }

        public int getIscollection() {
            return iscollection;
        }

        public void setIscollection(int iscollection) {
            this.iscollection = iscollection;
        }

        public List<String> getLabel_list() {
            return label_list;
        }

        public MemberBean getMember() {
            return member;
        }

        /**
         * Builds the author line once and caches it. Every branch yields a non-empty string, so
         * the empty check passes only on the first call and the relative time is frozen from then
         * on. With create_time empty, no member gives "--" and a member named N gives "N | 发布".
         * With create_time set, time becomes "于：" plus
         * TimeUtils.getFriendlyTimeSpanByNow(create_time). No member then gives "发布于：…", and a
         * member gives "N | 发布于：…".
         */
        public String getAuthStr() {
            if (TextUtils.isEmpty(authStr)) {
                String time = TextUtils.isEmpty(create_time) ? "" : "于：" + TimeUtils.getFriendlyTimeSpanByNow(create_time);
                authStr = member == null ? (time.isEmpty() ? "--" : "发布" + time) : member.getName() + " | 发布" + time;
            }
            return authStr;
        }
    }

    /**
     * One strategy entry with counters, an optional author and a list of StrategyLogBean steps.
     * content, images, collect_count and has_collect have setters and can be rewritten locally;
     * the rest stay as received.
     */
    public static class StrategyBean {
        private int strategy_id;
        private String strategy_sn;
        private String strategy_title;
        private String content;
        private int jiwei_count;
        private String images;
        private String cover_img;
        private String time_for_human;
        private int browse;
        private int like_count;
        private int collect_count;
        private int has_collect;
        private MemberBean member;
        private List<StrategyLogBean> strategy_log;
        private int member_id;

        public int getStrategy_id() {
            return strategy_id;
        }

        public int getMember_id() {
            return member_id;
        }

        public String getStrategy_sn() {
            return strategy_sn;
        }

        public String getStrategy_title() {
            return strategy_title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getJiwei_count() {
            return jiwei_count;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getCover_img() {
            return cover_img;
        }

        public String getTime_for_human() {
            return time_for_human;
        }

        public int getBrowse() {
            return browse;
        }

        public int getLike_count() {
            return like_count;
        }

        public int getCollect_count() {
            return collect_count;
        }

        public void setCollect_count(int collect_count) {
            this.collect_count = collect_count;
        }

        public int getHas_collect() {
            return has_collect;
        }

        public void setHas_collect(int has_collect) {
            this.has_collect = has_collect;
        }

        public MemberBean getMember() {
            return member;
        }

        public List<StrategyLogBean> getStrategy_log() {
            return strategy_log;
        }

        /**
         * One step of a strategy, holding only content and image strings.
         */
        public static class StrategyLogBean {
            private String content;
            private String images;

            public String getContent() {
                return content;
            }

            public String getImages() {
                return images;
            }
        }
    }

    /**
     * Current-weather payload. Each results entry has a location name and a now block with a text,
     * an integer code and a temperature string. Nothing here checks for a null or empty results
     * list or null nested blocks, so callers must do so.
     */
    public static class WeatherInfoBean {
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean {
            private LocationBean location;
            private NowBean now;

            public LocationBean getLocation() {
                return location;
            }

            public NowBean getNow() {
                return now;
            }

            public static class LocationBean {
                private String name;

                public String getName() {
                    return name;
                }
            }

            public static class NowBean {
                private String text;
                /**
                 * code is an int here, while the forecast's code_day is a string, so comparing the
                 * two needs a conversion.
                 */
                private int code;
                private String temperature;

                public String getText() {
                    return text;
                }

                public int getCode() {
                    return code;
                }

                public String getTemperature() {
                    return temperature;
                }
            }
        }
    }

    /**
     * Daily forecast payload: each results entry holds a daily list whose items give the date, day
     * text and code, high and low, all as strings.
     */
    public static class WeatherForecast {
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean {
            private List<DailyBean> daily;

            public List<DailyBean> getDaily() {
                return daily;
            }

            public static class DailyBean {
                private String date;
                private String text_day;
                private String code_day;
                private String high;
                private String low;

                public String getDate() {
                    return date;
                }

                public String getText_day() {
                    return text_day;
                }

                public String getCode_day() {
                    return code_day;
                }

                public String getHigh() {
                    return high;
                }

                public String getLow() {
                    return low;
                }
            }
        }
    }

    /**
     * Sunrise payload: each results entry holds a sun list of sunrise and sunset strings, with no
     * parsing or null checks here.
     */
    public static class SunriseForecastBean {
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean {
            private List<SunBean> sun;

            public List<SunBean> getSun() {
                return sun;
            }

            public static class SunBean {
                private String sunrise;
                private String sunset;

                public String getSunrise() {
                    return sunrise;
                }

                public String getSunset() {
                    return sunset;
                }
            }
        }
    }
}

/*
 * Groups three lists, city entries, challenges and specials, each element a nested bean that
 * exposes only getters. All values therefore come from outside the class, such as a parser setting
 * fields by name, and code here cannot change them.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class CommunityHome {
    /**
     * Each of the three lists is null, not empty, when it was never assigned, so check for null
     * before iterating.
     */
    private List<CityBean> city;
    private List<ChallengeBean> challenge;
    private List<SpecialBean> special;

    public List<CityBean> getCity() {
        return city;
    }

    public List<ChallengeBean> getChallenge() {
        return challenge;
    }

    public List<SpecialBean> getSpecial() {
        return special;
    }

    public static class CityBean {
        private int id;
        private int type;
        private String city;
        private String title;
        private String cover_image;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getCity() {
            return city;
        }

        public String getTitle() {
            return title;
        }

        public String getCover_image() {
            return cover_image;
        }
    }

    public static class ChallengeBean {
        private int id;
        private String title;
        private String source;
        /**
         * cover_image and small_cover_image are separate URLs, and nothing here falls back from
         * one to the other when it is empty.
         */
        private String cover_image;
        private String small_cover_image;
        /**
         * begin_time and end_time are strings, so comparing them with the current time needs
         * parsing first.
         */
        private String begin_time;
        private String end_time;
        private String reward_desc;
        /**
         * reward_type and elect_grade_type are int codes returned as stored. reward_desc is the
         * separate reward text.
         */
        private int reward_type;
        private int elect_grade_type;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getSmall_cover_image() {
            return small_cover_image;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getReward_desc() {
            return reward_desc;
        }

        public int getReward_type() {
            return reward_type;
        }

        public int getElect_grade_type() {
            return elect_grade_type;
        }
    }

    /**
     * Pairs display texts (title, sub_title, label) with a target url and an image_url.
     */
    public static class SpecialBean {
        private String title;
        private String sub_title;
        private String label;
        private String url;
        private String image_url;

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}

/*
 * Holds one city summary and a per-district list. CityBean places the user's own counts and score
 * beside the city-wide counts and a list of MemberBean entries. Each AreaBean pairs a district
 * name with a percent string.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class CityContribution {
    private CityBean city;
    private List<AreaBean> list;

    public CityBean getCity() {
        return city;
    }

    public List<AreaBean> getList() {
        return list;
    }

    public static class CityBean {
        /**
         * percent is a string, so numeric use needs parsing. Nothing here relates it to my_score
         * or current_score.
         */
        private String percent;
        private int current_score;
        private int my_jiwei_count;
        private int my_ft_count;
        private int my_score;
        private int city_jiwei_count;
        private int city_footprint_count;
        /**
         * The count is stored apart from distribute_member_list. Neither is derived from the
         * other, so the count can differ from the list's size, and the list may be null.
         */
        private int distribute_member_count;
        private List<MemberBean> distribute_member_list;

        public String getPercent() {
            return percent;
        }

        public int getCurrent_score() {
            return current_score;
        }

        public int getMy_jiwei_count() {
            return my_jiwei_count;
        }

        public int getMy_ft_count() {
            return my_ft_count;
        }

        public int getMy_score() {
            return my_score;
        }

        public int getCity_jiwei_count() {
            return city_jiwei_count;
        }

        public int getCity_footprint_count() {
            return city_footprint_count;
        }

        public int getDistribute_member_count() {
            return distribute_member_count;
        }

        public List<MemberBean> getDistribute_member_list() {
            return distribute_member_list;
        }
    }

    public static class AreaBean {
        private String district;
        private String percent;

        public String getDistrict() {
            return district;
        }

        public String getPercent() {
            return percent;
        }
    }
}

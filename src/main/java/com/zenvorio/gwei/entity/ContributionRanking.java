/*
 * Groups three lists of ranking entries, which by their names cover today, this week and all time.
 * Each entry holds a score string, a member id, a MemberBean, a rank number and a rank-change
 * string. The outer class only stores and returns the lists and never creates them, so each getter
 * returns null until its setter runs.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class ContributionRanking {
    private List<RankingBean> today;
    private List<RankingBean> this_week;
    private List<RankingBean> until_now;

    public List<RankingBean> getToday() {
        return today;
    }

    public void setToday(List<RankingBean> today) {
        this.today = today;
    }

    public List<RankingBean> getThis_week() {
        return this_week;
    }

    public void setThis_week(List<RankingBean> this_week) {
        this.this_week = this_week;
    }

    public List<RankingBean> getUntil_now() {
        return until_now;
    }

    public void setUntil_now(List<RankingBean> until_now) {
        this.until_now = until_now;
    }

    /**
     * Static nested class, so entries can be built without an outer ContributionRanking; the
     * no-argument constructor leaves every field at its default, null or 0.
     */
    public static class RankingBean {

        /**
         * Kept as a string; the class does no arithmetic on it.
         */
        private String score_sum;
        private int member_id;
        private MemberBean member;
        private int ranking;
        /**
         * Kept as a string and returned unchanged; the class never relates it to ranking.
         */
        private String ranking_change;

        public RankingBean() {
        }

        public RankingBean(String score_sum, int member_id, MemberBean member, int ranking, String ranking_change) {
            this.score_sum = score_sum;
            this.member_id = member_id;
            this.member = member;
            this.ranking = ranking;
            this.ranking_change = ranking_change;
        }

        public String getScore_sum() {
            return score_sum;
        }

        public void setScore_sum(String score_sum) {
            this.score_sum = score_sum;
        }

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public MemberBean getMember() {
            return member;
        }

        public void setMember(MemberBean member) {
            this.member = member;
        }

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public String getRanking_change() {
            return ranking_change;
        }

        public void setRanking_change(String ranking_change) {
            this.ranking_change = ranking_change;
        }
    }
}

/*
 * Holds a list of JiWeiDetail.StrategyBean items plus four int counts, each with a plain getter
 * and setter. Unlike the list getters in HomepageIndex and OtherChoice, getList returns the field
 * as it is, so it can be null.
 */
package com.zenvorio.gwei.entity;

import java.util.List;

public class PersonalCollectStrategy {

    private List<JiWeiDetail.StrategyBean> list;
    private int strategy_collect_count;
    private int total_collect_count;//	收藏总数
    private int footprint_collect_count;//	我的足迹收藏数量
    private int jiwei_collect_count;//	寄味收藏数量

   /**
    * If the list was never set, this returns null, so callers must check before iterating.
    */
   public List<JiWeiDetail.StrategyBean> getList() {
        return list;
    }

   public void setList(List<JiWeiDetail.StrategyBean> list) {
        this.list = list;
    }

   public int getStrategy_collect_count() {
        return strategy_collect_count;
    }

   public void setStrategy_collect_count(int strategy_collect_count) {
        this.strategy_collect_count = strategy_collect_count;
    }

   /**
    * Stored separately from the three per-kind counts; nothing here checks that it equals their
    * sum.
    */
   public int getTotal_collect_count() {
        return total_collect_count;
    }

   public void setTotal_collect_count(int total_collect_count) {
        this.total_collect_count = total_collect_count;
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
}

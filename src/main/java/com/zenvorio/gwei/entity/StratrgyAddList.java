/*
 * Bundles the result of adding a strategy: the Strategy header, its content entries and its map
 * points. Both list getters return a fresh empty list when the field is null.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加攻略返回的实体类
 */

public class StratrgyAddList implements Serializable {
    private Strategy strategy;
    private List<StrategyInitial> lists;
    private List<StrategyMap> maplog;

    public Strategy getStrategy() {
        return strategy;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public List<StrategyInitial> getLists() {
        // The empty list is not stored in the field, so items added to it are lost; call setLists
        // to keep a list.
        return lists == null ? new ArrayList<StrategyInitial>() : lists;
    }

    public void setLists(List<StrategyInitial> lists) {
        this.lists = lists;
    }

    public List<StrategyMap> getMaplog() {
        // Same rule as getLists: a fresh empty list is returned when maplog is null, and it is
        // never saved back to the field.
        return maplog == null ? new ArrayList<StrategyMap>() : maplog;
    }

    public void setMaplog(List<StrategyMap> maplog) {
        this.maplog = maplog;
    }
}

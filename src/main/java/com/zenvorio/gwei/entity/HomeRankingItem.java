/*
 * Wraps only a view-type number, letting a multi-item list adapter pick each row's layout.
 */
package com.zenvorio.gwei.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeRankingItem implements MultiItemEntity {

    private int itemType;

    public HomeRankingItem(int type){
        this.itemType = type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}

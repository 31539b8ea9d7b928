/*
 * Wraps one list row for a multi-type adapter: itemType, exposed through
 * MultiItemEntity.getItemType, selects the layout, and each constructor stores at most one of the
 * six payload fields. Constructors that take only a payload leave itemType at 0,
 * ITEM_TYPE_DEFAULT, so when another layout is wanted a caller must follow them with setItemType
 * or use a two-argument form. Each getter returns whatever payload was stored in its field, and
 * null for any field never set.
 */
package com.zenvorio.gwei.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvorio.gwei.v2.bean.MultiFtPubResult;

//需要继承 MultiItemEntity
public class CollectionData implements MultiItemEntity {
    //Item类型 默认
    public static final int ITEM_TYPE_DEFAULT = 0;
    //正常
    public static final int ITEM_TYPE_SHOOTING_LIST = 1;
    /**
     * These constants are plain ints with no check; the constructors and setItemType accept any
     * value, including numbers outside 0 to 8.
     */
    public static final int ITEM_TYPE_SHOOTING_PLAN = 2;
    //为空
    public static final int ITEM_TYPE_SHOOTING_PLAN_EMPTY = 3;
    public static final int ITEM_TYPE_SHOOTING_LIST_EMPTY = 4;

    //收藏
    public static final int ITEM_TYPE_SP_COLLECT = 5;
    public static final int ITEM_TYPE_SL_COLLECT = 6;

    //他人的攻略
    public static final int ITEM_TYPE_SHOOTING_LIST_OTHER = 7;

    public static final int ITEM_TYPE_FOOTPRINT_AND_GROUP = 8;


    //实现类型
    private int itemType;

    public MultiFtPubResult getMultiFtPubResult() {
        return multiFtPubResult;
    }

    public void setMultiFtPubResult(MultiFtPubResult multiFtPubResult) {
        this.multiFtPubResult = multiFtPubResult;
    }

    private MultiFtPubResult multiFtPubResult;
    private WorksRecommend worksRecommend;
    private JiWeiDetail.StrategyBean strategyBean;
    private ShootingBean shootingBean;
    private ShootingPlanBean shootingPlanBean;

    public GWeiFindRecommend getgWeiFindRecommend() {
        return gWeiFindRecommend;
    }

    public void setgWeiFindRecommend(GWeiFindRecommend gWeiFindRecommend) {
        this.gWeiFindRecommend = gWeiFindRecommend;
    }

    private GWeiFindRecommend gWeiFindRecommend;

    public JiWeiDetail.StrategyBean getStrategyBean() {
        return strategyBean;
    }

    public void setStrategyBean(JiWeiDetail.StrategyBean strategyBean) {
        this.strategyBean = strategyBean;
    }

    public WorksRecommend getWorksRecommend() {
        return worksRecommend;
    }

    public void setWorksRecommend(WorksRecommend worksRecommend) {
        this.worksRecommend = worksRecommend;
    }

    public CollectionData(JiWeiDetail.StrategyBean strategyBean) {
        this.strategyBean = strategyBean;
    }
    public CollectionData(WorksRecommend worksRecommend) {
        this.worksRecommend = worksRecommend;
    }

    public CollectionData(GWeiFindRecommend gWeiFindRecommend) {
        this.gWeiFindRecommend = gWeiFindRecommend;
    }

    public CollectionData(MultiFtPubResult multiFtPubResult) {
        this.multiFtPubResult = multiFtPubResult;
    }

    public CollectionData(ShootingBean shootingBean) {
        this.shootingBean = shootingBean;
    }

    /**
     * Pairs a ShootingBean with an explicit type, for example ITEM_TYPE_SHOOTING_LIST (1); the
     * one-argument form would leave the type at 0.
     */
    public CollectionData(ShootingBean shootingBean, int itemType) {
        this.shootingBean = shootingBean;
        this.itemType = itemType;
    }

    /**
     * Creates a row with a type and no payload, so every payload getter returns null and such a
     * row can be drawn only from its type.
     */
    public CollectionData(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Leaves every field at its default: type 0 and all payloads null.
     */
    public CollectionData() {

    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public ShootingBean getShootingBean() {
        return shootingBean;
    }

    public void setShootingBean(ShootingBean shootingBean) {
        this.shootingBean = shootingBean;
    }

    public CollectionData(ShootingPlanBean shootingPlanBean, int itemType) {
        this.shootingPlanBean = shootingPlanBean;
        this.itemType = itemType;
    }

    public ShootingPlanBean getShootingPlanBean() {
        return shootingPlanBean;
    }

    public void setShootingPlanBean(ShootingPlanBean shootingPlanBean) {
        this.shootingPlanBean = shootingPlanBean;
    }

    @Override
    public int getItemType() {

        return itemType;
    }
}

/*
 * Wraps one community home entry as a typed item: each of the three constructors stores one
 * CommunityHome bean and sets childType to match, so getChildType tells a caller which getter
 * holds data. No constructor produces SUBSCRIBE; that type appears only through setChildType. The
 * setters change the type and the bean independently of each other.
 */
package com.zenvorio.gwei.entity;

public class CommunityChildItem {
    public enum ChildType{
        CITY_IMAGE_GALLERY(0),
        SUBSCRIBE(1),
        CHALLENGE(2),
        SPECIAL(3)
        ;
        /**
         * type follows declaration order, CITY_IMAGE_GALLERY 0 through SPECIAL 3, and having no
         * access modifier it is reachable only within this package.
         */
        int type;
        ChildType(int type) {
            this.type = type;
        }
    }
    public ChildType getChildType() {
        return childType;
    }

    public void setChildType(ChildType childType) {
        this.childType = childType;
    }

    private ChildType childType;

    public CommunityHome.CityBean getCityBean() {
        return cityBean;
    }

    public void setCityBean(CommunityHome.CityBean cityBean) {
        this.cityBean = cityBean;
    }

    private CommunityHome.CityBean cityBean;
    public CommunityChildItem(CommunityHome.ChallengeBean challengeBean){
        this.childType = ChildType.CHALLENGE;
        this.challengeBean = challengeBean;
    }
    public CommunityChildItem(CommunityHome.CityBean cityBean){
        this.childType = ChildType.CITY_IMAGE_GALLERY;
        this.cityBean = cityBean;
    }
    public CommunityChildItem(CommunityHome.SpecialBean specialBean){
        this.childType = ChildType.SPECIAL;
        this.specialBean = specialBean;
    }

    private CommunityHome.ChallengeBean challengeBean;

    public CommunityHome.ChallengeBean getChallengeBean() {
        return challengeBean;
    }

    public void setChallengeBean(CommunityHome.ChallengeBean challengeBean) {
        this.challengeBean = challengeBean;
    }

    public CommunityHome.SpecialBean getSpecialBean() {
        return specialBean;
    }

    public void setSpecialBean(CommunityHome.SpecialBean specialBean) {
        this.specialBean = specialBean;
    }

    private CommunityHome.SpecialBean specialBean;

}

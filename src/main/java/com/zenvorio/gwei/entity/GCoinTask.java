/*
 * Describes one task with a novice flag, a name, a description and two counts, plus a finish flag
 * that callers set after construction.
 */
package com.zenvorio.gwei.entity;

public class GCoinTask {

    private boolean isNovice;
    private String name;
    private String desc;
    /**
     * Two separate int counts; the class does not compare or combine them.
     */
    private int gcoinCount;
    private int effectCount;

    /**
     * Not set by either constructor, so every new task starts unfinished (false) until
     * setHasFinish is called.
     */
    private boolean hasFinish;

    public GCoinTask() {
    }

    public GCoinTask(boolean isNovice, String name, String desc, int gcoinCount, int effectCount) {
        this.isNovice = isNovice;
        this.name = name;
        this.desc = desc;
        this.gcoinCount = gcoinCount;
        this.effectCount = effectCount;
    }

    /**
     * The field is isNovice, but its setter is setNovice and its getter isNovice.
     */
    public boolean isNovice() {
        return isNovice;
    }

    public void setNovice(boolean novice) {
        isNovice = novice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getGcoinCount() {
        return gcoinCount;
    }

    public void setGcoinCount(int gcoinCount) {
        this.gcoinCount = gcoinCount;
    }

    public int getEffectCount() {
        return effectCount;
    }

    public void setEffectCount(int effectCount) {
        this.effectCount = effectCount;
    }

    public boolean isHasFinish() {
        return hasFinish;
    }

    public void setHasFinish(boolean hasFinish) {
        this.hasFinish = hasFinish;
    }
}

/*
 * Holds one region record: its own id, its parent region's id and a name, so a flat list can be
 * grouped under parents.
 */
package com.zenvorio.gwei.entity;

public class Area {
    private int region_id;
    private int parent_id;
    private String name;

    public int getRegion_id() {
        return region_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getName() {
        return name;
    }
}

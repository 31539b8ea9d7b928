package com.zenvorio.gwei.view;

import android.graphics.Path;

/**
 * 地图上的一个区域：轮廓、填充色与区名
 */
public class RegionArea {
    private final Path path;
    private int color;
    private final String title;

    public RegionArea(Path path, int color, String title) {
        this.path = path;
        this.color = color;
        this.title = title;
    }

    public Path getPath() {
        return path;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTitle() {
        return title;
    }
}

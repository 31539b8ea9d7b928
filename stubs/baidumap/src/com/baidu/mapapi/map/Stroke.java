// Stand-in for the Baidu map SDK's Stroke: an outline's width and colour, which only the real SDK draws.
package com.baidu.mapapi.map;

public final class Stroke {

    public Stroke(int strokeWidth, int color) {
    }
}

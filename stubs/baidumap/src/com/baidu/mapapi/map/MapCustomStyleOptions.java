// Stand-in for the Baidu map SDK's MapCustomStyleOptions: a style id that only the real SDK fetches and draws.
package com.baidu.mapapi.map;

public class MapCustomStyleOptions {

    public MapCustomStyleOptions customStyleId(String customStyleId) {
        return this;
    }
}

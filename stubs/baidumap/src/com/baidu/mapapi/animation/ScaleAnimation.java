// Stand-in for the Baidu map SDK's ScaleAnimation: the marker ends at its own size, so it changes nothing.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.map.Marker;

public class ScaleAnimation extends Animation {

    public ScaleAnimation(float... scales) {
    }

    @Override
    void end(Marker marker) {
    }
}

// Stand-in for the Baidu map SDK's AnimationSet: the marker ends in the end state of each animation.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.map.Marker;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
    private final List<Animation> animations = new ArrayList<>();

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    @Override
    void end(Marker marker) {
        for (Animation animation : animations) {
            animation.end(marker);
        }
    }
}

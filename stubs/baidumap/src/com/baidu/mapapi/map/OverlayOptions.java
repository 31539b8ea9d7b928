// Stand-in for the Baidu map SDK's OverlayOptions: what an overlay is made from.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {
    Bundle extraInfo;
    int zIndex;
    boolean visible = true;

    abstract Overlay newOverlay();

    /** The overlay of these options, added to the map. */
    Overlay create(BaiduMap map) {
        Overlay overlay = newOverlay();
        overlay.map = map;
        overlay.extraInfo = extraInfo;
        overlay.zIndex = zIndex;
        overlay.visible = visible;
        return overlay;
    }
}

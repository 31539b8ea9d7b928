// Stand-in for the Baidu map SDK's TextOptions: the Text it makes keeps no shape or style, which only the real SDK draws.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {

    public TextOptions text(String text) {
        return this;
    }

    public TextOptions position(LatLng position) {
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Text();
    }
}

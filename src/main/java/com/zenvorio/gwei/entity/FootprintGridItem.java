/*
 * Wraps either a Square or a GWeiFootprint so both can share one list; each constructor sets one
 * field and leaves the other null, which lets callers tell the two kinds apart.
 */
package com.zenvorio.gwei.entity;

public class FootprintGridItem {

    private Square square;
    private GWeiFootprint gWeiFootprint;

    public FootprintGridItem(Square square) {
        this.square = square;
    }

    public FootprintGridItem(GWeiFootprint gWeiFootprint) {
        this.gWeiFootprint = gWeiFootprint;
    }

    public Square getSquare() {
        return square;
    }

    public void setSquare(Square square) {
        this.square = square;
    }

    public GWeiFootprint getgWeiFootprint() {
        return gWeiFootprint;
    }

    public void setgWeiFootprint(GWeiFootprint gWeiFootprint) {
        this.gWeiFootprint = gWeiFootprint;
    }

}

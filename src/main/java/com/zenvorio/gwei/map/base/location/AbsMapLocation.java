/*
 * Base for IMapLocation implementations: getRadius returns 0 unless a subclass overrides it.
 */
package com.zenvorio.gwei.map.base.location;

public abstract class AbsMapLocation implements IMapLocation {
    @Override
    public float getRadius() {
        return 0;
    }
}

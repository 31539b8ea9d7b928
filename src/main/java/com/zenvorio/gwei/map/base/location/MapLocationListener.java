/*
 * Callback through which a location client hands an IMapLocation result to the caller.
 */
package com.zenvorio.gwei.map.base.location;

public interface MapLocationListener {
    void onReceiveLocation(IMapLocation location);
}

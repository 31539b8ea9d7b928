// Stand-in for the Baidu location SDK's BDAbstractLocationListener.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}

/*
 * Keeps the Context passed at construction for subclasses, which must implement every
 * IMapLocationClient method.
 */
package com.zenvorio.gwei.map.base.location;

import android.content.Context;

public abstract class AbsMapLocationClient implements IMapLocationClient {

    private Context context;

    public AbsMapLocationClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

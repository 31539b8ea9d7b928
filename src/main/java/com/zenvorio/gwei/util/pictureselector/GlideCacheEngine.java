/*
 * One shared, stateless instance, created when the class loads and returned by every factory call.
 */
package com.zenvorio.gwei.util.pictureselector;

import com.luck.picture.lib.engine.CacheResourcesEngine;

/**
 * The picture picker's cache engine; the picker shows local files only and asks nothing of it.
 */
public class GlideCacheEngine implements CacheResourcesEngine {

    private static final GlideCacheEngine INSTANCE = new GlideCacheEngine();

    public static GlideCacheEngine createCacheEngine() {
        return INSTANCE;
    }
}

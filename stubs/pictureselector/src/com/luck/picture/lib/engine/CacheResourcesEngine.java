// Stand-in for PictureSelector 2.x's CacheResourcesEngine (the stand-in picker shows local files only and asks nothing of it).
package com.luck.picture.lib.engine;

public interface CacheResourcesEngine {
}

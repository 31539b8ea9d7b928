// Stand-in for PictureSelector 2.x's PictureSelectionConfig: the options of the picker that is opened.
package com.luck.picture.lib.config;

import com.luck.picture.lib.engine.CacheResourcesEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;

public final class PictureSelectionConfig {
    private static PictureSelectionConfig instance;

    public int chooseMode = PictureConfig.TYPE_ALL;
    public int selectionMode = PictureConfig.MULTIPLE;
    public int maxSelectNum = 9;
    /** Page size of LocalMediaPageLoader. */
    public int pageSize = 60;
    /** When set, only media of this mime type is listed. */
    public String specifiedFormat;
    public boolean enableCrop;
    public int aspect_ratio_x;
    public int aspect_ratio_y;
    public boolean freeStyleCropEnabled;
    public boolean circleDimmedLayer;
    public boolean showCropFrame = true;
    public boolean showCropGrid = true;
    public boolean isCompress;
    /** Images up to this size in KB are not compressed. */
    public int minimumCompressSize = 100;
    public PictureParameterStyle style;
    public ImageEngine imageEngine;
    public CacheResourcesEngine cacheResourcesEngine;
    /** Set by forResult(listener); the picker hands its result here instead of to onActivityResult. */
    public OnResultCallbackListener<LocalMedia> listener;

    public static PictureSelectionConfig getInstance() {
        return instance == null ? getCleanInstance() : instance;
    }

    public static PictureSelectionConfig getCleanInstance() {
        instance = new PictureSelectionConfig();
        return instance;
    }
}

// Stand-in for PictureSelector 2.x's PictureSelectionModel: the options of the picker being opened.
package com.luck.picture.lib;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.engine.CacheResourcesEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final PictureSelectionConfig config;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        config = PictureSelectionConfig.getCleanInstance();
        config.chooseMode = chooseMode;
    }

    /** PictureConfig.SINGLE: a tap returns the one item; MULTIPLE: tick up to maxSelectNum, then 完成. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        config.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        config.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        config.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel loadCacheResourcesCallback(CacheResourcesEngine engine) {
        config.cacheResourcesEngine = engine;
        return this;
    }

    /** Picked images are cut to the middle part of this aspect ratio. */
    public PictureSelectionModel isEnableCrop(boolean enableCrop) {
        config.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        config.aspect_ratio_x = x;
        config.aspect_ratio_y = y;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        config.freeStyleCropEnabled = freeStyleCropEnabled;
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        config.circleDimmedLayer = circleDimmedLayer;
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        config.showCropFrame = showCropFrame;
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        config.showCropGrid = showCropGrid;
        return this;
    }

    /** Picked images above minimumCompressSize KB are re-encoded smaller. */
    public PictureSelectionModel isCompress(boolean isCompress) {
        config.isCompress = isCompress;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        config.minimumCompressSize = kb;
        return this;
    }

    public PictureSelectionModel setPictureStyle(PictureParameterStyle style) {
        config.style = style;
        return this;
    }

    /** The picked media arrive in onActivityResult(requestCode), read with PictureSelector.obtainMultipleResult. */
    public void forResult(int requestCode) {
        selector.startForResult(requestCode);
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        config.listener = listener;
        selector.start();
    }
}

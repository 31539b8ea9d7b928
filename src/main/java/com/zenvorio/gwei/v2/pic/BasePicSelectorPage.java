/*
 * Abstract base for list pages hosted by PicSelectorAct with no title bar. Subclasses must react
 * to drag reordering, to a media item being selected or deselected, to a bucket change and to a
 * data refresh, and must supply a page title.
 */
package com.zenvorio.gwei.v2.pic;

import com.zenvorio.gwei.v2.base.BaseListFragment;
import com.luck.picture.lib.entity.LocalMedia;

public abstract class BasePicSelectorPage<D> extends BaseListFragment<PicSelectorAct, D> {

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    abstract void updateByDrag();

    abstract void updateBySelect(LocalMedia media, Boolean add);

    abstract void updateByBucketId();

    abstract void notifyDataSetChanged();

    abstract String pageTitle();
}

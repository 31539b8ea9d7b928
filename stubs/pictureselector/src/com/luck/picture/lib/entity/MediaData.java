// Stand-in for PictureSelector 2.x's MediaData: one page of media and whether more follows.
package com.luck.picture.lib.entity;

import java.util.List;

public class MediaData {
    public boolean isHasNextMore;
    public List<LocalMedia> data;

    public MediaData(boolean isHasNextMore, List<LocalMedia> data) {
        this.isHasNextMore = isHasNextMore;
        this.data = data;
    }
}

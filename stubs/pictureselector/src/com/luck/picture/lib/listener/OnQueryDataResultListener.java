// Stand-in for PictureSelector 2.x's OnQueryDataResultListener: the answer of a MediaStore query.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnQueryDataResultListener<T> {
    void onComplete(List<T> data, int currentPage, boolean isHasMore);
}

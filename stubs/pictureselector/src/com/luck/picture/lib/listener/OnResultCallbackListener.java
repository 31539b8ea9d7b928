// Stand-in for PictureSelector 2.x's OnResultCallbackListener: the picker's result without onActivityResult.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}

/*
 * Callback for a paged query: the items, a count and a last-page flag.
 */
package com.zenvorio.gwei.v2.pic.helper;

import java.util.List;

public interface OnQueryDataResultListener<T> {
    void onResult(List<T> data, int count, boolean isLastPage);
}

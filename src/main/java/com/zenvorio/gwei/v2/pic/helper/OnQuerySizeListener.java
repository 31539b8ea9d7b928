/*
 * Callback for a query that returns only a count.
 */
package com.zenvorio.gwei.v2.pic.helper;

public interface OnQuerySizeListener {
    void onQueryResult(int count);
}

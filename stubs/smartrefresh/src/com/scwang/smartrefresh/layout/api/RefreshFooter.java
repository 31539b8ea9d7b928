// Stand-in for SmartRefreshLayout 1.x RefreshFooter: the view shown below the content while it is pulled up or loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    /**
     * These int states exist only in this stub; the library's footer is told of RefreshState
     * changes through its own callbacks.
     */
    int PULL = 0;
    int RELEASE = 1;
    int LOADING = 2;
    int NO_MORE = 3;

    View getView();

    /** Shows which of the states above the footer is in. */
    void onState(int state);
}

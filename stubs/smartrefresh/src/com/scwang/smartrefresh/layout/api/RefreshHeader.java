// Stand-in for SmartRefreshLayout 1.x RefreshHeader: the view shown above the content while it is pulled down or refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}

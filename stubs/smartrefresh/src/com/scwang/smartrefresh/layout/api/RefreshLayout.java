// Stand-in for SmartRefreshLayout 1.x RefreshLayout: the layout a refresh or load-more listener is told about.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here, unlike the library's RefreshLayout, which declares finishRefresh, finishLoadMore and
 * the setters, so a listener cannot call them through this type.
 */
public interface RefreshLayout {
}

/*
 * Contract for pages inside a tab container: switching and reporting the layout manager type,
 * first-load checks, scrolling to the top, refreshing and a title.
 */
package com.zenvorio.gwei.fragment;

/**
 * 逆向寻找tab容器内的fragment符合规范的页面
 */
public interface IJiWeiFindPage {

    int changeLayoutManager();

    int getCurrentLayoutManagerType();

    void checkInitData();

    void scroll2Top();

    void refreshData();

    void checkLayoutManager(boolean refresh);

    void setTitle(String title);

    String getTitle();
}

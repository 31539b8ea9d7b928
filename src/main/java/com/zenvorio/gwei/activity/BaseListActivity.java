/*
 * Base screen for a paged list: initView wires the RecyclerView, the subclass adapter, optional
 * load-more paging and the title bar, then calls doInit. Subclasses implement getData to fetch the
 * page named by pageIndex and pass the response to doConfirmListResult, which replaces the list on
 * page 1 or appends later pages. pageIndex and isRequesting are the shared state: the load-more
 * and refresh listeners change pageIndex before calling getData, and the result and error handlers
 * roll it back when a page fails or comes back empty.
 */
package com.zenvorio.gwei.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvabex.common.R;
import com.zenvabex.common.util.ResourceUtil;
import com.zenvabex.common.view.TitleBarLayout;

import java.util.List;

public abstract class BaseListActivity<T> extends MyBaseActivity {

    public BaseQuickAdapter<T, BaseViewHolder> baseAdapter;
    protected RecyclerView recycler_view;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView.LayoutManager baseLayoutManager;
    protected BaseQuickAdapter.RequestLoadMoreListener loadMoreListener;

    /**
     * Cleared by doConfirmListResult and doRequestError; while true, the load-more and refresh
     * listeners start no new request.
     */
    protected boolean isRequesting;
    /**
     * 1-based number of the page being requested; 1 means the whole list is reloaded from scratch.
     */
    protected int pageIndex = 1;
    protected TitleBarLayout titleBar;

    @Override
    public int getScrollViewContentLayoutId() {
        return com.zenvorio.gwei.R.layout.activity_base_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        recycler_view = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        baseLayoutManager = getLayoutManager();

        recycler_view.setLayoutManager(baseLayoutManager);

        // The subclass supplies the adapter; the inflated empty view shows while its data list is
        // empty.
        baseAdapter = getBaseAdapter();
        baseAdapter.setEmptyView(getEmptyView());
        recycler_view.setAdapter(baseAdapter);

        // Pull-to-refresh stays off unless a subclass calls openSwipeRefresh.
        swipeRefreshLayout.setEnabled(false);

        if (enableLoadMore()) {
            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                        int lastVisibleItemPosition = lm.findLastVisibleItemPosition();
                        // On each scroll-state change, a last visible position inside the data
                        // rows resets any unfinished load-more state, e.g. with 10 items position
                        // 9 passes because 9 ≤ 9.
                        if (lastVisibleItemPosition <= baseAdapter.getData().size() - 1 && !baseAdapter.isLoading()) {
                            baseAdapter.loadMoreComplete();
                        }
                    }
                }
            });
            // pageIndex is advanced before getData so doConfirmListResult sees a page above 1 and
            // appends instead of replacing.
            loadMoreListener = () -> {
                if (!isRequesting) {
                    pageIndex++;
                    baseAdapter.loadMoreComplete();
                    getData();
                }
            };
            baseAdapter.setOnLoadMoreListener(loadMoreListener, recycler_view);
            // Keeps load-more from firing when the first page does not fill the screen.
            baseAdapter.disableLoadMoreIfNotFullPage();
        }
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
        if (itemDecoration != null) {
            recycler_view.addItemDecoration(itemDecoration);
        }
        titleBar = (TitleBarLayout) findViewById(R.id.titleBar);

        titleBar.setLeftBack(v -> finish());
        titleBar.setTitle(getTitleBarTitle());
        // Runs last so subclass setup finds the adapter, listeners and title bar already in place.
        doInit();

    }

    protected View getEmptyView() {
        return View.inflate(this, com.zenvorio.gwei.R.layout.empty_view, null);
    }


    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    }

    /**
     * Subclasses call this to turn pull-to-refresh on with the four refresh colours and their own
     * listener.
     */
    protected void openSwipeRefresh(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setColorSchemeColors(
                ResourceUtil.color(com.zenvorio.gwei.R.color.refresh_color1),
                ResourceUtil.color(com.zenvorio.gwei.R.color.refresh_color2),
                ResourceUtil.color(com.zenvorio.gwei.R.color.refresh_color3),
                ResourceUtil.color(com.zenvorio.gwei.R.color.refresh_color4)
        );
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    protected SwipeRefreshLayout.OnRefreshListener getDefaultRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A request is already in flight, so the spinner is dismissed instead of starting
                // a second one.
                if (isRequesting) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    pageIndex = 1;
                    getData();
                }
            }
        };
    }


    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void doRequestError() {
        super.doRequestError();
        isRequesting = false;
        swipeRefreshLayout.setRefreshing(false);
        // Undoes the load-more advance: failing page 3 returns pageIndex to 2, so the next
        // load-more asks for page 3 again, and the footer shows its failure state.
        if (pageIndex > 1) {
            pageIndex -= 1;
            baseAdapter.loadMoreFail();
        }

    }

    /**
     * Runs only the inherited error handling, so a failed request that is not a page load leaves
     * pageIndex, the spinner and the footer unchanged.
     */
    public void doOperateRequestError() {
        super.doRequestError();
    }

    /**
     * Page 1 replaces the data and scrolls to the top; a later page is appended or, when null or
     * empty, pageIndex is rolled back and loading ends with the footer hidden. On failure the
     * message is toasted and a later page is rolled back. Every path then stops the spinner,
     * clears isRequesting and hides loading.
     */
    protected <DATA extends List<T>> void doConfirmListResult(SimpleResponse<DATA> response) {
        if (response.isSuccess()) {
            if (pageIndex == 1) {
                baseAdapter.setNewData(response.getData());

                RecyclerView.LayoutManager lm = recycler_view.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(0, 0);
                }

            } else {
                if (response.getData() == null || response.getData().size() == 0) {
                    pageIndex -= 1;
                    baseAdapter.loadMoreEnd(true);
                } else {
                    baseAdapter.addData(response.getData());
                    baseAdapter.loadMoreComplete();
                }
            }
        } else {
            toast(response.getMessage());

            if (pageIndex > 1) {
                pageIndex -= 1;
                baseAdapter.loadMoreFail();
            }
        }

        swipeRefreshLayout.setRefreshing(false);
        isRequesting = false;
        hideLoading();
    }


    public abstract BaseQuickAdapter<T, BaseViewHolder> getBaseAdapter();

    /**
     * Override to return false for a list without paging; initView then adds no scroll or
     * load-more listener.
     */
    protected boolean enableLoadMore() {
        return true;
    }

    /**
     * Implementations fetch the page for pageIndex; doConfirmListResult or doRequestError has to
     * follow, since those clear isRequesting and roll back pageIndex.
     */
    protected abstract void getData();

    protected abstract void doInit();

    protected abstract String getTitleBarTitle();
}

/*
 * A list screen built on top of the status fragment: a RecyclerView and a SmartRefreshLayout are
 * taken from the child layout, then given a layout manager and an adapter from subclass hooks.
 * After that, listChildInit lets the subclass finish its own setup. Pull-to-refresh and load-more
 * stay off until the subclass opts in through openRefresh or openLoadMore. Each page of results is
 * fed to doConfirmListResult, which uses the shared pageIndex to choose between replacing the list
 * and appending to it, and then settles the refresh or load-more state.
 */
package com.zenvorio.gwei.v2.base;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvorio.gwei.v2.base.view.StatusLayout;
import com.zenvabex.common.R;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 包含RecycleView的列表类组件
 */
public abstract class BaseListFragment<A extends BaseActivity, T> extends BaseStatusFragment<A> {
    public BaseQuickAdapter<T, BaseViewHolder> baseAdapter;
    public RecyclerView recyclerView;
    protected SmartRefreshLayout smartRefreshLayout;
    protected RecyclerView.LayoutManager baseLayoutManager;
    /**
     * Pages count from 1, and doConfirmListResult treats 1 as the first page. When a later page
     * comes back empty or fails, the code decrements it so it points back at the last page that
     * loaded; for example, a request for page 3 that returns nothing leaves it at 2.
     */
    public int pageIndex = 1;

    @Override
    protected void childInit() {
        recyclerView = findViewById(R.id.recycler_view);
        smartRefreshLayout = findViewById(R.id.ptr_layout);
        // The layout manager is fetched once and kept here, so overriding getLayoutManager is how
        // a subclass changes it.
        baseLayoutManager = getLayoutManager();
        recyclerView.setLayoutManager(baseLayoutManager);
        baseAdapter = getBaseAdapter();
        recyclerView.setAdapter(baseAdapter);
        // Runs after recyclerView and baseAdapter are set, so subclasses can use both inside
        // listChildInit.
        listChildInit();
    }

    @Override
    protected void initData() {
    }

    protected abstract BaseQuickAdapter<T, BaseViewHolder> getBaseAdapter();

    protected abstract void listChildInit();

    protected void openRefresh(OnRefreshListener onRefreshListener) {
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(getAttachActivity()));
        // Refresh stays disabled unless this is called; the MaterialHeader is created from the
        // attached activity.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> onRefreshListener.onRefresh(refreshLayout));
    }

    protected void openLoadMore(OnLoadMoreListener onLoadMoreListener) {
        smartRefreshLayout.setEnableLoadMore(true);
        ClassicsFooter footer = new ClassicsFooter(getAttachActivity());
        smartRefreshLayout.setRefreshFooter(footer);
        // Load-more is driven by the refresh layout's footer, and its finish state is set in
        // doConfirmListResult.
        smartRefreshLayout.setOnLoadMoreListener(onLoadMoreListener);
    }

    protected void defItemDecoration() {
        recyclerView.addItemDecoration(new DividerItemDecoration(getAttachActivity(), DividerItemDecoration.VERTICAL));
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getAttachActivity());
    }


    @Override
    protected int getChildFragmentLayoutId() {
        return com.zenvorio.gwei.R.layout.fragment_base_list;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected String getTitleStr() {
        return getString(com.zenvorio.gwei.R.string.app_name);
    }

    @Override
    protected void onTitleBarLeftClick(View view) {
        finish();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * 滚动到顶部
     */
    public void scroll2Top() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * The caller must set pageIndex before the request, because this method reads it to decide
     * what the response means. On success, page 1 replaces the data and any other page appends to
     * it; a failure shows the message as a toast and ends whichever gesture was running.
     */
    protected <DATA extends List<T>> void doConfirmListResult(SimpleResponse<DATA> response) {
        if (response.isSuccess()) {
            if (this.pageIndex == 1) {
                baseAdapter.setNewData(response.getData());
                smartRefreshLayout.finishRefresh();
                // Clears an earlier "no more data" state so the footer can load again after a
                // fresh first page.
                smartRefreshLayout.resetNoMoreData();
                //回主动滚动到顶部
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Only a LinearLayoutManager, or a subclass of it, is scrolled back to the top;
                // any other manager keeps its position.
                if (layoutManager instanceof LinearLayoutManager)
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            } else {
                // A null or empty later page is read as the end of the list.
                if (response.getData() == null || response.getData().size() == 0) {
                    pageIndex--;
                    baseAdapter.loadMoreEnd(loadMoreEndGone());
                    // Finishes with no delay, marked as a success, and flags no more data so the
                    // footer stops asking for pages.
                    smartRefreshLayout.finishLoadMore(0, true, true);
                } else {
                    baseAdapter.addData(response.getData());
                    baseAdapter.loadMoreComplete();
                    smartRefreshLayout.finishLoadMore();
                }
            }
        } else {
            toast(response.getMessage());
            // Only later pages roll back; a failed first page just ends the refresh as
            // unsuccessful and leaves pageIndex at 1.
            if (pageIndex > 1) {
                pageIndex--;
                baseAdapter.loadMoreFail();
                smartRefreshLayout.finishLoadMore(false);
            } else {
                smartRefreshLayout.finishRefresh(false);
            }
        }
        // Runs on every branch, so the request flag and loading dialog are cleared however the
        // response turned out.
        isRequesting = false;
        hideLoadingDialog();
    }

    /**
     * 判断完成是否释放视图
     */
    private boolean loadMoreEndGone() {
        // Always false, so loadMoreEnd keeps the adapter's end-of-list view visible instead of
        // hiding it.
        return false;
    }
}

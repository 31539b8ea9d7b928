/*
 * Generic paged list fragment. initView either shows a lazy placeholder or calls initFragment,
 * which sets the layout manager, adapter, empty view, scroll and load-more listeners, a disabled
 * swipe refresh, the loading icon and doInit. getData takes the Observable from getRequestApi and
 * passes results to doConfirmListResult and errors to doRequestError. Load-more raises pageIndex,
 * and an empty or failed later page lowers it again. isRequesting prevents overlapping requests.
 * Subclasses supply the adapter, doInit and, for the built-in fetch, getRequestApi.
 */
package com.zenvorio.gwei.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity;
import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvorio.gwei.entity.Square;
import com.zenvorio.gwei.util.EmptyIconHelper;
import com.zenvorio.gwei.util.RxJavaHelper;
import com.zenvabex.common.R;
import com.zenvabex.common.util.ResourceUtil;

import io.reactivex.Observable;

import java.util.List;

public abstract class BaseRecyclerViewFragment<T> extends MyBaseFragment {

    /**
     * -1 until a subclass assigns a member.
     */
    protected int member_id = -1;
    /**
     * 1-based. 1 means refresh and replace, and higher values mean append.
     */
    protected int pageIndex = 1;
    protected RecyclerView recycler_view;
    protected BaseQuickAdapter.RequestLoadMoreListener loadMoreListener;//加载更多监听
    public BaseQuickAdapter<T, BaseViewHolder> baseAdapter;

    /**
     * Set by checkInitData before its request and by each successful response.
     */
    protected boolean dataHasInit;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected TextView listTvEmpty;
    protected ImageView listIvEmpty;

    /**
     * Shown instead of the list when useLazy is true.
     */
    protected View layoutLazyEmpty;//懒加载

    protected RecyclerView.LayoutManager baseLayoutManager;

    /**
     * Footstep中空类型样式
     */
    public static final int EMPTY_TYPE_SQUARE = 0x0002;
    /**
     * 默认空布局
     */
    public static final int EMPTY_TYPE_DEF = 0x0001;

    @Override
    protected void initView(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        layoutLazyEmpty = view.findViewById(com.zenvorio.gwei.R.id.layout_lazy_empty);
        // In lazy mode initFragment is not called here, so baseAdapter, swipeRefreshLayout and the
        // load-more listener stay unset until something calls initFragment.
        if (useLazy()) {
            layoutLazyEmpty.setVisibility(View.VISIBLE);
        } else {
            initFragment(view);
        }
    }

    protected void initFragment(View view) {
        swipeRefreshLayout = view.findViewById(com.zenvorio.gwei.R.id.swipe_refresh_layout);
        baseLayoutManager = getLayoutManager();
        recycler_view.setLayoutManager(baseLayoutManager);
        baseAdapter = getBaseAdapter();
        // Must run before showListLoading, because only the default empty layout assigns
        // listIvEmpty and listTvEmpty.
        View emptyView = getEmptyView();
        baseAdapter.setEmptyView(emptyView);
        recycler_view.setAdapter(baseAdapter);
        // Swipe refresh stays disabled until a subclass calls openSwipeRefresh.
        swipeRefreshLayout.setEnabled(false);
        if (enableLoadMore()) {
            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition(); //屏幕中最后一个可看见的item在总数据中的索引
                            // True while the last visible position is inside the data. For
                            // example, with 20 items, position 19 passes and 20 does not. When no
                            // load is running, the footer is reset to complete.
                            if (lastItemPosition <= baseAdapter.getData().size() - 1) {
                                //数据没有越界
                                if (!baseAdapter.isLoading()) {
                                    //加载结束
                                    baseAdapter.loadMoreComplete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            loadMoreListener = () -> {
                // Skipped while a request is in flight. Otherwise the next page is requested.
                if (!isRequesting) {
                    pageIndex++;
                    baseAdapter.loadMoreComplete();
                    getData();
                }
            };
            baseAdapter.setOnLoadMoreListener(loadMoreListener, recycler_view);
            // Called while the adapter is still empty, right after the load-more listener is
            // attached.
            baseAdapter.disableLoadMoreIfNotFullPage();
        } else {
            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }
        // Shows the loading icon in the empty view until a response replaces it with the empty
        // icon.
        showListLoading();
        doInit();
    }

    public View getEmptyView() {
        // The default layout keeps its icon and text for the loading and empty states. The square
        // layout instead offers a button that opens FootStepAddActivity with a new Square under
        // the "bean" extra.
        if (getEmptyType() == EMPTY_TYPE_DEF) {
            View emptyView = View.inflate(getActivity(), com.zenvorio.gwei.R.layout.empty_view, null);
            listIvEmpty = emptyView.findViewById(com.zenvorio.gwei.R.id.iv_empty);
            listTvEmpty = emptyView.findViewById(com.zenvorio.gwei.R.id.emptyTextView);
            return emptyView;
        } else {
            View emptyView = View.inflate(getActivity(), com.zenvorio.gwei.R.layout.empty_view_square, null);
            emptyView.findViewById(com.zenvorio.gwei.R.id.stv_empty_square).setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), FootStepAddActivity.class);
                intent.putExtra("bean", new Square());
                startActivity(intent);
            });
            return emptyView;
        }
    }

    /**
     * 1为默认样式，其他为footstep样式
     */
    public int getEmptyType() {
        return EMPTY_TYPE_DEF;
    }

    //是否启用加载更多
    protected boolean enableLoadMore() {
        return true;
    }

    protected abstract void doInit();

    protected void showListLoading() {
        // With the square empty type these views are null, so both icon calls do nothing.
        if (listIvEmpty != null) {
            EmptyIconHelper.Companion.convertImage(listIvEmpty, listTvEmpty, true);
        }
    }

    protected void showListEmpty() {
        if (listIvEmpty != null) {
            EmptyIconHelper.Companion.convertImage(listIvEmpty, listTvEmpty, false);
        }
    }

    public abstract BaseQuickAdapter<T, BaseViewHolder> getBaseAdapter();

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected RecyclerView.ItemDecoration getDefItemDecoration() {
        return new RecyclerView.ItemDecoration() {

            // Filled lazily from getBottomSpace while it is 0. Because getBottomSpace returns 0,
            // every offset here is 0.
            private int lastBottomSpace;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childLayoutPosition = parent.getChildLayoutPosition(view);
                // Only the row at the adapter's last position gets a bottom offset, and all other
                // rows get 0.
                if (childLayoutPosition == baseAdapter.getItemCount() - 1) {
                    if (lastBottomSpace == 0) {
                        lastBottomSpace = getBottomSpace();
                    }
                    outRect.bottom = lastBottomSpace;
                } else {
                    outRect.bottom = 0;
                }
            }
        };
    }

    private int getBottomSpace() {
        return 0;
    }

    /**
     * Valid only after initFragment, which assigns swipeRefreshLayout.
     */
    protected void openSwipeRefresh(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        //打开刷新状态
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setColorSchemeColors(
                ResourceUtil.color(com.zenvorio.gwei.R.color.refresh_color1),
                ResourceUtil.color(com.zenvorio.gwei.R.color.refresh_color2),
                ResourceUtil.color(com.zenvorio.gwei.R.color.refresh_color3),
                ResourceUtil.color(com.zenvorio.gwei.R.color.refresh_color4));
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    protected SwipeRefreshLayout.OnRefreshListener getDefaultRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running request only stops the spinner, and no second request
                // starts.
                if (isRequesting && swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                pageIndex = 1;
                getData();
            }
        };
    }

    protected boolean loadMoreEndGone() {
        // Passed to loadMoreEnd when a later page comes back empty.
        return true;
    }

    /**
     * 获取获取数据的接口，基于Rxjava
     */
    protected Observable<SimpleResponse<List<T>>> getRequestApi() {
        // A subclass that keeps this null makes getData clear loading and return without
        // requesting.
        return null;
    }

    /**
     * 获取数据，通用列表页
     */
    protected void getData() {
        // Runs before the in-flight check, so a page-1 call during a request still shows loading,
        // and the running request hides it when it finishes.
        if (pageIndex == 1) {
            showLoading();
        }
        if (isRequesting) {
            return;
        }
        // Cleared again on a null API, in doConfirmListResult and in doRequestError.
        isRequesting = true;
        Observable<SimpleResponse<List<T>>> requestApi = getRequestApi();
        if (requestApi == null) {
            hideLoading();
            isRequesting = false;
            return;
        }
        // Passes the result to doConfirmListResult and any error to doRequestError.
        RxJavaHelper.autoDispose(requestApi, this, this::doConfirmListResult, e -> doRequestError());
    }

    /**
     * 请求结果返回失败，如果是加载更多，重置页码，显示加载更多重连
     */
    @Override
    public void doRequestError() {
        // Clears the request flag, stops the refresh spinner, rolls back a failed later page so
        // the next load-more retries it, and switches to the empty icon.
        super.doRequestError();
        isRequesting = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (pageIndex > 1) {
            pageIndex--;
            baseAdapter.loadMoreFail();
        }
        showListEmpty();
    }

    /**
     * 操作失败时，只做基础的错误处理，不改动页码
     */
    public void doOperateRequestError() {
        // Leaves pageIndex, isRequesting and the spinner untouched; it is meant for failed actions
        // that are not list fetches.
        super.doRequestError();
    }

    /**
     * 设置列表数据，并判断是否需要加载更多的数据
     *
     * @param <DATA>   要求data是个list
     */
    protected <DATA extends List<T>> void doConfirmListResult(SimpleResponse<DATA> response) {
        if (response.isSuccess()) {
            // Any successful response counts as initialized, so checkInitData will not request
            // again.
            dataHasInit = true;
            if (pageIndex == 1) {//刷新数据
                baseAdapter.setNewData(response.getData());
                RecyclerView.LayoutManager layoutManager = recycler_view.getLayoutManager();
                // After a refresh, the list jumps back to the first row.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                }
            } else {//加载更多
                if (response.getData() == null || response.getData().size() == 0) {
                    // For example, if page 4 is empty, pageIndex returns to 3 and the footer shows
                    // the end state.
                    pageIndex--;
                    baseAdapter.loadMoreEnd(loadMoreEndGone());
                } else {
                    baseAdapter.addData(response.getData());
                    baseAdapter.loadMoreComplete();
                }
            }
        } else {
            toast(response.getMessage());
            if (pageIndex > 1) {
                pageIndex--;
                baseAdapter.loadMoreFail();
            }
        }
        // Steps from here on run for success and failure alike, ending the refresh, clearing the
        // flag and switching the loading icon to the empty icon.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        isRequesting = false;
        hideLoading();
        showListEmpty();
    }

    /**
     * 懒加载判断，没数据请求
     */
    public void checkInitData() {
        // Lazy fragments never load through this method. Others load once; the flag is set before
        // the request, so a failure is not retried here.
        if (useLazy()) {
            return;
        }
        if (dataHasInit) {
            return;
        }
        dataHasInit = true;
        getData();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public int getScrollViewContentLayoutId() {
        return com.zenvorio.gwei.R.layout.fragment_base_recycler_view;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}

/*
 * Paged list screen that sits inside the toolbar frame of MyBaseTitleActivity and can run its own
 * requests: getData asks getRequestApi for an Observable of the page in pageIndex, sends the
 * result to doConfirmListResult and a failure to doRequestError. The title comes from the
 * ARGS_TITLE intent extra. Paging shares pageIndex and isRequesting with the load-more and refresh
 * listeners, with rollback on failed or empty pages, so subclasses need only the adapter, doInit
 * and, for automatic loading, getRequestApi.
 */
package com.zenvorio.gwei.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvorio.gwei.util.RxJavaHelper;
import com.zenvabex.common.R;
import com.zenvabex.common.util.ResourceUtil;

import io.reactivex.Observable;

import java.util.List;

public abstract class BaseSimpleListActivity<T> extends MyBaseTitleActivity {

    /**
     * Intent extra key that setToolbar reads for the title text; callers put the title string
     * under it.
     */
    public static final String ARGS_TITLE = "ARGS_TITLE";

    public BaseQuickAdapter<T, BaseViewHolder> baseAdapter;
    public RecyclerView recycler_view;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView.LayoutManager baseLayoutManager;
    protected BaseQuickAdapter.RequestLoadMoreListener loadMoreListener;

    protected int pageIndex = 1;
    /**
     * Kept so subclasses can reach the empty view after it has been set on the adapter.
     */
    protected View emptyView;
    @Override
    protected void setToolbar(RelativeLayout layout_toolbar, ImageView iv_back_icon, TextView tv_back, TextView tv_title, TextView tv_right_text, ImageView iv_right_icon) {
        tv_title.setText(getIntent().getStringExtra(ARGS_TITLE));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        recycler_view = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        baseLayoutManager = getLayoutManager();

        recycler_view.setLayoutManager(baseLayoutManager);

        baseAdapter = getBaseAdapter();
        emptyView=getEmptyView();
        baseAdapter.setEmptyView(emptyView);
        recycler_view.setAdapter(baseAdapter);

        // Pull-to-refresh is off until openSwipeRefresh is called.
        swipeRefreshLayout.setEnabled(false);

        if (enableLoadMore()) {
            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Callbacks are ignored once the activity is finishing, and any exception here
                    // is only printed so a scroll event cannot crash the screen.
                    try {
                        if(isFinishing()){
                            return;
                        }else {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                                int lastVisibleItemPosition = lm.findLastVisibleItemPosition();
                                // For 10 rows, a last visible position of 9 passes (9 ≤ 9) and
                                // resets an unfinished load-more state so scrolling can trigger
                                // the next page.
                                if (lastVisibleItemPosition <= baseAdapter.getData().size() - 1 && !baseAdapter.isLoading()) {
                                    baseAdapter.loadMoreComplete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Advancing first makes doConfirmListResult append; while a request is running the
            // event is dropped and pageIndex stays.
            loadMoreListener = () -> {
                if (!isRequesting) {
                    pageIndex++;
                    baseAdapter.loadMoreComplete();
                    getData();
                }
            };
            baseAdapter.setOnLoadMoreListener(loadMoreListener, recycler_view);
            // Keeps load-more from firing on a first page shorter than the screen.
            baseAdapter.disableLoadMoreIfNotFullPage();
        } else {
            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }

        // Called after all list wiring so subclass setup can use baseAdapter and recycler_view.
        doInit();
    }


    protected View getEmptyView() {
        return View.inflate(this, com.zenvorio.gwei.R.layout.empty_view, null);
    }


    @Override
    public void doRequestError() {
        super.doRequestError();
        isRequesting = false;
        swipeRefreshLayout.setRefreshing(false);
        // Undoes the load-more advance: failing page 2 sets pageIndex back to 1, so the next
        // load-more asks for page 2 again.
        if (pageIndex > 1) {
            pageIndex -= 1;
            baseAdapter.loadMoreFail();
        }

    }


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
                // While a request runs the spinner is just stopped; otherwise page 1 is reloaded
                // and replaces the list.
                if (isRequesting) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    pageIndex = 1;
                    getData();
                }
            }
        };
    }

    /**
     * Inherited error handling only, for failed requests that are not page loads, so paging state
     * stays as it is.
     */
    public void doOperateRequestError() {
        super.doRequestError();
    }

    /**
     * Page 1 replaces the data and scrolls to the top; a later page is appended or, if null or
     * empty, pageIndex is rolled back (an empty page 4 leaves 3) and the footer ends per
     * loadMoreEndGone. Failures toast the message and roll back later pages. All paths stop the
     * spinner, clear isRequesting and hide loading.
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
                    baseAdapter.loadMoreEnd(loadMoreEndGone());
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


    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public int getScrollViewContentLayoutId() {
        return com.zenvorio.gwei.R.layout.activity_simple_list_acitivy;
    }

    protected void getData() {
        // Only the first page shows the loading overlay; later pages rely on the adapter footer.
        if (pageIndex == 1) {
            showLoading();
        }
        // Drops the call while a page is being fetched, so only one request runs at a time.
        if (isRequesting) return;
        isRequesting = true;
        Observable<SimpleResponse<List<T>>> observable = getRequestApi();
        // With no request supplied, as with the default getRequestApi, the loading state is undone
        // and nothing is sent.
        if (observable == null) {
            hideLoading();
            isRequesting = false;
            return;
        }
        // Success goes to doConfirmListResult and any error to doRequestError, and both of them
        // clear isRequesting.
        RxJavaHelper.autoDispose(
                observable,
                this,
                t -> doConfirmListResult(t),
                throwable -> doRequestError()
        );
    }

    /**
     * Override to build the request for the page in pageIndex; returning null makes getData do
     * nothing.
     */
    protected Observable<SimpleResponse<List<T>>> getRequestApi() {
        return null;
    }

    /**
     * Passed to loadMoreEnd when a later page comes back empty; true hides the footer, false keeps
     * an end-of-list footer.
     */
    protected boolean loadMoreEndGone() {
        return true;
    }

    public abstract BaseQuickAdapter<T, BaseViewHolder> getBaseAdapter();

    /**
     * Returning false skips the load-more listener and the full-page check.
     */
    protected boolean enableLoadMore() {
        return true;
    }

    protected abstract void doInit();

}

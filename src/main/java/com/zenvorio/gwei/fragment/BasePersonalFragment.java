/*
 * Base for paged-list tabs. initView wires the RecyclerView with a layout manager, the subclass
 * adapter, an optional empty view, a scroll listener and, when useLoadMore allows it, a load-more
 * listener, then calls doInit. Subclasses supply getData. doConfirmListResult and doRequestError
 * handle each response or failure: they keep pageIndex equal to the last page actually shown,
 * clear isRequesting and hide loading. checkInit makes a one-time first request, and refreshData
 * starts again from page 1.
 */
package com.zenvorio.gwei.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvorio.gwei.entity.UserInfo;
import com.zenvorio.gwei.util.EmptyIconHelper;
import com.zenvorio.gwei.view.CustomViewPager;
import com.zenvabex.common.R;

import java.util.List;

/**
 *
 * Desc ${我的、TA的页面tab列表fragment基类}
 */
public abstract class BasePersonalFragment<T> extends MyBaseFragment {
    /**
     * -1 until a constructor or updateMemberId sets it.
     */
    public int member_id = -1;
    /**
     * 1-based. Page 1 replaces the list, higher pages append to it.
     */
    protected int pageIndex = 1;
    protected RecyclerView recycler_view;
    protected BaseQuickAdapter.RequestLoadMoreListener loadMoreListener;//加载更多监听
    protected View emptyView;
    protected BaseQuickAdapter<T, BaseViewHolder> baseAdapter;
    protected CustomViewPager customViewPager;
    //是否初始化过数据
    private boolean dataHasInit;
    //空界面相关
    protected TextView emptyTextView;
    protected ImageView ivEmpty;
    protected SuperTextView stvBtnCreate;
    //为此tab服务的用户信息
    protected UserInfo userInfo;

    public BasePersonalFragment() {
    }

    public BasePersonalFragment(CustomViewPager customViewPager, int member_id) {
        this.customViewPager = customViewPager;
        this.member_id = member_id;
    }

    @Override
    protected void initView(final View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        // If the layout has no recycler_view, the list setup is skipped and only doInit runs.
        if (recycler_view != null) {
            recycler_view.setLayoutManager(getLayoutManager());
            baseAdapter = getBaseAdapter();
            // The default always inflates a view, but an override may return null, in which case
            // no empty view is set.
            emptyView = getEmptyView();
            if (emptyView != null) {
                baseAdapter.setEmptyView(emptyView);
            }
            recycler_view.setAdapter(baseAdapter);
            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition(); //屏幕中最后一个可看见的item在总数据中的索引
                        // Passes when the last visible position is inside the data range. For
                        // example, with 10 items, position 9 passes and position 10 (a row past
                        // the data) does not. An empty list gives -1 <= -1, which also passes.
                        if (lastItemPosition <= baseAdapter.getData().size() - 1) {
                            //数据没有越界
                            if (!baseAdapter.isLoading()) {
                                //加载结束
                                baseAdapter.loadMoreComplete();
                            }
                        }
                    }
                }
            });
            if (useLoadMore()) {//是否需要监听加载更多
                // Ignored while a request is running, so a fast scroll cannot skip a page.
                // pageIndex is raised before getData so the subclass requests the next page.
                loadMoreListener = () -> {
                    if (!isRequesting) {
                        pageIndex++;
                        baseAdapter.loadMoreComplete();
                        getData();
                    }
                };
                baseAdapter.setOnLoadMoreListener(loadMoreListener, recycler_view);
                // Called while the adapter is still empty, right after the listener is attached.
                baseAdapter.disableLoadMoreIfNotFullPage();
            }
        }
        // Runs last, so subclasses can use baseAdapter and the empty-view fields.
        doInit();
    }

    //定义数据为空时的展示布局
    protected View getEmptyView() {
        // The empty-state views are stored in fields so subclasses can change the text, icon and
        // create button.
        View emptyView = View.inflate(getActivity(), com.zenvorio.gwei.R.layout.layout_empty, null);
        emptyTextView = emptyView.findViewById(com.zenvorio.gwei.R.id.emptyTextView);
        ivEmpty = emptyView.findViewById(com.zenvorio.gwei.R.id.iv_empty);
        stvBtnCreate = emptyView.findViewById(com.zenvorio.gwei.R.id.stv_btn_create);
        EmptyIconHelper.Companion.convertImage(ivEmpty, true);
        return emptyView;
    }

    //调整recycler的布局，重写即可
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    //是否启用加载更多
    protected boolean useLoadMore() {
        return true;
    }

    /**
     * 请求结果返回失败，如果是加载更多，重置页码，显示加载更多重连
     */
    @Override
    public void doRequestError() {
        super.doRequestError();
        isRequesting = false;
        // Rolls back only pages after the first. For example, if page 3 fails, pageIndex returns
        // to 2, and the next load-more asks for page 3 again.
        if (pageIndex > 1) {
            pageIndex--;
            baseAdapter.loadMoreFail();
        }
    }

    /**
     * 操作失败时，只做基础的错误处理，不改动页码
     */
    public void doOperateRequestError() {
        // Leaves isRequesting and pageIndex as they are; it is meant for failed actions that are
        // not list fetches.
        super.doRequestError();
    }

    /**
     * 首次需要时获取数据
     */
    protected void checkInit() {
        if (dataHasInit) {
            return;
        }
        // The flag is set before the request, so a failed first load is not retried by a later
        // checkInit.
        dataHasInit = true;
        getData();
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 执行其他页面所需要的初始化操作
     */
    protected abstract void doInit();

    /**
     * 请求数据
     */
    public abstract void getData();

    /**
     * 获取适配器
     */
    public abstract BaseQuickAdapter<T, BaseViewHolder> getBaseAdapter();

    /**
     * 设置列表数据，并判断是否需要加载更多的数据
     *
     * @param <DATA>   要求data是个list
     */
    protected <DATA extends List<T>> void doConfirmListResult(SimpleResponse<DATA> response) {
        if (response.isSuccess()) {
            // Page 1 replaces the data even when the response list is null or empty.
            if (pageIndex == 1) {
                baseAdapter.setNewData(response.getData());
            } else {
                if (response.getData() == null || response.getData().size() == 0) {
                    // An empty later page means there is no more data. pageIndex goes back to the
                    // last page shown, and loadMoreEnd(true) hides the end footer.
                    pageIndex--;
                    baseAdapter.loadMoreEnd(true);
                } else {
                    baseAdapter.addData(response.getData());
                    baseAdapter.loadMoreComplete();
                }
            }
        } else {
            toast(response.getMessage());
            // On a server failure, pages after the first are rolled back the same way as in
            // doRequestError, so the footer offers a retry.
            if (pageIndex > 1) {
                pageIndex--;
                baseAdapter.loadMoreFail();
            }
        }
        // Cleared on every outcome, so the load-more listener can fire again.
        isRequesting = false;
        hideLoading();
    }

    public void stopScroll() {
        // Stops any nested scroll of touch type that is running on the list.
        ViewCompat.stopNestedScroll(recycler_view, ViewCompat.TYPE_TOUCH);
    }

    /**
     * 页面刷新
     */
    public void refreshData() {
        // Resetting to 1 makes doConfirmListResult replace the list rather than append to it.
        pageIndex = 1;
        getData();
    }

    /**
     * 更新为当前用户的id
     */
    public void updateMemberId() {
        // Points this tab at the logged-in member's id from UserDataHelper.
        member_id = UserDataHelper.getInstance().getMemberId();
    }

    @Override
    public int getScrollViewContentLayoutId() {
        return com.zenvorio.gwei.R.layout.fragment_base_personal;
    }

}

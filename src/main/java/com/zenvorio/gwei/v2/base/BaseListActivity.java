/*
 * Connects BaseStatusActivity's content hook to a list. initContentView finds the RecyclerView and
 * refresh layout in layout_base_list, attaches a vertical LinearLayoutManager and the subclass's
 * adapter, and then calls childInit, where subclasses turn on refresh, load-more and decorations.
 * initData is empty here. This class never changes pageIndex itself.
 */
package com.zenvorio.gwei.v2.base;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenvorio.gwei.R;

/**
 * 带标题栏、状态布局与可刷新列表的页面；pageIndex 从 1 开始，第 1 页替换列表，之后追加
 */
public abstract class BaseListActivity<T> extends BaseStatusActivity {
    public BaseQuickAdapter<T, BaseViewHolder> baseAdapter;
    public RecyclerView recycler_view;
    public SmartRefreshLayout smart_refresh_layout;
    public int pageIndex = 1;

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_base_list;
    }

    @Override
    public void initContentView() {
        recycler_view = findViewById(R.id.recycler_view);
        smart_refresh_layout = findViewById(R.id.smart_refresh_layout);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is stored before childInit, so baseAdapter is ready there for defEmptyView
        // and subclass setup.
        baseAdapter = getBaseAdapter();
        recycler_view.setAdapter(baseAdapter);
        childInit();
    }

    @Override
    protected void initData() {
    }

    protected abstract BaseQuickAdapter<T, BaseViewHolder> getBaseAdapter();

    protected abstract void childInit();

    /**
     * The open methods use smart_refresh_layout, so call them from childInit or later, never
     * before initContentView.
     */
    protected void openRefresh(OnRefreshListener onRefreshListener) {
        smart_refresh_layout.setEnableRefresh(true);
        smart_refresh_layout.setRefreshHeader(new MaterialHeader(this));
        smart_refresh_layout.setOnRefreshListener(onRefreshListener);
    }

    protected void openLoadMore(OnLoadMoreListener onLoadMoreListener) {
        smart_refresh_layout.setEnableLoadMore(true);
        smart_refresh_layout.setRefreshFooter(new ClassicsFooter(this));
        smart_refresh_layout.setOnLoadMoreListener(onLoadMoreListener);
    }

    protected void defItemDecoration() {
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    protected void defEmptyView() {
        // The view is inflated without a parent, so this inflate applies no layout params from the
        // root of empty_view_base.
        baseAdapter.setEmptyView(View.inflate(this, R.layout.empty_view_base, null));
    }
}

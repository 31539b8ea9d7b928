/*
 * Lazy-loading variant of the generic paged list fragment. onActivityCreated and
 * setUserVisibleHint both call lazyLoad, which runs showFirstLoading and onLazyLoad once when the
 * fragment is prepared and visible, and calls stopLoad on later visible passes. Because useLazy
 * returns true, the parent's initView shows the lazy placeholder and does not call initFragment,
 * and checkInitData returns early. Nothing in these base classes sets up the list or makes the
 * first request for this fragment; that is left to onLazyLoad.
 */
package com.zenvorio.gwei.fragment;

import android.os.Bundle;

import com.app.hubert.guide.util.LogUtil;

/**
 * 带有ViewPager的fragment实现懒加载的基类 现有的接口访问数据列表(使用了Rxjava)
 */
public abstract class BaseLazyListFragment<T> extends BaseRecyclerViewFragment<T> {

    protected boolean isLazyLoaded = false;
    private boolean isPrepared = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    /**
     * 如果是与ViewPager一起使用，调用的是setUserVisibleHint
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d("setUserVisibleHint---" + isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        // Needs both the visibility hint and prepared state. The isLazyLoaded flag keeps the load
        // from running twice.
        if (getUserVisibleHint() && isPrepared && !isLazyLoaded) {
            showFirstLoading();
            onLazyLoad();
            isLazyLoaded = true;
        } else if (isLazyLoaded) {
            stopLoad();
        }
    }

    /**
     * 这里实现懒加载要执行的方法
     */
    protected abstract void onLazyLoad();

    /**
     * 是否使用懒加载
     */
    protected boolean useLazy() {
        // Returning true makes BaseRecyclerViewFragment.initView skip initFragment and makes
        // checkInitData a no-op.
        return true;
    }

    /**
     * 销毁的时候，重置状态
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags lets the next view creation plus visibility run onLazyLoad again.
        isLazyLoaded = false;
        isPrepared = false;
    }

    /**
     * 第一次可见展示加载条
     */
    protected void showFirstLoading() {
        LogUtil.i("第一次可见时show全局loading");
    }

    /**
     * 已加载过后再次可见时调用，不做请求或切换数据
     */
    protected void stopLoad() {

    }
}

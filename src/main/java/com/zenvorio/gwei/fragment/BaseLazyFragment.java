/*
 * Base fragment that delays its first data load until two things hold: its activity has been
 * created and the fragment is visible to the user. Both onActivityCreated and setUserVisibleHint
 * call lazyLoad. On the first pass where both hold, lazyLoad runs showFirstLoading and then
 * onLazyLoad once; on later visible passes it calls stopLoad. onDestroyView clears both flags, so
 * a recreated view loads again.
 */
package com.zenvorio.gwei.fragment;

import android.os.Bundle;
import android.view.View;

import com.app.hubert.guide.util.LogUtil;

/**
 * 带有ViewPager的fragment实现懒加载的基类
 */
public abstract class BaseLazyFragment extends MyBaseFragment {

    /**
     * Set only after onLazyLoad has run, and cleared in onDestroyView.
     */
    protected boolean isLazyLoaded = false;
    /**
     * True between onActivityCreated and onDestroyView; it stops a visibility hint that arrives
     * before the view exists from triggering the load.
     */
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
        // Whichever of the two callbacks arrives second starts the load. For example, if the hint
        // arrives first, isPrepared is false here, so nothing happens until onActivityCreated
        // runs.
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
        return true;
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * 销毁的时候，重置状态
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

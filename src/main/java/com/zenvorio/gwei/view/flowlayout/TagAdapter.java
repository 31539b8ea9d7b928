package com.zenvorio.gwei.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据：getView 为每项造一个标签 View；数据变了调 notifyDataChanged 重新生成
 */
public abstract class TagAdapter<T> {
    private final List<T> datas;
    private Runnable onDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.run();
        }
    }

    void setOnDataChangedListener(Runnable listener) {
        onDataChangedListener = listener;
    }
}

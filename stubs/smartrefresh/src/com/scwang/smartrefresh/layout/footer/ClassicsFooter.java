// Stand-in for SmartRefreshLayout 1.x ClassicsFooter: a line of text telling the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF666666);
        onState(PULL);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onState(int state) {
        // Shows text only, with labels fixed in code, whereas the library's footer also shows
        // arrow and progress icons and takes its labels from resources.
        switch (state) {
            case RELEASE:
                setText("释放立即加载");
                break;
            case LOADING:
                setText("正在加载...");
                break;
            case NO_MORE:
                setText("没有更多数据了");
                break;
            default:
                setText("上拉加载更多");
        }
    }
}

/*
 * Builds a list-style popup menu. It inflates a layout with a height-capped RecyclerView, shows
 * one row per item with its getTitle() text, and wraps the view in a CustomPopWindow that uses the
 * caller's dismiss listener.
 */
package com.zenvorio.gwei.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.entity.SimplePopMenuItem;
import com.zenvorio.gwei.view.MaxHeightRecyclerView;
import com.example.zhouwei.library.CustomPopWindow;

import java.util.List;

public class PopHelper {

    //生成菜单样式的弹窗
    public static <T extends SimplePopMenuItem> CustomPopWindow getMenuPopWindow(Context context, List<T> popMenuItems, PopupWindow.OnDismissListener onDismissListener, BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        View inflate = View.inflate(context, R.layout.popwindow_simple_menu, null);
        MaxHeightRecyclerView recyclerViewPop = inflate.findViewById(R.id.recycler_view_pop);
        // Caps the list at 260dp, so long menus scroll instead of growing.
        recyclerViewPop.setMaxHeight(ConvertUtils.dp2px(260f));
        recyclerViewPop.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter adapter = new BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_pop_menu, popMenuItems) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                helper.setText(R.id.stv_item, item.getTitle());
            }
        };
        // Clicks go straight to the caller's listener. Nothing here dismisses or shows the window,
        // so the caller does both.
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerViewPop.setAdapter(adapter);

        return new CustomPopWindow.PopupWindowBuilder(context).setView(inflate)
                .setOnDissmissListener(onDismissListener)
                .create();
    }

}

/*
 * Button handler for the history-clearing dialog of CommonMapFragment. When confirmed, it hides
 * the clear icon, empties the history adapter and deletes SearchHistory rows of type 1004 through
 * LitePal. Either button dismisses the dialog.
 */
package com.zenvorio.gwei.fragment;

import android.view.View;

import com.zenvorio.gwei.dialog.DefTipsDialog;
import com.zenvabex.common.entity.SearchHistory;

import org.litepal.LitePal;

class CommonMapDialogListener implements DefTipsDialog.OnBtnClickListener {

    final CommonMapFragment fragment;

    CommonMapDialogListener(CommonMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBtnClick(boolean isSure, DefTipsDialog tipsDialog) {
        if (isSure) {
            fragment.ivClearHistory.setVisibility(View.GONE);
            fragment.searchHistoryAdapter.setNewData(null);
            //数据库数据清除
            LitePal.deleteAll(SearchHistory.class, "type = 1004");
        }
        tipsDialog.dismiss();
    }
}

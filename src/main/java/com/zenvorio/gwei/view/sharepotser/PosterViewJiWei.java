/*
 * Poster variant that shows a title and a number on its own layout, passing the fixed value 20 and
 * the user details to PosterView. Both strings are stored before init, which reads them from the
 * fields.
 */
package com.zenvorio.gwei.view.sharepotser;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvorio.gwei.R;

public class PosterViewJiWei extends PosterView {

    private String title;
    private String no;

    public PosterViewJiWei(Context context, String url, String title, String no, String userName, int userLevel, String avatarUrl,
                           int userId, boolean showInnerQrcode, OnShareListener mOnShareListener) {
        super(context, url, userName, userLevel, avatarUrl, showInnerQrcode, 20, userId, mOnShareListener);
        this.title = title;
        this.no = no;
        // Called only after title and no are assigned, since init reads them.
        init(context);
    }

    @Override
    protected View generateContentView(Context context) {
        return inflate(context, R.layout.view_poster_ji_wei, this);
    }

    @Override
    protected void init(Context context) {
        TextView tvTitle = getContentView().findViewById(2131298557);
        // The text is set as given, so a null no leaves the view with empty text.
        TextView tvNo = getContentView().findViewById(R.id.tv_jiwei_no);
        tvTitle.setText(title);
        tvNo.setText(no);
    }
}

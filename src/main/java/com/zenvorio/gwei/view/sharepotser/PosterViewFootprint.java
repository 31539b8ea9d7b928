/*
 * Poster variant that adds a title to the footprint layout. It passes the fixed value 10 and the
 * user details to PosterView. The title is stored before init runs, because init reads it from the
 * field.
 */
package com.zenvorio.gwei.view.sharepotser;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvorio.gwei.R;

public class PosterViewFootprint extends PosterView {

    private String title;

    public PosterViewFootprint(Context context, String url, String title, String userName, int userLevel, String avatarUrl,
                           int userId, boolean showInnerQrcode, OnShareListener mOnShareListener) {
        super(context, url, userName, userLevel, avatarUrl, showInnerQrcode, 10, userId, mOnShareListener);
        this.title = title;
        init(context);
    }

    @Override
    protected View generateContentView(Context context) {
        // inflate with this as root attaches the layout to this view and returns this view.
        return inflate(context, R.layout.view_poster_footprint, this);
    }

    @Override
    protected void init(Context context) {
        TextView tvTitle = getContentView().findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }
}

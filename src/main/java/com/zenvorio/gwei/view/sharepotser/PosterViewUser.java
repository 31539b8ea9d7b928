/*
 * Poster variant for a user profile. It shows the user description and six counts on the user
 * layout, each count shortened by getNumberStr. The constructor stores every field before calling
 * init, because init reads them to fill the text views. PosterView gets the fixed value 30 along
 * with the image, name and avatar.
 */
package com.zenvorio.gwei.view.sharepotser;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvorio.gwei.R;

import java.util.Locale;

public class PosterViewUser extends PosterView {

    private String userDesc;
    private int footprintCount;
    private int jiWeiCount;
    private int strategyCount;
    private int fansCount;
    private int jiWeiGetCount;
    private int praiseCount;

    public PosterViewUser(Context context, String ivUrl, String userName, String avatarUrl, String userDesc, int userLevel,
                          int footprintCount, int jiWeiCount, int strategyCount, int fansCount, int jiWeiGetCount, int praiseCount,
                          boolean showInnerQrcode, OnShareListener mOnShareListener) {
        super(context, ivUrl, userName, 0, avatarUrl, showInnerQrcode, 30, userLevel, mOnShareListener);
        this.userDesc = userDesc;
        this.footprintCount = footprintCount;
        this.jiWeiCount = jiWeiCount;
        this.strategyCount = strategyCount;
        this.fansCount = fansCount;
        this.jiWeiGetCount = jiWeiGetCount;
        this.praiseCount = praiseCount;
        // Called last, after every field that init reads has been assigned.
        init(context);
    }

    @Override
    protected View generateContentView(Context context) {
        return inflate(context, R.layout.view_poster_user, this);
    }

    @Override
    protected void init(Context context) {
        TextView tvUserDesc = getContentView().findViewById(R.id.tv_user_desc);
        TextView tvFootprintCount = getContentView().findViewById(R.id.tv_footprint_count);
        TextView tvJiWeiCount = getContentView().findViewById(R.id.tv_jiwei_count);
        TextView tvStrategyCount = getContentView().findViewById(R.id.tv_strategy_count);
        TextView tvFansCount = getContentView().findViewById(R.id.tv_fans_count);
        TextView tvJiWeiGetCount = getContentView().findViewById(R.id.tv_jiwei_get_count);
        TextView tvPraiseCount = getContentView().findViewById(R.id.tv_praise_count);
        tvUserDesc.setText(userDesc);
        tvFootprintCount.setText(getNumberStr(footprintCount));
        tvJiWeiCount.setText(getNumberStr(jiWeiCount));
        tvStrategyCount.setText(getNumberStr(strategyCount));
        tvFansCount.setText(getNumberStr(fansCount));
        tvJiWeiGetCount.setText(getNumberStr(jiWeiGetCount));
        tvPraiseCount.setText(getNumberStr(praiseCount));
    }

    /**
     * Shortens large counts. Below 10000 the number is printed as it is, negatives included: 9999
     * gives 9999. Below 100000000 it is divided by 10000 with one decimal and the ten-thousand
     * unit added: 12345 gives 1.2 plus that unit. Larger values are divided by 100000000 with the
     * hundred-million unit: 123456789 gives 1.2 plus that unit. The decimal separator follows the
     * default locale.
     */
    private String getNumberStr(int number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        if (number < 100000000) {
            return String.format(Locale.getDefault(), "%.1f", number / 10000f) + "万";
        }
        return String.format(Locale.getDefault(), "%.1f", number / 100000000f) + "亿";
    }
}

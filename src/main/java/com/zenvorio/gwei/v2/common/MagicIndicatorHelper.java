/*
 * Builds MagicIndicator tab strips for a ViewPager2. A caller builds an adapter from the page
 * titles, wraps it in a CommonNavigator, and then binds the navigator, the MagicIndicator and the
 * pager. After that, pager scroll events drive the indicator, and tapping a title moves the pager.
 * The adapter makes each title through the getTitleView overloads and its indicator through
 * getIndicator, so every tab it builds shares the default colors, 14-size text and bold selection.
 * Title views restyle themselves during a swipe, switching size, typeface and color once the swipe
 * passes its midpoint.
 */
package com.zenvorio.gwei.v2.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager2.widget.ViewPager2;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.view.MySuperTextView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Static-only factory; the three TITLE_VIEW_TYPE constants choose which kind of title view
 * getTitleView builds.
 */
public class MagicIndicatorHelper {
    //默认Title
    public static final int TITLE_VIEW_TYPE_DEFAULT = 0;
    //城市页面Title
    public static final int TITLE_VIEW_TYPE_CITY = 1;
    //JI_WEI_FIGHT页面Title
    public static final int TITLE_VIEW_TYPE_JI_WEI_FIGHT = 2;

    /**
     * Applies adjustMode and the adapter as given; the returned navigator is what
     * bindMagicIndicator attaches to the MagicIndicator.
     */
    public static CommonNavigator getCommonNavigator(Context context, boolean adjustMode, CommonNavigatorAdapter commonNavigatorAdapter) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(adjustMode);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        return commonNavigator;
    }

    /**
     * pagesTitle is read on every getCount and getTitleView call rather than copied, so title i
     * stands for pager page i, and a null list throws on the first getCount.
     */
    public static CommonNavigatorAdapter getCommonNavigatorAdapter(List<String> pagesTitle, ViewPager2 viewPager2) {
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return pagesTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Every tab uses the default type with bold selection and the default colors and
                // sizes.
                IPagerTitleView simplePagerTitleView = getSimpleTitleView(context, pagesTitle.get(index), TITLE_VIEW_TYPE_DEFAULT);
                // The default type returns a SimplePagerTitleView, which is a View, so the tap
                // handler is always attached here; tapping title 2 calls setCurrentItem(2).
                if (simplePagerTitleView instanceof View) {
                    ((View) simplePagerTitleView).setOnClickListener(v -> {
                        viewPager2.setCurrentItem(index);
                    });
                }
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The qualified call reaches the static helper and not this adapter method of the
                // same name, which would call itself forever.
                return MagicIndicatorHelper.getIndicator(context);
            }
        };
        return commonNavigatorAdapter;
    }

    /**
     * Shortcut with selectedBold on, so the selected title turns bold.
     */
    public static IPagerTitleView getSimpleTitleView(Context context, String title, int titleViewType) {
        return getTitleView(context, title, titleViewType, true);
    }

    public static IPagerTitleView getTitleView(Context context, String title, int titleViewType, boolean selectedBold) {
        // Fills in the default normal color, the default selected color, and a size of 14 for both
        // states.
        return getTitleView(context, title, titleViewType, Color.parseColor("#333333"), Color.parseColor("#4BD49C"), 14F, 14F, selectedBold);
    }

    /**
     * The City and JI_WEI_FIGHT types ignore the colors, sizes and bold flag passed here and use
     * fixed defaults; any other type value, unknown ones included, falls through to the default
     * SimplePagerTitleView.
     */
    public static IPagerTitleView getTitleView(Context context, String title, int titleViewType, int normalColor, int selectedColor, float normalTextSize, float selectedTextSize, boolean selectedBold) {
        IPagerTitleView titleView = null;
        switch (titleViewType) {
            case TITLE_VIEW_TYPE_CITY:
                titleView = getDefaultMySuperTextView(context, title, R.layout.view_pager_indicator_city);
                break;
            case TITLE_VIEW_TYPE_JI_WEI_FIGHT:
                titleView = getDefaultMySuperTextView(context, title, R.layout.view_pager_indicator_ji_wei_fight);
                break;
            case TITLE_VIEW_TYPE_DEFAULT:
            default:
                // Overrides all four callbacks, so selection sets only the color while swipe
                // progress switches size, typeface and color together. Example: when swiping from
                // tab 0 to tab 1, at 0.6 progress tab 0 gets onLeave with 0.6 and turns normal,
                // while tab 1 gets onEnter with 0.6 and turns selected, bold when selectedBold is
                // true.
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context) {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        setTextColor(selectedColor);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        setTextColor(normalColor);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // A progress of exactly 0.5 still counts as selected; the title drops to
                        // the normal look only above half.
                        setTextSize(leavePercent > 0.5 ? normalTextSize : selectedTextSize);
                        setTypeface(leavePercent > 0.5 || !selectedBold ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
                        setTextColor(leavePercent > 0.5 ? normalColor : selectedColor);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        setTextSize(enterPercent > 0.5 ? selectedTextSize : normalTextSize);
                        // Bold needs both a progress past the midpoint and selectedBold; otherwise
                        // the plain typeface is restored.
                        setTypeface(enterPercent > 0.5 && selectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                        setTextColor(enterPercent > 0.5 ? selectedColor : normalColor);
                    }
                };
                titleView = simplePagerTitleView;
                // Starts in the normal look until the navigator reports a selection or swipe
                // progress.
                simplePagerTitleView.setTextSize(normalTextSize);
                simplePagerTitleView.setText(title);
                simplePagerTitleView.setTextColor(normalColor);
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(selectedColor);
                break;
        }
        return titleView;
    }

    /**
     * Inflates the layout with no parent and casts its root to MySuperTextView, so the layout root
     * must be one or the cast throws ClassCastException. The view gets the default colors, size 14
     * and a listener that bolds it on selection.
     */
    private static IPagerTitleView getDefaultMySuperTextView(Context context, String title, int resid) {
        IPagerTitleView titleView = null;
        // A zero or negative layout id yields null instead of a view.
        if (resid > 0) {
            int normalColor = Color.parseColor("#333333");
            int selectedColor = Color.parseColor("#4BD49C");
            MySuperTextView mStv = (MySuperTextView) View.inflate(context, resid, null);
            // The listener captures this same view, so its onLeave and onEnter restyle it
            // directly.
            mStv.setOnTitleEventListener(getMStvTitleEventListener(mStv, normalColor, selectedColor, 14F, 14F, true));
            mStv.setTextSize(14F);
            mStv.setText(title);
            mStv.setTextColor(normalColor);
            mStv.setNormalColor(normalColor);
            mStv.setSelectedColor(selectedColor);
            titleView = mStv;
        }
        return titleView;
    }

    /**
     * Uses the default colors and sizes; only the bold flag is chosen by the caller.
     */
    private static MySuperTextView.OnTitleEventListener getMStvTitleEventListener(MySuperTextView mStv, boolean selectedBold) {
        return getMStvTitleEventListener(mStv, Color.parseColor("#333333"), Color.parseColor("#4BD49C"), 14F, 14F, selectedBold);
    }

    private static MySuperTextView.OnTitleEventListener getMStvTitleEventListener(MySuperTextView mStv, int normalColor, int selectedColor, boolean selectedBold) {
        return getMStvTitleEventListener(mStv, normalColor, selectedColor, 14F, 14F, false);
    }

    /**
     * Takes custom sizes with bold selection turned off.
     */
    private static MySuperTextView.OnTitleEventListener getMStvTitleEventListener(MySuperTextView mStv, int normalColor, int selectedColor, float normalTextSize, float selectedTextSize) {
        return getMStvTitleEventListener(mStv, normalColor, selectedColor, normalTextSize, selectedTextSize, false);
    }

    /**
     * Applies the same midpoint rule as the default title view's onLeave and onEnter, but to the
     * captured mStv; at exactly 0.5 it keeps the selected look.
     */
    private static MySuperTextView.OnTitleEventListener getMStvTitleEventListener(MySuperTextView mStv, int normalColor, int selectedColor, float normalTextSize, float selectedTextSize, boolean selectedBold) {
        return new MySuperTextView.OnTitleEventListener() {
            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                mStv.setTextSize(leavePercent > 0.5 ? normalTextSize : selectedTextSize);
                mStv.setTypeface(leavePercent > 0.5 || !selectedBold ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
                mStv.setTextColor(leavePercent > 0.5 ? normalColor : selectedColor);
            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                mStv.setTextSize(enterPercent > 0.5 ? selectedTextSize : normalTextSize);
                mStv.setTypeface(enterPercent > 0.5 && selectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                mStv.setTextColor(enterPercent > 0.5 ? selectedColor : normalColor);
            }
        };
    }

    /**
     * Uses the same default selected color as the title views, so the line matches the selected
     * text.
     */
    public static IPagerIndicator getIndicator(Context context) {
        return getIndicator(context, Color.parseColor("#4BD49C"));
    }

    public static IPagerIndicator getIndicator(Context context, int selectedColor) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(1);
        //设置指示器左、右偏移量
        indicator.setXOffset(-UIUtil.dip2px(context, 3));
        //设置指示器高度
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        //设置指示器起点移动的插值器
        indicator.setStartInterpolator(new AccelerateInterpolator());
        //设置指示器终点移动的插值器
        indicator.setEndInterpolator(new DecelerateInterpolator(2F));
        //设置指示器颜色
        indicator.setColors(selectedColor);
        //设置指示器圆角
        indicator.setRoundRadius(UIUtil.dip2px(context, 5));
        return indicator;
    }

    /**
     * 绑定MagicIndicator
     */
    public static void bindMagicIndicator(CommonNavigator commonNavigator, MagicIndicator magicIndicator, ViewPager2 viewPager2) {
        //将CommonNavigator 导航控制器 与 MagicIndicator 进行绑定
        magicIndicator.setNavigator(commonNavigator);

        //将ViewPager 和 MagicIndicator 绑定
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // All three pager callbacks are forwarded unchanged, so the navigator sees the
                // same scroll progress and selection as the pager.
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Fires when a page becomes selected, including after a title tap calls
                // setCurrentItem.
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}

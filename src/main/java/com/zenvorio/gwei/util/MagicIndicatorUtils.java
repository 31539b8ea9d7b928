/*
 * Builds a MagicIndicator CommonNavigator whose tabs mirror a ViewPager's adapter, then attaches
 * it to a MagicIndicator. Every getCommonNavigator overload fills in defaults and ends in the
 * eleven-argument version. That version's anonymous adapter reads the page count and titles from
 * the pager whenever the navigator asks, picks one of four kinds of title view per tab, and
 * supplies a rounded line indicator. A tab tap goes to the optional OnTabClickListener, or else
 * switches the pager page. The returned navigator does nothing until bindMagicIndicator is called
 * with it and the same ViewPager, so that page scrolls drive the highlight.
 */
package com.zenvorio.gwei.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.adapter.HomeViewPagerAdapter;
import com.zenvorio.gwei.view.MySuperTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * @Description MagicIndicator 工具类
 */

public class MagicIndicatorUtils {

    /**
     * 获取导航指示器
     */
    public static CommonNavigator getCommonNavigator(Context context, ViewPager viewPager) {
        // The simplest form uses size 14 for both states, no adjust mode and no listener; the
        // six-argument overload it calls then adds the shared default colors and style 0 for both
        // states.
        return getCommonNavigator(context, viewPager, false, 14, 14, null);
    }

    public static CommonNavigator getCommonNavigator(Context context, ViewPager viewPager, boolean adjustMode) {
        return getCommonNavigator(context, viewPager, adjustMode, 14, 14, null);
    }

    public static CommonNavigator getCommonNavigator(Context context, ViewPager viewPager, OnTabClickListener onTabClickListener) {
        return getCommonNavigator(context, viewPager, false, 14, 14, onTabClickListener);
    }

    public static CommonNavigator getCommonNavigator(Context context, ViewPager viewPager, boolean adjustMode, float defTextSize, float selTextSize) {
        // By default the selected text and the indicator share one color, and style 0 keeps both
        // states at the regular typeface.
        return getCommonNavigator(context, viewPager, adjustMode, defTextSize, selTextSize, Color.parseColor("#333333"), Color.parseColor("#00C457"), Color.parseColor("#00C457"), 0, 0, null);
    }

    public static CommonNavigator getCommonNavigator(Context context, ViewPager viewPager, boolean adjustMode, float defTextSize, float selTextSize, OnTabClickListener onTabClickListener) {
        return getCommonNavigator(context, viewPager, adjustMode, defTextSize, selTextSize, Color.parseColor("#333333"), Color.parseColor("#00C457"), Color.parseColor("#00C457"), 0, 0, onTabClickListener);
    }

    public static CommonNavigator getCommonNavigator(Context context, ViewPager viewPager, int defTextColor, int selTextColor, int lineColor, int defTextStyle, int selTextStyle) {
        // The color-and-style overloads always use size 16 for both states and never enable adjust
        // mode, unlike the size-only defaults of 14.
        return getCommonNavigator(context, viewPager, false, 16, 16, defTextColor, selTextColor, lineColor, defTextStyle, selTextStyle, null);
    }

    public static CommonNavigator getCommonNavigator(Context context, ViewPager viewPager, int defTextColor, int selTextColor, int lineColor, int defTextStyle, int selTextStyle, OnTabClickListener onTabClickListener) {
        return getCommonNavigator(context, viewPager, false, 16, 16, defTextColor, selTextColor, lineColor, defTextStyle, selTextStyle, onTabClickListener);
    }

    public static CommonNavigator getCommonNavigator(Context context, ViewPager viewPager, boolean adjustMode, float defTextSize, float selTextSize, int defTextColor, int selTextColor, int lineColor, int defTextStyle, int selTextStyle) {
        return getCommonNavigator(context, viewPager, adjustMode, defTextSize, selTextSize, defTextColor, selTextColor, lineColor, defTextStyle, selTextStyle, null);
    }

    /**
     * 获取导航指示器
     *
     * @param defTextSize 默认标题字体大小
     * @param selTextSize 选中标题字体大小
     * @param defTextStyle 默认标题字体样式
     * @param selTextStyle 选中标题字体样式
     */
    public static CommonNavigator getCommonNavigator(final Context context, final ViewPager viewPager,
                                                     boolean adjustMode, final float defTextSize, final float selTextSize,
                                                     final int defTextColor, final int selTextColor, final int indicatorColor,
                                                     final int defTextStyle, final int selTextStyle,
                                                     final OnTabClickListener onTabClickListener) {

        CommonNavigator commonNavigator = new CommonNavigator(context);
        // In adjust mode the library divides the available width among the tabs instead of letting
        // the row scroll.
        commonNavigator.setAdjustMode(adjustMode);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count is read from the pager on each call, so the pager must already have an
                // adapter when the navigator is built and laid out.
                return viewPager.getAdapter().getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                PagerAdapter fragmentPagerAdapter = viewPager.getAdapter();
                // A PagerAdapter returns null here unless it overrides getPageTitle;
                // TextUtils.equals then matches neither literal title, so such a tab falls through
                // to the city check or the default view.
                CharSequence title = fragmentPagerAdapter.getPageTitle(index);
                boolean is_city = false;
                // Only a HomeViewPagerAdapter can mark a tab as a city tab; with any other
                // adapter, is_city stays false.
                if (fragmentPagerAdapter instanceof HomeViewPagerAdapter) {
                    is_city = ((HomeViewPagerAdapter) fragmentPagerAdapter).isCity(index);
                }
                // The literal-title check runs before the city check, so a tab with this title
                // gets the task layout even if the adapter also marks it as a city.
                if (TextUtils.equals("任务", title)) {
                    // This branch sets only the default size and the two colors; no leave or enter
                    // handler is attached, so its size and typeface do not switch on selection.
                    MySuperTextView mySuperTextView = (MySuperTextView) View.inflate(context, R.layout.view_task_tag, null);
                    mySuperTextView.setTextSize(defTextSize);
                    mySuperTextView.setText(title);
                    mySuperTextView.setNormalColor(defTextColor);
                    mySuperTextView.setSelectedColor(selTextColor);
                    // When a listener is supplied it replaces the page switch entirely, so the
                    // listener must call setCurrentItem itself if the page should change.
                    mySuperTextView.setOnClickListener(v -> {
                        if (onTabClickListener != null) {
                            onTabClickListener.onTabClick(index);
                        } else {
                            viewPager.setCurrentItem(index);
                        }
                    });
                    return mySuperTextView;
                } else if (is_city) {
                    final MySuperTextView mstv = (MySuperTextView) View.inflate(context, R.layout.view_indicator_city, null);
                    // The city view gets leave and enter progress through a listener rather than
                    // by overriding, and applies the same midpoint rule as the default title view.
                    mstv.setOnTitleEventListener(new MySuperTextView.OnTitleEventListener(){

                        @Override
                        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                            // Example: swiping from tab 0 to tab 1, at 60% of the way tab 0 gets
                            // leavePercent 0.6 and drops to the default size, while tab 1 gets
                            // enterPercent 0.6 and takes the selected size; at exactly 0.5 the
                            // leaving tab keeps its selected size.
                            if (leavePercent > 0.5f) {
                                mstv.setTextSize(defTextSize);
                                // Style 0 means the regular typeface; any other value gives bold.
                                if (defTextStyle == 0) {
                                    mstv.setTypeface(Typeface.DEFAULT);
                                } else {
                                    mstv.setTypeface(Typeface.DEFAULT_BOLD);
                                }
                            } else {
                                mstv.setTextSize(selTextSize);
                                if (selTextStyle == 0) {
                                    mstv.setTypeface(Typeface.DEFAULT);
                                } else {
                                    mstv.setTypeface(Typeface.DEFAULT_BOLD);
                                }
                            }
                        }

                        @Override
                        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                            // This mirrors onLeave: past the midpoint the entering tab takes the
                            // selected size and style, and before it the default ones.
                            if (enterPercent > 0.5f) {
                                mstv.setTextSize(selTextSize);
                                if (selTextStyle == 0) {
                                    mstv.setTypeface(Typeface.DEFAULT);
                                } else {
                                    mstv.setTypeface(Typeface.DEFAULT_BOLD);
                                }
                            } else {
                                mstv.setTextSize(defTextSize);
                                if (defTextStyle == 0) {
                                    mstv.setTypeface(Typeface.DEFAULT);
                                } else {
                                    mstv.setTypeface(Typeface.DEFAULT_BOLD);
                                }
                            }
                        }
                    });
                    mstv.setTextSize(defTextSize);
                    mstv.setText(title);
                    // Only this branch also sets the text color directly, so the view shows the
                    // default color before any selection callback arrives.
                    mstv.setTextColor(defTextColor);
                    mstv.setNormalColor(defTextColor);
                    mstv.setSelectedColor(selTextColor);
                    mstv.setOnClickListener(v -> {
                        if (onTabClickListener != null) {
                            onTabClickListener.onTabClick(index);
                        } else {
                            viewPager.setCurrentItem(index);
                        }
                    });
                    return mstv;
                } else if (TextUtils.equals("机位比赛", title)) {
                    // This is built the same way as the task tag, only from its own layout, and
                    // likewise has no size or typeface switching.
                    MySuperTextView mySuperTextView = (MySuperTextView) View.inflate(context, R.layout.view_ji_wei_tag, null);
                    mySuperTextView.setTextSize(defTextSize);
                    mySuperTextView.setText(title);
                    mySuperTextView.setNormalColor(defTextColor);
                    mySuperTextView.setSelectedColor(selTextColor);
                    mySuperTextView.setOnClickListener(v -> {
                        if (onTabClickListener != null) {
                            onTabClickListener.onTabClick(index);
                        } else {
                            viewPager.setCurrentItem(index);
                        }
                    });
                    return mySuperTextView;
                } else {
                    // 默认标题
                    SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context) {
                        // 改变 title 大小
                        @Override
                        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                            // The same midpoint rule as the city view, applied to this view itself
                            // through the overridden callbacks.
                            if (leavePercent > 0.5f) {
                                setTextSize(defTextSize);
                                if (defTextStyle == 0) {
                                    setTypeface(Typeface.DEFAULT);
                                } else {
                                    setTypeface(Typeface.DEFAULT_BOLD);
                                }
                            } else {
                                setTextSize(selTextSize);
                                if (selTextStyle == 0) {
                                    setTypeface(Typeface.DEFAULT);
                                } else {
                                    setTypeface(Typeface.DEFAULT_BOLD);
                                }
                            }
                        }

                        @Override
                        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                            if (enterPercent > 0.5f) {
                                setTextSize(selTextSize);
                                if (selTextStyle == 0) {
                                    setTypeface(Typeface.DEFAULT);
                                } else {
                                    setTypeface(Typeface.DEFAULT_BOLD);
                                }
                            } else {
                                setTextSize(defTextSize);
                                if (defTextStyle == 0) {
                                    setTypeface(Typeface.DEFAULT);
                                } else {
                                    setTypeface(Typeface.DEFAULT_BOLD);
                                }
                            }
                        }
                    };
                    // Every tab starts at the default size; the selected tab grows only once the
                    // navigator reports onEnter for it.
                    simplePagerTitleView.setTextSize(defTextSize);
                    simplePagerTitleView.setText(title);
                    simplePagerTitleView.setNormalColor(defTextColor);
                    simplePagerTitleView.setSelectedColor(selTextColor);
                    // Tapping a tab behaves as in the other branches: the listener takes priority,
                    // and the pager is switched only when no listener is given.
                    simplePagerTitleView.setOnClickListener(v -> {
                        if (onTabClickListener != null) {
                            onTabClickListener.onTabClick(index);
                        } else {
                            viewPager.setCurrentItem(index);
                        }
                    });
                    return simplePagerTitleView;
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In wrap-content mode the line's width follows the title's text rather than the
                // whole tab cell.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The negative offset makes the line reach 3dp past the text on each side instead
                // of being inset.
                indicator.setXOffset(-UIUtil.dip2px(context, 3));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                // The line's start edge accelerates and its end edge decelerates, so during a
                // swipe the line stretches and then shrinks as it moves to the next tab.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(indicatorColor);
                // A 5dp radius on a 3dp line rounds the ends fully.
                indicator.setRoundRadius(UIUtil.dip2px(context, 5));
                return indicator;
            }
        });
        return commonNavigator;
    }

    public static void bindMagicIndicator(CommonNavigator commonNavigator, MagicIndicator magicIndicator, ViewPager viewPager) {
        // The navigator must be set before binding so that the page-change events forwarded by
        // ViewPagerHelper reach the tabs created by it.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 点击标题事件接口
     */
    public interface OnTabClickListener {
        /**
         * Receives the tapped tab's position; when a listener is passed, taps stop switching the
         * pager on their own.
         */
        void onTabClick(int index);
    }

}

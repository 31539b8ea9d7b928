/*
 * Serves a list of page views to a ViewPager and returns each view itself as its page key, so
 * isViewFromObject compares by identity. Pages are added through addPageView. An ImageView page
 * with no drawable loads its image from a resource id in its tag when shown. When a page leaves
 * the pager, its drawable and background are cleared, so a returning page reloads from the tag.
 */
package com.zenvorio.gwei.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * description：自定义的view pager adaper
 * 仅支持多view View item 的Adapter
 * 比如自定义ImageView的Banner PageView
 *
 */
public class CustomViewPagerAdapter extends PagerAdapter {
    private Context context;

    /**
     * List order is page order. getPageViews returns this same list, so changes made through it
     * change the adapter's pages.
     */
    private List<View> lsPageView = new ArrayList<>();

    public CustomViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void addPageView(View pageView) {
        lsPageView.add(pageView);
    }

    public List<View> getPageViews() {
        return lsPageView;
    }

    @Override
    public int getCount() {
        return lsPageView.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The modulo wraps positions past the end back into the list. With an empty list it
        // divides by zero and throws.
        View view = lsPageView.get(position % lsPageView.size());
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // The tag must be set and must parse as an int, or this throws. The tag is read only
            // while the view has no drawable, such as on first display or after a release.
            if (imageView.getDrawable() == null) {
                // the tag holds the image resource id
                imageView.setImageResource(Integer.parseInt(view.getTag().toString()));

            }
        }
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager viewPager = (ViewPager) container;
        View view = lsPageView.get(position);
        // Releasing the image before removing the view lets a later instantiateItem for this page
        // load it again from the tag.
        disposable(view);
        viewPager.removeView(view);
    }

    private void disposable(View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            releaseImageView(imageView);
        }
    }

    /**
     * Releases every ImageView page at once; pages that are not ImageViews are left untouched.
     */
    public void disposable() {
        for (View view : lsPageView) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                releaseImageView(imageView);
            }
        }
    }

    public void releaseImageView(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            // Clearing the callback detaches the drawable from this view, so it no longer calls
            // back into it to invalidate.
            drawable.setCallback(null);
        }

        imageView.setImageDrawable(null);
        // The background drawable is cleared too, so both the image and background references are
        // dropped.
        imageView.setBackgroundDrawable(null);
    }
}

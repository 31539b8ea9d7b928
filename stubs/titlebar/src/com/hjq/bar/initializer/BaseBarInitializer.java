// Stand-in for TitleBar's BaseBarInitializer: makes the views and background of every TitleBar.
package com.hjq.bar.initializer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Declares five factory hooks for bar parts plus a drawable lookup helper.
 */
public abstract class BaseBarInitializer {
    public static Drawable getDrawableResources(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public abstract Drawable getBackIcon(Context context);

    public abstract TextView getLeftView(Context context);

    public abstract TextView getTitleView(Context context);

    public abstract TextView getRightView(Context context);

    public abstract Drawable getBackground(Context context);
}

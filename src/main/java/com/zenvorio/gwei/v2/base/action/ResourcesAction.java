/*
 * Resource helpers that all route through getContext, so an implementer only has to supply a
 * context. Strings come from the context or its Resources, while drawables, colors and system
 * services go through ContextCompat. Every method fails if getContext returns null.
 */
package com.zenvorio.gwei.v2.base.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public interface ResourcesAction {
    /**
     * 获取 Context 对象
     */
    Context getContext();

    /**
     * 获取 Resources 对象
     */
    default Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 获取 String 类型值
     */
    default String getString(int id) {
        return getContext().getString(id);
    }

    /**
     * 获取 String 类型值
     */
    default String getString(int id, Object... formatArgs) {
        // The format args fill the resource's format placeholders, as with String.format.
        return getResources().getString(id, formatArgs);
    }

    /**
     * 获取 Drawable 类型值
     */
    default Drawable getDrawable(int id) {
        // ContextCompat handles the differences between API levels when loading drawables and
        // colors.
        return ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * 获取 Color 类型值
     */
    default int getColor(int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * 获取服务
     */
    default <S> S getSystemService(Class<S> serviceClass) {
        return ContextCompat.getSystemService(getContext(), serviceClass);
    }
}

/*
 * Keeps status and navigation bar settings in fields until init writes them all to the activity's
 * window at once: flags, bar colors, system UI visibility, the content root's fitsSystemWindows
 * and the soft input mode. Each with() starts from the defaults: a white status bar with dark
 * icons, no transparency, no fitting and no keyboard resizing. init needs the layout to be set,
 * because fitting is applied to the first child of the content view.
 */
package com.zenvabex.common.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar settings of one screen: set them in a chain, then init() applies them to the window. The
 * settings stay, so a later chain changes only what it names.
 */
public class ImmersionBar {

    private final Activity activity;
    private boolean fitsSystemWindows;
    private boolean transparentStatusBar;
    private boolean transparentNavigationBar;
    private int statusBarColor = Color.WHITE;
    private boolean statusBarDarkFont = true;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static int getStatusBarHeight(Activity activity) {
        // Reads the system's own dimension; the result is 0 when the platform has none.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }

    public int getStatusBarHeight() {
        return getStatusBarHeight(activity);
    }

    /** Whether the content keeps clear of the status bar (pads itself by the bar's height). */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** Lets the content draw under a transparent status bar. */
    public ImmersionBar transparentStatusBar() {
        transparentStatusBar = true;
        return this;
    }

    /** Lets the content draw under transparent status and navigation bars. */
    public ImmersionBar transparentBar() {
        transparentNavigationBar = true;
        return transparentStatusBar();
    }

    public ImmersionBar statusBarColor(int colorRes) {
        // Turns transparency off, so in a chain the later of statusBarColor and
        // transparentStatusBar wins; the color resource is resolved at once.
        transparentStatusBar = false;
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** Dark icons and text in the status bar, for light backgrounds. */
    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        statusBarDarkFont = darkFont;
        return this;
    }

    /** Resizes the content when the soft keyboard shows. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        // A translucent status bar ignores setStatusBarColor, so the flag is cleared and system
        // bar backgrounds are enabled before any color is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setSystemUiVisibility replaces all flags, so every init rebuilds them from these
        // settings and drops flags set elsewhere.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (transparentStatusBar) {
            // Lets the layout extend under the status bar, which is why the bar is made
            // transparent.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(statusBarColor);
        }
        if (transparentNavigationBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // Dark status bar icons exist only from Android M; below that this setting has no effect.
        if (statusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The root of the layout set with setContentView; it is null before that, and fitting is
        // then skipped.
        View root = content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitsSystemWindows);
            // Asks for insets again so the changed fitsSystemWindows takes effect now.
            root.requestApplyInsets();
        }
        // With false, the window's soft input mode is left as it is.
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}

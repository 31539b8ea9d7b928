// Stand-in for AndroidAutoSize's AutoSizeConfig: scales every activity's density so the screen is the design size in dp.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    /**
     * Fixed defaults here, whereas the real AutoSizeConfig reads the design size from the
     * manifest's meta-data when it starts.
     */
    private int designWidthInDp = 360;
    private int designHeightInDp = 640;
    private boolean excludeFontScale;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
        this.designWidthInDp = designWidthInDp;
        return this;
    }

    public AutoSizeConfig setDesignHeightInDp(int designHeightInDp) {
        this.designHeightInDp = designHeightInDp;
        return this;
    }

    /** With true, text ignores the system font scale. */
    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    /** Called by InitProvider at the application's start. */
    void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                adapt(activity.getResources());
                adapt(application.getResources());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                adapt(activity.getResources());
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The density that fits the design size into the screen (the width on a phone held upright). */
    private void adapt(Resources resources) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        // Takes the smaller of the width and height ratios, whereas the real library by default
        // scales to the width alone.
        float density = Math.min((float) system.widthPixels / designWidthInDp, (float) system.heightPixels / designHeightInDp);
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = excludeFontScale ? density : density * system.scaledDensity / system.density;
    }
}

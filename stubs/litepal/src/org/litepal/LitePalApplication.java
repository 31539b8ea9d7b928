// Stand-in for LitePal's org.litepal.LitePalApplication: the Application base class; the app calls LitePal.initialize itself.
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
}

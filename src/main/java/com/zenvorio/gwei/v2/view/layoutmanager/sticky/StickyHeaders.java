/*
 * Lets an adapter flag sticky header positions, plus hooks to set up and tear down header views.
 */
package com.zenvorio.gwei.v2.view.layoutmanager.sticky;

import android.view.View;

public interface StickyHeaders {

    boolean isStickyHeader(int position);

    interface ViewSetup {
        void setupStickyHeaderView(View stickyHeader);

        void teardownStickyHeaderView(View stickyHeader);
    }
}

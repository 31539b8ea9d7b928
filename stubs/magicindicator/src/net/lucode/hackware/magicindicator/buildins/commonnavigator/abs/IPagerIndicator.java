// Stand-in for MagicIndicator's IPagerIndicator: drawn over the tab titles, following the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /**
     * MagicIndicator's interface has no such method; there the indicator is given each title's
     * position data instead.
     */
    void setTitleViews(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset);
}

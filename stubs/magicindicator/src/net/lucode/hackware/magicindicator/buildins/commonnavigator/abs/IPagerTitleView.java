// Stand-in for MagicIndicator's IPagerTitleView: a tab title told how selected it is as the pager moves.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent runs from 0 (still the current tab) to 1 (left behind). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent runs from 0 (not yet reached) to 1 (the current tab). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}

// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator, JitPack only, not served): a title in the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent 0..1 as the page moves away from this title */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent 0..1 as the page moves onto this title */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}

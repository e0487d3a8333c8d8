package com.youzan.mobile.zui.recyclerview;

/**
 * What a pull-to-refresh header is told as the user pulls and the refresh runs.
 */
public interface RefreshTrigger {

    /** The header is back at rest. */
    void onReset();

    /** A pull has started. */
    void onPrepare();

    /** The refresh is running. */
    void onRefresh();

    /** The refresh has finished. */
    void onComplete();

    /** The user let go; {@code isOffsetEnough} tells whether the pull passed the threshold. */
    void onRelease(boolean isHeader, boolean isOffsetEnough, int offsetTop);

    /** The header moved to {@code offsetTop}; {@code threshold} is the distance that triggers a refresh. */
    void onMove(boolean isHeader, int offsetTop, int threshold);
}

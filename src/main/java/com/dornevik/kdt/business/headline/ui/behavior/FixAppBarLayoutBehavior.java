/*
 * Extends the app bar's scrolling behavior so that a non-touch nested scroll ends once the bar has
 * reached either end of its travel. Both nested-scroll callbacks let the parent class move the bar
 * first and then check the resulting offset. The pre-scroll callback passes its full delta, and
 * the scroll callback passes only the unconsumed delta.
 */
package com.dornevik.kdt.business.headline.ui.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
    }

    /**
     * This two-argument constructor is what lets CoordinatorLayout create the behavior when it is
     * named in layout XML.
     */
    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopScrollAtEdge(dy, child, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopScrollAtEdge(dyUnconsumed, child, target, type);
    }

    private void stopScrollAtEdge(int dy, AppBarLayout abl, View target, int type) {
        // Type 1 is ViewCompat.TYPE_NON_TOUCH, as in a fling, so touch-driven scrolls are never
        // stopped here.
        if (type == 1) {
            int offset = getTopAndBottomOffset();
            // Offset 0 is fully expanded and -totalScrollRange is fully collapsed. With a range of
            // 300, a negative dy at offset 0 stops the target's scroll, and so does a positive dy
            // at offset -300.
            if (dy < 0 && offset == 0
                    || dy > 0 && offset == -abl.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }
    }

}

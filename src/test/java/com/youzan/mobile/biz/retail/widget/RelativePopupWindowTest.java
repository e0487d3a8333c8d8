/*
 * Checks the offsets that RelativePopupWindow.showRelativeTo passes to showAsDropDown when the
 * popup goes below its anchor with the left edges aligned. The override records xoff and yoff and
 * shows no window.
 */
package com.youzan.mobile.biz.retail.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RelativePopupWindowTest {

    @Test
    public void aPopupShownBelowItsAnchorDropsDownFromTheAnchorsBottom() {
        final int[] shownAt = new int[2];
        RelativePopupWindow popup = new RelativePopupWindow(RuntimeEnvironment.getApplication()) {
            @Override
            public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
                shownAt[0] = xoff;
                shownAt[1] = yoff;
            }
        };
        popup.setContentView(new View(RuntimeEnvironment.getApplication()));
        View anchor = new View(RuntimeEnvironment.getApplication());
        // The anchor is laid out at 100 by 40 so it has a real size to place the popup against.
        anchor.layout(0, 0, 100, 40);
        // below (3), left edges aligned (3)
        popup.showRelativeTo(anchor, 3, 3, 5, 8);
        // In this placement the offsets 5 and 8 come through unchanged.
        assertEquals(5, shownAt[0]);
        assertEquals(8, shownAt[1]);
    }
}

/*
 * A HunterView that picks the grid's column count from the item count, then hands the list to the
 * base class.
 */
package com.dornevik.kdt.business.share.hunterview;

import android.content.Context;
import android.util.AttributeSet;
import com.youzan.mobile.share.hunterview.HunterItem;

import java.util.List;

/**
 * 智能分配列数的hunterview
 *
 */
public class SmartHunterView extends HunterView {
    public SmartHunterView(Context context) {
        super(context);
    }

    public SmartHunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartHunterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setHunterItemList(List<HunterItem> list) {
        if (list != null) {
            // A multiple of 4, zero included, gets 4 columns and anything else gets 3: 8 items
            // fill two rows of 4, 6 items two rows of 3. A null list keeps the current count.
            if (list.size() % 4 == 0) {
                setColumnNum(4);
            } else {
                setColumnNum(3);
            }
        }
        super.setHunterItemList(list);
    }
}

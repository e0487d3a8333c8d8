/*
 * A tag node with six fixed time-range tags whose ids run from -1 to 4, so choosing index i sends
 * id i - 1. Its handleMessage is empty, so it ignores incoming messages.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

import android.content.Context;

import com.youzan.mobile.assetsphonesdk.R;
import com.youzan.mobile.assetsphonesdk.nativesupport.timepicker.machine.Message;
import com.youzan.mobile.assetsphonesdk.nativesupport.timepicker.machine.Node;

import java.util.Arrays;
import java.util.List;

public class TimeNode extends AbsTagNode {
    public TimeNode(Context context) {
        super(context);
        // Runs after the tags are built, because AbsTagNode calls createTagItems from a field
        // initializer during super(context).
        setNodeId(11);
    }

    @Override
    protected List<FilterTagItem> createTagItems() {
        // Arrays.asList returns a fixed-size list, which AbsTagNode wraps as unmodifiable. The
        // order here is both the display order and the index order.
        return Arrays.asList(
                new FilterTagItem(-1, context.getResources().getString(R.string.assets_filter_by_all)),
                new FilterTagItem(0, context.getResources().getString(R.string.assets_filter_by_today)),
                new FilterTagItem(1, context.getResources().getString(R.string.assets_filter_yesterday)),
                new FilterTagItem(2, context.getResources().getString(R.string.assets_filter_by_time_7)),
                new FilterTagItem(3, context.getResources().getString(R.string.assets_filter_by_time_30)),
                new FilterTagItem(4, context.getResources().getString(R.string.assets_filter_other_time))
        );
    }

    @Override
    protected void handleMessage(Class<? extends Node> from, Message message) {

    }
}

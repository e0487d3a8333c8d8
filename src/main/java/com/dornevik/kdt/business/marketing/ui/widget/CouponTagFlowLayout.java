/*
 * Shows a list of strings as tags laid out by FlowLayout. setTagList drops all current children
 * and adds one TagView per string, in stroke mode with a solid-border background and the padding
 * held in the two padding fields. Calling it again replaces the tags rather than adding to them.
 */
package com.dornevik.kdt.business.marketing.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.skutag.FlowLayout;
import com.youzan.wantui.widget.TagView;

import java.util.List;

public class CouponTagFlowLayout extends FlowLayout {

    /**
     * The constructor assigns this field, and TagViews are built with the value it holds.
     */
    private Context context;

    /**
     * Applied to the left and right of each tag, while tagPaddingVertical goes to the top and
     * bottom.
     */
    private int tagPaddingHorizontal;
    private int tagPaddingVertical;

    public CouponTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setTagList(List<String> tagList) {
        removeAllViews();
        for (String text : tagList) {
            TagView tagView = new TagView(context);
            tagView.setPadding(tagPaddingHorizontal, tagPaddingVertical, tagPaddingHorizontal,
                    tagPaddingVertical);
            tagView.setTagMode(TagView.TagMode.PHONE_NORMAL_STROKE);
            tagView.setTagBackground(TagView.TagBackground.BORDER_SOLID_MC1.getValue());
            tagView.setContent(text);
            // The listener only reports the tap to analytics; a tag click triggers nothing else.
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                }
            });
            this.addView(tagView);
        }

    }
}

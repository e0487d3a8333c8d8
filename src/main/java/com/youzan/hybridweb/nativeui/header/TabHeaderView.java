/*
 * Header with a back button and a RadioGroup of tabs, inflated from a fixed layout. Tabs come
 * either from a list of RadioButtons passed to setTab or from a layout resource passed to
 * inflateTabs, and both paths check the first tab. On each checked change the group is scanned for
 * the checked button, which is passed to the OnTabSwitchedListener if one is set. Back clicks go
 * to a set listener, or else to the hosting Activity's onBackPressed.
 */
package com.youzan.hybridweb.nativeui.header;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.youzan.hybridweb.R;
import com.youzan.hybridweb.util.Logger;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;

public class TabHeaderView extends RelativeLayout {

    private RadioGroup tabGroup;
    private OnClickListener onBackClickListener;
    private OnTabSwitchedListener onTabSwitchedListener;
    /**
     * Kept for the default back action, which only works when this is an Activity.
     */
    private Context context;

    public TabHeaderView(Context context) {
        this(context, null);
    }

    public TabHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }


    private void init(final Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.hybrid_tab_header_view, this);
        tabGroup = (RadioGroup) findViewById(R.id.web_tab_area);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AutoTrackHelper.trackRadioGroup(group, checkedId);
                if (onTabSwitchedListener != null) {
                    // The scan casts every child to RadioButton, so the group must contain only
                    // RadioButtons.
                    int childCount = group.getChildCount();
                    RadioButton radioButton = null;
                    for (int i = 0; i < childCount; i++) {
                        RadioButton child = (RadioButton) group.getChildAt(i);
                        // checkedId is not used; the first child reporting isChecked wins. For
                        // example, with tabs A, B and C and B just checked, the loop stops at i =
                        // 1 and passes B on.
                        if (child.isChecked()) {
                            radioButton = child;
                            break;
                        }
                    }
                    if (radioButton != null) {
                        onTabSwitchedListener.onTabSwitched(radioButton);
                    } else {
                        Logger.logError("HybridWeb", "has checked radio button");
                    }
                }
            }
        });
        findViewById(R.id.web_navi_icon).setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (onBackClickListener != null) {
                    onBackClickListener.onClick(v);
                } else if (TabHeaderView.this.context instanceof Activity) {
                    ((Activity) TabHeaderView.this.context).onBackPressed();
                }
            }
        });
    }

    public RadioGroup getTabGroup() {
        return tabGroup;
    }

    public void setOnBackClickListener(OnClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void setOnTabSwitchedListener(OnTabSwitchedListener onTabSwitchedListener) {
        this.onTabSwitchedListener = onTabSwitchedListener;
    }

    public void setTab(List<RadioButton> radioButtons) {
        // Old tabs are removed before the null check, so a null list leaves the group empty rather
        // than unchanged.
        tabGroup.removeAllViews();
        if (radioButtons == null) {
            return;
        }
        for (RadioButton listItem : radioButtons) {
            tabGroup.addView(listItem);
        }

        if (radioButtons.size() > 0) {
            // Checking the first tab after all tabs are added notifies the group's checked-change
            // listener, so an OnTabSwitchedListener set beforehand hears about tab 0; an empty
            // list checks nothing.
            radioButtons.get(0).setChecked(true);
        }
    }

    public void inflateTabs(Context context, int resId) {
        // Inflated buttons are appended without clearing the group, unlike setTab. The child at
        // index 0 is then checked whether it came from this call or an earlier one; getChildAt
        // gives null when the group is still empty.
        LayoutInflater.from(context).inflate(resId, tabGroup);
        RadioButton firstButton = (RadioButton) tabGroup.getChildAt(0);
        if (firstButton != null) {
            firstButton.setChecked(true);
        }
    }


    public interface OnTabSwitchedListener {
        void onTabSwitched(RadioButton tabButton);
    }

}

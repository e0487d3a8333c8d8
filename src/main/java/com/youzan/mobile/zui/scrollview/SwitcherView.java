/*
 * Lays out one equal-width radio button per title in a horizontal row and reports which title was
 * picked. setTitles rebuilds the row: it clears old buttons, creates new ones tagged with their
 * index, and attaches this group as its own checked-change listener. onCheckedChanged reads the
 * checked button's tag back as an index and passes it, with its title, to the listener set by
 * setOnSwitchListener.
 */
package com.youzan.mobile.zui.scrollview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.utils.Resource;

import java.util.List;

public class SwitcherView extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    public SwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout(context);
    }

    private void bindListener() {
        setOnCheckedChangeListener(this);
    }

    private void addButtons(Context context) {
        // A null title list yields zero buttons and a weight sum of zero.
        int size = 0;
        if (titles != null) {
            size = titles.size();
        }

        // The weight sum equals the button count, and each button has weight 1 and width 0, so
        // with three titles every button gets a third of the width.
        setWeightSum(size);

        for (int i = 0; i < size; i++) {
            addView(createButton(context, i, titles.get(i)));
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AutoTrackHelper.trackRadioGroup(group, checkedId);
        if (switchListener != null) {
            View checkView = group.findViewById(checkedId);
            // The tag set in createButton gives the button's index in the title list.
            int pos = (Integer) checkView.getTag();
            // The title is null if the index falls outside the current list.
            String title = (pos>=0 && pos<titles.size())?titles.get(pos):null;
            switchListener.onSwitchChanged(SwitcherView.this, pos, title);
        }
    }

    public interface OnSwitchChangeListener {
        void onSwitchChanged(SwitcherView view, int position, String title);
    }

    public void setOnSwitchListener(OnSwitchChangeListener listener) {
        switchListener = listener;
    }

    public void setTitles(List<String> titles) {
        // Removing the old buttons first means repeated calls replace the row rather than append
        // to it.
        removeAllViews();
        this.titles = titles;
        addButtons(getContext());
        bindListener();
    }

    private OnSwitchChangeListener switchListener;

    private List<String> titles;

    private void setupLayout(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private RadioButton createButton(Context context, int position, String title) {
        LayoutParams rlp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        RadioButton rb = new RadioButton(context);
        // A generated id is needed because RadioGroup tracks its checked button by id, and
        // onCheckedChanged looks the button up by that id.
        rb.setId(Resource.Tool.generateId());
        rb.setPadding(0, 0, 0, 0);
        rb.setBackgroundDrawable(Resource.Background.createCheckableDrawable());
        rb.setTextColor(Resource.Background.createCheckColorStateList());
        rb.setSingleLine();
        rb.setGravity(Gravity.CENTER);
        rb.setText(title);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // A transparent button drawable hides the radio circle, leaving only the text and the
        // checkable background.
        rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        rb.setTag(position);
        rb.setLayoutParams(rlp);
        return rb;
    }
}

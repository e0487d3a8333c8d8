/*
 * ButtonView variant whose only change is the tip text colour, which is read from resources and
 * applied in its constructor.
 */
package com.dornevik.kdt.business.team.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dornevik.kdt.business.team.R;

public class TipButtonView extends ButtonView {
    public TipButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonTextColor(context.getResources().getColor(R.color.button_view_text_color_tip));
    }
}

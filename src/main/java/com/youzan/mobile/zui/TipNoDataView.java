/*
 * A text view styled as an empty-state tip: centred grey text with 16dp padding on every side, a
 * built-in message when the layout gives none, and setTip overloads that replace the text from a
 * string or a resource id.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * "No data" tip: a centred grey line of text.
 */
public class TipNoDataView extends TextView {

    public TipNoDataView(Context context) {
        this(context, null);
    }

    public TipNoDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipNoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#969799"));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        // Text set in the layout XML is kept; only a missing or empty text falls back to the
        // built-in message.
        if (getText() == null || getText().length() == 0) {
            setText("暂无数据");
        }
    }

    public void setTip(CharSequence tip) {
        setText(tip);
    }

    public void setTip(int tipRes) {
        setText(tipRes);
    }
}

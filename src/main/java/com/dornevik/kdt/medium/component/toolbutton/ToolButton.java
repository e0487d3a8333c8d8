/*
 * A TextView that is always centred and clickable; the one-argument constructor delegates to the
 * two-argument one, so buttons built in code and inflated from XML get both settings.
 */
package com.dornevik.kdt.medium.component.toolbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 工具栏按钮：CustomToolButtonsViewGroup 中的一格，文字居中，宽度由所在的 ViewGroup 平分给出。
 */
public class ToolButton extends TextView {

    public ToolButton(Context context) {
        this(context, null);
    }

    public ToolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}

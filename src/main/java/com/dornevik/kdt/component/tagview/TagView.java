/*
 * Shows one tag as a centered TextView, with title, color and checked state set by separate calls.
 */
package com.dornevik.kdt.component.tagview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TagListView 中的一个标签：显示标签标题，勾选状态即 View 的选中状态；
 * “添加标签”入口显示为“+”。
 */
public class TagView extends TextView {

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Passing false leaves the current text as it is; it does not clear the "+".
     */
    public void setTagAdd(boolean tagAdd) {
        if (tagAdd) {
            setText("+");
        }
    }

    public void setTagTitle(String title) {
        setText(title);
    }

    /**
     * @param colorRes 颜色资源 id
     */
    public void setTagTitleColor(int colorRes) {
        // Expects a color resource id, not a color value; ContextCompat resolves it against this
        // view's context.
        setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setTagChecked(boolean checked) {
        // The checked state is kept only in the view's selected flag, to which state-list
        // drawables and colors can react.
        setSelected(checked);
    }
}

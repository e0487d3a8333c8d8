/*
 * A vertical, rounded dialog-content container that inflates a header with a centre title and left
 * and right title texts, then lets callers change those texts and attach click listeners to the
 * side titles. The constructor takes the initial texts from XML attributes. The setters only
 * forward to the three TextViews found during inflation.
 */
package com.youzan.mobile.biz.retail.common.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class DialogContainerView extends LinearLayout {

    private TextView titleView;

    private TextView leftTitleView;

    private TextView rightTitleView;

    public DialogContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.item_sdk_retail_shape_corner_dialog_content);
        // Inflating with this as root adds the header first, so children declared under this
        // container in XML are added after it and appear below the header.
        LinearLayout.inflate(context, R.layout.item_sdk_retail_view_dialog_layout, this);
        titleView = findViewById(R.id.title);
        leftTitleView = findViewById(R.id.left_title);
        rightTitleView = findViewById(R.id.right_title);
        // When built without attributes, the three texts keep whatever the inflated layout
        // defines.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DialogContainerView);
        // The centre title is set even when its attribute is missing, which clears it because
        // getString returns null. The side titles keep their layout text unless the attribute is
        // non-empty.
        titleView.setText(typedArray.getString(R.styleable.DialogContainerView_title));

        String left = typedArray.getString(R.styleable.DialogContainerView_left_title);
        if (!TextUtils.isEmpty(left)) {
            leftTitleView.setText(left);
        }

        String right = typedArray.getString(R.styleable.DialogContainerView_right_title);
        if (!TextUtils.isEmpty(right)) {
            rightTitleView.setText(right);
        }
        typedArray.recycle();
    }

    public void setLeftTitle(CharSequence text) {
        leftTitleView.setText(text);
    }

    public void setOnLeftTitleClickListener(View.OnClickListener listener) {
        leftTitleView.setOnClickListener(listener);
    }

    public void setOnRightTitleClickListener(View.OnClickListener listener) {
        rightTitleView.setOnClickListener(listener);
    }

    public void setRightTitle(CharSequence text) {
        rightTitleView.setText(text);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without explicit params wrap their content both ways, instead of filling
        // the width as a vertical LinearLayout would by default.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}

/*
 * Shows a row with a radio button, a title, an optional content line and an edit field, each set
 * from XML attributes. initView inflates the layout attached to this view, reads the title,
 * content, hint and checked state, and applies them. Callers drive the radio state through
 * setChecked or getRadioButton, and read or configure the edit field through setValue, getValue,
 * setInputFilter and setInputType.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.widget.ExcludeEmojiEditText;

public class ListItemRadioButtonView extends RelativeLayout {

    private AppCompatRadioButton radioButton;
    private ExcludeEmojiEditText editText;
    private TextView titleView;
    private TextView contentView;
    private Context context;

    public ListItemRadioButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListItemRadioButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // attachToRoot true makes the layout this view's child during inflation, so no addView is
        // needed.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sdk_retail_view_layout_radiobutton_list_item, this, true);
        radioButton = view.findViewById(R.id.list_item_radiobutton);
        titleView = view.findViewById(R.id.list_item_radiobutton_title);
        contentView = view.findViewById(R.id.list_item_radiobutton_content);
        editText = view.findViewById(R.id.list_item_radiobutton_edittext);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ListItemRadioButtonView);
        String title = t.getString(R.styleable.item_sdk_retail_ListItemRadioButtonView_item_sdk_retail_radiobuttonTitle);
        String content = t.getString(R.styleable.item_sdk_retail_ListItemRadioButtonView_item_sdk_retail_radiobuttonContent);
        // Defaults to unchecked when the attribute is absent.
        Boolean check = t.getBoolean(R.styleable.item_sdk_retail_ListItemRadioButtonView_item_sdk_retail_radiobuttonChecked, false);
        String hint = t.getString(R.styleable.item_sdk_retail_ListItemRadioButtonView_item_sdk_retail_radiobuttonHint);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The content line is made visible only when content text is given; otherwise its
        // visibility from the layout is left as it is.
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        }

        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        radioButton.setChecked(check);

        t.recycle();
    }

    public AppCompatRadioButton getRadioButton() {
        return radioButton;
    }

    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    /**
     * Replaces every filter on the edit field with the given array.
     */
    public void setInputFilter(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setValue(String value) {
        editText.setText(value);
    }

    /**
     * Reads the edit field's current text, not the content line.
     */
    public String getValue() {
        return editText.getText().toString();
    }
}

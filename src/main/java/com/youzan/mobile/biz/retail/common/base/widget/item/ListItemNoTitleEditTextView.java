/*
 * Wraps one emoji-excluding edit field in a row without a title, setting its hint, text, length
 * limit, input type, password mode and enabled state from XML. initView inflates the layout
 * unattached, configures the field and only then adds it as this view's child. The public methods
 * pass straight through to the edit field, and getEditText exposes the field for anything else.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.widget.ExcludeEmojiEditText;
import com.youzan.mobile.biz.retail.common.widget.inputfilter.LengthOfMixStringFilter;

public class ListItemNoTitleEditTextView extends RelativeLayout {

    private ExcludeEmojiEditText editText;
    private String hint;
    private String text;

    public ListItemNoTitleEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListItemNoTitleEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With attachToRoot false, inflate returns the layout's own root, which is why the field
        // is looked up on it and addView is still needed at the end.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sdk_retail_view_layout_no_title_edit_list_item, this, false);

        editText = view.findViewById(R.id.edit_view_list_item);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ListItemEditTextView);
        this.hint = t.getString(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemHint);
        this.text = t.getString(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemText);
        // -1 means no limit; any other value, including 0, installs a length filter.
        int maxLength = t.getInt(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemMax, -1);
        boolean isPwd = t.getBoolean(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemIsPwd, false);
        boolean enable = t.getBoolean(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemEnable, true);
        boolean useMaxMixFilter = t.getBoolean(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemMaxUseMixFilter, false);
        // 0 means the attribute was absent, so the layout's input type is kept.
        int inputType = t.getInt(R.styleable.item_sdk_retail_ListItemEditTextView_android_inputType, 0);
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
        if (maxLength != -1) {
            setMaxLength(maxLength, useMaxMixFilter);
        }
        // Runs after the XML inputType is applied, so isPwd replaces any inputType given there
        // with a plain-text password type.
        if (isPwd) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        editText.setEnabled(enable);

        // The view is attached only once fully configured; recycle follows because no further
        // attributes are read.
        addView(view);
        t.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    public String getHint() {
        return editText.getHint().toString();
    }

    public int getInputType() {
        return editText.getInputType();
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * The edit field is disabled along with the row, so it stops taking input too.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }


    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * setFilters replaces every filter already on the field with this single one. With mixFilter
     * false, a max of 10 allows 10 characters; with true, the length is counted by
     * LengthOfMixStringFilter.
     */
    public void setMaxLength(int maxLength, boolean mixFilter) {
        editText.setFilters(new InputFilter[]{
                mixFilter ? new LengthOfMixStringFilter(getContext(), maxLength) : new InputFilter.LengthFilter(maxLength)
        });
    }

    public void setText(String text) {
        editText.setText(text);
    }
}

/*
 * Form row with a title, an edit field and a fixed suffix label, built from its own layout and
 * styled in initView from XML attributes. Sizes, colours, paddings, gravity, input type, hint,
 * text and length limit are read first and applied afterwards, with -1, 0 or TYPE_NULL acting as
 * markers for values not given, so the layout's own values stay in place. Editability is held in
 * the edit field's activated state, which setEditable writes and getEditable reads. maxLength is
 * shared between setMaxLength and setTextKeepCursor, which uses it to decide whether to move the
 * cursor to the end.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.StringUtil;
import com.youzan.mobile.biz.retail.common.widget.SuffixEditText;
import com.youzan.mobile.biz.retail.common.widget.inputfilter.LengthOfMixStringFilter;

@SuppressWarnings("unused")
public class ListItemEditTextFixSuffixView extends RelativeLayout {
    private String title;
    private TextView titleView;
    private SuffixEditText editText;
    private String hint;
    private String text;
    private int gravity;
    private boolean editable;
    /**
     * Zero means no limit has been set, and setTextKeepCursor treats it that way.
     */
    private int maxLength = 0;
    private TextView suffixView;

    public ListItemEditTextFixSuffixView(Context context) {
        super(context);
        initView(context, null);
    }

    public ListItemEditTextFixSuffixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListItemEditTextFixSuffixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated into this view as its children, so the lookups below find them directly.
        inflate(context, R.layout.item_sdk_retail_view_layout_edit_suffix_list_item, this);
        setBackgroundResource(R.color.item_sdk_retail_white);
        // The row itself can take focus, which leaves focus somewhere to go when setEditable
        // removes it from the field.
        setFocusable(true);
        setFocusableInTouchMode(true);

        int defaultHorizontalPadding = getResources().getDimensionPixelSize(R.dimen.dp_15);
        titleView = (TextView) findViewById(R.id.view_list_item_text_title);
        editText = (SuffixEditText) findViewById(R.id.edit_view_list_item);
        suffixView = (TextView) findViewById(R.id.suffix_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView);
        title = a.getString(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemTitle);
        hint = a.getString(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemHint);
        text = a.getString(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemText);
        // Default gravity puts the typed text at the right (end) edge.
        gravity = a.getInt(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemGravity, Gravity.RIGHT | Gravity.END);
        editable = a.getBoolean(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemEditable, true);
        // -1 marks an absent limit; only a given value installs a length filter below.
        int max = a.getInt(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemMax, -1);
        boolean useMixFilter = a.getBoolean(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemMaxUseMixFilter, false);
        // TYPE_NULL marks an absent inputType, so the layout's input type is kept unless the
        // attribute is set.
        int inputType = a.getInt(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_android_inputType, InputType.TYPE_NULL);
        int titleSize = a.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemTitleTextSize, -1);
        int contentSize = a.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemContentTextSize, -1);
        int textColor = a.getColor(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemContentTextColor, Color.BLACK);
        // The fallback is the hint colour the inflated field already has, which is why this read
        // comes after findViewById.
        int hintColor = a.getColor(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemHintTextColor, editText.getCurrentHintTextColor());
        int horizontalPadding = a.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemHorizontalPadding, defaultHorizontalPadding);
        // 0 means keep the row's existing top and bottom padding.
        int verticalPadding = a.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemVerticalPadding, 0);
        int titleMinWidth = a.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemTitleMinWidth, 0);
        int editTextLeftPadding = a.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editTextLeftPadding, 0);
        // -1 is the value used when the attribute is absent; the title colour is applied only when
        // the result differs from it.
        int titleTextColor = a.getColor(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemTitleColor, -1);
        String suffixText = a.getString(R.styleable.item_sdk_retail_ListItemEditTextFixSuffixView_item_sdk_retail_editItemSuffixText);
        int defaultSize = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_text_size_middle);

        if (titleMinWidth > 0) {
            titleView.setMinWidth(titleMinWidth);
        }
        if (titleTextColor != -1) {
            titleView.setTextColor(titleTextColor);
        }

        // Missing sizes fall back to the shared middle text size, and sizes are applied in pixels
        // because getDimensionPixelSize already converted them. The suffix label takes the content
        // size so it matches the typed text.
        titleSize = titleSize == -1 ? defaultSize : titleSize;
        contentSize = contentSize == -1 ? defaultSize : contentSize;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        suffixView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);

        if (inputType != InputType.TYPE_NULL) {
            editText.setInputType(inputType);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }

        // The suffix label shares the content and hint colours of the field.
        editText.setTextColor(textColor);
        editText.setHintTextColor(hintColor);
        suffixView.setTextColor(textColor);
        suffixView.setHintTextColor(hintColor);

        // A null suffixText from an absent attribute leaves the label with no text.
        suffixView.setText(suffixText);

        // The row gets horizontalPadding on the left only, and the field gets it on the right
        // instead. Example: horizontalPadding 45 px and verticalPadding 0 give row padding 45,
        // unchanged top, 0, unchanged bottom, and field padding editTextLeftPadding, 0, 45, 0.
        setPadding(horizontalPadding, verticalPadding == 0 ? getPaddingTop() : verticalPadding, 0, verticalPadding == 0 ? getPaddingBottom() : verticalPadding);
        editText.setPadding(editTextLeftPadding, 0, horizontalPadding, 0);
        setEditable(editable);
        editText.setGravity(gravity);
        if (max != -1) {
            // Routed through setMaxLength so maxLength is also recorded for cursor placement.
            setMaxLength(max, useMixFilter);
        }
        // setEnableSuffix(false) is called on the SuffixEditText; the suffix shown in this row
        // comes from the separate suffixView.
        editText.setEnableSuffix(false);
        // Recycled last, after every attribute has been copied into locals.
        a.recycle();
    }

    public SuffixEditText getEditText() {
        return editText;
    }

    public boolean getEditable() {
        // Activated doubles as the editable flag, so this reflects the last setEditable call.
        return editText.isActivated();
    }

    public String getHint() {
        // TextView.getHint returns null when no hint is set, so this needs a hint in place.
        return editText.getHint().toString();
    }

    public int getInputType() {
        return editText.getInputType();
    }

    public String getText() {
        return editText.getText().toString();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setEditTextMargin(int left) {
        // Replaces the field's layout params entirely, so rules from the XML layout are dropped
        // and only these apply; left is a margin in pixels.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.view_list_item_text_title);
        layoutParams.leftMargin = left;
        editText.setLayoutParams(layoutParams);
    }

    public void setEditable(boolean editable) {
        // Focusability is what stops typing, while the field stays enabled and draws as such;
        // activated records the choice for getEditable.
        editText.setActivated(editable);
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setMaxLength(int maxLength, boolean useMixFilter) {
        this.maxLength = maxLength;
        // Replaces all existing filters with one: the mix filter built from the context and limit
        // when asked for, otherwise the platform LengthFilter on character count.
        editText.setFilters(new InputFilter[]{useMixFilter ? new LengthOfMixStringFilter(getContext(), maxLength) : new InputFilter.LengthFilter(maxLength)});
    }

    public void setRequireTitle(String title) {
        titleView.setText(StringUtil.formatRequiredTitle(title));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(@ColorRes int colorResId) {
        titleView.setTextColor(getResources().getColor(colorResId));
    }

    public void setText(String text) {
        // Goes through setTextKeepCursor so the cursor lands at the end of the new text.
        setTextKeepCursor(text, true);
    }

    public void setSuffixText(CharSequence text) {
        suffixView.setText(text);
    }

    public void setText(@StringRes int resId) {
        // Sets the resource string directly, without moving the cursor.
        editText.setText(resId);
    }

    public void setTextColor(@ColorRes int colorResId) {
        editText.setTextColor(getResources().getColor(colorResId));
    }

    public void setTextColorStateList(@ColorRes int colorResId) {
        editText.setTextColor(getResources().getColorStateList(colorResId));
    }

    public void setTextKeepCursor(String text, boolean keepCursor) {
        editText.setText(text);
        if (keepCursor) {
            String curText = getText();
            int position = TextUtils.isEmpty(curText) ? 0 : curText.length();
            // The cursor moves to the end only when the length fits within maxLength or no limit
            // was set. Example: maxLength 10 and text "abcd" give position 4, so the cursor goes
            // after the last character; with maxLength 0 the move is always tried.
            if (position <= maxLength || maxLength == 0) {
                try {
                    // Any IndexOutOfBoundsException from setSelection is swallowed, leaving the
                    // cursor where setText put it.
                    editText.setSelection(position);
                } catch (IndexOutOfBoundsException ignored) {
                }
            }
        }
    }
}

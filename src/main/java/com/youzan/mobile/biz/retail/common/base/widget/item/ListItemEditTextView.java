/*
 * Form row with a title, an edit field and an optional right-hand icon, built from its own layout
 * and configured in initView from XML attributes. Attributes are read into locals and then
 * applied, with -1, 0 or TYPE_NULL marking values left out. The margin and right-padding overrides
 * run last, so they replace the layout params and padding set before them. Editability lives in
 * the edit field's activated state, shared by setEditable and getEditable, and the maxLength
 * stored by setMaxLength decides in setTextKeepCursor whether the cursor is moved to the end.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.StringUtil;
import com.youzan.mobile.biz.retail.common.widget.SuffixEditText;
import com.youzan.mobile.biz.retail.common.widget.inputfilter.LengthOfMixStringFilter;

@SuppressWarnings("unused")
public class ListItemEditTextView extends RelativeLayout {
    private String title;
    private TextView titleView;
    private SuffixEditText editText;
    private String hint;
    private String text;
    private int gravity;
    private Drawable icon;
    private boolean editable;
    /**
     * Zero stands for no limit, and setTextKeepCursor treats it that way.
     */
    private int maxLength = 0;
    private ImageView rightIcon;

    public ListItemEditTextView(Context context) {
        super(context);
        initView(context, null);
    }

    public ListItemEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListItemEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated into this view, so the lookups below search its new children.
        inflate(context, R.layout.item_sdk_retail_view_layout_edit_list_item, this);
        setBackgroundResource(R.color.item_sdk_retail_white);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Fallback for both the row's left padding and the field's right padding.
        int defaultHorizontalPadding = getResources().getDimensionPixelSize(R.dimen.dp_15);
        titleView = (TextView) findViewById(R.id.view_list_item_text_title);
        editText = (SuffixEditText) findViewById(R.id.edit_view_list_item);
        rightIcon = (ImageView) findViewById(R.id.right_icon_list_item);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ListItemEditTextView);
        title = a.getString(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemTitle);
        hint = a.getString(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemHint);
        text = a.getString(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemText);
        gravity = a.getInt(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemGravity, Gravity.RIGHT | Gravity.END);
        // Null when the attribute is absent, which leaves the right icon as the layout built it.
        icon = a.getDrawable(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemIcon);
        editable = a.getBoolean(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemEditable, true);
        // -1 means no limit was given, so no filter is installed.
        int max = a.getInt(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemMax, -1);
        boolean useMixFilter = a.getBoolean(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemMaxUseMixFilter, false);
        // TYPE_NULL stands for an absent attribute and keeps the layout's input type.
        int inputType = a.getInt(R.styleable.item_sdk_retail_ListItemEditTextView_android_inputType, InputType.TYPE_NULL);
        int titleSize = a.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemTitleTextSize, -1);
        int contentSize = a.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemContentTextSize, -1);
        int textColor = a.getColor(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemContentTextColor, Color.BLACK);
        // Falls back to the hint colour the inflated field already has, so this read must follow
        // findViewById.
        int hintColor = a.getColor(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemHintTextColor, editText.getCurrentHintTextColor());
        int horizontalPadding = a.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemHorizontalPadding, defaultHorizontalPadding);
        int verticalPadding = a.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemVerticalPadding, 0);
        int titleMinWidth = a.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemTitleMinWidth, 0);
        int editTextLeftPadding = a.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editTextLeftPadding, 0);
        // Applied only when the attribute is set, so opaque white (-1) is applied too.
        int titleTextColor = a.getColor(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemTitleColor, -1);
        // Read as plain integers and used as pixels; 0 means leave the field as the layout built
        // it.
        int left = a.getInt(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editTextLeftMargin, 0);
        int right = a.getInt(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editTextRightPadding, 0);
        // Title and content sizes that are left out use the common list-item text size.
        int defaultSize = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_list_item_common_text_size);

        if (titleMinWidth > 0) {
            titleView.setMinWidth(titleMinWidth);
        }
        if (a.hasValue(R.styleable.item_sdk_retail_ListItemEditTextView_item_sdk_retail_editItemTitleColor)) {
            titleView.setTextColor(titleTextColor);
        }

        // Sizes are passed in pixels because getDimensionPixelSize already converted them.
        titleSize = titleSize == -1 ? defaultSize : titleSize;
        contentSize = contentSize == -1 ? defaultSize : contentSize;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);

        // Only a given icon makes the right icon visible; otherwise its visibility stays as
        // inflated.
        if (null != icon) {
            rightIcon.setImageDrawable(icon);
            rightIcon.setVisibility(VISIBLE);
        }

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

        editText.setTextColor(textColor);
        editText.setHintTextColor(hintColor);

        // The row takes horizontal padding on the left only, while the field takes it on the
        // right, and a verticalPadding of 0 keeps the row's current top and bottom. Example:
        // horizontalPadding 45 and editTextLeftPadding 12 give row padding 45, top, 0, bottom and
        // field padding 12, 0, 45, 0.
        setPadding(horizontalPadding, verticalPadding == 0 ? getPaddingTop() : verticalPadding, 0, verticalPadding == 0 ? getPaddingBottom() : verticalPadding);
        editText.setPadding(editTextLeftPadding, 0, horizontalPadding, 0);
        setEditable(editable);
        editText.setGravity(gravity);
        if (max != -1) {
            // Via setMaxLength so maxLength is also recorded for cursor placement.
            setMaxLength(max, useMixFilter);
        }
        // setEnableSuffix(false) is called on the SuffixEditText whatever the attributes say.
        editText.setEnableSuffix(false);
        a.recycle();

        // These can run after recycle because left and right are already in locals. They come last
        // so they override the field's layout params and padding set above.
        if (left != 0) {
            setEditTextMargin(left);
        }
        if (right != 0) {
            // Example: right 20 turns field padding 12, 0, 45, 0 into 0, 0, 20, 0, dropping the
            // left padding as well.
            setEditTextPadding(right);
        }
    }

    public SuffixEditText getEditText() {
        return editText;
    }

    public boolean getEditable() {
        return editText.isActivated();
    }

    public String getHint() {
        // getHint returns null when no hint is set, so this needs one.
        return editText.getHint().toString();
    }

    public int getInputType() {
        return editText.getInputType();
    }

    public ImageView getRightIcon() {
        return rightIcon;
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
        // New params replace the layout's own, so only these rules and the left margin in pixels
        // hold afterwards.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.view_list_item_text_title);
        layoutParams.leftMargin = left;
        editText.setLayoutParams(layoutParams);
    }

    public void setEditTextPadding(int right) {
        // Sets all four sides, so any left padding goes back to 0.
        editText.setPadding(0, 0, right, 0);
    }

    public void setEditable(boolean editable) {
        // Activated records the choice for getEditable, while focusability is what blocks typing
        // and the field stays enabled.
        editText.setActivated(editable);
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        editText.setEnabled(enabled);
        // The right icon follows the enabled state along with the title and the field.
        rightIcon.setEnabled(enabled);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setMaxLength(int maxLength, boolean useMixFilter) {
        this.maxLength = maxLength;
        // One filter replaces any existing ones: the mix filter when asked for, otherwise the
        // platform LengthFilter on character count.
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
        // Routed through setTextKeepCursor so the cursor ends up after the new text.
        setTextKeepCursor(text, true);
    }

    public void setText(@StringRes int resId) {
        // Resource text is set directly, leaving the cursor where setText puts it.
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
            // The cursor is moved only if the text length is within maxLength or no limit exists.
            // Example: maxLength 6 and text "abc" give position 3, so the cursor goes to 3.
            if (position <= maxLength || maxLength == 0) {
                try {
                    // An IndexOutOfBoundsException from setSelection is ignored and the cursor is
                    // left where it was.
                    editText.setSelection(position);
                } catch (IndexOutOfBoundsException ignored) {
                }
            }
        }
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        // Watchers attach to the inner field, so they see both typed edits and setText calls.
        editText.addTextChangedListener(textWatcher);
    }
}

/*
 * Builds a form row of an optional left icon, a title, and either an editable field or a read-only
 * text, all configured from XML attributes. The constructor reads the title, hint, text, type,
 * input type, max length and alignment. updateViews then picks which of the two value views is
 * visible and sets the keyboard type and length limit. When alignment is not 1, a focus listener
 * tidies decimal input when the field loses focus. Title width can be set as a multiple of one
 * character's measured width, and this is applied on the next measure pass.
 */
package com.youzan.mobile.biz.wsc.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.yzimg.YzImgView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ListItemTextView extends RelativeLayout {
    private EditText editText;
    private TextView textView;
    /**
     * When focus leaves and the input type is 3, a lone dot is cleared and any parsable number is
     * rewritten with two decimals, so 3.5 becomes 3.50 and 1.239 becomes 1.24. Empty or unparsable
     * text throws NumberFormatException and is left as typed.
     */
    private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                editText.setHint(hint);
            } else {
                editText.setHint(hint);
                String text = editText.getText().toString().trim();
                if (inputType == 3) {
                    if (".".equals(text)) {
                        editText.setText("");
                    } else {
                        try {
                            double d = Double.parseDouble(text);
                            editText.setText(formatDecimal(d));
                        } catch (NumberFormatException e) {
                            //ignore
                        }
                    }
                }
            }
        }
    };
    private Context context;
    private YzImgView leftIcon;
    private String itemTitle;
    private String text;
    private String hint;
    private int type;
    private int inputType;
    private int textAlign;
    private int maxLength;
    private TextView titleView;
    /**
     * Width of the title from the latest measure pass; zero until the view has been measured.
     */
    private int titleMeasuredWidth;
    /**
     * Pending title width in characters; zero means nothing is pending, and onMeasure resets it
     * after applying it.
     */
    private int titleLength;

    public ListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_sdk_component_list_item_edittext, this, false);
        titleView = (TextView) view.findViewById(R.id.component_item_edittext_title);
        editText = (EditText) view.findViewById(R.id.component_item_edittext_input);
        leftIcon = (YzImgView) view.findViewById(R.id.component_item_edittext_left_icon);
        textView = (TextView) view.findViewById(R.id.component_item_textview_text);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_ListItemView);
        itemTitle = typedArray.getString(R.styleable.item_sdk_ListItemView_item_sdk_itemTitle);
        hint = typedArray.getString(R.styleable.item_sdk_ListItemView_item_sdk_itemHint);
        text = typedArray.getString(R.styleable.item_sdk_ListItemView_item_sdk_itemText);

        // Type defaults to 1 (read-only text) and input type to 1 (plain text); a max length of 0
        // means no length filter.
        type = typedArray.getInteger(R.styleable.item_sdk_ListItemView_item_sdk_itemType, 1);
        inputType = typedArray.getInteger(R.styleable.item_sdk_ListItemView_item_sdk_itemInputType, 1);
        maxLength = typedArray.getInteger(R.styleable.item_sdk_ListItemView_item_sdk_itemMaxLength, 0);

        int leftIconId = typedArray.getResourceId(R.styleable.item_sdk_ListItemView_item_sdk_itemLeftIcon, 0);
        if (leftIconId > 0) {
            this.leftIcon.setImageResource(leftIconId);
        } else {
            this.leftIcon.setVisibility(GONE);
        }

        textAlign = typedArray.getInteger(R.styleable.item_sdk_ListItemView_item_sdk_itemTextAlign, 2);
        // Alignment 1 left-aligns the field; any other value, including the default 2, attaches
        // the decimal-tidying focus listener instead.
        if (1 == textAlign) {
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            editText.setOnFocusChangeListener(focusListener);
        }

        titleView.setText(itemTitle);
        editText.setHint(hint);
        // Both value views get the same text and hint; updateViews decides which one is shown.
        editText.setText(text);

        textView.setText(text);
        textView.setHint(hint);

        updateViews();
        typedArray.recycle();
        this.addView(view);
    }

    private void setTitleWidth(int length) {
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        // Divides the measured width by the title's character count to get an average width per
        // character, then scales it. For example, 120 px for a four-character title gives 30, and
        // a length of 6 yields 180 px. The integer division runs first, and the title text must
        // not be empty or the division throws.
        params.width = titleMeasuredWidth / titleView.getText().toString().length() * length;
        titleView.setLayoutParams(params);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recorded after the parent measure so setTitleWidth can use the title's real width; a
        // pending length is applied once and then cleared.
        titleMeasuredWidth = titleView.getMeasuredWidth();
        if (titleLength != 0) {
            setTitleWidth(titleLength);
            titleLength = 0;
        }
    }

    public void setItemInputType(int inputType) {
        // Existing text is cleared first so that content typed under the old keyboard type does
        // not carry over. Values 1 to 6 map as in updateViews, and any other value falls back to
        // plain text.
        editText.setText("");
        this.inputType = inputType;
        switch (inputType) {
            case 1:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_CLASS_NUMBER
                );
                break;
            case 4:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 5:
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD
                );
                break;
            case 6:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_SIGNED
                );
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    public void setItemTitle(String title) {
        itemTitle = title;
        titleView.setText(title);
    }

    public void setLeftIcon(String leftIconUrl) {
        leftIcon.load(leftIconUrl);
    }

    public void setText(int strResId) {
        editText.setText(strResId);
        textView.setText(strResId);
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
        if (1 == textAlign) {
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            editText.setOnFocusChangeListener(focusListener);
        }
    }

    /**
     * Only stores the length; the width changes on the next onMeasure, once the title's measured
     * width is known.
     */
    public void setTitleLength(int length) {
        this.titleLength = length;
    }

    public void setLeftIcon(int drawableRes) {
        leftIcon.setImageResource(drawableRes);
    }

    private void updateViews() {
        // Type 2 shows the editable field and type 1 the read-only text; other values leave the
        // layout's visibility untouched.
        switch (type) {
            case 2:
                editText.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
                break;
            case 1:
                editText.setVisibility(GONE);
                textView.setVisibility(VISIBLE);
                break;
        }

        // Unlike setItemInputType, this switch has no default, so an unknown value keeps the
        // layout's input type.
        switch (inputType) {
            case 1:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_CLASS_NUMBER
                );
                break;
            case 4:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 5:
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD
                );
                break;
            case 6:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_SIGNED
                );
                break;
        }
        // The length filter replaces the field's filter array rather than adding to it.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setItemTitle(@StringRes int resId) {
        // The resolved string is kept in itemTitle alongside the view so that both stay in step.
        itemTitle = getContext().getString(resId);
        titleView.setText(resId);
    }

    public void setText(String text) {
        editText.setText(text);
        textView.setText(text);
    }

    private String formatDecimal(double d) {
        // Locale.US symbols keep a dot as the decimal separator whatever the device locale, so the
        // result parses back with Double.parseDouble.
        return new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(d);
    }

}

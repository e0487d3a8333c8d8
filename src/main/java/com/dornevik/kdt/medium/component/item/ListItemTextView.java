/*
 * Lays out a settings row with an optional left icon, a title, and a value shown either as
 * read-only text or as an editable field, both fed the same text and hint. XML attributes choose
 * the display mode, input type, length limit and alignment, and applyConfig turns them into view
 * settings. Fields that are not left-aligned get a focus listener that formats decimal input as
 * money when focus leaves. The title width can be set as a multiple of its measured width per
 * character, but this only takes effect on the next measure pass.
 */
package com.dornevik.kdt.medium.component.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.medium.utils.LogUtil;
import com.dornevik.kdt.medium.utils.MoneyFormatter;
import com.youzan.yzimg.YzImgView;

/**
 * 设置项, 带输入功能的设置列表项。
 */
public class ListItemTextView extends RelativeLayout {

    private Context context;

    private YzImgView leftIconView;
    private TextView titleView;
    private EditText editText;
    private TextView textView;
    private String title;
    private String hint;
    private String text;
    // 1 show textview
    // 2 show edittext
    private int displayMode;
    // 1: text, 2: number, 3: decimal, 4: phone, 5: textpassword, 6: signed number
    private int inputType;
    /**
     * Zero or less means no length filter is added.
     */
    private int maxLength;
    // 1: 左对齐, 其他: 右对齐
    private int textAlign;

    /**
     * Width of the title from the latest measure pass; setTitleWidth uses it.
     */
    private int titleMeasuredWidth;
    /**
     * Zero means no width change is waiting; any other value is applied and then cleared on the
     * next onMeasure.
     */
    private int pendingTitleWidthScale;

    public ListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.component_list_item_edittext,
                this, false);

        titleView = (TextView) view.findViewById(R.id.component_item_edittext_title);
        editText = (EditText) view.findViewById(R.id.component_item_edittext_input);
        leftIconView = (YzImgView) view.findViewById(R.id.component_item_edittext_left_icon);
        textView = (TextView) view.findViewById(R.id.component_item_textview_text);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListItemView);

        title = typedArray.getString(0);
        hint = typedArray.getString(3);
        text = typedArray.getString(4);
        displayMode = typedArray.getInteger(5, 1);
        inputType = typedArray.getInteger(6,
                1);
        maxLength = typedArray.getInteger(8, 0);

        int imageRes = typedArray.getResourceId(10, 0);
        // A missing resource reads as 0, which hides the icon instead of leaving an empty slot.
        if (imageRes > 0) {
            leftIconView.setImageResource(imageRes);
        } else {
            leftIconView.setVisibility(View.GONE);
        }

        textAlign = typedArray.getInteger(7,
                2);
        // Left-aligned fields never get the focus listener, so decimal formatting on focus loss
        // happens only for other alignments.
        if(1 == textAlign) {
            editText.setGravity(Gravity.START  | Gravity.CENTER_VERTICAL);
        } else {
            editText.setOnFocusChangeListener(focusChangeListener);
        }

        titleView.setText(title);
        editText.setHint(hint);
        editText.setText(text);

        textView.setText(text);
        textView.setHint(hint);

        applyConfig();

        typedArray.recycle();

        addView(view);

    }

    private void applyConfig() {
        // Modes other than 1 and 2 leave both views at the visibility set in the layout.
        switch (displayMode) {
            case 1:
                editText.setVisibility(GONE);
                textView.setVisibility(VISIBLE);
                break;
            case 2:
                editText.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
                break;
        }
        // Values outside 1 to 6 keep the input type set in the layout.
        switch (inputType) {
            case 1:
                editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                break;
            case 2:
                editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                break;
            case 3:
                editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 4:
                editText.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                break;
            case 5:
                editText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 6:
                editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED);
                break;
        }
        if(maxLength > 0) {
            // Replaces any filters from the layout with this single length limit.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public String getText() {
        // Reads the edit field even in display mode 1. setText keeps the edit field in step with
        // the text view, but user input reaches only the edit field.
        return editText.getText().toString();
    }

    public void setText(int resId) {
        editText.setText(resId);
        textView.setText(resId);

    }

    public void setText(String text) {
        editText.setText(text);
        textView.setText(text);
    }

    public void setLeftIcon(String imageUrl) {
        leftIconView.load(imageUrl);
    }

    public void setLeftIcon(int imageRes) {
        leftIconView.setImageResource(imageRes);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setTextAlign(int align) {
        textAlign = align;
        if(1 == textAlign) {
            editText.setGravity(Gravity.START  | Gravity.CENTER_VERTICAL);
        } else {
            editText.setOnFocusChangeListener(focusChangeListener);
        }
    }

    private final View.OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                editText.setHint(hint);
            } else {
                editText.setHint(hint);
                // The text is trimmed before parsing, so "  12.5 " is handled like "12.5".
                String text = editText.getText().toString().trim();

                // 小数输入时, 失去焦点后格式化金额
                if(inputType == 3) {
                    // A lone decimal point is cleared instead of parsed, because
                    // Double.parseDouble rejects it.
                    if(".".equals(text)) {
                        editText.setText("");
                    } else {
                        try {
                            // Empty or non-numeric text throws here; the field is left unchanged
                            // and the error is only logged.
                            double value = Double.parseDouble(text);
                            editText.setText(MoneyFormatter.format(value));
                        }catch (NumberFormatException e) {
                            LogUtil.debug("ItemTextView", "Item EditText NumberFormatException.");
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recorded on every measure so setTitleWidth works from the current size of the title.
        titleMeasuredWidth = titleView.getMeasuredWidth();
        if(pendingTitleWidthScale != 0) {
            // setLayoutParams inside this call requests another layout. The pending value is
            // zeroed right after, so the next measure does not apply it again.
            setTitleWidth(pendingTitleWidthScale);
            pendingTitleWidthScale = 0;
        }
    }

    private void setTitleWidth(int scale) {
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        // Uses integer arithmetic. A 120 px title of 4 characters gives 30 px per character, so
        // scale 6 sets 180 px. A 100 px title of 3 characters truncates to 33 px per character, so
        // scale 5 sets 165 px.
        layoutParams.width = titleMeasuredWidth / titleView.getText().toString().length() * scale;
        titleView.setLayoutParams(layoutParams);
    }

    public void setTitleLength(int scale) {
        // The scale is only stored here; the width changes during the next measure pass, once the
        // title's measured width is known.
        pendingTitleWidthScale = scale;
    }
}

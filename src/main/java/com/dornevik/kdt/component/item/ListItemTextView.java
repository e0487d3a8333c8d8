/*
 * Builds a form row from an inflated layout holding a title, an editable input, a read-only text
 * view and an optional left icon, all set up from styled XML attributes. The constructor reads
 * title, hint, value, display mode, input type, max length, gravity and icon, copies the value and
 * hint into both the input and the text view, then applyAttributes chooses which of the two is
 * visible and configures the input. getText always reads the input, while both setText overloads
 * write to both views so they stay in step.
 */
package com.dornevik.kdt.component.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.utils.ImageLoaderUtils;

public class ListItemTextView extends RelativeLayout {

    private final OnFocusChangeListener focusListener = new ListItemFocusListener(this);

    private TextView title;

    EditText input;

    private TextView text;

    private ImageView leftIcon;

    private Context context;

    String hint;

    private String titleText;

    private int displayMode;

    private String value;

    int inputType;

    private int maxLength;

    public ListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated without attaching so the children can be configured before the tree is added at
        // the end of the constructor.
        View view = LayoutInflater.from(this.context).inflate(R.layout.component_list_item_edittext, this,
                false);

        this.title = (TextView) view.findViewById(R.id.component_item_edittext_title);
        this.input = (EditText) view.findViewById(R.id.component_item_edittext_input);
        this.leftIcon = (ImageView) view.findViewById(R.id.component_item_edittext_left_icon);
        this.text = (TextView) view.findViewById(R.id.component_item_textview_text);

        // Attributes are read by position in the ListItemView styleable; defaults are display mode
        // 1 (text view), input type 1 (plain text), max length 0 (no limit) and gravity 2.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListItemView);
        this.titleText = typedArray.getString(0);
        this.hint = typedArray.getString(2);
        this.value = typedArray.getString(3);
        this.displayMode = typedArray.getInteger(4, 1);
        this.inputType = typedArray.getInteger(5, 1);
        this.maxLength = typedArray.getInteger(7, 0);
        int gravityValue = typedArray.getInteger(6, 2);
        int leftIconResource = typedArray.getResourceId(9, 0);
        // A resource id of 0 means no icon was given, so the icon view is hidden.
        if (leftIconResource > 0) {
            this.leftIcon.setImageResource(leftIconResource);
        } else {
            this.leftIcon.setVisibility(View.GONE);
        }
        // Gravity value 1 left-aligns the input and centers it vertically; any other value
        // installs the focus listener instead.
        if (1 == gravityValue) {
            this.input.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            this.input.setOnFocusChangeListener(focusListener);
        }

        this.title.setText(titleText);
        input.setHint(hint);
        this.input.setText(value);
        this.text.setText(value);
        this.text.setHint(hint);
        applyAttributes();

        // Recycled only after the last attribute read, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
        this.addView(view);
    }

    private void applyAttributes() {
        // Mode 2 shows the editable input, mode 1 the read-only text; other values keep the
        // layout's own visibility.
        switch (displayMode) {
            case 2:
                this.input.setVisibility(View.VISIBLE);
                this.text.setVisibility(View.GONE);
                break;
            case 1:
                this.input.setVisibility(View.GONE);
                this.text.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Values 1 to 5 map to text, number, decimal number, phone and password; any other value
        // keeps the layout's input type.
        switch (inputType) {
            case 1:
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 4:
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 5:
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                break;
        }

        // For example maxLength 11 installs LengthFilter(11), which cuts input beyond 11
        // characters; this replaces any filters already on the input.
        if (maxLength > 0) {
            InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
            this.input.setFilters(filters);
        }
    }

    /**
     * In mode 1 the input is hidden but still holds the value, so this returns the attribute value
     * or the last setText value.
     */
    public String getText() {
        return input.getText().toString();
    }

    public void setLeftIcon(int resourceInt) {
        leftIcon.setImageResource(resourceInt);
        leftIcon.setVisibility(View.VISIBLE);
    }

    public void setLeftIcon(String imageUri) {
        ImageLoaderUtils.loadImage(context, this.leftIcon, imageUri, null, 1);
        this.leftIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The int overload passes a string resource id; both overloads set the shown text of both
     * views, not their hint.
     */
    public void setText(int hintText) {
        input.setText(hintText);
        text.setText(hintText);
    }

    public void setText(String hintText) {
        input.setText(hintText);
        text.setText(hintText);
    }
}

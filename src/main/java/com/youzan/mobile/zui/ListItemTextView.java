/*
 * A list row that shows a title, an optional left icon, and either read-only text or an EditText,
 * all set up from integer codes in XML. The constructor reads the attributes and calls
 * refreshState to apply the row type, the input type and the length limit. When the alignment is
 * not 1, a focus listener reformats decimal input to two places once focus is lost. setTitleLength
 * stores a width request in characters, and onMeasure applies it after measuring the title's
 * natural width.
 */
package com.youzan.mobile.zui;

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

import com.youzan.yzimg.YzImgView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ListItemTextView extends RelativeLayout {
    private Context context;

    private TextView titleView;

    private TextView textView;

    private EditText inputView;

    private YzImgView leftIconView;

    /**
     * 1 left-aligns the input; any other value attaches the focus listener instead of changing
     * gravity.
     */
    private int textAlign;

    /**
     * 1 shows the read-only textView and 2 shows the EditText; other values keep the inflated
     * visibility.
     */
    private int type;

    /**
     * Codes 1 to 6 map to InputType flags in refreshState and setItemInputType; only 3 triggers
     * decimal reformatting on focus loss.
     */
    private int inputType;

    /**
     * Zero or less adds no length filter.
     */
    private int maxLength;

    private String text;
    private String hint;
    /**
     * Title width from the latest onMeasure, divided per character by setTitleWidth.
     */
    private int titleBaseWidth;

    /**
     * Layout-declared title width, which setTitleLength restores so the next measure starts from
     * the natural width.
     */
    private int titleLayoutWidth;

    private String title;

    /**
     * Requested title length in characters; 0 means no request is pending.
     */
    private int pendingTitleLength;

    public ListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        View contentView = LayoutInflater.from(this.context).inflate(R.layout.zui_component_list_item_edittext, this, false);
        titleView = (TextView) contentView.findViewById(R.id.component_item_edittext_title);
        inputView = (EditText) contentView.findViewById(R.id.component_item_edittext_input);
        leftIconView = (YzImgView) contentView.findViewById(R.id.component_item_edittext_left_icon);
        textView = (TextView) contentView.findViewById(R.id.component_item_textview_text);
        // Captured before setTitleWidth can change the layout params.
        titleLayoutWidth = titleView.getLayoutParams().width;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemView);

        title = a.getString(R.styleable.ListItemView_itemTitle);

        hint = a.getString(R.styleable.ListItemView_itemHint);

        text = a.getString(R.styleable.ListItemView_itemText);

        // 默认不可输入，只显示文字
        type = a.getInteger(R.styleable.ListItemView_itemType, 1);
        // 默认输入文字
        inputType = a.getInteger(R.styleable.ListItemView_itemInputType, 1);
        // 默认最大长度为0
        maxLength = a.getInteger(R.styleable.ListItemView_itemMaxLength, 0);

        int leftIconId = a.getResourceId(R.styleable.ListItemView_itemLeftIcon, 0);
        if (leftIconId > 0)
            leftIconView.setImageResource(leftIconId);
        else
            leftIconView.setVisibility(GONE);

        textAlign = a.getInteger(R.styleable.ListItemView_itemTextAlign, 2);

        // So the decimal reformatting happens only when textAlign is not 1.
        if (1 == textAlign){
            inputView.setGravity(Gravity.START|Gravity.CENTER);
        }else{
            inputView.setOnFocusChangeListener(focusListener);
        }

        titleView.setText(title);
        inputView.setHint(hint);
        // The same text goes to both views so either row type shows it; getText reads only the
        // EditText.
        inputView.setText(text);
        textView.setText(text);
        textView.setHint(hint);

        // Runs before addView, so type, input type and max length are in place before the row is
        // attached.
        refreshState();

        a.recycle();

        addView(contentView);
    }


    /**
     *  focus事件的监听
     */
    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Both branches set the hint back to the stored hint.
            if (hasFocus) {
                inputView.setHint(hint);
            } else {
                inputView.setHint(hint);
                String inputText = inputView.getText().toString().trim();
                // 3: decimal number input
                if (inputType == 3) {
                    if (".".equals(inputText)) {
                        inputView.setText("");
                    } else {
                        try {
                            double dou = Double.parseDouble(inputText);
                            double result = dou;
                            String text = formatDecimal(result);
                            inputView.setText(text);
                        } catch (NumberFormatException e) {
                            // parse double 失败的情况.
                        }
                    }

                }

            }
        }
    };

    /**
     * The per-character width is the measured width divided by the current character count, times
     * the requested length. A measured width of 100px over 3 characters gives 33 by integer
     * division, so a length of 6 gives 198px. It returns early when there are no characters, so it
     * never divides by zero.
     */
    private void setTitleWidth(int length) {
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        int titleChars = titleView.getText().toString().length();
        if (titleChars == 0) {
            return;
        }
        params.width = (titleBaseWidth / titleChars) * length;
        titleView.setLayoutParams(params);
    }

    /**
     * 获取到EditText内部
     */
    public EditText getEditText() {
        return inputView;
    }

    /**
     * Reads only the EditText, which still holds text set through setText while the read-only view
     * is shown.
     */
    public String getText() {
        return inputView.getText().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so getMeasuredWidth reflects this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        titleBaseWidth = titleView.getMeasuredWidth();
        // setTitleWidth's setLayoutParams triggers another layout pass, so the request is cleared
        // here to apply it once; that next pass stores the scaled width as titleBaseWidth.
        if (pendingTitleLength != 0) {
            setTitleWidth(pendingTitleLength);
            pendingTitleLength = 0;
        }
    }

    public void setItemInputType(int inputType) {
        // Clears the current text before switching type; unknown codes fall back to plain text,
        // whereas refreshState leaves the type unchanged for them.
        inputView.setText("");
        this.inputType = inputType;

        switch (this.inputType) {

            case 1:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                inputView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                inputView.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 5:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 6:
                inputView.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
            default:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }

    }

    public void setItemTitle(String itemTitle) {
        this.title = itemTitle;
        titleView.setText(itemTitle);
    }

    /**
     * Resolves the string so the title field matches the displayed text.
     */
    public void setItemTitle(@StringRes int resId) {
        this.title = getContext().getString(resId);
        titleView.setText(resId);
    }

    public void setLeftIcon(String url) {
        leftIconView.load(url);
    }

    public void setText(int resId) {
        inputView.setText(resId);
        textView.setText(resId);
    }

    public void setText(String text) {
        inputView.setText(text);
        textView.setText(text);
    }

    /**
     * Once attached, the focus listener stays if 1 is set later, and a non-1 value leaves any
     * earlier gravity in place.
     */
    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
        if (1 == textAlign) {
            inputView.setGravity(Gravity.START|Gravity.CENTER);
        } else {
            inputView.setOnFocusChangeListener(focusListener);
        }
    }

    /**
     * Resets the title to its layout width so the next measure yields its natural width; onMeasure
     * then applies the requested length.
     */
    public void setTitleLength(int titleLength) {
        pendingTitleLength = titleLength;
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        params.width = titleLayoutWidth;
        titleView.setLayoutParams(params);
    }

    public void setLeftIcon(int leftIcon) {
        leftIconView.setImageResource(leftIcon);
    }

    private void refreshState() {

        // Codes other than 1 and 2 leave both views as inflated.
        switch (this.type) {

            // 禁止输入
            case 1:
                inputView.setVisibility(GONE);
                textView.setVisibility(VISIBLE);
                break;
            // 允许输入
            case 2:
                inputView.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
                break;
        }

        switch (this.inputType) {

            case 1:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                inputView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                inputView.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 5:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 6:
                inputView.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
            default:
                break;
        }

        // setFilters replaces any filters already set on the EditText.
        if (maxLength > 0) {
            InputFilter[] filterList = { new InputFilter.LengthFilter(maxLength) };
            inputView.setFilters(filterList);
        }
    }


    /**
     * 保留2为小数
     */
    private String formatDecimal(double priceStr) {
        // US symbols keep '.' as the separator whatever the device locale; "#0.00" keeps one
        // integer digit and exactly two decimals, so 0.5 gives "0.50".
        DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(priceStr);
    }
}

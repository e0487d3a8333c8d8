/*
 * A form row with a left icon, a title, an EditText and an optional right icon, configured in init
 * from ZuiItemView attributes. Focus listeners on the EditText clear the row's highlighted state
 * when the field gains focus, and for the decimal input type they also normalise the typed number.
 * setFocusedState and resetFocusState switch the title and background between error colors and the
 * inherited normal colors, with the focused flag tracking which set is showing. Once a click or
 * long-click listener is set, the row intercepts all touches and behaves as a button rather than
 * an input.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.edittext.LengthOfMixStringFilter;
import com.youzan.mobile.zui.utils.ZuiDigitalUtils;
import com.youzan.yzimg.YzImgView;

/**
 * 基于 {@link BaseItemView} 定制的 EditText，
 * 其中 {@link BaseItemView} 分为四个区域
 * <br>
 * [ | 图标 | 标题 | 内容 | 右侧图标 ]
 */
public class ItemEditTextView extends BaseItemViewWithLeftIconTitle {

    private YzImgView rightIconView;
    private EditText editText;
    private View rightIconContainer;

    /**
     * Text color while enabled; setEnable swaps between it and hintColor.
     */
    @ColorInt
    private int textColor;
    @ColorInt
    private int hintColor;
    /**
     * Title and background colors shown by setFocusedState; resetFocusState swaps back to the
     * inherited titleColor and backgroundColor.
     */
    @ColorInt
    private int errorColor;
    @ColorInt
    private int errorBackgroundColor;

    public ItemEditTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ItemEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The caller's focus listener. It is never attached to a view; it is only called from
     * decimalFocusListener or defaultFocusListener, so the view it receives is the EditText.
     */
    private View.OnFocusChangeListener focusChangeListener;
    /**
     * True after a non-null click or long-click listener is set. The later of the two calls
     * decides, so setting a null long-click listener after a click listener sets this to false.
     */
    private boolean hasClickListener = false;
    /**
     * Whether setFocusedState's colors are showing. Both state methods return early when the flag
     * already has the wanted value.
     */
    private boolean focused = false;

    /**
     * Runs both when the field gains focus and when it loses focus. A lone "." becomes empty. Text
     * that parses as a double is rewritten through ZuiDigitalUtils.formatDouble. Anything else,
     * including empty text, throws NumberFormatException and is left as typed.
     */
    private final View.OnFocusChangeListener decimalFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            String input = editText.getText().toString();
            if (TextUtils.equals(input, ".")) {
                editText.setText("");
            } else {
                try {
                    double amount = Double.parseDouble(input);
                    editText.setText(ZuiDigitalUtils.formatDouble(amount));
                } catch (NumberFormatException e) {
                }
            }

            // Gaining focus clears the highlighted state before the caller's listener runs.
            if (b) {
                resetFocusState();
            }

            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(view, b);
            }
        }
    };

    private final View.OnFocusChangeListener defaultFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                resetFocusState();
            }
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(view, b);
            }
        }
    };

    public int getImeOptions() {
        return editText.getImeOptions();
    }

    public int getInputType() {
        return editText.getInputType();
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * With a click or long-click listener set, every touch is taken by the row, so the EditText
     * never receives it. The highlight is cleared on each intercepted event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (hasClickListener) {
            resetFocusState();
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setCursorVisible(boolean visible) {
        editText.setCursorVisible(visible);
    }

    /**
     * Disabled text is drawn in hintColor; enabling restores textColor from zivTextColor.
     */
    public void setEnable(boolean enable) {
        super.setEnabled(enable);
        editText.setEnabled(enable);

        if (enable) {
            editText.setTextColor(textColor);
        } else {
            editText.setTextColor(hintColor);
        }
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setImeOptions(int options) {
        editText.setImeOptions(options);
    }

    /**
     * Replaces every existing filter, including one set by setMaxLength or zivMaxLength; only the
     * later of the two calls takes effect.
     */
    public void setInputFilter(InputFilter inputFilter) {
        editText.setFilters(new InputFilter[] {inputFilter});
    }

    /**
     * The comparison is by equality, so the decimal listener is attached only when type is exactly
     * TYPE_NUMBER_FLAG_DECIMAL; every other value gets the default listener. Either way, any
     * earlier focus listener on the EditText is replaced.
     */
    public void setInputType(int type) {
        editText.setInputType(type);

        if (InputType.TYPE_NUMBER_FLAG_DECIMAL == type) {
            editText.setOnFocusChangeListener(decimalFocusListener);
        } else {
            editText.setOnFocusChangeListener(defaultFocusListener);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        hasClickListener = listener != null;
        super.setOnClickListener(listener);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        hasClickListener = listener != null;
        super.setOnLongClickListener(listener);
    }

    /**
     * Only a positive resource id shows the icon; 0 or a negative id hides its container.
     */
    public void setRightIcon(@DrawableRes int resId) {
        if (resId > 0) {
            rightIconView.setImageRes(resId);
            rightIconContainer.setVisibility(VISIBLE);
        } else {
            rightIconContainer.setVisibility(GONE);
        }
    }

    /**
     * The listener goes on the container, so the area around the icon responds as well as the
     * icon.
     */
    public void setRightIconOnClickListner(OnClickListener clickListener) {
        rightIconContainer.setOnClickListener(clickListener);
    }

    public void setText(@StringRes int resId) {
        editText.setText(resId);
    }

    public void setTextSize(float textSize) {
        titleView.setTextSize(textSize);
        editText.setTextSize(textSize);
    }

    /**
     * Only 1 disables the EditText. Every other value, including the default 3 from initTextType,
     * enables it.
     */
    public void setTextType(int type) {
        switch (type) {
            case 1://disable
                editText.setEnabled(false);
                break;
            case 0:
            case 2:
            case 4:
            default:
                editText.setEnabled(true);
                break;
        }
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.zui_item_edittext_view, this, true);
        leftIconView = findViewById(R.id.left_icon);
        rightIconView = findViewById(R.id.right_icon);
        rightIconContainer = findViewById(R.id.right_icon_container);
        titleView = findViewById(R.id.title);
        editText = findViewById(R.id.edittext_input);

        // Starts from theme defaults. When attrs is given, that array is recycled and replaced by
        // one that also reads the XML attributes.
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.ZuiItemView);
        if (attrs != null) {
            typedArray.recycle();
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZuiItemView);
        }
        // initTitle runs after these steps and hides the title if its text is empty at that point.
        applyBackground(context, typedArray);
        applyLeftIcon(context, typedArray);
        applyTitle(context, typedArray);

        initTitle(context, typedArray);
        initGravity(context, typedArray);
        initText(context, typedArray);
        initInputType(context, typedArray);
        initImeOptions(typedArray);
        initTextType(context, typedArray);
        initMaxLength(context, typedArray);
        initErrorColors(context, typedArray);
        typedArray.recycle();

        // A tap in the text field clears the highlighted state.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                resetFocusState();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For IME actions the event can be null, so it is checked before its key code is
                // read.
                boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                boolean actionDone = actionId == EditorInfo.IME_ACTION_DONE;
                boolean handled = false;

                // Enter or Done hides the soft keyboard and consumes the action. Other actions,
                // such as Next, return false so the framework handles them as usual.
                if (enterKey || actionDone) {
                    InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void initErrorColors(Context context, TypedArray typedArray) {
        errorColor = typedArray.getColor(R.styleable.ZuiItemView_zivColorError, ContextCompat.getColor(context, R.color.item_error));
        errorBackgroundColor = typedArray.getColor(R.styleable.ZuiItemView_zivBgError, ContextCompat.getColor(context, R.color.default_error_background));
    }

    private void initInputType(Context context, TypedArray typedArray) {
        // 0 means android:inputType was not given. In that case the EditText keeps its layout type
        // but still gets the default focus listener, so the highlight is cleared on focus either
        // way.
        int inputType = typedArray.getInt(R.styleable.ZuiItemView_android_inputType, 0);
        if (0 != inputType) {
            setInputType(inputType);
        } else {
            editText.setOnFocusChangeListener(defaultFocusListener);
        }
    }

    private void initMaxLength(Context context, TypedArray typedArray) {
        // A zivMaxLength of 0 or less adds no filter.
        int maxLength = typedArray.getInteger(R.styleable.ZuiItemView_zivMaxLength, 0);
        boolean useMixIlter = typedArray.getBoolean(R.styleable.ZuiItemView_zivUseMixFilter, false);
        if (maxLength > 0) {
            setMaxLength(maxLength, useMixIlter);
        }
    }

    private void initText(Context context, TypedArray typedArray) {
        String text = typedArray.getString(R.styleable.ZuiItemView_zivText);
        String hint = typedArray.getString(R.styleable.ZuiItemView_zivHint);
        textColor = typedArray.getColor(R.styleable.ZuiItemView_zivTextColor, ContextCompat.getColor(context, R.color.item_tip));
        hintColor = typedArray.getColor(R.styleable.ZuiItemView_zivHintColor, ContextCompat.getColor(context, R.color.item_text_hint));

        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
        editText.setTextColor(textColor);

        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        editText.setHintTextColor(hintColor);
    }

    private void initImeOptions(TypedArray typedArray) {
        // Falls back to IME_ACTION_NEXT when android:imeOptions is unset.
        int imeOptions = typedArray.getInt(R.styleable.ZuiItemView_android_imeOptions, EditorInfo.IME_ACTION_NEXT);
        editText.setImeOptions(imeOptions);
    }

    private void initGravity(Context context, TypedArray typedArray) {
        // Only 2 aligns the text to the end. 0, 1 (the default) and any other value align it to
        // the start.
        int align = typedArray.getInteger(R.styleable.ZuiItemView_zivTextAlign, 1);
        switch (align) {
            case 0:
            case 1:
            default:
                editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case 2://right
                editText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
        }
    }

    private void initTextType(Context context, TypedArray typedArray) {
        setTextType(typedArray.getInteger(R.styleable.ZuiItemView_zivTextType, 3));
    }

    /**
     * 标题文字为空时，不显示标题
     */
    private void initTitle(Context context, TypedArray typedArray) {
        // The title is at least 4 ems wide unless zivTitleMinEms says otherwise.
        int minEms = typedArray.getInt(R.styleable.ZuiItemView_zivTitleMinEms, 4);
        titleView.setMinEms(minEms);
        titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Called on focus gain, on taps in the field and on intercepted touches. It does nothing
     * unless setFocusedState has turned the highlight on.
     */
    public void resetFocusState() {
        if (!focused) {
            return;
        }

        focused = false;
        titleView.setTextColor(titleColor);
        setBackgroundColor(backgroundColor);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setText(@NonNull String text) {
        editText.setText(text);
    }

    /**
     * 最大输入限制
     * 不通过xml设置最大输入长度，可调用该方法
     * @param maxLength 最大输入长度
     * @param useMixFilter 是否使用中英文混排的输入过滤器，如果使用 {@link LengthOfMixStringFilter}，否则使用 {@link InputFilter.LengthFilter}
     */
    public void setMaxLength(int maxLength, boolean useMixFilter) {
        editText.setFilters(new InputFilter[] {
                useMixFilter ? new LengthOfMixStringFilter(getContext(), maxLength) : new InputFilter.LengthFilter(maxLength)
        });
    }

    /**
     * Asks the parent to bring this row into focus, and does so even when the row is already
     * highlighted. The row must have a parent, because getParent is used without a check. It then
     * shows errorColor on the title and errorBackgroundColor behind the row.
     */
    public void setFocusedState() {
        getParent().requestChildFocus(this, this);

        if (focused) {
            return;
        }

        focused = true;
        titleView.setTextColor(errorColor);
        setBackgroundColor(errorBackgroundColor);
    }

    /**
     * Moves the input focus into this row's text field, with the cursor after its text.
     */
    public void requestInputFocus() {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }
}

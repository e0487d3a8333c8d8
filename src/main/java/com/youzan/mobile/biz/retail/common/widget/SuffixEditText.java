/*
 * An emoji-excluding edit text that draws a suffix string right after the typed text, on the same
 * baseline, with its own TextPaint. Suffix text, minimum x position, colour and size come from XML
 * attributes or setters. A colour or size of zero falls back to the field's own text colour and
 * size. The paint is configured from these values in the Context-only constructor and in
 * onFinishInflate, while the setters only change the fields. The view registers itself as its own
 * TextWatcher.
 */
package com.youzan.mobile.biz.retail.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.widget.ExcludeEmojiEditText;

public class SuffixEditText extends ExcludeEmojiEditText implements TextWatcher {

    /**
     * Kept separate from the text paint so the suffix colour and size can differ from the input's.
     */
    private final TextPaint suffixTextPaint = new TextPaint();
    private boolean enableSuffix = true;
    @Nullable
    private String suffixText;
    /**
     * A minimum left-edge x position in pixels for the suffix, not a gap after the text; see
     * onDraw.
     */
    private float suffixPadding;
    @ColorInt
    private int suffixColor;
    private float suffixTextSize;

    public SuffixEditText(Context context) {
        super(context);
        this.initAttributes(context, null, 0);
        this.applyDefaults();
        this.suffixTextPaint.setColor(this.suffixColor);
        this.suffixTextPaint.setTextSize(this.suffixTextSize);
        this.suffixTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Zero means unset for both values, so an explicitly transparent colour (0) also falls back to
     * the current text colour.
     */
    private void applyDefaults() {
        this.suffixColor = this.suffixColor == 0 ? this.getCurrentTextColor() : this.suffixColor;
        this.suffixTextSize = this.suffixTextSize == 0.0F ? this.getTextSize() : this.suffixTextSize;
    }

    /**
     * Invalidating when the text becomes empty makes onDraw run again and leave out the suffix,
     * which is drawn only for non-empty text.
     */
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            this.invalidate();
        }

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @ColorInt
    public int getSuffixColor() {
        return this.suffixColor;
    }

    public float getSuffixPadding() {
        return this.suffixPadding;
    }

    @Nullable
    public String getSuffixText() {
        return this.suffixText;
    }

    public TextPaint getSuffixTextPaint() {
        return this.suffixTextPaint;
    }

    public float getSuffixTextSize() {
        return this.suffixTextSize;
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when the suffix is disabled, the input is empty, or the suffix is null
        // or empty. A hint alone never gets a suffix.
        if (this.enableSuffix && !TextUtils.isEmpty(this.getText()) && !TextUtils.isEmpty(this.suffixText)) {
            // The suffix starts where the text ends, measured with the text's own paint.
            int textStart = this.getPaddingLeft() + (int) this.getPaint().measureText(this.getText().toString());
            // Example: left padding 10 and text width 40 give 50. With suffixPadding 30 the suffix
            // starts at 50, and with 80 it starts at 80.
            canvas.drawText(this.suffixText, Math.max(textStart, this.suffixPadding), (float) this.getBaseline(), this.suffixTextPaint);
        }

    }

    /**
     * Inflated views skip the Context-only constructor, so defaults and paint setup happen here,
     * after the attributes were read.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.applyDefaults();
        this.suffixTextPaint.setColor(this.suffixColor);
        this.suffixTextPaint.setTextSize(this.suffixTextSize);
        this.suffixTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void setEnableSuffix(boolean enableSuffix) {
        this.enableSuffix = enableSuffix;
    }

    public void setSuffixColor(@ColorInt int suffixColor) {
        this.suffixColor = suffixColor;
    }

    public void setSuffixColorResource(@ColorRes int suffixColorId) {
        this.suffixColor = this.getResources().getColor(suffixColorId);
    }

    public void setSuffixPadding(float suffixPadding) {
        this.suffixPadding = suffixPadding;
    }

    public void setSuffixPaddingResource(@DimenRes int suffixPaddingId) {
        this.suffixPadding = this.getResources().getDimension(suffixPaddingId);
    }

    public void setSuffixText(@Nullable String suffixText) {
        this.suffixText = suffixText;
    }

    public void setSuffixTextSize(float suffixTextSize) {
        this.suffixTextSize = suffixTextSize;
    }

    public void setSuffixText(@StringRes int suffixTextId) {
        this.suffixText = this.getResources().getString(suffixTextId);
    }

    /**
     * An int argument selects this overload over the float one, so it is treated as a dimension
     * resource id and resolved to pixels.
     */
    public void setSuffixTextSize(@DimenRes int suffixTextId) {
        this.suffixTextSize = this.getResources().getDimension(suffixTextId);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // With attrs null, only the default style and theme can supply values, and each read falls
        // back to null or zero.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuffixEditText, defStyleAttr, 0);
        if (typedArray != null) {
            try {
                this.suffixText = typedArray.getString(R.styleable.SuffixEditText_suffix);
                this.suffixPadding = typedArray.getDimension(R.styleable.SuffixEditText_suffixPadding, 0.0F);
                this.suffixColor = typedArray.getColor(R.styleable.SuffixEditText_suffixColor, 0);
                this.suffixTextSize = typedArray.getDimension(R.styleable.SuffixEditText_suffixSize, 0.0F);
            } finally {
                typedArray.recycle();
            }
        }

        this.suffixTextPaint.setAntiAlias(true);
        // Registers this view as its own watcher so afterTextChanged sees every edit.
        this.addTextChangedListener(this);
    }

    public SuffixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs, 0);
    }

    public SuffixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs, defStyleAttr);
    }
}

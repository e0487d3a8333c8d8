/*
 * Text view that can render an HTML string resource and strike through its text, both chosen
 * through XML attributes. The three-argument constructor reads the attributes, applies the
 * strike-through state and, if a resource was given, parses that string as HTML into the text.
 */
package com.youzan.mobile.biz.retail.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;

import com.youzan.mobile.biz.R;

public class AdTextView extends AppCompatTextView {
    public AdTextView(Context context) {
        this(context, null);
    }

    /**
     * setFlags replaces the whole flag set, so any other paint flags are dropped. Anti-aliasing is
     * kept in both branches.
     */
    public static void applyStrikeThrough(AdTextView textView, boolean strikeThrough) {
        if (strikeThrough) {
            textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }
    }

    public void setHtml(String source) {
        setText(Html.fromHtml(source));
    }

    public AdTextView(Context context, AttributeSet attrs) {
        // Passing the platform textViewStyle keeps the default TextView styling when the view is
        // inflated from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    @SuppressWarnings("deprecation")
    public AdTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_AdTextView);
        int text = a.getResourceId(R.styleable.item_sdk_retail_AdTextView_item_sdk_retail_html_res, 0);
        boolean textLine =
                a.getBoolean(R.styleable.item_sdk_retail_AdTextView_item_sdk_retail_text_line, false);
        a.recycle();
        applyStrikeThrough(this, textLine);
        // The default id of 0 means no resource was given, so the text from XML stays as it is.
        if (text > 0) {
            setHtml(context.getString(text));
        }
    }
}

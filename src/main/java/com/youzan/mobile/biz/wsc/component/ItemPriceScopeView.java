/*
 * Edits a price range as two decimal text fields and reads them back as cents, where blank or zero
 * means no bound. initView sets up the fields from the layout and XML attributes, and each field
 * is reformatted when it loses focus. setPriceEditView links a separate price field whose text
 * turns red whenever its price falls outside the range. It is re-checked whenever the linked
 * field, the minimum or the maximum changes. setEditViewEnabled switches all views between their
 * styled colors and a greyed look.
 */
package com.youzan.mobile.biz.wsc.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil;
import com.youzan.mobile.biz.retail.common.base.utils.DensityUtil;
import com.youzan.mobile.biz.retail.common.widget.inputfilter.DoubleInputFilter;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.youzan.wantui.widget.input.TitleEditText;

public class ItemPriceScopeView extends LinearLayout {

    private TextView titleView;
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private TextView midTitleView;
    private Context context;
    private String titleText;
    /**
     * For these int colors and the margin, -1 means the attribute was not set, and every styling
     * branch checks for that value.
     */
    private int titleColor;
    private int hintColor;
    private int hintLeftMargin;
    private int editColor;
    /**
     * Captured after attribute styling, and restored by setEditViewEnabled(true).
     */
    private ColorStateList titleColors;
    private ColorStateList midTitleColors;

    /**
     * When false, losing focus no longer reformats the text, though zero values are still cleared.
     */
    private Boolean focusFormatEnabled = true;
    /**
     * Becomes true on the first focus gain or loss of either field and is never reset.
     */
    private Boolean hasFocusChange = false;

    private TitleEditText priceEditView = null;

    public boolean getHasFocusChange() {
        return hasFocusChange;
    }

    /**
     * A subclass may return another layout, which must contain the tv_title, et_min_price_input,
     * et_max_price_input and tv_mid_title ids that initView looks up. This method is called from
     * the constructor.
     */
    protected int getLayoutId() {
        return R.layout.item_sdk_component_item_price_scope_button_view;
    }

    public ItemPriceScopeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Blank text and the spellings 0, 0.0 and 0.00 map to null, meaning no upper bound. Anything
     * else is converted by AmountUtil.parseToCents.
     */
    public Long getMaxPrice() {
        String maxPriceStr = maxPriceEdit.getText().toString().trim();
        if (maxPriceStr.equals("") || maxPriceStr.equals("0.0") || maxPriceStr.equals("0") || maxPriceStr.equals("0.00")) {
            return null;
        } else {
            return AmountUtil.parseToCents(maxPriceStr);
        }
    }

    public EditText getMaxScopePriceEditView() {
        return this.maxPriceEdit;
    }

    /**
     * Same rule as getMaxPrice, so a zero minimum means no minimum rather than 0 cents.
     */
    public Long getMinPrice() {
        String minPriceStr = minPriceEdit.getText().toString().trim();
        if (minPriceStr.equals("") || minPriceStr.equals("0.0") || minPriceStr.equals("0") || minPriceStr.equals("0.00")) {
            return null;
        } else {
            return AmountUtil.parseToCents(minPriceStr);
        }
    }

    public EditText getMinScopePriceEditView() {
        return this.minPriceEdit;
    }

    public void setEditViewEnabled(boolean enabled) {
        minPriceEdit.setEnabled(enabled);
        maxPriceEdit.setEnabled(enabled);
        if (enabled) {
            // Enabled text uses the styled edit color, or else the base n8 color.
            int color = editColor != -1 ? editColor : getResources().getColor(R.color.yzwidget_base_n8);
            minPriceEdit.setTextColor(color);
            maxPriceEdit.setTextColor(color);
            titleView.setTextColor(titleColors);
            midTitleView.setTextColor(midTitleColors);
        } else {
            // When disabled, all four views take the styled hint color if one was given, otherwise
            // fixed grey resources.
            if (hintColor != -1) {
                minPriceEdit.setTextColor(hintColor);
                maxPriceEdit.setTextColor(hintColor);
                titleView.setTextColor(hintColor);
                midTitleView.setTextColor(hintColor);
            } else {
                minPriceEdit.setTextColor(getResources().getColor(R.color.item_sdk_retail_color_C8C9CC));
                maxPriceEdit.setTextColor(getResources().getColor(R.color.item_sdk_retail_color_C8C9CC));
                titleView.setTextColor(getResources().getColor(R.color.item_sdk_retail_color_C8C9CC));
                midTitleView.setTextColor(getResources().getColor(R.color.yzwidget_base_n5));
            }
        }
    }

    public void setIsFocusChange(boolean enabled) {
        focusFormatEnabled = enabled;
    }

    /**
     * The watcher is added to the given view's EditText on every call and is never removed. The
     * linked field's color is first evaluated on its next text change, not here.
     */
    public void setPriceEditView(TitleEditText priceEditView) {
        this.priceEditView = priceEditView;
        if (this.priceEditView != null) {
            this.priceEditView.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The linked text is converted to cents first, and the range check then picks
                    // red or the normal n8 color.
                    if (!isPriceInScope(AmountUtil.parseToCents(ItemPriceScopeView.this.priceEditView.getText()))) {
                        ItemPriceScopeView.this.priceEditView.setTextColor(Color.RED);
                    } else {
                        ItemPriceScopeView.this.priceEditView.setTextColor(getResources().getColor(R.color.yzwidget_base_n8));
                    }
                }
            });
        }
    }

    public void setTitleTextResId(@StringRes int resId) {
        titleView.setText(resId);
    }

    /**
     * null or 0 clears the field, so getMinPrice reads it back as null. The no-limit hint is set
     * only on request, and later values do not remove it. setText also fires the minimum field's
     * watcher.
     */
    public void setMinPrice(Long minPrice, boolean showNoLimit) {
        if (minPrice == null || minPrice == 0) {
            minPriceEdit.setText("");
            if (showNoLimit) {
                minPriceEdit.setHint(getResources().getString(R.string.item_sdk_retail_goods_no_limit));
            }
        } else {
            minPriceEdit.setText(AmountUtil.formatCents(minPrice));
        }
    }

    public ItemPriceScopeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Reads both bounds from the current text on each call, so the check follows the latest edits.
     */
    public boolean isPriceInScope(Long price) {
        Long min = getMinPrice();
        Long max = getMaxPrice();
        return isInScope(min, max, price);
    }

    /**
     * A null bound is open, and bounds are inclusive. With min 100 and max 500, a price of 300 or
     * 500 passes and 600 fails. With only max 500, 300 passes. With no bounds, any non-null price
     * passes and a null price fails. If min is above max, no price passes.
     */
    public static boolean isInScope(Long min, Long max, Long price) {
        if (min != null && max != null && price <= max && price >= min) {
            return true;
        } else if (max != null && min == null && price <= max) {
            return true;
        } else if (max == null && min != null && price >= min) {
            return true;
        } else if (max == null && min == null && price != null) {
            return true;
        }
        return false;
    }

    void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        minPriceEdit = (EditText) findViewById(R.id.et_min_price_input);
        maxPriceEdit = (EditText) findViewById(R.id.et_max_price_input);
        midTitleView = (TextView) findViewById(R.id.tv_mid_title);

        minPriceEdit.setFilters(new InputFilter[]{new DoubleInputFilter(9999999d, 7, 2)});
        maxPriceEdit.setFilters(new InputFilter[]{new DoubleInputFilter(9999999d, 7, 2)});
        minPriceEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Set before any check, so gaining focus also counts.
                hasFocusChange = true;
                if (focusFormatEnabled && !hasFocus && !"".equals(minPriceEdit.getText().toString().trim())) {
                    // A lone dot would make Double.parseDouble throw, so it is cleared instead.
                    if (".".equals(minPriceEdit.getText().toString())) {
                        minPriceEdit.setText("");
                    } else {
                        double temp = Double.parseDouble(minPriceEdit.getText().toString().trim());
                        minPriceEdit.setText(DigitUtils.formatTwoDecimals(temp));
                    }
                }
                // Runs on both gain and loss, even with formatting off, so these exact zero
                // spellings always become blank, matching how getMinPrice treats zero.
                if ("0.00".equals(minPriceEdit.getText().toString())
                        || "0".equals(minPriceEdit.getText().toString())
                        || "0.0".equals(minPriceEdit.getText().toString())) {
                    minPriceEdit.setText("");
                }
            }
        });

        maxPriceEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors the minimum field's focus handler for the upper bound.
                hasFocusChange = true;
                if (focusFormatEnabled && !hasFocus && !"".equals(maxPriceEdit.getText().toString().trim())) {
                    if (".".equals(maxPriceEdit.getText().toString())) {
                        maxPriceEdit.setText("");
                    } else {
                        double temp = Double.parseDouble(maxPriceEdit.getText().toString().trim());
                        maxPriceEdit.setText(DigitUtils.formatTwoDecimals(temp));
                    }
                }
                if ("0.00".equals(maxPriceEdit.getText().toString())
                        || "0".equals(maxPriceEdit.getText().toString())
                        || "0.0".equals(maxPriceEdit.getText().toString())) {
                    maxPriceEdit.setText("");
                }
            }
        });

        // Editing either bound re-checks the linked price so its color follows the new range. The
        // maximum field's watcher below does the same.
        minPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (priceEditView != null) {
                    if (!isPriceInScope(AmountUtil.parseToCents(priceEditView.getText()))) {
                        priceEditView.setTextColor(Color.RED);
                    } else {
                        priceEditView.setTextColor(getResources().getColor(R.color.yzwidget_base_n8));
                    }
                }
            }
        });

        maxPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (priceEditView != null) {
                    if (!isPriceInScope(AmountUtil.parseToCents(priceEditView.getText()))) {
                        priceEditView.setTextColor(Color.RED);
                    } else {
                        priceEditView.setTextColor(getResources().getColor(R.color.yzwidget_base_n8));
                    }
                }
            }
        });

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_ItemPriceScopeView);
        titleText = attributes.getString(R.styleable.item_sdk_ItemPriceScopeView_item_sdk_titleText);
        titleColor = attributes.getColor(R.styleable.item_sdk_ItemPriceScopeView_item_sdk_titleColor, -1);
        hintColor = attributes.getColor(R.styleable.item_sdk_ItemPriceScopeView_item_sdk_hintColor, -1);
        // Read as a plain int and used as the minimum field's left margin in pixels.
        hintLeftMargin = attributes.getInt(R.styleable.item_sdk_ItemPriceScopeView_item_sdk_hintLeftMargin, -1);
        editColor = attributes.getColor(R.styleable.item_sdk_ItemPriceScopeView_item_sdk_editColor, -1);
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        // A styled title color also tints the mid title.
        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
            midTitleView.setTextColor(titleColor);
        }
        // Captured after styling, so re-enabling restores exactly these colors.
        titleColors = titleView.getTextColors();
        midTitleColors = midTitleView.getTextColors();
        if (hintColor != -1) {
            minPriceEdit.setHintTextColor(hintColor);
            maxPriceEdit.setHintTextColor(hintColor);
        }
        if (hintLeftMargin != -1) {
            // A custom margin also fixes the title width at 100dp.
            titleView.setWidth(DensityUtil.dip2px(this.context, 100d));
            LinearLayout.LayoutParams params = (LayoutParams) minPriceEdit.getLayoutParams();
            params.setMargins(hintLeftMargin, 0, 0, 0);
            minPriceEdit.setLayoutParams(params);
        }
        if (editColor != -1) {
            minPriceEdit.setTextColor(editColor);
            maxPriceEdit.setTextColor(editColor);
        }
    }

    /**
     * Mirror of setMinPrice for the upper bound, with the same null, zero and hint rules.
     */
    public void setMaxPrice(Long maxPrice, boolean showNoLimit) {
        if (maxPrice == null || maxPrice == 0) {
            maxPriceEdit.setText("");
            if (showNoLimit) {
                maxPriceEdit.setHint(getResources().getString(R.string.item_sdk_retail_goods_no_limit));
            }
        } else {
            maxPriceEdit.setText(AmountUtil.formatCents(maxPrice));
        }
    }
}

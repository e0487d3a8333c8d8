package com.youzan.mobile.biz.wsc.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Goods weight helpers: weights are kept in grams and shown in kilograms with at most three decimals.
 */
public class GoodsUtils {

    /** The largest weight that can be entered, in kilograms. */
    private static final double MAX_WEIGHT_KG = 99999.999;

    /** A weight in grams as kilograms, e.g. 1500 -> "1.5", 2000 -> "2". */
    public static String formatWeight(float grams) {
        return formatFloat(grams);
    }

    /** A value in thousandths shown as a plain decimal with at most three places, e.g. 1500 -> "1.5". */
    public static String formatFloat(float value) {
        BigDecimal decimal = new BigDecimal(Float.toString(value))
                .divide(new BigDecimal(1000), 3, RoundingMode.HALF_UP)
                .stripTrailingZeros();
        if (decimal.scale() < 0) {
            decimal = decimal.setScale(0);
        }
        return decimal.toPlainString();
    }

    /** Lets the weight field take only a kilogram value with at most three decimals and within the limit. */
    public static void setWeightInputFilter(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                if (result.isEmpty() || ".".equals(result)) {
                    return null;
                }
                if (!result.matches("\\d*(\\.\\d{0,3})?")) {
                    return "";
                }
                try {
                    if (Double.parseDouble(result) > MAX_WEIGHT_KG) {
                        return "";
                    }
                } catch (NumberFormatException e) {
                    return "";
                }
                return null;
            }
        }});
    }
}

/*
 * Converts between money strings and cent- or thousandth-based integers, and formats amounts for
 * display. Amount strings have commas stripped and are parsed with BigDecimal after isPresent and
 * isNumeric checks, falling back to a zero result on absent or unparsable input. Display helpers
 * wrap the text in spans for a smaller currency symbol or a ten-thousand or hundred-million unit.
 */
package com.youzan.mobile.biz.retail.common.base.utils;

import android.support.annotation.IntDef;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class AmountUtil {
    /**
     * Takes cents and returns yuan with two decimals; e.g. "12,345" becomes 123.45. Rounding only
     * matters for fractional cents: "100.5" gives 1.005, which is 1.00 under floor and 1.01 under
     * half-up. Absent or non-numeric input gives "0.00".
     */
    public static String formatAmount(String str, @TO_ZERO_TYPE int roundingMode) {
        String amount = "0.00";
        if (!isPresent(str)) {
            return amount;
        }
        str = str.replaceAll(",", "");
        if (!isNumeric(str)) {
            return amount;
        }

        try {
            amount = new BigDecimal(str)
                .divide(new BigDecimal("100"))
                .setScale(2, roundingMode)
                .toString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            float m = Float.parseFloat(str);
            amount = (m / 100.0f) + "";
        }
        return amount;
    }

    public static boolean isPresent(String str) {
        // The literal text "null", in any letter case, counts as absent too.
        return str != null && !TextUtils.isEmpty(str) && !str.equalsIgnoreCase("null");
    }

    /**
     * Turns a yuan string into cents, rounding toward negative infinity; e.g. "12.345" gives
     * 1234.5 and then 1234, while "-0.015" gives -2. A trailing dot, as in "12.", is dropped
     * first, giving 1200.
     */
    public static long parseToCents(String str) {
        long cent = 0;

        if (!isPresent(str)) {
            return cent;
        }

        str = str.replaceAll(",", "");

        if (str.endsWith(".")) {
            str = str.substring(0, str.length() - 1);
        }

        if (!isNumeric(str)) {
            return cent;
        }

        try {
            cent = new BigDecimal(str).multiply(new BigDecimal("100"))
                .setScale(0, BigDecimal.ROUND_FLOOR).longValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            float m = Float.parseFloat(str);
            cent = (long) (100.0f * m);

        }
        return cent;
    }

    public static String formatAmountFloor(String cents) {
        return formatAmount(cents, BigDecimal.ROUND_FLOOR);
    }

    public static String formatAmountHalfUp(String cents) {
        return formatAmount(cents, BigDecimal.ROUND_HALF_UP);
    }

    public static CharSequence formatYuanWithSymbol(String amount) {
        // The span covers index 0 to 1, only the currency sign, drawing it at 75% size; the amount
        // is read as cents and rounded half-up.
        SpannableStringBuilder style = new SpannableStringBuilder("¥ " + formatAmountHalfUp(amount));
        style.setSpan(new RelativeSizeSpan(0.75f), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }

    public static String formatCents(long cents) {
        // E.g. 12345 cents becomes "123.45", rounded down.
        return formatAmountFloor(cents + "");
    }

    /**
     * per 0.001 base to format string
     */
    public static String formatMilliUnits(int milliUnits) {
        // E.g. 1234 gives "1.234" and 1500 gives "1.5"; toPlainString keeps 10000 as "10" instead
        // of the exponent form stripTrailingZeros produces. Zero returns early as "0".
        if (milliUnits == 0) {
            return "0";
        }
        return new BigDecimal(milliUnits).divide(new BigDecimal(1000)).
            setScale(3, BigDecimal.ROUND_FLOOR).stripTrailingZeros().toPlainString();
    }


    /**
     * per 0.001 base to float number
     */
    public static float toFloatAmount(int thousandths) {
        if (thousandths == 0) {
            return 0;
        }
        // The three-decimal value is then narrowed to float, which may not hold it exactly.
        return new BigDecimal(thousandths).divide(new BigDecimal(1000)).setScale(3, BigDecimal.ROUND_FLOOR).
            stripTrailingZeros().floatValue();
    }

    /**
     * thousandths的原始值转化成正常的数据，最多保留小数点后三位
     */
    public static String formatThousandths(long thousandths) {
        if (thousandths == 0) {
            return "0";
        }
        return new BigDecimal(thousandths).divide(new BigDecimal(1000)).
            setScale(3, BigDecimal.ROUND_FLOOR).stripTrailingZeros().toPlainString();
    }

    public static String formatThousandthsScaled(long thousandths, int scale) {
        if (thousandths == 0) {
            return "0";
        }
        BigDecimal thousandthsDecimal = new BigDecimal(thousandths);
        // Rounds down straight to the requested scale; e.g. 1239 with scale 2 gives "1.23", and
        // -1239 gives "-1.24".
        return thousandthsDecimal.divide(new BigDecimal(1000), scale, BigDecimal.ROUND_FLOOR).stripTrailingZeros().toPlainString();
    }

    public static boolean isNumeric(String str) {
        if (isPresent(str)) {
            try {
                // Anything BigDecimal accepts counts, including a leading sign or exponent form
                // such as "1E3".
                BigDecimal decimal = new BigDecimal(str);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    public static Spanned formatMoney(double money) {
        return formatMoneyWithPattern(money, new DecimalFormat("#,##0.00"));
    }

    public static Spanned formatMoneyWithPattern(double money, DecimalFormat formater) {
        String saleMoneyMini = "";
        SpanStrBuilder s = new SpanStrBuilder();
        // Zero shows as "0", not "0.00".
        if (money == 0) {
            saleMoneyMini = "0";
            return s.append(saleMoneyMini).build();
        }
        // 金额小于一百万时直接格式化，否则以万或亿为单位展示
        else if (money < 1000000) {
            saleMoneyMini = formater.format(money);
            return s.append(saleMoneyMini).build();
        } else if (money < 10000000000.0) {
            saleMoneyMini = formater.format(money / 10000);
            return s.append(saleMoneyMini).appendSpan("万", new AbsoluteSizeSpan(12, true)).build();
        } else {
            saleMoneyMini = formater.format(money / 100000000);
            return s.append(saleMoneyMini).appendSpan("亿", new AbsoluteSizeSpan(12, true)).build();
        }
    }

    /**
     * Limits roundingMode arguments to floor or half-up at lint time; SOURCE retention leaves no
     * trace at run time.
     */
    @IntDef({BigDecimal.ROUND_FLOOR, BigDecimal.ROUND_HALF_UP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TO_ZERO_TYPE {}
}

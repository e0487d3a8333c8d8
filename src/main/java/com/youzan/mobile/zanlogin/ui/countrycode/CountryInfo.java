/*
 * Holds a country name and dial code, supplies the default country from resources, and compares
 * countries in a way that tolerates different spellings of the dial code. The adapter uses
 * matchesCountry to find the preset country's row and joinNameAndCode for row labels.
 */
package com.youzan.mobile.zanlogin.ui.countrycode;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.zanlogin.R;
import com.youzan.mobile.zanlogin.utils.StringUtils;

public class CountryInfo {
    public String countryName;
    public String countryCode;

    public CountryInfo(Context ctx) {
        resetToDefault(ctx);
    }

    public CountryInfo(String name, String code) {
        setCountry(name, code);
    }

    public String getDisplayName() {
        return joinNameAndCode(countryName, countryCode);
    }

    public static boolean isSameName(String lhs, String rhs) {
        return StringUtils.equalsNullSafe(lhs, rhs);
    }

    /**
     * Compares codes after dropping leading '+' and '0' characters and then trimming, so "+86" and
     * "0086" both become "86" and match. A null rhs gives false. Whitespace before the first '+'
     * stops the stripping, so " +86" stays "+86" and does not match "86".
     */
    public static boolean isSameCode(String lhs, String rhs) {
        if (rhs != null) {
            int index = 0;
            int count = lhs.length();
            while (index < count && (lhs.charAt(index) == '+' || lhs.charAt(index) == '0')) {
                ++index;
            }
            String newLhs = lhs.substring(index).trim();

            index = 0;
            count = rhs.length();
            while (index < count && (rhs.charAt(index) == '+' || rhs.charAt(index) == '0')) {
                ++index;
            }
            String newRhs = rhs.substring(index).trim();

            if (newLhs.equals(newRhs)) {
                return true;
            }
        }

        return false;
    }

    public static String defaultCountryCode(Context ctx) {
        return ctx.getResources().getString(R.string.zanlogin_default_country_code);
    }

    public static String defaultCountryName(Context ctx) {
        return ctx.getResources().getString(R.string.zanlogin_default_country_name);
    }

    /**
     * Separates name and code with two spaces; for example, ("China", "+86") gives "China  +86".
     */
    public static String joinNameAndCode(String name, String code) {
        return name + "  " + code;
    }

    public boolean matchesCountry(String name, String code) {
        return isSameName(countryName, name) && isSameCode(countryCode, code);
    }

    /**
     * Goes through isSameCode, so "86" and "0086" count as well as "+86".
     */
    public boolean isChinaMainland() {
        return isSameCode(countryCode, "+86");
    }

    /**
     * A country needs both a non-empty name and a non-empty code; the fragment falls back to
     * resetToDefault otherwise.
     */
    public boolean hasCountry() {
        return !TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryCode);
    }

    public void resetToDefault(Context ctx) {
        countryName = defaultCountryName(ctx);
        countryCode = defaultCountryCode(ctx);
    }

    public void setCountry(String name, String code) {
        countryName = name;
        countryCode = code;
    }
}

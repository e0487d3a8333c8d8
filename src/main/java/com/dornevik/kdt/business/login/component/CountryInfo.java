/*
 * Holds a country name and phone code, formats them for display, fills them from string resources
 * and decides whether a list entry matches. matchesCountry needs the names to be equal under
 * StringUtils.equalsCharSequence and the codes to agree once leading '+' and '0' characters are
 * dropped.
 */
package com.dornevik.kdt.business.login.component;

import android.content.Context;

import com.dornevik.kdt.business.login.R;
import com.dornevik.kdt.core.utils.StringUtils;

public class CountryInfo {
    public String countryName;
    public String countryCode;

    public CountryInfo(String name, String code) {
        setCountry(name, code);
    }

    public static String getDefaultCountryName(Context context) {
        return context.getResources().getString(R.string.wsc_login_default_country_name);
    }

    public static String formatDisplay(String name, String code) {
        // Two spaces separate name and code, e.g. "China" and "+86" give "China  +86".
        return name + "  " + code;
    }

    public boolean isValid() {
        return !StringUtils.isEmpty(countryName) && !StringUtils.isEmpty(countryCode);
    }

    public void loadDefaultCountry(Context context) {
        this.countryName = getDefaultCountryName(context);
        this.countryCode = getDefaultCountryCode(context);
    }

    public void setCountry(String countryName, String countryCode) {
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    public static String getDefaultCountryCode(Context context) {
        return context.getResources().getString(R.string.wsc_login_default_country_code);
    }

    public String toDisplayString() {
        return formatDisplay(countryName, countryCode);
    }

    /**
     * Returns false when code2 is null. Leading '+' and '0' are stripped before trimming, so "+86"
     * and "0086" both become "86" and match, but " +86" keeps its '+' after trimming and does not
     * match "86".
     */
    public static boolean isSamePhoneCode(String code1, String code2) {
        if (code2 == null) {
            return false;
        }
        int code1Length = code1.length();
        int code1Offset = 0;

        //　Skip '+' and '0'. e.g. '+86' and '0086' represent the same code.
        while (code1Offset < code1Length && (code1.charAt(code1Offset) == '+' || code1.charAt(code1Offset) == '0')) {
            code1Offset += 1;
        }
        code1 = code1.substring(code1Offset).trim();

        int code2Length = code2.length();
        int code2Offset = 0;
        while (code2Offset < code2Length && (code2.charAt(code2Offset) == '+' || code2.charAt(code2Offset) == '0')) {
            code2Offset += 1;
        }
        code2 = code2.substring(code2Offset).trim();

        if (code1.equals(code2)) {
            return true;
        }
        return false;
    }

    public static boolean isSameName(String name1, String name2) {
        return StringUtils.equalsCharSequence(name1, name2);
    }

    public boolean matchesCountry(String name, String code) {
        return isSameName(countryName, name) && isSamePhoneCode(countryCode, code);
    }
}

// Stand-in for Aliyun number authentication (com.mobile.auth.gatewayauth, the vendor one-key login SDK; not
// served; a sign-in service): the look of the SDK's sign-in page, kept as named values.
package com.mobile.auth.gatewayauth;

import android.os.Bundle;

/**
 * Unlike the SDK's config, which has a typed getter and its own default for each setting, this
 * stub only records what the builder sets, in a Bundle keyed by the setter's name, so an unset key
 * reads as the Bundle default of 0, false or null.
 */
public class AuthUIConfig {
    private final Bundle values;

    private AuthUIConfig(Bundle values) {
        this.values = values;
    }

    /**
     * Stub-only accessor with no SDK counterpart: it returns a copy, so changes to the returned
     * Bundle do not reach this config.
     */
    public Bundle getValues() {
        return new Bundle(values);
    }

    public static class Builder {
        private final Bundle v = new Bundle();

        public Builder setLightColor(boolean value) {
            v.putBoolean("lightColor", value);
            return this;
        }

        public Builder setStatusBarColor(int value) {
            v.putInt("statusBarColor", value);
            return this;
        }

        public Builder setStatusBarUIFlag(int value) {
            v.putInt("statusBarUIFlag", value);
            return this;
        }

        public Builder setNavColor(int value) {
            v.putInt("navColor", value);
            return this;
        }

        public Builder setWebNavColor(int value) {
            v.putInt("webNavColor", value);
            return this;
        }

        public Builder setNavReturnImgPath(String value) {
            v.putString("navReturnImgPath", value);
            return this;
        }

        public Builder setWebNavReturnImgPath(String value) {
            v.putString("webNavReturnImgPath", value);
            return this;
        }

        public Builder setWebNavTextSize(int value) {
            v.putInt("webNavTextSize", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            v.putInt("numberColor", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            v.putInt("numberSize", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            v.putInt("numFieldOffsetY", value);
            return this;
        }

        public Builder setLogBtnToastHidden(boolean value) {
            v.putBoolean("logBtnToastHidden", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            v.putString("logBtnText", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            v.putInt("logBtnTextColor", value);
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            v.putInt("logBtnTextSize", value);
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            v.putInt("logBtnHeight", value);
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int value) {
            v.putInt("logBtnMarginLeftAndRight", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            v.putInt("logBtnOffsetY", value);
            return this;
        }

        public Builder setLogBtnBackgroundPath(String value) {
            v.putString("logBtnBackgroundPath", value);
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            v.putBoolean("switchAccHidden", value);
            return this;
        }

        public Builder setVendorPrivacyPrefix(String value) {
            v.putString("vendorPrivacyPrefix", value);
            return this;
        }

        public Builder setVendorPrivacySuffix(String value) {
            v.putString("vendorPrivacySuffix", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            v.putBoolean("privacyState", value);
            return this;
        }

        public Builder setPrivacyOffsetY(int value) {
            v.putInt("privacyOffsetY", value);
            return this;
        }

        public Builder setPrivacyTextSize(int value) {
            v.putInt("privacyTextSize", value);
            return this;
        }

        public Builder setPrivacyMargin(int value) {
            v.putInt("privacyMargin", value);
            return this;
        }

        public Builder setProtocolGravity(int value) {
            v.putInt("protocolGravity", value);
            return this;
        }

        public Builder setProtocolLayoutGravity(int value) {
            v.putInt("protocolLayoutGravity", value);
            return this;
        }

        public Builder setPrivacyBefore(String value) {
            v.putString("privacyBefore", value);
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            v.putString("checkedImgPath", value);
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            v.putString("uncheckedImgPath", value);
            return this;
        }

        public Builder setSloganTextSize(int value) {
            v.putInt("sloganTextSize", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            v.putInt("sloganTextColor", value);
            return this;
        }

        public Builder setSloganOffsetY_B(int value) {
            v.putInt("sloganOffsetY_B", value);
            return this;
        }

        public Builder setScreenOrientation(int value) {
            v.putInt("screenOrientation", value);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            v.putString("appPrivacyOneName", name);
            v.putString("appPrivacyOneUrl", url);
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            v.putInt("appPrivacyBaseColor", baseColor);
            v.putInt("appPrivacyProtocolColor", protocolColor);
            return this;
        }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            v.putString("authPageActInEnter", enterAnim);
            v.putString("authPageActInExit", exitAnim);
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            v.putString("authPageActOutEnter", enterAnim);
            v.putString("authPageActOutExit", exitAnim);
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new Bundle(v));
        }
    }
}

// Stand-in for the RichAuth one-key login SDK (com.rich.oauth, not served; a sign-in service): the look of the
// SDK's sign-in page, kept as named values.
package com.rich.oauth.core;

import android.os.Bundle;

/**
 * Values are only collected and handed back through getValues; in the RichAuth SDK the built
 * config styles the sign-in page that login opens, which this stub never shows, so none of these
 * settings has a visible effect here.
 */
public class UIConfigBuild {
    private final Bundle values;

    private UIConfigBuild(Bundle values) {
        this.values = values;
    }

    public Bundle getValues() {
        return new Bundle(values);
    }

    public static class Builder {
        private final Bundle v = new Bundle();

        public Builder setOauthLogo(int resId) {
            v.putInt("oauthLogo", resId);
            return this;
        }

        public Builder setRootBg(int resId) {
            v.putInt("rootBg", resId);
            return this;
        }

        public Builder setNavBgColor(int color) {
            v.putInt("navBgColor", color);
            return this;
        }

        public Builder setNavText(String text) {
            v.putString("navText", text);
            return this;
        }

        public Builder setNavBack(int resId) {
            v.putInt("navBack", resId);
            return this;
        }

        public Builder setNavTextColor(int color) {
            v.putInt("navTextColor", color);
            return this;
        }

        public Builder setLoginBtnBg(int resId) {
            v.putInt("loginBtnBg", resId);
            return this;
        }

        public Builder setLoginBtnText(String text) {
            v.putString("loginBtnText", text);
            return this;
        }

        public Builder setLoginBtnTextColor(int color) {
            v.putInt("loginBtnTextColor", color);
            return this;
        }

        public Builder setLoginBtnHight(int height) {
            v.putInt("loginBtnHeight", height);
            return this;
        }

        public Builder setLoginBtnWidth(int width) {
            v.putInt("loginBtnWidth", width);
            return this;
        }

        public Builder setSwitchText(String text) {
            v.putString("switchText", text);
            return this;
        }

        public Builder setSwitchTextColor(int color) {
            v.putInt("switchTextColor", color);
            return this;
        }

        public Builder setSwitchIsHide(boolean hide) {
            v.putBoolean("switchIsHide", hide);
            return this;
        }

        public Builder setProtocol(String name, String url) {
            v.putString("protocolName", name);
            v.putString("protocolUrl", url);
            return this;
        }

        public Builder setPrivacyColor(int protocolColor, int textColor) {
            v.putInt("privacyProtocolColor", protocolColor);
            v.putInt("privacyTextColor", textColor);
            return this;
        }

        public UIConfigBuild build() {
            return new UIConfigBuild(new Bundle(v));
        }
    }
}

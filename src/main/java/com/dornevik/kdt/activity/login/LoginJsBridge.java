/*
 * Exposes one call to WebView JavaScript under the name androidJS; it closes the hosting activity
 * and ignores its type argument.
 */
package com.dornevik.kdt.activity.login;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class LoginJsBridge {
	public static final String JS_INTERFACE_NAME = "androidJS";

	private Activity mActivity;

	public LoginJsBridge(Activity activity) {
		mActivity = activity;
	}

	@JavascriptInterface
	public void gotoLogin(String type) {
	    if(mActivity != null) {
	        mActivity.finish();
	    }
	}

}

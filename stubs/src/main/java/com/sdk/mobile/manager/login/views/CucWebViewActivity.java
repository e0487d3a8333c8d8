// Stand-in for the China Unicom (com.sdk.mobile) one-key login SDK (not served; a sign-in service): the SDK's own sign-in screen. Here the
// SDK answers "not available", so it is never opened; the app only checks activities against this type.
package com.sdk.mobile.manager.login.views;

import android.app.Activity;

public class CucWebViewActivity extends Activity {
}

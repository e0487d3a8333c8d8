// Stand-in for the China Telecom (cn.com.chinatelecom.account) one-key login SDK (not served; a sign-in service): the SDK's own sign-in screen. Here the
// SDK answers "not available", so it is never opened; the app only checks activities against this type.
package cn.com.chinatelecom.account.sdk.ui;

import android.app.Activity;

public class PrivacyWebviewActivity extends Activity {
}

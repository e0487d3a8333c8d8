// Stand-in for the China Mobile (com.cmic.sso) one-key login SDK (not served; a sign-in service): the SDK's own sign-in screen. Here the
// SDK answers "not available", so it is never opened; the app only checks activities against this type.
package com.cmic.sso.sdk.activity;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}

// Stand-in for Aliyun number authentication (com.mobile.auth.gatewayauth, the vendor one-key login SDK; not
// served; a sign-in service): clicks on the sign-in page's own controls (code, JSON details).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}

/*
 * Contract for opening the assets phone screen from an activity with URL parameters.
 */
package com.youzan.mobile.assetsphonesdk;

import android.app.Activity;

import java.util.HashMap;

public interface ZanAssetsPhoneService {
    void openAssetsPhone(Activity activity,
                         HashMap<String, Object> urlParams);
}

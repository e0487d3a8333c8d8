/*
 * Declares a single result-handling method whose body acts on none of its arguments.
 */
package com.dornevik.kdt.business.team.ui;

import android.app.Activity;
import android.content.Intent;

public class TeamActivityResultHandler {

    public void handleResult(Activity activity, ChooseShopFragment fragment, int requestCode,
                             int resultCode, Intent data) {

    }
}

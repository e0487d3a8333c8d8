package com.youzan.hybridweb.util;

import android.app.Activity;
import android.text.TextUtils;

public class Util {

    public static void setActivityTitle(Activity activity, String title) {
      //the title is set to "" when it is empty or looks like a url
      boolean titleInValid =
          TextUtils.isEmpty(title) || title.contains(".com") || title.contains("wap.") || title.contains("www.");
      if (!titleInValid) {
        // A null or finishing activity is left untouched in both branches.
        if (activity != null && !activity.isFinishing()) {
          activity.setTitle(title);
        }
      } else {
        if (activity != null && !activity.isFinishing()) {
          activity.setTitle("");
        }
      }
    }

}

/*
 * Tests for the exact register type "youzan"; null never matches.
 */
package com.youzan.mobile.scrm.entity.user.fans;

import android.text.TextUtils;

public class FansRegisterTypes {

  public static boolean isYouzanRegisterType(String registerType) {
    return TextUtils.equals(registerType, "youzan");
  }
}

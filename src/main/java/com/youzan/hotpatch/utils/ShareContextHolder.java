/*
 * Holds one static Context, replaced on each setContext call.
 */
package com.youzan.hotpatch.utils;

import android.content.Context;

public class ShareContextHolder {

  private static Context context;

  private ShareContextHolder() {}

  public static void setContext(Context ctx) {
    context = ctx;
  }

}

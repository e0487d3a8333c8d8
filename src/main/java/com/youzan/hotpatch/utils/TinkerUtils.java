/*
 * Ends the app after wiping the current patch: the app's other processes are killed first, then
 * the patch is cleaned, then this process is killed.
 */
package com.youzan.hotpatch.utils;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

public class TinkerUtils {

  public static void killProcess(Context context) {
    Tinker tinker = Tinker.with(context);
    ShareTinkerInternals.killAllOtherProcess(context);
    tinker.cleanPatch();
    android.os.Process.killProcess(android.os.Process.myPid());
  }


}

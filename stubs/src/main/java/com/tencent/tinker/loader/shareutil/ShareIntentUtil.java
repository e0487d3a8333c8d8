// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): the loader's result intent extras.
package com.tencent.tinker.loader.shareutil;

import android.content.Intent;

public class ShareIntentUtil {
    public static final String INTENT_RETURN_CODE = "intent_return_code";
    public static final String INTENT_PATCH_COST_TIME = "intent_patch_cost_time";
    public static final String INTENT_PATCH_EXCEPTION = "intent_patch_exception";

    public static void setIntentReturnCode(Intent intent, int code) {
        intent.putExtra(INTENT_RETURN_CODE, code);
    }

    public static int getIntentReturnCode(Intent intent) {
        return intent == null ? ShareConstants.ERROR_LOAD_PATCH_UNKNOWN_EXCEPTION
                : intent.getIntExtra(INTENT_RETURN_CODE, ShareConstants.ERROR_LOAD_PATCH_UNKNOWN_EXCEPTION);
    }

    public static long getIntentPatchCostTime(Intent intent) {
        return intent == null ? 0 : intent.getLongExtra(INTENT_PATCH_COST_TIME, 0);
    }
}

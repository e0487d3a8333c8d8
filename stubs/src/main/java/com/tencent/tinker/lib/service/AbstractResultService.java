// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): the service told the outcome of a patch.
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.util.TinkerLog;

public abstract class AbstractResultService extends IntentService {
    private static final String TAG = "Tinker.AbstractResultService";
    private static final String RESULT_EXTRA = "result_extra";

    public AbstractResultService() {
        super(AbstractResultService.class.getSimpleName());
    }

    public static void runResultService(Context context, PatchResult result, String resultServiceClass) {
        if (resultServiceClass == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(context, resultServiceClass);
            intent.putExtra(RESULT_EXTRA, result);
            context.startService(intent);
        } catch (Throwable e) {
            TinkerLog.e(TAG, "run result service fail, exception:" + e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Object result = intent.getSerializableExtra(RESULT_EXTRA);
        if (result instanceof PatchResult) {
            onPatchResult((PatchResult) result);
        }
    }

    public abstract void onPatchResult(PatchResult result);
}

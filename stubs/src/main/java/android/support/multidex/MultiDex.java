// Stand-in for MultiDex (com.android.support:multidex 1.0.3, not served on Maven Central): on API 21 and up the
// runtime loads every classes*.dex itself, so install has nothing left to do there, which is the only case here.
package android.support.multidex;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class MultiDex {
    private static final String TAG = "MultiDex";

    private MultiDex() {
    }

    public static void install(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            Log.i(TAG, "VM has multidex support, MultiDex support library is disabled.");
            return;
        }
        Log.w(TAG, "MultiDex.install: secondary dex extraction is not available on this runtime");
    }
}

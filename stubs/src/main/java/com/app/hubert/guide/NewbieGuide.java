// Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, JitPack only, not served): entry point: NewbieGuide.with(activity or fragment).
package com.app.hubert.guide;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;

public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static Builder with(android.support.v4.app.Fragment fragment) {
        return new Builder(fragment);
    }

    /** Forgets how often the guide with this label was shown. */
    public static void resetLabel(Context context, String label) {
        context.getSharedPreferences(Controller.PREFS, Context.MODE_PRIVATE).edit().putInt(label, 0).apply();
    }
}

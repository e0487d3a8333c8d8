// Stand-in for Google flexbox-layout 1.0.x for the support library (com.google.android:flexbox, JCenter/Google
// only; the served 3.0.0 is AndroidX and lacks the FLEX_* constants the code uses): how items sit across a flex line.
package com.google.android.flexbox;

import android.support.annotation.IntDef;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({AlignItems.FLEX_START, AlignItems.FLEX_END, AlignItems.CENTER, AlignItems.BASELINE, AlignItems.STRETCH})
@Retention(RetentionPolicy.SOURCE)
public @interface AlignItems {
    int FLEX_START = 0;
    int FLEX_END = 1;
    int CENTER = 2;
    int BASELINE = 3;
    int STRETCH = 4;
}

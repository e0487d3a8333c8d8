/*
 * A plain holder for the three debug flags, serialized to JSON by field name.
 */
package com.youzan.hotpatch.debug;

import android.support.annotation.Keep;

@Keep
@Deprecated
public class DebugPatchState {
    boolean inDebugPatchState;
    boolean loadedState;
    boolean patchedState;
}

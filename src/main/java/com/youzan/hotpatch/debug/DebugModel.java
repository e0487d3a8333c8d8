/*
 * Contract for persisting the three debug patch flags and reading them back.
 */
package com.youzan.hotpatch.debug;

public interface DebugModel {

    void savePatchState(DebugPatchState tinkerState);

    DebugPatchState getPatchState();
}

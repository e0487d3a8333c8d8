/*
 * @file:JvmName lets Java call these functions as static members of DebugPatchMergeStateKt.
 */
@file:JvmName("DebugPatchMergeStateKt")

package com.youzan.hotpatch.debug

/**
 * Returns the seven step texts in code order, from GET_PATCH_MESSAGE to RESTART_LOAD_PATCH;
 * READY_MERGE is left out.
 */
fun getProgressDescriptions(): List<String> {
    return listOf(
            DebugPatchMergeState.GET_PATCH_MESSAGE.desc,
            DebugPatchMergeState.APP_VERSION_CHECK.desc,
            DebugPatchMergeState.START_DOWNLOAD_PATCH.desc,
            DebugPatchMergeState.PATCH_DOWNLOAD_SUCCESS.desc,
            DebugPatchMergeState.START_MERGE_PATCH.desc,
            DebugPatchMergeState.MERGE_PATCH_SUCCESS.desc,
            DebugPatchMergeState.RESTART_LOAD_PATCH.desc)
}

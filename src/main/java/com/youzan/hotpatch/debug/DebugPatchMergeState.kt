/*
 * Numbered patch-merge steps, each with a display text; codes rise in step order from -1 up to 7.
 */
package com.youzan.hotpatch.debug

enum class DebugPatchMergeState(val code: Int, val desc: String) {

    READY_MERGE(-1, "准备开始"),
    GET_PATCH_MESSAGE(0, "正在获取补丁信息"),
    APP_VERSION_CHECK(1, "已安装基准包版本检查"),
    START_DOWNLOAD_PATCH(3, "开始下载补丁"),
    PATCH_DOWNLOAD_SUCCESS(4, "补丁下载完成"),
    START_MERGE_PATCH(5, "开始合成新补丁"),
    MERGE_PATCH_SUCCESS(6, "补丁合成成功"),
    RESTART_LOAD_PATCH(7, "重启加载补丁")

}

// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): takes a new patch file.
package com.tencent.tinker.lib.listener;

public interface PatchListener {
    int onPatchReceived(String path);
}

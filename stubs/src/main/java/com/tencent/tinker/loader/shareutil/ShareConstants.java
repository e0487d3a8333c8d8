// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): result codes and file names of the patch system.
package com.tencent.tinker.loader.shareutil;

public class ShareConstants {
    public static final String PATCH_DIRECTORY_NAME = "tinker";
    public static final String PATCH_INFO_NAME = "patch.info";
    public static final String PATCH_INFO_LOCK_NAME = "info.lock";

    public static final int TINKER_DISABLE = 0x00;
    public static final int TINKER_ENABLE_ALL = 0x0F;

    public static final int ERROR_LOAD_OK = 0;
    public static final int ERROR_LOAD_DISABLE = -1;
    public static final int ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST = -2;
    public static final int ERROR_LOAD_PATCH_INFO_NOT_EXIST = -3;
    public static final int ERROR_LOAD_PATCH_UNKNOWN_EXCEPTION = -20;

    public static final int ERROR_PATCH_OK = 0;
    public static final int ERROR_PATCH_DISABLE = -1;
    public static final int ERROR_PATCH_NOTEXIST = -2;
    public static final int ERROR_PATCH_RUNNING = -3;
}

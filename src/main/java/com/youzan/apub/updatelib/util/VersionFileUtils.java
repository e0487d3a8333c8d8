package com.youzan.apub.updatelib.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Where downloaded versions are kept: one folder per version under the app's files, holding the
 * apk named by the MD5 of its URL.
 */
public final class VersionFileUtils {

    private static final String ROOT = "apub_versions";

    private VersionFileUtils() {
    }

    private static File root(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, ROOT);
    }

    /** The folder of the version, made if missing; null when it can't be made. */
    public static File getVersionDir(Context context, String version) {
        if (context == null || TextUtils.isEmpty(version)) {
            return null;
        }
        File dir = new File(root(context), version);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /** The path of the version's folder (whether or not it exists); null without a version. */
    public static String getVersionDirPath(Context context, String version) {
        if (context == null || TextUtils.isEmpty(version)) {
            return null;
        }
        return new File(root(context), version).getAbsolutePath();
    }

    /** The complete apk of this URL and version, or null when it is not (fully) downloaded. */
    public static File findApkFile(Context context, String url, String version) {
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(version)) {
            return null;
        }
        File apk = new File(new File(root(context), version), MD5Util.md5(url.getBytes()) + ".apk");
        return apk.isFile() && apk.length() > 0 ? apk : null;
    }

    public static File getDownloadedFile(Context context, String url, String version) {
        return findApkFile(context, url, version);
    }
}

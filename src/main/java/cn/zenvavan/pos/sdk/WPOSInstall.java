/*
 * installSilentAsync takes a package name and APK path and returns an int code.
 */
package cn.zenvavan.pos.sdk;

import android.content.Context;

/**
 * Silent install of packages.
 */
public interface WPOSInstall extends Initializer {

    int installSilentAsync(Context context, String pkgName, String absolutePathApk);

    void setFeature(String feature);

    String getFeature();
}

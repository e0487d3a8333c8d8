/*
 * The download, install and remove calls return booleans; per-package results are reported
 * separately through InstallCallback as a package name and result code.
 */
package cn.zenvavan.pos.sdk;

import java.util.List;

/**
 * Downloads, installs and removes packages through the terminal.
 */
public interface InstallManager extends Initializer {

    boolean downloadPackage(List<String> list);

    boolean installPackage(String fileName);

    boolean installPackageForPath(String filePath);

    boolean onlydownloadPackage(List<String> list);

    void setInstallCallback(InstallCallback callback);

    boolean unInstallPackage(String packageName);

    interface InstallCallback {
        void getInstallResult(String pkgName, int resultCode);
    }
}

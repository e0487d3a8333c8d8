/*
 * Holds a list of custom package names read by getFromPreference; setApnStatus also takes APN
 * network settings and returns a boolean.
 */
package cn.zenvavan.pos.sdk;

import java.util.List;

/**
 * The launcher settings.
 */
public interface UIManager extends Initializer {

    List<String> getFromPreference();

    boolean removeFromCustomPkgList(String pkgName);

    boolean saveToCustomPkgList(String pkgName);

    boolean setApnStatus(String ssid, String proxy, String ip, String port, String user, String passwd);
}

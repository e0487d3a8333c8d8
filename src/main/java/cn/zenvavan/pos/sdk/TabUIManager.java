/*
 * Keeps a list of package names: add or remove one, or read all.
 */
package cn.zenvavan.pos.sdk;

import java.util.List;

/**
 * The tablet launcher settings.
 */
public interface TabUIManager extends Initializer {

    List<String> getAppCustomSet();

    boolean removeAppCustomSet(String pkgName);

    boolean setAppCustomSet(String pkgName);
}

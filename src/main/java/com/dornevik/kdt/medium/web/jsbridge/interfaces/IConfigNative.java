/*
 * Three hooks: a title and link, a module redirect with a replace flag, and a reload string.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

/**
 * 原生向网页下发参数
 */
public interface IConfigNative {
    public void pageShare(final String title, final String link);

    public void pageRedirect(final String module, final String moduleName, final boolean replace);

    public void pageReload(final String reload);
}

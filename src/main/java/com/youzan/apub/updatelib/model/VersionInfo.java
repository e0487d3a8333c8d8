package com.youzan.apub.updatelib.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The newest version the update service has for this app: its package id, version name, apk URL
 * and release notes; how it is offered (control: 0 offer, 1 offer and ask on given pages, other
 * values don't offer) and how hard (updateType); and, per page, what to show there.
 */
@Keep
public class VersionInfo {

    private int packageId;
    private String version;
    private String fileUrl;
    private String description;
    private int updateType;
    private int control;
    private Params params;

    public int getPackageId() {
        return packageId;
    }

    public String getVersion() {
        return version;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getUpdateType() {
        return updateType;
    }

    public int getControl() {
        return control;
    }

    public Params getParams() {
        return params;
    }

    /** The per-page offers of a version. */
    @Keep
    public static class Params {
        private List<PageInfo> upgradeControl;

        public List<PageInfo> getUpgradeControl() {
            return upgradeControl;
        }
    }
}

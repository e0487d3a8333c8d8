/*
 * Remembers the last report for one stage: which patch and version it covered, its message and
 * status, and whether the server acknowledged it.
 */
package com.youzan.hotpatch.report;

import android.support.annotation.Keep;

@Keep
public class ReportState {

    int patchId;
    int patchVersion;
    String msg;
    boolean patchStatue;
    boolean isReportSucced;

    public ReportState(int patchId, int patchVersion, String msg, boolean patchStatue) {
        this.patchId = patchId;
        this.patchVersion = patchVersion;
        this.msg = msg;
        this.patchStatue = patchStatue;
    }
}

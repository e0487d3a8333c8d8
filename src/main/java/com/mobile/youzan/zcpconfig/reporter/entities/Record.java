package com.mobile.youzan.zcpconfig.reporter.entities;

/**
 * One log record about a remote config (a Weex page): what happened to it (status: 1 download
 * failed, 2 downloaded, 3 render failed, 4 rendered, 5 page error), how long it took, a message,
 * and when. Serialized with fastjson into the upload and the local cache.
 */
public class Record {
    public int status;
    public int configId;
    public long duration;
    public String message;
    /** When the record was made, in epoch ms; 0 until ReporterManager stamps it. */
    public long timestamps;

    public Record() {
    }
}

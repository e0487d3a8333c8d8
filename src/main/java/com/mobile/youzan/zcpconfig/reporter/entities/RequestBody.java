package com.mobile.youzan.zcpconfig.reporter.entities;

import java.util.List;

/**
 * The body of one log upload: a batch of records and the device that made them.
 */
public class RequestBody {
    public List<Record> infos;
    public String sdkVersion;
    public String deviceToken;
    public String osVersion;
    public String deviceType;

    public RequestBody() {
    }
}

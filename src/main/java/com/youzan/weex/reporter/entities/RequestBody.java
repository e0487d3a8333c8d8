/*
 * Report payload grouping device, OS and SDK descriptors with a list of Record entries.
 */
package com.youzan.weex.reporter.entities;

import java.util.List;

public class RequestBody {
    public String deviceToken;
    public String deviceType;
    public String osVersion;
    public String sdkVersion;
    public List<Record> infos;
}

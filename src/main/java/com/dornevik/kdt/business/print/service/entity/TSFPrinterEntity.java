/*
 * Pairs a device number with its key, both given together to the constructor.
 */
package com.dornevik.kdt.business.print.service.entity;

import android.support.annotation.Keep;

@Keep
public class TSFPrinterEntity {

    public String deviceNo;
    public String key;

    public TSFPrinterEntity(String deviceNo, String key) {
        this.deviceNo = deviceNo;
        this.key = key;
    }
}

/*
 * Gson-mapped record of a remote printer. The JSON key printerName lands in deviceName, and
 * isConnected compares linkStatus with the constant 0.
 */
package com.dornevik.kdt.business.print.service.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 远程打印机（云端打印机）
 */
@Keep
public class RemotePrinterEntity implements Serializable {
    public static final int LINK_STATUS_CONNECTED= 0;//已经连接
    public static final int LINK_STATUS_DISCONNECTED= 1;//取消连接
    public String createdUid;
    public String deviceKey;
    @SerializedName("printerName")
    public String deviceName;

    public String deviceNo;
    public String paperWidth;
    public String printerBrand;
    public String updatedUid;
    public String isDeleted;
    public int printTimes;
    public int showType; // 1：图片模式 0：同步/文本模式
    public int storeId;
    public String kdtId;
    public long id;
    public long ticketStyleId;

    /**
     * A JSON record without linkStatus leaves 0 here, which isConnected treats as connected.
     */
    @SerializedName("linkStatus")
    public int linkStatus;

    public long getId() {
        return id;
    }

    /**是否已连接
     */
    public boolean isConnected(){
        return linkStatus == LINK_STATUS_CONNECTED;
    }
}

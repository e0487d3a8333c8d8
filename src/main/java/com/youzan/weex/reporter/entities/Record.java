/*
 * Mutable report entry pairing a status code from the constants below with message, duration,
 * timestamp and linked condition and config ids.
 */
package com.youzan.weex.reporter.entities;

public class Record {
    public static final int Status_Download_Faild = 0x01; // 下载失败
    public static final int Status_Download_Success = 0x02;// 下载成功
    public static final int Status_Render_Faild = 0x03;// 渲染失败
    public static final int Status_Render_Success = 0x04;// 渲染成功
    public static final int Status_Js_Error = 0x05;// Js异常

    public long id;
    public long conditionId;
    public long configId;
    /**
     * Boxed, so unlike the other fields it can stay null when unset.
     */
    public Integer status;
    public String message;
    public long duration;
    public long timestamps;
}

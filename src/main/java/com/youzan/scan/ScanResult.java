/*
 * Plain data holder for one decode. It holds the content text, the code format as a string, and
 * two long timing values, exposed as public fields and through getters and setters.
 */
package com.youzan.scan;

/**
 * 二维码识别结果
 */
@SuppressWarnings("unused")
public class ScanResult {

    public String text; //二维码内容
    public String type; //码制
    /**
     * ZxingDecoder stores here the milliseconds spent in the decode attempt that succeeded.
     */
    public long time;   //识图时间
    public long sumTime;//二维码识别的总耗时

    public String getText() {
        return this.text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ScanResult{" +
                "text='" + text + '\'' +
                ", type='" + type + '\'' +
                ", time=" + time +
                ", sumTime=" + sumTime +
                '}';
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setSumTime(long sumTime) {
        this.sumTime = sumTime;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

/*
 * Holds the source-retained RTMPStrategy annotation, which exists only in source for marking
 * strategy values.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PolyvRTMPStrategy {
    /**
     * 直播策略配置
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RTMPStrategy {
    }

}

package com.easefun.polyvsdk.rtmp.core.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 屏幕方向参数配置
 */
public class PolyvRTMPOrientation {
    /**
     * 横/竖屏直播
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
    }

}

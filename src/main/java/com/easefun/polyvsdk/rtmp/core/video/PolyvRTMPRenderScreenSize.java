/*
 * Holds the source-retained ScreenSize annotation that marks values for the rendered picture's
 * size ratio.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 屏幕播放画面的尺寸比例
 */
public class PolyvRTMPRenderScreenSize {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenSize {
    }
}

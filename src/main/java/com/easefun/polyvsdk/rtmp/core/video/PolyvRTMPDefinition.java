/*
 * Holds the source-retained Level annotation that marks int quality values, such as the one
 * createForQuality takes.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PolyvRTMPDefinition {

    /**
     * 直播画面清晰度
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Level {
    }
}

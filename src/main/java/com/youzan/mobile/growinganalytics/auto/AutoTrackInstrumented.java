package com.youzan.mobile.growinganalytics.auto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method into which the build put an {@link AutoTrackHelper} call, so that the
 * instrumentation does not put it in a second time.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface AutoTrackInstrumented {
}

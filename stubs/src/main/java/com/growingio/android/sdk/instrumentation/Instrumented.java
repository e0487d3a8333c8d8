// Stand-in for GrowingIO (com.growingio.android:vds-android-agent, not served): marks methods its Gradle plugin instrumented.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}

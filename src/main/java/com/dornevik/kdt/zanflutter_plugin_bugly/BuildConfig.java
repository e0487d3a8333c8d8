package com.dornevik.kdt.zanflutter_plugin_bugly;

public final class BuildConfig {
}

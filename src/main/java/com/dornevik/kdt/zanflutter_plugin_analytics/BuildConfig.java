package com.dornevik.kdt.zanflutter_plugin_analytics;

public final class BuildConfig {
}

package com.dornevik.kdt.zanflutter_plugin_basic;

public final class BuildConfig {
}

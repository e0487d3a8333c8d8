package com.dornevik.kdt.zanflutter_plugin_route;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

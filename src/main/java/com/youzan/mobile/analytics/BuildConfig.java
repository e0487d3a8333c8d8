package com.youzan.mobile.analytics;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

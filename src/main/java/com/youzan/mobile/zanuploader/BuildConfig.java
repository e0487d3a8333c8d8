package com.youzan.mobile.zanuploader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

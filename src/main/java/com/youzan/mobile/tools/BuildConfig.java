package com.youzan.mobile.tools;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

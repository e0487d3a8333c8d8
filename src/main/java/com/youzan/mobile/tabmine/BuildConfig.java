package com.youzan.mobile.tabmine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

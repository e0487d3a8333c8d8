package com.youzan.mobile.zanloggercpp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

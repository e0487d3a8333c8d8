package com.youzan.mobile.zanlogin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

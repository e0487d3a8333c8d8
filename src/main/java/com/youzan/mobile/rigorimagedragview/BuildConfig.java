package com.youzan.mobile.rigorimagedragview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

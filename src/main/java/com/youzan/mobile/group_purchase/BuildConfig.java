package com.youzan.mobile.group_purchase;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

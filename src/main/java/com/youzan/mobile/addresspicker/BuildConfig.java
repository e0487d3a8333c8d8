package com.youzan.mobile.addresspicker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

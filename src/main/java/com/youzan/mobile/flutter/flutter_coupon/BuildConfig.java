package com.youzan.mobile.flutter.flutter_coupon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

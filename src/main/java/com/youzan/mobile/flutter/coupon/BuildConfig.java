package com.youzan.mobile.flutter.coupon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

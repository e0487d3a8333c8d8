package com.youzan.hisensesdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

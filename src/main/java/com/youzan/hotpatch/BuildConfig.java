package com.youzan.hotpatch;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

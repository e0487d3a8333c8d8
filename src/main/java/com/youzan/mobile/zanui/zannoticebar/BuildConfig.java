package com.youzan.mobile.zanui.zannoticebar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

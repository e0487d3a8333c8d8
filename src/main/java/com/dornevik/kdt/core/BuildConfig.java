package com.dornevik.kdt.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

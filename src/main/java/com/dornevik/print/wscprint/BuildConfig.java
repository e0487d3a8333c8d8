package com.dornevik.print.wscprint;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

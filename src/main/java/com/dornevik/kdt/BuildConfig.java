package com.dornevik.kdt;

public final class BuildConfig {
}

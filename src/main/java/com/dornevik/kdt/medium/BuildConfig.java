package com.dornevik.kdt.medium;

public final class BuildConfig {
}

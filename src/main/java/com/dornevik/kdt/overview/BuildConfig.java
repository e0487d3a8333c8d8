package com.dornevik.kdt.overview;

public final class BuildConfig {
}

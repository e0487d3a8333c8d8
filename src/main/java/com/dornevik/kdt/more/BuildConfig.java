package com.dornevik.kdt.more;

public final class BuildConfig {
}

package com.dornevik.kdt.business.team;

public final class BuildConfig {
}

package com.dornevik.kdt.business.cards;

public final class BuildConfig {
}

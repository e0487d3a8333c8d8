package com.dornevik.kdt.sticker.emotion;

public final class BuildConfig {
}

package com.youzan.hulkeditor;

public final class BuildConfig {
}

package com.youzan.mobile.soloader;

public final class R {
  private R() {
  }
}

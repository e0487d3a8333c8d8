package com.youzan.mobile.app.lifecycle;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name = 0x7f100100;

    private string() {}
  }
}

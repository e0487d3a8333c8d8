package com.youzan.mobile.analytics.adapter.zan;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name = 0x7f100100;

    private string() {}
  }

  public static final class id {
    public static final int auto_track_tag_view_fragment_name = 0x7f090147;
    public static final int auto_track_tag_view_onclick_timestamp = 0x7f090148;

    private id() {}
  }
}

/*
 * Static helpers for image loading. They provide a cache directory under the app cache, a
 * disk-cache size scaled to the volume holding it, and a parser for an image size written after
 * '#' in an image path.
 */
package com.youzan.mobile.zanim;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public final class ZanIMUtils {
  private ZanIMUtils() {
  }

  static File getPicassoCacheDir(Context context) {
    // Uses the application context's cache dir, so the same directory results whichever Context is
    // passed.
    File cacheDir = new File(context.getApplicationContext()
        .getCacheDir(), "picasso-cache");
    if (!cacheDir.exists()) {
      cacheDir.mkdirs();
    }
    return cacheDir;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  static long calculateDiskCacheSize(File dir) {
    long size = MIN_DISK_CACHE_SIZE;
    try {
      StatFs statFs = new StatFs(dir.getAbsolutePath());
      long blockCount =
          Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockCount() : statFs.getBlockCountLong();
      long blockSize =
          Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockSize() : statFs.getBlockSizeLong();
      // Example: a 10 GiB volume gives about 205 MiB, which is clamped to the 50 MiB maximum. A
      // 100 MiB volume gives 2 MiB, which is raised to 5 MiB. If StatFs rejects the path, size
      // stays at the minimum.
      long available = blockCount * blockSize;
      // Target 2% of the total space.
      size = available / 50;
    } catch (IllegalArgumentException ignored) {
    }
    // Bound inside min/max size for disk cache.
    return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
  }

  private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
  private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

  static final StringBuilder sharedBuilder = new StringBuilder();


  /**
   * Returns (-1, -1) for empty input, for input with no size part, or when width or height is
   * missing or unparsable. Example: 'a.jpg#width=300&height=200' gives (200.0, 300.0), so the
   * first value is height and the second is width.
   */
  public static Pair<Float, Float> parseImageSize(String filepath) {
    Pair size = new Pair<>(-1f, -1f);
    if (TextUtils.isEmpty(filepath)) {
      return size;
    }
    filepath = filepath.trim();
    if (filepath.equals("")) {
      return size;
    }
    try {
      filepath = URLDecoder.decode(filepath, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    try {
      String[] pathlist = null;
      if (filepath.contains(".jpg#")) {
        pathlist = filepath.split(".jpg#");
      } else {
        pathlist = filepath.split(".png#");
      }
      if (pathlist.length <= 1) {
        return size;
      }
      // Each '&'-separated part must be key=number. A part with no '=' or a non-numeric value
      // throws, and the catch falls through to (-1, -1).
      String[] parm = pathlist[1].split("&");
      Map<String, Float> map = new HashMap<>();
      for (int i = 0; i < parm.length; i++) {
        String p = parm[i];
        String[] kv = p.split("=");
        String key = kv[0];
        Float value = Float.parseFloat(kv[1]);
        map.put(key, value);
      }
      if (map.containsKey("width") && map.containsKey("height")) {
        return new Pair<>(map.get("height"), map.get("width"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return size;
  }
}

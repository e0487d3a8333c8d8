/*
 * Initializes the YzImg image loader at most once. The static flag is set before init runs, so
 * repeat calls return early.
 */
package com.youzan.hybridweb.util;

import android.content.Context;

import com.youzan.yzimg.YzImg;

public class ImageHelper {

    private static boolean initialized;

    public static void initImageLoader(final Context context) {
        if (!initialized) {
          initialized = true;
          YzImg.getInstance().init(context);
        }
    }
}

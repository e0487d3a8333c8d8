/*
 * Callback contract for opening a URL, with a page title, from a Context.
 */
package com.youzan.mobile.shakelib.listener;

import android.content.Context;

/**
 * 打开网页回调
 */

public interface WebviewListener {
    void openUrl(Context ctx, String url, String title);
}

/*
 * Callback contract for a page render's success with its view, failure, progress, errors and
 * warnings, keyed by URL or bundle path.
 */
package com.youzan.weex;

import android.view.View;

public interface IZWeexRenderCallback {
    void onRenderSuccess(final View view, final String h5Url);

    void onRenderFailed(final String h5Url);

    void onRenderProgress(final String h5Url, int progress);

    void onRenderError(final String msg, final int errCode, final String bundlePath);

    void onRenderWarning(final String msg);
}

/*
 * Callback for a Throwable from a Bifrost call; ZanRemote keeps a list of these.
 */
package com.youzan.mobile.remote.bifrost;

import android.support.annotation.NonNull;

public interface BifrostErrorHandler {

  void handleError(@NonNull Throwable throwable);
}

/*
 * Holds one process-wide BusinessError, created when the class loads, which the subscribers
 * consult to classify error codes.
 */
package com.youzan.mobile.zannet.subscriber;

import android.support.annotation.NonNull;

import com.youzan.mobile.zannet.protocol.BusinessError;

public class BusinessConfiguration {
    @NonNull private static BusinessError businessError = new BusinessError();

    @NonNull
    public static BusinessError getBusinessError() {
        return businessError;
    }
}

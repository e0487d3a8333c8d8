/*
 * Empty public interface that declares no methods or constants.
 */
package com.youzan.mobile.zanuploader.upload;

public interface UploadStatistics {
}

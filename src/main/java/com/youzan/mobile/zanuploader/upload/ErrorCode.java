/*
 * Declares a public final class that has no members.
 */
package com.youzan.mobile.zanuploader.upload;

public final class ErrorCode {
}

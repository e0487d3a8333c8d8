/*
 * Declares a package-private interface with no methods.
 */
package com.youzan.mobile.zanuploader.upload;

interface KeyGenerator {
}

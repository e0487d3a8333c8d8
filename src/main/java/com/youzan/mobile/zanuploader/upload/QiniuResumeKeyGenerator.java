/*
 * Declares a KeyGenerator implementation that has no members of its own.
 */
package com.youzan.mobile.zanuploader.upload;

class QiniuResumeKeyGenerator implements KeyGenerator {
}

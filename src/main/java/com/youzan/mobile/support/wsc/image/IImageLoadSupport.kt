/*
 * Declares an empty interface with no members for image loading.
 */
package com.youzan.mobile.support.wsc.image

interface IImageLoadSupport {
}

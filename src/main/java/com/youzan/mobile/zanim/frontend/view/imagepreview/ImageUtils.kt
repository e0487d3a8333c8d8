/*
 * Declares an empty internal singleton object in this package with no members.
 */
package com.youzan.mobile.zanim.frontend.view.imagepreview

internal object ImageUtils

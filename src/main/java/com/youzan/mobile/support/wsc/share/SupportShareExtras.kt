/*
 * Declares a memberless interface extending Parcelable, so SupportShareModel can parcel its
 * extras.
 */
package com.youzan.mobile.support.wsc.share

import android.os.Parcelable

interface SupportShareExtras : Parcelable

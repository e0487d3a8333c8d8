/*
 * Immutable id, name, description and sound URI shared by notification channel subclasses.
 */
package com.youzan.mobile.notification

import android.net.Uri

abstract class WSCNotificationChannel(
    val channelId: String,
    val channelName: String,
    val channelDescibtion: String,
    val channelSoundUri: Uri,
)

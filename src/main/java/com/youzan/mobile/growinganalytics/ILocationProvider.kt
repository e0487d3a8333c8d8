package com.youzan.mobile.growinganalytics

import android.content.Context

/**
 * Supplies the device's location for the events; the app answers through [Callback].
 */
interface ILocationProvider {

    fun provideLocation(context: Context?, callback: Callback?)

    interface Callback {
        /** Longitude and latitude as text, or nulls when no location could be had. */
        fun onLocation(longitude: String?, latitude: String?)
    }
}

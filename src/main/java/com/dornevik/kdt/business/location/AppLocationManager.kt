/*
 * Fetches a single location fix through the AMap client and reports it to an optional callback, as
 * two strings or as two nulls. Each call builds its own client on the application context. The
 * listener stops and destroys that client after the first result. Setup errors are caught and
 * logged without informing the callback.
 */
package com.dornevik.kdt.business.location

import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.youzan.mobile.growinganalytics.ILocationProvider

class AppLocationManager {

    companion object {
        @JvmStatic
        fun getLocation(context: Context, callback: ILocationProvider.Callback?) {
            try {
                val locationClient = AMapLocationClient(context.applicationContext)
                locationClient.setLocationListener(object: AMapLocationListener {
                    override fun onLocationChanged(aMapLocation: AMapLocation) {
                        callback?.let {
                            // Only positive coordinates count as a valid fix
                            if (aMapLocation.longitude > 0 && aMapLocation.latitude > 0) {
                                callback.onLocation("" + aMapLocation.longitude, "" + aMapLocation.latitude)
                            } else {
                                callback.onLocation(null, null)
                            }
                        }
                        // This runs even with a null callback, so the client is released after one
                        // result.
                        locationClient.stopLocation()
                        locationClient.onDestroy()
                    }
                })
                val option = AMapLocationClientOption()
                option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                // Once mode requests a single fix rather than continuous updates.
                option.isOnceLocation = true
                option.isOnceLocationLatest = true
                locationClient.setLocationOption(option)
                locationClient.startLocation()
            } catch (e:Exception) {
                Log.e("AppLocationManager", "App get location failed")
            }
        }
    }
}

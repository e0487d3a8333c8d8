/*
 * Two independent location helpers. getBestLastKnownLocation picks the fresher cached fix from the
 * GPS and network providers, returning null when neither is available. reverseGeocode builds a
 * geocoder URL from a coordinate, issues an HTTP GET and reduces the JSON reply to its address
 * component, reporting every failure as null through the same callback.
 */
package com.dornevik.kdt.medium.utils.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.http.BaseTask;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.DefaultTask;
import com.dornevik.kdt.medium.http.ErrorResponse;

public class LocationUtils {

    /**
     * A null context, a missing LocationManager, or no cached fix from either provider all yield
     * null.
     */
    public static Location getBestLastKnownLocation(Context mContext) {
        if (mContext == null) {
            return null;
        }
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location networkLoc = null;
        Location gpsLoc = null;
        // Each provider has its own try block, so a denied permission or an absent GPS provider is
        // logged and the network lookup still runs.
        try {
            if (locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsLoc = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException ex) {
            LogUtils.debug("location", "Failed to retrieve GPS location: access appears "
                            + "to be disabled.");
        } catch (IllegalArgumentException iae) {
            LogUtils.debug("location", "Failed to retrieve GPS location: device has no GPS "
                    + "provider.");
        }
        try {
            if (locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                networkLoc = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException ex) {
            LogUtils.debug("location", "Failed to retrieve network location: access "
                            + "appears to be disabled.");
        } catch (IllegalArgumentException iae) {
            LogUtils.debug("location", "Failed to retrieve network location: device has no "
                            + "network provider.");
        }
        if (gpsLoc == null && networkLoc == null) {
            return null;
        }
        // With one fix missing, the other one is returned. With both present, GPS wins only if it
        // is strictly newer. Example: GPS time 5000 and network time 5000 gives network, and a GPS
        // fix alone gives GPS.
        boolean isNewer = (gpsLoc == null || networkLoc == null) ? gpsLoc != null :
                gpsLoc.getTime() > networkLoc.getTime();
        return (isNewer) ? gpsLoc : networkLoc;
    }

    /**
     * Coordinates are joined as latitude,longitude using Java's default double formatting, so
     * 30.25 and 120.5 give location=30.25,120.5.
     */
    private static String buildGeocodeUrl(double mLatitude, double mLongitude) {
        return "https://api.map.baidu.com/geocoder?output=json&location=" + mLatitude
                + "," + mLongitude + "&key=" + "YOUR_BAIDU_MAP_KEY";
    }

    /**
     * The result arrives asynchronously. Every path calls callback with either an addressComponent
     * object or null, so callers must null-check.
     */
    public static void reverseGeocode(Context context, double mLatitude, double mLongitude, final LocationCallBack callback) {
        DefaultTask.Builder task = new DefaultTask.Builder(context)
                .setUrl(LocationUtils.buildGeocodeUrl(mLatitude, mLongitude));

        task
                .setErrorNoticeMode(BaseTask.TaskErrorNoticeMode.NONE)
                .setCallback(new BaseTaskCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response, int tag) {

                        // A null response, or a result that is missing or not an object, is
                        // treated as failure.
                        if (response == null || !response.has("result")
                                || !response.get("result").isJsonObject()) {
                            // 返回失败信息
                            callback.onResult(null);
                            return ;
                        }
                        JsonObject result = response.get("result").getAsJsonObject();
                        // A result without an addressComponent object is reported as null.
                        JsonObject addressComponent = result.has("addressComponent")
                                && result.get("addressComponent").isJsonObject()
                                ? result.getAsJsonObject("addressComponent") : null;
                        callback.onResult(addressComponent);
                    }

                    @Override
                    public void onApiError(ErrorResponse error) {
                        // Base handling runs first, then the caller is told of the failure with
                        // null.
                        super.onApiError(error);
                        callback.onResult(null);
                    }

                    @Override
                    public void onRequestError(ErrorResponse errorResponse) {
                        super.onRequestError(errorResponse);
                        callback.onResult(null);
                    }
                }).executeGet();
    }

    /**
     * content is the address component JSON object, or null on any failure.
     */
    public interface LocationCallBack {
        void onResult(JsonObject content);
    }
}

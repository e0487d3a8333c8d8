/*
 * Produces a per-install device UUID and caches it both in memory and in the private preferences
 * file device_id.xml. On first use it hashes ANDROID_ID into a name-based UUID. If that is
 * unusable it falls back to the telephony device id, and then to a random UUID. The result is
 * written back, so later launches reuse it. Once a value is stored, it wins over any
 * recomputation.
 */
package com.youzan.mobile.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

@SuppressLint({"MissingPermission", "HardwareIds"})
class UDID {
    // volatile so the unlocked null check sees a fully published UUID.
    private static volatile UUID cachedUuid;

    static synchronized UUID getDeviceUuid(Context context) {
        String deviceId;
        // The method is already synchronized on UDID.class, so the inner block takes the same
        // monitor again and the second null check sees the same state.
        if (cachedUuid == null) {
            synchronized (UDID.class) {
                if (cachedUuid == null) {
                    SharedPreferences preferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
                    String id = preferences.getString("device_id", null);
                    if (id != null) {
                        // UUID.fromString throws IllegalArgumentException if the stored text is
                        // not a valid UUID.
                        cachedUuid = UUID.fromString(id);
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                        try {
                            // Known broken ANDROID_ID value shared by many devices; fall back to the telephony id
                            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                                // nameUUIDFromBytes gives an MD5-based type 3 UUID, so the same
                                // ANDROID_ID always maps to the same UUID.
                                cachedUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                                if (telephonyManager != null) {
                                    deviceId = telephonyManager.getDeviceId();
                                } else {
                                    deviceId = null;
                                }
                                if (deviceId != null) {
                                    cachedUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                                } else {
                                    // This value stays stable only because it is persisted below;
                                    // clearing app data produces a new one.
                                    cachedUuid = UUID.randomUUID();
                                }
                            }
                        } catch (UnsupportedEncodingException exception) {
                            throw new RuntimeException(exception);
                        }
                        // apply writes asynchronously, and the in-memory cache serves reads in
                        // this process until then.
                        preferences.edit().putString("device_id", cachedUuid.toString()).apply();
                    }
                }
            }
        }
        return cachedUuid;
    }
}

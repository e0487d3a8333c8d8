/*
 * Returns a per-install device UUID that is computed once and stored in shared preferences, so
 * later calls and later launches read the same value back. On first use it builds a name-based
 * UUID from the Android ID, or else from the telephony device ID, or else picks a random one. It
 * then tries to prefix the result with a digit that names the source used. The method is
 * synchronized on the class, so the null checks inside run under that same lock.
 */
package com.mobile.youzan.zcpconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

@SuppressLint({ "MissingPermission", "HardwareIds" })
public class UDID {

	// Holds the value for the rest of the process once it has been read or computed.
	private static volatile UUID deviceUuid;
	private static String idSource = "0";//idsource 0:null; 1:android_id; 2:IMEI; 3:RANDOM;

	@NonNull
	public static synchronized UUID getDeviceUuid(final Context context) {
		if (deviceUuid == null) {
			synchronized (UDID.class) {
				if (deviceUuid == null) {
					// get VISITOR ID from SharedPreferences
					final SharedPreferences preferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
					// A stored id is parsed and returned as is, so the source digit is not worked
					// out again.
					final String id = preferences.getString("device_id", null);

					if (id != null) {
						// use the cached VISITOR ID
						deviceUuid = UUID.fromString(id);
					}
					else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						try {
							// An Android ID equal to this constant is not used. A null Android ID
							// throws in getBytes and lands in the catch, which gives a random
							// UUID.
							if (!"9774d56d682e549c".equals(androidId)) {
								idSource = "1";
								deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
							} else {
								String deviceId = null;
                                final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                                if(telephonyManager != null) {
                                    deviceId = telephonyManager.getDeviceId();
                                }
                                // The device ID is used only when it is non-null and, compared
                                // case-insensitively, equals neither listed constant.
                                if (!(deviceId == null) &&
                                        (!"0123456789abcdef".equals(deviceId.toLowerCase()))
                                    &&(!"000000000000000".equals(deviceId.toLowerCase()))){
                                    idSource = "2";
                                    deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
								} else {
                                    idSource = "3";
                                    deviceUuid = UUID.randomUUID();
								}
							}
						}catch (UnsupportedEncodingException | RuntimeException e) {
                            // Any RuntimeException raised in the lookups above ends here and falls
                            // back to a random UUID.
                            idSource = "3";
                            deviceUuid = UUID.randomUUID();
						}finally {
							try {
								// When the parser rejects the prefixed string, the unprefixed UUID
								// is kept, and that is what gets stored.
								deviceUuid = UUID.fromString(idSource + deviceUuid.toString());
							} catch (IllegalArgumentException e) {
								// 37 characters: Android's parser drops the digit, this one refuses them
							}
                        }

						// apply writes asynchronously; the in-memory field already serves later
						// calls.
						preferences.edit().putString("device_id", deviceUuid.toString()).apply();
					}
				}
			}
		}

		return deviceUuid;
	}
}

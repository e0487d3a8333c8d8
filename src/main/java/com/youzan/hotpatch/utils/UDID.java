/*
 * Produces a per-device UUID that is cached in memory and in a private preferences file, so later
 * calls and later launches return the same value. On first generation it hashes ANDROID_ID, falls
 * back to the telephony device ID, and finally to a random UUID. It then overwrites the first hex
 * digit with a source digit, so the stored value records where it came from.
 */
package com.youzan.hotpatch.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/*
 * 生成UDID时保存SharedPreferences的逻辑如下：
 * 第一个数字表示source,即该UDID来自的方式:
 * 1. 来自ANDROID_ID
 * 2. 来自DeviceID
 * 3. 来自RandomUUID
 *
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class UDID {
    private static volatile UUID uuid;
    // Stays "0" when the UUID is read back from preferences, since only the generation path sets
    // it.
    private static String source = "0";

    @NonNull
    public static synchronized UUID getUdid(Context context) {
        if (uuid == null) {
            synchronized (UDID.class) {
                if (uuid == null) {
                    final String SETTING_NAME = "device_id.xml";
                    final String KEY = "device_id";
                    SharedPreferences prefs = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
                    String id = prefs.getString(KEY, null);
                    if (id != null) {
                        // A stored value is returned as saved; its first character already holds
                        // the source digit.
                        uuid = UUID.fromString(id);
                    } else {
                        // A fixed ANDROID_ID value that is rejected, sending generation to the
                        // device-ID fallback.
                        final String known = "9774d56d682e549c";
                        String androidId = Settings.Secure.getString(
                                context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        try {
                            // ANDROID_ID可能为null
                            if (androidId != null && !known.equals(androidId)) {
                                source = "1";
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                final String deviceId = tm != null ? tm.getDeviceId() : null;
                                //判断可靠性
                                if (deviceId != null && !"0123456789abcdef".equals(deviceId.toLowerCase())
                                    && !"000000000000000".equals(deviceId.toLowerCase())) {
                                    //deviceid来源
                                    source = "2";
                                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                                } else {
                                    source = "3";
                                    uuid = UUID.randomUUID();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            //系统编码utf-8出问题
                            source = "3";
                            uuid = UUID.randomUUID();
                        } finally {
                            // Runs on every generation path, including after the encoding failure;
                            // for example, source "2" and a hash starting "e3f1" give a UUID
                            // starting "23f1", with the same 36-character layout and a new first
                            // digit.
                            uuid = UUID.fromString(source + uuid.toString().substring(1));
                        }
                        // apply writes asynchronously, while the in-memory field already serves
                        // later calls in this process.
                        prefs.edit().putString(KEY, uuid.toString()).apply();
                    }
                }
            }
        }
        return uuid;
    }
}

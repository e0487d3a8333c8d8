package com.youzan.mobile.zandeviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.UUID;

/**
 * Device identifiers read from the system, for ZanDeviceInfoManager.
 */
final class Utils {

    private static volatile String uuid;

    private Utils() {
    }

    /** A stable id of this device: the hash of its Android id, board, brand and model. */
    @SuppressLint("HardwareIds")
    static String getDeviceIdentity(Context context) {
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return hash(androidId + "|" + Build.BOARD + "|" + Build.BRAND + "|" + Build.MODEL);
    }

    /** The mobile network operator (MCC+MNC), or "" without one. */
    static String getNetworkId(Context context) {
        TelephonyManager manager = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getNetworkOperator();
        return operator == null ? "" : operator;
    }

    /** An id of this run of the app (made once per process), without dashes when asked. */
    static String getUuid(boolean withoutDashes) {
        if (uuid == null) {
            synchronized (Utils.class) {
                if (uuid == null) {
                    uuid = UUID.randomUUID().toString();
                }
            }
        }
        return withoutDashes ? uuid.replace("-", "") : uuid;
    }

    /** The Wi-Fi interface's hardware address, or "" where the system hides it. */
    static String getMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception ignored) {
            // no interfaces readable
        }
        return "";
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    @SuppressWarnings("deprecation")
    static String getSerialNumber(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
        } catch (SecurityException ignored) {
            // without READ_PHONE_STATE the serial stays unknown
        }
        return Build.SERIAL;
    }

    static String getDeviceFingerprint(Context context) {
        return Build.FINGERPRINT;
    }

    /** The SHA-256 of the text, as lower-case hex. */
    static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            return String.valueOf(text == null ? 0 : text.hashCode());
        }
    }
}

package com.youzan.pay.channel_sdk.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.youzan.pay.channel_sdk.bean.ChannelType;

/**
 * The card terminal's settings and state, kept per app in shared preferences: the acquirer
 * host (ip, port), the channel, the terminal and merchant numbers the channel assigned, and
 * the current batch. Nothing is preset: a terminal that was never configured has no host.
 */
public class POSRepository {
    private static final String PREF_NAME = "channel_sdk_pos";
    private static final String KEY_IP = "ip";
    private static final String KEY_PORT = "port";
    private static final String KEY_CHANNEL_CODE = "channel_code";
    private static final String KEY_TERMINAL = "terminal_no";
    private static final String KEY_MERCHANT_NO = "merchant_no";
    private static final String KEY_MERCHANT_NAME = "merchant_name";
    private static final String KEY_TELLER = "teller_no";
    private static final String KEY_SHOP_ID = "shop_id";
    private static final String KEY_BATCH_NO = "batch_no";
    private static final String KEY_BATCH_DATE = "batch_date";
    private static final String KEY_CHECK_IN_STATUS = "check_in_status";
    private static final String KEY_PIN_KEY = "pin_key";
    private static final String KEY_MAC_KEY = "mac_key";
    private static final String KEY_TRK_KEY = "trk_key";

    private static final POSRepository INSTANCE = new POSRepository();

    public static POSRepository getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getIp(Context context) {
        return prefs(context).getString(KEY_IP, "");
    }

    /** The acquirer host; the same setting as {@link #getIp}. */
    public String getHost(Context context) {
        return getIp(context);
    }

    public int getPort(Context context) {
        return prefs(context).getInt(KEY_PORT, 0);
    }

    /** The channel the terminal is set up for, or null when none is. */
    public ChannelType getChannelType(Context context) {
        return getChannelType(prefs(context).getString(KEY_CHANNEL_CODE, null));
    }

    /** The channel with that code (e.g. "90030002"), or null. */
    public ChannelType getChannelType(String channelCode) {
        if (channelCode == null) {
            return null;
        }
        for (ChannelType type : ChannelType.values()) {
            if (channelCode.equals(type.getCode())) {
                return type;
            }
        }
        return null;
    }

    /** The terminal number the channel assigned. */
    public String getTerminalNo(Context context) {
        return prefs(context).getString(KEY_TERMINAL, "");
    }

    public String getMerchantNo(Context context) {
        return prefs(context).getString(KEY_MERCHANT_NO, "");
    }

    public String getMerchantName(Context context) {
        return prefs(context).getString(KEY_MERCHANT_NAME, "");
    }

    public String getTellerNum(Context context) {
        return prefs(context).getString(KEY_TELLER, "");
    }

    public void saveTellerNum(Context context, String tellerNum) {
        prefs(context).edit().putString(KEY_TELLER, tellerNum).apply();
    }

    public String getShopId(Context context) {
        return prefs(context).getString(KEY_SHOP_ID, "");
    }

    /** The device's serial number, by which the channel looks up its terminal. */
    @SuppressWarnings("deprecation")
    public String getSerialNumber2(Context context) {
        String sn = Build.SERIAL;
        return sn == null || Build.UNKNOWN.equals(sn) ? "" : sn;
    }

    public String getDeviceSn(Context context) {
        return getSerialNumber2(context);
    }

    public String getBatchNo(Context context) {
        return prefs(context).getString(KEY_BATCH_NO, "000001");
    }

    public void saveBatchNo(Context context, String batchNo) {
        prefs(context).edit().putString(KEY_BATCH_NO, batchNo).apply();
    }

    public String getBatchDate(Context context) {
        return prefs(context).getString(KEY_BATCH_DATE, "");
    }

    public void saveBatchDate(Context context, String date) {
        prefs(context).edit().putString(KEY_BATCH_DATE, date).apply();
    }

    /** The terminal number, merchant number and merchant name the channel assigned. */
    public void saveTerminalConfig(Context context, String terminalNo, String merchantNo, String merchantName) {
        prefs(context).edit()
                .putString(KEY_TERMINAL, terminalNo)
                .putString(KEY_MERCHANT_NO, merchantNo)
                .putString(KEY_MERCHANT_NAME, merchantName)
                .apply();
    }

    /** The same as {@link #saveTerminalConfig}, as the sign-in answer gives it. */
    public void saveMerchantInfo(Context context, String terminalNo, String merchantNo, String merchantName) {
        saveTerminalConfig(context, terminalNo, merchantNo, merchantName);
    }

    /** The sign-in state: "01" once the terminal has signed in. */
    public void setCheckInStatus(Context context, String status) {
        prefs(context).edit().putString(KEY_CHECK_IN_STATUS, status).apply();
    }

    /** The work keys (PIN, MAC, track) from sign-in, as received (encrypted under the master key). */
    public void saveWorkKeys(Context context, byte[] pinKey, byte[] macKey, byte[] trkKey) {
        prefs(context).edit()
                .putString(KEY_PIN_KEY, Base64.encodeToString(pinKey, Base64.NO_WRAP))
                .putString(KEY_MAC_KEY, Base64.encodeToString(macKey, Base64.NO_WRAP))
                .putString(KEY_TRK_KEY, Base64.encodeToString(trkKey, Base64.NO_WRAP))
                .apply();
    }
}

/*
 * Static helpers build an MD5 hex digest and a time-based SMS token, while an instance holds a
 * key, IV and cipher name for AES work. encrypt turns UTF-8 text into Base64 ciphertext and
 * decrypt reverses it. Both return null when any of the three settings is empty.
 */
package com.youzan.mobile.account;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static final String DATE_FORMAT_SMS_TOKEN = "yyyyMMddHHmm";

    private String KEY;
    private String IV_PARAMETER;
    private String CIPHER;

    public CryptoUtil(String key, String ivParam, String cipher) {
        KEY = key;
        IV_PARAMETER = ivParam;
        CIPHER = cipher;
    }

    public static String md5(String str) {
        String smsToken;
        final String md5 = "MD5";
        try {
            MessageDigest instance = MessageDigest.getInstance(md5);
            byte[] digest = instance.digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR-ing with 0x100 keeps a leading zero: byte 0x0A becomes 0x10A, "10a", and the
                // substring gives "0a", so each byte always adds two hex digits.
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            smsToken = sb.toString();

        } catch (NoSuchAlgorithmException exception) {
            smsToken = "";
        }
        return smsToken;
    }

    public static String smsToken(String sessionId, String phone, long nowTime) {
        // The token depends on the time only to the minute, so two calls within the same minute,
        // with the same session and phone, give the same digest.
        return md5("kdt_app_android" + timeStampToFormatSMS(nowTime) + sessionId + phone);
    }

    public static String timeStampToFormatSMS(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_SMS_TOKEN, Locale.CHINA);
        // The time zone is fixed so the minute string is the same whatever zone the device uses.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return simpleDateFormat.format(new Date(timeStamp));
    }

    public String decrypt(String data) throws Exception {
        // With no key, IV or cipher name there is nothing to decrypt with, so null is returned
        // instead of an exception.
        if (TextUtils.isEmpty(KEY) || TextUtils.isEmpty(IV_PARAMETER) || TextUtils.isEmpty(CIPHER)) {
            return null;
        }

        Cipher cipher = Cipher.getInstance(CIPHER);
        byte[] raw = KEY.getBytes();
        // The key is the raw bytes of the key string in the platform charset, so its length must
        // be one AES accepts (16, 24 or 32 bytes).
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        // Input is expected as Base64, the same form encrypt produces.
        byte[] decode = Base64.decode(data, Base64.DEFAULT);
        byte[] result = cipher.doFinal(decode);
        return new String(result, "utf-8");
    }

    public String encrypt(String data) {
        if (TextUtils.isEmpty(KEY) || TextUtils.isEmpty(IV_PARAMETER) || TextUtils.isEmpty(CIPHER)) {
            return null;
        }

        Cipher cipher;
        try {
            cipher = Cipher.getInstance(CIPHER);
            byte[] raw = KEY.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] result = cipher.doFinal(data.getBytes("utf-8"));

            return Base64.encodeToString(result, Base64.DEFAULT);

        } catch (Exception exception) {
            return null;
        }
    }

}

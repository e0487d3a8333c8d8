package com.youzan.mobile.remote.interceptor;

import com.youzan.mobile.security.ZanSecurity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Signs the parameters of an entry-gateway call (one made without an access token): the common
 * parameters (app id, method, timestamp, format, sign method, version) are added and "sign" is the
 * MD5 of secret + each key and value in key order + secret. The app id and secret come from
 * {@link ZanSecurity}.
 */
public final class RemoteSigner {

    public static final String SIGN = "sign";

    private RemoteSigner() {
    }

    /**
     * The given parameters plus the common ones and the signature; a parameter of the caller wins
     * over a common one of the same name.
     */
    public static Map<String, String> buildSignedParams(String api, Map<String, String> params) {
        TreeMap<String, String> signed = new TreeMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        signed.put("app_id", ZanSecurity.getGroupSecString("CLIENT_ID"));
        signed.put("method", api);
        signed.put("timestamp", format.format(new Date()));
        signed.put("format", "json");
        signed.put("sign_method", "md5");
        signed.put("v", "1.0");
        if (params != null) {
            signed.putAll(params);
        }
        signed.remove(SIGN);
        signed.put(SIGN, sign(signed, ZanSecurity.getGroupSecString("CLIENT_SECRET")));
        return signed;
    }

    static String sign(TreeMap<String, String> params, String secret) {
        StringBuilder text = new StringBuilder(secret == null ? "" : secret);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append(entry.getValue() == null ? "" : entry.getValue());
        }
        text.append(secret == null ? "" : secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

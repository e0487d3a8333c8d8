/*
 * Builds signed request query strings from static credentials. encodeSignedParams merges the
 * common fields with the caller's parameters and signs them with MD5. It then URL-encodes each key
 * and value and joins the pairs with & and =. setCredentials has to run first: until then app_id
 * is stored as null, and the secret is concatenated into the signing string as the text "null".
 */
package com.youzan.hotpatch.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class ApiUtil {
    /**
     * Static and shared by every caller. The most recent setCredentials call applies to all later
     * requests.
     */
    private static String appId;
    private static String appSecret;

    public static void setCredentials(String appId, String appSecret) {
        ApiUtil.appId = appId;
        ApiUtil.appSecret = appSecret;
    }

    /**
     * Encodes the joined string as a whole, then restores : / & = ? so that separators stay
     * literal. Any exception is printed and yields an empty string.
     */
    public static String encodeParams(HashMap<String, String> params) {
        String str = "";
        try {
            str = URLEncoder.encode(joinParams(params), "UTF-8");
            str = str.replace("%3A", ":");
            str = str.replace("%2F", "/");
            str = str.replace("%26", "&");
            str = str.replace("%3D", "=");
            str = str.replace("%3F", "?");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Keys are sorted in natural String order and wrapped with the secret. For example, secret S
     * with {b=2, a=1} gives md5("Sa1b2S").
     */
    private static String signParams(HashMap<String, String> params) {
        Object[] keys = params.keySet().toArray();
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            strings.add((String) keys[i]);
        }

        Collections.sort(strings);

        String str = ApiUtil.appSecret;
        for (String value : strings) {
            // A null value is appended as the text "null".
            str += value + params.get(value);
        }

        str += ApiUtil.appSecret;
        return md5(str);
    }

    /**
     * The pairs follow HashMap iteration order, which is unspecified: {a=1, b=2} may give
     * "a=1&b=2" or "b=2&a=1". Signing sorts keys on its own, so this order does not change the
     * signature. An empty map gives "".
     */
    public static String joinParams(HashMap<String, String> params) {
        Object[] keys = params.keySet().toArray();
        String str = "";
        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];
            if (i == 0) {
                str += key + "=" + params.get(key);
            } else {
                str += "&" + key + "=" + params.get(key);
            }
        }

        return str;
    }

    /**
     * A caller key equal to any common field throws, so callers cannot override app_id, timestamp
     * and the rest. "sign" is not a common field, so a caller's "sign" is overwritten below.
     */
    public static HashMap<String, String> buildSignedParams(String name, HashMap<String, String> params) throws Exception {
        HashMap<String, String> dict = commonParams(name);

        if (params != null) {
            for (String key : params.keySet()) {
                if (dict.containsKey(key)) {
                    throw new Exception("参数名冲突");
                }
                dict.put(key, params.get(key));
            }
        }

        // The signature is computed before "sign" is added, so it is not part of its own input.
        String sign = signParams(dict);
        dict.put("sign", sign);

        return dict;
    }

    /**
     * Any exception, including a name conflict, is printed and returns an empty string.
     */
    public static String encodeSignedParams(String name, HashMap<String, String> params) {
        String str = "";
        try {
            HashMap<String, String> dict = buildSignedParams(name, params);
            HashMap<String, String> encoded = new HashMap<>();
            for (String key : dict.keySet()) {
                // Each key and value is encoded separately, so & and = inside them stay escaped.
                // Only the separators that joinParams adds remain literal.
                encoded.put(encodePart(String.valueOf(key)), encodePart(String.valueOf(dict.get(key))));
            }
            str = joinParams(encoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Keeps : / and ? readable but leaves & and = escaped, unlike encodeParams.
     */
    private static String encodePart(String s) throws UnsupportedEncodingException {
        String str = URLEncoder.encode(s, "UTF-8");
        str = str.replace("%3A", ":");
        str = str.replace("%2F", "/");
        str = str.replace("%3F", "?");
        return str;
    }

    private static HashMap<String, String> commonParams(String name) {
        // The timestamp uses Shanghai time whatever the device's time zone is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("timestamp", format.format(new Date()));
        params.put("format", "json");
        params.put("sign_method", "md5");
        params.put("v", "1.0");
        return params;
    }

    private static String md5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes("UTF-8"));
            byte[] md5Bytes = md5.digest();
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                // The mask turns the signed byte into 0..255. Adding 256 and dropping the first
                // character forces two hex digits: byte 0x0a gives 266, then "10a", then "0a".
                int val = ((int) md5Bytes[i]) & 0xff;
                hexValue.append(Integer.toString(val + 256, 16).substring(1));
            }
            return hexValue.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        // Either caught exception makes the signature an empty string.
        return "";
    }
}

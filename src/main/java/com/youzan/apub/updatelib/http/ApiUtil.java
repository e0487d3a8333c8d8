/*
 * Builds signed request parameters. commonParams supplies the fixed fields, withSignature merges
 * the caller's arguments into them and adds an MD5 "sign". encodeSignedQuery and encodeParams then
 * turn such a map into a query string. appId and appSecret are static state read on every signing,
 * so setCredentials has to run before any signed call.
 */
package com.youzan.apub.updatelib.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class ApiUtil {

    /**
     * Set only through setCredentials; commonParams and computeSign read these on each call.
     */
    private static String appId;
    private static String appSecret;

    public static void setCredentials(String key, String secret) {
        appId = key;
        appSecret = secret;
    }

    /**
     * URL编码过程中, 不对 ':/&=?' 进行编码
     * @param param 参数
     * @return encode后的str
     */
    public static String encodeParams(HashMap<String, Object> param) {
        // The whole joined query is encoded at once, so restoring %26 and %3D also unescapes any
        // '&' or '=' inside a value. Spaces become '+'.
        String ret = "";
        try {
            ret = URLEncoder.encode(toQueryString(param), "UTF-8");
            ret = ret.replace("%3A", ":");
            ret = ret.replace("%2F", "/");
            ret = ret.replace("%26", "&");
            ret = ret.replace("%3D", "=");
            ret = ret.replace("%3F", "?");
        } catch (Exception e) {
            // On failure the empty string is returned.
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 根据{@code HashMap}中保存的参数生成sign, 并返回sign值
     * @param param, 参数
     * @return sign值
     */
    private static String computeSign(HashMap<String, Object> param) {
        String ret = "";

        // Keys are sorted in natural String order so the sign does not depend on HashMap iteration
        // order.
        Object[] keys = param.keySet().toArray();
        List<String> arr = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            arr.add((String)keys[i]);
        }
        Collections.sort(arr);

        // Example: with secret S and params {v=1.0, app_id=A}, the input is "S" + "app_idA" +
        // "v1.0" + "S". Values are joined through string concatenation.
        ret = appSecret;
        for (String k: arr) {
            ret += k + param.get(k);
        }
        ret = ret + appSecret;

        return md5Hex(ret);
    }

    public static String toQueryString(HashMap<String, Object> param) {
        // Joins pairs in HashMap iteration order without any encoding; an empty map yields "".
        String ret = "";
        Object[] keys = param.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            String k = (String)keys[i];
            if (i == 0) {
                ret += k + "=" + param.get(k);
            } else {
                ret += "&" + k + "=" + param.get(k);
            }
        }
        return ret;
    }

    /**
     * 从参数列表生出完整的签名的一个Map
     * @param api apiId
     * @param arg, 参数
     * @return, 签名后的参数
     * @throws Exception, 参数名冲突
     */
    public static HashMap<String, Object> withSignature(String api, HashMap<String, Object> arg) throws Exception {
        // Starting from the common fields means a caller argument can never replace one; a clash
        // throws instead.
        HashMap<String, Object> ret = commonParams(api);
        if (arg != null) {
            Iterator<String> keys = arg.keySet().iterator();
            while(keys.hasNext()){
                String k = keys.next();
                if (ret.containsKey(k)) {
                    throw new Exception("参数名冲突");
                }
                ret.put(k, arg.get(k));
            }
        }
        // The sign covers every common and caller pair and is added last, so it is not part of its
        // own input. A caller key named "sign" is signed and then overwritten.
        ret.put("sign", computeSign(ret));

        return ret;
    }

    /**
     * Signs first, then encodes each key and value on its own, so a '&' or '=' inside a value stays
     * escaped; any error, including a key clash, yields an empty string.
     */
    public static String encodeSignedQuery(String api, HashMap<String, Object> arg) {
        String ret = "";
        try {
            HashMap<String, Object> full = withSignature(api, arg);
            HashMap<String, Object> encoded = new HashMap<>();
            for (String k : full.keySet()) {
                encoded.put(encodePart(k), encodePart(String.valueOf(full.get(k))));
            }
            ret = toQueryString(encoded);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Unlike encodeParams, '&' and '=' stay escaped here because each key or value is encoded
     * alone.
     */
    private static String encodePart(String s) throws UnsupportedEncodingException {
        String ret = URLEncoder.encode(s, "UTF-8");
        ret = ret.replace("%3A", ":");
        ret = ret.replace("%2F", "/");
        ret = ret.replace("%3F", "?");
        return ret;
    }

    private static HashMap<String, Object> commonParams(String api) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. The timestamp has
        // second precision in Asia/Shanghai time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        HashMap<String, Object> hs = new HashMap<>();
        hs.put("app_id", appId);
        hs.put("timestamp", dateFormat.format(new Date()));
        hs.put("format", "json");
        hs.put("sign_method", "md5");
        hs.put("v", "1.0");
        return hs;
    }

    /**
     * 计算字符串的MD5值
     */
    private static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes("UTF-8"));
            byte[] digi = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digi.length; i++) {
                // Adding 0x100 gives 256..511, so toString yields three hex digits and
                // substring(1) keeps two with a leading zero: byte 0x0a gives 266, "10a", "0a".
                hexString.append(Integer.toString((digi[i] & 0xff) + 0x100, 16).substring(1));
            }
            return hexString.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        // Both checked exceptions are swallowed, so the sign becomes "".
        return "";
    }

}

/*
 * Turns a parameter map into a signed request body. format copies the map through filterParams,
 * then adds an MD5 signature that md5Sign computes over the sorted remaining entries. It renders
 * the result either as JSON through a NoticeInfo bean or as hand-built XML. The caller's map is
 * left unchanged, because the signature is added only to the filtered copy.
 */
package com.youzan.pay.channel_sdk.utils;

import com.google.gson.Gson;
import com.youzan.pay.channel_sdk.bean.NoticeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUtils {

    /**
     * 生成签名结果
     *
     * @param sArray 参数Map
     * @param key    authKey或key
     * @param type   json或xml
     * @return 签名后的 JSon或xml字符串
     */
    public static String format(Map<String, Object> sArray, String key, String type) {
        String result = null;
        sArray = filterParams(sArray);//过滤空字段和签名
        // Signing after filtering keeps empty values and any earlier sign or key entries out of
        // the signed string, and keeps the new "sign" from signing itself.
        sArray.put("sign", md5Sign(sArray, key));//签名

        // Any type other than exactly "Json" or "Xml" leaves the result null.
        switch (type) {
            case "Json":
                result = toJsonString(sArray);
                break;
            case "Xml":
                result = toXmlString(sArray);
                break;
        }

        return result;
    }

    /**
     * Map转 Json String
     *
     * @param sArray 参数Map
     * @return json
     */
    private static String toJsonString(Map<String, Object> sArray) {
        NoticeInfo info = new NoticeInfo();
        for (String var : sArray.keySet()) {
            if (var.equals("key")) continue;
            // Every value is cast to String, so a value of any other type raises
            // ClassCastException.
            String value = (String) sArray.get(var);
            info.setValue(var, value);
        }
        return new Gson().toJson(info);
    }

    /**
     * Map转 Xml String
     *
     * @param sArray 参数Map
     * @return xml
     */
    private static String toXmlString(Map<String, Object> sArray) {
        StringBuffer xml = new StringBuffer();
        xml.append("<xml>");
        for (String var : sArray.keySet()) {
            if (var.equals("key")) continue;
            Object value = sArray.get(var);
            // The listed fields are wrapped in CDATA so their text is not parsed as markup, while
            // other values are inserted as they are. Element order follows HashMap iteration and
            // is not fixed.
            if (var.equals("retCode") || var.equals("orderNum") || var.equals("voucher")
                    || var.equals("money") || var.equals("cardNum") || var.equals("cardType")
                    || var.equals("bankId") || var.equals("fee") || var.equals("sign")
                    || var.equals("termId") || var.equals("merId") || var.equals("randomStr")
                    || var.equals("dateAndTime")) {
                xml.append("<" + var + ">" + "<![CDATA[" + value + "]]></" + var + ">");
            } else {
                xml.append("<" + var + ">" + value + "</" + var + ">");
            }
        }
        xml.append("</xml>");
        return xml.toString();
    }

    /**
     * 过滤空参数与签名
     *
     * @param params 待过滤参数
     * @return 过滤后的参数
     */
    public static Map<String, Object> filterParams(Map<String, Object> params) {
        // Always returns a new map, which is empty for null or empty input.
        Map<String, Object> result = new HashMap<String, Object>();
        if (null == params || params.size() <= 0) {
            return result;
        }
        for (String var : params.keySet()) {
            Object value = params.get(var);
            // Drops null and "" values, and any entry named sign or key in any letter case.
            if (value == null || value.equals("") || var.equalsIgnoreCase("sign") || var.equalsIgnoreCase("key")) {
                continue;
            }
            result.put(var, value);
        }
        return result;
    }

    /**
     * 按参数名排序拼接后计算MD5签名
     *
     * @param sArray 参数Map
     * @param params 密钥
     * @return 签名结果
     */
    public static String md5Sign(Map<String, Object> sArray, String params) {
        List<String> keys = new ArrayList<>(sArray.keySet());
        // String order compares char codes, so uppercase names sort before lowercase ones.
        // Example: {orderNum=A1, money=100} with key K gives "money=100&orderNum=A1&key=K". That
        // string is hashed as UTF-8 and the result is upper-cased.
        Collections.sort(keys);  //按字母顺序排序
        StringBuffer prestr = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object value = sArray.get(key);
            prestr.append(key + "=" + value + "&");
        }
        prestr.append("key=" + params);  //拼接字符串
        return MD5.encode(prestr.toString(), "UTF-8").toUpperCase();
    }
}

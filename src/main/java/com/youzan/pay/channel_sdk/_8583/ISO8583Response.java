/*
 * Holds a reply's fields keyed by field number and derives the outcome from field 39 whenever
 * setFields is called. Until then, success is false and responseCode is null.
 */
package com.youzan.pay.channel_sdk._8583;

import com.youzan.pay.channel_sdk.utils.Utils;

import java.util.HashMap;

public class ISO8583Response {
    private String responseCode;
    public boolean success;
    private HashMap<Integer, String> fields;

    public HashMap<Integer, String> getFields() {
        return fields;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setFields(HashMap<Integer, String> fields) {
        this.fields = fields;
        if (fields.containsKey(39)) {
            // The bytes of field 39 go through Utils.packAsciiHex and back into a String. Only
            // exactly "00" counts as success, and a null map throws.
            responseCode = new String(Utils.packAsciiHex(fields.get(39).getBytes()));
            if ("00".equals(responseCode)) {
                success = true;
            } else {
                success = false;
            }
        } else {
            responseCode = "";
            success = false;
        }
    }
}

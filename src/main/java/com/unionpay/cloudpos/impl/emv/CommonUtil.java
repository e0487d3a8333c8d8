/*
 * Builds TLV byte arrays from hex strings with a one-byte length; for example tag "39" with value
 * "1234" gives the bytes 39 02 12 34.
 */
package com.unionpay.cloudpos.impl.emv;

import android.util.Log;

public class CommonUtil {
    
	public static byte[] constructTLV(String tag, String value) {
        int length = value.length() / 2;
        // A length of 256 or more gives three hex digits, and an odd-length value leaves an odd
        // total; in either case hexStringToBytes returns null.
        String lenStr = (length < 16 ? "0" : "") + Integer.toHexString(length);
        
        byte[] retValue = StringUtil.hexStringToBytes(tag+lenStr+value);
        
	Log.i("CloudPos", "constructTLV"+"  tag:"+tag+"  length:"+length);
        return retValue;
    }
    
}

package com.youzan.pay.channel_sdk._8583;

/**
 * How an ISO 8583 field (or its length prefix) is encoded: ASCII text, or BCD (two digits a byte).
 */
public enum ISODataType {
    ASCII,
    BCD
}

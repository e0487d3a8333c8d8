package com.unionpay.cloudpos.card;

/**
 * The answer to reset of a card: its bytes and, when known, the historical bytes.
 */
public class ATR {
    private final byte[] bytes;
    private final byte[] historicalBytes;

    public ATR(byte[] bytes, byte[] historicalBytes) {
        this.bytes = bytes;
        this.historicalBytes = historicalBytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public byte[] getHistoricalBytes() {
        return historicalBytes;
    }
}

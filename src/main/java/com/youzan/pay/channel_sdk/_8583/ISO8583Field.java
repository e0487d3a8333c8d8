/*
 * Pairs an ISO 8583 field number with its already-encoded bytes. The request builders collect
 * these into ordered lists.
 */
package com.youzan.pay.channel_sdk._8583;

public class ISO8583Field {

    private int fieldNumber;
    private byte[] data;

    /**
     * Leaves fieldNumber at 0 and data null until they are set. setData keeps the array itself
     * rather than a copy.
     */
    public ISO8583Field() {

    }

    public byte[] getData() {
        return data;
    }

    public int getFieldNumber() {
        return fieldNumber;
    }

    public ISO8583Field(int fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public ISO8583Field(int fieldNumber, byte[] data) {
        this.fieldNumber = fieldNumber;
        this.data = data;
    }
}

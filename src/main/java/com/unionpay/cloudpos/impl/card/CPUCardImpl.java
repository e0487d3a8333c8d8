/*
 * Represents a CPU-protocol card whose state, timeout, ATR and IsoDep handle are public fields
 * that reader code fills in; connect succeeds only once state is 0.
 */
package com.unionpay.cloudpos.impl.card;

import android.nfc.tech.IsoDep;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.card.ATR;
import com.unionpay.cloudpos.card.CPUCard;

public class CPUCardImpl implements CPUCard {
    public final int maxSize = -1;
    public final int minSize = 0;
    /**
     * Starts at 2, which makes connect throw until another class sets it to 0.
     */
    public int state = 2;
    public byte[] responseData = null;
    public int slot = -1;
    public int timeout = 12;
    public ATR atr = null;
    
    public IsoDep isoDep = null;
    public boolean connected =false;

    @Override
    public int getProtocol() {
        return PROTOCOL_CPU;
    }

    /** The reader connects when the card is found; this hands back the answer to reset it kept. */
    @Override
    public ATR connect() throws DeviceException {
        if (state != 0) {
            throw new DeviceException(DeviceException.GENERAL_EXCEPTION, "no card present");
        }
        connected = true;
        return atr;
    }
}

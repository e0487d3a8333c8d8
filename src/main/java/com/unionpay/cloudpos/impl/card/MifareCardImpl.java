/*
 * Represents a MIFARE-protocol card with the same public state, timeout and IsoDep fields as
 * CPUCardImpl, plus a MifareClassic handle that reader code can set.
 */
package com.unionpay.cloudpos.impl.card;

import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;

import com.unionpay.cloudpos.card.MifareCard;

public class MifareCardImpl implements MifareCard {
    public final int maxSize = -1;
    
    public final int minSize = 0;
    
    public int state = 2;
    
    public byte[] responseData = null;
    
    public int slot = -1;
    
    public int timeout = 12;
    
    public IsoDep isoDep = null;
    
    public boolean connected = false;
    
    public MifareClassic mifareClassic = null;

    @Override
    public int getProtocol() {
        return PROTOCOL_MIFARE;
    }
}

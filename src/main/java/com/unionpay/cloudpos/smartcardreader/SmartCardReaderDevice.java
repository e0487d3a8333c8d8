package com.unionpay.cloudpos.smartcardreader;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.TimeConstants;

import java.util.Map;

/**
 * The chip card reader: once open, it waits for a card and hands it to a listener.
 */
public interface SmartCardReaderDevice extends Device, TimeConstants {

    /**
     * Waits up to timeout milliseconds for a card, then gives the listener a
     * {@link SmartCardReaderOperationResult}: SUCCESS with the card, or ERR_TIMEOUT.
     */
    void listenForCardPresent(OperationListener listener, int timeout) throws DeviceException;

    /**
     * Reads the bank-card application of the card present in the given slot and returns its data
     * (card number, track-equivalent data, IC data, serial number, TSI, AID, type), or null where
     * the card holds no bank-card application the reader can read.
     */
    Map<String, String> readBankCard(String slot, String authCode, String keyIndex) throws DeviceException;
}

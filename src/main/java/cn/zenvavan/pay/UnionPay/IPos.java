package cn.zenvavan.pay.UnionPay;

import java.util.HashMap;

import cn.zenvavan.pay.PayException;

/**
 * A payment terminal as the acquirer channels (HuaShi, TongLian, YiTong) see it: its identity
 * (merchant, terminal, batch, trace number), its keys (encrypt, decrypt, MAC), its files, and
 * the link to the host ({@link #sendData}).
 */
public interface IPos {

    PosConfig getConfig();

    String getMerchantNo();

    String getTerminalNo();

    String getBatchNo();

    /** The next system trace number. */
    String getNumber();

    void setParam(HashMap<String, String> params);

    void setParam(String key, String value);

    void setWorkKey(HashMap<String, byte[]> workKey) throws PayException;

    byte[] encrypt(byte[] data, String keyName) throws PayException;

    byte[] decrypt(byte[] data, String keyName) throws PayException;

    /** Encrypts the card's track data and PIN for sending. */
    CardInfo encrypt(CardInfo info);

    byte[] mac(byte[] data) throws PayException;

    /** Sends a packet to the host and returns its answer. */
    byte[] sendData(byte[] data) throws PayException;

    byte[] readFile(String fileName);

    void writeFile(String fileName, byte[] data);
}

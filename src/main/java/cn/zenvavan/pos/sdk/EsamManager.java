/*
 * Mixes synchronous reads (SN, public key, store type) with saves that report success as a
 * boolean, except saveSNAndWebServerPublicKey and setSnCode, which return nothing.
 */
package cn.zenvavan.pos.sdk;

/**
 * The ESAM security module.
 */
public interface EsamManager extends Initializer {

    void clearAllFile();

    byte[] dataDecrypt(byte[] src);

    String getDeviceSNCode();

    byte[] getReqWebServerParam();

    byte[] getSN();

    int getStoreType();

    byte[] getWebServerPublicKey();

    boolean isEnable();

    boolean isInit();

    boolean saveDeviceSNCode(String snCode);

    void saveSNAndWebServerPublicKey(byte[] data);

    boolean saveUid(byte[] data);

    void setSnCode(String snCode);
}

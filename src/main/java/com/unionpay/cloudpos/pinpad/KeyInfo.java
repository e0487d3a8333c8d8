package com.unionpay.cloudpos.pinpad;

/**
 * Names a key held by the PIN pad: the key system (master/session and so on), the slot of the
 * master key, the slot of the working (user) key under it, and the algorithm to use.
 */
public class KeyInfo {
    private final int keySystem;
    private final int masterKeyID;
    private final int userKeyID;
    private final int algorithm;

    public KeyInfo(int keySystem, int masterKeyID, int userKeyID, int algorithm) {
        this.keySystem = keySystem;
        this.masterKeyID = masterKeyID;
        this.userKeyID = userKeyID;
        this.algorithm = algorithm;
    }

    @Override
    public String toString() {
        return "KeyInfo{keySystem=" + keySystem + ", masterKeyID=" + masterKeyID + ", userKeyID=" + userKeyID
                + ", algorithm=" + algorithm + "}";
    }
}

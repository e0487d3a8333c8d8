package cn.zenvavan.nfc.cpu;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES without padding for card keys and card authentication: ECB, or CBC with an IV (as the
 * MIFARE Ultralight C exchange chains its blocks). Keys are 16 bytes (K1 K2 K1) or 24 bytes; data
 * must be a multiple of 8 bytes.
 */
public class DES {

    public static byte[] des3encrypt(byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24(key), "DESede"));
        return cipher.doFinal(data);
    }

    public static byte[] des3encrypt(byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        return cbc(Cipher.ENCRYPT_MODE, key, iv, data);
    }

    public static byte[] des3decrypt(byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        return cbc(Cipher.DECRYPT_MODE, key, iv, data);
    }

    private static byte[] cbc(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key24(key), "DESede"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] key24(byte[] key) {
        if (key.length == 24) {
            return key;
        }
        if (key.length == 16) {
            byte[] k = new byte[24];
            System.arraycopy(key, 0, k, 0, 16);
            System.arraycopy(key, 0, k, 16, 8);
            return k;
        }
        throw new IllegalArgumentException("triple DES key must be 16 or 24 bytes, not " + key.length);
    }
}

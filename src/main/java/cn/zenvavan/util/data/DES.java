package cn.zenvavan.util.data;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES and triple DES in ECB mode without padding, as payment terminals use them for keys, PIN
 * blocks and MACs: the data length must be a multiple of 8 bytes.
 */
public class DES {

    /** Single DES with an 8-byte key. */
    public static byte[] encrypt(byte[] key, byte[] data) {
        return run("DES", Cipher.ENCRYPT_MODE, Arrays.copyOf(key, 8), data);
    }

    private static byte[] decrypt(byte[] key, byte[] data) {
        return run("DES", Cipher.DECRYPT_MODE, Arrays.copyOf(key, 8), data);
    }

    /** Triple DES with a 16-byte (K1 K2 K1) or 24-byte key. */
    public static byte[] des3encrypt(byte[] key, byte[] data) {
        return run("DESede", Cipher.ENCRYPT_MODE, key24(key), data);
    }

    public static byte[] des3decrypt(byte[] key, byte[] data) {
        return run("DESede", Cipher.DECRYPT_MODE, key24(key), data);
    }

    /** Single DES for an 8-byte key, triple DES for a longer one. */
    public static byte[] autoEncrypt(byte[] key, byte[] data) {
        return key.length <= 8 ? encrypt(key, data) : des3encrypt(key, data);
    }

    public static byte[] autoDecrypt(byte[] key, byte[] data) {
        return key.length <= 8 ? decrypt(key, data) : des3decrypt(key, data);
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

    private static byte[] run(String algorithm, int mode, byte[] key, byte[] data) {
        if (data.length % 8 != 0) {
            throw new IllegalArgumentException("data length " + data.length + " is not a multiple of 8");
        }
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, algorithm));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

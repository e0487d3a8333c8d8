package com.youzan.mobile.shakelib.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptionUtils {


    /**
     * 随机生成密钥
     */
    public static String generateRandomKey() {
        try {
            // 生成16字节(128位)的随机数
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            byte[] seed = new byte[16];
            secureRandom.nextBytes(seed);

            return bytesToHex(seed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * b[] to HexString
     *
     * @param b byte array
     */
    private static String bytesToHex(byte[] b) {
        int len;

        if (b == null) {
            return "";
        }

        len = b.length;
        StringBuffer sb = new StringBuffer(len * 2);

        for (int i = 0; i < len; i++) {
            appendHexByte(sb, b[i]);
        }

        return sb.toString();
    }

    /**
     * Convert value in byte to hex and append to StringBuffer.
     *
     * @param buffer StringBuffer pass to which the hex value is appended.
     * @param b      Byte to append as hex.
     */
    private static void appendHexByte(StringBuffer buffer, byte b) {
        buffer.append("0123456789ABCDEF".charAt((b >> 4) & 0xf));
        buffer.append("0123456789ABCDEF".charAt(b & 0xf));
    }

    /**
     * encrypt process
     *
     * @param str 需要加密的String
     */
    public static String encrypt(String secretKey, String str) throws Exception {
        // 根据密钥创建AES密钥规范
        SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(".com.dornevik.mobile".getBytes()));
        byte[] encrypted = cipher.doFinal(str.getBytes());
        // 密文以不换行的BASE64返回
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}

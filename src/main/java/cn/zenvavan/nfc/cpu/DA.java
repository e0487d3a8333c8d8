package cn.zenvavan.nfc.cpu;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Offline data authentication of an EMV / PBOC card (EMV Book 2): recovers the issuer public key
 * from its certificate (90) with the certification authority's key (RID of the AID, index 8F),
 * the ICC public key from its certificate (9F46) with the issuer key, then checks the signed
 * static data (93, SDA) or the signed dynamic data (INTERNAL_AUTHENTICAT, DDA) against the data
 * read from the card: "S_SDA" (the AFL records marked for authentication) and "DDOL_DATA" (the
 * terminal's dynamic data). The recovered keys are put back into the card data. A failed check
 * throws, which ends the transaction.
 *
 * The certification authorities' public keys are terminal parameters, loaded by the terminal's
 * parameter download through {@link #addCaPublicKey}; a card whose CA key is not loaded fails.
 */
final class DA {

    private static final Map<String, BigInteger[]> CA_KEYS = new HashMap<String, BigInteger[]>();

    private DA() {
    }

    /** Loads a CA public key: RID (10 hex digits), index (8F, 2 hex digits), modulus and exponent in hex. */
    static void addCaPublicKey(String rid, String index, String modulus, String exponent) {
        synchronized (CA_KEYS) {
            CA_KEYS.put((rid + index).toUpperCase(), new BigInteger[]{new BigInteger(modulus, 16), new BigInteger(exponent, 16)});
        }
    }

    /** Recovers the issuer public key (ISSUER_PK_MOD / ISSUER_PK_EXP) from 90, 92 and 9F32. */
    static void checkIssuerPublicKey(Map<String, String> data) throws CpuCardException {
        String aid = first(data, "4F", "84", "9F06");
        String index = data.get("8F");
        if (aid == null || aid.length() < 10 || index == null) {
            throw new CpuCardException("DA: no AID or CA key index");
        }
        BigInteger[] ca;
        synchronized (CA_KEYS) {
            ca = CA_KEYS.get((aid.substring(0, 10) + index).toUpperCase());
        }
        if (ca == null) {
            throw new CpuCardException("DA: CA public key not loaded " + aid.substring(0, 10) + "/" + index);
        }
        byte[] x = recover(need(data, "90"), ca[0], ca[1], 0x02);
        String exp = need(data, "9F32");
        // Issuer identifier: leftmost PAN digits, padded with F
        checkPan(data, HEX.bytesToHex(Arrays.copyOfRange(x, 2, 6)));
        int keyLen = x[13] & 0xFF;
        byte[] leftmost = Arrays.copyOfRange(x, 15, x.length - 21);
        String remainder = data.get("92");
        checkHash(x, hex(remainder) + exp);
        data.put("ISSUER_PK_MOD", modulus(leftmost, remainder, keyLen));
        data.put("ISSUER_PK_EXP", exp);
    }

    /**
     * Recovers the issuer key, then the ICC public key (ICC_PK_MOD / ICC_PK_EXP) from 9F46, 9F48
     * and 9F47; the certificate also signs the static data.
     */
    static void checkIcCardPublickKey(Map<String, String> data) throws CpuCardException {
        checkIssuerPublicKey(data);
        byte[] x = recover(need(data, "9F46"), key(data, "ISSUER_PK_MOD"), key(data, "ISSUER_PK_EXP"), 0x04);
        String exp = need(data, "9F47");
        checkPan(data, HEX.bytesToHex(Arrays.copyOfRange(x, 2, 12)));
        int keyLen = x[19] & 0xFF;
        byte[] leftmost = Arrays.copyOfRange(x, 21, x.length - 21);
        String remainder = data.get("9F48");
        checkHash(x, hex(remainder) + exp + staticData(data));
        data.put("ICC_PK_MOD", modulus(leftmost, remainder, keyLen));
        data.put("ICC_PK_EXP", exp);
    }

    /** Static data authentication: 93 signed by the issuer over the static data; keeps 9F45. */
    static void sda(Map<String, String> data) throws CpuCardException {
        byte[] x = recover(need(data, "93"), key(data, "ISSUER_PK_MOD"), key(data, "ISSUER_PK_EXP"), 0x03);
        checkHash(x, staticData(data));
        data.put("9F45", HEX.bytesToHex(Arrays.copyOfRange(x, 3, 5)));
    }

    /** Dynamic data authentication: the signed dynamic data over DDOL_DATA; keeps 9F4C. */
    static void dda(Map<String, String> data) throws CpuCardException {
        byte[] x = recover(need(data, "INTERNAL_AUTHENTICAT"), key(data, "ICC_PK_MOD"), key(data, "ICC_PK_EXP"), 0x05);
        checkHash(x, hex(data.get("DDOL_DATA")));
        int len = x[3] & 0xFF;
        if (len > 0 && 4 + len <= x.length - 21) {
            int n = x[4] & 0xFF;
            data.put("9F4C", HEX.bytesToHex(Arrays.copyOfRange(x, 5, 5 + Math.min(n, len - 1))));
        }
    }

    /** S_SDA plus the values of the tags listed in 9F4A (the AIP only). */
    private static String staticData(Map<String, String> data) {
        String s = hex(data.get("S_SDA"));
        if ("82".equals(data.get("9F4A"))) {
            s += hex(data.get("82"));
        }
        return s;
    }

    /** RSA recovery: the block must be as long as the modulus and have header 6A, format, trailer BC. */
    private static byte[] recover(String signed, BigInteger mod, BigInteger exp, int format) throws CpuCardException {
        byte[] in = HEX.hexToBytes(signed);
        int n = (mod.bitLength() + 7) / 8;
        if (in.length != n) {
            throw new CpuCardException("DA: length " + in.length + " != key length " + n);
        }
        byte[] r = new BigInteger(1, in).modPow(exp, mod).toByteArray();
        byte[] x = new byte[n];
        int copy = Math.min(r.length, n);
        System.arraycopy(r, r.length - copy, x, n - copy, copy);
        if ((x[0] & 0xFF) != 0x6A || (x[1] & 0xFF) != format || (x[n - 1] & 0xFF) != 0xBC) {
            throw new CpuCardException("DA: bad recovered data, format " + format);
        }
        return x;
    }

    /** SHA-1 over the recovered data from the format byte to before the hash, then extra. */
    private static void checkHash(byte[] x, String extra) throws CpuCardException {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(x, 1, x.length - 22);
            sha.update(HEX.hexToBytes(extra));
            byte[] hash = sha.digest();
            if (!Arrays.equals(hash, Arrays.copyOfRange(x, x.length - 21, x.length - 1))) {
                throw new CpuCardException("DA: hash mismatch");
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new CpuCardException("DA: " + e.getMessage());
        }
    }

    /** The certificate's PAN or issuer identifier (F padded) must begin the card's PAN (5A). */
    private static void checkPan(Map<String, String> data, String certPan) throws CpuCardException {
        String pan = data.get("5A");
        if (pan == null) {
            return;
        }
        int f = certPan.toUpperCase().indexOf('F');
        String digits = f < 0 ? certPan : certPan.substring(0, f);
        if (!pan.toUpperCase().startsWith(digits.toUpperCase())) {
            throw new CpuCardException("DA: PAN does not match certificate");
        }
    }

    /** The key's modulus: the leftmost digits, cut to keyLen, or followed by the remainder. */
    private static String modulus(byte[] leftmost, String remainder, int keyLen) {
        if (keyLen <= leftmost.length) {
            return HEX.bytesToHex(Arrays.copyOf(leftmost, keyLen));
        }
        return HEX.bytesToHex(leftmost) + hex(remainder);
    }

    private static BigInteger key(Map<String, String> data, String name) throws CpuCardException {
        return new BigInteger(need(data, name), 16);
    }

    private static String need(Map<String, String> data, String tag) throws CpuCardException {
        String v = data.get(tag);
        if (v == null || v.length() == 0) {
            throw new CpuCardException("DA: card data lacks " + tag);
        }
        return v;
    }

    private static String first(Map<String, String> data, String... tags) {
        for (String t : tags) {
            if (data.get(t) != null) {
                return data.get(t);
            }
        }
        return null;
    }

    private static String hex(String s) {
        return s == null ? "" : s;
    }
}

/*
 * Checks that CryptoUtil's AES round trip returns the input, that encryption without a key gives
 * null, and that the SMS token is an MD5 over a fixed prefix, the formatted minute, the session
 * and the phone.
 */
package com.youzan.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CryptoUtilTest {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    @Test
    public void thePasswordSentAtSignInDecryptsBackWithTheSameKey() throws Exception {
        // The key and the IV are 16 ASCII characters each, the 16 bytes that an AES-128 key and a
        // CBC IV take.
        CryptoUtil crypto = new CryptoUtil("0123456789abcdef", "fedcba9876543210", CIPHER);

        String sealed = crypto.encrypt("secret-123");

        // The exact form of the encrypted text is not fixed; it only has to differ from the input
        // and decrypt back to it.
        assertNotEquals("secret-123", sealed);
        assertEquals("secret-123", crypto.decrypt(sealed));
    }

    @Test
    public void withoutAKeyNothingIsEncrypted() {
        assertNull(new CryptoUtil("", "fedcba9876543210", CIPHER).encrypt("secret-123"));
    }

    @Test
    public void theSmsTokenIsTheMd5OfTheShanghaiMinuteSessionAndPhone() {
        // 2020-01-01T00:00:00Z is 08:00 in Shanghai
        long stamp = 1577836800000L;
        // The stamp is formatted to the minute as twelve digits, year to minute, in UTC+8.
        assertEquals("202001010800", CryptoUtil.timeStampToFormatSMS(stamp));
        assertEquals(CryptoUtil.md5("kdt_app_android202001010800s1" + "13800000000"),
                CryptoUtil.smsToken("s1", "13800000000", stamp));
        // Pins md5 to 32 lowercase hexadecimal digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtil.md5("abc"));
    }
}

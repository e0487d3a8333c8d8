/*
 * Runs the three-pass 3DES mutual authentication of a MIFARE Ultralight C tag over raw transceive
 * commands, and decodes configuration fields from its memory pages. doAuthenticationByKey sends
 * hex command strings through doCmd, decrypts the card's challenge, rotates it and answers with
 * its own random number, chaining each IV from the previous ciphertext. MifareUltralightInfo
 * decodes two four-page reads. The tag must already be connected.
 */
package cn.zenvavan.nfc.mifare;

import android.nfc.tech.MifareUltralight;

import cn.zenvavan.nfc.cpu.DES;
import cn.zenvavan.nfc.cpu.HEX;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;

public class MifareUltralightC {
	/**
	 * Runs the 3DES authentication exchange with the card.
	 * 
	 * @param mifareUl
	 *            connected tag
	 * @param seedKey
	 *            3DES key
	 */
	public static boolean doAuthenticationByKey(MifareUltralight mifareUl,
			byte[] seedKey) throws IOException {
		String coda;
		coda = doCmd(mifareUl, "1A00");
		// The reply must be the AF status followed by at least 8 bytes (16 hex characters) of
		// encrypted RndB.
		if (!coda.startsWith("AF") || coda.length() < 18)
			throw new IOException("format error");
		// Step 01
		mifareUl.close();
		// The first challenge is discarded: the link is closed, held down for 10 seconds and
		// reopened. An interrupt is only printed, so the reconnect still happens.
		try {
			Thread.sleep(10000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mifareUl.connect();

		coda = doCmd(mifareUl, "1A00");
		if (!coda.startsWith("AF") || coda.length() < 18)
			throw new IOException("format error");

		// The raw ciphertext is kept as the IV for the next encryption.
		byte[] eh_rnd_b = HEX.hexToBytes(coda.substring(2, 18));
		byte[] iv = eh_rnd_b.clone();

		byte[] rnd_b;
		try {
			// The first block is decrypted with an all-zero IV.
			rnd_b = DES.des3decrypt(seedKey, new byte[8], eh_rnd_b);
		} catch (Exception e1) {
			throw new IOException(e1);
		}

		System.out.println("RndB:" + HEX.bytesToHex(rnd_b));

		rnd_b = rotateLeft(rnd_b);

		System.out.println("RndB2:" + HEX.bytesToHex(rnd_b));

		// 16-byte reply: fresh RndA in bytes 0-7, rotated RndB in bytes 8-15.
		byte[] rnd_a = new byte[16];
		byte[] rnd_a_part = new byte[8];
		new SecureRandom().nextBytes(rnd_a_part);
		System.arraycopy(rnd_a_part, 0, rnd_a, 0, 8);
		System.arraycopy(rnd_b, 0, rnd_a, 8, 8);
		System.out.println(">>" + HEX.bytesToHex(rnd_a));

		byte[] encrypted_data;
		try {
			encrypted_data = cn.zenvavan.nfc.cpu.DES.des3encrypt(seedKey, iv,
					rnd_a);
		} catch (Exception e1) {
			throw new IOException(e1);
		}

		// The last ciphertext block becomes the IV for decrypting the card's answer.
		iv = Arrays.copyOfRange(encrypted_data, 8, 16);

		System.out.println("E>>" + HEX.bytesToHex(encrypted_data));
		coda = doCmd(mifareUl, "AF" + HEX.bytesToHex(encrypted_data));
		System.out.println(coda);
		if (!coda.startsWith("00") || coda.length() < 18)
			throw new IOException("format error");

		byte[] eh_rnd_a = HEX.hexToBytes(coda.substring(2, 18));

		byte[] decBlock;
		try {
			decBlock = DES.des3decrypt(seedKey, iv, eh_rnd_a);
			System.out.println(HEX.bytesToHex(decBlock));
		} catch (Exception e) {
			e.printStackTrace();
			// A decryption failure yields false rather than an exception.
			return false;
		}

		// The card proves it holds the same key by returning RndA rotated left by one byte. The
		// comparison runs in constant time.
		return java.security.MessageDigest.isEqual(decBlock,
				rotateLeft(rnd_a_part));
	}

	/**
	 * Hex in, hex out; both directions are logged.
	 */
	public static String doCmd(MifareUltralight mifareUl, String cmd) throws IOException {
		System.out.println("CMD>>" + cmd);
		String coda = HEX.bytesToHex(mifareUl.transceive(HEX.hexToBytes(cmd)));
		System.out.println("GET<<" + coda);
		return coda;
	}

	public static MifareUltralightInfo getMifareUltralightInfo(
			MifareUltralight ul) throws IOException {
		return new MifareUltralightInfo(ul);
	}

	public static class MifareUltralightInfo {
		byte[] serialNumbe;
		int otp;
		int counter;
		int lock;
		int authenticationFrom;
		int authenticationMode;

		public MifareUltralightInfo() {
			super();
		}

		@Override
		public String toString() {
			return "MifareUltralightInfo [serialNumbe="
					+ Arrays.toString(serialNumbe) + ", otp="
					+ Integer.toBinaryString(otp) + ", counter=" + counter
					+ ", authenticationFrom=" + authenticationFrom
					+ ", authenticationMode=" + authenticationMode + ", lock="
					+ lock + "]";
		}

		public MifareUltralightInfo(MifareUltralight ul) throws IOException {
			// pages 0-3
			byte[] ptg = ul.readPages(0);
			serialNumbe = Arrays.copyOfRange(ptg, 0, 8);
			serialNumbe = Arrays.copyOfRange(ptg, 0, 8);
			// Page 3 (bytes 12-15) is assembled little-endian, so bytes 01 00 00 00 give 1.
			otp = ((ptg[12] & 0xff) << 0) | ((ptg[13] & 0xff) << 8)
					| ((ptg[14] & 0xff) << 16) | ((ptg[15] & 0xff) << 24);
			lock = ((ptg[10] & 0xff) << 0) | ((ptg[11] & 0xff) << 8);

			// pages 40-43
			ptg = ul.readPages(40);
			counter = ((ptg[4] & 0xff) << 0) | ((ptg[5] & 0xff) << 8);
			// Page 40 bytes 0-1 supply the upper 16 lock bits above the page 2 bytes.
			lock |= ((ptg[0] & 0xff) << 16) | ((ptg[1] & 0xff) << 24);

			// Byte 8 is the first byte of page 42; byte 12 is the first byte of page 43.
			authenticationFrom = (ptg[8] & 0xff);
			authenticationMode = (ptg[12] & 0xff);
		}

	}

	/**
	 * Moves byte 0 to the end of an 8-byte result, so 01..08 becomes 02..08 01. The input needs at
	 * least 8 bytes.
	 */
	private static byte[] rotateLeft(byte[] buf) {
		byte[] ret = new byte[8];
		System.arraycopy(buf, 1, ret, 0, 7);
		ret[7] = buf[0];
		return ret;
	}
}

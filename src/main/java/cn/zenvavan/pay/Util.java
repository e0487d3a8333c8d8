/*
 * Helpers for a payment client: fixed-width digit strings and amounts, packing to BCD, building
 * PIN blocks, message MACs, and length-prefixed socket exchange. Each method is static and shares
 * no state except the ZEROS constant. Digit and BCD helpers (toBCD, to, toBEShort) build message
 * fields, doNet sends the framed message, and decoders such as getIntFromBCD, readBeInt and
 * decodeBalancAmount read fields back out. The MAC methods fold data into 8 bytes and run them
 * through DES from the util package. The private test methods and main only compute and print MACs
 * or PIN blocks for fixed hex inputs.
 */
package cn.zenvavan.pay;

import cn.zenvavan.util.data.DES;
import cn.zenvavan.util.data.HEX;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Calendar;

public class Util {
	private static final String ZEROS = "000000000000000000000000000000000";

	/**
	 * Maps each byte to the char with the same unsigned value (0..255), so string2bytes gives back
	 * the original bytes.
	 */
	public static String bytes2string(byte[] b) {
		char[] cs = new char[b.length];
		for (int i = 0; i < b.length; i++) {
			cs[i] = (char) (b[i] & 0xff);
		}
		return new String(cs);
	}

	/**
	 * Null is treated as empty and so comes back as twelve '0' chars. Any non-digit, including a
	 * sign or decimal point, is rejected.
	 */
	public static String checkAmount12(String amount) {
		if (amount == null) {
			amount = "";
		}
		if (amount.length() > 12) {
			throw new RuntimeException("Amount length too long:" + amount.length());
		}
		for (int i = 0; i < amount.length(); i++) {
			char c = amount.charAt(i);
			if (c < '0' || c > '9') {
				throw new RuntimeException("Amount format err");
			}
		}
		if (amount.length() == 12) {
			return amount;
		}
		// 左端补0
		return ZEROS.substring(0, (12 - amount.length())).concat(amount);
	}

	/**
	 * Decodes balance records of 20 chars each: account type (2), currency
	 * code (3 at offset 4), sign char (offset 7) and amount in fen (12).
	 */
	public static String decodeBalancAmount(String str) {
		// Example record: type "10", currency "156", sign '+', amount "000000012345" gives
		// "储蓄账户:人民币 + 123.45元". A trailing fragment shorter than 20 chars ends the loop.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i += 20) {
			int leftLen = str.length() - i;
			int bLen = leftLen > 20 ? 20 : leftLen;
			if (bLen != 20)
				break;
			String s = str.substring(i, i + bLen);
			String type = s.substring(0, 2);
			// Unknown type or currency codes add no label, but the sign and amount are still
			// written.
			if ("10".equals(type)) {
				sb.append("储蓄账户:");
			} else if ("20".equals(type)) {
				sb.append("支票账户:");
			} else if ("30".equals(type)) {
				sb.append("信用卡账户:");
			} else if ("90".equals(type)) {
				sb.append("积分账户:");
			}

			String type2 = s.substring(4, 4 + 3);
			String moneyUnit = "";
			if ("156".equals(type2)) {
				sb.append("人民币 ");
				moneyUnit = "元";
			} else if ("999".equals(type2)) {
				sb.append("积分 ");
			}
			sb.append(s.charAt(7)).append(" ");
			sb.append(toAmountFromFen(s.substring(8, 8 + 12))).append(moneyUnit);

			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * send data to serv and read ret data in params:urls,sdata
	 * 
	 * @return retdata
	 * @throws Exception
	 */
	public static byte[] doNet(String servurl, byte[] sdata) throws Exception {
		// Frame is a 2-byte big-endian length (low 16 bits of sdata.length) followed by the data.
		// The reply uses the same framing.
		byte[] xdata = Arrays.copyOf(toBEShort(sdata.length), sdata.length + 2);
		System.arraycopy(sdata, 0, xdata, 2, sdata.length);
		System.out.println("AllSend len:" + xdata.length);
		// 通讯得到结果
		System.out.println("SERV: " + servurl);
		// servurl must be "host:port". The part before the first colon is the host and the rest is
		// parsed as the port.
		int p = servurl.indexOf(':');
		Socket socket = null;
		byte[] retData;

		try {
			socket = new Socket();
			// Connect waits up to 40 s. Each blocking read waits up to 20 s, after which a
			// SocketTimeoutException ends the call and the finally block closes the socket.
			socket.setSoTimeout(20000);
			socket.connect(new InetSocketAddress(servurl.substring(0, p), Integer.parseInt(servurl.substring(p + 1))),
					40000);
			System.out.println("connect ok:" + servurl);
			socket.getOutputStream().write(xdata);
			DataInputStream dip = new DataInputStream(socket.getInputStream());
			int len = dip.readUnsignedShort();
			System.out.println("read data len:" + len);
			retData = new byte[len];
			// readFully blocks until exactly len bytes arrive, or throws EOFException if the peer
			// closes first.
			dip.readFully(retData);
			System.out.println("read data:" + HEX.bytesToHex(retData));
		} finally {
			if (socket != null)
				socket.close();
		}
		return retData;
	}

	/**
	 * get MMDD format
	 * 
	 * @return
	 */
	public static String getDate() {
		return getDateStr(System.currentTimeMillis(), "M2D2");
	}

	/**
	 * Each of Y, M, D, h, m, s must be followed by one digit giving the zero-padded width. Any
	 * other char is copied as is. For 9:07:30, "h2m2s2" yields "090730".
	 */
	private static String getDateStr(long millis, String dateformat) {
		StringBuilder result = new StringBuilder();
		int slen = dateformat.length();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		for (int i = 0; i < slen; i++) {
			char ch = dateformat.charAt(i);
			int n;
			if (ch == 'Y') {
				n = c.get(Calendar.YEAR);
				i++;
				result.append(to(n, dateformat.charAt(i) - '0'));
			} else if (ch == 'M') {
				n = c.get(Calendar.MONTH) + 1;
				i++;
				result.append(to(n, dateformat.charAt(i) - '0'));
			} else if (ch == 'D') {
				n = c.get(Calendar.DATE);
				i++;
				result.append(to(n, dateformat.charAt(i) - '0'));
			} else if (ch == 'h') {
				n = c.get(Calendar.HOUR_OF_DAY);
				i++;
				result.append(to(n, dateformat.charAt(i) - '0'));
			} else if (ch == 'm') {
				n = c.get(Calendar.MINUTE);
				i++;
				result.append(to(n, dateformat.charAt(i) - '0'));
			} else if (ch == 's') {
				n = c.get(Calendar.SECOND);
				i++;
				result.append(to(n, dateformat.charAt(i) - '0'));
			} else {
				result.append(ch);
			}
		}
		return result.toString();
	}

	/**
	 * offset counts bytes and len counts nibbles, high nibble first. For {0x12,0x34}, offset 0 and
	 * len 3 read 1, 2, 3 and return 123.
	 */
	public static int getIntFromBCD(byte[] ss, int offset, int len) {
		int xb = offset * 2;
		int ret = 0;
		for (int i = xb; i < xb + len; i++) {
			int k = (i & 1) == 0 ? (ss[i / 2] >> 4) : (ss[i / 2] >> 0);
			k &= 0x0f;
			ret = ret * 10 + k;
		}
		return ret;
	}

	/**
	 * get hhmmss
	 * 
	 * @return string //hhmmss
	 */
	public static String getTime() {
		return getDateStr(System.currentTimeMillis(), "h2m2s2");
	}

	/**
	 * get YYMMDD format
	 * 
	 * @return
	 */
	public static String getYYMMDD() {
		return getDateStr(System.currentTimeMillis(), "Y2M2D2");
	}

	private static void macTest() throws Exception {
		byte[] keytmp = HEX.hexToBytes("31313131313131313131313131313131");
		byte[] result = HEX
				.hexToBytes("E8A33D627A84428E14B9F65BBF63AA306539626BB2678F923C7E656D0000000000000000DB10D91C");
		byte[] body = HEX
				.hexToBytes("0210603800C022C0881116622759432518328931000000012417212507200006376227594325183289D170310100000018000000303637373737373737303535353535353535353535353535353135361610000000000000000801000002");

		byte[] k = Arrays.copyOfRange(result, 20, 28);
		System.out.println("PRE_MAK:" + HEX.bytesToHex(k));
		k = DES.des3decrypt(keytmp, k);
		System.out.println("MAK:" + HEX.bytesToHex(k));
		byte[] mac = yinlianMac(body, k);
		System.out.println(HEX.bytesToHex(mac));
	}

	private static void macTest2() throws Exception {
		byte[] keytmp = HEX.hexToBytes("1111111111111111");
		byte[] mac = yinlianMac(HEX.hexToBytes("1111111111111111"), keytmp);
		System.out.println(new String(mac));
		String s = HEX.bytesToHex(mac);
		System.out.println(s);
	}

	public static void main(String[] args) throws Exception {
		byte[] k = HEX.hexToBytes("40F813C137DC89F7321676516B529BEC");

		byte[] body = HEX
				.hexToBytes("0200202004C020C0981131000000015402100006376227594325183289D1703101000000180000003031303031373934383730343531303037383030303236313536C411E6435383EB852600000000000000001301000001000500");

		byte[] mac = yinlianMac(body, k);
		System.out.println(HEX.bytesToHex(mac));
		System.out.println(new String(HEX.hexToBytes("3846353341423534")));
	}

	/**
	 * Drops the track separator ('=' or 'D') and anything after it, then keeps the 12 digits
	 * before the last digit, behind "0000", giving 8 BCD bytes.
	 */
	public static byte[] pin2pan(String pin, String pan) {
		int e = pan.indexOf('=');
		if (e > 0) {
			pan = pan.substring(0, e);
		} else {
			e = pan.indexOf('D');
			if (e > 0) {
				pan = pan.substring(0, e);
			}
		}
		pan = "0000" + pan.substring(pan.length() - 12 - 1, pan.length() - 1);
		byte[] xpan = toBCD(pan);
		// PIN field is a 2-digit length, then the PIN, then 'F' padding to 16 chars. "123456"
		// gives "06123456FFFFFFFF", which is XORed in place with the PAN bytes.
		StringBuffer pp = new StringBuffer();
		if (pin.length() < 10)
			pp.append('0');
		pp.append(pin.length());
		pp.append(pin);
		while (pp.length() < 16) {
			pp.append('F');
		}
		byte[] xpin = toBCD(pp);

		xor(xpin, xpan, 0);
		return xpin;
	}

	/**
	 * Reads ASCII digit chars, not packed BCD: bytes "0123" give 123.
	 */
	public static int readBcdInt(byte[] xin, int offset, int len) {
		int ret = 0;
		for (int i = 0; i < len; i++) {
			ret = ret * 10 + (xin[offset + i] - '0');
		}
		return ret;
	}

	/**
	 * Reads four bytes at index i as a big-endian signed int.
	 */
	public static int readBeInt(byte[] xin, int i) {
		int ret = 0;
		ret |= (xin[i++] & 0xff) << 24;
		ret |= (xin[i++] & 0xff) << 16;
		ret |= (xin[i++] & 0xff) << 8;
		ret |= (xin[i++] & 0xff) << 0;
		return ret;
	}

	public static byte[] string2bytes(String s) {
		byte[] xx = new byte[s.length()];
		for (int i = 0; i < xx.length; i++) {
			xx[i] = (byte) s.charAt(i);
		}
		return xx;
	}

	private static void testPin() throws Exception {
		byte[] k = HEX.hexToBytes("11111111111111111111111111111111");
		byte[] pin = pin2pan("123456", "4097667109076993");
		byte[] x = DES.autoEncrypt(k, pin);
		System.out.println(HEX.bytesToHex(x));
	}

	/**
	 * Adding 100000000 forces leading zeros, so len up to 8 gives a zero-padded tail: to(7, 2)
	 * gives "07".
	 */
	public static String to(int n, int len) {
		String s = Integer.toString(n + 100000000);
		return s.substring(s.length() - len);
	}

	/**
	 * Strips leading zeros, pads to at least 3 digits, then inserts a dot before the last two.
	 * "000000000005" gives "0.05", and all zeros give "0.00".
	 */
	public static String toAmountFromFen(String s) {
		int p;
		for (p = 0; p < s.length(); p++) {
			if (s.charAt(p) != '0')
				break;
		}
		s = s.substring(p);
		while (s.length() < 3)
			s = "0" + s;
		int llen = s.length();
		return s.substring(0, llen - 2) + "." + s.substring(llen - 2);
	}

	/**
	 * An odd len is rounded up to even, so n=5 with len=3 gives "0005" and the bytes {0x00,0x05}.
	 */
	public static byte[] toBCD(int n, int len) {
		String s = Integer.toString(n + 100000000);
		s = s.substring(s.length() - (len + (len & 1)));
		return toBCD(s);
	}

	/**
	 * Keeps only the low 16 bits of n.
	 */
	public static byte[] toBEShort(int n) {
		return new byte[] { (byte) (n >> 8), (byte) (n >> 0), };
	}

	public static byte[] toLEShort(int n) {
		return new byte[] { (byte) (n >> 0), (byte) (n >> 8), };
	}

	/** 通联计算Mac */
	public static byte[] tongLianMac(byte[] data, byte[] key) throws PayException {
		// Each 8-byte block is XORed into the running value, which is then encrypted. A short last
		// block leaves the remaining bytes unchanged, the same as zero padding. Empty data returns
		// eight zero bytes.
		try {
			int i;
			byte[] mak = new byte[8];
			for (i = 0; i < (data.length); i += 8) {
				for (int j = 0; j < 8; j++) {
					if ((i + j) >= data.length)
						break;
					mak[j] ^= data[i + j];
				}
				mak = DES.autoEncrypt(key, mak);
			}
			return mak;
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}

	}

	private static void tongLianMacTest() throws Exception {
		byte[] key = HEX.hexToBytes("8CA64DE9C1B123A78CA64DE9C1B123A7");
		byte[] result = HEX
				.hexToBytes("1DFDBEBAD6D71A30D0F0F5D4809E38AF2D00827B614DDA310E87DBBF36E6B873B612F8CE58C8179FDDEA8C5C623E3505");
		byte[] body = HEX
				.hexToBytes("303230302038540010009001333030303030303030333734313132313531303732333138303031314B3230303033303032363430323130343832304445464137463541303446343343383745303946323835353137343834423538354441453233433538364545443531353644313141393636334433444137364143");

		byte[] k = Arrays.copyOfRange(result, 16, 32);

		System.out.println("PRE_MAK:" + HEX.bytesToHex(k));
		k = DES.des3decrypt(key, k);
		System.out.println("MAK:" + HEX.bytesToHex(k));
		byte[] mac = tongLianMac(body, k);
		System.out.println(HEX.bytesToHex(mac));
	}

	/**
	 * Returns a copy without trailing zero bytes. An all-zero or empty array gives an empty array.
	 */
	public static byte[] trimEnd0(byte[] data) {
		int len = data.length;
		while (len > 0) {
			if (data[len - 1] != 0)
				break;
			len--;
		}
		return Arrays.copyOf(data, len);
	}

	/**
	 * get new data = a^b
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static byte[] xor(byte[] a, byte[] b) {
		if (a.length != b.length)
			throw new RuntimeException();
		int len = a.length;
		byte[] xx = new byte[len];
		for (int i = 0; i < len; i++) {
			xx[i] = (byte) (a[i] ^ b[i]);
		}
		return xx;
	}

	/**
	 * Same as xor but overwrites a instead of allocating.
	 */
	public static void xor2(byte[] a, byte[] b) {
		if (a.length != b.length)
			throw new RuntimeException();
		int len = a.length;
		for (int i = 0; i < len; i++) {
			a[i] = (byte) (a[i] ^ b[i]);
		}
	}

	/**
	 * yi tong Mac
	 * 
	 * @param data
	 * @param key
	 *            Mac key
	 * @return
	 */
	public static byte[] yiTongMac(byte[] data, byte[] key) throws PayException {
		// XOR-folds all data into 8 bytes by position mod 8, then hex-encodes them into 16 ASCII
		// bytes that are split into halves a and b.
		try {
			byte[] mak = new byte[8];
			for (int i = 0; i < data.length; i++) {
				mak[i & 7] ^= data[i];
			}
			mak = HEX.bytesToHex(mak).getBytes("UTF8");

			byte[] a = Arrays.copyOfRange(mak, 0, 8);
			byte[] b = Arrays.copyOfRange(mak, 8, 16);

			// The first half is encrypted, XORed with the second half and encrypted again under
			// the same key. The first 8 hex chars of that result, as ASCII bytes, are the MAC.
			a = (DES.autoEncrypt(key, a));
			xor(a, b, 0);
			a = DES.autoEncrypt(key, a);
			a = HEX.bytesToHex(a).substring(0, 8).getBytes("UTF8");
			return a;
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
	}

	/**
	 * Folds and splits exactly like yiTongMac, but the second encryption uses single DES with only
	 * the first 8 key bytes.
	 */
	public static byte[] yinlianMac(byte[] data, byte[] key) throws PayException {
		try {
			byte[] mak = new byte[8];
			for (int i = 0; i < data.length; i++) {
				mak[i & 7] ^= data[i];
			}
			mak = HEX.bytesToHex(mak).getBytes("UTF8");

			byte[] a = Arrays.copyOfRange(mak, 0, 8);
			byte[] b = Arrays.copyOfRange(mak, 8, 16);

			a = (DES.autoEncrypt(key, a));
			xor(a, b, 0);
			a = DES.encrypt(Arrays.copyOf(key, 8), a);
			a = HEX.bytesToHex(a).substring(0, 8).getBytes("UTF8");
			return a;
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
	}

	/**
	 * Writes the low len decimal digits right-aligned, dropping higher digits: to(12345L, 3) gives
	 * "345".
	 */
	public static String to(long n, int len) {
		char[] ret = new char[len];
		while ((--len) >= 0) {
			ret[len] = (char) ((n % 10) + '0');
			n /= 10;
		}
		return new String(ret);
	}

	public static byte[] toBCD(CharSequence src) {
		return toBCD(src, src.length());
	}

	/**
	 * Output has (len+1)/2 bytes. Input chars past len are ignored, and missing nibbles are filled
	 * with 0xF: "123" gives {0x12,0x3F}. Letters map through (c-'A'+10)&0x0F, so 'A'..'F' become
	 * 10..15.
	 */
	public static byte[] toBCD(CharSequence src, int len) {
		byte[] ret = new byte[(len + 1) >> 1];
		int slen = src.length();
		int i = 0;
		for (; i < slen; i++) {
			int c = src.charAt(i);
			if (c >= '0' && c <= '9') {
				c -= '0';
			} else {
				c = (c - 'A' + 10) & 0x0f;
			}
			if (i < len) {
				if ((i & 1) == 0) {
					ret[i / 2] |= (c << 4);
				} else {
					ret[i / 2] |= (c << 0);
				}
			}
		}
		for (; i < ret.length * 2; i++) {
			// 补全0xf
			if ((i & 1) == 0) {
				ret[i / 2] |= (0xf0);
			} else {
				ret[i / 2] |= (0x0f);
			}
		}
		return ret;
	}

	/**
	 * XORs b.length bytes of a, starting at index i, into b in place, so a needs at least
	 * i+b.length bytes.
	 */
	private static void xor(byte[] b, byte[] a, int i) {
		for (int j = 0; j < b.length; j++) {
			b[j] ^= a[i++];
		}
	}

}

/*
 * Implements IPos as a desktop test terminal. On construction it loads a string parameter map from
 * ./data/params.bin and reads the master key and channel from the PosConfig. setWorkKey decrypts
 * the PIK, MAK and ADK with that master key, and the resulting plain keys back encrypt, decrypt,
 * mac and the CardInfo encryption, so those fields stay null until setWorkKey has run. Parameter
 * lookups prefer the persisted map over the config, and each setParam call rewrites params.bin.
 * The channel string selects the MAC routine and how PIN and track data are encrypted.
 */
package cn.zenvavan.pay.test;

import android.annotation.TargetApi;
import android.os.Build;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.Util;
import cn.zenvavan.util.data.DES;
import cn.zenvavan.util.data.Files;
import cn.zenvavan.util.data.HEX;
import cn.zenvavan.util.data.LEDataInputStream2;
import cn.zenvavan.util.data.LEDataOutputStream;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PcTestPos implements IPos {
	private final String Channel;
	private byte[] pik, mak, adk;
	private final PosConfig conf;
	private final byte[] mainKey;

	private HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * A missing or unreadable params.bin is only printed, which leaves the map empty so every
	 * lookup falls back to the config.
	 */
	@SuppressWarnings("unchecked")
	public PcTestPos(PosConfig config) {
		try {
			byte[] data = readFile("params.bin");
			LEDataInputStream2 all = new LEDataInputStream2(data);
			this.map.putAll((HashMap<String, String>) all.readObject());
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.conf = config;
		mainKey = HEX.hexToBytes(config.getConfig("MainKey"));
		Channel = config.getConfig("Channel");
	}

	/**
	 * Decrypts one encrypted work key under the master key after trimming it. A 20-byte value
	 * keeps its first 16 bytes. A 19-byte value keeps 16 bytes and sets the last 3 aside as a
	 * check value, which is only printed next to the encryption of eight zero bytes under the
	 * decrypted key and is never compared. Null input returns null.
	 */
	private byte[] getKey(byte[] key) throws Exception {
		byte[] v = null;
		if (key == null)
			return null;
		if (key.length == 20) {
			key = Arrays.copyOf(key, 16);
		} else if (key.length == 19) {
			v = Arrays.copyOfRange(key, 16, 19);
			key = Arrays.copyOf(key, 16);
		}
		// For example, 16 bytes whose last eight are all 0x00 are cut to the first 8, so the key
		// is handled as an 8-byte key.
		if (key.length == 16) {
			int i = 8;
			for (; i < 16; i++) {
				if (key[i] != 0)
					break;
			}
			if (i >= 16)
				key = Arrays.copyOf(key, 8);
		}
		byte[] r = DES.autoDecrypt(mainKey, key);

		if (v != null) {

			System.out.println("CHECK:" + HEX.bytesToHex(v));
			byte[] zs = DES.autoEncrypt(r, new byte[8]);
			System.out.println("ZS   :" + HEX.bytesToHex(zs));
		}
		return r;
	}

	/**
	 * A value stored through setParam overrides the same key in the PosConfig.
	 */
	private String getValue(String key) {
		String v = map.get(key);
		if (v == null)
			v = conf.getConfig(key);
		return v;
	}

	/**
	 * Standalone check that decrypts a sample MAK and PIK under a sample master key and prints the
	 * MAC of a fixed message computed with the decrypted MAK.
	 */
	public static void main(String[] args) throws Exception {
		byte[] mainKey = HEX.hexToBytes("074DAE9E0F3C5A5A074DAE9E0F3C5A5A");
		byte[] mak = HEX.hexToBytes("3F7AF1DAA5902816");
		byte[] pik = HEX.hexToBytes("612BC94850CE75D9F5C55E17B876CAE9");
		System.out.println("mak is " + HEX.bytesToHex(DES.autoDecrypt(mainKey, mak)));
		System.out.println("pik is " + HEX.bytesToHex(DES.autoDecrypt(mainKey, pik)));

		mak = DES.autoDecrypt(mainKey, mak);

		byte[] macData;

		macData = HEX
				.hexToBytes("0200302004C020C0981100000000000000000105269002100006339F260801990A03EBA977109F2701809F101307010103A0A000010A010000000000804624379F3704D24A641E9F36020297950500800408009A031512099C01009F02060000000000015F2A02015682027C009F1A0201569F03060000000000009F33034060009F34034203009F3501219F1E08373737373737373305F240319123157106225760015474591D1912201157919105A0862257600154745915F340101500B50424F43204352454449549F120E434D4220435245444954434152444F08A0000003330101028408A0000003330101029F0902002003737373737373733353535353535353535353535353535313536989BEF68D05B033A2600000000000000001322151209000500");
		byte[] mac = Util.yinlianMac(macData, mak);

		System.out.println("MAC_DATA:" + HEX.bytesToHex(macData));
		System.out.println("MAC_KEY :" + HEX.bytesToHex(mak));
		System.out.println("MAC_R   :" + HEX.bytesToHex(mac));

	}

	/**
	 * Serializes the whole map and overwrites params.bin, so each change persists all parameters
	 * at once.
	 */
	private void writeParams() {
		LEDataOutputStream o = new LEDataOutputStream();
		o.writeObject(map);
		writeFile("params.bin", o.toByteArray());
	}

	@Override
	public byte[] decrypt(byte[] data, String keyName) throws PayException {
		try {
			data = DES.autoDecrypt(getKey(keyName), data);
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
		return data;
	}

	@Override
	public byte[] encrypt(byte[] data, String keyName) throws PayException {
		try {
			data = DES.autoEncrypt(getKey(keyName), data);
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
		return data;
	}

	@Override
	public String getBatchNo() {
		return getValue("BatchNo");
	}

	@Override
	public PosConfig getConfig() {
		return conf;
	}

	@Override
	public String getMerchantNo() {
		return getValue("MerchantNo");
	}

	/**
	 * Each call consumes a serial number by incrementing the stored value and saving it before
	 * returning it. A missing or non-numeric value leaves c at -1, so the sequence restarts at 0,
	 * and a stored "41" yields 42, formatted by Util.to with width 6. An overflow past
	 * Integer.MAX_VALUE turns negative and is clamped to 0. Unlike the other getters, this one
	 * reads only the map and never the config.
	 */
	@Override
	public String getNumber() {
		String num = map.get("Number");
		int c = -1;
		try {
			c = Integer.parseInt(num);
		} catch (Exception e) {
			e.printStackTrace();
		}
		c++;
		num = Util.to(c < 0 ? 0 : c, 6);

		setParam("Number", num);

		return num;
	}

	@Override
	public String getTerminalNo() {
		return getValue("TerminalNo");
	}

	/**
	 * "TongLian" and "YiTong" each select their own routine, and any other channel, including
	 * null, uses yinlianMac. All three use the MAK decrypted in setWorkKey.
	 */
	@Override
	public byte[] mac(byte[] data) throws PayException {
		byte[] t;
		if ("TongLian".equals(Channel)) {
			t = Util.tongLianMac(data, mak);
		} else if ("YiTong".equals(Channel)) {
			t = Util.yiTongMac(data, mak);
		} else {
			t = Util.yinlianMac(data, mak);
		}
		System.out.println("Channel :" + Channel);
		System.out.println("MAC_DATA:" + HEX.bytesToHex(data));
		System.out.println("MAC_R   :" + HEX.bytesToHex(t));
		return t;
	}

	@Override
	public byte[] readFile(String fileName) {
		byte[] data = Files.readFile("./data/" + fileName);
		return data;
	}

	/**
	 * The target comes from the "Server" config entry. A network failure is printed and null is
	 * returned, so callers must handle a null reply.
	 */
	@Override
	public byte[] sendData(byte[] data) {
		String url = conf.getConfig("Server");
		try {
			byte[] r = Util.doNet(url, data);
			return r;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Entries in the given map replace existing values that have the same key.
	 */
	@Override
	public void setParam(HashMap<String, String> map) {
		this.map.putAll(map);
		writeParams();
	}

	/**
	 * A missing entry leaves that key null, because getKey(byte[]) returns null for null input. If
	 * a later key fails, keys assigned before it have already been replaced.
	 */
	@Override
	public void setWorkKey(HashMap<String, byte[]> workKey) throws PayException {
		try {
			pik = getKey(workKey.get("PIK"));
			mak = getKey(workKey.get("MAK"));
			adk = getKey(workKey.get("ADK"));
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
	}

	@Override
	public void writeFile(String fileName, byte[] data) {
		if (data == null) {
			new File("./data/" + fileName).delete();
		} else {
			Files.writeFile("./data/" + fileName, data);
		}
	}

	private byte[] getKey(String keyName) {
		if ("PIK".equals(keyName))
			return pik;
		if ("MAK".equals(keyName))
			return mak;
		if ("ADK".equals(keyName))
			return adk;
		return null;
	}

	@Override
	public void setParam(String key, String value) {
		map.put(key, value);
		writeParams();
	}

	@Override
	public CardInfo encrypt(CardInfo info) {
		CardInfo i = info.clone();
		String m;
		m = i.magneticCardData2;
		if (m != null) {
			m = m.replace('=', 'D');
			i.magneticCardData2 = m;
		}
		m = i.magneticCardData3;
		if (m != null) {
			m = m.replace('=', 'D');
			i.magneticCardData3 = m;
		}
		m = i.pan;
		if (m != null) {
			m = m.replace('=', 'D');
			i.pan = m;
		}

		// On this path and the YiTong path, the PIN block comes from pin and track 2, is encrypted
		// with the PIK, and is stored as hex.
		if ("TongLian".equals(Channel)) {
			byte[] r = Util.pin2pan(i.pin, i.magneticCardData2);
			try {
				r = DES.autoEncrypt(pik, r);
			} catch (Exception e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
			i.pin = HEX.bytesToHex(r);
		} else if ("YiTong".equals(Channel)) {
			byte[] r = Util.pin2pan(i.pin, i.magneticCardData2);
			try {
				r = DES.autoEncrypt(pik, r);
			} catch (Exception e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
			i.pin = HEX.bytesToHex(r);

			// Encrypts the 16 hex digits of track 2 that sit just before its last one or two
			// characters. For a 37-character track the length is odd, so k is 1 and characters 20
			// to 35 are encrypted with the ADK while the final character is kept.
			String mag = i.magneticCardData2;
			byte[] mag_a = HEX.hexToBytes(mag);
			int k = 2;
			if ((mag.length() & 1) == 1)
				k = 1;
			mag_a = HEX.hexToBytes(mag.substring(mag.length() - k - 16, mag.length() - k));
			try {
				mag_a = DES.autoEncrypt(adk, mag_a);
			} catch (Exception e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
			String mag_b = HEX.bytesToHex(mag_a);
			i.magneticCardData2 = mag.substring(0, mag.length() - k - 16) + mag_b + mag.substring(mag.length() - k);

		} else {
			// On the default channel, a PIN is encrypted only when one is present. Track 2 is
			// preferred and the PAN is used otherwise; if neither exists, the PIN is left
			// unchanged.
			if (i.pin != null) {
				byte[] r;
				if (i.magneticCardData2 != null) {
					r = Util.pin2pan(i.pin, i.magneticCardData2);
					try {
						r = DES.autoEncrypt(pik, r);
					} catch (Exception e) {
						throw new IllegalStateException(e.getMessage(), e);
					}
					i.pin = HEX.bytesToHex(r);
				} else if (i.pan != null) {
					r = Util.pin2pan(i.pin, i.pan);
					try {
						r = DES.autoEncrypt(pik, r);
					} catch (Exception e) {
						throw new IllegalStateException(e.getMessage(), e);
					}
					i.pin = HEX.bytesToHex(r);
				}
			}
		}
		return i;
	}
}

/*
 * Implements a card-payment terminal backend that keeps string parameters in a static map saved as
 * "params.bin" in a "yitong" folder of the app's external files directory, plus three working keys
 * (PIK, MAK, ADK) decrypted under the master key. The constructor creates that folder and merges
 * any saved map, and each setParam call writes the whole map back. getValue prefers a map entry
 * and falls back to PosConfig. encrypt, decrypt, mac and the card encrypt read the static keys,
 * which stay null until setWorkKey sets them, and the "Channel" config value picks the MAC routine
 * and the card-encryption path.
 */
package cn.zenvavan.pos.posImpl;

import android.annotation.TargetApi;
import android.content.Context;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pos.action.util.SDUtil;
import cn.zenvavan.util.data.DES;
import cn.zenvavan.util.data.Files;
import cn.zenvavan.util.data.HEX;
import cn.zenvavan.util.data.LEDataInputStream2;
import cn.zenvavan.util.data.LEDataOutputStream;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

@TargetApi(9)
public class YiTongPos implements IPos {
	/**
	 * The working keys are static, so every instance shares them.
	 */
	private static byte[] pik;
	private static byte[] mak;
	private static byte[] adk;
	private final String Channel;
	private final PosConfig conf;
	/**
	 * Static parameter map shared by all instances; its entries, loaded from or saved to
	 * params.bin, override PosConfig values of the same name.
	 */
	private static HashMap<String, String> map = new HashMap<String, String>();
	private Context context;

	public YiTongPos(Context context, PosConfig conf) {
		this.context = context;
		this.conf = conf;
		Channel = this.conf.getConfig("Channel");
		SDUtil.init(context);

		// fileRootDir has to be set before readFile below, because readFile resolves file names
		// against it.
		fileRootDir = new File(context.getExternalFilesDir(null), "yitong");
		System.out.println("fileRootDir-->" + fileRootDir);
		if (!fileRootDir.exists()) {
			fileRootDir.mkdirs();
		}
		File masterKeyFile = new File(fileRootDir, MasterKeyFile);
		System.out.println("masterKeyFile.exists():" + masterKeyFile.exists());
		// A missing or unreadable params file is only printed, leaving the map as it was, so later
		// lookups fall back to PosConfig.
		try {
			byte[] data = readFile(MasterKeyFile);
			HashMap<String, String> m = (HashMap<String, String>) new LEDataInputStream2(data).readObject();
			map.putAll(m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Normalises an encrypted working key before decrypting it with the hex master key: 20 bytes
	 * keep their first 16, 19 bytes also split off bytes 16-18 as a check value, and a 16-byte key
	 * whose bytes 8-15 are all zero is cut to 8 bytes. For example, 16 bytes ending in eight zeros
	 * decrypt as a single 8-byte key. Null input returns null.
	 */
	private byte[] getKey(byte[] data) throws Exception {
		if (data == null) {
			return null;
		}
		byte[] check = null;
		if (data.length == 20) {// KEY+CHECK
			data = Arrays.copyOf(data, 16);
		} else if (data.length == 19) {// KEY+CHECK
			check = Arrays.copyOfRange(data, 16, 19);
			data = Arrays.copyOf(data, 16);
		}
		if (data.length == 16) {
			// a zero second half means a single-length key
			int i = 8;
			for (; i < 16 && data[i] == 0; ++i) {
			}
			if (i >= 16) {
				data = Arrays.copyOf(data, 8);
			}
		}
		String masterKey = getMasterKey();
		byte[] masterKeyByte = HEX.hexToBytes(masterKey);
		byte[] key = DES.autoDecrypt(masterKeyByte, data);//工作密钥
		// The check value and the key's encryption of eight zero bytes are printed side by side,
		// and the key is returned either way.
		if (check != null) {//check = 3bytes
			System.out.println("CHECK:" + HEX.bytesToHex(check));
			byte[] zs = DES.autoEncrypt(key, new byte[8]);
			System.out.println("ZS   :" + HEX.bytesToHex(zs));
		}
		return key;
	}

	private String getMasterKey() {
		return getValue("MainKey");
	}

	/**
	 * A map entry wins; only a missing entry (null), not an empty string, falls through to
	 * PosConfig.
	 */
	private String getValue(String key) {
		String value = map.get(key);
		if (value == null) {
			value = conf.getConfig(key);
		}
		return value;
	}

	/**
	 * Serialises the whole map, so every setParam call rewrites the file with all entries.
	 */
	private void writeParams() {
		LEDataOutputStream dos = new LEDataOutputStream();
		dos.writeObject(map);
		writeFile(MasterKeyFile, dos.toByteArray());
	}

	// **********************************IPos接口********************************
	// *************************************************************************
	@Override
	public byte[] decrypt(byte[] data, String type) throws PayException {
		try {
			byte[] key = getKey(type);
			return DES.autoDecrypt(key, data);
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
	}

	/**
	 * Type names other than PIK, MAK and ADK yield null.
	 */
	private byte[] getKey(String type) {
		if ("PIK".equals(type)) {
			return pik;
		} else if ("MAK".equals(type)) {
			return mak;
		} else if ("ADK".equals(type)) {
			return adk;
		}
		return null;
	}

	@Override
	public byte[] encrypt(byte[] data, String type) throws PayException {
		try {
			byte[] key = getKey(type);
			return DES.autoEncrypt(key, data);
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
	}

	@Override
	public String getBatchNo() {
		String batchNo = getValue("BatchNo");
		// An absent or empty BatchNo falls back to the batch number kept by SDUtil.
		if (batchNo == null || batchNo.length() == 0) {
			batchNo = SDUtil.getYiTongBatchNumber();
		}
		System.out.println("getBatchNo:" + batchNo);
		return batchNo;
	}

	@Override
	public PosConfig getConfig() {
		return conf;
	}

	@Override
	public String getMerchantNo() {
		return getValue("MerchantNo");
	}

	@Override
	public String getNumber() {
		// Returns the stored order counter passed through Util.to with 6 and saves the counter
		// plus one, so consecutive calls give consecutive numbers.
		int num = SDUtil.getYiTongPosOrderNumber();
		String nofixs = Util.to(num, 6);
		SDUtil.saveYiTongPosOrderNumber(num + 1);
		return nofixs;
	}

	@Override
	public String getTerminalNo() {
		return getValue("TerminalNo");
	}

	/**
	 * 是否有主密钥
	 */
	public boolean isHasMasterKey() {
		String masterKey = getMasterKey();
		// True only for a non-null, non-empty master key.
		return masterKey == null || masterKey.length() == 0 ? false : true;
	}

	@Override
	public byte[] mac(byte[] data) throws PayException {
		byte[] dm = null;
		// "TongLian" and "YiTong" each have their own MAC routine; any other Channel, including
		// null, uses yinlianMac. All three use the MAK.
		if ("TongLian".equals(Channel)) {
			dm = Util.tongLianMac(data, mak);
		} else if ("YiTong".equals(Channel)) {
			dm = Util.yiTongMac(data, mak);
		} else {
			dm = Util.yinlianMac(data, mak);
		}
		System.out.println("Channel :" + Channel);
		System.out.println("MAC_DATA:" + HEX.bytesToHex(data));
		System.out.println("MAC_R   :" + HEX.bytesToHex(dm));
		return dm;
	}

	private File fileRootDir;
	private static final String MasterKeyFile = "params.bin";

	@Override
	public byte[] readFile(String fileName) {
		return Files.readFile(new File(fileRootDir, fileName));
	}

	@Override
	public byte[] sendData(final byte[] sData) {
		// A network failure returns null instead of throwing, so callers have to handle a null
		// reply.
		String url = conf.getConfig("Server");
		try {
			return Util.doNet(url, sData);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setBatchNo(String batchNo) {
		setParam("BatchNo", batchNo);
	}

	@Override
	public void setParam(HashMap<String, String> m) {
		map.putAll(m);
		writeParams();
	}

	@Override
	public void setWorkKey(HashMap<String, byte[]> key) throws PayException {
		try {
			// Each supplied key goes through getKey(byte[]), so a key missing from the map becomes
			// null.
			pik = getKey(key.get("PIK"));
			mak = getKey(key.get("MAK"));
			adk = getKey(key.get("ADK"));
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
	}

	@Override
	public void writeFile(String fileName, byte[] data) {
		// Null data deletes the file instead of writing it.
		if (data == null) {
			new File(fileRootDir, fileName).delete();
		} else {
			Files.writeFile(new File(fileRootDir, fileName), data);
		}
	}

	@Override
	public CardInfo encrypt(final CardInfo cardInfo) {
		CardInfo newCardInfo = cardInfo.clone();
		// Track 2, track 3 and the PAN each get '=' replaced by 'D'. cd is reassigned at the end
		// of each block to feed the next one.
		String cd = newCardInfo.magneticCardData2;
		{ // 2磁
			if (cd != null) {
				newCardInfo.magneticCardData2 = cd.replace('=', 'D');
			}
			cd = newCardInfo.magneticCardData3;
		}
		{ // 3磁
			if (cd != null) {
				newCardInfo.magneticCardData3 = cd.replace('=', 'D');
			}
			cd = newCardInfo.pan;
		}
		{ // pan
			if (cd != null) {
				newCardInfo.pan = cd.replace('=', 'D');
			}
		}
		// TongLian and YiTong build the PIN block from the PIN and track 2 without null checks.
		// Other channels encrypt the PIN only when it is present, using track 2 if available, else
		// the PAN, and otherwise leave it unchanged.
		if ("TongLian".equals(Channel)) {
			byte[] pinBlock = Util.pin2pan(newCardInfo.pin, newCardInfo.magneticCardData2);
			try {
				pinBlock = DES.autoEncrypt(pik, pinBlock);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IllegalStateException(e);
			}
			newCardInfo.pin = HEX.bytesToHex(pinBlock);
		} else if ("YiTong".equals(Channel)) {
			byte[] pinBlock = Util.pin2pan(newCardInfo.pin, newCardInfo.magneticCardData2);
			try {
				pinBlock = DES.autoEncrypt(pik, pinBlock);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IllegalStateException(e);
			}
			newCardInfo.pin = HEX.bytesToHex(pinBlock);
			cd = newCardInfo.magneticCardData2;
			HEX.hexToBytes(cd);
			// An odd track-2 length keeps 1 trailing character and an even length keeps 2. The 16
			// hex characters just before them (8 bytes) are encrypted with the ADK and spliced
			// back in. Example: a 37-character track keeps its last character and encrypts
			// characters 20-35.
			int mod = cd.length();
			if ((1 & mod) == 1) {
				mod = 1;
			} else {
				mod = 2;
			}
			byte[] adkData = HEX.hexToBytes(cd.substring(cd.length() - mod - 16, cd.length() - mod));
			try {
				adkData = DES.autoEncrypt(adk, adkData);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IllegalStateException(e);
			}
			String x = HEX.bytesToHex(adkData);
			newCardInfo.magneticCardData2 = cd.substring(0, cd.length() - mod - 16) + x
					+ cd.substring(cd.length() - mod);
		} else {
			if (newCardInfo.pin != null) {
				if (newCardInfo.magneticCardData2 != null) {
					byte[] pinBlock = Util.pin2pan(newCardInfo.pin, newCardInfo.magneticCardData2);
					try {
						pinBlock = DES.autoEncrypt(pik, pinBlock);
					} catch (Exception e) {
						e.printStackTrace();
						throw new IllegalStateException(e);
					}
					newCardInfo.pin = HEX.bytesToHex(pinBlock);
				} else if (newCardInfo.pan != null) {
					byte[] pinBlock = Util.pin2pan(newCardInfo.pin, newCardInfo.pan);
					try {
						pinBlock = DES.autoEncrypt(pik, pinBlock);
					} catch (Exception e) {
						e.printStackTrace();
						throw new IllegalStateException(e);
					}
					newCardInfo.pin = HEX.bytesToHex(pinBlock);
				}
			}
		}
		return newCardInfo;
	}

	@Override
	public void setParam(String key, String value) {
		map.put(key, value);
		writeParams();
	}
}

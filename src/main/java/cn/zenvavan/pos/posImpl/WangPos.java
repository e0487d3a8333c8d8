/*
 * Holds the PIK, MAK and ADK working keys in static fields after the native HuaShiJni layer
 * decrypts them with the key in master-key slot 1. setParam updates the map, rewrites params.bin,
 * and loads a hex "MainKey" parameter into that native slot. setWorkKey therefore has to run after
 * the master key is set and before mac, encrypt(CardInfo) or encrypt/decrypt by key name, because
 * all of these read the static keys. Those keys stay null until setWorkKey runs. The Channel
 * setting selects the MAC routine and decides whether PINs are encrypted. Master-key presence is
 * tracked by a key1.bin file in the cache directory.
 */
package cn.zenvavan.pos.posImpl;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.UnionPay.channel.HuaShiJni;
import cn.zenvavan.pay.Util;
import cn.zenvavan.util.data.DES;
import cn.zenvavan.util.data.Files;
import cn.zenvavan.util.data.HEX;
import cn.zenvavan.util.data.LEDataOutputStream;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

@TargetApi(9)
public class WangPos extends IWangPos {
	private byte mainKey[];
	
	/**
	 * Static, so every instance shares the working keys from the most recent setWorkKey call.
	 */
	private static byte[] pik;
	private static byte[] mak;
	private static byte[] adk;
	
	public WangPos(Context c,PosConfig conf) throws IOException {
		super(c, conf);
	}

	private  String getFilePath() {
		return newFilePath;
	}
	
	/**
	 * 去掉多余字节后，用主秘钥解密工作密钥.
	 */
	private final byte[] getKey(byte[] key) throws Exception {
		// A null key is returned as null. A 20-byte key is cut to its first 16 bytes. A 16-byte
		// key whose bytes 8 to 15 are all zero is cut to 8 bytes, because the loop then ends with
		// index 16. The result is decrypted natively with the key in master-key slot 1.
		if (key == null) {
			return null;
		}
		if (key.length == 20) {
			key = Arrays.copyOf(key, 16);
		}
		if (key.length == 16) {
			int index = 8;
			for (index = 8; index < 16; index++) {
				if (key[index] != 0x00) {
					break;
				}
			}
			if (index >= 16) {
				key = Arrays.copyOf(key, 8);
			}
		}
		return HuaShiJni.decrypt(HuashiJNIUtil.SetKey_Index_MainKey, key);
	}

	
	// -----------------------IPOS 接口方法

	public static void main(String[] args) {
		byte[] kk = HEX.hexToBytes("0000000000000000");
		byte[] pp = Util.pin2pan("123456", "6200000000000000000");
		try {
			pp = DES.autoEncrypt(kk, pp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(HEX.bytesToHex(pp));
	}

	/**
	 * Serializes the whole map and overwrites params.bin, which the IWangPos constructor reads
	 * back.
	 */
	private void writeParams() {
		final String fileName = "params.bin";
		LEDataOutputStream out = new LEDataOutputStream();
		out.writeObject(map);
		Files.writeFile(new File(context.getFilesDir(), fileName), out.toByteArray());
	}
	@Override
	public byte[] decrypt(byte[] d, String key) throws PayException {
		try {
			d = DES.autoDecrypt(getKey(key), d);
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
		return d;
	}
	@Override
	public void delMasterKey(Context c) throws IOException {
		Log.i(Tag,"isHasMasterKey");
		HuashiJNIUtil.delMasterKey(c);
	}
	@Override
	public byte[] encrypt(byte[] d, String key) throws PayException {
		try {
			d = DES.autoEncrypt(getKey(key), d);
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
		return d;
	}

	
	@Override
	public PosConfig getConfig() {
		return conf;
	}

	@Override
	public String getOperator() {
		return operator;
	}
	/**
	 * True only after setWorkKey has received a MAK entry.
	 */
	public boolean isHasMak() {
		return mak != null;
	}
	@Override
	public boolean isHasMasterKey(Context c) throws IOException {
		Log.i(Tag,"isHasMasterKey");
		return HuashiJNIUtil.isHasMainKey(c);
	}

	@Override
	public byte[] mac(byte[] d) throws PayException {
		System.out.println("mac :" + (mak != null));
		// Only "TongLian" uses tongLianMac; "HuaShi", any other value and a null Channel all use
		// yinlianMac.
		if ("HuaShi".equals(Channel)) {
			return Util.yinlianMac(d, mak);
		} else if ("TongLian".equals(Channel)) {
			return Util.tongLianMac(d, mak);
		}
		return Util.yinlianMac(d, mak);
	}
	
	@Override
	public void onMasterKeyDownSuccess(Context c) {
		Log.i(Tag,"onMasterKeyDownSuccess");
	}
	
	@Override
	public byte[] readFile(String name) {
		String path=getFilePath();
		
		return Files.readFile(new File(path,name));
	}
	
	@Override
	public byte[] sendData(byte[] d) {
		// The endpoint comes from the "Server" config key. Errors are rethrown unchecked, carrying
		// only the message text.
		String url = conf.getConfig("Server");
		try {
			return Util.doNet(url, d);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getLocalizedMessage());
		}
	}

	@Override
	public void setOperator(String op) {
		operator = op;		
	}
	@Override
	public void setParam(HashMap<String, String> p) {
		// The map is persisted before the main key is handled, so a MainKey entry is also written
		// into params.bin.
		map.putAll(p);
		writeParams();
		String mainKey = p.get("MainKey");
		if (mainKey!=null) {
			byte[] bs = HEX.hexToBytes(mainKey);
			HuaShiJni.setKey(HuashiJNIUtil.SetKey_Index_MainKey, bs);
		}
	}
	@Override
	public void setParam(String key, String value) {
		map.put(key, value);
		writeParams();
	}
	/**
	 * 用主秘钥解密并保存工作密钥 PIK MAK ADK.
	 * 
	 * @throws PayException
	 */
	@Override
	public void setWorkKey(HashMap<String, byte[]> map) throws PayException {
		System.out.println("setWorkKey start ");
		try {
			
			// Entries are decrypted in this order. If a later one fails, the earlier keys have
			// already been replaced. A missing entry sets that key to null.
			pik = getKey(map.get("PIK"));
			mak = getKey(map.get("MAK"));
			adk = getKey(map.get("ADK"));
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
	}
	@Override
	public void writeFile(String name, byte[] bs) {
		String path=getFilePath();
		Files.writeFile(new File(path, name), bs);
	}

	@Override
	public CardInfo encrypt(CardInfo cardInfo) { // 统一磁道格式并加密密码
		// Works on a clone so the caller's CardInfo is left unchanged.
		CardInfo info = cardInfo.clone();
		String tmp = info.magneticCardData2;
		if (tmp != null) {
			info.magneticCardData2 = tmp.replace('=', 'D');// 统一格式
		}
		tmp = info.magneticCardData3;
		if (tmp != null) {
			info.magneticCardData3 = tmp.replace('=', 'D');// 统一格式
		}
		tmp = info.pan;
		if (tmp!=null) {
			info.pan = tmp.replace('=', 'D');// 统一格式
		}
		if ("TongLian".equals(Channel)) {
			// 通联的密码不加密
		}  else{//华视的终端密码要加密.
			// Builds the PIN block from track 2 data when present, otherwise from the PAN. It is
			// encrypted under PIK and stored as hex. With neither source, the PIN stays as given.
			tmp = info.pin;
			if (tmp != null) {
				String magneticCardData2 = info.magneticCardData2;
				if (magneticCardData2 != null) {
					byte[] pin2 = Util.pin2pan(tmp, magneticCardData2);
					try {
						pin2 = DES.autoEncrypt(pik, pin2);
					} catch (Exception e) {
						e.printStackTrace();
						throw new RuntimeException(e.getMessage(), e);
					}
					info.pin = HEX.bytesToHex(pin2);
				} else {
					String pan = info.pan;
					if (pan != null) {
						byte[] pin2 = Util.pin2pan(tmp, pan);
						try {
							pin2 = DES.autoEncrypt(pik, pin2);
						} catch (Exception e) {
							e.printStackTrace();
							throw new RuntimeException(e.getMessage(), e);
						}
						info.pin = HEX.bytesToHex(pin2);
					} else {
						// 没有磁道和卡号时密码不加密
					}
				}
			}
		}
		
		return info;
	}
	/**
	 * 根据key名称返回对应的秘钥,用于encrypt()和decrypt()方法.
	 * 
	 * @param name
	 *            PIK MAK ADK
	 */
	private byte[] getKey(String name) {
		if ("PIK".equals(name)) {
			return pik;
		} else if ("MAK".equals(name)) {
			return mak;
		} else if ("ADK".equals(name)) {
			return adk;
		}
		return null;
	}

	

	/**
	 * A master key counts as present when key1.bin exists. Every lookup also creates the cache
	 * directory through getHuaShiMainKeyCacheFile.
	 */
	public static class HuashiJNIUtil {
		public static final int SetKey_Index_MainKey = 1;
		/**
		 * 删除主秘钥
		 * @throws IOException 
		 */
		public static void delMasterKey(Context c) throws IOException {
			File file = getMasterKeyFile(c);
			if (file.exists()) {
				file.delete();
			}
		}
		/**
		 * 密钥文件算法：key+index+后缀名
		 * @throws IOException 
		 */
		private static File getMasterKeyFile(Context c) throws IOException {
			String dir = IWangPos.getHuaShiMainKeyCacheFile(c);				
			File parent = new File(dir);
			File keyFile = new File(parent, "key"+SetKey_Index_MainKey+".bin");
			return keyFile;
		}
		
		public static boolean isHasMainKey(Context c) throws IOException {
			File keyFile = getMasterKeyFile(c);
			System.out.println("isHasMainKey keyFile:"+keyFile+",exists:"+keyFile.exists());
			return keyFile.exists();
		}

	}

}

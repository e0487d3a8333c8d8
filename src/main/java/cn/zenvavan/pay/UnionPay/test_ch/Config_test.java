/*
 * Test-channel terminal configuration. The constructor parses key=value text into a map and loads
 * a sequence counter from ./data/conf.bin, and getters expose the settings. setWorkKey decrypts
 * the PIK, MAK and ADK work keys with the configured main key, so it must run before makePin, mac,
 * macTongLian or doMagneticCard, which use those keys. Every change to the counter is written back
 * to the file.
 */
package cn.zenvavan.pay.UnionPay.test_ch;

import cn.zenvavan.pay.Util;
import cn.zenvavan.util.data.DES;
import cn.zenvavan.util.data.Files;
import cn.zenvavan.util.data.HEX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.HashMap;

public class Config_test
{
	public static String Name_Number = "Number";
	public static String Name_Server = "Server";
	public static String Name_TPDU = "TPDU";
	public static String Name_UserID = "UserID";
	public static String Name_TerminalNo = "TerminalNo";
	public static String Name_MerchantNo = "MerchantNo";
	public static String Name_BatchNo = "BatchNo";
	public static String Name_MainKey = "MainKey";
	private HashMap<String, String> map = new HashMap<String, String>();

	private byte[] pik;
	private byte[] mak;
	private byte[] adk;
	
	private byte[] getKey(byte[] encKey)throws Exception{
		// 16字节密钥后8字节全为0时按单倍长密钥处理
		if (encKey.length == 16) {
			int i=8;
			for (i = 8; i < 16; i++) {
				if (encKey[i]!=0) {
					break;
				}
			}
			// The loop leaves i at 16 only when bytes 8..15 are all zero. A nonzero byte at, say,
			// index 11 stops it at 11, and all 16 bytes are kept.
			if (i>=16) {
				encKey = Arrays.copyOf(encKey, 8);
			}
		}
		
		
		// Keys of any length other than 16 reach here unchanged. The key is decrypted with the
		// hex-decoded MainKey setting through DES.autoDecrypt.
		return DES.autoDecrypt(HEX.hexToBytes(getMainKey()), encKey);
	}
	
	/**
	 * Accepts two layouts. Exactly 48 bytes is read as three packed 16-byte keys. Any other length
	 * is read as 20-byte groups, taking only the first 16 bytes of each (MAK comes from bytes
	 * 20..35). In the grouped layout a key is set only when its whole group is present, so a
	 * 40-byte block sets PIK and MAK and leaves ADK as it was.
	 */
	public void setWorkKey(byte[] keys)throws Exception{
		System.out.println("setWorkKey>>PRE KEYS:" + HEX.bytesToHex(keys));
		if (keys.length==48) { //48字节为 PIK, MAK, ADK.
			pik = getKey(Arrays.copyOfRange(keys, 0, 16));
			
			mak = getKey(Arrays.copyOfRange(keys, 16, 32));
			
			adk = getKey(Arrays.copyOfRange(keys, 32, 48));
		}else {
			//前20字节为 PIK.
			if (keys.length>=20) {
				pik = getKey(Arrays.copyOfRange(keys, 0, 16));
			}
			//第二组20字节为 MAK.
			if (keys.length>=40) {
				mak = getKey(Arrays.copyOfRange(keys, 20, 36));
			}
			
			if (keys.length>=60) {
				adk = getKey(Arrays.copyOfRange(keys, 40, 56));
			}
		}
		
		
	}
	/**
	 * Line endings are normalized so CRLF, CR and LF text split alike. A line counts only if its
	 * first '=' is past index 0, so lines with no '=' or an empty key are skipped, and a repeated
	 * key keeps its last value.
	 */
	public Config_test(String s)
	{

		s = s.replace("\r\n", "\n").replace('\r', '\n');
		String l[] = s.split("\n");
		int k;
		for (String s1 : l)
		{
			k = s1.indexOf('=');
			if (k > 0)
			{
				String key = s1.substring(0, k).trim();
				String value = s1.substring(k + 1).trim();
				map.put(key, value);
			}
		}
		
		read();
	}
	
	
	public String getConfig(String key){
		return map.get(key);
	}

	public String getServer(){
		return getConfig(Name_Server);
	}
	
	public String getTPDU(){
		return getConfig(Name_TPDU);
	}
	
	
	public String getUserID(){
		return getConfig(Name_UserID);
	}
	
	
	public String getTerminalNo(){
		return getConfig(Name_TerminalNo);
	}
	
	public String getMerchantNo(){
		return getConfig(Name_MerchantNo);
	}
	
	public String getBatchNo(){
		return getConfig(Name_BatchNo);
	}
	
	public String getMainKey(){
		return getConfig(Name_MainKey);
	}
	

	/**
	 * Static, so every instance shares one counter. It starts at 20 until read() loads a value
	 * from the file.
	 */
	private static int number=20;
	/**
	 * Wraps to 0 only after passing 1000000, so 1000000 itself can be stored. getNumber resets any
	 * value above 999999 to 0 before padding it.
	 */
	public void incNumber()
	{
		number++;
		if (number > 1000000)
		{
			number = 0;
		}
		System.out.println("Number===========" + number);
		write();
	}

	/**
	 * Returns the value padded to 6 digits before incrementing it, wrapping to 0 once the value
	 * passes 999999 so it stays within the 6-digit width, and saves the counter to the file.
	 */
	public String getNumber()
	{
		if (number > 999999)
		{
			number = 0;
		}
		String ret = Util.to(number++, 6);
		write();
		return ret;
	}

	/**
	 * Expects the 4-byte big-endian int that write() produces. If reading fails for any reason,
	 * the exception is printed and number keeps its current value.
	 */
	void read()
	{
		try
		{
			byte[] data = Files.readFile("./data/conf.bin");
			ByteArrayInputStream bin = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(bin);
			number = in.readInt();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites the whole file with just the counter. Failures are printed and ignored, so the
	 * in-memory count can run ahead of the saved one.
	 */
	void write()
	{
		try
		{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bout);
			out.writeInt(number);
			Files.writeFile("./data/conf.bin", bout.toByteArray());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Uses ADK, which setWorkKey sets only from a 48-byte block or a grouped block of at least 60
	 * bytes.
	 */
	public byte[] doMagneticCard(byte[] data)throws Exception{
		data = DES.autoEncrypt(adk, data);
		
		System.out.println("磁道加密后数据 :" + HEX.bytesToHex(data));
		return data;
	}
	
	/**
	 * Builds the PIN block from the PIN and PAN with Util.pin2pan, then encrypts it under PIK.
	 */
	public byte[] makePin(String pin, String Pan) throws Exception
	{
		byte[] pindata = Util.pin2pan(pin, Pan);

		pindata = DES.autoEncrypt(pik, pindata);
		return pindata;
	}

	/**
	 * Uses MAK, like macTongLian below. The two differ only in which Util routine computes the
	 * MAC.
	 */
	public byte[] mac(byte[] prepareMacData) throws Exception
	{
		System.out.println("PRE:" + HEX.bytesToHex(prepareMacData));

		byte[] ret = Util.yinlianMac(prepareMacData, mak);
		System.out.println("R  :" + HEX.bytesToHex(ret));

		return ret;
	}

	

	public byte[] macTongLian(byte[] prepareMacData) throws Exception
	{
		System.out.println("PRE:" + HEX.bytesToHex(prepareMacData));

		byte[] ret = Util.tongLianMac(prepareMacData, mak);
		System.out.println("R  :" + HEX.bytesToHex(ret));

		return ret;
	}

}

package cn.zenvavan.pay.UnionPay;

import java.util.HashMap;

public class PosConfig {

	public static String Name_UserID = "UserID";
	public static String Name_TerminalNo = "TerminalNo";
	public static String Name_MerchantName = "MerchantName";
	public static String Name_MerchantNo = "MerchantNo";
	public static String Name_Server = "Server";
	public static String Name_BatchNo = "BatchNo";
	public static String Name_TPDU = "TPDU";
	public static String Name_Number = "Number";
	public static String Name_MainKey = "MainKey";
	private HashMap<String, String> map = new HashMap<String, String>();

	public PosConfig(String cfgText) {
		super();
		// Normalizes CRLF and lone CR to LF so every line-ending style splits alike.
		cfgText = cfgText.replace("\r\n", "\n").replace('\r', '\n');
		String[] lines = cfgText.split("\n");
		for (String line : lines) {
			int pos = line.indexOf('=');
			// Skips lines with no '=' or a leading '='. The split is at the first '=', so values
			// may contain '='. A later duplicate key overwrites an earlier one.
			if (pos > 0) {
				String key = line.substring(0, pos).trim();
				String val = line.substring(pos + 1).trim();
				map.put(key, val);
			}
		}

	}

	/**
	 * Returns null for an absent key.
	 */
	public String getConfig(String key) {
		return map.get(key);
	}

	/**
	 * Merges into the existing map: keys absent from cfgText keep their old values.
	 */
	public void updateConfig(String cfgText) {
		cfgText = cfgText.replace("\r\n", "\n").replace('\r', '\n');

		String[] lines = cfgText.split("\n");
		for (String line : lines) {
			int pos = line.indexOf('=');
			if (pos > 0) {
				String key = line.substring(0, pos).trim();
				String val = line.substring(pos + 1).trim();
				map.put(key, val);
			}
		}
	}

}

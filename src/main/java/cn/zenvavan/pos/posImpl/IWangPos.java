/*
 * Sets up a POS terminal by creating a key-cache directory on external storage, passing that
 * directory to the native HuaShiJni layer, and then loading merchant parameters saved as
 * "params.bin" in the app's files directory into a map. Merchant name, merchant number and
 * terminal number are looked up in that map first and fall back to the PosConfig. Order numbers
 * come from SDUtil, and each call advances the stored counter. The operator is a static field, so
 * all instances share it. Subclasses supply the master-key check, delete and download callback.
 */
package cn.zenvavan.pos.posImpl;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.UnionPay.channel.HuaShiJni;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pos.action.util.SDUtil;
import cn.zenvavan.util.data.Files;
import cn.zenvavan.util.data.LEDataInputStream2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

@TargetApi(9)
public abstract class IWangPos implements IPos {	
	/**
	 * Static and reassigned by every constructor to the runtime class name, so the most recently
	 * built instance sets the log tag for all of them.
	 */
	protected static String Tag;
	public final static String newFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/cashier/files/huashi";

	/**
	 * Persisted merchant parameters; an entry here takes precedence over the same key in
	 * PosConfig.
	 */
	protected HashMap<String, String> map = new HashMap<String, String>();// 商户参数
	private long number =System.currentTimeMillis();
	protected static String operator;
	protected String filePre;
	protected final PosConfig conf;
	protected final Context context;
	protected final String Channel;
	/**
	 * The key directory must exist before HuaShiJni.init gets its path. Any failure while reading
	 * params.bin is caught and printed, so a missing or unreadable file leaves the map empty
	 * instead of failing construction.
	 */
	public IWangPos(Context c, PosConfig conf)throws IOException {
		Tag = getClass().getName();
		SDUtil.init(c);
		this.context=c;
		this.conf=conf;
		Channel = conf.getConfig("Channel");
		filePre = getHuaShiMainKeyCacheFile(c);
		Log.i(Tag,"HuaShiJni init -->"+filePre);
		HuaShiJni.init(filePre);
		try {
			byte[] bs = Files.readFile(new File(c.getFilesDir(), "params.bin"));
			Log.i(Tag,"IWangPos bs -->"+bs);
			if (bs != null) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> m = (HashMap<String, String>) new LEDataInputStream2(bs).readObject();
				Log.i(Tag,"IWangPos map -->"+map);
				map.putAll(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得主秘钥缓存目录路径，目录和其中的key文件不存在时创建.
	 * 
	 * @throws IOException
	 */
	public final static String getHuaShiMainKeyCacheFile(Context c)throws IOException {
		// Returns the directory path with its trailing slash, not the path of the key file. An
		// empty "key" file is created inside it as a side effect.
		String path = newFilePath + "/pos/huashi/keyfile/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();// 创建父文件夹
		}
		file = new File(file, "key");
		if (!file.exists()) {
			file.createNewFile();// 创建文件
		}
		return path;
	}
	

	@Override
	public String getBatchNo() {
		return SDUtil.getHuashiBatchNumber();
	}
	 public String getMerchantName() {
		return getValue("MerchantName");
	}
	@Override
	public String getMerchantNo() {
		return getValue("MerchantNo");
	}
	
	@Override
	public String getNumber() {
	     // Reads the counter, formats it with Util.to at width 6, and saves counter+1, so each
	     // call uses up one number; a stored 41 yields the formatting of 41, and the next call
	     // starts from 42.
	     int num = SDUtil.getHuaShiOrderNumber();
	     String ret = Util.to(num, 6);
	     SDUtil.saveHuaShiOrderNumber(num+1);
		return ret;
	}

	public String getOperator() {
		return operator;
	}
	
	@Override
	public String getTerminalNo() {
		return getValue("TerminalNo");
	}

	/**
	 * A key that is absent, or mapped to null, falls through to conf.getConfig.
	 */
	protected String getValue(final String key) {
		String value = map.get(key);
		return value == null ? conf.getConfig(key) : value;
	}
	public void setOperator(String op) {
		operator = op;
		
	}
	/**
	 * 当主秘钥下载成功后，回调此接口.
	 */
	public abstract void onMasterKeyDownSuccess(Context c)throws IOException;
	/**
	 * 是否拥有主秘钥.
	 * 
	 * @return true有主秘钥
	 */
	public abstract boolean isHasMasterKey(Context c)throws IOException;
	/**
	 * 删除主秘钥.
	 */
	public abstract void delMasterKey(Context c) throws IOException;
}

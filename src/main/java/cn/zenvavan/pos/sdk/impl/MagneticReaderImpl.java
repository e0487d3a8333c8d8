/*
 * Reads raw magnetic-stripe data from a remote magnetic service and decodes it into track strings.
 * readCard rebinds through checkSelf and init when the proxy is missing or dead. The two public
 * decode methods call readCard and slice the returned buffer into 88-byte track regions. Each
 * region is cut at a double 0xff marker, bit-inverted and split into 5-bit groups by getBit5, and
 * getChar maps each group to a character only when check accepts it against the mask table.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.Initializer;
import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.magnetic.IMagneticService;

import java.util.Arrays;

/**
 * 磁条卡解码逻辑
 */
class MagneticReaderImpl implements Initializer, MagneticReader {

	/**
	 * Null until init succeeds; checkSelf clears it before rebinding, and destory clears it after
	 * disconnecting.
	 */
	private IMagneticService mIMagneticService;
	static final String SERVICE_MAGNETIC = "service_magnetic";

	private WeiposImpl parent;

	/**
	 * Set only by destory; once true, readCard never contacts the service again.
	 */
	private boolean destroyed;

	/**
	 * Indexed by the low four bits of an accepted group, so index 11 gives ';' and index 15 gives
	 * '?'.
	 */
	static final char[] CS5 = "0123456789:;<=>?".toCharArray();
	static final char[] CS7 = " !'#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_"
			.toCharArray();
	/**
	 * Indexed by the low four bits of a group; check requires the group's fifth bit to equal the
	 * entry.
	 */
	private final static byte[] mask = { 0x1, 0x0, 0x0, 0x1, 0x0, 0x1, 0x1, 0x0,
			0x0, 0x1, 0x1, 0x0, 0x1, 0x0, 0x0, 0x1 };
	private final static byte[] keys5 ;
	
	static {
		keys5 = new byte[mask.length];
		for(int i=0;i<mask.length;i++){
			keys5[i]= (byte) ((mask[i]<<4)|i);
		}
	}

	/**
	 * Accepts key only when key>>4 equals mask[key&0xf]: for 0x0B, 0x0B>>4 is 0 and mask[11] is 0,
	 * so it passes, while 0x1B fails. A negative key never passes because key>>4 stays negative.
	 */
	private static boolean check(int key){
		
		return key>>4 == mask[key&0xf];
	}

	
	/**
	 * 按位取反
	 */
	static private byte[] not(byte[] data) {
		// Inverts in place and returns the same array, so the caller must pass an array it owns.
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (~(int) data[i]);
		}
		return data;
	}

	/**
	 * 解码三个磁道
	 * @param bytes
	 * @return
	 */
	private static String[] decode(byte[] bytes) {
		// Input under 270 bytes gives three nulls. Otherwise the regions at offsets 2, 90 and 178
		// fill the slots in reverse, so offset 2 lands in tracks[2] and offset 178 in tracks[0].
		String tracks[] = new String[3];
		if (bytes.length >= 270) {
			tracks[2] = decodeIdByMagcardTrackBData(Arrays.copyOfRange(bytes, 2, 90));
			tracks[1] = decodeIdByMagcardTrackBData(Arrays.copyOfRange(bytes, 90, 178));
			tracks[0] = decodeIdByMagcardTrackBData(Arrays.copyOfRange(bytes, 178, 266));
		}
		return tracks;
	}

	/**
	 * 解码第二磁道
	 * @param bytes
	 * @return
	 */
	
	private static String decodeIdByMagcardData(byte[] bytes) {
		// Decodes only the slice that decode stores in tracks[1]; input under 270 bytes gives
		// null.
		if (bytes.length >= 270) {
			return decodeIdByMagcardTrackBData(Arrays.copyOfRange(bytes, 90, 178));
		}
		return null;
	}
	
	/**
	 * Returns the characters between a leading ';' and the first '?' or rejected group. It tries
	 * eight backward readings and keeps the longest, and reads forward from bit 0 only if none
	 * exceeds four characters.
	 */
	private static String decodeIdByMagcardTrackBData(byte[] trackBData){
		//get trackB data len,two continuous FF
		int len = getDataLen(trackBData, (byte) 0xff);
		if(len <=4){
			return null;
		}
		byte[] datas = Arrays.copyOf(trackBData, len);
		// Inverting the copy leaves the caller's slice unchanged.
		datas = not(datas);
		// For a 10-byte region sl is 80, so as ss runs 0 to 7 the backward readings begin at bit
		// 79 down to bit 72.
		int sl = datas.length*8;
		String bstr ="";
		
		// decode bit5 format
		//尝试不同bit位开始
		for(int ss =0;ss<8;ss++){
			byte[] key = getBit5(datas, sl - ss, 0);
			// A reading counts only if its first group decodes to ';' and its second group is also
			// accepted.
			if(getChar(key[0])==';'){
				//如果有分隔符(;)
				if(getChar(key[1])!=0){
					// len counts the leading accepted groups; the loop starts at 1 to skip the
					// ';'.
					len = getDataLen(key);
					StringBuilder sb = new StringBuilder();
					//读取卡号
					for(int i=1;i<len;i++){
						char tmp = getChar(key[i]);
						if(tmp==0 || tmp=='?'){
							//控制字符  [0-15]
							break;
						}
						sb.append(tmp);
					}
					// Keeps the longest candidate; on a tie the earlier ss wins.
					if(bstr.length()<sb.length()){
						bstr = sb.toString();
					}
				}
			}
		}
		
		if(bstr.length()>4){
			return bstr;
		}

		// Any forward result that starts with ';' replaces bstr, even a shorter one.
		byte[] key = getBit5(datas, 0, sl);
		if(getChar(key[0])==';'){
			//如果有分隔符(;)
			if(getChar(key[1])!=0){
				len = getDataLen(key);
				StringBuilder sb = new StringBuilder();
				//读取卡号
				for(int i=1;i<len;i++){
					char tmp = getChar(key[i]);
					if(tmp==0 || tmp=='?'){
						//控制字符  [0-15]
						break;
					}
					sb.append(tmp);
				}
				bstr = sb.toString();
			}
		}
		
		//全部都错了
		if(bstr.length()<4){
			// Results shorter than four characters become null.
			return null;
		}
		
		return bstr;
	}


	
	/**
	 * bit 5 
	 * 
	 * judge bits group,the group = 5-bits.
	 * @param bits
	 * @param sl
	 * @param direction
	 * @return
	 */
	private static byte[] getBit5(byte[] bits,int sl,int direction){
		 
		// Bits are numbered most-significant first within each byte. With sl above direction it
		// reads backward from bit sl-1, otherwise forward from bit sl, and the first bit read
		// becomes bit 0 of the group. The span is divided by 5 and any remainder is dropped: sl=16
		// with direction=0 gives 3 groups, the first built from bits 15, 14, 13, 12 and 11.
		byte[] data;
		int dl = 5;//bit
		if(sl>direction){
			//[end,start]
			data = new byte[(sl-direction)/dl];
		}else{
			//[start,end]
			data = new byte[(direction-sl)/dl];
		}
		for (int i = 0; i < data.length; i++) {
			if(sl>direction){
				int offset = sl-i*dl-1;
				byte tmp = 0;
				for(int j=0;j<dl;j++){
					byte t = bits[(offset-j)>>3];
					// For bit 15 the byte index is 15>>3 = 1 and the shift is 7-(15&7) = 0, so the
					// lowest bit of byte 1 becomes group bit j.
					tmp |= (0x1&(t>>(0x7-(offset-j&0x7))))<<j;
				}
				data[i] = tmp;
			}else{
				int offset = sl+i*dl;
				byte tmp = 0;
				for(int j=0;j<dl;j++){
					byte t = bits[(offset+j)>>3];
					tmp |= (0x1&(t>>(0x7-(offset+j&0x7))))<<j;
				}
				data[i] = tmp;
			}
		}
		return data;
	}	

	/**
	 * A rejected group yields 0, which every caller treats as a stop.
	 */
	private static char getChar(int key){
		if(check(key)){
			return CS5[(key&0xf)];
		}
		return 0;
	}
	private static int getDataLen(byte[] bits){
		int len = bits.length;
		for (int i = 0; i < bits.length; i++) {
			int key = bits[i];
			char c = getChar(key);
			if (c == 0) {
				len = i;
				break;
			}
		}
		return len;
	}
	private static int getDataLen(byte[] bits, byte strip) {
		// Returns the index of the first byte of the first strip pair, or 0 when there is no pair.
		int len = 0;
		for (int i = 0; i < bits.length - 1; i++) {
			byte c1 = bits[i];
			byte c2 = bits[i + 1];
			if (c1 == strip && c2 == strip) {
				len = i;	
				break;
			}
		}
		return len;
	}
	
	protected MagneticReaderImpl(WeiposImpl parent) throws DeviceStatusException {
		this.parent = parent;
		// When the check fails, the proxy stays null until checkSelf runs inside readCard.
		if(parent.checkWeiposService()){
			init();
		}
	}

	/**
	 * 如果连接异常自动重连
	 */
	private void checkSelf(){
		// A failed service lookup leaves the field null rather than holding the dead proxy.
		if(mIMagneticService == null
				|| !mIMagneticService.asBinder().isBinderAlive() || !mIMagneticService.asBinder().pingBinder() ){
			mIMagneticService = null;
			init();
		}
	}
	
	@Override
	public byte[] readCard() {
		// Stays null after a failed parent check, after destory, when no proxy binds, or on any
		// exception. That includes DeviceStatusException from init, which checkSelf can pass up
		// without declaring it only because it is unchecked.
		byte[] data = null;
		if (parent.checkWeiposService()) {
			// Until destory is called, checkSelf rebinds when the proxy is missing or dead.
			if (!destroyed) {
					try {
						checkSelf();
						if (mIMagneticService != null)
							data = mIMagneticService.readCard();
					} catch (DeadObjectException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();			
					}
			}
		}
		return data;
	}

	@Override
	public String[] getCardDecodeThreeTrackData() {
		String[] data = null;
		byte[] bytes = readCard();
		if (bytes != null) {
			//解码
			data = decode(bytes);
		}
		return data;
	}

	@Override
	public String getCardDecodeData() {
		String data = null;
		byte[] bytes =readCard();
		if (bytes != null) {
			//解码
			data = decodeIdByMagcardData(bytes);
		}
		return data;
	}

	@Override
	public void destory() {
		destroyed = true;
		// Disconnects with the package name given to connect; a RemoteException is only logged,
		// and the proxy is still dropped.
		if (mIMagneticService != null) {
			try {
				mIMagneticService.disconnect(parent.getPkgName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mIMagneticService = null;
		}
	}

	private void init() throws DeviceStatusException{

		IWeiposService mws = parent.getWeiposService();
		try {
			
			IBinder mservice = mws.getService(SERVICE_MAGNETIC);
			// A null binder is reported through sendInitErr as an unsupported capability.
			if (mservice != null) {
				mIMagneticService = IMagneticService.Stub
						.asInterface(mservice);
				if(mIMagneticService!=null)
					mIMagneticService.connect(parent.getPkgName());
			} else {
				parent.sendInitErr("不支持此能力！");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}
}

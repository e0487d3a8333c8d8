/*
 * Reads a magnetic stripe card through a remote service and turns the raw result into track
 * strings. The constructor, and checkSelf before each read, look the service up through the parent
 * and connect under the app's package name; checkSelf repeats this when the held binder has died.
 * A raw read is a fixed-layout buffer with three 88-byte track slices. Each slice is bit-decoded:
 * the bits are inverted, read five at a time, parity-checked and mapped to characters between a
 * ';' start and a '?' end. Encrypted reads arrive instead as track, length and value records.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.magnetic.IMagneticService;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

/**
 * 磁条卡阅读机
 */
final class MagneticReaderImp implements MagneticReader {
	final static String SERVICE_NAME = "service_magnetic";

	// 父实现
	private WeiposImpl parent;

	// 磁卡阅读机服务接口
	private IMagneticService mIMagneticService;

	protected MagneticReaderImp() throws DeviceStatusException {
		parent = (WeiposImpl) WeiposImpl.as();
		// 检查服务是否是正常
		if (parent.checkWeiposService()) {
			init();
		}
	}

	/**
	 * 检查如果服务未连接或断开,尝试重连
	 */
	private void checkSelf() {
		// When the parent reports no service, nothing is reconnected and the field is left as it
		// is, even if its binder is dead.
		if (!parent.checkWeiposService()) {
			return;
		}

		IMagneticService magen = this.mIMagneticService;
		if (magen != null) {

			IBinder _ibind = magen.asBinder();

			// 检查服务是否断开了
			if (_ibind.isBinderAlive() && _ibind.pingBinder()) {
				// 未断开
				return;
			}
		}

		// 清理服务
		this.mIMagneticService = null;
		// init can leave the field null, for example when the lookup returns no binder, and that
		// case is logged.
		init();
		if (mIMagneticService == null)
			parent.logCanNotFoundSubService(this.getClass().getName());
	}

	/**
	 * 释放并断开服务
	 */
	@Override
	public void destory() {
		if (this.mIMagneticService != null) {
			try {
				this.mIMagneticService.disconnect(parent.getPkgName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// The field is cleared even if disconnect threw, so the next checkSelf starts a fresh
			// init.
			this.mIMagneticService = null;
		}
	}

	// 银行卡相关
	@Override
	public byte[] readCard() {
		checkSelf();
		if (mIMagneticService != null) {
			try {
				return this.mIMagneticService.readCard();
			} catch (DeadObjectException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public String[] getCardDecodeThreeTrackData() {
		byte[] carData = readCard();
		if (carData != null) {
			return decode(carData);
		} else
			return null;
	}

	@Override
	public String getCardDecodeData() {
		byte[] carData = readCard();
		if (carData != null) {
			return decodeIdByMagcardData(carData);
		} else
			return null;
	}

	@Override
	public String[] getEncrypt3TrackData(byte mode) {
		this.checkSelf();

		if (this.mIMagneticService != null) {
			try {
				// The mode is passed to the service unchanged; a null reply or a RemoteException
				// gives null.
				byte[] datas = this.mIMagneticService.readEncryptCard(mode);
				if (datas != null) {
					return decodeFromTLV(datas);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 连接服务
	 * 
	 * @throws DeviceStatusException
	 */
	private void init() throws DeviceStatusException {
		IWeiposService settings = parent.getWeiposService();

		try {

			// A null binder means the service does not offer this module: an init error is
			// reported and the field stays null.
			IBinder imagen = settings.getService(SERVICE_NAME);
			if (imagen != null) {
				mIMagneticService = IMagneticService.Stub.asInterface(imagen);

				if (mIMagneticService != null) {
					// Connects under the package name; destory disconnects under the same name.
					mIMagneticService.connect(parent.getPkgName());
				}

			} else {
				parent.sendInitErr("\u4e0d\u652f\u6301\u6b64\u80fd\u529b@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}

	}

	/**
	 * 校验奇校验和偶检验
	 */
	private static boolean check(int b) {
		// mask[n] is 1 exactly when n has an even number of set bits, so a valid 5-bit code has an
		// odd count of ones; e.g. 0x0B has high part 0 and mask[11] is 0, so it passes.
		return (b >> 4) == mask[b & 0x0f];
	}

	/**
	 * 获取ASCII字符
	 */
	private static char getChar(int b) {
		if (check(b))// 校验奇偶位
		{
			// Maps the low four bits through CS5, so 0x0B gives ';' and 0x1F (mask[15] is 1) gives
			// '?'; 0 marks a parity failure.
			return CS5[b & 0x0f];
		} else {
			return 0;
		}
	}

	static final char[] CS5 = "0123456789:;<=>?".toCharArray();
	static final char[] CS7 = " !'#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_"
			.toCharArray();
	private static final byte mask[] = { 0x01, 0x00, 0x00, 0x01, 0x00, 0x01,
			0x01, 0x00, 0x00, 0x01, 0x01, 0x00, 0x01, 0x00, 0x00, 0x01 };
	private static final byte keys5[] = new byte[mask.length];
	static {
		for (int i = 0; i < mask.length; i++) {
			keys5[i] = (byte) (i | (mask[i] << 4));
		}
	}

	/**
	 * 获取数据长度（两个连续的val之前的长度）
	 */
	private static int getDataLen(byte[] src, byte val) {
		// Returns the index where the first pair of val begins; with no such pair it returns 0,
		// which the caller treats as too short.
		for (int i = 0; i < (src.length - 1); i++) {
			if (src[i] == val && src[i + 1] == val) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 获取数据长度
	 */
	private static int getDataLen(byte[] src) {
		// Counts codes up to the first parity failure; if every code is valid, the whole length is
		// returned.
		int dataLen = src.length;
		for (int i = 0; i < src.length; i++) {
			if (getChar(src[i]) == 0) {
				dataLen = i;
				break;
			}
		}
		return dataLen;
	}

	/**
	 * 取反
	 */
	private static void not(byte[] array) {
		for (int i = 0; i < array.length; i++) {
			array[i] = (byte) ~array[i];
		}
	}

	/**
	 * 5bit取值, 默认最高位在最左边
	 * 
	 * @param source
	 *            byte数据
	 * @param sPos
	 *            起始位（bit位）
	 * @param ePos
	 *            结束位（bit位），小于起始位时倒序读取
	 */
	private static byte[] getBit5(byte[] source, int sPos, int ePos) {

		byte result[] = null;

		if (sPos <= ePos) {
			// Only whole groups count, so leftover bits are dropped (88 bytes = 704 bits give 140
			// groups); within a group the first bit read becomes bit 0.
			result = new byte[(ePos - sPos) / 5];

			for (int index = 0; index < result.length; index++) {
				int value = 0;
				int start = sPos + index * 5;
				for (int i = 0; i < 5; i++) {
					final int bit_pos = start + i;
					byte pos_val = source[bit_pos >> 3];
					byte val = (byte) ((pos_val >> (7 - (bit_pos & 0x07))) & 0x01);
					value = value | (val << i);
				}

				result[index] = (byte) value;
			}
		} else {
			result = new byte[(sPos - ePos) / 5];

			for (int index = 0; index < result.length; index++) {
				int value = 0;
				// Reading backwards starts at bit sPos-1, so each group begins with the later bit
				// and walks toward ePos.
				int start = sPos - index * 5 - 1;
				for (int i = 0; i < 5; i++) {
					final int bit_pos = start - i;
					byte pos_val = source[bit_pos >> 3];
					byte val = (byte) ((pos_val >> (7 - (bit_pos & 0x07))) & 0x01);
					value = value | (val << i);
				}

				result[index] = (byte) value;
			}

		}

		return result;
	}

	/**
	 * 获取磁条卡读取数据的具体内容
	 */
	private static String decodeIdByMagcardTrackBData(byte[] track) {

		byte[] bits = track;

		// The data ends where the first pair of 0xFF bytes begins; four bytes or fewer count as no
		// data.
		int bitLen = getDataLen(bits, (byte) 0xff);
		if (bitLen <= 4) {
			return null;
		}
		byte[] dest = Arrays.copyOf(bits, bitLen);
		not(dest); // 取反

		String destData = "";

		int red = 0;

		// Each of the eight offsets shifts the 5-bit grid back by one bit, so a start sentinel at
		// any alignment is found. The longest string that begins with ';' and a valid second code
		// is kept, each cut at '?' or at the first invalid code.
		for (; red < 8; red++) {
			byte[] bit5 = getBit5(dest, dest.length * 8 - red, 0);

			if (getChar(bit5[0]) == ';') {
				if (getChar(bit5[1]) == 0) {
					continue;
				}

				int dataLen = getDataLen(bit5);
				StringBuilder val = new StringBuilder();
				int index = 1;
				for (; index < dataLen; index++) {
					char ch = getChar(bit5[index]);
					if (ch == 0 || ch == '?') {
						break;
					}
					val.append(ch);
				}

				if (destData.length() < val.length()) {
					destData = val.toString();
				}
			}
		}

		// If the backward scans gave four characters or fewer, one forward read from bit 0 is
		// tried; when it starts with ';', its result replaces destData even if it is shorter.
		if (destData != null && destData.length() <= 4) {
			byte[] bit5 = getBit5(dest, 0, dest.length * 8);
			if (getChar(bit5[0]) == ';' && getChar(bit5[1]) != 0) {
				int dataLen = getDataLen(bit5);
				StringBuilder val = new StringBuilder();
				int index = 1;
				for (; index < dataLen; index++) {
					char ch = getChar(bit5[index]);
					if (ch == 0 || ch == '?') {
						break;
					}
					val.append(ch);
				}
				destData = val.toString();
			}
		}

		// Fewer than four decoded characters gives null.
		if (destData != null && destData.length() >= 4) {
			return destData;
		}
		return null;
	}

	/**
	 * 解析磁卡读取数据
	 */
	private static String decodeIdByMagcardData(byte[] data) {

		// Buffers under 270 bytes are rejected; only the slice from byte 90 to 177 is decoded
		// here.
		if (data.length < 270) {
			return null;
		}
		byte[] requireBytes = Arrays.copyOfRange(data, 90, 178);

		return decodeIdByMagcardTrackBData(requireBytes);
	}

	/**
	 * 解析三个磁道的数据
	 */
	private static String[] decode(byte[] data) {

		String[] trackData = new String[3];

		if (data.length < 270) {
			return trackData;
		}

		// Bytes 2–89, 90–177 and 178–265 go to result slots 2, 1 and 0, in that order; a short
		// buffer gives three nulls.
		byte[] track2 = Arrays.copyOfRange(data, 2, 90);
		byte[] track3 = Arrays.copyOfRange(data, 90, 178);
		byte[] track1 = Arrays.copyOfRange(data, 178, 266);

		trackData[2] = decodeIdByMagcardTrackBData(track2);
		trackData[1] = decodeIdByMagcardTrackBData(track3);
		trackData[0] = decodeIdByMagcardTrackBData(track1);

		return trackData;
	}

	/**
	 * 解析加密卡数据（TLV格式：磁道号、长度、内容）
	 */
	private String[] decodeFromTLV(byte[] cipherByte) {
		String datas[] = new String[3];
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(cipherByte);
			int type = -1;
			int len = 0;

			while (true) {
				// Each record is a track byte 1–3 (stored at index 0–2), one length byte and that
				// many bytes. At end of stream read() gives -1, which stops the loop, as does a
				// track byte outside 1–3. For example 02 03 'a' 'b' 'c' gives datas[1] = "abc".
				type = bis.read() - 1;
				len = bis.read();
				if (type < 0 || type > 2 || len < 0) {
					break;
				}

				byte[] track = new byte[len];

				// A short read stops parsing; tracks decoded before it are kept.
				if (len != bis.read(track)) {
					// error
					break;
				}
				datas[type] = new String(track, "UTF8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
}

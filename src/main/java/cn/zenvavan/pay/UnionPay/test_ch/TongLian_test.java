/*
 * Builds and parses this channel's ISO 8583 messages, all laid out by the shared fitems table.
 * Each make method fills a Body, writes the config's TPDU as BCD, then appends the packed body.
 * The balance query, sale and reversal also put an 8-byte zero placeholder in field 64 and then
 * overwrite it with a MAC that the config computes over the bytes after the TPDU. decode and
 * printData read the same layout back: a 10-digit BCD TPDU followed by the body. decode also
 * recomputes the MAC over the matching byte range and prints whether it matches the last 8 bytes.
 */
package cn.zenvavan.pay.UnionPay.test_ch;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayInputStream;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.Msg;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pay.iso8583.Body;
import cn.zenvavan.pay.iso8583.Field;
import cn.zenvavan.util.data.DES;
import cn.zenvavan.util.data.HEX;

import java.util.Arrays;
import java.util.HashMap;

public class TongLian_test implements IChannel_test {

	/**
	 * Each entry is "number:label,type;". It is parsed once into fitems, and every Body built here
	 * uses that table to pack and read fields.
	 */
	private static final String FORMAT = "" //
			+ "2:主账号,LLVAR-N19;" //
			+ "3:交易处理码,N6;" //
			+ "4:交易金额,N12;" //
			+ "11:受卡方系统跟踪号,N6;" //
			+ "12:受卡方所在地时间,N6;" //
			+ "13:受卡方所在地日期,N4;" //
			+ "14:卡有效期,N4;" //
			+ "15:清算日期,N4;" //
			+ "18:商户类型,N4;" //
			+ "20:终端编码,LLVAR-ANS20;" //
			+ "22:服务点输入方式码,N3;" //
			+ "23:卡序列号,N3;" //
			+ "25:服务点条件码,N2;" //
			+ "26:服务点PIN获取码,N2;" //
			+ "32:受理机构标识码,LLVAR-N11;" //
			+ "35:2磁道数据,LLVAR-N37;" //
			+ "36:3磁道数据,LLLVAR-ANS104;" //
			+ "37:检索参考号,AN12;" //
			+ "38:授权标识应答码,AN6;" //
			+ "39:应答码,AN2;" //
			+ "40:冲正数据,LLLVAR-ANS20;" //
			+ "41:受卡机终端标识码,ANS8;" //
			+ "42:受卡方标识码,ANS15;" //
			+ "43:商户名称,ANS40;" //
			+ "44:附加响应数据,LLVAR-AN25;" //
			+ "48:附加数据－私有,LLLVAR-N322;" //
			+ "49:交易货币代码,AN3;" //
			+ "52:个人标识码数据,B64;" //
			+ "53:安全控制信息,N16;" //
			+ "54:余额,LLLVAR-AN20;" //
			+ "55:IC卡数据域,LLLVAR-AN255;" //
			+ "58:PBOC电子钱包标准的交易信息,LLLVAR-ANS100;" //
			+ "60:自定义域,LLLVAR-N17;" //
			+ "61:原始信息域,LLLVAR-N29;" //
			+ "62:自定义域,LLLVAR-ANS512;" //
			+ "63:自定义域,LLLVAR-AN163;" //
			+ "64:自定义域,B64;" //
	;
	/**
	 * Static and shared by every instance and every message, so all builders and both parsers
	 * agree on field layout.
	 */
	private static final Field[] fitems = Field.makeItems(FORMAT, false);
	private final Config_test conf;

	public TongLian_test(Config_test conf) {
		super();
		this.conf = conf;
	}

	/**
	 * Reads field 48, the same field getWorkKey returns.
	 */
	public static byte[] getMacKey(Body body) {
		return body.getFieldData(48);
	}

	/**
	 * 调用密码键盘加密磁道信息
	 */
	private String getMagneticData(CardInfo card) {
		// 36域数据格式
		// 二磁道数据长度固定2位+二磁道内容数据
		// 三磁道数据长度固定3位+三磁道内容数据
		StringBuilder buf = new StringBuilder();
		// L2
		int t = card.magneticCardData2.length();
		// Writes track 2's length as exactly two decimal digits, so 37 characters becomes "37"; a
		// length over 99 would not fit.
		buf.append((char) ((t / 10) + '0'));
		buf.append((char) ((t % 10) + '0'));
		// L2_DATA
		buf.append(card.magneticCardData2);
		if (card.magneticCardData3 != null) {
			// L3
			t = card.magneticCardData3.length();
			// Writes track 3's length as three digits by repeated division: 104 gives '1', then 4
			// gives '0', then '4'.
			buf.append((char) (t / 100 + '0'));
			t %= 100;
			buf.append((char) (t / 10 + '0'));
			t %= 10;
			buf.append((char) (t + '0'));
			// L3_DATA
			buf.append(card.magneticCardData3);
		} else {
			// 三磁道没有数据，直接补三个00
			buf.append('\0');
			buf.append('\0');
			buf.append('\0');
		}

		// 加密数据，并存入 PayOutputStream 对象
		PayOutputStream pos = new PayOutputStream();
		// Packs the length-prefixed track text as BCD before padding and encryption.
		pos.writeBCD_c(buf.toString(), 15);
		// 字节补齐到8字节的整倍数的长度
		while ((pos.size() & 0x07) != 0) {
			pos.writeByte(0xff);
		}

		// 加密
		try {

			byte[] enc = conf.doMagneticCard(pos.toByteArray());

			System.out.println(enc.length);
			// The encrypted bytes become a String so they can go into field 36 through setField.
			return Util.bytes2string(enc);
		} catch (Exception e) {
			// Wrapped unchecked, so a device failure aborts the whole message build.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * CBC-style chain: the running value starts as eight zero bytes, and each 8-byte block is
	 * combined into it with Util.xor2 and then re-encrypted with triple DES under key. The final
	 * value is the MAC, and empty input returns the zero start value. For 13 bytes, block one is
	 * bytes 0-7 and block two is bytes 8-12 plus three zeros.
	 */
	public static byte[] mac(byte pbData[], byte[] key) throws PayException {
		try {
			byte[] buf = new byte[8];
			byte[] ivec = new byte[8];
			for (int i = 0; i < pbData.length; i += 8) {
				int nk = pbData.length - i;
				if (nk >= 8) {
					nk = 8;
				} else {
					// 补满零
					Arrays.fill(buf, (byte) 0x00);
				}
				// buf was cleared first for a short last block, so none of the previous block's
				// bytes stay in its tail.
				System.arraycopy(pbData, i, buf, 0, nk);
				Util.xor2(ivec, buf);
				ivec = DES.des3encrypt(key, ivec);
			}
			return ivec;
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
	}

	/**
	 * 计算和添加mac
	 * 
	 * @param start
	 *            打包前写出流的长度
	 */
	private void makeMac(PayOutputStream pos, int start) {
		// mac 为打包数据中去掉头start字节和尾8字节
		byte[] data = pos.toByteArray(start, pos.size() - start - 8);
		// The MAC covers only the packed body minus its last 8 bytes. With a 5-byte TPDU and 100
		// bytes in all, that is bytes 5 to 91 (87 bytes); the result then overwrites the
		// placeholder at size-8.
		try {

			// 设备获取mac
			byte[] mac = conf.macTongLian(data);
			// 替换后8个字节的mac
			pos.set(pos.size() - 8, mac);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * A 10-digit BCD TPDU takes 5 bytes, which is why the MAC range below starts at offset 5.
	 */
	@Override
	public Msg decode(byte[] data) throws PayException {
		Body body = new Body(fitems);
		PayInputStream in = new PayInputStream(data);
		// tpdu
		String tpdu = in.readBCD_c(10);

		System.out.println(tpdu);

		// body
		body.read(in);
		System.out.println(body);

		Msg msg = new Msg();
		msg.tpdu = tpdu;
		msg.body = body;

		//拿出计算mac数据
		//去掉头5字节和尾8字节
		byte[] bsrc= Arrays.copyOfRange(data, 5, data.length - 8);
		//拿出标签中的mac
		byte[] tag= Arrays.copyOfRange(data, data.length - 8, data.length);
		// Same span makeMac covers on outgoing messages: after the TPDU and before the trailing
		// 8-byte MAC.
		try {
			// 设备获取mac
			byte[] mac = conf.macTongLian(bsrc);
			//比对标签mac和计算mac结果
			System.out.println("mac in body:"+HEX.bytesToHex(tag));
			System.out.println(Arrays.equals(tag, mac)?"MAC_OK":"MAC_ERR");
		} catch (Exception e) {

		}
		
		// The MAC comparison is only printed; the returned Msg is the same either way.
		return msg;
	}

	@Override
	public Config_test getConfig() {
		return conf;
	}

	/**
	 * The work key is taken from field 48 of a decoded response.
	 */
	@Override
	public byte[] getWorkKey(Msg msg) {
		return msg.body.getFieldData(48);
	}

	/**
	 * Balance query: type 0200 with processing code 300000, no amount, and a MAC in field 64.
	 */
	@Override
	public byte[] makeChaXunYuE(CardInfo card) throws PayException {
		Body body = new Body(fitems);
		// 打包
		PayOutputStream pos = new PayOutputStream();

		// begin send 查询余额
		body.setType("0200");
		if (card.id != null) {
			body.setField(2, card.id);
		}

		// 查询余额填30-00-00
		body.setField(3, "300000");

		body.setField(11, conf.getNumber());

		body.setField(12, Util.getTime());
		body.setField(13, Util.getDate());
		body.setField(18, "1800");

		body.setField(20, conf.getTerminalNo());

		// 判断刷卡方式
		// 01 手工
		// 02 磁条卡
		// 05 IC卡
		String s;
		// Entry mode prefers IC data, then track 2, then manual. Field 22 appends the PIN flag, so
		// an IC card with a PIN gives "051" and a manual entry without one gives "012".
		if (card.icCardData != null)
			s = "05";
		else {
			if (card.magneticCardData2 != null)
				s = "02";
			else
				s = "01";
		}
		// 判断密码方式
		// 1 加密
		// 2非加密
		body.setField(22, card.pin != null ? s + "1" : s + "2");

		if (card.cardSerialNumber != null)
			body.setField(23, card.cardSerialNumber);

		if (card.magneticCardData2 != null) {
			// 加密磁道信息
			body.setField(36, getMagneticData(card));
		}

		// 固定
		body.setField(49, "156");

		// card.pin is hex text, converted to raw bytes held in a String for field 52.
		if (card.pin != null)
			body.setField(52, Util.bytes2string(HEX.hexToBytes(card.pin)));

		if (card.icCardData != null) {
			body.setField(55, card.icCardData);
		}

		// mac占位，打包后替换
		body.setField(64, Util.bytes2string(HEX.hexToBytes("0000000000000000")));

		// 打包
		pos.writeBCD_c(conf.getTPDU());
		// The size is taken after the TPDU and before the body is packed, so makeMac skips exactly
		// the TPDU bytes.
		int s1 = pos.size();
		body.toByteArray(pos);

		// 计算和设置mac
		makeMac(pos, s1);

		return pos.toByteArray();
	}

	/**
	 * Type 0800 with field 60 set to "21"; there is no field 64, so no MAC is computed.
	 */
	@Override
	public byte[] makeParamDownload() throws PayException {
		// 0800
		Body body = new Body(fitems);
		// 打包
		PayOutputStream pos = new PayOutputStream();
		body.setType("0800");

		body.setField(11, conf.getNumber());
		body.setField(12, Util.getTime());
		body.setField(13, Util.getDate());

		body.setField(20, conf.getTerminalNo());
		body.setField(60, "21");

		pos.writeBCD_c(conf.getTPDU());
		body.toByteArray(pos);
		return pos.toByteArray();
	}

	/**
	 * Type 0620 carrying only the trace number, time, date and terminal number, with no MAC.
	 */
	@Override
	public byte[] makeQianDao() throws PayException {
		Body body = new Body(fitems);
		// 打包
		PayOutputStream pos = new PayOutputStream();
		body.setType("0620");

		body.setField(11, conf.getNumber());
		body.setField(12, Util.getTime());
		body.setField(13, Util.getDate());

		body.setField(20, conf.getTerminalNo());

		pos.writeBCD_c(conf.getTPDU());
		body.toByteArray(pos);
		return pos.toByteArray();
	}

	/**
	 * Returns null, so callers get no message to send.
	 */
	@Override
	public byte[] makeQianTui() throws PayException {
		return null;
	}

	/**
	 * Sale: same entry mode, PIN, track and IC handling as the balance query, but with processing
	 * code 000000, the amount in field 4, field 18 "4100" and field 25 "00".
	 */
	@Override
	public byte[] makeXiaoFei(CardInfo card, String amnt,
			HashMap<Integer, String> exdata) throws PayException {
		Body body = new Body(fitems);
		// 打包
		PayOutputStream pos = new PayOutputStream();
		// begin send 消费
		body.setType("0200");
		if (card.id != null) {
			body.setField(2, card.id);
		}

		String s;
		// 判断刷卡方式
		// 01 手工
		// 02 磁条卡
		// 05 IC卡
		if (card.icCardData != null)
			s = "05";
		else {
			if (card.magneticCardData2 != null)
				s = "02";
			else
				s = "01";
		}
		// 判断密码方式
		// 1 加密
		// 2非加密
		body.setField(22, card.pin != null ? s + "1" : s + "2");

		body.setField(3, "000000");
		body.setField(4, amnt);
		body.setField(11, conf.getNumber());

		body.setField(12, Util.getTime());
		body.setField(13, Util.getDate());
		body.setField(18, "4100");

		body.setField(20, conf.getTerminalNo());

		if (card.cardSerialNumber != null)
			body.setField(23, card.cardSerialNumber);
		body.setField(25, "00");

		if (card.magneticCardData2 != null) {
			// 加密磁道信息
			body.setField(36, getMagneticData(card));
		}

		// 固定
		body.setField(49, "156");

		if (card.pin != null)
			body.setField(52, Util.bytes2string(HEX.hexToBytes(card.pin)));

		if (card.icCardData != null) {
			body.setField(55, card.icCardData);
		}

		// mac占位，打包后替换
		body.setField(64, Util.bytes2string(HEX.hexToBytes("0000000000000000")));

		// 打包
		pos.writeBCD_c(conf.getTPDU());
		// 必须计算mac前的长度
		int s_len = pos.size();
		body.toByteArray(pos);

		// 计算和设置mac
		makeMac(pos,s_len);

		return pos.toByteArray();
	}

	@Override
	public byte[] makeXiaoFeiCheXiao(HashMap<Integer, String> data)
			throws PayException {
		return null;
	}

	/**
	 * Reversal built from data keyed by field number, taken from the original sale. Fields 2, 4,
	 * 22, 23 and 52 are copied as given, while the trace number, time and date are fresh.
	 */
	@Override
	public byte[] makeXiaoFeiChongZheng(HashMap<Integer, String> data)
			throws PayException {
		Body body = new Body(fitems);
		// 打包
		PayOutputStream pos = new PayOutputStream();
		// begin send 冲正
		body.setType("0400");

		// 取查询时，发送回来的数据
		body.setField(2, data.get(2));

		body.setField(3, "000000");
		body.setField(4, data.get(4));
		body.setField(11, conf.getNumber());

		body.setField(12, Util.getTime());
		body.setField(13, Util.getDate());
		body.setField(18, "4100");

		body.setField(20, conf.getTerminalNo());

		body.setField(22, data.get(22));
		body.setField(23, data.get(23));

		body.setField(25, "00");

		// 原交易的13域和11域
		body.setField(40, data.get(13) + data.get(11));

		body.setField(49, "156");

		// 有磁道和pin码
		body.setField(52, data.get(52));

		// mac占位，打包后替换
		body.setField(64, Util.bytes2string(HEX.hexToBytes("0000000000000000")));

		pos.writeBCD_c(conf.getTPDU());
		// As in the sale, the offset after the TPDU must be recorded before packing so the MAC
		// range starts at the body.
		int s = pos.size();
		body.toByteArray(pos);

		// 计算和设置mac
		makeMac(pos, s);

		return pos.toByteArray();
	}

	/**
	 * Parses like decode, a 10-digit BCD TPDU then the body, but skips the MAC check and returns
	 * only the Body.
	 */
	@Override
	public Body printData(byte[] data) throws PayException {
		Body body = new Body(fitems);
		PayInputStream in = new PayInputStream(data);
		// tpdu
		String tpdu = in.readBCD_c(10);

		System.out.println(tpdu);

		// body
		body.read(in);
		System.out.println(body);

		return body;
	}

}

/*
 * Builds, sends and parses ISO 8583 messages for one payment channel on top of an IPos terminal.
 * It covers XiaoFei and its cancellation, balance query, the pre-auth family, code-scan payments,
 * refunds, order queries, sign-in and sign-out, settlement and master key download. Each do*
 * method calls a make* builder, which fills a Body from the shared field table and frames it
 * through makeMsg; sendDataByDes wraps and encrypts the frame, and decode parses and MAC-checks
 * the reply into a Msg whose response code decides the TradingItem. Card-based money calls first
 * store their outgoing frame as a reversal record in a terminal file. Later calls run
 * doAutoChongZheng to send the matching 0400 reversal before their own request.
 */
package cn.zenvavan.pay.UnionPay.channel;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.util.Log;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayInputStream;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IChannel;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.Msg;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.UnionPayUtil;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pay.iso8583.Body;
import cn.zenvavan.pay.iso8583.Field;
import cn.zenvavan.pay.nfc.TLV;
import cn.zenvavan.pos.vo.HuaShiData;
import cn.zenvavan.util.LocalLogger;
import cn.zenvavan.util.data.HEX;
import cn.zenvavan.util.preauth.PreAuthQrCodeInfoBean;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Implements IChannel over a single IPos. Most do* entry points report failure through the
 * returned TradingItem or RespCode rather than by throwing, but which exception types each one
 * catches differs, so check before adding calls that may throw.
 */
@TargetApi(9)
public class HuaShi implements IChannel{
	/**
	 * Passed to Field.makeItems so the field table is built in compressed form; makeMsg and decode
	 * share that one table, so changing this alters every frame in both directions.
	 */
	public static final boolean IsCompressed = true;//数据是否压缩
	private final String TAG = "dbg:======>";
	/**
	 * Field table source: entries end with ';' and read 'number:name,format'. The format gives an
	 * optional length prefix (LLVAR, LLLVAR) and a type with maximum size, e.g. LLVAR-N19 for
	 * field 2 and B64 for the 8-byte MAC in field 64.
	 */
	private static final String FORMAT = "2:主账号,LLVAR-N19;3:交易处理码,N6;4:交易金额,N12;11:受卡方系统跟踪号,N6;12:受卡方所在地时间,N6;13:受卡方所在地日期,N4;14:卡有效期,N4;15:清算日期,N4;20:订单号,LLVAR-ANS40;22:服务点输入方式码,N3;23:卡序列号,N4;25:服务点条件码,N2;26:服务点PIN获取码,N2;32:受理机构标识码,LLVAR-N11;35:2磁道数据,LLVAR-N999;36:3磁道数据,LLLVAR-N104;37:检索参考号,AN12;38:授权标识应答码,AN6;39:应答码,AN2;41:受卡机终端标识码,ANS8;42:受卡方标识码,ANS15;43:商户名称 ,ANS40;44:附加响应数据,LLVAR-AN40;46:条码,LLLVAR-ANS32;47:交易类型参数,LLLVAR-ANS512;48:附加数据－私有,LLLVAR-N322;49:交易货币代码,AN3;52:个人标识码数据,B64;53:安全控制信息,N16;54:余额,LLLVAR-AN40;55:IC卡数据域,LLLVAR-AN255;58:PBOC电子钱包标准的交易信息,LLLVAR-ANS100;60:自定义域,LLLVAR-N9999;61:原始信息域,LLLVAR-N29;62:二维码,LLLVAR-ANS512;63:交易结果说明,LLLVAR-ANS163;64:MAC,B64;";
	/**
	 * Built once and shared by every Body this class creates, so requests, replies and stored
	 * reversal records are all encoded and decoded with identical field definitions.
	 */
	private static final Field[] fitems = Field.makeItems(FORMAT, IsCompressed);//解析iSo8583的报文
	/**
	 * Written as BCD, so 10 digits become 5 bytes; with the 6-byte HEAD this forms the 11-byte
	 * prefix that decode, decodeBody and sendDataByDes slice or skip at offset 11.
	 */
	private static final String TPDU = "6000030000";
	private static final String HEAD = "613100310000";
	/**
	 * Terminal file holding the pending reversal record; an empty or missing file means nothing is
	 * pending, which is the test used by isNeedChongZheng, autoChongZhengOnce and
	 * doAutoChongZheng.
	 */
	private static final String ChongZhengFileName = "chongzheng.bin";

	/**
	 * Source of trace and batch numbers, terminal and merchant numbers, MAC and cipher operations,
	 * network I/O and file storage; the constructor guarantees it is non-null.
	 */
	private IPos pos;

	/**
	 * tradeType values accepted by makeXiaoFeiByScanCode; any other value makes it throw
	 * PayException.
	 */
	public static final int CHANNEL_ZHIFUBAO = 1;
	public static final int CHANNEL_WEIXIN = 2;
	
	/**
	 * Rejects a null pos at construction because every builder, the transport and the reversal
	 * file handling dereference it.
	 */
	public HuaShi(IPos pos) {
		super();
		if (pos == null) {
			throw new RuntimeException("参数错误,pos不能为空.");
		}
		this.pos = pos;
	}
	/**
	 * Empties the reversal file unless the argument parses as 2. Callers pass msg.macResult as
	 * text and reach this only after their macResult == 1 check passed, so on those paths the
	 * record is always cleared; a non-numeric argument would throw NumberFormatException.
	 */
	private void delChongZhengFile(String mac){
		if(Integer.parseInt(mac)!=2){	
				pos.writeFile(ChongZhengFileName, new byte[0]);
		}
	}
	
	/**
	 * Dispatches a stored reversal record by type. The codes match what toChongZhengData is given
	 * in doXiaoFei (7), doXiaoFeiCheXiao (8), doPreAuth (11), doPreAuthRevocation (12),
	 * doPreAuthFinishRequest (13) and doPreAuthFinishRevocation (15). Returns null when the host
	 * accepted the reversal, the host's RespCode when it refused, and FF when anything threw,
	 * including an undecodable record.
	 */
	private RespCode doChongZheng(byte[] chongZheng) {
		UnionPayUtil.ChongZheng cz = UnionPayUtil.readChongZheng(chongZheng);
		try {
			// Only the low 16 bits of the type are compared, so for example 0x10007 is dispatched
			// as 7.
			switch (cz.type&0xFFFF) {
			case 7:
				return doXiaoFeiChongZheng(cz.data);
			case 8:
				return doXiaoFeiCheXiaoChongZheng(cz.data);
				case 11:
						return doPreAuthReversal(cz.data);
				case 12:
					return doPreAuthRevocationReversal(cz.data);
				case 13:
					return doPreAuthFinishRequestReversal(cz.data);
				case 15:
					return doPreAuthFinishRevocationReversal(cz.data);
			
			default:
				break;
			}
		} catch (Exception e) {
			//解析出错
			e.printStackTrace();
			return new RespCode("FF");
		}
		// An unknown type yields ++, which doAutoChongZheng sees as non-null, so it is retried and
		// then returned as the final code.
		return new RespCode("++");
	}
	/**
	 * Logs a timestamp line and the Body's string form under tag 461; any exception while logging
	 * is logged and swallowed so it never aborts a transaction.
	 */
	private void doLogBody(Body b) {
		try {
			String log = "";
			log += "action time -->" + Util.getYYMMDD() + " " + Util.getTime();
			LocalLogger.i("461", log);

			LocalLogger.i("461", b + "");
			

		} catch (Exception e) {
			LocalLogger.i("461", "Exception e-->" + e);
		}
	}
	/**
	 * Builds the totals for settlement field 48 from stored frames. Each frame is parsed with
	 * decodeBody; frames without field 4 are skipped. Type 0200 with processing code 000000 adds
	 * to the XiaoFei sum and count, and 0200 with 200000 to the XiaoFeiCheXiao sum and count.
	 * Example: amounts 000000001000 and 000000000500 under 000000 give sum 1500, count 2. The
	 * result joins widths 12, 3, 12 and 3, 30 characters when Util.to returns the width asked for.
	 */
	private String getAll(byte[][] d) {
		long xiaoFeiTotalAmount = 0;
		long xiaoFeiCheXiaoTotalAmount = 0;

		int xiaoFeiCount = 0;
		int xiaoFeiCheXiaoCount = 0;
		for (byte[] b : d) {
			try {
				Body body = decodeBody(b);
				String amount = body.get(4);
				if (amount == null) {
					continue;
				}
				String processCode = body.get(3);
				String type = body.type;
				if ("000000".equals(processCode) && "0200".equals(type)) {
					// A non-numeric amount throws here and drops only this frame through the catch
					// below; the other frames still count.
					xiaoFeiTotalAmount += Long.parseLong(amount);
					xiaoFeiCount++;
				} else if ("200000".equals(processCode) && "0200".equals(type)) {
					xiaoFeiCheXiaoTotalAmount += Long.parseLong(amount);
					xiaoFeiCheXiaoCount++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String result = "";
		result += Util.to(xiaoFeiTotalAmount, 12);
		result += Util.to(xiaoFeiCount, 3);
		result += Util.to(xiaoFeiCheXiaoTotalAmount, 12);
		result += Util.to(xiaoFeiCheXiaoCount, 3);
		return result;
	}
	/**
	 * Returns the raw reversal file; null or empty means no record is pending.
	 */
	private byte[] getChongZhengBytes() {
		byte[] chongzheng = pos.readFile(ChongZhengFileName);
		return chongzheng;
	}
	/**
	 * Same layout as logUpBitmap but labels the block as a reversal of the given transaction type.
	 */
	private void logChongZhengUpBitmap(int type, Body b) {
		LocalLogger.i("461", "---log chongzheng up bitmap------------------------------------");
		LocalLogger.i("461", "冲正:" + TradingItem.transType4String(type));
		doLogBody(b);
		LocalLogger.i("461", "---------------------------------------");
	}
	private void logDownBitmap(Msg msg) {
		LocalLogger.i("461", "---log down bitmap------------------------------------");
		Body b = msg.body;
		doLogBody(b);
		LocalLogger.i("461", "---------------------------------------");
	}
	private void logUpBitmap(int type, Body b) {
		LocalLogger.i("461", "---log up bitmap------------------------------------");
		LocalLogger.i("461", TradingItem.transType4String(type));
		doLogBody(b);
		LocalLogger.i("461", "---------------------------------------");
	}
	/**
	 * Builds the MAC-protected 0200 balance query from card data. Optional card fields are set
	 * only when CardInfo has them, so absent data leaves them out of the bitmap, and field 26 is
	 * added only together with a PIN. Field 60 is '01', the current batch and '00050'.
	 */
	private byte[] makeChaXunYuE(CardInfo info) throws PayException {
		Body body = new Body(fitems);
		body.setType("0200");
		String id = info.id;
		if (id != null) {
			body.setField(2, id);
		}
		body.setField(3, "310000");
		body.setField(11, pos.getNumber());
		String validityPeriod = info.validityPeriod;
		if (validityPeriod != null) {
			body.setField(14, validityPeriod);
		}
		
		body.setField(22,info.getInputType());
		String cardSerialNumber = info.cardSerialNumber;
		if (cardSerialNumber != null) {
			body.setField(23, cardSerialNumber);
		}
		body.setField(25, "00");
		String magneticCardData2 = info.magneticCardData2;
		if (magneticCardData2 != null) {
			body.setField(35, magneticCardData2);
		}
		if (info.pin != null) {
			body.setField(26, "06");
		}
		String magneticCardData3 = info.magneticCardData3;
		if (magneticCardData3 != null) {
			body.setField(36, magneticCardData3);
		}

		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		// 156 is the ISO 4217 numeric currency code for the Chinese yuan, used in field 49 by
		// every builder that sets a currency.
		body.setField(49, "156");

		String pin = info.pin;
		if (pin != null) {
			body.setField(52, pin);
		}
		body.setField(53, "2600000000000000");

		// 55域为IC卡信息 选填
		String icCardData = info.icCardData;
		if (icCardData != null) {
			// Field 55 receives the string form of the raw bytes decoded from the hex text in
			// icCardData, not the hex text itself.
			body.setField(55, Util.bytes2string(HEX.hexToBytes(icCardData)));
		}
		body.setField(60, "01" + pos.getBatchNo() + "00050");

		logUpBitmap(6, body);
		return makeMsg(body, true);
	}
	/**
	 * 查询订单是否成功
	 * @param amount
	 * @param orderNum
	 * @return
	 * @throws PayException
	 */
	private byte[] makeCheck(String amount, String orderNum) throws PayException {
		// The query frame carries only amount, order number, trace, terminal, merchant and
		// currency; no card data is needed, and it is MAC-protected like a payment.
		Body body = new Body(fitems);
		body.setType("0200");
		body.setField(3, "110000");
		body.setField(4, amount);
		//系统跟踪号
		body.setField(11, pos.getNumber());
		body.setField(20, orderNum);
		body.setField(25, "00");
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		//交易货币代码
		body.setField(49, "156");
		return makeMsg(body, true);
	}
	/**
	 * Frames a Body as TPDU + HEAD + ISO 8583 body. With a MAC, field 64 first gets 16 zero digits
	 * so the bitmap and length already cover the 8-byte slot; the body is written, pos.mac is
	 * computed over everything after the 11-byte prefix except the last 8 bytes, and those 8 bytes
	 * are overwritten with the result. The finished frame is decoded once to print it, so a frame
	 * that will not decode makes the builder throw.
	 */
	private byte[] makeMsg(Body body, boolean isNeedMac) throws PayException {
		PayOutputStream os = new PayOutputStream();
		if (isNeedMac) {
			body.setField(64, "0000000000000000");
		}

		os.writeBCD_c(TPDU);
		os.writeBCD_c(HEAD);

		// This local 'pos' shadows the IPos field: it is the byte offset where the body starts,
		// and the terminal is reached as this.pos below.
		int pos = os.size();

		body.toByteArray(os);

		if (isNeedMac) {
			// The MAC covers the body start up to the 8-byte slot; decode verifies replies over
			// the same span (offset 11 to length - 8), so both sides depend on this layout.
			byte[] mac = os.toByteArray(pos, os.size() - pos - 8);
			byte[] macCode = this.pos.mac(mac);
			os.set(os.size() - 8, macCode);
		}

		byte[] data = os.toByteArray();

		Msg msg = decode(data);
		//打印发送的数据
		System.out.println("发送数据:" + msg);
		
		return data;
	}
	private byte[] makePiJieSuan(String typeCode, byte[][] d)
			throws PayException {
		// Builds the 0500 settlement frame without MAC: field 48 is the 30-character totals from
		// getAll plus '0', field 60 is '00' + batch + '201', and field 63 carries the caller's
		// typeCode.
		Body body = new Body(fitems);
		body.setType("0500");
		body.setField(11, pos.getNumber());
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		String all = getAll(d);
		// The appended '0' sits at index 30; doPiJieSuan reads the reply's field 48 from index 30
		// and counts '1' there as success.
		body.setField(48, all + "0");
		body.setField(49, "156");

		body.setField(60, "00" + pos.getBatchNo() + "201");
		body.setField(63, typeCode);
		return makeMsg(body, false);
	}
	private byte[] makePreAuth(CardInfo info, String amount)
			throws PayException {
		// Pre-auth request: type 0100, processing code 030000 and condition code 06, with the same
		// optional card fields as makeXiaoFei and field 60 starting with '10'. The bytes returned
		// are what doPreAuth stores as the type-11 reversal record.
		Body body = new Body(fitems);
		body.setType("0100");
		String id = info.id;
		if (id != null) {
			body.setField(2, id);// 主账号
		}
		body.setField(3, "030000");// 处理码
		body.setField(4, amount);// 交易金额
		body.setField(11, pos.getNumber());// 系统跟踪号
		String validityPeriod = info.validityPeriod;
		if (validityPeriod != null) {
			body.setField(14, validityPeriod);// 有效期
		}
		body.setField(22, info.getInputType());// 服务点输入方式
		String cardSerialNumber = info.cardSerialNumber;
		if (cardSerialNumber != null) {
			body.setField(23, cardSerialNumber);// 卡序列号
		}
		body.setField(25, "06");// 服务点条件码
		if (info.pin != null) {
			body.setField(26, "06");// 服务点PIN获取码
		}
		String magneticCardData2 = info.magneticCardData2;
		if (magneticCardData2 != null) {
			body.setField(35, magneticCardData2);// 2磁道数据
		}
		String magneticCardData3 = info.magneticCardData3;
		if (magneticCardData3 != null) {
			body.setField(36, magneticCardData3);// 3磁道数据
		}
		body.setField(41, pos.getTerminalNo());// 受卡机终端标识码
		body.setField(42, pos.getMerchantNo());// 受卡方标识码
		body.setField(49, "156");// 交易货币代码

		String pin = info.pin;
		if (pin != null) {
			body.setField(52, pin);// 个人标识码数据
		}
		body.setField(53, "2600000000000000");// 安全控制信息

		// 55域为IC卡信息 选填
		String icCardData = info.icCardData;
		if (icCardData != null) {
			body.setField(55, Util.bytes2string(HEX.hexToBytes(icCardData)));
		}
		body.setField(60, "10" + pos.getBatchNo() + "00050");
		logUpBitmap(11, body);
		return makeMsg(body, true);
	}
	private byte[] makePreAuthFinishNotify(PreAuthQrCodeInfoBean qrCodeInfo) throws PayException {
		// Builds a 0220 from saved pre-auth data in the bean instead of a card read: entry mode
		// 011, the original authorisation code in field 38, and field 61 joined from the bean's
		// original batch, terminal trace and date. doPreAuthFinishNotify writes no reversal record
		// for it.
		Body b = new Body(fitems);
		b.setType("0220");
		b.setField(2, qrCodeInfo.getCardID());// 主账号Primary Account Number
		b.setField(3, "000000");// 处理码
		b.setField(4, qrCodeInfo.getAuthAmount());// 交易金额
		b.setField(11, pos.getNumber());// 系统跟踪号
		b.setField(14, qrCodeInfo.getCardValidityPeriod());// 有效期
		b.setField(22, "011");// 服务点输入方式
		b.setField(25, "06");// 服务点条件码
		b.setField(26, "06");// 服务点PIN获取码
		b.setField(38, qrCodeInfo.getOrginalAuthNum());// 授权码
		b.setField(41, pos.getTerminalNo());// 受卡机终端识别码
		b.setField(42, pos.getMerchantNo());// 受卡方标识码
		b.setField(49, "156");// 交易货币代码
		b.setField(53, "2600000000000000");// 安全控制信息
		b.setField(60, "24" + pos.getBatchNo() + "00050");// 自定义域
		// 原始信息域
		// 格式：批次号 + 终端流水号 + 交易日期
		b.setField(61, qrCodeInfo.getOrginalBatch() + qrCodeInfo.getOrginalPosNumer() + qrCodeInfo.getOrginalTranscationData());
		
		logUpBitmap(14, b);
		return makeMsg(b, true);
	}
	private byte[] makePreAuthFinishRequest(CardInfo info, Bundle data, HuaShiData qrCodeData) throws PayException {
		// Decodes the earlier pre-auth reply held in qrCodeData.getDown() and references it in
		// field 61 as characters 2-8 of its field 60, then its fields 11 and 13. Example: reply
		// field 60 '1000012300050' and trace '000045' give '000123' + '000045' + its 4-digit date.
		Msg msg = decode(qrCodeData.getDown());
		Body b = new Body(fitems);
		b.setType("0200");
		String id = info.id;
		if (id != null) {
			b.setField(2, id);// 主账号Primary Account Number
		}
		b.setField(3, "000000");// 处理码
		b.setField(11, pos.getNumber());// 系统跟踪号
		b.setField(22, "011");// 服务点输入方式
		b.setField(25, "06");// 服务点条件码
		b.setField(26, "06");// 服务点PIN获取码
		b.setField(41, pos.getTerminalNo());// 受卡机终端识别码
		b.setField(42, pos.getMerchantNo());// 受卡方标识码
		b.setField(49, "156");// 交易货币代码
		String pin = info.pin;
		if (pin != null) {
			b.setField(52, pin);// 个人标识码数据
		}
		b.setField(53, "2600000000000000");// 安全控制信息
		b.setField(60, "20" + pos.getBatchNo() + "00050");// 自定义域
		// 原始信息域
		// 格式：批次号 + 终端流水号 + 交易日期
		b.setField(61, msg.body.get(60).substring(2, 8) + msg.body.get(11) + msg.body.get(13));
		
		logUpBitmap(13, b);
		return makeMsg(b, true);
	}
	private byte[] makePreAuthFinishRequestReversal(byte[] upData) throws PayException {
		// Turns a stored type-13 request frame into a 0400: fields come from the decoded original,
		// field 39 is set to 98, and fields 38 and 61 are copied so the host can match the
		// original.
		Msg msg = decode(upData);
		Body body = new Body(fitems);
		body.setType("0400");
		body.setField(2, msg.body.get(2));
		body.setField(3, msg.body.get(3));
		body.setField(4, msg.body.get(4));
		body.setField(11, msg.body.get(11));
		
		body.setField(14, msg.body.get(14));
		body.setField(22, msg.body.get(22));
		body.setField(25, msg.body.get(25));

		body.setField(38, msg.body.get(38));
		body.setField(39, "98");
		
		body.setField(41, msg.body.get(41));
		body.setField(42, msg.body.get(42));
		body.setField(49, msg.body.get(49));
		body.setField(53, msg.body.get(53));

		String old = msg.body.get(60);
		// Keeps the original's two-character prefix and inserts the current batch: '2000012300050'
		// with pos batch 000124 becomes '2000012400050'. The middle digits always come from
		// pos.getBatchNo, never from the original.
		body.setField(60, old.substring(0,2) + pos.getBatchNo() + "000" + "5" + "0");
		body.setField(61, msg.body.get(61));
		return makeMsg(body, true);
	}
	private byte[] makePreAuthFinishRevocation(PreAuthQrCodeInfoBean qrCodeInfo, String pin) throws PayException {
		// 0200 with processing code 200000 and entry mode 012, referencing the original through
		// retrieval reference (37), authorisation code (38) and the bean-built field 61. The pin
		// parameter goes into field 52 unconditionally, unlike the CardInfo-based builders.
		Body b = new Body(fitems);
		b.setType("0200");
		b.setField(2, qrCodeInfo.getCardID());// 主账号Primary Account Number
		b.setField(3, "200000");// 处理码
		b.setField(4, qrCodeInfo.getAuthAmount());// 交易金额
		b.setField(11, pos.getNumber());// 系统跟踪号
		b.setField(14, qrCodeInfo.getCardValidityPeriod());// 有效期
		b.setField(22, "012");// 服务点输入方式
		b.setField(25, "06");// 服务点条件码
		b.setField(26, "06");// 服务点PIN获取码
		b.setField(37, qrCodeInfo.getOrginalReferenceNumer());// 检索参考号
		b.setField(38, qrCodeInfo.getOrginalAuthNum());// 授权码
		b.setField(41, pos.getTerminalNo());// 受卡机终端识别码
		b.setField(42, pos.getMerchantNo());// 受卡方标识码
		b.setField(49, "156");// 交易货币代码
		b.setField(52, pin);// 个人标识码数据
		b.setField(53, "2600000000000000");// 安全控制信息
		b.setField(60, "21" + pos.getBatchNo() + "00050");// 自定义域
		// 原始信息域
		// 格式：批次号 + 终端流水号 + 交易日期
		b.setField(61, qrCodeInfo.getOrginalBatch() + qrCodeInfo.getOrginalPosNumer() + qrCodeInfo.getOrginalTranscationData());
		
		return makeMsg(b, true);
	}
	private byte[] makePreAuthFinishRevocationReversal(Msg msg) throws PayException {
		// Same reversal shape as makePreAuthFinishRequestReversal, but it takes an already decoded
		// Msg from doPreAuthFinishRevocationReversal.
		Body b = new Body(fitems);
		Body body = msg.body;
		b.setType("0400");
		b.setField(2, body.get(2));
		b.setField(3, body.get(3));
		b.setField(4, body.get(4));
		b.setField(11, body.get(11));
		
		b.setField(14, body.get(14));
		b.setField(22, body.get(22));
		b.setField(25, body.get(25));

		b.setField(38, body.get(38));
		b.setField(39, "98");
		
		b.setField(41, body.get(41));
		b.setField(42, body.get(42));
		b.setField(49, body.get(49));
		b.setField(53, body.get(53));

		String old = body.get(60);
		b.setField(60, old.substring(0,2) + pos.getBatchNo() + "000" + "5" + "0");
		b.setField(61, body.get(61));
		return makeMsg(b, true);
	}
	private byte[] makePreAuthReversal(Msg msg) throws PayException {
		// Reversal for a type-11 pre-auth record. Unlike the other pre-auth reversals it copies
		// card sequence number (23) and IC data (55) and sets neither field 38 nor 61, matching
		// what makePreAuth puts in the original.
		Body b = new Body(fitems);
		Body body = msg.body;
		b.setType("0400");
		b.setField(2, body.get(2));
		b.setField(3, body.get(3));
		b.setField(4, body.get(4));
		b.setField(11, body.get(11));
		
		b.setField(14, body.get(14));
		b.setField(22, body.get(22));
		b.setField(23, body.get(23));
		b.setField(25, body.get(25));

		b.setField(39, "98");
		
		b.setField(41, body.get(41));
		b.setField(42, body.get(42));
		b.setField(49, body.get(49));
		b.setField(53, body.get(53));
		b.setField(55, body.get(55));

		String old = body.get(60);
		// Same field 60 rewrite as the other reversals: the '10' prefix of the pre-auth is kept
		// and the batch comes from pos.
		b.setField(60, old.substring(0,2) + pos.getBatchNo() + "000" + "5" + "0");
		return makeMsg(b, true);
	}
	private byte[] makePreAuthRevocation(String pin,PreAuthQrCodeInfoBean qrCodeInfo) throws PayException {
		// 0100 with processing code 200000, field 60 prefix '11', the original authorisation code
		// and the bean-built field 61; the caller's pin goes straight into field 52.
		Body b = new Body(fitems);
		b.setType("0100");
		b.setField(2, qrCodeInfo.getCardID());// 主账号Primary Account Number
		b.setField(3, "200000");// 处理码
		b.setField(4, qrCodeInfo.getAuthAmount());// 交易金额
		b.setField(11, pos.getNumber());// 系统跟踪号
		b.setField(14, qrCodeInfo.getCardValidityPeriod());// 有效期
		b.setField(22, "011");// 服务点输入方式
		b.setField(25, "06");// 服务点条件码
		b.setField(26, "06");// 服务点PIN获取码
		b.setField(38, qrCodeInfo.getOrginalAuthNum());// 授权码
		b.setField(41, pos.getTerminalNo());// 受卡机终端识别码
		b.setField(42, pos.getMerchantNo());// 受卡方标识码
		b.setField(49, "156");// 交易货币代码
		b.setField(52, pin);// 个人标识码数据
		b.setField(53, "2600000000000000");// 安全控制信息
		b.setField(60, "11" + pos.getBatchNo() + "00050");// 自定义域
		// 原始信息域
		// 格式：批次号 + 终端流水号 + 交易日期
		b.setField(61, qrCodeInfo.getOrginalBatch() + qrCodeInfo.getOrginalPosNumer() + qrCodeInfo.getOrginalTranscationData());
		
		return makeMsg(b, true);
	}
	private byte[] makePreAuthRevocationReversal(byte[] upData) throws PayException {
		// Reversal for a type-12 record, decoding the stored frame itself and copying fields 38
		// and 61 so the host can match the original.
		Msg msg = decode(upData);
		Body body = new Body(fitems);
		body.setType("0400");
		body.setField(2, msg.body.get(2));
		body.setField(3, msg.body.get(3));
		body.setField(4, msg.body.get(4));
		body.setField(11, msg.body.get(11));
		
		body.setField(14, msg.body.get(14));
		body.setField(22, msg.body.get(22));
		body.setField(25, msg.body.get(25));

		body.setField(38, msg.body.get(38));
		body.setField(39, "98");
		
		body.setField(41, msg.body.get(41));
		body.setField(42, msg.body.get(42));
		body.setField(49, msg.body.get(49));
		body.setField(53, msg.body.get(53));

		String old = msg.body.get(60);
		body.setField(60, old.substring(0,2) + pos.getBatchNo() + "000" + "5" + "0");
		body.setField(61, msg.body.get(61));
		return makeMsg(body, true);
	}
	private byte[] makeQianDao(String typeCode) throws PayException {
		// 0800 without MAC; field 60 is '00' + batch + '003' and field 63 the caller's typeCode.
		// doQianDao installs the MAK and other keys from this request's reply.
		Body body = new Body(fitems);
		body.setType("0800");
		body.setField(11, pos.getNumber());
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		body.setField(60, "00" + pos.getBatchNo() + "003");
		body.setField(63, typeCode);
		logUpBitmap(5, body);
		return makeMsg(body, false);
	}
	private byte[] makeTMKDownload(String key, String compoent)
			throws PayException {
		// 0800 without MAC sent before the terminal has identities: fields 41 and 42 are fixed
		// zero strings of widths 8 and 15 instead of pos values, field 20 carries key, field 63
		// the component, and field 60 is a fixed string.
		Body body = new Body(fitems);
		body.setType("0800");
		body.setField(20, key);
		body.setField(25, "01");
		body.setField(41, "00000000");
		body.setField(42, "000000000000000");
		body.setField(60, "99000000630");
		body.setField(63, compoent);

		logUpBitmap(4, body);
		return makeMsg(body, false);
	}
	/**
	 * 消费
	 * @throws PayException 
	 */
	private byte[] makeXiaoFei(CardInfo info, String amount) throws PayException {
		// XiaoFei request: optional card fields are included only when CardInfo has them,
		// condition code 00, MAC-protected. The exact bytes returned are what doXiaoFei stores as
		// the type-7 reversal record.
		Body body = new Body(fitems);
		body.setType("0200");
		String id = info.id;
		if (id != null) {
			body.setField(2, id);// 主账号
		}
		body.setField(3, "000000");// 处理码
		body.setField(4, amount);// 交易金额
		body.setField(11, pos.getNumber());// 系统跟踪号
		String validityPeriod = info.validityPeriod;
		if (validityPeriod != null) {
			body.setField(14, validityPeriod);// 有效期
		}
		body.setField(22, info.getInputType());// 服务点输入方式
		String cardSerialNumber = info.cardSerialNumber;
		if (cardSerialNumber != null) {
			body.setField(23, cardSerialNumber);// 卡序列号
		}
		body.setField(25, "00");// 服务点条件码
		if (info.pin != null) {
			body.setField(26, "06");// 服务点PIN获取码
		}
		String magneticCardData2 = info.magneticCardData2;
		if (magneticCardData2 != null) {
			body.setField(35, magneticCardData2);// 2磁道数据
		}

		String magneticCardData3 = info.magneticCardData3;
		if (magneticCardData3 != null) {
			body.setField(36, magneticCardData3);// 3磁道数据
		}

		body.setField(41, pos.getTerminalNo());// 受卡机终端标识码
		body.setField(42, pos.getMerchantNo());// 受卡方标识码
		body.setField(49, "156");// 交易货币代码

		String pin = info.pin;
		if (pin != null) {
			body.setField(52, pin);// 个人标识码数据
		}

		body.setField(53, "2600000000000000");// 安全控制信息

		// 55域为IC卡信息 选填
		String icCardData = info.icCardData;
		if (icCardData != null) {
			body.setField(55, Util.bytes2string(HEX.hexToBytes(icCardData)));
		}
		// Example: batch 000123 gives '2200012300050'; characters 2-8 of this value are what
		// cancellations and reversals later read back as the original batch.
		body.setField(60, "22" + pos.getBatchNo() + "00050");

		logUpBitmap(7, body);
		return makeMsg(body, true);
	}
	/**
	 * 退款
	 * @throws PayException 
	 */
	public byte[] makeRefund(String orderNum, String amount) throws PayException  {
		// 0220 refund keyed by order number in field 20 with entry mode 020 and no card data;
		// doRefund writes no reversal record for it.
		Body body = new Body(fitems);
		body.setType("0220");
		body.setField(3, "210000");
		body.setField(4, amount);
		//系统跟踪号
		body.setField(11, pos.getNumber());
		body.setField(20, orderNum);
		//服务点输入方式码
		body.setField(22, "020");
		body.setField(25, "00");
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		//交易货币代码
		body.setField(49, "156");
		return makeMsg(body, true);
	}
	/**
	 * 扫码消费(主扫)
	 * @param barCode 条形玛
	 * @param amount 交易金额
	 * @return 报文数据
	 * @throws PayException
	 */
	private byte[] makeXiaoFeiByCode(String barCode, String amount) throws PayException {
		// The processing code comes from the first two characters of the scanned code: '13' gives
		// 010200, '28' gives 010100, and anything else throws before a Body is built.
		String processCode;
		
		//微信支付
		if(barCode.startsWith("13")){
			processCode = "010200";
		}
		//支付宝支付
		else if(barCode.startsWith("28")){
			processCode = "010100";
		}
		else{
			throw new PayException("unknow code:" + barCode);
		}
		Body body = new Body(fitems);
		body.setType("0200");
		body.setField(3, processCode);// 处理码
		body.setField(4, amount);// 交易金额
		body.setField(11, pos.getNumber());// 系统跟踪号
		// 服务点输入方式码
		body.setField(22, "020");
		// method adds condition code, terminal, merchant, the scanned code in field 46 and
		// currency to complete the frame.
		method(body, barCode);
		return makeMsg(body, true);
	}
	
	/**
	 * 扫码消费
	 * @param amount 交易金额
	 * @param tradeType <支付宝:1,微信:2>
	 * @return 报文数据
	 * @throws PayException
	 */
	public byte[] makeXiaoFeiByScanCode(String amount, int tradeType) throws PayException {
		// tradeType 1 (CHANNEL_ZHIFUBAO) gives processing code 020100 and 2 (CHANNEL_WEIXIN) gives
		// 020200; other values throw. Unlike makeXiaoFeiByCode, no code is put in field 46.
		Body body = new Body(fitems);
		String processCode;
		if(tradeType == CHANNEL_ZHIFUBAO){
			processCode = "020100";
		}
		else if(tradeType == CHANNEL_WEIXIN){
			processCode = "020200";
		}
		else{
			throw new PayException("请选择渠道");
		}
		body.setType("0200");
		body.setField(3, processCode);// 处理码
		body.setField(4, amount);// 交易金额
		body.setField(11, pos.getNumber());// 系统跟踪号
		// 服务点输入方式码
		body.setField(22, "020");
		body.setField(25, "00");
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		body.setField(49, "156");
		return makeMsg(body, true);
	}
	// 服务点条件码、终端号、商户号、条码及货币代码
	private void method(Body body, String code) {
		// Sets the fields makeXiaoFeiByCode needs besides its processing code, amount, trace and
		// entry mode, including the scanned code in field 46.
		body.setField(25, "00");
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		body.setField(46, code);
		body.setField(49, "156");
	}
	private byte[] makeXiaoFeiCheXiao(CardInfo info, byte[] xiaoFei) throws PayException {
		// Cancellation frame: card data comes from the new CardInfo, while amount, expiry,
		// reference, authorisation code, terminal, merchant and currency come from the decoded
		// xiaoFei frame. Processing code 200000 under 0200 is what getAll counts as
		// XiaoFeiCheXiao.
		Msg msg = decode(xiaoFei);
		Body body = new Body(fitems);
		body.setType("0200");

		String id = info.id;
		if (id != null) {
			body.setField(2, id);
		}
		body.setField(3, "200000");
		body.setField(4, msg.body.get(4));
		body.setField(11, pos.getNumber());
		body.setField(14, msg.body.get(14));
		body.setField(22, info.getInputType());
		String cardSerialNumber = info.cardSerialNumber;
		if (cardSerialNumber != null) {
			body.setField(23, cardSerialNumber);
		}
		body.setField(25, "00");
		if (info.pin != null) {
			body.setField(26, "06");
		}
		String magneticCardData2 = info.magneticCardData2;
		if (magneticCardData2 != null) {
			body.setField(35, magneticCardData2);
		}
		String magneticCardData3 = info.magneticCardData3;
		if (magneticCardData3 != null) {
			body.setField(36, magneticCardData3);
		}
		body.setField(37, msg.body.get(37));
		body.setField(38, msg.body.get(38));
		body.setField(41, msg.body.get(41));
		body.setField(42, msg.body.get(42));
		body.setField(49, msg.body.get(49));
		String pin = info.pin;
		if (pin != null) {
			body.setField(52, pin);// 个人标识码数据
		}
		body.setField(53, "2600000000000000");
		String icCardData = info.icCardData;
		body.setField(60, "23" + pos.getBatchNo() + "00050");

		// Original batch from characters 2-8 of its field 60 followed by its trace:
		// '2200012300050' with trace '000045' gives '000123000045'. A field 60 shorter than 8
		// characters throws here.
		body.setField(61, msg.body.get(60).substring(2, 8) + msg.body.get(11));

		logUpBitmap(8, body);
		return makeMsg(body, true);
	}
	private byte[] makeXiaoFeiCheXiaoChongZheng(byte[] chongZheng) throws PayException {
		// Reversal of a stored type-8 cancellation: copies fields from the decoded record, sets 39
		// to 98, rewrites field 60 with the current batch and rebuilds 61 from the original's
		// batch and trace as makeXiaoFeiCheXiao does.
		Msg msg = decode(chongZheng);
		Body b = new Body(fitems);
		b.setType("0400");
		b.setField(2, msg.body.get(2));
		b.setField(3, msg.body.get(3));
		b.setField(4, msg.body.get(4));
		b.setField(11, msg.body.get(11));
		b.setField(14, msg.body.get(14));
		b.setField(22, msg.body.get(22));
		b.setField(23, msg.body.get(23));
		b.setField(25, msg.body.get(25));
		b.setField(38, msg.body.get(38));
		b.setField(39, "98");
		b.setField(41, msg.body.get(41));
		b.setField(42, msg.body.get(42));
		b.setField(49, msg.body.get(49));
		b.setField(53, msg.body.get(53));
		String old = msg.body.get(60);
		b.setField(60, old.substring(0, 2) + pos.getBatchNo() + "000" + "5" + "0");
		String oldPrivate = msg.body.get(60).substring(2, 8);
		oldPrivate += msg.body.get(11);
		b.setField(61, oldPrivate);
		logChongZhengUpBitmap(7, b);
		return makeMsg(b, true);
	}
	public byte[] makeXiaoFeiChongZheng(Msg msg) throws PayException {
		// Reversal of a stored type-7 XiaoFei built from its decoded Msg, also carrying the
		// original's field 62.
		Body old = msg.body;
		Body b = new Body(fitems);
		b.setType("0400");
		b.setField(2, old.get(2));
		b.setField(3, old.get(3));
		b.setField(4, old.get(4));
		b.setField(11, old.get(11));
		b.setField(14, old.get(14));
		b.setField(22, old.get(22));
		b.setField(23, old.get(23));
		b.setField(25, old.get(25));
		b.setField(38, old.get(38));
		b.setField(39, "98");
		b.setField(41, old.get(41));
		b.setField(42, old.get(42));
		b.setField(49, old.get(49));
		String tag55 = old.get(55);
		if (tag55 != null) {
			try {
				byte[] tag55Bytes = Util.string2bytes(tag55);
				HashMap<String, String> Maps = new HashMap<String, String>();
				TLV.anaTag(tag55Bytes, Maps);
				String hex = TLV.pack(Maps, "9F1E,9F36");
				b.setField(55, Util.bytes2string(HEX.hexToBytes(hex)));
			} catch (Exception e) {
			}
			
		}
		b.setField(55, old.get(55));
		// Keeps the two-character prefix of the original field 60 and inserts the current batch,
		// as the other reversals do.
		String oldPrivate = old.get(60);
		b.setField(60, oldPrivate.substring(0, 2) + pos.getBatchNo() + "000"
				+ "5" + "0");
		b.setField(62, old.get(62));
		logChongZhengUpBitmap(7, b);
		return makeMsg(b, true);
	}

	
	private byte[] sendDataByDes(byte[] up) throws PayException {
		// Wraps a framed request for transport and unwraps the reply. Upstream it sends the
		// original 5-byte TPDU, a different 6-byte header, merchant and terminal numbers as bytes,
		// the body length as 4 BCD digits, then the body zero-padded to a multiple of 8 and
		// encrypted by pos with MAK. Downstream, an encrypted reply is decrypted and re-framed
		// with TPDU and HEAD so decode can parse it; otherwise the reply is returned unchanged.
		PayOutputStream os = new PayOutputStream();
		byte[] tpdu = Arrays.copyOfRange(up, 0, 5);
		byte[] head = Arrays.copyOfRange(up, 5, 11);
		byte[] data = Arrays.copyOfRange(up, 11, up.length);

		byte[] des_head = HEX.hexToBytes("613180310000");

		os.write(tpdu);
		os.write(des_head);
		os.write(Util.string2bytes(pos.getMerchantNo()));// 商户编号
		os.write(Util.string2bytes(pos.getTerminalNo()));// 终端编号

		os.writeBcdInt(data.length, 4);// 2 8583数据长度

		byte[] uData = data;
		// Rounds the length up to a whole number of 8-byte blocks by zero padding before
		// pos.encrypt: 50 bytes become 56, 56 stay 56.
		uData = Arrays.copyOf(uData, (uData.length + 7) & ~7);
		uData = pos.encrypt(uData, "MAK");// 3 8583数据
		os.write(uData);

		byte[] upData = os.toByteArray();

		byte[] down = null;
		try {
			// Transport failures are logged and rethrown; the calling do* method turns them into a
			// failed item or an FF code.
			down = pos.sendData(upData);
			LocalLogger.i("461", "请求结果:" + (down != null ? down.length : null));
		} catch (PayException e) {
			LocalLogger.i("461", "请求结果:" + e.getLocalizedMessage());
			throw e;
		}

		byte[] md = Arrays.copyOfRange(down, 5, 11);
		// The high nibble of the reply header's third byte decides whether the body must be
		// decrypted; 0x80 there means yes.
		boolean need_to_dec = ((md[2] & 0xf0) == 0x80);
		if (need_to_dec) {
			os.reset();

			// 2 8583数据长度
			int len = Util.readBcdInt(down, 34, 4);
			// 3 8583数据
			int len2 = (len + 7) & ~7;
			// Rejects a reply shorter than its declared padded body: len 50 pads to 56, so the
			// reply must hold at least 38 + 56 = 94 bytes.
			if (34 + 4 + len2 > down.length) {
				throw new PayException(("data len err"));
			}
			byte[] dDataTmp = Arrays.copyOfRange(down, 34 + 4, 34 + 4 + len2);
			// 解密
			byte[] dData = pos.decrypt(dDataTmp, "MAK");
			// Cuts the decrypted bytes back to the declared length, dropping the padding added by
			// the sender.
			dData = Arrays.copyOf(dData, len);

			os.write(HEX.hexToBytes("6000030000"));// tpdu
			os.write(HEX.hexToBytes("613100310000"));// head
			os.write(dData);

			byte[] newDown = os.toByteArray();
			return newDown;
		}

		return down;
	}


	public RespCode autoChongZhengOnce() {
		// Single reversal attempt: returns null when no record is pending, ++ after an accepted
		// reversal, otherwise the refusal or FF code from doChongZheng.
		RespCode r = null;
		byte[] chongzheng = getChongZhengBytes();

		if ((chongzheng != null && (chongzheng.length) > 0)) {
			System.out.println("冲正============================");
			r = doChongZheng(chongzheng);
			System.out.println("冲正==r-->" + r);
			if (r == null) {
				// 冲正成功
				return new RespCode("++");
			}
		}
		return r;
	}
	/**
	 * 订单查询
	 * @param amount
	 * @param orderNum
	 * @return
	 */
	public TradingItem checkResult(String amount, String orderNum) {
		// Queries an order's outcome. On a MAC-verified reply, code 00 sets isOK and isSuccess, AA
		// clears both, and any other code clears isOK but keeps isSuccess true. Any exception,
		// including a MAC mismatch or a malformed field 62, clears both and replaces respCode with
		// the exception message.
		TradingItem it = new TradingItem(7);
		try {
			//开始拼接数据
			it.up = makeCheck(amount, orderNum);
			it.down = sendDataByDes(it.up);
			Msg msg = decode(it.down);
			logDownBitmap(msg);
			// MAC校验
			if (msg.macResult != 1) {
				throw new PayException("MAC校验错误!");
			}
			it.respCode = msg.getReqCode();
			Log.d("dbg", "checkResult-->" + it.respCode.toString());
			// Field 62 holds two parts, each preceded by a 2-digit decimal length: '05ABCDE03XYZ'
			// yields channel order number ABCDE and payer account XYZ.
			if(it.respCode.getCode().equals("00")){
				Body body = msg.body;
				// 62域
				String field62 = body.get(62);
				// 长度(2位)
				int length = Integer.parseInt(field62.substring(0, 2));
				// 第三方订单号
				String ChannelOrderNo = field62.substring(2, 2 + length); 
				// 下一条数据
				String laterData = field62.substring(2 + length);
				// 第三方支付账号
				String ChannelPayAccount = laterData.substring(2,
						2 + Integer.parseInt(laterData.substring(0, 2)));
				//响应码
				String ResponseCode = body.get(39);
				
				it.putResult("ChannelOrderNo", ChannelOrderNo);
				it.putResult("ChannelPayAccount", ChannelPayAccount);
				it.putResult("ResponseCode", ResponseCode);
				it.respCode.OrderNo = body.get(20);
				//用于标记成功了
				it.isOK = true;
				it.isSuccess = true;
				Log.d("dbg", "checkResult-->" + "成功");
			}
			else if(it.respCode.getCode().equals("AA")){
				it.isOK = false;
				it.isSuccess = false;
			}else{
				//查询失败
				it.isOK = false;
				it.isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			it.isOK = false;
			it.isSuccess = false;
			it.respCode = new RespCode(null,e.getLocalizedMessage());
		}
		return it;
	}
	/**
	 * Parses a full frame: 5-byte TPDU and 6-byte header as BCD, then the body through the shared
	 * field table. When field 64 is present, pos.mac is recomputed over bytes 11 to length - 8 and
	 * compared with the last 8 bytes: macResult 1 is a match, 2 a mismatch, and it stays 0 without
	 * field 64 or when pos.mac throws. Callers requiring a verified reply test macResult == 1.
	 */
	@Override
	public Msg decode(byte[] data) throws PayException {
		Body body = new Body(fitems);
		PayInputStream is = new PayInputStream(data);
		String tpdu = is.readBCD_c(10);
		System.out.println(tpdu);
		String head = is.readBCD_c(12);
		body.read(is);

		Msg msg = new Msg();
		msg.tpdu = tpdu;
		msg.head = head;
		msg.body = body;
		msg.macResult = 0;

		if (msg.body.get(64) != null) {
			byte[] mac = Arrays.copyOfRange(data, 11, data.length - 8);
			byte[] r_mac = Arrays.copyOfRange(data, data.length - 8,
					data.length);
			try {
				byte[] rmt_mac = pos.mac(mac);
				msg.macResult = Arrays.equals(r_mac, rmt_mac) ? 1 : 2;// 1:校验通过 2:校验失败
			} catch (Exception e) {
			}
		}
		return msg;
	}
	/**
	 * Parses only the body, skipping the 11-byte prefix without any MAC check; getAll uses it on
	 * stored frames.
	 */
	public Body decodeBody(byte[] data) throws PayException {
		Body body = new Body(fitems);
		PayInputStream is = new PayInputStream(data);
		is.skip(11);
		body.read(is);
		return body;
	}
	/**
	 * Returns null when no reversal record is pending; otherwise the result of up to two attempts,
	 * which is ++ after success and therefore non-null too. Callers that return early on any
	 * non-null value skip their own request whenever a record was pending.
	 */
	public RespCode doAutoChongZheng() {
		RespCode r = null;
		byte[] chongzheng = pos.readFile(ChongZhengFileName);

		if ((chongzheng != null && (chongzheng.length) > 0)) {
			System.out.println("冲正============================");
			r = doAutoChongZheng(chongzheng);
			System.out.println("冲正==r-->" + r);
		}
		return r;
	}
	/**
	 * Balance query: runs any pending reversal first and keeps its code in undoCode without
	 * stopping. On flag A the result map gets the reply fields, ISS_NO and ACQ_NO from field 44
	 * and BatchNumber from field 60; exceptions are only printed.
	 */
	@Override
	public TradingItem doChaXunYuE(CardInfo info) {
		TradingItem it = new TradingItem(6);

		RespCode undoCode = doAutoChongZheng();
		if (undoCode != null) {
			it.undoCode = undoCode;
		}

		try {
			it.up = makeChaXunYuE(info);
			it.down = sendDataByDes(it.up);

			Msg msg = decode(it.down);
			logDownBitmap(msg);
			it.respCode = msg.getReqCode();
			if (it.respCode.getFlag() == 'A') {
				Body body = msg.body;
				it.putResult("PrimaryAccountNumber", body.get(2));
				it.putResult("SystemTraceAuditNumber", body.get(11));
				it.putResult("LocalTimeOfTransaction", body.get(12));
				it.putResult("LocalDateOfTransaction", body.get(13));
				it.putResult("DateOfExpired", body.get(14));
				it.putResult("CardSequenceNumber", body.get(23));
				it.putResult("AcquiringInstitutionIdentificationCode",
						body.get(32));
				it.putResult("RetrievalReferenceNumber", body.get(37));
				it.putResult("ResponseCode", body.get(39));
				it.putResult("CardAcceptorTerminalIdentification", body.get(41));
				it.putResult("CardAcceptorIdentificationCode", body.get(42));
				it.putResult("CurrencyCodeOfTransaction", body.get(49));
				it.putResult("BalancAmount", body.get(54));
				// 44域 收单机构数据
				String field44 = body.get(44);
				// Field 44 is split only when longer than 11 characters: the first 11, trimmed,
				// become ISS_NO and the rest ACQ_NO, so 14 characters give 11 and 3.
				if (!(field44 == null || field44.length() <= 11)) {
					it.putResult("ISS_NO", field44.substring(0, 11).trim());
					it.putResult("ACQ_NO", field44.substring(11).trim());
				}
				String field60 = body.get(60);
				// Characters 2-8 of field 60 hold the batch as the builders lay it out, so a field
				// shorter than 8 is skipped rather than throwing.
				if (!(field60 == null || field60.length() < 8)) {
					it.putResult("BatchNumber", field60.substring(2, 8));
				}
				
				it.isOK = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return it;
	}
	/**
	 * Settlement over the stored frames in all. It returns before sending if doAutoChongZheng gave
	 * any code, and sends through pos.sendData directly, bypassing sendDataByDes. Success needs
	 * flag A and the reply's field 48 holding exactly '1' from index 30 on.
	 */
	public TradingItem doPiJieSuan(String typeCode, byte[][] all) {
		TradingItem it = new TradingItem(9);
		RespCode undoCode = doAutoChongZheng();
		if (undoCode != null) {
			it.undoCode = undoCode;
			return it;
		}
		try {
			it.up = makePiJieSuan(typeCode, all);
			it.down = pos.sendData(it.up);
			Msg msg = decode(it.down);
			if (msg.getReqCode().getFlag() == 'A') {
				Body body = msg.body;
				String v = body.get(48);
				System.out.println(">>>>>>>" + v);
				// A 31-character field 48 ending in 1 passes; a missing or shorter field 48
				// throws, is printed, and leaves isOK false.
				if ("1".equals(v.substring(30))) {
					it.isOK = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return it;
	}
	/**
	 * Runs pending reversals, then writes the request as a type-11 reversal record before sending,
	 * so a timeout or crash after sending leaves it for the next doAutoChongZheng. A MAC mismatch
	 * is thrown as PayException and keeps the record; a reply without flag A clears it through
	 * delChongZhengFile.
	 */
	public TradingItem doPreAuth(CardInfo info, String amount) {
		TradingItem it = new TradingItem(11);
		RespCode undoCode = doAutoChongZheng();
		if (undoCode != null) {
			it.undoCode = undoCode;
		}

		try {
			it.up = makePreAuth(info, amount);
			// 写冲正
			pos.writeFile(ChongZhengFileName, UnionPayUtil.toChongZhengData(
					11, it.up));

			it.down = sendDataByDes(it.up);
			Msg msg = decode(it.down);
			logDownBitmap(msg);

			// MAC校验
			if (msg.macResult != 1) {
				throw new PayException("MAC校验错误!");
			}

			// 接收数据打印
			System.out.println("接收数据:" + msg);
			it.respCode = msg.getReqCode();
			if (it.respCode.getFlag() == 'A') {
				it.putResult("PrimaryAccountNumber", msg.body.get(2));
				it.putResult("DateOfExpired", msg.body.get(14));
				it.putResult("LocalDateOfTransaction", msg.body.get(13));
				it.putResult("AuthorizationIdentificationResponseCode",
						msg.body.get(38));
				it.putResult("AmounOfTransactions", msg.body.get(4));
				it.putResult("SystemTraceAuditNumber", msg.body.get(11));
				it.putResult("RetrievalReferenceNumber", msg.body.get(37));
				it.putResult("LocalTimeOfTransaction", msg.body.get(12));
				it.putResult("CardAcceptorIdentificationCode", msg.body.get(42));
				it.putResult("CardAcceptorTerminalIdentification",
						msg.body.get(41));
				// 44域 收单机构数据
				String field44 = msg.body.get(44);
				if (!(field44 == null || field44.length() <= 11)) {
					it.putResult("ISS_NO", field44.substring(0, 11).trim());
					it.putResult("ACQ_NO", field44.substring(11).trim());
				}

				String field60 = msg.body.get(60);
				if (!(field60 == null || field60.length() < 8)) {
					it.putResult("BatchNumber", field60.substring(2, 8));
				}
				System.out.println(TAG + "preAuth success");
				it.isOK = true;
			} else {
				// 执行失败，删除冲正文件
				delChongZhengFile(msg.macResult+"");
				System.out.println(TAG +"preAuth fail");
			}

		} catch (PayException e) {
			e.printStackTrace();
			it.isOK = false;
			it.respCode = new RespCode(null,e.getLocalizedMessage());
		}
		return it;
	}
	/**
	 * Sends the pre-auth finish advice without running pending reversals and without writing a
	 * reversal record; success is flag A on a MAC-verified reply.
	 */
	public TradingItem doPreAuthFinishNotify(PreAuthQrCodeInfoBean qrCodeInfo) {
		TradingItem it = new TradingItem(14);

		try {
			it.up = makePreAuthFinishNotify(qrCodeInfo);
			it.down = sendDataByDes(it.up);
			Msg msg = decode(it.down);
			logDownBitmap(msg);

			// MAC校验
			if (msg.macResult != 1) {
				throw new PayException("MAC校验错误!");
			}

			// 接收数据打印
			System.out.println("接收数据:" + msg);
			it.respCode = msg.getReqCode();
			if (it.respCode.getFlag() == 'A') {
				System.out.println(TAG + "preAuthFinishNotify success");
				it.isOK = true;
			} else {
				System.out.println(TAG + "preAuthFinishNotify  fail");
			}
		} catch (PayException e) {
			e.printStackTrace();
			it.isOK = false;
			it.respCode = new RespCode(null,e.getLocalizedMessage());
		}

		return it;
	}
	/**
	 * Same flow as doPreAuth with reversal type 13, building the request from the earlier pre-auth
	 * reply held in qrCodeData.
	 */
	public TradingItem doPreAuthFinishRequest(CardInfo info, Bundle data, HuaShiData qrCodeData) {
		TradingItem it = new TradingItem(13);
		RespCode undoCode = doAutoChongZheng();
		if (undoCode != null) {
			it.undoCode = undoCode;
		}

		try {
			it.up = makePreAuthFinishRequest(info, data, qrCodeData);
			// 写冲正
			pos.writeFile(ChongZhengFileName, UnionPayUtil.toChongZhengData(13, it.up));

			it.down = sendDataByDes(it.up);
			Msg msg = decode(it.down);
			logDownBitmap(msg);

			// MAC校验
			if (msg.macResult != 1) {
				throw new PayException("MAC校验错误!");
			}

			// 接收数据打印
			System.out.println("接收数据:" + msg);
			it.respCode = msg.getReqCode();
			if (it.respCode.getFlag() == 'A') {
				it.putResult("PrimaryAccountNumber", msg.body.get(2));
				it.putResult("DateOfExpired", msg.body.get(14));
				it.putResult("LocalDateOfTransaction", msg.body.get(13));
				it.putResult("AuthorizationIdentificationResponseCode",
						msg.body.get(38));
				it.putResult("AmounOfTransactions", msg.body.get(4));
				it.putResult("SystemTraceAuditNumber", msg.body.get(11));
				it.putResult("RetrievalReferenceNumber", msg.body.get(37));
				it.putResult("LocalTimeOfTransaction", msg.body.get(12));
				it.putResult("CardAcceptorIdentificationCode", msg.body.get(42));
				it.putResult("CardAcceptorTerminalIdentification",
						msg.body.get(41));
				// 44域 收单机构数据
				String field44 = msg.body.get(44);
				if (!(field44 == null || field44.length() <= 11)) {
					it.putResult("ISS_NO", field44.substring(0, 11).trim());
					it.putResult("ACQ_NO", field44.substring(11).trim());
				}

				String field60 = msg.body.get(60);
				if (!(field60 == null || field60.length() < 8)) {
					it.putResult("BatchNumber", field60.substring(2, 8));
				}
				
				
				System.out.println(TAG + "preAuthFinishRequest success");
				it.isOK = true;
			} else {
				// 执行失败，删除冲正文件
				delChongZhengFile(msg.macResult+"");
				System.out.println(TAG  + "preAuthFinishRequest fail");
			}

		} catch (PayException e) {
			e.printStackTrace();
			it.isOK = false;
			it.respCode = new RespCode(null,e.getLocalizedMessage());
		}
		return it;
	}
	/**
	 * Sends the 0400 for a type-13 record. Codes 00, 25 and 12 all count as done and return null,
	 * which stops doAutoChongZheng retrying; any other code is returned with isUndoErr set, and a
	 * PayException gives FF.
	 */
	public RespCode doPreAuthFinishRequestReversal(byte[] upData) {
		byte[] down;
		try {
			System.out.println("---------------------开始预授权完成(请求)冲正---------------------");
			Msg upMsg = decode(upData);
			down = sendDataByDes(makePreAuthFinishRequestReversal(upData));

			Msg downMsg = decode(down);

			// 接收数据打印
			System.out.println("接收数据:" + downMsg);

			System.out.println("Flag:======>" + downMsg.getReqCode().getFlag());
			String code = downMsg.getReqCode().getCode();
			if ("00".equals(code) || "25".equals(code) || "12".equals(code)) {

			} else {
				RespCode respCode = downMsg.getReqCode();
				respCode.isUndoErr = true;
				return respCode;
			}

		} catch (PayException e) {
			e.printStackTrace();
			return new RespCode("FF");
		}
		return null;
	}
	/**
	 * Same flow as doPreAuth with reversal type 15, but the reply is not logged through
	 * logDownBitmap.
	 */
	public TradingItem doPreAuthFinishRevocation(PreAuthQrCodeInfoBean qrCodeInfo, String pin) {
		TradingItem it = new TradingItem(15);
		RespCode undoCode = doAutoChongZheng();
		if (undoCode != null) {
			it.undoCode = undoCode;
		}

		try {
			it.up = makePreAuthFinishRevocation(qrCodeInfo, pin);
			// 写冲正
			pos.writeFile(ChongZhengFileName, UnionPayUtil.toChongZhengData(15, it.up));

			it.down = sendDataByDes(it.up);
			Msg msg = decode(it.down);

			// MAC校验
			if (msg.macResult != 1) {
				throw new PayException("MAC校验错误!");
			}

			// 接收数据打印
			System.out.println("接收数据:" + msg);
			it.respCode = msg.getReqCode();
			if (it.respCode.getFlag() == 'A') {
				System.out.println(TAG + "preAuthFinishRevocation success");
				it.isOK = true;
			} else {
				// 执行失败，删除冲正文件
				delChongZhengFile(msg.macResult+"");
				System.out.println(TAG  + "preAuthFinishRevocation fail");
			}

		} catch (PayException e) {
			e.printStackTrace();
			it.isOK = false;
			it.respCode = new RespCode(null,e.getLocalizedMessage());
		}
		return it;
	}
	/**
	 * Reversal sender for a type-15 record, with the same 00/25/12 acceptance and FF on
	 * PayException as the other reversal senders.
	 */
	public RespCode doPreAuthFinishRevocationReversal(byte[] upData) {
		byte[] down;
		try {
			System.out.print("---------------------开始预授权完成撤销冲正---------------------");
			Msg m = decode(upData);
			down = sendDataByDes(makePreAuthFinishRevocationReversal(m));

			Msg msg = decode(down);

			// 接收数据打印
			System.out.println("接收数据:" + msg);

			System.out.println("Flag:======>" + msg.getReqCode().getFlag());
			String code = msg.getReqCode().getCode();
			if ("00".equals(code) || "25".equals(code) || "12".equals(code)) {

			} else {
				RespCode respCode = msg.getReqCode();
				respCode.isUndoErr = true;
				return respCode;
			}

		} catch (PayException e) {
			e.printStackTrace();
			return new RespCode("FF");
		}
		return null;
	}
	/**
	 * Reversal sender for a type-11 pre-auth record, with the same result rules as the other
	 * reversal senders.
	 */
	public RespCode doPreAuthReversal(byte[] upData) {
		byte[] down;
		try {
			System.out.print("---------------------开始预授权冲正---------------------");
			Msg m = decode(upData);
			down = sendDataByDes(makePreAuthReversal(m));

			Msg msg = decode(down);

			// 接收数据打印
			System.out.println("接收数据:" + msg);

			System.out.println("Flag:======>" + msg.getReqCode().getFlag());
			String code = msg.getReqCode().getCode();
			if ("00".equals(code) || "25".equals(code) || "12".equals(code)) {

			} else {
				RespCode respCode = msg.getReqCode();
				respCode.isUndoErr = true;
				return respCode;
			}

		} catch (PayException e) {
			e.printStackTrace();
			return new RespCode("FF");
		}
		return null;
	}
	/**
	 * Same flow as doPreAuth with reversal type 12, using the pin and saved pre-auth bean instead
	 * of a card read.
	 */
	public TradingItem doPreAuthRevocation(String pin,PreAuthQrCodeInfoBean qrCodeInfo) {
		TradingItem it = new TradingItem(12);
		// 先冲正
		RespCode undoCode = doAutoChongZheng();
		if (undoCode != null) {
			it.undoCode = undoCode;
		}

		try {
			it.up = makePreAuthRevocation(pin, qrCodeInfo);
			// 写冲正
			pos.writeFile(ChongZhengFileName, UnionPayUtil.toChongZhengData(12, it.up));

			it.down = sendDataByDes(it.up);
			Msg msg = decode(it.down);

			// MAC校验
			if (msg.macResult != 1) {
				throw new PayException("MAC校验错误!");
			}

			// 接收数据打印
			System.out.println("接收数据:" + msg);
			it.respCode = msg.getReqCode();
			if (it.respCode.getFlag() == 'A') {
				System.out.println(TAG + "preAuthRevocation success");
				it.isOK = true;
			} else {
				// 执行失败，删除冲正文件
				delChongZhengFile(msg.macResult+"");
				System.out.println(TAG  + "preAuthRevocation fail");
			}

		} catch (PayException e) {
			e.printStackTrace();
			it.isOK = false;
			it.respCode = new RespCode(null,e.getLocalizedMessage());
		}
		return it;
	}
	/**
	 * Reversal sender for a type-12 record, with the same result rules as the other reversal
	 * senders.
	 */
	public RespCode doPreAuthRevocationReversal(byte[] upData) {
		byte[] down;
		try {
			System.out.println("---------------------开始预授权撤销冲正---------------------");
			Msg m = decode(upData);
			down = sendDataByDes(makePreAuthRevocationReversal(upData));

			Msg msg = decode(down);

			// 接收数据打印
			System.out.println("接收数据:" + msg);

			System.out.println("Flag:======>" + msg.getReqCode().getFlag());
			String code = msg.getReqCode().getCode();
			if ("00".equals(code) || "25".equals(code) || "12".equals(code)) {

			} else {
				RespCode respCode = msg.getReqCode();
				respCode.isUndoErr = true;
				return respCode;
			}

		} catch (PayException e) {
			e.printStackTrace();
			return new RespCode("FF");
		}
		return null;
	}
	/**
	 * Sign-in over pos.sendData without encryption. On flag A the key block from field 62 is split
	 * into equal keys of 20 bytes when its length is a multiple of 20, else 16 when a multiple of
	 * 16; other lengths install nothing and leave isOK false. Keys go to pos as PIK, MAK and ADK
	 * in that order.
	 */
	@Override
	public TradingItem doQianDao(String typeCode) {
		TradingItem it = new TradingItem(5);
		try {
			it.up = makeQianDao(typeCode);
			it.down = pos.sendData(it.up);

			Msg m = decode(it.down);
			logDownBitmap(m);

			it.respCode = m.getReqCode();
			if (it.respCode.getFlag() == 'A') {
				byte[] workKey = getWorkKey(m);
				if (workKey != null && workKey.length > 0) {
					int workKeyLen = workKey.length;
					// Example: 60 bytes gives three 20-byte keys; 48 bytes is not a multiple of
					// 20, so it gives three 16-byte keys; 40 bytes gives only PIK and MAK of 20
					// bytes; 80 bytes picks 20 and leaves the last 20 unused.
					if (workKeyLen % 20 == 0) {
						workKeyLen = 20;
					} else if (workKey.length % 16 == 0) {
						workKeyLen = 16;
					} else {
						workKeyLen = 0;
					}

					if (workKeyLen != 0) {
						HashMap<String, byte[]> wk = new HashMap<String, byte[]>();
						// Each key is added only if the block is long enough, so a block holding
						// one key installs PIK alone.
						if (workKey.length >= 1 * workKeyLen) {
							wk.put("PIK", Arrays.copyOfRange(workKey,
									0 * workKeyLen, 1 * workKeyLen));
						}

						if (workKey.length >= 2 * workKeyLen) {
							wk.put("MAK", Arrays.copyOfRange(workKey,
									1 * workKeyLen, 2 * workKeyLen));
						}

						if (workKey.length >= 3 * workKeyLen) {
							wk.put("ADK", Arrays.copyOfRange(workKey,
									2 * workKeyLen, 3 * workKeyLen));
						}
						pos.setWorkKey(wk);
						// Stores the reply's trace number and the batch from characters 2-8 of
						// field 60 under Number and BatchNo.
						String number = m.body.getField(11);
						String batchNo = m.body.getField(60).substring(2, 8);
						pos.setParam("Number", number);
						pos.setParam("BatchNo", batchNo);

						it.isOK = true;
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			it.isOK = false;
			it.respCode = new RespCode(null,e.getLocalizedMessage());
		}
		return it;
	}
	/**
	 * Sign-out: returns without sending when doAutoChongZheng gives any code, including ++ after
	 * an accepted reversal; otherwise sends the 0820 through pos.sendData and sets isOK on flag A.
	 */
	@Override
	public TradingItem doQianTui(String typeCode) {
		TradingItem it = new TradingItem(5);
		// 先冲正
		RespCode undoCode = doAutoChongZheng();
		if (undoCode != null) {
			it.undoCode = undoCode;
			return it;
		}

		try {
			it.up = makeQianTui(typeCode);
			it.down = pos.sendData(it.up);

			Msg m = decode(it.down);
			logDownBitmap(m);

			it.respCode = m.getReqCode();
			if (it.respCode.getFlag() == 'A') {
				it.isOK = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return it;
	}
	/**
	 * Refund by order number: only code 00 on a MAC-verified reply sets isOK. Only PayException is
	 * caught, and it is printed without setting respCode.
	 */
	public TradingItem doRefund(String orderNum, String amount) {
		TradingItem it = new TradingItem(7);
		try {
			it.up = makeRefund(orderNum,amount);
			it.down = sendDataByDes(it.up);
			Msg msg = decode(it.down);
			logDownBitmap(msg);
			// MAC校验
			if (msg.macResult != 1) {
				throw new PayException("MAC校验错误!");
			}
			it.respCode = msg.getReqCode();
			if(it.respCode.getCode().equals("00")){
				//用于标记成功了
				it.isOK = true;
			}
		} catch (PayException e) {
			e.printStackTrace();
		}
		return it;
	}
	/**
	 * Downloads terminal identity and master key over pos.sendData. On flag A it decodes the
	 * merchant name in field 43 as GBK after Util.trimEnd0, stores the hex of field 62 as MainKey,
	 * then saves TerminalNo, MerchantNo, MerchantName and MainKey together through
	 * pos.setParam(map).
	 */
	public TradingItem doTMKDownload(String key, String compoent) {
		TradingItem it = new TradingItem(4);
		try {
			it.up = makeTMKDownload(key, compoent);
			it.down = pos.sendData(it.up);
			Msg msg = decode(it.down);
			logDownBitmap(msg);

			it.respCode = msg.getReqCode();
			if (it.respCode.getFlag() == 'A') {
				HashMap<String, String> map = new HashMap<String, String>();
				String TerminalNo = msg.body.getField(41);
				String MerchantNo = msg.body.getField(42);

				byte[] MerchantName_data = msg.body.getFieldData(43);
				String MerchantName = new String(Util.trimEnd0(MerchantName_data), "GBK");
				System.out.println("商户名称:" + MerchantName);
				byte[] mk = msg.body.getFieldData(62);
				pos.setParam("MainKey", HEX.bytesToHex(mk));
				map.put("TerminalNo", TerminalNo);
				map.put("MerchantNo", MerchantNo);
				map.put("MerchantName", MerchantName);
				map.put("MainKey", HEX.bytesToHex(mk));
				pos.setParam(map);
				it.isOK = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			it.isOK = false;
			it.respCode = new RespCode(null,e.getLocalizedMessage());
		}
		return it;
	}
	/**
	 * Scan-code request: success is code AA as read through getReqCode2, unlike the other flows,
	 * which use getReqCode; no reversal record is written.
	 */
	public TradingItem doXiaoByScanCode(String amount,int tradeType) {
		TradingItem it = new TradingItem(7);
		try {
			it.up = makeXiaoFeiByScanCode(amount, tradeType);
			//发送数据
			it.down = sendDataByDes(it.up);
			Msg msg = decode(it.down);
			logDownBitmap(msg);
			// MAC校验
			if (msg.macResult != 1) {
				throw new PayException("MAC校验错误!");
			}
			it.respCode = msg.getReqCode2();
			if (it.respCode.getCode().equals("AA")) {
				//用于标记成功了
				it.isOK = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			it.isOK = false;
			it.respCode = new RespCode(null,e.getLocalizedMessage());
		}
		return it;
	}
	/**
	 * No pending reversal runs first. The request is written as type-7 record before sending; a
	 * MAC mismatch throws a RuntimeException caught below, so the item fails and the record stays,
	 * while a reply without flag A clears it. On flag A the map gets the reply fields,
	 * D_MacResult, ISS_NO and ACQ_NO, and BatchNumber.
	 */
	@Override
	public TradingItem doXiaoFei(CardInfo info, String amount) {
		TradingItem it = new TradingItem(7);
		try {
			it.up = makeXiaoFei(info, amount);
			// 写冲正
			pos.writeFile(ChongZhengFileName, UnionPayUtil.toChongZhengData(7, it.up));
			it.down = sendDataByDes(it.up);
			Msg msg = decode(it.down);
			logDownBitmap(msg);

			// MAC校验
			if (msg.macResult != 1) {
				throw new RuntimeException("MAC校验错误!");
			}

			it.respCode = msg.getReqCode();
			if (it.respCode.getFlag() == 'A') {
				Body body = msg.body;
				it.putResult("D_MacResult", "" + msg.macResult);
				it.putResult("PrimaryAccountNumber", body.get(2));
				it.putResult("AmounOfTransactions", body.get(4));
				it.putResult("SystemTraceAuditNumber", body.get(11));
				it.putResult("LocalTimeOfTransaction", body.get(12));
				it.putResult("LocalDateOfTransaction", body.get(13));
				it.putResult("DateOfExpired", body.get(14));
				it.putResult("CardSequenceNumber", body.get(23));
				it.putResult("AcquiringInstitutionIdentificationCode", body.get(32));
				it.putResult("RetrievalReferenceNumber", body.get(37));
				it.putResult("AuthorizationIdentificationResponseCode", body.get(38));
				it.putResult("ResponseCode", body.get(39));
				it.putResult("CardAcceptorTerminalIdentification", body.get(41));
				it.putResult("CardAcceptorIdentificationCode", body.get(42));
				it.putResult("AdditionalResponseData", body.get(44));
				it.putResult("CurrencyCodeOfTransaction", body.get(49));
				// Field 44
				String field44 = body.get(44);
				if (!(field44 == null || field44.length() <= 11)) {
					it.putResult("ISS_NO", field44.substring(0, 11).trim());
					it.putResult("ACQ_NO", field44.substring(11).trim());
				}
				// 60域 批次号
				String field60 = body.get(60);
				if (!(field60 == null || field60.length() < 8)) {
					it.putResult("BatchNumber", field60.substring(2, 8));
				}
				it.isOK = true;

			} else {
				// 执行失败，删除冲正文件
				delChongZhengFile(msg.macResult+"");
			}

		} catch (Exception e) {
			e.printStackTrace();
			it.isOK = false;
			it.respCode = new RespCode(null,e.getLocalizedMessage());
		}
		return it;
	}
	/**
	 * 扫码消费(主扫)
	 * @param barCode 条形玛
	 * @param amount 交易金额
	 */
	public TradingItem doXiaoFeiByCode(String barCode, String amount) {
		// Runs pending reversals first, keeping the code in undoCode without stopping. A
		// MAC-verified reply with code 00 or AA is success; field 62 is split like in checkResult,
		// or both channel values are set empty when it is absent or empty.
		TradingItem it = new TradingItem(7);
		RespCode undoCode = null;
		//在进行任何操作之前，先行进行冲正
		undoCode = doAutoChongZheng();
		if (undoCode != null) {
			it.undoCode = undoCode;
		}
		try {
			it.up = makeXiaoFeiByCode(barCode, amount);
			//发送数据
			it.down = sendDataByDes(it.up);
			Msg msg = decode(it.down);
			logDownBitmap(msg);
			// MAC校验
			if (msg.macResult != 1) {
				throw new PayException("MAC校验错误!");
			}
			it.respCode = msg.getReqCode();
			String string = it.respCode.getCode();
			Body body = msg.body;
			System.out.println("get data:\n" + body);
			
			if (string.equals("00")||string.equals("AA") ) {
				it.putResult("ResponseCode", body.get(39));
				Log.d("dbg", body.get(20));
				it.respCode.OrderNo = body.get(20);
				String field62 = body.get(62);
				if(field62 == null || field62.length()==0){
					it.putResult("ChannelOrderNo", "");
					it.putResult("ChannelPayAccount","");
				}else{
					// 62域 第三方订单号 + 第三方支付账号
					// 长度(2位)
					int length = Integer.parseInt(field62.substring(0, 2));
					// 第三方订单号
					String ChannelOrderNo = field62.substring(2, 2 + length); 
					// 下一条数据
					String laterData = field62.substring(2 + length);
					// 第三方支付账号
					String ChannelPayAccount = laterData.substring(2,
							2 + Integer.parseInt(laterData.substring(0, 2)));
					it.putResult("ChannelOrderNo", ChannelOrderNo);
					it.putResult("ChannelPayAccount", ChannelPayAccount);

				}
				//用于标记成功了
				it.isOK = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			it.isOK = false;
			it.respCode = new RespCode(null,e.getLocalizedMessage());
		}
		return it;
	}
	/**
	 * Cancels a XiaoFei given its frame bytes: written as type-8 reversal record before sending,
	 * with the same MAC, success and record-clearing handling as doXiaoFei.
	 */
	public TradingItem doXiaoFeiCheXiao(CardInfo info, byte[] xiaoFei) {
		TradingItem it = new TradingItem(8);
		try {
			it.up = makeXiaoFeiCheXiao(info, xiaoFei);
			pos.writeFile(ChongZhengFileName, UnionPayUtil.toChongZhengData(8, it.up));
			it.down = sendDataByDes(it.up);
			Msg msg = decode(it.down);
			logDownBitmap(msg);

			// MAC校验
			if (msg.macResult != 1) {
				throw new RuntimeException("MAC校验错误!");
			}

			it.respCode = msg.getReqCode();
			if (it.respCode.getFlag() == 'A') {
				Body body = msg.body;
				System.out.println("\n\n\n\n\n\n b.get(14) -->" + body.get(14));
				it.putResult("D_MacResult", "" + msg.macResult);
				it.putResult("PrimaryAccountNumber", body.get(2));
				it.putResult("AmounOfTransactions", body.get(4));
				it.putResult("SystemTraceAuditNumber", body.get(11));
				it.putResult("LocalTimeOfTransaction", body.get(12));
				it.putResult("LocalDateOfTransaction", body.get(13));
				it.putResult("DateOfExpired", body.get(14));
				it.putResult("CardSequenceNumber", body.get(23));
				it.putResult("AcquiringInstitutionIdentificationCode", body.get(32));
				it.putResult("RetrievalReferenceNumber", body.get(37));
				it.putResult("AuthorizationIdentificationResponseCode", body.get(38));
				it.putResult("ResponseCode", body.get(39));
				it.putResult("CardAcceptorTerminalIdentification", body.get(41));
				it.putResult("CardAcceptorIdentificationCode", body.get(42));
				it.putResult("AdditionalResponseData", body.get(44));
				it.putResult("CurrencyCodeOfTransaction", body.get(49));
				// Field 44
				String field44 = body.get(44);
				if (!(field44 == null || field44.length() <= 11)) {
					it.putResult("ISS_NO", field44.substring(0, 11).trim());
					it.putResult("ACQ_NO", field44.substring(11).trim());
				}
				// 60域 批次号
				String field60 = body.get(60);
				if (!(field60 == null || field60.length() < 8)) {
					it.putResult("BatchNumber", field60.substring(2, 8));
				}
				it.isOK = true;

			} else {
				// 执行失败，删除冲正文件
				delChongZhengFile(msg.macResult+"");
			}

		} catch (Exception e) {
			e.printStackTrace();
			it.isOK = false;
			it.respCode = new RespCode(null,e.getLocalizedMessage());
		}
		return it;
	}
	/**
	 * Sends the 0400 for a type-8 record; 00, 25 and 12 return null as accepted, other codes
	 * return with isUndoErr set, and PayException gives FF.
	 */
	public RespCode doXiaoFeiCheXiaoChongZheng(byte[] chongZheng) {
		System.out.println("----------开始消费撤销冲正---------------------");
		byte[] downByte;
		try {
			Msg downMsg2 = decode(chongZheng);
			downByte = sendDataByDes(makeXiaoFeiCheXiaoChongZheng(chongZheng));
			Msg downMsg = decode(downByte);
			logDownBitmap(downMsg);

			System.out.println(downMsg);
			String code = downMsg.getReqCode().getCode();
			if ("00".equals(code) || "25".equals(code) || "12".equals(code)) {

			} else {
				RespCode respCode = downMsg.getReqCode();
				respCode.isUndoErr = true;
				return respCode;
			}

		} catch (PayException e) {
			e.printStackTrace();
			return new RespCode("FF");
		}

		return null;
	}
	/**
	 * Same result rules for a type-7 record; the reversal frame comes from makeXiaoFeiChongZheng
	 * over the decoded original.
	 */
	public RespCode doXiaoFeiChongZheng(byte[] chongZheng) {
		byte[] downByte;
		try {
			System.out.println("----------开始消费冲正---------------------");
			Msg upMsg = decode(chongZheng);
			downByte = sendDataByDes(makeXiaoFeiChongZheng(upMsg));
			Msg downMsg = decode(downByte);
			logDownBitmap(downMsg);

			System.out.println(downMsg);
			String code = downMsg.getReqCode().getCode();
			if ("00".equals(code) || "25".equals(code) || "12".equals(code)) {

			} else {
				RespCode respCode = downMsg.getReqCode();
				respCode.isUndoErr = true;
				return respCode;
			}
		} catch (PayException e) {
			e.printStackTrace();
			return new RespCode("FF");
		}
		return null;
	}
	/**
	 * Parses the current reversal file into its type and data with UnionPayUtil.readChongZheng.
	 */
	public UnionPayUtil.ChongZheng getChongZhengFileContext() {
		byte[] czb = getChongZhengBytes();
		return UnionPayUtil.readChongZheng(czb);
	}
	public PosConfig getConfig() {
		return this.pos.getConfig();
	}
	public IPos getPos() {
		return pos;
	}
	/**
	 * Returns the raw bytes of field 62 unconverted; doQianDao splits them into keys.
	 */
	public byte[] getWorkKey(Msg msg) {
		return msg.body.getFieldData(62);
	}
	/**
	 * True when the reversal file is non-empty; the record itself is not parsed.
	 */
	public boolean isNeedChongZheng() {
		byte[] chongzheng = pos.readFile(ChongZhengFileName);
		if ((chongzheng != null && (chongzheng.length) > 0)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Public 0820 builder identical to makeQianTui(String) except that field 63 is left out.
	 */
	public byte[] makeQianTui() throws PayException {
		Body body = new Body(fitems);
		body.setType("0820");
		body.setField(11, pos.getNumber());
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		body.setField(60, "00" + pos.getBatchNo() + "002");

		logUpBitmap(10, body);
		return makeMsg(body, false);
	}
	/**
	 * Empties the reversal file unconditionally, unlike the private overload, which skips when
	 * given 2.
	 */
	public void delChongZhengFile(){
		pos.writeFile(ChongZhengFileName, new byte[0]);

	}
	/**
	 * Tries the reversal at most twice, sleeping 1500 ms after each refusal including the second.
	 * The first null from doChongZheng returns ++ at once; otherwise the last refusal or FF is
	 * returned, e.g. FF then null gives ++ after one sleep.
	 */
	private RespCode doAutoChongZheng(byte[] chongzheng) {
		RespCode lastRespCode = null;
		for (int i = 0; i < 2; i++) {
			lastRespCode = doChongZheng(chongzheng);
			if (lastRespCode == null) {
				// 冲正成功
				return new RespCode("++");
			} else {
				try {
					// An interrupted sleep is printed and the loop carries on.
					Thread.sleep(1500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return lastRespCode;
	}
	/**
	 * 0820 without MAC: field 60 is '00' + batch + '002' and typeCode goes in field 63.
	 */
	private byte[] makeQianTui(String typeCode) throws PayException {
		Body body = new Body(fitems);
		body.setType("0820");
		body.setField(11, pos.getNumber());
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		body.setField(60, "00" + pos.getBatchNo() + "002");
		body.setField(63, typeCode);

		logUpBitmap(10, body);
		return makeMsg(body, false);
	}
	// 以下为测试使用
	public TradingItem testTMKDownload(byte[] data) {
		// Applies a supplied master-key reply exactly as doTMKDownload would, without sending
		// anything. If the merchant name cannot be decoded a fixed name is stored instead; other
		// exceptions are only printed.
		TradingItem it = new TradingItem(4);
		try {
			it.down = data;
			Msg msg = decode(it.down);

			it.respCode = msg.getReqCode();
			if (it.respCode.getFlag() == 'A') {
				HashMap<String, String> map = new HashMap<String, String>();
				String TerminalNo = msg.body.getField(41);
				String MerchantNo = msg.body.getField(42);

				byte[] MerchantName_data = msg.body.getFieldData(43);
				String MerchantName = "";
				try {
					byte[]dd = Util.trimEnd0(MerchantName_data);
					MerchantName = new String(dd, "GBK");
					System.out.println("商户名称:" + MerchantName);
					map.put("MerchantName", MerchantName);
				} catch (Exception e) {
					e.printStackTrace();
					MerchantName = "Sirius";
					map.put("MerchantName", MerchantName);
				}
				
				byte[] mk = msg.body.getFieldData(62);
				pos.setParam("MainKey", HEX.bytesToHex(mk));
				map.put("TerminalNo", TerminalNo);
				map.put("MerchantNo", MerchantNo);
				
				map.put("MainKey", HEX.bytesToHex(mk));
				pos.setParam(map);
				it.isOK = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return it;
	}

}

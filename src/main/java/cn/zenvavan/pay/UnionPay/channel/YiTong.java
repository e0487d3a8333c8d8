/*
 * Builds, sends and decodes the YiTong channel's ISO 8583 messages for balance enquiry, sign-in,
 * sign-out, purchase and purchase revoke, using the terminal given at construction for trace and
 * batch numbers, keys, MAC, files and the host link. Each packet is a 5-byte TPDU followed by the
 * body, ending in an 8-byte MAC as field 64 on all but sign-in. Every transaction except sign-in
 * first calls doAutoChongZheng to replay a pending reversal record. The transaction methods report
 * failures in the returned TradingItem instead of throwing.
 */
package cn.zenvavan.pay.UnionPay.channel;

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
import cn.zenvavan.pos.action.util.CardUtil;
import cn.zenvavan.util.data.HEX;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The YiTong acquirer channel: UnionPay ISO 8583 packets behind a TPDU, MAC'd by the terminal
 * ({@link IPos#mac}, YiTong's MAC for this channel), sent through {@link IPos#sendData}. A
 * purchase or revoke is saved as reversal data before it is sent and reversed on the next
 * transaction when no valid answer came back.
 */
public class YiTong implements IChannel {
	/**
	 * One semicolon-ended entry per field: number, Chinese name, then its ISO 8583 format, e.g.
	 * LLVAR-N19 for field 2.
	 */
	private static final String FORMAT = "2:主账号,LLVAR-N19;" + "3:交易处理码,N6;" + "4:交易金额,N12;"
			+ "11:受卡方系统跟踪号,N6;" + "12:受卡方所在地时间,N6;" + "13:受卡方所在地日期,N4;"
			+ "14:卡有效期,N4;" + "15:清算日期,N4;" + "22:服务点输入方式码,N3;" + "23:卡序列号,N3;"
			+ "25:服务点条件码,N2;" + "26:服务点PIN获取码,N2;" + "32:受理机构标识码,LLVAR-N11;"
			+ "35:2磁道数据,LLVAR-N37;" + "36:3磁道数据,LLLVAR-N104;" + "37:检索参考号,AN12;"
			+ "38:授权标识应答码,AN6;" + "39:应答码,AN2;" + "41:受卡机终端标识码,ANS8;"
			+ "42:受卡方标识码,ANS15;" + "43:商户名称,ANS40;" + "44:附加响应数据,LLVAR-AN25;"
			+ "48:附加数据－私有,LLLVAR-N322;" + "49:交易货币代码,AN3;" + "52:个人标识码数据,B64;"
			+ "53:安全控制信息,N16;" + "54:余额,LLLVAR-AN40;" + "55:IC卡数据域,LLLVAR-AN255;"
			+ "60:自定义域,LLLVAR-N17;" + "61:原始信息域,LLLVAR-N29;" + "62:自定义域,LLLVAR-ANS512;"
			+ "63:自定义域,LLLVAR-AN163;" + "64:MAC,B64;";
	/**
	 * Built once and shared by every Body this class creates or decodes, so built and decoded
	 * packets use the same layouts.
	 */
	private static final Field[] fitems = Field.makeItems(FORMAT, true);
	/**
	 * Written as 10 packed BCD digits, so the TPDU takes the first 5 bytes of every packet; decode
	 * reads it back with readBCD_c(10), and MAC ranges start at byte 5.
	 */
	private static final String TPDU = "6000030000";
	/**
	 * Holds one reversal record from UnionPayUtil.toChongZhengData; an empty or absent file means
	 * nothing is pending.
	 */
	private static final String ChongZhengFileName = "chongzheng.bin";
	private final IPos pos;

	public YiTong(IPos p) {
		// Every method dereferences pos without checking, so a null terminal is refused here.
		if (p == null) {
			throw new RuntimeException("参数错误,pos不能为空.");
		}
		pos = p;
	}

	public PosConfig getConfig() {
		return pos.getConfig();
	}

	public IPos getPos() {
		return pos;
	}

	/** Reverses the transaction whose reversal data is still saved, and clears it once the host took the reversal. */
	private RespCode doAutoChongZheng() {
		byte[] cb = pos.readFile(ChongZhengFileName);
		if (cb == null || cb.length == 0) {
			return null;
		}
		// A null answer means the host took the reversal; any other code keeps the record so the
		// next transaction tries again, and is returned for the caller's undoCode.
		RespCode resp = doChongZheng(cb);
		if (resp == null) {
			pos.writeFile(ChongZhengFileName, new byte[0]);
		}
		return resp;
	}

	@Override
	public TradingItem doChaXunYuE(CardInfo card) {
		TradingItem ti = new TradingItem(6);
		// A failed earlier reversal is only recorded in undoCode; the enquiry still goes ahead.
		ti.undoCode = doAutoChongZheng();
		try {
			// Unlike purchase and revoke, no reversal record is written for an enquiry.
			ti.up = makeChaXunYuE(card);
			ti.down = pos.sendData(ti.up);
			Msg m = decode(ti.down);
			// A wrong MAC ends in the catch below; an answer without field 64 has macResult 0 and
			// is accepted.
			if (m.macResult == 2) {
				throw new PayException("MAC校验错误");
			}
			ti.respCode = m.getReqCode();
			if (ti.respCode.getFlag() == 'A') {
				putCommon(ti, m.body);
				ti.putResult("BalancAmount", m.body.get(54));
				ti.isOK = true;
			} else {
				ti.putResult("ResponseCode", m.body.get(39));
				ti.putResult("errorMsg", ti.respCode.getErrorMsg());
			}
		} catch (Exception e) {
			// Any failure, including network, decode and MAC errors, becomes ResponseCode -1 with
			// the exception message; isOK is not set.
			e.printStackTrace();
			ti.putResult("ResponseCode", "-1");
			ti.putResult("errorMsg", e.getMessage());
		}
		return ti;
	}

	/** Sign-in: field 62 of the answer holds the PIN key then the MAC key, 16 or 20 bytes each. */
	@Override
	public TradingItem doQianDao(String s) {
		// Sign-in does not replay a pending reversal, its request carries no MAC, and the answer's
		// macResult is not looked at.
		TradingItem ti = new TradingItem(5);
		try {
			ti.up = makeQianDao();
			ti.down = pos.sendData(ti.up);
			Msg m = decode(ti.down);
			ti.respCode = m.getReqCode();
			if (ti.respCode.getFlag() == 'A') {
				byte[] keyData = m.body.getFieldData(62);
				// Key size from the field length: 40 bytes give 20, 32 bytes give 16, 24 bytes
				// give 0; an empty field gives 20 but then fails the length check below.
				int keyLen = keyData == null ? 0 : keyData.length % 20 == 0 ? 20 : keyData.length % 16 == 0 ? 16 : 0;
				// Needs room for two keys; bytes past the second key are ignored, e.g. 48 bytes
				// give two 16-byte keys and 16 unused bytes.
				if (keyLen != 0 && keyData.length >= keyLen * 2) {
					HashMap<String, byte[]> keys = new HashMap<String, byte[]>();
					keys.put("PIK", Arrays.copyOfRange(keyData, 0, keyLen));
					keys.put("MAK", Arrays.copyOfRange(keyData, keyLen, keyLen * 2));
					pos.setWorkKey(keys);
					String f60 = m.body.get(60);
					if (f60 != null && f60.length() >= 8) {
						// Field 60 holds a 2-digit type then the 6-digit batch number, as
						// makeQianDao writes it, so characters 2 to 7 are the host's batch.
						pos.setParam("BatchNo", f60.substring(2, 8));
					}
					ti.isOK = true;
				} else {
					ti.putResult("errorMsg", "no work keys");
				}
			} else {
				ti.putResult("ResponseCode", m.body.get(39));
				ti.putResult("errorMsg", ti.respCode.getErrorMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ti.putResult("ResponseCode", "-1");
			ti.putResult("errorMsg", e.getMessage());
		}
		return ti;
	}

	/** Sign-out needs no packet: pending reversals go first, then the terminal is signed out. */
	@Override
	public TradingItem doQianTui(String s) {
		TradingItem ti = new TradingItem(5);
		RespCode ra = doAutoChongZheng();
		if (ra != null) {
			// A failed reversal blocks sign-out: the item comes back with only undoCode set and
			// isOK not set.
			ti.undoCode = ra;
			return ti;
		}
		// Nothing is sent to the host; success is reported locally with code 00 and empty packets.
		ti.up = new byte[0];
		ti.down = new byte[0];
		ti.respCode = new RespCode("00");
		ti.isOK = true;
		return ti;
	}

	/** Purchase of amount (fen, 12 digits). */
	@Override
	public TradingItem doXiaoFei(CardInfo card, String amount) {
		TradingItem ti = new TradingItem(7);
		ti.undoCode = doAutoChongZheng();
		try {
			ti.up = makeXiaoFei(card, amount);
			// The record is on disk before sendData, so if sending or decoding throws, this
			// purchase is reversed on the next transaction; type 7 matches the TradingItem number.
			pos.writeFile(ChongZhengFileName, UnionPayUtil.toChongZhengData(7, ti.up));
			send(ti);
		} catch (Exception e) {
			e.printStackTrace();
			ti.putResult("ResponseCode", "-1");
			ti.putResult("errorMsg", e.getMessage());
		}
		return ti;
	}

	/** Revokes the purchase whose request packet is xiaoFei, with the card read again. */
	public TradingItem doXiaoFeiCheXiao(CardInfo card, byte[] xiaoFei) {
		TradingItem ti = new TradingItem(8);
		ti.undoCode = doAutoChongZheng();
		try {
			ti.up = makeXiaoFeiCheXiao(card, xiaoFei);
			// Same order as for a purchase, with type 8.
			pos.writeFile(ChongZhengFileName, UnionPayUtil.toChongZhengData(8, ti.up));
			send(ti);
		} catch (Exception e) {
			e.printStackTrace();
			ti.putResult("ResponseCode", "-1");
			ti.putResult("errorMsg", e.getMessage());
		}
		return ti;
	}

	/** Sends ti.up; a valid answer clears the reversal data, whatever its response code. */
	private void send(TradingItem ti) throws Exception {
		ti.down = pos.sendData(ti.up);
		Msg m = decode(ti.down);
		// Cleared for a matching MAC and also when the answer had no field 64 (macResult 0), even
		// if the host declined; a decode error leaves the record in place.
		if (m.macResult != 2) {
			pos.writeFile(ChongZhengFileName, new byte[0]);
		}
		if (m.macResult == 2) {
			throw new PayException("MAC校验错误");
		}
		ti.respCode = m.getReqCode();
		Body body = m.body;
		if (ti.respCode.getFlag() == 'A') {
			putCommon(ti, body);
			ti.putResult("AmounOfTransactions", body.get(4));
			ti.putResult("DateOfSettlement", body.get(15));
			ti.putResult("AcquiringInstitutionIdentificationCode", body.get(32));
			ti.putResult("AdditionalResponseData", body.get(44));
			// The first 11 characters of field 44 go to ISS_NO and the rest to ACQ_NO, each
			// trimmed; 11 or fewer characters give neither.
			String addData = body.get(44);
			if (addData != null && addData.length() > 11) {
				ti.putResult("ISS_NO", addData.substring(0, 11).trim());
				ti.putResult("ACQ_NO", addData.substring(11).trim());
			}
			String f60 = body.get(60);
			if (f60 != null && f60.length() >= 8) {
				ti.putResult("BatchNumber", f60.substring(2, 8));
			}
			ti.isOK = true;
		} else {
			ti.putResult("ResponseCode", body.get(39));
			ti.putResult("errorMsg", ti.respCode.getErrorMsg());
		}
	}

	private void putCommon(TradingItem ti, Body body) throws Exception {
		ti.putResult("PrimaryAccountNumber", body.get(2));
		ti.putResult("SystemTraceAuditNumber", body.get(11));
		ti.putResult("LocalTimeOfTransaction", body.get(12));
		ti.putResult("LocalDateOfTransaction", body.get(13));
		ti.putResult("CardSequenceNumber", body.get(23));
		ti.putResult("RetrievalReferenceNumber", body.get(37));
		ti.putResult("AuthorizationIdentificationResponseCode", body.get(38));
		ti.putResult("ResponseCode", body.get(39));
		ti.putResult("CardAcceptorTerminalIdentification", body.get(41));
		ti.putResult("CardAcceptorIdentificationCode", body.get(42));
		String merchantName = body.get(43);
		if (merchantName != null) {
			// Field 43 is turned back to bytes, trimmed with Util.trimEnd0 and read as GBK text;
			// the checked exception of a charset name is why this method throws Exception.
			merchantName = new String(Util.trimEnd0(Util.string2bytes(merchantName)), "GBK");
		}
		ti.putResult("MerchantName", merchantName);
		ti.putResult("CurrencyCodeOfTransaction", body.get(49));
	}

	/** The fields every card transaction carries: card, input mode, terminal, merchant, PIN, IC data. */
	private Body cardBody(CardInfo k, String type, String processCode, String f60Type) throws PayException {
		Body b = new Body(fitems);
		b.setType(type);
		if (k.id != null) {
			b.setField(2, k.id);
		}
		b.setField(3, processCode);
		b.setField(11, pos.getNumber());
		b.setField(22, k.getInputType());
		if (k.cardSerialNumber != null) {
			b.setField(23, k.cardSerialNumber);
		}
		b.setField(25, "00");
		if (k.pin != null) {
			b.setField(26, "12");
		}
		if (k.magneticCardData2 != null) {
			b.setField(35, k.magneticCardData2);
		}
		if (k.magneticCardData3 != null) {
			b.setField(36, k.magneticCardData3);
		}
		b.setField(41, pos.getTerminalNo());
		b.setField(42, pos.getMerchantNo());
		// 156 is the ISO 4217 numeric code for the yuan.
		b.setField(49, "156");
		if (k.pin != null) {
			b.setField(52, Util.bytes2string(HEX.hexToBytes(k.pin)));
			b.setField(53, "2600000000000000");
		}
		if (k.icCardData != null) {
			b.setField(55, Util.bytes2string(HEX.hexToBytes(CardUtil.transF55ForYinLian(k.icCardData))));
		}
		// Field 60 is type, batch and 000, e.g. 22 + 000001 + 000 gives 22000001000, so the batch
		// sits at characters 2 to 7, where send and makeXiaoFeiCheXiao read it.
		b.setField(60, f60Type + pos.getBatchNo() + "000");
		return b;
	}

	public byte[] makeChaXunYuE(CardInfo k) throws PayException {
		// Processing code 310000 with field-60 type 01, and no amount field.
		return makeData(cardBody(k, "0200", "310000", "01"), true);
	}

	private byte[] makeXiaoFei(CardInfo k, String amount) throws PayException {
		Body b = cardBody(k, "0200", "000000", "22");
		b.setField(4, amount);
		return makeData(b, true);
	}

	private byte[] makeXiaoFeiCheXiao(CardInfo k, byte[] xiaoFei) throws PayException {
		// xiaoFei is the saved request packet, decoded with this channel's own field layout.
		Body old = decode(xiaoFei).body;
		Body b = cardBody(k, "0200", "200000", "23");
		// The original PAN is used only when the new card read gave none.
		if (k.id == null && old.get(2) != null) {
			b.setField(2, old.get(2));
		}
		b.setField(4, old.get(4));
		b.setField(37, old.get(37));
		b.setField(38, old.get(38));
		String oldF60 = old.get(60);
		// Field 61 is the original batch and trace, e.g. original field 60 22000001000 and trace
		// 000123 give 000001000123; without a usable field 60 the current batch is used instead.
		b.setField(61, (oldF60 != null && oldF60.length() >= 8 ? oldF60.substring(2, 8) : pos.getBatchNo()) + old.get(11));
		return makeData(b, true);
	}

	/** Sign-in: batch number in field 60 and the key type "003" (double-length keys). */
	public byte[] makeQianDao() throws PayException {
		Body b = new Body(fitems);
		b.setType("0800");
		b.setField(11, pos.getNumber());
		b.setField(41, pos.getTerminalNo());
		b.setField(42, pos.getMerchantNo());
		b.setField(60, "00" + pos.getBatchNo() + "003");
		return makeData(b, false);
	}

	/** Reversal of a purchase or revoke: the original fields with reason 98 (no answer). */
	public byte[] makeChongZheng(Msg msg) throws PayException {
		Body mb = msg.body;
		Body b = new Body(fitems);
		b.setType("0400");
		// Only fields present in the original are copied, so the reversal reuses the original
		// trace number (11) rather than taking a new one from getNumber.
		for (int f : new int[]{2, 3, 4, 11, 14, 22, 23, 25, 38, 41, 42, 49, 55, 60, 61}) {
			if (mb.get(f) != null) {
				b.setField(f, mb.get(f));
			}
		}
		b.setField(39, "98");
		// A fresh MAC is computed, so a reversal sent after a new sign-in uses the current MAC
		// key.
		return makeData(b, true);
	}

	private byte[] makeData(Body b, boolean mac) throws PayException {
		PayOutputStream bos = new PayOutputStream();
		if (mac) {
			// The 8 zero bytes make field 64 part of the serialized body; as the highest field it
			// becomes the last 8 bytes, which are overwritten below.
			b.setField(64, Util.bytes2string(new byte[8]));
		}
		bos.writeBCD_c(TPDU);
		// start is 5, the TPDU length, the same offset decode uses when checking an answer's MAC.
		int start = bos.size();
		b.toByteArray(bos);
		if (mac) {
			// MAC over everything after the TPDU and before the MAC itself
			bos.set(bos.size() - 8, pos.mac(bos.toByteArray(start, bos.size() - start - 8)));
		}
		return bos.toByteArray();
	}

	@Override
	public Msg decode(byte[] packet) throws PayException {
		Body b = new Body(fitems);
		PayInputStream bis = new PayInputStream(packet);
		Msg m = new Msg();
		m.tpdu = bis.readBCD_c(10);
		b.read(bis);
		m.body = b;
		// Only answers carrying field 64 are checked, otherwise macResult stays 0; more than 13
		// bytes leaves room for the 5-byte TPDU, the 8-byte MAC and at least one byte of body.
		if (b.get(64) != null && packet.length > 13) {
			byte[] data = Arrays.copyOfRange(packet, 5, packet.length - 8);
			byte[] mac = Arrays.copyOfRange(packet, packet.length - 8, packet.length);
			try {
				// Any error while computing the MAC counts as wrong (2).
				m.macResult = Arrays.equals(mac, pos.mac(data)) ? 1 : 2;
			} catch (Exception e) {
				m.macResult = 2;
			}
		}
		return m;
	}

	/** Up to three tries; null when the host took the reversal. */
	public RespCode doChongZheng(byte[] data) {
		// The record's type is parsed but not used; the reversal is rebuilt from the saved request
		// on each try.
		UnionPayUtil.ChongZheng cz = UnionPayUtil.readChongZheng(data);
		RespCode re = new RespCode("FF");
		for (int i = 0; i < 3; i++) {
			try {
				Msg rm = decode(pos.sendData(makeChongZheng(decode(cz.data))));
				if (rm.macResult == 2) {
					throw new PayException("MAC校验错误");
				}
				String code = rm.getReqCode().getCode();
				// 00, 25 (original not found) and 12 (invalid transaction) all count as done, so
				// the caller clears the record.
				if ("00".equals(code) || "25".equals(code) || "12".equals(code)) {
					return null;
				}
				// Any other host code is final: no retry, the code comes back marked isUndoErr and
				// the caller keeps the record.
				re = rm.getReqCode();
				re.isUndoErr = true;
				return re;
			} catch (Exception e) {
				// Send, decode or MAC failures retry after 1.5 s; an interrupt stops the loop.
				e.printStackTrace();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException ee) {
					break;
				}
			}
		}
		// After three failed tries or an interrupt, FF is returned without isUndoErr set, and the
		// record stays.
		return re;
	}
}

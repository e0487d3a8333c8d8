/*
 * Builds and parses ISO 8583 messages for one payment channel: balance inquiry, sign-in, sign-out,
 * master-key download, purchase, purchase void and purchase reversal. Each builder fills a Body
 * laid out by the shared field table, then writes the TPDU from the config, the fixed header and
 * the encoded body, in that order. Financial messages set field 64 to zeros as a placeholder, and
 * makeMac then overwrites its 8 bytes with a MAC taken over the body bytes. The config supplies
 * trace numbers, terminal and merchant ids, the batch number and the MAC operation. A purchase
 * copies its fields into a map, and the void and reversal builders read the original values back
 * from such a map.
 */
package cn.zenvavan.pay.UnionPay.test_ch;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayInputStream;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.Msg;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.iso8583.Body;
import cn.zenvavan.pay.iso8583.Field;

import java.util.Arrays;
import java.util.HashMap;

public class HuaShi_test implements IChannel_test {
	/**
	 * Each entry is "number:name,type;" and is parsed once into fitems. Every encode and decode
	 * here uses that one table, so changing a type or length here changes the wire layout of all
	 * messages.
	 */
	private static final String format = "2:主账号,LLVAR-N19;3:交易处理码,N6;4:交易金额,N12;11:受卡方系统跟踪号,N6;12:受卡方所在地时间,N6;13:受卡方所在地日期,N4;14:卡有效期,N4;15:清算日期,N4;20:自定义(授权码),LLVAR-ANS40;22:服务点输入方式码,N3;23:卡序列号,N3;25:服务点条件码,N2;26:服务点PIN获取码,N2;32:受理机构标识码,LLVAR-N11;35:2磁道数据,LLVAR-N37;36:3磁道数据,LLLVAR-N104;37:检索参考号,AN12;38:授权标识应答码,AN6;39:应答码,AN2;41:受卡机终端标识码,ANS8;42:受卡方标识码,ANS15;43:商户名称 ,ANS40;44:附加响应数据,LLVAR-AN40;47:交易类型参数,LLLVAR-ANS512;48:附加数据－私有,LLLVAR-N322;49:交易货币代码,AN3;52:个人标识码数据,B64;53:安全控制信息,N16;54:余额,LLLVAR-AN20;55:IC卡数据域,LLLVAR-AN255;58:PBOC电子钱包标准的交易信息,LLLVAR-ANS100;60:自定义域,LLLVAR-N17;61:原始信息域,LLLVAR-N29;62:自定义域,LLLVAR-ANS512;63:自定义域,LLLVAR-ANS163;64:自定义域,B64;";
	/**
	 * This header is written right after the TPDU in every outgoing message. The MAC region starts
	 * only after it.
	 */
	private static final String HEAD = "613100310000";
	private static final Field[] fitems = Field.makeItems(format, true);
	private static final String[] OperationTypes = new String[] { "", "查询", "预授权/冲正", "预授权撤销/冲正", "预授权完成（请求）/冲正", "预授权完成撤销/冲正", "消费/冲正",
			"消费撤销/冲正", "退货", "离线结算", "结算调整", "预授权完成（通知）", "基于 PBOC 借/贷记标准 IC 卡脚本处理结果通知", "电子现金脱机消费", "基于 PBOC 电子钱包的圈存类交易/冲正",
			"分期付款消费/冲正", "分期付款消费撤销/冲正", "积分消费/冲正", "积分消费撤销/冲正", "基于 PBOC 借贷记的圈存类交易/冲正", "预约消费/冲正", "预约消费撤销/冲正", "订购消费/冲正",
			"订购消费撤销/冲正", "磁条卡现金（账户）充值类交易" };
	public static final boolean IsCompressed = true;
	private Config_test conf;

	public HuaShi_test(Config_test conf) {
		this.conf = conf;
	}

	/**
	 * Takes the bytes from offset_ (the start of the body) up to but not including the last 8
	 * bytes, and writes conf.mac's result over those last 8. The caller must have encoded field 64
	 * as an 8-byte placeholder that ends the stream. If it does not, the MAC lands on other data.
	 * Any failure from conf.mac is rethrown as an unchecked IllegalStateException.
	 */
	private void makeMac(PayOutputStream os, int offset_) {
		// pack mac
		int off = offset_;
		int len = os.size() - off - 8;
		byte[] tmp = os.toByteArray(off, len);
		try {
			byte[] mac = this.conf.mac(tmp);
			os.set(os.size() - 8, mac);
		} catch (Exception e) {
			throw new IllegalStateException("MAC computation failed", e);
		}
	}

	@Override
	public Msg decode(byte[] data) throws PayException {
		Body body = new Body(fitems);
		PayInputStream istream = new PayInputStream(data);
		// The TPDU is read as 10 BCD digits and the header as 12, mirroring what the builders
		// write.
		String tpdu = istream.readBCD_c(10);
		System.out.println(tpdu);
		String head = istream.readBCD_c(12);
		System.out.println(head);
		body.read(istream);
		System.out.println(body);

		Msg msg = new Msg();
		msg.tpdu = tpdu;
		msg.head = head;
		msg.body = body;
		// verify mac
		byte[] maccal;
		// The MAC input skips the first 11 bytes and excludes the trailing 8 MAC bytes. This is
		// the same span makeMac covers on outgoing messages.
		byte[] macsub = Arrays.copyOfRange(data, 11, data.length - 8);
		byte[] macmy = Arrays.copyOfRange(data, data.length - 8, data.length);
		{
			// The check result is only printed, and msg is returned whether the MACs match or not.
			// If conf.mac throws, nothing is printed at all.
			try {
				maccal = conf.mac(macsub);
				System.out.println(Arrays.equals(macmy, maccal) ? "MAC_OK" : "MAC_ERR");
			} catch (Exception e) {
			}
		}
		return msg;
	}

	@Override
	public Config_test getConfig() {
		return this.conf;
	}

	@Override
	public byte[] getWorkKey(Msg msg) {
		// Returns the raw bytes of field 62 from a parsed response, for example a sign-in reply.
		// The result is null-safe only as far as getFieldData is.
		byte[] tmp = msg.body.getFieldData(62);
		return tmp;
	}

	private static final String FMT_d = "02";
	private static final String FMT_m = "05";

	@Override
	public byte[] makeChaXunYuE(CardInfo card) throws PayException {
		Body body = new Body(fitems);
		PayOutputStream os = new PayOutputStream();

		body.setType("0200");
		if (card.id != null)
			body.setField(2, card.id);
		body.setField(3, "310000");
		body.setField(11, conf.getNumber());
		// Picks the field 22 prefix with IC data taking priority over track 2. The suffix is "1"
		// when a PIN is present and "2" otherwise. For example, a track-2 card with a PIN gives
		// "021", and an IC card without a PIN gives "052".
		String FMT = (card.icCardData != null) ? FMT_m
				: (card.magneticCardData2 != null) ? FMT_d : "01";
		body.setField(22, (card.pin != null) ? FMT + "1" : FMT + "2");
		if (card.cardSerialNumber != null)
			body.setField(23, card.cardSerialNumber);
		body.setField(25, "00");
		if (card.magneticCardData2 != null)
			body.setField(35, card.magneticCardData2);
		if (card.pin != null) {
			// Fields 26 and 52 are set only together, when a PIN is supplied.
			body.setField(26, "06");
		}
		if (card.magneticCardData3 != null)
			body.setField(36, card.magneticCardData3);
		body.setField(41, conf.getTerminalNo());
		body.setField(42, conf.getMerchantNo());
		body.setField(49, "156");
		if (card.pin != null) {
			body.setField(52, card.pin);
		}
		body.setField(53, "1610000000000000");
		if (card.icCardData != null) {
			body.setField(55, card.icCardData);
		}
		// Field 60 is "01" followed by the batch number. The void builder later reads characters 2
		// to 8 of this value.
		body.setField(60, "01" + conf.getBatchNo());
		body.setField(64, "0000000000000000");

		os.writeBCD_c(conf.getTPDU());
		os.writeBCD_c(HEAD);
		// The MAC covers only the bytes from here on, so the TPDU and header are excluded.
		int offset = os.size();
		body.toByteArray(os);
		this.makeMac(os, offset);

		byte[] data = os.toByteArray();
		return data;
	}

	@Override
	public byte[] makeQianDao() throws PayException {
		Body body = new Body(fitems);
		PayOutputStream os = new PayOutputStream();

		body.setType("0800");
		body.setField(11, conf.getNumber());
		body.setField(41, conf.getTerminalNo());
		body.setField(42, conf.getMerchantNo());
		// Sign-in and sign-out share this layout and differ only in the trailing code, "003" here
		// and "002" in makeQianTui. Neither message carries field 64 or a MAC.
		body.setField(60, "00" + conf.getBatchNo() + "003");
		body.setField(63, conf.getUserID());

		os.writeBCD_c(conf.getTPDU());
		os.writeBCD_c(HEAD);
		body.toByteArray(os);

		byte[] data = os.toByteArray();
		return data;
	}

	@Override
	public byte[] makeQianTui() throws PayException {
		Body body = new Body(fitems);
		PayOutputStream os = new PayOutputStream();

		body.setType("0820");
		body.setField(11, conf.getNumber());

		body.setField(41, conf.getTerminalNo());
		body.setField(42, conf.getMerchantNo());
		body.setField(60, "00" + conf.getBatchNo() + "002");

		os.writeBCD_c(conf.getTPDU());
		os.writeBCD_c(HEAD);
		body.toByteArray(os);

		byte[] data = os.toByteArray();
		return data;
	}

	/**
	 * Builds a 0800 that carries the key in field 20, with all-zero terminal and merchant ids and
	 * a fixed field 60. It uses no config values except the TPDU and is sent without a MAC.
	 */
	public byte[] makeTMKDownload(String tmk, String userId) throws PayException {
		Body body = new Body(fitems);
		PayOutputStream os = new PayOutputStream();

		body.setType("0800");
		body.setField(20, tmk);
		body.setField(25, "01");
		body.setField(41, "00000000");
		body.setField(42, "000000000000000");
		body.setField(60, "99000000630");
		body.setField(63, userId);

		os.writeBCD_c(conf.getTPDU());
		os.writeBCD_c(HEAD);
		body.toByteArray(os);
		byte[] data = os.toByteArray();
		return data;
	}

	@Override
	public byte[] makeXiaoFei(CardInfo card, String money, HashMap<Integer, String> out) throws PayException {
		Body body = new Body(fitems);
		PayOutputStream os = new PayOutputStream();
		body.setType("0200");
		if (card.id != null)
			body.setField(2, card.id);
		body.setField(3, "000000");
		body.setField(4, money);
		body.setField(11, conf.getNumber());
		String FMT = (card.icCardData != null) ? FMT_m
				: (card.magneticCardData2 != null) ? FMT_d : "01";
		body.setField(22, (card.pin != null) ? FMT + "1" : FMT + "2");
		if (card.cardSerialNumber != null)
			body.setField(23, card.cardSerialNumber);
		body.setField(25, "00");
		if (card.magneticCardData2 != null)
			body.setField(35, card.magneticCardData2);
		if (card.pin != null) {
			body.setField(26, "06");
		}
		if (card.magneticCardData3 != null)
			body.setField(36, card.magneticCardData3);
		body.setField(41, conf.getTerminalNo());
		body.setField(42, conf.getMerchantNo());
		body.setField(49, "156");
		if (card.pin != null) {
			body.setField(52, card.pin);
		}
		body.setField(53, "2610000000000000");
		if (card.icCardData != null) {
			body.setField(55, card.icCardData);
		}
		body.setField(60, "01" + conf.getBatchNo());
		// out is filled here, before field 64 is set. The void and reversal builders later look up
		// fields such as 2, 4, 11 and 60 in such a map.
		body.getFields(out);

		byte[] data;
		body.setField(64, "0000000000000000");

		os.writeBCD_c(conf.getTPDU());
		os.writeBCD_c(HEAD);
		int offset = os.size();
		body.toByteArray(os);
		this.makeMac(os, offset);

		data = os.toByteArray();
		return data;
	}

	@Override
	public byte[] makeXiaoFeiCheXiao(HashMap<Integer, String> in) throws PayException {
		Body body = new Body(fitems);
		PayOutputStream os = new PayOutputStream();
		body.setType("0200");
		// Most fields are copied unchanged from the original purchase. Field 11, however, takes a
		// fresh trace number from the config.
		body.setField(2, in.get(2));
		body.setField(3, "200000");
		body.setField(4, in.get(4));

		body.setField(11, this.conf.getNumber());

		body.setField(14, in.get(14));
		body.setField(22, in.get(22));
		body.setField(23, in.get(23));
		body.setField(25, "00");
		body.setField(26, in.get(26));
		body.setField(35, in.get(35));
		body.setField(36, in.get(36));

		body.setField(37, in.get(37));
		body.setField(38, in.get(38));

		body.setField(41, in.get(41));
		body.setField(42, in.get(42));
		body.setField(44, in.get(44));
		body.setField(49, in.get(49));
		body.setField(52, in.get(52));
		body.setField(53, in.get(53));
		body.setField(55, in.get(55));
		body.setField(60, in.get(60));
		// Field 61 links the void to the original purchase: it holds the 6 characters after the
		// "01" prefix of the original field 60, followed by the original trace number. For
		// example, 60 = "01000123" and 11 = "000045" give "000123000045". The original field 60
		// must be at least 8 characters long, or substring throws.
		body.setField(61, in.get(60).substring(2, 8) + in.get(11));
		byte[] data;
		body.setField(64, "0000000000000000");

		os.writeBCD_c(conf.getTPDU());
		os.writeBCD_c(HEAD);
		int offset = os.size();
		body.toByteArray(os);
		this.makeMac(os, offset);

		data = os.toByteArray();
		return data;
	}

	@Override
	public byte[] makeXiaoFeiChongZheng(HashMap<Integer, String> in) throws PayException {
		Body body = new Body(fitems);
		PayOutputStream os = new PayOutputStream();

		// Unlike the void, the reversal reuses the original trace number in field 11 and the
		// original processing code in field 3. Field 39 is fixed to "98".
		body.setType("0400");

		body.setField(2, in.get(2));
		body.setField(3, in.get(3));
		body.setField(4, in.get(4));
		body.setField(11, in.get(11));
		body.setField(14, in.get(14));
		body.setField(22, in.get(22));
		body.setField(23, in.get(23));
		body.setField(25, in.get(25));
		body.setField(38, in.get(38));
		body.setField(39, "98");

		body.setField(41, in.get(41));
		body.setField(42, in.get(42));
		body.setField(49, in.get(49));
		body.setField(55, in.get(55));
		body.setField(60, in.get(60));
		body.setField(62, in.get(62));

		body.setField(64, "0000000000000000");

		os.writeBCD_c(conf.getTPDU());
		os.writeBCD_c(HEAD);
		int offset = os.size();
		body.toByteArray(os);
		this.makeMac(os, offset);

		byte[] data = os.toByteArray();
		return data;
	}

	@Override
	public Body printData(byte[] data) throws PayException {
		// Parses the same layout as decode but skips MAC verification and returns only the body.
		cn.zenvavan.pay.iso8583.Body body = new cn.zenvavan.pay.iso8583.Body(fitems);
		PayInputStream istream = new PayInputStream(data);
		String tpdu = istream.readBCD_c(10);
		System.out.println(tpdu);
		String head = istream.readBCD_c(12);
		System.out.println(head);
		body.read(istream);
		System.out.println(body);
		return body;
	}

	public TradingItem doQianDao(String type) {
		return null;
	}

	public TradingItem doQianTui() {
		return null;
	}

	public TradingItem doXiaoFei(String money) {
		return null;
	}

	public TradingItem doXiaoFeiCheXiao() {
		return null;
	}

	public TradingItem doXiaoFeiChongZheng() {
		return null;
	}

	@Override
	public byte[] makeParamDownload() throws PayException {
		return null;
	}
}

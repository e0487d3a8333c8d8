/*
 * Only makeQianDao builds a message here: a type 0800 body with the trace, terminal and merchant
 * numbers, a field 60 made of "00", the batch number and "004", and the user ID in field 63. It is
 * written as TPDU, then a fixed BCD header, then the body, with no MAC. getWorkKey reads field 62.
 * getConfig returns the config given at construction, and every other method returns null.
 */
package cn.zenvavan.pay.UnionPay.test_ch;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.Msg;
import cn.zenvavan.pay.iso8583.Body;
import cn.zenvavan.pay.iso8583.Field;

import java.util.HashMap;

public class YinLian_test implements IChannel_test {
	/**
	 * Same "number:label,type;" layout as the other channel. Field 36 here is numeric rather than
	 * ANS, and fields 18, 20, 40 and 43 are absent.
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
			+ "22:服务点输入方式码,N3;" //
			+ "23:卡序列号,N3;" //
			+ "25:服务点条件码,N2;" //
			+ "26:服务点PIN获取码,N2;" //
			+ "32:受理机构标识码,LLVAR-N11;" //
			+ "35:2磁道数据,LLVAR-N37;" //
			+ "36:3磁道数据,LLLVAR-N104;" //
			+ "37:检索参考号,AN12;" //
			+ "38:授权标识应答码,AN6;" //
			+ "39:应答码,AN2;" //
			+ "41:受卡机终端标识码,ANS8;" //
			+ "42:受卡方标识码,ANS15;" //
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
	private static final Field[] fitems = Field.makeItems(FORMAT, false);
	private Config_test conf;

	public YinLian_test(Config_test conf) {
		this.conf = conf;
	}

	@Override
	public Config_test getConfig() {
		return conf;
	}

	@Override
	public byte[] getWorkKey(Msg msg) {
		// Field 62, where the other channel reads field 48 for the work key.
		return msg.body.getFieldData(62);
	}

	@Override
	public byte[] makeQianDao() throws PayException {
		Body body = new Body(fitems);
		// 打包
		PayOutputStream pos = new PayOutputStream();

		body.setType("0800");

		body.setField(11, conf.getNumber());
		body.setField(41, conf.getTerminalNo());
		body.setField(42, conf.getMerchantNo());

		// 60.1 操作员号 60.2 批次号 60.3 网络管理信息码：001 开机签到、002 关机签退、003
		// 批结算、004 工作密钥下载
		body.setField(60, "00" + conf.getBatchNo() + "004");
		body.setField(63, conf.getUserID());

		pos.writeBCD_c(conf.getTPDU());
		// 报文头
		pos.writeBCD_c("60310000310730");
		// A fixed BCD header is written between the TPDU and the body.
		body.toByteArray(pos);
		return pos.toByteArray();

	}

	/**
	 * Returns null, so responses from this channel are not parsed.
	 */
	@Override
	public Msg decode(byte[] data) throws PayException {
		return null;
	}

	@Override
	public byte[] makeChaXunYuE(CardInfo card) throws PayException {
		return null;
	}

	@Override
	public byte[] makeParamDownload() throws PayException {
		return null;
	}

	@Override
	public byte[] makeQianTui() throws PayException {
		return null;
	}

	@Override
	public byte[] makeXiaoFei(CardInfo card, String amnt,
			HashMap<Integer, String> exdata) throws PayException {
		return null;
	}

	@Override
	public byte[] makeXiaoFeiCheXiao(HashMap<Integer, String> data)
			throws PayException {
		return null;
	}

	@Override
	public byte[] makeXiaoFeiChongZheng(HashMap<Integer, String> data)
			throws PayException {
		return null;
	}

	@Override
	public Body printData(byte[] data) throws PayException {
		return null;
	}

}

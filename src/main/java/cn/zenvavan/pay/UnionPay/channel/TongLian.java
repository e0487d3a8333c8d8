/*
 * Builds and parses ISO 8583 messages for one card-payment channel and exchanges them through the
 * wrapped IPos, which supplies trace and terminal numbers, MAC and encryption, file storage and
 * transport. Each packet starts with a fixed TPDU, and financial messages end with an 8-byte MAC.
 * The do* methods build a request, send it, decode the reply and copy reply fields into a
 * TradingItem. doQianDao loads the working keys from reply field 48. doXiaoFei saves a record to a
 * file before sending, and doChaXunYuE, doQianTui and doXiaoFei first replay any saved record
 * through doChongZheng.
 */
package cn.zenvavan.pay.UnionPay.channel;

import android.annotation.TargetApi;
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
import cn.zenvavan.pos.action.util.CardUtil;
import cn.zenvavan.util.data.DES;
import cn.zenvavan.util.data.HEX;

import java.util.Arrays;
import java.util.HashMap;

@TargetApi(9)
public class TongLian implements IChannel {
	/**
	 * Each entry is "number:label,encoding;". Under ISO 8583 conventions, LLVAR and LLLVAR mark
	 * variable lengths with 2- or 3-digit prefixes, and B64 is 64 bits (8 bytes).
	 */
	private  static final String FORMAT = "2:主账号,LLVAR-N19;"
            + "3:交易处理码,N6;" + "4:交易金额,N12;"
            + "11:受卡方系统跟踪号,N6;" + "12:受卡方所在地时间,N6;"
            + "13:受卡方所在地日期,N4;" + "14:卡有效期,N4;" + "15:清算日期,N4;"
            + "18:商户类型,N4;" + "20:终端编码,LLVAR-ANS20;" + "22:服务点输入方式码,N3;"
            + "23:卡序列号,N3;" + "25:服务点条件码,N2;" + "26:服务点PIN获取码,N2;"
            + "32:受理机构标识码,LLVAR-N11;" + "35:2磁道数据,LLVAR-N37;"
            + "36:3磁道数据,LLLVAR-ANS999;" + "37:检索参考号,AN12;"
            + "38:授权标识应答码,AN6;" + "39:应答码,AN2;"
            + "40:冲正数据,LLLVAR-ANS20;" + "41:受卡机终端标识码,ANS8;"
            + "42:受卡方标识码,ANS15;" + "43:商户名称,ANS40;"
            + "44:附加响应数据,LLVAR-AN25;" + "48:附加数据－私有,LLLVAR-N322;"
            + "49:交易货币代码,AN3;" + "52:个人标识码数据,B64;" + "53:安全控制信息,N16;"
            + "54:余额,AN40;" + "55:IC卡数据域,LLLVAR-AN255;"
            + "58:PBOC电子钱包标准的交易信息,LLLVAR-ANS100;" + "60:自定义域,LLLVAR-N17;"
            + "61:原始信息域,LLLVAR-N29;" + "62:自定义域,LLLVAR-ANS512;"
            + "63:自定义域,LLLVAR-AN163;" + "64:自定义域,B64;";
	/**
	 * One field table shared by every Body built or parsed here, so requests and replies use the
	 * same layout.
	 */
	private static final Field fitems[]=Field.makeItems(FORMAT,false);
	/**
	 * Ten BCD digits pack into 5 bytes. decode relies on this when it skips the first 5 bytes
	 * before checking the MAC.
	 */
	private static final String TPDU="6000030000";
	/**
	 * File holding at most one saved record. doXiaoFei writes it before sending. It is emptied by
	 * doXiaoFei on a usable reply, or by doAutoChongZheng after a successful replay.
	 */
	private static final String ChongZhengFileName="chongzheng.bin";
	private final IPos pos;
	public TongLian(IPos p)
	{
		pos=p;
	}
	
	public PosConfig getConfig()
	{
		return pos.getConfig();
	}
	
	public IPos getPos()
	{
		return pos;
	}
	/**
	 * Returns null when no record is stored, or when all three attempts in doChongZheng threw.
	 * Otherwise it returns the result code, and the file is emptied only for "++", which
	 * doChongZheng returns on success.
	 */
	private RespCode doAutoChongZheng()
	{
		RespCode resp=null;
		byte[] cb=pos.readFile(ChongZhengFileName);
		if(cb!=null&&cb.length>0){
System.out.println("冲正============================");
			resp=doChongZheng(cb);
			if(resp!=null&&"++".equals(resp.getCode()))
				pos.writeFile(ChongZhengFileName,new byte[0]);
		}
		return resp;
	}
	@Override
	public TradingItem doChaXunYuE(CardInfo kard)
	{
		TradingItem ti=new TradingItem(6);
		// A failed replay is only recorded in undoCode, and the query is still sent.
		RespCode ra=doAutoChongZheng();
		if(ra!=null){
			ti.undoCode=ra;
		}
		try
		{
			ti.up=makeChaXunYuE(kard);
System.out.println("doChaXunYuE build ok");
			ti.down=pos.sendData(ti.up);
			Msg m=this.decode(ti.down);
			// A MAC mismatch throws, so the catch below reports ResponseCode "-1" instead of the
			// reply's own code.
			if(m.macResult==2)throw new PayException("MAC校验错误");
			ti.respCode=m.getReqCode();
			if(ti.respCode.getFlag()=='A')
			{
				Body body=m.body;
				ti.putResult("PrimaryAccountNumber", body.get(2));//必须
				ti.putResult("SystemTraceAuditNumber", body.get(11));//必须
				ti.putResult("LocalTimeOfTransaction", body.get(12));//必须
				ti.putResult("LocalDateOfTransaction", body.get(13));//必须
				ti.putResult("CardSequenceNumber", body.get(23));//必须
				ti.putResult("RetrievalReferenceNumber", body.get(37));//必须
				ti.putResult("AuthorizationIdentificationResponseCode", body.get(38));//必须
				ti.putResult("ResponseCode", body.get(39));//必须
				ti.putResult("CardAcceptorTerminalIdentification", body.get(41));//必须
				ti.putResult("CardAcceptorIdentificationCode", body.get(42));//必须
				String merchantName=body.get(43);//必须
				// Field 43 is turned back into bytes, trailing zero bytes are trimmed, and the
				// rest is decoded as GBK text.
				merchantName=new String(Util.trimEnd0(Util.string2bytes(merchantName)),"GBK");
				ti.putResult("MerchantName", merchantName);
				ti.putResult("CurrencyCodeOfTransaction", body.get(49));//必须
				ti.putResult("BalancAmount", body.get(54));//必须
				ti.isOK=true;
			}else
			{
				// Declined replies expose only field 39 and the RespCode's message.
				ti.putResult("ResponseCode", m.body.get(39));//必须
				ti.putResult("errorMsg", ti.respCode.getErrorMsg());
			}
		} catch(Exception e)
		{
			e.printStackTrace();
			// Any failure (transport, parsing, MAC) is reported as ResponseCode "-1" with the
			// exception message.
			ti.putResult("ResponseCode", "-1");//必须
			ti.putResult("errorMsg", e.getMessage());
		}
		return ti;
	}
	@Override
	public TradingItem doQianDao(String s)
	{
		TradingItem ti=new TradingItem(5);
		try
		{
			ti.up=makeQianDao();
			ti.down=pos.sendData(ti.up);
			Msg m=this.decode(ti.down);
			ti.respCode=m.getReqCode();
			if(ti.respCode.getFlag()=='A')
			{
				byte[] keyData=m.body.getFieldData(48);
				if(keyData!=null&&keyData.length>0){
					//48域依次为PIK、MAK、ADK，每个密钥20或16字节
					int keyLen=20;
					// Key length is 20 if field 48's length is a multiple of 20, else 16 if a
					// multiple of 16, else 0. Examples: 60 bytes gives three 20-byte keys; 48
					// bytes (48%20=8, 48%16=0) gives three 16-byte keys; 32 bytes gives only PIK
					// and MAK. Bytes beyond the third key are ignored.
					if(keyData.length%20!=0){
						if(keyData.length%16==0){
							keyLen=16;
						}else{
							keyLen=0;
						}
					}
					// With an unusable length, no keys are set and isOK stays false even though
					// the reply was approved.
					if(keyLen!=0){
						HashMap keys=new HashMap();
						if(keyData.length>=keyLen){
							keys.put("PIK", Arrays.copyOfRange(keyData, 0, keyLen));
							System.out.println("get pik by service");
						}
						if(keyData.length>=keyLen*2){
							keys.put("MAK", Arrays.copyOfRange(keyData, keyLen, keyLen*2));
							System.out.println("get mak by service");
						}
						if(keyData.length>=keyLen*3){
							keys.put("ADK", Arrays.copyOfRange(keyData, keyLen*2, keyLen*3));
							System.out.println("get adk by service");
						}
						pos.setWorkKey(keys);
						decode(ti.down);
						// The reply's trace number (field 11) becomes the stored "Number"
						// parameter, and the batch number is reset to six zeros.
						String number=m.body.getField(11);
						pos.setParam("Number", number);
						pos.setParam("BatchNo", "000000");
						ti.isOK=true;
					}
				}
			}else
			{
				ti.putResult("ResponseCode", m.body.get(39));
				ti.putResult("errorMsg", ti.respCode.getErrorMsg());
			}
		} catch(Exception e)
		{
			e.printStackTrace();
			ti.putResult("ResponseCode", "-1");
			ti.putResult("errorMsg", e.getMessage());
		}
		return ti;
	}
	@Override
	public TradingItem doQianTui(String s)
	{
		TradingItem ti=new TradingItem(5);
		// Unlike the other do* methods, a failed replay aborts here, returning an item with only
		// undoCode set and isOK false.
		RespCode ra=doAutoChongZheng();
		if(ra!=null){
			ti.undoCode=ra;
			return ti;
		}
		try
		{
			// No message is exchanged. Success is reported locally with empty packets and code
			// "00".
			ti.up=new byte[0];
			ti.down=new byte[0];
			ti.respCode=new RespCode("00");
			ti.isOK=true;
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return ti;
	}
	@Override
	public TradingItem doXiaoFei(CardInfo kard,String zhu)
	{
		TradingItem ti=new TradingItem(7);
		// As in doChaXunYuE, a failed replay is only recorded and the purchase still goes ahead.
		RespCode ra=doAutoChongZheng();
		if(ra!=null){
			ti.undoCode=ra;
		}
		try
		{
			ti.up=makeXiaoFei(kard,zhu);
			//先保存冲正数据，交易完成后再清除
			pos.writeFile(ChongZhengFileName,UnionPayUtil.toChongZhengData(7,ti.up));
			// If sendData or decode throws, the saved record stays in the file, so the next call
			// that runs doAutoChongZheng replays it.
			ti.down=pos.sendData(ti.up);
			Msg m=this.decode(ti.down);
			// The record is cleared for any reply whose MAC did not fail, including declined ones.
			// After a MAC failure it is kept and the exception below is thrown.
			if(m.macResult!=2){
				pos.writeFile(ChongZhengFileName,new byte[0]);
			}
			if(m.macResult==2)throw new PayException("MAC校验错误");
			ti.respCode=m.getReqCode();
			if(ti.respCode.getFlag()=='A')
			{
				Body body=m.body;
				ti.putResult("PrimaryAccountNumber", body.get(2));
				ti.putResult("AmounOfTransactions", body.get(4));
				ti.putResult("SystemTraceAuditNumber", body.get(11));
				ti.putResult("LocalTimeOfTransaction", body.get(12));
				ti.putResult("LocalDateOfTransaction", body.get(13));
				ti.putResult("DateOfSettlement", body.get(15));
				ti.putResult("CardSequenceNumber", body.get(23));
				ti.putResult("AcquiringInstitutionIdentificationCode", body.get(32));
				ti.putResult("RetrievalReferenceNumber", body.get(37));
				ti.putResult("AuthorizationIdentificationResponseCode", body.get(38));
				ti.putResult("ResponseCode", body.get(39));
				ti.putResult("CardAcceptorTerminalIdentification", body.get(41));
				ti.putResult("CardAcceptorIdentificationCode", body.get(42));
				String merchantName=body.get(43);
				merchantName=new String(Util.trimEnd0(Util.string2bytes(merchantName)),"GBK");
				ti.putResult("MerchantName", merchantName);
				ti.putResult("AdditionalResponseData", body.get(44));
				ti.putResult("CurrencyCodeOfTransaction", body.get(49));
				String addData=body.get(44);
				// Field 44 is split at character 11. For example, a 22-character value gives
				// ISS_NO from characters 0–10 and ACQ_NO from 11 onward, both trimmed. Values of
				// 11 characters or fewer produce neither.
				if(addData!=null&&addData.length()>11){
					ti.putResult("ISS_NO", addData.substring(0, 11).trim());
					ti.putResult("ACQ_NO", addData.substring(11).trim());
				}
				String f60=body.get(60);
				// Characters 2–7 of field 60 give a six-character batch number. Shorter values are
				// skipped.
				if(f60!=null&&f60.length()>=8){
					ti.putResult("BatchNumber", f60.substring(2, 8));
				}
				ti.isOK=true;
			}else
			{
				ti.putResult("ResponseCode", m.body.get(39));
				ti.putResult("errorMsg", ti.respCode.getErrorMsg());
			}
		} catch(Exception e)
		{
			e.printStackTrace();
			ti.putResult("ResponseCode", "-1");
			ti.putResult("errorMsg", e.getMessage());
		}
		return ti;
	}
	public byte[] makeChaXunYuE(CardInfo k) throws PayException
	{
		Body b=new Body(fitems);
		b.setType("0200");
		// Field 2 is omitted when no card number is known.
		if(k.id!=null)
			b.setField(2, k.id);
		b.setField(3,"300000");
		b.setField(11, pos.getNumber());
		b.setField(12,Util.getTime());
		b.setField(13,Util.getDate());

		b.setField(18, "1800");//必须
		b.setField(20,pos.getTerminalNo());//必须
		//服务点输入方式码
		String mm="01";
		// IC data takes precedence over track 2, and "01" is used when neither is present. A "1"
		// is then appended with a PIN and "2" without. For example, an IC card with PIN gives
		// "051", and a magnetic card without PIN gives "022".
		if(k.icCardData!=null){
			mm="05";
		}else
		if(k.magneticCardData2!=null){
			mm="02";
		}		
		if(k.pin!=null){
			mm=mm+"1";
		}else{
			mm=mm+"2";
		}
		b.setField(22,mm);
		String sn = k.cardSerialNumber;			
		if (sn != null) {
			b.setField(23, sn);//卡序列号
		}
			
		if (k.magneticCardData2 != null) {
			String my = k.magneticCardData2;
			// The track-2 hex string is packed into bytes, halving its length, and stored in field
			// 36. The two printed lengths show that ratio.
			String p = Util.bytes2string(HEX.hexToBytes( k.magneticCardData2));
			System.out.println("压缩36域数据");
			System.out.println("压缩前长度："+ my.length());
			System.out.println("压缩后长度："+ p.length());
			b.setField(36, p);
		}		

		b.setField(49,"156");//交易货币代码
		if (k.pin != null) {
			// The PIN hex string is packed into raw bytes for the 64-bit binary field 52.
			b.setField(52, Util.bytes2string(HEX.hexToBytes(k.pin)));
		}
		if (k.icCardData != null) {
			// IC data is first reshaped by CardUtil.transF55ForYinLian, then packed from hex into
			// bytes.
			b.setField(55, Util.bytes2string(HEX.hexToBytes(CardUtil.transF55ForYinLian(k.icCardData))));
		}
		return makeData(b,true);
	}
	private byte[] makeData(Body b,boolean mac) throws PayException
	{
System.out.println("make data start");
		PayOutputStream bis=new PayOutputStream();
		if(mac){
			// Field 64 is filled with eight zero bytes so the serialised body ends with an 8-byte
			// slot, which makeMac overwrites. As the highest-numbered field, 64 is written last.
			b.setField(64, Util.bytes2string(HEX.hexToBytes("0000000000000000")));
		}
		bis.writeBCD_c(TPDU);
		// This local pos, the offset where the body starts after the TPDU, hides the IPos field,
		// which is why makeMac uses this.pos.
		int pos=bis.size();
		b.toByteArray(bis);
System.out.println("make data mac start");
		if(mac)
			makeMac(bis,pos);
System.out.println("make data mac end");
		byte[] re=bis.toByteArray();
System.out.println("make data -->"+decode(re));
		return re;
	}
	//对TPDU之后、MAC之前的数据计算MAC，写入最后8个字节
	private void makeMac(PayOutputStream bis,int pos)
	{
		// The MAC input runs from the body start to just before the final 8 bytes. The result
		// overwrites those 8 bytes in place.
		byte[] re=bis.toByteArray(pos, bis.size()-pos-8);
		try {
			byte b[]=this.pos.mac(re);
			bis.set(bis.size()-8, b);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures become unchecked, so they reach the do* methods' catch blocks as
			// ResponseCode "-1".
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	public byte[] makeParamDownload() throws PayException
	{
		Body b=new Body(fitems);
		PayOutputStream bis=new PayOutputStream();
		b.setType("0800");
		b.setField(11, pos.getNumber());
		b.setField(12,Util.getTime());
		b.setField(13,Util.getDate());
		b.setField(20,pos.getTerminalNo());//必须
		// Built directly, without makeData, so no field 64 or MAC is added.
		b.setField(60,"21");//必须
		
		bis.writeBCD_c(TPDU);
		b.toByteArray(bis);
		return bis.toByteArray();
	}
	
	/**
	 * 签到
	 */
	public byte[] makeQianDao() throws PayException
	{
		Body b=new Body(fitems);
		b.setType("0620");
		b.setField(11, pos.getNumber());
		b.setField(12,Util.getTime());
		b.setField(13,Util.getDate());
		b.setField(20,pos.getTerminalNo());//必须
		
		// No MAC is attached, since the working keys arrive in this message's reply.
		return makeData(b,false);
	}
	/**
	 * 签退
	 */
	public byte[] makeQianTui() throws PayException
	{
		return null;
	}
	private byte[] makeXiaoFei(CardInfo k,String zhu) throws PayException
	{
		Body b=new Body(fitems);
		b.setType("0200");

		if(k.id!=null)b.setField(2, k.id);
		b.setField(3,"000000");
		b.setField(4, zhu);
		b.setField(11, pos.getNumber());
		b.setField(12,Util.getTime());
		b.setField(13,Util.getDate());

		b.setField(18, "4100");//必须
		b.setField(20,pos.getTerminalNo());//必须
		// The field 22 rules are the same as in makeChaXunYuE.
		String mm="01";
		if(k.icCardData!=null){
			mm="05";
		}else
		if(k.magneticCardData2!=null){
			mm="02";
		}		
		if(k.pin!=null){
			mm=mm+"1";
		}else{
			mm=mm+"2";
		}
		b.setField(22,mm);
		String sn = k.cardSerialNumber;			
		if (sn != null) {
			b.setField(23, sn);//卡序列号
		}
		
		b.setField(25, "00");		
	
		if (k.magneticCardData2 != null) {
			String my = k.magneticCardData2;
			String p = Util.bytes2string(HEX.hexToBytes( k.magneticCardData2));
			b.setField(36, p);
			Log.d("test", "36压缩前长度: " + my.length());
			Log.d("test", "36压缩后长度: " + p.length());
		}
		b.setField(49, "156");//交易货币代码
		if (k.pin != null) {
			b.setField(52, Util.bytes2string(HEX.hexToBytes(k.pin)));
		}
		if (k.icCardData != null) {
			String t55 = k.icCardData;
			String p55 = Util.bytes2string(HEX.hexToBytes(CardUtil.transF55ForYinLian(t55)));
			
			b.setField(55, p55);
			Log.d("test", "55压缩前: " + t55);
			Log.d("test", "55压缩后: " + p55);
		}
		
		return makeData(b,true);
	}
	

	public byte[] makeXiaoFeiChongZheng(Msg msg) throws PayException
	{
		Body mb=msg.body;
		Body b=new Body(fitems);
		// The reversal copies card number, amount, entry mode, card sequence and PIN block from
		// the decoded original, but takes a fresh trace number and time.
		b.setType("0400");
		b.setField(2,  mb.get(2));
		b.setField(3,"000000");
		b.setField(4, mb.get(4));
		b.setField(11, pos.getNumber());
		b.setField(12,Util.getTime());
		b.setField(13,Util.getDate());
		b.setField(18, "4100");//必须
		b.setField(20,pos.getTerminalNo());//必须
		b.setField(22, mb.get(22));
		b.setField(23, mb.get(23));//卡序列号
		
		b.setField(25,"00");
		// Field 40 joins the original date (field 13) and trace number (field 11), for example
		// "0315" + "000123" gives "0315000123".
		b.setField(40, mb.get(13)+mb.get(11));
		b.setField(49, "156");//交易货币代码
		b.setField(52, mb.get(52));
		
		return makeData(b,true);
	}
	
	/**
	 * 48域中的工作密钥数据
	 */
	public static byte[] getMacKey(Body b)
	{
		// Returns the raw field 48 bytes, without splitting them into separate keys.
		return b.getFieldData(48);
	}

	//磁道数据：2磁道长度(2位)+数据，3磁道长度(3位)+数据，BCD压缩、补齐8字节后用ADK加密
	private String getMagneticData(CardInfo k)
	{
		StringBuilder sb=new StringBuilder();
		sb.append((char)(k.magneticCardData2.length()/10+'0'));
		sb.append((char)(k.magneticCardData2.length()%10+'0'));
		sb.append(k.magneticCardData2);
		String data3=k.magneticCardData3;
		if(data3!=null){
			int len=data3.length();
			sb.append((char)(len/100+'0'));
			int rest=len%100;
			sb.append((char)(rest/10+'0'));
			sb.append((char)(rest%10+'0'));
			sb.append(k.magneticCardData3);
		}else{
			sb.append("\0\0\0");
		}
		PayOutputStream bis=new PayOutputStream();
		bis.writeBCD_c(sb.toString(), 15);
		while((bis.size()&7)!=0){
			bis.writeByte(0xff);
		}
		try
		{
			byte[] re=pos.encrypt(bis.toByteArray(), "ADK");
			System.out.println("rbs:"+re.length);
			return Util.bytes2string(re);
		} catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	//按8字节分组异或后做3DES加密，不足8字节的尾块补0
	public static byte[] mac(byte[] data,byte[] key) throws PayException
	{
		try
		{
			byte[] block=new byte[8];
			byte[] re=new byte[8];
			int n;
			// For 20 bytes of data, the blocks are 8, 8 and 4 bytes, and the last block is padded
			// with four zeros. Each block is XORed into the running value, which is then
			// 3DES-encrypted, giving three encryptions in all.
			for(int off=0;off<data.length;off+=n){
				n=data.length-off;
				if(n>=8){
					n=8;
				}else{
					Arrays.fill(block, (byte)0);
				}
				System.arraycopy(data, off, block, 0, n);
				Util.xor2(re, block);
				re=DES.des3encrypt(key, re);
			}
			return re;
		} catch(Exception e)
		{
			throw new PayException(e.getMessage(), e);
		}
	}

	@Override
	public Msg decode(byte[] packet) throws PayException{
		Body b= new Body(fitems);
		PayInputStream  bis=new PayInputStream(packet);
		// Reads the 10-digit TPDU before parsing the body with the shared field table.
		String tpdu = bis.readBCD_c(10);
System.out.println("decode -->tpdu:"+tpdu);
		b.read(bis);
System.out.println("decode -->b:"+b);
		Msg m=new Msg();
		m.tpdu=tpdu;
		m.body=b;
		System.out.println("decod -->before check mac");		
		// The MAC is checked over everything after the 5-byte TPDU except the last 8 bytes, which
		// are taken as the received MAC.
		byte[] re=Arrays.copyOfRange(packet, 5, packet.length-8);
		byte[] mac=Arrays.copyOfRange(packet, packet.length-8, packet.length);
		// Errors from pos.mac are swallowed, leaving macResult unchanged, so callers only reject
		// on the value 2.
		try {
			byte[] r = pos.mac(re);
			
			System.out.println("mac r      :"+HEX.bytesToHex(r));
			System.out.println("mac in body:"+HEX.bytesToHex(mac));
			if(Arrays.equals(mac, r)){
				System.out.println("MAC_OK");
				m.macResult=1;
			}else if(b.get(64)!=null){
				System.out.println("MAC_ERR");
				m.macResult=2;
			}			
		} catch (Exception e1) {
		}		
		return m;
	}

	public RespCode doChongZheng(byte[] data)
	{
		RespCode re=null;
		// Up to three attempts are made, but only a thrown exception causes a retry. Any completed
		// attempt returns at once.
		for(int i=0;i<3;i++){
			UnionPayUtil.ChongZheng cz=UnionPayUtil.readChongZheng(data);
			try
			{
					// Type 7 is the type doXiaoFei saves with toChongZhengData, so only those
					// records are resent.
					if((cz.type&0xffff)==7)
					{
						re=doXiaoFeiChongZheng(cz.data);
						if(re==null)return new RespCode("++");
					}
					// Records of any other type are reported as "++", which lets doAutoChongZheng
					// empty the file.
					return re==null?new RespCode("++"):re;
				
			} catch(Exception e)
			{
				e.printStackTrace();
				try
				{
					// Waits 1.5 seconds before the next attempt.
					Thread.sleep(1500);
				} catch(Exception ee)
				{
					ee.printStackTrace();
				}
			}
		}
		// Reached only after three exceptions. The value is null, so doAutoChongZheng keeps the
		// file.
		return re;
	}

	public RespCode doXiaoFeiChongZheng(byte[] data)
	{
		System.out.println("----------开始消费冲正---------------------");
		try
		{
			// The stored bytes are a full request packet, so they are decoded like a reply to
			// recover the original fields.
			byte[] r =this.makeXiaoFeiChongZheng(decode(data));
			Msg rm=decode(pos.sendData(r));
			if(rm.macResult==2)throw new PayException("MAC校验错误");
			if("00".equals(rm.getReqCode().getCode())){
				// null means the host answered "00". doChongZheng turns this into "++".
				return null;
			}else{
				RespCode re=rm.getReqCode();
				re.isUndoErr=true;
				return re;
			}
			
		}catch(PayException e)
		{
			e.printStackTrace();
			// A PayException (build, send or MAC failure) yields "FF". Because it is non-null, the
			// saved record is kept.
			return new RespCode("FF");
		}
	}
}

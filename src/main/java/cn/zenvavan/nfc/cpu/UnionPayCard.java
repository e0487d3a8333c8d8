/*
 * Reads EMV-style bank card data over NFC and finishes the second card exchange after an online
 * reply. readBankCardInfo_PBOC selects the application, requests processing options, reads the
 * records listed in the AFL, builds the TVR and CVM result, and asks for an ARQC; every value goes
 * into one tag-to-hex map. doARPC takes the packed output of that first pass and the host response
 * code, optionally runs external authentication, asks for a TC, and runs any issuer script
 * commands. Both end by packing two fixed tag lists into strings joined by a comma. The
 * readBankCardInfo overloads choose between this contact path and the qPBOC path in
 * UnionPayCard_q.
 */
package cn.zenvavan.nfc.cpu;

import android.nfc.tech.IsoDep;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pay.nfc.TLV;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public class UnionPayCard {
	/**
	 * Supplies the 4 random bytes stored under 9F37 for each read.
	 */
	private static final Random RAN = new SecureRandom();

	public static String doARPC(IsoDep isodep, String tlv, String tail,
			String code) throws PayException, CpuCardException {
		AAdpuDev dev = new AdpuDevIsoDep(isodep);
		return doARPC(dev, tlv, tail, code);
	}

	/**
	 * Tag lists that TLV.pack writes out in this order; the two packed results are returned joined
	 * by a comma.
	 */
	private static final String F55 = "9F26,9F27,9F10,9F37,9F36,95,9A,9C,9F02,5F2A,82,9F1A,9F03,9F33,9F34,9F35,9F1E,9F41,9F63,";
	private static final String F55_EX = "5F24,57,5A,5F34,50,9F12,4F,9F06,84,9F09,8C,8D,9F4E,9F21,9B";

	/**
	 * Encodes the name as GBK into a 20-byte field padded with spaces and cut off at 20 bytes. For
	 * example, "ABC" gives 414243 followed by seventeen 20 pairs, 40 hex characters in all. If GBK
	 * is unavailable, the result is all spaces.
	 */
	static final String getMerchantName20(String name) {
		byte[] b = new byte[20];
		Arrays.fill(b, (byte) 0x20);
		try {
			byte[] t = name.getBytes("GBK");
			System.arraycopy(t, 0, b, 0, Math.min(b.length, t.length));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return HEX.bytesToHex(b);
	}

	// 读卡（金融数据）
	public static String readBankCardInfo(IsoDep isodep, String amount,
			String terminalId, String merchantName) throws CpuCardException,
			PayException {
		// The UID length decides which path is tried first. The second path is the fallback, and
		// any exception it throws reaches the caller.
		byte[] sn = isodep.getTag().getId();
		if (sn == null || sn.length < 10) { // UID较短时先尝试qPBOC
			try {
				return readBankCardInfo_qPBOC(new AdpuDevIsoDep(isodep),
						amount, terminalId, merchantName);
			} catch (Exception e) {
				e.printStackTrace();
				return readBankCardInfo_PBOC(new AdpuDevIsoDep(isodep), amount,
						terminalId, merchantName);
			}
		}
		try {
			return readBankCardInfo_PBOC(new AdpuDevIsoDep(isodep), amount,
					terminalId, merchantName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return readBankCardInfo_qPBOC(new AdpuDevIsoDep(isodep), amount,
				terminalId, merchantName);

	}

	public static String readBankCardInfo_PBOC(AAdpuDev dev, String amount,
			String terminalId, String merchantName) throws CpuCardException,
			PayException {
		CpuCardLog.getIns().log("=============start readBankCardInfo_PBOC========");
		System.out.println("=============start readBankCardInfo_PBOC========");
		String amount2 = Util.checkAmount12(amount);

		// One map holds the terminal values set here and every tag parsed from card responses.
		// Later steps read back values that earlier steps stored.
		HashMap<String, String> MAP = new HashMap<String, String>();
		MAP.put("9F66", "60000000");
		MAP.put("9F02", amount2);
		MAP.put("9F03", "000000000000");
		try {
			MAP.put("9F1E", HEX.bytesToHex(terminalId.getBytes("UTF8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		MAP.put("9F1A", "0156");
		MAP.put("5F2A", "0156");
		MAP.put("9F09", "0020");
		byte[] t = new byte[4];
		RAN.nextBytes(t);
		MAP.put("9F37", HEX.bytesToHex(t));
		MAP.put("9C", "00");
		MAP.put("9A", Util.getYYMMDD());
		MAP.put("9F21", Util.getTime());
		MAP.put("9F4E", getMerchantName20(merchantName));
		MAP.put("9F33", "606000");

		byte[] tsi = new byte[2];

		byte[] lastAID = null;
		try {
			// The SFI byte from tag 88 in the PSE reply gives the READ RECORD P2 (sfi<<3)+4; for
			// example, SFI 1 gives 0C. Records 1 to 9 are read until one fails or contains tag 4F.
			byte[] ret = dev.selectFile("1PAY.SYS.DDF01");
			TLV.anaTag(ret, MAP);
			byte[] dat = HEX.hexToBytes(MAP.get("88"));
			if (dat == null) {
				throw new CpuCardException("not found SFI(88) tag");
			}
			if (dat.length != 1) {
				throw new CpuCardException("SFI ERR:" + HEX.bytesToHex(dat));
			}
			System.out.println("SFI>>" + HEX.bytesToHex(dat));
			for (int b1 = 1; b1 < 10; b1++) {
				String snd = "00B2" + HEX.toBeHex(b1, 1)
						+ HEX.toBeHex((dat[0] << 3) + 4, 1) + "00";
				CpuCard.CmdResult resp = dev.doCmd(snd);
				if (resp.code != 0x9000) {
					System.out.println("read err:");
					break;
				}
				TLV.anaTag(resp.rdata, MAP);
				lastAID = TLV.findByTag(resp.rdata, 0x4f);
				if (lastAID != null) {
					break;
				}
			}
		} catch (CpuCardException e) {
			e.printStackTrace();
		}
		if (lastAID == null)
			lastAID = HEX.hexToBytes("A0000003330101");
		System.out.println("aid :" + HEX.bytesToHex(lastAID));
		System.out.println("选AID=============");
		byte[] b = dev.selectFile(lastAID);
		TLV.anaTag(b, MAP);

		System.out.println("应用初始化/读应用数据M========");
		byte[] sdol = TLV.findByTag(b, 0x9f38);
		if (sdol == null) {
			// With no PDOL, a one-byte DOL of zero is passed to makePol.
			sdol = new byte[1];
		}
		System.out.println("PDOL:" + HEX.bytesToHex(sdol));
		String ret0 = TLV.makePol(TLV.decodeDOL(sdol), MAP);
		// The PDOL data is wrapped in tag 83 with a one-byte length, and the APDU Lc counts that
		// wrapper as well. For example, 4 data bytes give 8304… and Lc 06.
		ret0 = "83" + HEX.toBeHex(ret0.length() / 2, 1) + ret0;
		CpuCard.CmdResult initResp = dev.doCmd("80A80000" + HEX.toBeHex(ret0.length()/ 2, 1)
						+ ret0);
		initResp.check(0x9000);
		System.out.println(HEX.bytesToHex(initResp.rdata));
		byte[] rdata = initResp.rdata;
		// In a format-1 reply (tag 80), skipping 4 hex characters drops the tag and length byte.
		// The next 2 bytes are the AIP (82) and the rest is the AFL (94). Other replies are parsed
		// as TLV.
		if ((rdata[0] & 0xff) == 0x80) {
			String hex = HEX.bytesToHex(rdata).substring(4);
			MAP.put("82", hex.substring(0, 4));
			MAP.put("94", hex.substring(4));
		} else {
			TLV.anaTag(rdata, MAP);
		}
		TLV.printAIP(MAP.get("82"));

		byte[] afl = HEX.hexToBytes(MAP.get("94"));
		System.out.println("读取AFL指定的记录===========");
		// Each AFL entry is 4 bytes: SFI, first record, last record, and a fourth byte that is
		// skipped. The loop bound stops before a partial entry, and a failed read abandons only
		// the rest of that entry's range.
		for (int i = 0; i < afl.length - 3; i += 4) {
			byte sfi = afl[i];
			int begin = afl[i + 1] & 0xff;
			int end = afl[i + 2] & 0xff;
			while (begin <= end) {
				try {
					System.out.println("read===================" + sfi
							+ " "+begin);
					b = dev.readRecorde_unipay(sfi, begin);
					TLV.anaTag(b, MAP);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				begin++;
			}
		}

		System.out.println("处理限制（M）================");
		byte[] tvr = new byte[5];
		// These two TVR bits are set on every read.
		tvr[2] |= 1 << 2;
		tvr[3] |= 1 << 3;
		if (!MAP.get("9F09").equals(MAP.get("9F08"))) {
			tvr[1] |= 0x80; // IC应用与终端应用版本不一致
		}

		String n9a = MAP.get("9A");
		// The dates are compared as strings in the format from Util.getYYMMDD. A missing 5F24
		// counts as expired, while a missing 5F25 sets nothing.
		if (MAP.get("5F25") != null && n9a.compareTo(MAP.get("5F25")) < 0) {
			tvr[1] |= 0x20; // IC应用生效前使用
		}

		n9a = MAP.get("9A");
		if (MAP.get("5F24") == null || n9a.compareTo(MAP.get("5F24")) > 0) {
			tvr[1] |= 0x40; // IC应用过期
		}

		System.out.println("持卡人验证（M M==============");
		String n8e = MAP.get("8E");
		if (n8e == null) {
			// A fixed CVM list is stored when the card gave no 8E, so makeLinkPinOK always has
			// input.
			n8e = "000000000000000002031E031F00";
			MAP.put("8E", n8e);
		}
		System.out.println("CVM: " + n8e);
		MAP.put("9F34", TLV.makeLinkPinOK(n8e));

		System.out.println("8C>>" + MAP.get("8C"));
		String dol = MAP.get("8C");

		MAP.put("95", HEX.bytesToHex(tvr));
		String pol3 = TLV.makePol(TLV.decodeDOL(HEX.hexToBytes(dol)), MAP);
		// P1 80 asks for an ARQC, which the code checks as the top two CID bits equal to 10. A
		// non-9000 status skips these checks, and 9F27 then defaults to 80 below.
		CpuCard.CmdResult acResp = dev.doCmd("80AE8000" + HEX.toBeHex(pol3.length()/2, 1) + pol3);
		if (acResp.code == 0x9000) {
			rdata = acResp.rdata;
			// Format-1 layout: hex 4–6 is the CID (9F27), 6–10 is the ATC (9F36), 10–26 is the
			// 8-byte cryptogram (9F26), and the rest is 9F10.
			if ((rdata[0] & 0xff) == 0x80) {
				String hex = HEX.bytesToHex(rdata);
				int cid = rdata[2] & 0xff;
				if (cid >> 6 != 0x2) {
					throw new PayException("not is ARQC:" + cid);
				}
				MAP.put("9F27", hex.substring(4, 6));
				MAP.put("9F26", hex.substring(10, 26));
				MAP.put("9F36", hex.substring(6, 10));
				MAP.put("9F10", hex.substring(26));
			} else {
				TLV.anaTag(rdata, MAP);
				String cid27 = MAP.get("9F27");
				if (cid27 != null && (Integer.parseInt(cid27, 16) >> 6) != 0x2) {
					throw new PayException("not is ARQC:" + cid27);
				}
			}
		}
		MAP.put("9F35", "21");
		if (!MAP.containsKey("9F27")) {
			MAP.put("9F27", "80");
		}
		tsi[0] |= 1 << 6;
		tsi[0] |= 1 << 5;
		tsi[0] |= 1 << 3;
		MAP.put("9B", HEX.bytesToHex(tsi));
		amount2 = TLV.pack(MAP, F55);
		String amount3 = TLV.pack(MAP, F55_EX);
		CpuCardLog.getIns().log("=============ok========"+amount2+","+amount3);
		return amount2 + "," + amount3;
	}

	public static String readBankCardInfo_qPBOC(AAdpuDev dev,
			String amount, String terminalId, String merchantName) throws CpuCardException,
			PayException{
		return UnionPayCard_q.readBankCardInfo_qPBOC(dev, amount, terminalId,
				merchantName);
	}

	public static String doARPC(AAdpuDev dev, String tlv, String tail,
			String code) throws PayException, CpuCardException {

		// Removing the commas lets the two-part string returned by the read methods be parsed as
		// one TLV stream.
		String tlv2 = tlv + tail;
		tlv2 = tlv2.replace(",", "");
		try {
			// The response code is stored as hex of its UTF-8 bytes; if encoding fails it stays as
			// given.
			code = HEX.bytesToHex(code.getBytes("UTF8"));
		} catch (Exception e) {
		}
		System.out.println("TLV:" + tlv2 + " CODE:" + code);
		HashMap<String, String> MAP = new HashMap<String, String>();
		MAP.put("8A", code);
		TLV.anaTag(HEX.hexToBytes(tlv2), MAP);

		byte[] tsi = HEX.hexToBytes(MAP.get("9B"));

		String n91 = MAP.get("91");
		if (n91 != null) {
			// When 91 is longer than 8 bytes, the code must already appear at hex offset 16.
			// Otherwise the code is appended before EXTERNAL AUTHENTICATE is sent, and the TSI
			// records that step.
			if (n91.length() > 16) {
				if (!n91.startsWith(code, 16)) {
					throw new PayException("code not same");
				}
			} else {
				n91 += code;
			}
			dev.doCmd("00820000" + HEX.toBeHex(n91.length()/2, 1) + n91).check(0x9000);
			tsi[0] |= 1 << 4;
		}

		String dol = MAP.get("8D");
		String pol3 = TLV.makePol(TLV.decodeDOL(HEX.hexToBytes(dol)), MAP);
		// P1 40 asks for a TC, checked as CID top bits 01, using the same format-1 offsets as the
		// first GENERATE AC.
		CpuCard.CmdResult acResp = dev.doCmd("80AE4000" + HEX.toBeHex(pol3.length()/2, 1) + pol3);
		if (acResp.code == 0x9000) {
			byte[] rdata = acResp.rdata;
			if ((rdata[0] & 0xff) == 0x80) {
				String hex = HEX.bytesToHex(rdata);
				int cid = rdata[2] & 0xff;
				if (cid >> 6 != 0x1) {
					throw new PayException("not is TC:" + cid);
				}
				MAP.put("9F27", hex.substring(4, 6));
				MAP.put("9F36", hex.substring(6, 10));
				MAP.put("9F26", hex.substring(10, 26));
				MAP.put("9F10", hex.substring(26));
			} else {
				TLV.anaTag(rdata, MAP);
				String cid27 = MAP.get("9F27");
				if (cid27 != null && (Integer.parseInt(cid27, 16) >> 6) != 0x1) {
					throw new PayException("not is TC:" + cid27);
				}
			}
		}

		String scripts = MAP.get("72");
		if (scripts != null) {
			ArrayList<String> pts = new ArrayList<String>();
			System.out.println("ana script:" + scripts);
			// pts holds alternating tag and value strings, so index i is a tag and i+1 is its
			// value.
			TLV.anaTag(HEX.hexToBytes(scripts), pts);
			for (int i = 0; i < pts.size(); i += 2) {
				MAP.put(pts.get(i), pts.get(i + 1));
			}
			String n = MAP.get("9F18");
			try {
				for (int i = 0; i < pts.size(); i += 2) {
					if ("86".equals(pts.get(i))) {
						String sc = pts.get(i + 1);
						System.out.println("do script:" + sc);
						CpuCard.CmdResult ret = dev.doCmd(sc);
						System.out.println("do script r="
								+ Integer.toHexString(ret.code));
						int code2 = ret.code>>8 & 0xff;
						// A status whose first byte is 90, 62 or 63 counts as success. Any other
						// status throws, and the catch below stops the remaining scripts while the
						// packed result is still returned.
						if(!(code2 == 0x90 || code2 == 0x62 || code2==0x63)){
							System.out.println("script code error.");
							throw new CpuCardException(ret.code);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		MAP.put("9B", HEX.bytesToHex(tsi));
		tlv2 = TLV.pack(MAP, F55);
		String tlv3 = TLV.pack(MAP, F55_EX);
		return tlv2 + "," + tlv3;
	}

	public static String readBankCardInfo(AAdpuDev dev, String amount,
			String terminalId, String merchantName) throws CpuCardException,
			PayException {
		// The PBOC failure is discarded without logging, and any error from qPBOC reaches the
		// caller.
		try {
			return readBankCardInfo_PBOC(dev, amount, terminalId, merchantName);
		} catch (Exception e) {
			
		}
		return readBankCardInfo_qPBOC(dev, amount, terminalId, merchantName);
		
	}
}

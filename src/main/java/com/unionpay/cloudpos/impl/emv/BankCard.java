package com.unionpay.cloudpos.impl.emv;

import android.nfc.tech.IsoDep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads the card number of a contactless EMV bank card over IsoDep: selects the PPSE, then the
 * first application it lists, starts the transaction (GPO) and reads the records until the PAN
 * (tag 5A) or the track 2 data (tag 57) turns up.
 */
final class BankCard {

	static final class BankCardInfo {
		/** The card number (PAN) as decimal digits. */
		String id;
	}

	private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes();

	private BankCard() {
	}

	static BankCardInfo readCardInfo(IsoDep isoDep) throws IOException {
		byte[] fci = ok(isoDep.transceive(select(PPSE)));
		byte[] aid = fci == null ? null : findTag(fci, 0, fci.length, 0x4F);
		if (aid == null) {
			throw new IOException("no EMV application on the card");
		}
		byte[] appFci = ok(isoDep.transceive(select(aid)));
		byte[] pdol = appFci == null ? null : findTag(appFci, 0, appFci.length, 0x9F38);
		isoDep.transceive(gpo(pdolLength(pdol)));
		for (int sfi = 1; sfi <= 10; sfi++) {
			for (int rec = 1; rec <= 5; rec++) {
				byte[] data = ok(isoDep.transceive(new byte[] {0x00, (byte) 0xB2, (byte) rec, (byte) ((sfi << 3) | 4), 0x00}));
				if (data == null) {
					break;
				}
				String pan = panOf(data);
				if (pan != null) {
					BankCardInfo info = new BankCardInfo();
					info.id = pan;
					return info;
				}
			}
		}
		throw new IOException("no card number in the card records");
	}

	private static String panOf(byte[] data) {
		byte[] pan = findTag(data, 0, data.length, 0x5A);
		if (pan != null) {
			return digits(pan, 'F');
		}
		byte[] track2 = findTag(data, 0, data.length, 0x57);
		if (track2 != null) {
			return digits(track2, 'D');
		}
		return null;
	}

	/** The hex digits of data up to the first stop character. */
	private static String digits(byte[] data, char stop) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		int end = sb.indexOf(String.valueOf(stop));
		return end >= 0 ? sb.substring(0, end) : sb.toString();
	}

	private static byte[] select(byte[] name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00);
		out.write(0xA4);
		out.write(0x04);
		out.write(0x00);
		out.write(name.length);
		out.write(name, 0, name.length);
		out.write(0x00);
		return out.toByteArray();
	}

	/** GET PROCESSING OPTIONS with the PDOL data filled with zeros. */
	private static byte[] gpo(int pdolLength) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x80);
		out.write(0xA8);
		out.write(0x00);
		out.write(0x00);
		out.write(pdolLength + 2);
		out.write(0x83);
		out.write(pdolLength);
		for (int i = 0; i < pdolLength; i++) {
			out.write(0x00);
		}
		out.write(0x00);
		return out.toByteArray();
	}

	/** The sum of the lengths a PDOL (tag, length pairs) asks for. */
	private static int pdolLength(byte[] pdol) {
		int total = 0;
		int i = 0;
		while (pdol != null && i < pdol.length) {
			if ((pdol[i] & 0x1F) == 0x1F) {
				i++;
				while (i < pdol.length && (pdol[i] & 0x80) != 0) {
					i++;
				}
			}
			i++;
			if (i < pdol.length) {
				total += pdol[i] & 0xFF;
			}
			i++;
		}
		return total;
	}

	/** The response data without its status word, or null when the status is not 9000. */
	private static byte[] ok(byte[] resp) {
		if (resp == null || resp.length < 2 || (resp[resp.length - 2] & 0xFF) != 0x90 || resp[resp.length - 1] != 0) {
			return null;
		}
		byte[] data = new byte[resp.length - 2];
		System.arraycopy(resp, 0, data, 0, data.length);
		return data;
	}

	/** The value of the first BER-TLV with the given tag in data[from, to), searching constructed tags. */
	private static byte[] findTag(byte[] data, int from, int to, int wanted) {
		int i = from;
		while (i < to) {
			if (data[i] == 0x00 || data[i] == (byte) 0xFF) {
				i++;
				continue;
			}
			boolean constructed = (data[i] & 0x20) != 0;
			int tag = data[i] & 0xFF;
			if ((data[i] & 0x1F) == 0x1F) {
				do {
					i++;
					if (i >= to) {
						return null;
					}
					tag = (tag << 8) | (data[i] & 0xFF);
				} while ((data[i] & 0x80) != 0);
			}
			i++;
			if (i >= to) {
				return null;
			}
			int len = data[i] & 0xFF;
			i++;
			if (len > 0x80) {
				int n = len & 0x7F;
				len = 0;
				for (int k = 0; k < n && i < to; k++, i++) {
					len = (len << 8) | (data[i] & 0xFF);
				}
			}
			if (i + len > to) {
				return null;
			}
			if (tag == wanted) {
				byte[] value = new byte[len];
				System.arraycopy(data, i, value, 0, len);
				return value;
			}
			if (constructed) {
				byte[] inner = findTag(data, i, i + len, wanted);
				if (inner != null) {
					return inner;
				}
			}
			i += len;
		}
		return null;
	}
}

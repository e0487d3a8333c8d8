/*
 * Converts between byte arrays and text: uppercase hex strings, C++ array literals and
 * comma-separated decimals, plus three hex parsers that differ in nibble order and buffer sizing.
 * Each encoder sizes its char array exactly beforehand and fills it through a running index.
 */
package cn.zenvavan.util.data;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public final class HEX {

	private final static char CS[] = "0123456789ABCDEF".toCharArray();

	/**
	 * 二进制数据转换成类似  "0xF6,0x16,//\n"   输出用来写CPP源码中的数组
	 * @param linecount 要换行的字节总数. 不换行传负数
	 */
	public static String bytesToCppHex(byte[] data, int linecount) {
		// Zero, negative or too-large values select no-wrap mode, which the later checks recognise
		// as linecount == 0x10000.
		if(linecount <= 0 || linecount >= 0x10000) linecount = 0x10000; // 不换行
		// The line count rounds up: 5 bytes at 2 per line gives 3 breaks, so the array holds 5*5 +
		// 3*3 = 34 chars.
		int linet = (0x10000 > linecount ? (data.length + linecount-1)/linecount : 0);
		char[] cs = new char[data.length*5 + linet*3];
		int cp = 0;
		int line = 0;
		for (byte b : data) {
			cs[cp++] = '0';
			cs[cp++] = 'x';
			// The mask drops sign extension, so byte 0xF6 indexes 15 and 6.
			cs[cp++] = CS[(b >> 4) & 0xf];
			cs[cp++] = CS[(b >> 0) & 0xf];
			cs[cp++] = ',';
			if(0x10000 > linecount && ++line >= linecount) {
				cs[cp++] = '/';
				cs[cp++] = '/';
				cs[cp++] = '\n';
				line = 0;
			}
		}
		// The closing "//\n" is added only after a partial last line; 4 bytes at 2 per line
		// already fill all 26 chars in the loop.
		if(0x10000 > linecount && cp < cs.length) {
			cs[cp++] = '/';
			cs[cp++] = '/';
			cs[cp++] = '\n';
		}
		return new String(cs);
	}

	/**
	 * 字节换成十六进制字符串
	 */
	public static String bytesToHex(byte[] data) {
		char[] cs = new char[data.length*2];
		int cp = 0;
		for (byte b : data) {
			cs[cp++] = CS[(b >> 4) & 0xf];
			cs[cp++] = CS[(b >> 0) & 0xf];
		}
		return new String(cs);
	}
	
	/**
	 * 逗号分隔的十进制数字字符串换成字节
	 */
	public static byte[] decodeDec(String tes) {
		String[] ss = tes.split(",");
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		for(String s : ss) {
			// ByteArrayOutputStream.write keeps only the low 8 bits, so "255" becomes byte -1 and
			// "256" becomes 0.
			bos.write(Integer.parseInt(s.trim()));
		}
		return bos.toByteArray();
	}

	/**
	 * 十六进制字符串换成字节, 如果包含非16进制字符会出错, 出错无提示, 请注意
	 */
	public static byte[] hexToBytes(String src) {
		src = src.toUpperCase();
		// An odd-length input drops its last character.
		byte [] bs = new byte[src.length()/2];
		int p = 0;
		for(int i = 0; i < bs.length; i++) {
			int c1 = src.charAt(p++);
			if(c1 <= '9') c1 -= '0';
			else {
				c1 -= 'A';
				c1 += 10;
			}
			int c2 = src.charAt(p++);
			if(c2 <= '9') c2 -= '0';
			else {
				c2 -= 'A';
				c2 += 10;
			}
			bs[i] = (byte)((c1 << 4) | c2);
		}
		return bs;
	}

	/**
	 * 十六进制字符串换成字节, 如果包含非16进制字符会出错, 出错无提示, 请注意
	 */
	public static byte[] hexToBytesIgnore(String src) {
		src = src.toUpperCase();
		// The result is trimmed to completed bytes, so a final unpaired digit is discarded.
		byte [] bs = new byte[src.length()/2 + 1];
		int out = 0;
		int n = 0;
		int i = 0;
		int p = 0;
		while(i < src.length()) {
			int c = src.charAt(i++);
			if(c <= '9') c -= '0';
			else {
				c -= 'A';
				c += 10;
			}
			n = (n << 4) | c;
			if(++p >= 2)  {
				bs[out++] = (byte)n;
				n = 0;
				p = 0;
			}
		}
		return Arrays.copyOf(bs, out);
	}
	
	/**
	 * 十六进制字符串换成字节. 如果包含非16进制字符会出错, 出错无提示, 请注意
	 */
	public static byte[] leHexToBytes(String src) {
		src = src.toUpperCase();
		byte [] bs = new byte[src.length()/2];
		int p = 0;
		for(int i = 0; i < bs.length; i++) {
			int c1 = src.charAt(p++);
			if(c1 <= '9') c1 -= '0';
			else {
				c1 -= 'A';
				c1 += 10;
			}
			int c2 = src.charAt(p++);
			if(c2 <= '9') c2 -= '0';
			else {
				c2 -= 'A';
				c2 += 10;
			}
			// The second character becomes the high nibble, so "1A" yields 0xA1.
			bs[i] = (byte)((c2 << 4) | c1);
		}
		return bs;
	}
	
	/**
	 * 字节换成十六进制字符串
	 */
	public static String bytesToHex(byte[] data, int offset, int length) {
		char[] cs = new char[length*2];
		int end = offset + length;
		int cp = 0;
		for (int i = offset; i < end; i++) {
			byte b = data[i];
			cs[cp++] = CS[(b >> 4) & 0xf];
			cs[cp++] = CS[(b >> 0) & 0xf];
		}
		return new String(cs);
	}

	/**
	 * 字节换成十六进制字符串, 用指定字符分隔
	 */
	public static String bytesToHex(byte[] data, char spc) {
		char[] cs = new char[data.length*3];
		int cp = 0;
		for (byte b : data) {
			cs[cp++] = CS[(b >> 4) & 0xf];
			cs[cp++] = CS[(b >> 0) & 0xf];
			// The separator also follows the last byte: {0xAB,0xCD} with ' ' gives "AB CD ".
			cs[cp++] = spc;
		}
		return new String(cs);
	}

}

/*
 * Builds a little-endian binary record in a byte array that grows on demand, tracking the written
 * length apart from the array capacity. Primitive writers append at the current length, setInt
 * patches an already written position, and writeObject emits a one-byte type tag, then recursively
 * encodes values, arrays, vectors and string-keyed maps through the same writers. toByteArray and
 * writeTo both take only the first size() bytes, and reset rewinds the length so the array is
 * reused.
 */
package cn.zenvavan.util.data;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class LEDataOutputStream {

	/**
	 * Exposed directly; only the first len bytes are meaningful, and later bytes can hold data
	 * from before a reset.
	 */
	public byte[] buf;
	private int len;

	public LEDataOutputStream(int size) {
		buf = new byte[size];
	}

	public LEDataOutputStream() {
		this(1024);
	}

	/**
	 * Grows to double the capacity or to the required size, whichever is larger, copying the old
	 * contents.
	 */
	private void newSize(int size) {
		int newsize = buf.length * 2;
		if (newsize < size) {
			newsize = size;
		}
		byte[] tmp = buf;
		buf = new byte[newsize];
		System.arraycopy(tmp, 0, buf, 0, tmp.length);
	}

	/**
	 * 将缓冲区长度扩充到为512的整数倍.
	 */
	public void align512() {
		// Rounds len up to a multiple of 512: 513 gives 1024, 512 stays 512, and 0 gives 512
		// because -1/512 is 0 in Java. Padding bytes keep whatever the array already holds there,
		// zero only if never written.
		int align = ((len - 1) / 512 + 1) * 512;
		if (align > buf.length)
			newSize(align);
		len = align;
	}

	public int bufSize() {
		return buf.length;
	}

	public void reset() {
		len = 0;
	}

	/**
	 * 在指定位置设置int值
	 */
	public void setInt(int pos, int v) {
		// Neither grows the buffer nor moves len; pos+3 must already lie inside buf, as when
		// patching a count written earlier.
		buf[pos] = (byte) ((v >>> 0) & 0xFF);
		buf[++pos] = (byte) ((v >>> 8) & 0xFF);
		buf[++pos] = (byte) ((v >>> 16) & 0xFF);
		buf[++pos] = (byte) ((v >>> 24) & 0xFF);
	}

	public int size() {
		return len;
	}

	public byte[] toByteArray() {
		byte[] tmp = new byte[len];
		System.arraycopy(buf, 0, tmp, 0, len);
		return tmp;
	}

	public void write(byte[] data) {
		if (len + data.length > buf.length) {
			newSize(len + data.length);
		}
		System.arraycopy(data, 0, buf, len, data.length);
		len += data.length;
	}

	public void writeBoolean(boolean v) {
		if (buf.length < len + 1) {
			newSize(len + 1);
		}
		buf[len++] = (v ? (byte) 1 : 0);
	}

	public void writeByte(int v) {
		if (buf.length < len + 1) {
			newSize(len + 1);
		}
		buf[len++] = (byte) v;
	}

	public void writeInt(int v) {
		int pos = len;
		if (buf.length < pos + 4) {
			newSize(pos + 4);
		}
		// The local copy is taken after growth, so it refers to the current array.
		byte[] buf = this.buf;
		buf[pos++] = (byte) ((v >>> 0) & 0xFF);
		buf[pos++] = (byte) ((v >>> 8) & 0xFF);
		buf[pos++] = (byte) ((v >>> 16) & 0xFF);
		buf[pos++] = (byte) ((v >>> 24) & 0xFF);
		len = pos;
	}

	public void writeLong(long v) {
		int pos = len;
		if (buf.length < pos + 8) {
			newSize(pos + 8);
		}
		byte[] buf = this.buf;
		buf[pos++] = (byte) ((v >>> 0) & 0xFF);
		buf[pos++] = (byte) ((v >>> 8) & 0xFF);
		buf[pos++] = (byte) ((v >>> 16) & 0xFF);
		buf[pos++] = (byte) ((v >>> 24) & 0xFF);
		buf[pos++] = (byte) ((v >>> 32) & 0xFF);
		buf[pos++] = (byte) ((v >>> 40) & 0xFF);
		buf[pos++] = (byte) ((v >>> 48) & 0xFF);
		buf[pos++] = (byte) ((v >>> 56) & 0xFF);
		len = pos;
	}

	/** 写入对象类型的数据到流 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final void writeObject(Object data) {
		// Reserves room for the tag and for the Boolean case, which writes two bytes directly;
		// other branches grow through the writers they call.
		if (buf.length < len + 8) {
			newSize(len + 8);
		}
		if (data == null) {
			buf[len++] = 0x00;
		} else if (data instanceof String) {
			buf[len++] = 0x03;
			writeString((String) data);
		} else if (data instanceof Integer) {
			buf[len++] = 0x01;
			writeInt((Integer) data);
		} else if (data instanceof Long) {
			buf[len++] = 0x02;
			writeLong((Long) data);
		} else if (data instanceof byte[]) {
			buf[len++] = 0x04;
			byte[] vs = (byte[]) data;
			writeInt(vs.length);
			write(vs);
		} else if (data instanceof short[]) {
			buf[len++] = 0x05;
			short[] vs = (short[]) data;
			int num = vs.length;
			writeInt(num);
			for (int i = 0; i < num; i++) {
				writeShort(vs[i]);
			}
		} else if (data instanceof int[]) {
			buf[len++] = 0x06;
			int[] vs = (int[]) data;
			int num = vs.length;
			writeInt(num);
			for (int i = 0; i < num; i++) {
				writeInt(vs[i]);
			}
		} else if (data instanceof long[]) {
			buf[len++] = 0x07;
			long[] vs = (long[]) data;
			int num = vs.length;
			writeInt(num);
			for (int i = 0; i < num; i++) {
				writeLong(vs[i]);
			}
		} else if (data instanceof Vector) {
			buf[len++] = 0x08;
			Vector vs = (Vector) data;
			int num = vs.size();
			writeInt(num);
			for (int i = 0; i < num; i++) {
				writeObject(vs.elementAt(i));
			}
		} else if (data instanceof Hashtable) {
			// Keys are cast to String, so a map with other key types throws ClassCastException;
			// HashMap shares tag 0x09, and both write entries in iteration order.
			buf[len++] = 0x09;
			Hashtable vs = (Hashtable) data;
			int num = vs.size();
			writeInt(num);
			Enumeration es = vs.keys();
			while (es.hasMoreElements()) {
				String k = (String) es.nextElement();
				Object v = vs.get(k);
				writeString(k);
				writeObject(v);
			}
		} else if (data instanceof HashMap) {
			buf[len++] = 0x09;
			HashMap vs = (HashMap) data;
			int num = vs.size();
			writeInt(num);
			for(String key : (Set<String>) vs.keySet()) {
				Object v = vs.get(key);
				writeString(key);
				writeObject(v);
			}
		} else if (data instanceof Object[]) {
			buf[len++] = 0x0A;
			Object[] vs = (Object[]) data;
			int num = vs.length;
			writeInt(num);
			for (int i = 0; i < num; i++) {
				writeObject(vs[i]);
			}
		} else if (data instanceof Boolean) {
			buf[len++] = 0x0B;
			buf[len++] = ((Boolean) data) ? (byte) 1 : 0;
		} else if (data instanceof boolean[] ) {
			buf[len++] = 0x0C;
			boolean[] vs = (boolean[]) data;
			int num = vs.length;
			writeInt(num);
			for (int i = 0; i < num; i++) {
				writeBoolean(vs[i]);
			}
		} else if (data instanceof char[]) {
			buf[len++] = 0x10;
			char[] vs = (char[]) data;
			int num = vs.length;
			// Reserves the 4-byte count and 2 bytes per char at once so the loop writes without
			// checks.
			if (buf.length < len + num * 2 + 4) {
				newSize(len + num * 2 + 4);
			}
			int pos = len;
			byte[] buf = this.buf;
			buf[pos++] = (byte) ((num >>> 0) & 0xFF);
			buf[pos++] = (byte) ((num >>> 8) & 0xFF);
			buf[pos++] = (byte) ((num >>> 16) & 0xFF);
			buf[pos++] = (byte) ((num >>> 24) & 0xFF);
			for (int i = 0; i < num; i++) {
				int v = vs[i];
				buf[pos++] = (byte) ((v >>> 0) & 0xFF);
				buf[pos++] = (byte) ((v >>> 8) & 0xFF);
			}
			len = pos;
		} else {
			// Any type not matched above, such as Short, Character or Double, is rejected here.
			throw new RuntimeException("未知的数据类型:" + data.getClass().getName());
		}
	}

	public void writeShort(int v) {
		if (buf.length < len + 2) {
			newSize(len + 2);
		}
		buf[len++] = (byte) ((v >>> 0) & 0xFF);
		buf[len++] = (byte) ((v >>> 8) & 0xFF);
	}

	public void writeString(String s) {
		if (s == null) {
			if (buf.length < len + 1) {
				newSize(len + 1);
			}
			buf[len++] = (byte) 0;
		} else {
			int num = s.length();
			int pos = len;
			// Reserves the worst case of a 5-byte header plus two bytes per UTF-16 unit.
			if (buf.length < (pos + 5) + num * 2) {
				newSize((pos + 5) + num * 2);
			}
			byte[] buf = this.buf;
			// Lengths 0..254 take one byte; 255 and up write the marker 0xFF then a 4-byte length.
			// "ab" becomes 02 61 00 62 00, and an empty string writes the same single 0 byte as
			// null.
			if (num >= 255) {
				buf[pos++] = (byte) 0xFF;
				buf[pos++] = (byte) ((num >>> 0) & 0xFF);
				buf[pos++] = (byte) ((num >>> 8) & 0xFF);
				buf[pos++] = (byte) ((num >>> 16) & 0xFF);
				buf[pos++] = (byte) ((num >>> 24) & 0xFF);
			} else {
				buf[pos++] = (byte) num;
			}
			for (int i = 0; i < num; i++) {
				char v = s.charAt(i);
				buf[pos++] = (byte) ((v >>> 0) & 0xFF);
				buf[pos++] = (byte) ((v >>> 8) & 0xFF);
			}
			len = pos;
		}
	}

	public void writeTo(OutputStream os) throws IOException {
		// Only the written length goes out, not the spare capacity.
		os.write(buf, 0, len);
	}

	public void write(byte[] b, int offset, int length) {
		int newcount = len + length;
		if (newcount > buf.length) {
			newSize(newcount);
		}
		System.arraycopy(b, offset, buf, len, length);
		len += length;
	}

}

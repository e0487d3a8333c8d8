/*
 * Decodes a byte range with a single cursor, pos, that moves from offset towards end. Every typed
 * read first asks need whether enough bytes remain and throws EOFException if not. Numbers are
 * assembled least significant byte first. readObject reads a one-byte tag and recurses for
 * vectors, maps and object arrays.
 */
package cn.zenvavan.util.data;

import java.io.EOFException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Reads back, from a byte array, what LEDataOutputStream writes: little-endian numbers, strings
 * with their one- or five-byte length prefix and two bytes per char, and tagged objects
 * (readObject is the inverse of LEDataOutputStream.writeObject; a map comes back as a HashMap).
 */
public class LEDataInputStream2 {

	private final byte[] buf;
	private final int end;
	/**
	 * Index of the next byte to read; typed reads never move it past end.
	 */
	private int pos;

	public LEDataInputStream2(byte[] data) {
		this(data, 0, data == null ? 0 : data.length);
	}

	/**
	 * end is offset plus length, and the caller must keep that range inside data.
	 */
	public LEDataInputStream2(byte[] data, int offset, int length) {
		// With null data and the one-argument constructor, end is 0, so every read reports end of
		// data.
		this.buf = data == null ? new byte[0] : data;
		this.pos = offset;
		this.end = offset + length;
	}

	/** Bytes left to read. */
	public int available() {
		return end - pos;
	}

	private void need(int n) throws IOException {
		if (pos + n > end) {
			throw new EOFException("need " + n + " bytes, " + (end - pos) + " left");
		}
	}

	public int read() {
		// Returns -1 at the end, as InputStream does; & 0xFF turns byte -1 into 255.
		return pos < end ? (buf[pos++] & 0xFF) : -1;
	}

	public int read(byte[] b) {
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) {
		if (pos >= end) {
			return -1;
		}
		// This copy can be partial: with 3 bytes left and len 8, it copies 3 and returns 3.
		int n = Math.min(len, end - pos);
		System.arraycopy(buf, pos, b, off, n);
		pos += n;
		return n;
	}

	public void readFully(byte[] b) throws IOException {
		need(b.length);
		System.arraycopy(buf, pos, b, 0, b.length);
		pos += b.length;
	}

	public boolean readBoolean() throws IOException {
		return readByte() != 0;
	}

	public byte readByte() throws IOException {
		need(1);
		return buf[pos++];
	}

	public short readShort() throws IOException {
		need(2);
		// For example, bytes 0x34 0x12 give 0x1234.
		int v = (buf[pos] & 0xFF) | ((buf[pos + 1] & 0xFF) << 8);
		pos += 2;
		return (short) v;
	}

	public char readChar() throws IOException {
		return (char) readShort();
	}

	public int readInt() throws IOException {
		need(4);
		int v = (buf[pos] & 0xFF) | ((buf[pos + 1] & 0xFF) << 8) | ((buf[pos + 2] & 0xFF) << 16)
				| ((buf[pos + 3] & 0xFF) << 24);
		pos += 4;
		return v;
	}

	public long readLong() throws IOException {
		// The mask stops a negative low word sign-extending into the high half, so a low word of
		// -1 stays 0x00000000FFFFFFFF.
		long low = readInt() & 0xFFFFFFFFL;
		long high = readInt() & 0xFFFFFFFFL;
		return low | (high << 32);
	}

	/** A string as writeString wrote it; a null string was written as an empty one. */
	public String readString() throws IOException {
		// One unsigned byte gives lengths 0 to 254, and 0xFF escapes to a following 4-byte int. A
		// 300-char string therefore starts FF 2C 01 00 00, because 300 is 0x12C.
		int num = readByte() & 0xFF;
		if (num == 0xFF) {
			num = readInt();
		}
		// Checked before allocating, so a truncated buffer fails before any char is decoded.
		need(num * 2);
		char[] cs = new char[num];
		for (int i = 0; i < num; i++) {
			cs[i] = (char) ((buf[pos] & 0xFF) | ((buf[pos + 1] & 0xFF) << 8));
			pos += 2;
		}
		return new String(cs);
	}

	/** One tagged value as writeObject wrote it. */
	public Object readObject() throws IOException {
		int tag = readByte() & 0xFF;
		switch (tag) {
			case 0x00:
				return null;
			case 0x01:
				return readInt();
			case 0x02:
				return readLong();
			case 0x03:
				return readString();
			case 0x04: {
				// The count comes first, and readFully then checks that that many bytes remain.
				byte[] vs = new byte[readInt()];
				readFully(vs);
				return vs;
			}
			case 0x05: {
				short[] vs = new short[readInt()];
				for (int i = 0; i < vs.length; i++) {
					vs[i] = readShort();
				}
				return vs;
			}
			case 0x06: {
				int[] vs = new int[readInt()];
				for (int i = 0; i < vs.length; i++) {
					vs[i] = readInt();
				}
				return vs;
			}
			case 0x07: {
				long[] vs = new long[readInt()];
				for (int i = 0; i < vs.length; i++) {
					vs[i] = readLong();
				}
				return vs;
			}
			case 0x08: {
				int num = readInt();
				Vector<Object> vs = new Vector<>(num);
				for (int i = 0; i < num; i++) {
					vs.addElement(readObject());
				}
				return vs;
			}
			case 0x09: {
				int num = readInt();
				// A repeated key keeps the value read last.
				HashMap<String, Object> vs = new HashMap<>();
				for (int i = 0; i < num; i++) {
					String k = readString();
					vs.put(k, readObject());
				}
				return vs;
			}
			case 0x0A: {
				Object[] vs = new Object[readInt()];
				for (int i = 0; i < vs.length; i++) {
					vs[i] = readObject();
				}
				return vs;
			}
			case 0x0B:
				return readBoolean();
			case 0x0C: {
				boolean[] vs = new boolean[readInt()];
				for (int i = 0; i < vs.length; i++) {
					vs[i] = readBoolean();
				}
				return vs;
			}
			case 0x10: {
				char[] vs = new char[readInt()];
				for (int i = 0; i < vs.length; i++) {
					vs[i] = readChar();
				}
				return vs;
			}
			// Tags 0x0D to 0x0F and anything above 0x10 land here.
			default:
				throw new IOException("unknown data type tag: " + tag);
		}
	}
}

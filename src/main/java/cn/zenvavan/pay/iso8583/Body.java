package cn.zenvavan.pay.iso8583;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayInputStream;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.Util;

import java.util.Map;
import java.util.TreeMap;

/**
 * An ISO 8583 message body: the message type, the bitmap and the fields, laid out by the channel's
 * field definitions. Field values are strings with one char per byte (digits for N fields; for
 * AN/ANS/B fields the raw bytes, as {@link Util#bytes2string} gives them).
 */
public class Body {
    private final Field[] items;
    /** The message type, e.g. "0200". */
    public String type;
    private final TreeMap<Integer, String> fields = new TreeMap<Integer, String>();

    public Body(Field[] items) {
        this.items = items;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Sets a field; null leaves it out. */
    public void setField(int id, String value) {
        if (value == null) {
            fields.remove(id);
        } else {
            fields.put(id, value);
        }
    }

    public String get(int id) {
        return fields.get(id);
    }

    public String getField(int id) {
        return fields.get(id);
    }

    /** The field's bytes, or null when it is absent. */
    public byte[] getFieldData(int id) {
        String v = fields.get(id);
        return v == null ? null : Util.string2bytes(v);
    }

    /** Copies every field into out (number -> value). */
    public void getFields(Map<Integer, String> out) {
        out.putAll(fields);
    }

    /** Writes type, bitmap and fields. */
    public void toByteArray(PayOutputStream os) throws PayException {
        if (type == null || type.length() != 4) {
            throw new PayException("message type not set");
        }
        boolean compressed = anyItem().compressed;
        if (compressed) {
            os.writeBCD_c(type);
        } else {
            os.write(Util.string2bytes(type));
        }
        int last = fields.isEmpty() ? 0 : fields.lastKey();
        byte[] bitmap = new byte[last > 64 ? 16 : 8];
        if (last > 64) {
            bitmap[0] |= 0x80;
        }
        for (int id : fields.keySet()) {
            if (id < 2 || id > bitmap.length * 8) {
                throw new PayException("bad field number " + id);
            }
            bitmap[(id - 1) / 8] |= 0x80 >> ((id - 1) % 8);
        }
        os.write(bitmap);
        for (Map.Entry<Integer, String> e : fields.entrySet()) {
            write(item(e.getKey()), e.getValue(), os);
        }
    }

    /** Reads type, bitmap and fields, replacing what this body held. */
    public void read(PayInputStream is) throws PayException {
        fields.clear();
        boolean compressed = anyItem().compressed;
        type = compressed ? is.readBCD_c(4) : Util.bytes2string(is.read(4));
        byte[] bitmap = is.read(8);
        if ((bitmap[0] & 0x80) != 0) {
            byte[] full = new byte[16];
            System.arraycopy(bitmap, 0, full, 0, 8);
            System.arraycopy(is.read(8), 0, full, 8, 8);
            bitmap = full;
        }
        for (int id = 2; id <= bitmap.length * 8; id++) {
            if ((bitmap[(id - 1) / 8] & (0x80 >> ((id - 1) % 8))) != 0) {
                fields.put(id, read(item(id), is));
            }
        }
    }

    private Field anyItem() throws PayException {
        for (Field f : items) {
            if (f != null) {
                return f;
            }
        }
        throw new PayException("no field definitions");
    }

    private Field item(int id) throws PayException {
        Field f = id < items.length ? items[id] : null;
        if (f == null) {
            throw new PayException("field " + id + " is not defined for this channel");
        }
        return f;
    }

    private static void write(Field f, String v, PayOutputStream os) throws PayException {
        if (f.isNumeric()) {
            if (v.length() > f.maxLen) {
                throw new PayException("field " + f + " longer than " + f.maxLen + ": " + v);
            }
            if (f.lenType == Field.FIXED) {
                StringBuilder sb = new StringBuilder();
                for (int i = v.length(); i < f.maxLen; i++) {
                    sb.append('0');
                }
                v = sb.append(v).toString();
                if (f.compressed) {
                    os.writeBCD_c((v.length() & 1) != 0 ? "0" + v : v);
                } else {
                    os.write(Util.string2bytes(v));
                }
            } else {
                writeLength(f, v.length(), os);
                if (f.compressed) {
                    os.writeBCD_c(v);
                } else {
                    os.write(Util.string2bytes(v));
                }
            }
            return;
        }
        if (f.isBinary() && f.compressed && f.lenType == Field.FIXED) {
            // a compressed (BCD) channel gives its binary fields as hex text (HuaShi's PIN and MAC)
            if (v.length() > f.maxLen / 4) {
                throw new PayException("field " + f + " longer than " + f.maxLen / 4 + " hex digits: " + v);
            }
            StringBuilder hex = new StringBuilder(v.toUpperCase(java.util.Locale.ROOT));
            while (hex.length() < f.maxLen / 4) {
                hex.append('0');
            }
            os.writeBCD_c(hex.toString());
            return;
        }
        byte[] b = Util.string2bytes(v);
        int max = f.isBinary() ? f.maxLen / 8 : f.maxLen;
        if (b.length > max) {
            throw new PayException("field " + f + " longer than " + max + " bytes");
        }
        if (f.lenType == Field.FIXED) {
            byte[] fixed = new byte[max];
            // characters are filled with spaces, binary with zeros
            byte fill = f.isBinary() ? 0 : (byte) ' ';
            for (int i = b.length; i < max; i++) {
                fixed[i] = fill;
            }
            System.arraycopy(b, 0, fixed, 0, b.length);
            os.write(fixed);
        } else {
            writeLength(f, b.length, os);
            os.write(b);
        }
    }

    private static String read(Field f, PayInputStream is) throws PayException {
        if (f.isNumeric()) {
            if (f.lenType == Field.FIXED) {
                if (!f.compressed) {
                    return Util.bytes2string(is.read(f.maxLen));
                }
                return (f.maxLen & 1) != 0 ? is.readBCD_c(f.maxLen + 1).substring(1) : is.readBCD_c(f.maxLen);
            }
            int len = readLength(f, is);
            return f.compressed ? is.readBCD_c(len) : Util.bytes2string(is.read(len));
        }
        if (f.isBinary() && f.compressed && f.lenType == Field.FIXED) {
            return is.readBCD_c(f.maxLen / 4);
        }
        int len = f.lenType == Field.FIXED ? (f.isBinary() ? f.maxLen / 8 : f.maxLen) : readLength(f, is);
        return Util.bytes2string(is.read(len));
    }

    private static void writeLength(Field f, int len, PayOutputStream os) throws PayException {
        int digits = f.lenType;
        String s = Integer.toString(len);
        if (s.length() > digits) {
            throw new PayException("field " + f + " length " + len + " does not fit");
        }
        while (s.length() < digits) {
            s = "0" + s;
        }
        if (f.compressed) {
            os.writeBCD_c((s.length() & 1) != 0 ? "0" + s : s);
        } else {
            os.write(Util.string2bytes(s));
        }
    }

    private static int readLength(Field f, PayInputStream is) throws PayException {
        int digits = f.lenType;
        String s;
        if (f.compressed) {
            s = (digits & 1) != 0 ? is.readBCD_c(digits + 1).substring(1) : is.readBCD_c(digits);
        } else {
            s = Util.bytes2string(is.read(digits));
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new PayException("bad length of field " + f + ": " + s);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("type=").append(type);
        for (Map.Entry<Integer, String> e : fields.entrySet()) {
            sb.append("\n").append(e.getKey()).append('=');
            String v = e.getValue();
            Field f = e.getKey() < items.length ? items[e.getKey()] : null;
            if (f != null && (f.isNumeric() || "AN".equals(f.kind)
                    || (f.isBinary() && f.compressed && f.lenType == Field.FIXED))) {
                sb.append(v);
            } else {
                byte[] b = Util.string2bytes(v);
                for (byte x : b) {
                    sb.append(String.format("%02X", x & 0xFF));
                }
            }
        }
        return sb.toString();
    }
}

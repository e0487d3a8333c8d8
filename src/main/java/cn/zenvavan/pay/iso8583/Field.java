package cn.zenvavan.pay.iso8583;

/**
 * The definition of one ISO 8583 field as a channel's format text gives it, e.g.
 * "2:主账号,LLVAR-N19": number 2, name, length type (fixed, LLVAR or LLLVAR), content type (N
 * digits, AN/ANS characters, B bits) and maximum length (digits, characters, or bits for B).
 */
public class Field {
    public static final int FIXED = 0;
    public static final int LLVAR = 2;
    public static final int LLLVAR = 3;

    public final int id;
    public final String name;
    public final int lenType;
    /** "N", "AN", "ANS" or "B". */
    public final String kind;
    public final int maxLen;
    /** Digits and length prefixes are packed BCD when true, ASCII digits when false. */
    public final boolean compressed;

    public Field(int id, String name, int lenType, String kind, int maxLen, boolean compressed) {
        this.id = id;
        this.name = name;
        this.lenType = lenType;
        this.kind = kind;
        this.maxLen = maxLen;
        this.compressed = compressed;
    }

    public boolean isNumeric() {
        return "N".equals(kind);
    }

    public boolean isBinary() {
        return "B".equals(kind);
    }

    /**
     * The fields of a format text ("id:name,spec;" repeated), as an array indexed by field number
     * (129 long; null where the format defines none).
     */
    public static Field[] makeItems(String format, boolean compressed) {
        Field[] items = new Field[129];
        for (String item : format.split(";")) {
            item = item.trim();
            if (item.isEmpty()) {
                continue;
            }
            int colon = item.indexOf(':');
            int comma = item.lastIndexOf(',');
            if (colon < 0 || comma < colon) {
                throw new IllegalArgumentException("bad field format: " + item);
            }
            int id = Integer.parseInt(item.substring(0, colon).trim());
            String name = item.substring(colon + 1, comma).trim();
            String spec = item.substring(comma + 1).trim();
            int lenType = FIXED;
            if (spec.startsWith("LLLVAR-")) {
                lenType = LLLVAR;
                spec = spec.substring(7);
            } else if (spec.startsWith("LLVAR-")) {
                lenType = LLVAR;
                spec = spec.substring(6);
            }
            int digitsAt = 0;
            while (digitsAt < spec.length() && !Character.isDigit(spec.charAt(digitsAt))) {
                digitsAt++;
            }
            String kind = spec.substring(0, digitsAt);
            int maxLen = Integer.parseInt(spec.substring(digitsAt));
            items[id] = new Field(id, name, lenType, kind, maxLen, compressed);
        }
        return items;
    }

    @Override
    public String toString() {
        return id + ":" + name;
    }
}

/*
 * Encodes outgoing ISO 8583 messages as byte arrays and decodes incoming ones, given as hex
 * strings, into maps from field number to that field's hex text; it also uses a PIN pad device to
 * encrypt track data and compute MACs. Building derives the bitmap from the field list through
 * buildBitmap and setBitmapBit, then copies header, type, bitmap and each field's bytes behind a
 * two-byte length. Parsing finds the bitmap at a fixed character offset and turns it into an
 * ascending list of field numbers with parseBitmap. It then walks the string field by field using
 * one of four per-field length tables, each step advancing by the length of the text just read.
 * The MAC methods build a whole message with field 64 added, drop a fixed leading part and pad to
 * 8-byte blocks before calling the device, and the two DecimalFormat fields are shared static
 * state used for every length prefix.
 */
package com.youzan.pay.channel_sdk._8583;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.impl.card.HEX;
import com.unionpay.cloudpos.pinpad.KeyInfo;
import com.unionpay.cloudpos.pinpad.PINPadDevice;
import com.youzan.pay.channel_sdk.utils.LangUtil;
import com.youzan.pay.channel_sdk.utils.LogUtil;
import com.youzan.pay.channel_sdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * All members are static, and the only state is the two shared number formats, so every method
 * works purely on its arguments and the device passed in.
 */
public class ISO8583Util {

    /**
     * Pattern "00" pads to at least two digits, e.g. 7 becomes "07"; used whenever a caller asks
     * for a two-digit length prefix.
     */
    private static DecimalFormat twoDigitFormat = new DecimalFormat("00");

    /**
     * Used when a caller asks for three length digits: it yields four characters, e.g. 123 becomes
     * "0123", so the digit count stays even.
     */
    private static DecimalFormat fourDigitFormat =  new DecimalFormat("0000");

    /**
     * Formats length as decimal digits (two digits when lengthDigits is 2, four when it is 3) and
     * passes the ASCII of those digits through Utils.packAsciiHex; encryptTrackData uses it for
     * the ciphertext length.
     */
    public static byte[] encodeLengthPrefix(int lengthDigits, int length) {
        String digits = "";
        if (lengthDigits == 2) {
            digits = twoDigitFormat.format(length);
        } else if (lengthDigits == 3) {
            digits = fourDigitFormat.format(length);
        }
        return Utils.packAsciiHex(digits.getBytes());
    }

    /**
     * Decodes a hex-string message whose bitmap starts at character 30, reading fields with the
     * decodeFieldValueFromHeader table; the returned map holds, per field number, the raw hex text
     * including any length prefix.
     */
    public static HashMap<Integer, String> unpackFieldsFromHeader(String content) {
        String bitmapStr;
        // The first bitmap byte is the two hex characters at 30..32; if its top bit (0x80) is
        // clear only a 64-bit bitmap follows (16 characters), otherwise a 128-bit one (32
        // characters). For example "72" gives 0x72 & 0x80 = 0, so 16 characters; "F2" gives 32.
        if((Integer.parseInt(content.substring(30, 32), 16) & 0x80) == 0) {
            bitmapStr = content.substring(30, 46);
        } else {
            bitmapStr = content.substring(30, 62);
        }

        ArrayList<Integer> fields = parseBitmap(bitmapStr);

        // Writes each present field number to standard output; this has no effect on the result.
        for (Integer fld : fields) {
            System.out.println(fld);
        }

        // Field data begins right after the bitmap, at 30 + 16 or 30 + 32 characters.
        return decodeFieldsFromHeader(content, bitmapStr.length(), fields);
    }

    /**
     * Like unpackFieldsFromHeader but the bitmap sits at characters 76..92 and fields are read
     * with the decodeFieldValueFromTrailer table.
     */
    public static HashMap<Integer, String> unpackFieldsFromTrailer(String content) {
        // The bitmap is always taken as 16 characters here, without checking the top bit, so only
        // fields 1 to 64 can be listed.
        String bitmapStr = content.substring(76, 92);

        ArrayList<Integer> fields = parseBitmap(bitmapStr);

        for (Integer fld : fields) {
            System.out.println(fld);
        }

        // Field data starts at 76 + 16 = 92.
        return decodeFieldsFromTrailer(content, bitmapStr.length(), fields);
    }

    /**
     * Same bitmap handling as unpackFieldsFromHeader, but fields are read with the
     * decodeFieldValueFromBitmap table, making it the same as unpackFieldsWithBitmap.
     */
    public static HashMap<Integer, String> unpackFieldsFromHeaderAlt(String content) {
        String bitmapStr;
        if((Integer.parseInt(content.substring(30, 32), 16) & 0x80) == 0) {
            bitmapStr = content.substring(30, 46);
        } else {
            bitmapStr = content.substring(30, 62);
        }

        ArrayList<Integer> fields = parseBitmap(bitmapStr);

        for (Integer fld : fields) {
            System.out.println(fld);
        }

        return decodeFieldsFromBitmap(content, bitmapStr.length(), fields);
    }

    /**
     * Same bitmap handling as unpackFieldsFromTrailer, but fields are read with the
     * decodeBoxedFieldValue table.
     */
    public static HashMap<Integer, String> unpackFieldsFromTrailerAlt(String content) {
        String bitmapStr = content.substring(76, 92);

        ArrayList<Integer> fields = parseBitmap(bitmapStr);

        for (Integer fld : fields) {
            System.out.println(fld);
        }

        return decodeFieldsFromTrailerAlt(content, bitmapStr.length(), fields);
    }

    /**
     * Turns a hex bitmap into the list of set field numbers in ascending order; the decoders
     * depend on that order because they read fields one after another from the string.
     */
    public static ArrayList<Integer> parseBitmap(String s) {
        int protoByte;
        ArrayList<Integer> fieldList = new ArrayList<Integer>();
        int protoBit = 0;
        // Exactly 16 characters means 8 bytes (fields 1 to 64); any other length is read as 16
        // bytes, so it must then be at least 32 characters.
        if(s.length() == 16) {	// 有效域到 64
            for (int p = 0; p < 8; ) {
                // substring evaluates p * 2 before ++p, so each pass reads characters p*2..p*2+2
                // and moves p on by one; for p = 0 that is 0..2.
                protoByte = Integer.parseInt(s.substring(p * 2, ++p * 2), 16);

                for (int i = 0; i < 8; ++i) {
                    // protoBit counts every bit read so far, so it is the field number: the top
                    // bit of the first byte is field 1. For "60", 0x60 = 0110 0000 gives fields 2
                    // and 3.
                    protoBit++;
                    int gate = 0x80 >> i;
                    if ((gate & protoByte) != 0) {
                        fieldList.add(protoBit);
                    }
                }
            }
        } else {
            // 有效域到 128
            for (int p = 0; p < 16; ) {
                // Same loop over 16 bytes, so field numbers run on to 128.
                protoByte = Integer.parseInt(s.substring(p * 2, ++p * 2), 16);

                for (int i = 0; i < 8; ++i) {
                    protoBit++;
                    int gate = 0x80 >> i;
                    if ((gate & protoByte) != 0) {
                        fieldList.add(protoBit);
                    }
                }
            }
        }


        return fieldList;
    }

    /**
     * Encrypts the track bytes with the PIN pad and returns them behind a length prefix of
     * lengthDigits digits, opening the device for the call and closing it afterwards.
     */
    public static byte[] encryptTrackData(PINPadDevice pinPadDevice, byte[] track, int lengthDigits) {
        KeyInfo keyInfo = new KeyInfo(1, 22, 24, 5);
        try {
            // The device is opened on each call and closed in the finally block, even when
            // encryption fails.
            pinPadDevice.open();
            byte[] trackEnc;
            // Data whose length is not a multiple of 8 is copied into a larger zero-filled array,
            // e.g. 37 bytes become 40 with three trailing zero bytes.
            if (track.length % 8 != 0) {
                byte[] tmpData = new byte[(track.length / 8 + 1) * 8];
                System.arraycopy(track, 0, tmpData, 0, track.length);
                trackEnc = pinPadDevice.encryptData(keyInfo, tmpData);
            } else {
                trackEnc = pinPadDevice.encryptData(keyInfo, track);
            }
            // The prefix counts the encrypted bytes, not the original track length.
            byte[] prefix = ISO8583Util.encodeLengthPrefix(lengthDigits, trackEnc.length);
            byte[] trackField = new byte[prefix.length + trackEnc.length];
            System.arraycopy(prefix, 0, trackField, 0, prefix.length);
            System.arraycopy(trackEnc, 0, trackField, prefix.length, trackEnc.length);
            return trackField;
        } catch (DeviceException e) {
            // A device failure reaches the caller as the exception built by LangUtil.wrapException
            // with this message.
            throw LangUtil.wrapException(e, "track加密失败。");
        } finally {
            // A failure while closing is only printed, so it never replaces the returned field or
            // an exception already thrown.
            try {
                pinPadDevice.close();
            } catch (DeviceException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads each listed field in order from character 76 + bitmapLength using the trailer table
     * and keys the map by field number.
     */
    public static HashMap<Integer, String> decodeFieldsFromTrailer(String content, int bitmapLength, ArrayList<Integer> fieldList) {
        int nextFieldIdx = 76 + bitmapLength;

        HashMap<Integer, String> fields = new HashMap<Integer, String>();

        for(int i = 0; i < fieldList.size(); ++i) {
            String fieldContent = decodeFieldValueFromTrailer(content, nextFieldIdx, fieldList.get(i));
            fields.put(fieldList.get(i), fieldContent);
            // Each value includes its own length prefix, so adding its length lands on the next
            // field. A field number with no case in the table yields "" and moves nothing, which
            // is how field 1 (the bitmap flag) is passed over.
            nextFieldIdx += fieldContent.length();
        }

        return fields;
    }

    /**
     * As decodeFieldsFromTrailer, but starting at character 30 + bitmapLength and using the header
     * table.
     */
    public static HashMap<Integer, String> decodeFieldsFromHeader(String content, int bitmapLength, ArrayList<Integer> fieldList) {
        int nextFieldIdx = 30 + bitmapLength;

        HashMap<Integer, String> fields = new HashMap<Integer, String>();

        for(int i = 0; i < fieldList.size(); ++i) {
            String fieldContent = decodeFieldValueFromHeader(content, nextFieldIdx, fieldList.get(i));
            fields.put(fieldList.get(i), fieldContent);
            nextFieldIdx += fieldContent.length();
        }

        return fields;
    }

    /**
     * As decodeFieldsFromTrailer, but using decodeBoxedFieldValue for each field.
     */
    public static HashMap<Integer, String> decodeFieldsFromTrailerAlt(String content, int bitmapLength, ArrayList<Integer> fieldList) {
        int nextFieldIdx = 76 + bitmapLength;

        HashMap<Integer, String> fields = new HashMap<Integer, String>();

        for(int i = 0; i < fieldList.size(); ++i) {
            String fieldContent = decodeBoxedFieldValue(content, nextFieldIdx, fieldList.get(i));
            fields.put(fieldList.get(i), fieldContent);
            nextFieldIdx += fieldContent.length();
        }

        return fields;
    }

    /**
     * Per-field length table: fixed fields take a set number of hex characters (field 4 takes 12,
     * field 37 takes 24), and variable fields go to readVariableFieldAt with a 2- or 4-character
     * length prefix and a BCD or ASCII value layout. Numbers not listed, including any above 64,
     * give "".
     */
    public static String decodeFieldValueFromTrailer(String content, int nextFieldIdx, int fieldNo) {
        String fieldValue = "";

        switch (fieldNo) {
            case   2: fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.BCD);   break;
            case   3: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);  break;
            case   4: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 12);  break;
            case  11: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);   break;
            case  12: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);   break;
            case  13: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  14: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  15: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  22: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  23: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  25: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 2);   break;
            case  26: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 2);   break;
            case  32:   fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.BCD);   break;
            case  35:   fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.BCD);   break;
            case  36:   fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);   break;
            case  37:   fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 24);   break;
            case  38:   fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 12);   break;
            case  39:   fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);           break;
            case  41: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
            case  42: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 30);  break;
            case  43: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 80);  break;
            case  44:   fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.ASCII);   break;
            case  48: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);   break;
            case  49: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);   break;
            case  52:   fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
            case  53:   fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
            case  54:   fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  55:   fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  56:   fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  58:   fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  60: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);      break;
            case  61: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);      break;
            // Field 62 is the only one here that goes through readVariableFieldValue, which reads
            // a different span than readVariableFieldAt for the same prefix.
            case  62: fieldValue = readVariableFieldValue(content, nextFieldIdx, 3, ISODataType.BCD);   break;
            case  63:   fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);  break;
            case  64:   fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
        }

        return fieldValue;
    }

    /**
     * Differs from the trailer table in three places: there is no case for field 43, so it yields
     * "" and consumes nothing, and fields 61 and 62 are read as ASCII via readVariableFieldAt.
     */
    public static String decodeFieldValueFromHeader(String content, int nextFieldIdx, int fieldNo) {
        String fieldValue = "";

        switch (fieldNo) {
            case   2: fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.BCD);   break;
            case   3: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);  break;
            case   4: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 12);  break;
            case  11: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);   break;
            case  12: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);   break;
            case  13: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  14: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  15: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  22: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  23: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  25: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 2);   break;
            case  26: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 2);   break;
            case  32: fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.BCD);   break;
            case  35: fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.BCD);   break;
            case  36: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);   break;
            case  37: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 24);   break;
            case  38: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 12);   break;
            case  39: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);           break;
            case  41: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
            case  42: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 30);  break;
            case  44: fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.ASCII);   break;
            case  48: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);   break;
            case  49: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);   break;
            case  52: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
            case  53: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
            case  54: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  55: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  56: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  58: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  60: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);      break;
            case  61: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  62: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  63: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);  break;
            case  64: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
        }

        return fieldValue;
    }

    /**
     * Builds one variable field as a length prefix followed by the value. The prefix uses
     * actualLength as given, not the length of fieldStr, so the caller supplies the count in the
     * unit the field needs.
     */
    public static byte[] encodeTypedField(int lengthDigits, int actualLength, ISODataType type, String fieldStr) {
        try {
            String prefix = "";
            if (lengthDigits == 2) { // 两位长度前缀
                prefix = twoDigitFormat.format(actualLength);
            } else if (lengthDigits == 3) {
                prefix = fourDigitFormat.format(actualLength);
            }

            byte[] fieldprefix = Utils.packAsciiHex(prefix.getBytes());
            byte[] fieldValue;
            if (type == ISODataType.BCD) {
                String tmpValueStr = fieldStr;
                // An odd number of digits is padded on the right with "0" so packAsciiHex gets an
                // even count, e.g. "6222021" becomes "62220210".
                if (fieldStr.length() % 2 != 0) { // 字符个数为奇数个
                    tmpValueStr = fieldStr + "0";
                }
                fieldValue = Utils.packAsciiHex(tmpValueStr.getBytes());
            } else {
                // Values that are not BCD are sent as their GBK bytes, not packed.
                fieldValue = fieldStr.getBytes("gbk");
            }
            byte[] f35 = new byte[fieldprefix.length + fieldValue.length];
            System.arraycopy(fieldprefix, 0, f35, 0, fieldprefix.length);
            System.arraycopy(fieldValue, 0, f35, fieldprefix.length, fieldValue.length);
            return f35;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the GBK charset is unavailable; callers then get null.
        return null;
    }

    /**
     * Assembles a message as a two-byte length, the packed header, a fixed packed constant, the
     * raw trailer bytes, the packed type, the bitmap and then every field's data in list order.
     */
    public static byte[] buildMessageWithHeader(String headerStr, String typeStr, ArrayList<ISO8583Field> fieldList, String trailerStr) {
        // The message is built in a fixed 1024-byte buffer, so everything including the two length
        // bytes must fit, or System.arraycopy throws ArrayIndexOutOfBoundsException.
        byte[] message = new byte[1024];

        byte[] header = Utils.packAsciiHex(headerStr.getBytes());
        byte[] f0 = Utils.packAsciiHex("900200000000".getBytes());
        // The trailer is copied as the platform-default bytes of the string, unlike the other
        // parts, which are packed.
        byte[] trailer = trailerStr.getBytes();
        byte[] typeBytes = Utils.packAsciiHex(typeStr.getBytes());
        // buildBitmap may insert a field-1 entry at the front of fieldList, and that change stays
        // in the caller's list.
        byte[] bitmap = buildBitmap(fieldList);

        Arrays.fill(message, (byte)0);
        // Writing starts at index 2 to leave room for the length written at the end.
        int nextFieldIdx = 2;
        System.arraycopy(header, 0, message, nextFieldIdx, header.length);
        nextFieldIdx += header.length;
        System.arraycopy(f0, 0, message, nextFieldIdx, f0.length);
        nextFieldIdx += f0.length;
        System.arraycopy(trailer, 0, message, nextFieldIdx, trailer.length);
        nextFieldIdx += trailer.length;
        System.arraycopy(typeBytes, 0, message, nextFieldIdx, typeBytes.length);
        nextFieldIdx += typeBytes.length;
        System.arraycopy(bitmap, 0, message, nextFieldIdx, bitmap.length);
        nextFieldIdx += bitmap.length;

        // fields
        for (ISO8583Field field : fieldList) {
            field.getFieldNumber();
            // Entries with null data, such as the field-1 entry added by buildBitmap, add nothing.
            // Fields are copied in list order, which is not sorted here, while the decoders in
            // this class read fields in ascending number order.
            byte[] f = field.getData();
            if (f != null) {
                System.arraycopy(f, 0, message, nextFieldIdx, f.length);
                nextFieldIdx += f.length;
            }
        }

        // 设置Message长度前缀
        int contentLength = nextFieldIdx - 2;
        // Big-endian two-byte length of everything after itself, e.g. 300 bytes give 0x01 and
        // 0x2C.
        message[0] = (byte)(contentLength / 256);
        message[1] = (byte) (contentLength % 256);

        // Trims the buffer to the bytes actually written.
        byte[] totalMessage = new byte[nextFieldIdx];
        System.arraycopy(message, 0, totalMessage, 0, nextFieldIdx);

        return totalMessage;
    }

    /**
     * Variant of readVariableFieldAt that doubles the parsed length before using it. A prefix
     * "0010" with BCD gives 4 + 20 = 24 characters, and with ASCII 4 + 40 = 44; the result
     * includes the prefix.
     */
    public static String readVariableFieldValue(String content, int lengthIdx, int lengthSize, ISODataType type) {
        String lengthPrefix;
        int valueLength;
        if (lengthSize == 2) {
            lengthPrefix = content.substring(lengthIdx, lengthIdx + 2);
            valueLength = Integer.parseInt(lengthPrefix);
        } else {
            lengthPrefix = content.substring(lengthIdx, lengthIdx + 4);
            valueLength = Integer.parseInt(lengthPrefix);
        }

        int byteLength = valueLength * 2;
        String fieldValue;
        if (type == ISODataType.ASCII) {
            fieldValue = content.substring(lengthIdx, lengthIdx + lengthPrefix.length() + byteLength * 2);
        } else {
            if (byteLength % 2 != 0) {
                fieldValue = content.substring(lengthIdx, lengthIdx + lengthPrefix.length() + byteLength + 1);
            } else {
                fieldValue = content.substring(lengthIdx, lengthIdx + lengthPrefix.length() + byteLength);
            }
        }
        return fieldValue;
    }

    /**
     * Computes the MAC over a message built from the fields plus field 64. It skips the first 7
     * bytes of the built message, which include the two length bytes, and returns 8 bytes.
     */
    public static byte[] calculateMacWithOffset7(PINPadDevice pinPadDevice, String request, String header, ArrayList<ISO8583Field> fields) {
        byte[] macData = null;
        ISO8583Field macField = new ISO8583Field(64);
        // Field 64 is appended at the end so it is set in the bitmap and placed last.
        fields.add(macField);
        // The header argument goes first and request is used as the message type.
        byte[] message = ISO8583Util.buildMessageWithoutHeader(header, request, fields);

        // MAC 数据补足到 8 字节的整数倍
        int messageBodyLength = message.length - 7;
        // Pads the data to a multiple of 8; a 100-byte message gives a 93-byte body, 3 fill bytes
        // and 96 bytes of MAC data.
        int fillLength = messageBodyLength % 8 != 0 ? (8 - messageBodyLength % 8) : 0;
        macData = new byte[messageBodyLength + fillLength];
        // The fill bytes are left as the zeros of the new array.
        System.arraycopy(message, 7, macData, 0, macData.length - fillLength);

        // If the device call throws, the exception is rethrown wrapped, so no MAC is returned.
        byte[] mac = new byte[8];
        KeyInfo keyInfo = new KeyInfo(0, 22, 25, 2);
        try {
            pinPadDevice.open();
            LogUtil.debug("sample-pos", "" + macData.length);
            mac = pinPadDevice.calculateMac(keyInfo, 101, macData);
        } catch (DeviceException e) {
            throw LangUtil.wrapException(e, "mac计算失败。");
        } finally {
            try {
                pinPadDevice.close();
            } catch (DeviceException e) {
                e.printStackTrace();
            }
        }
        // Field 64 is removed only when the device call succeeds, and a field-1 entry added by
        // buildBitmap stays in fields.
        fields.remove(macField);
        // Keeps the first 8 bytes of the device result by converting it to hex and back.
        return HEX.hexStringToBytes(HEX.bytesToHexString(mac).substring(0, 8 * 2));
    }

    /**
     * Returns an 8-byte bitmap, or 16 bytes when any field number exceeds 64, with the bit of
     * every listed field set. An empty list leaves the bitmap null.
     */
    public static byte[] buildBitmap(ArrayList<ISO8583Field> fieldList) {
        byte[] bitmap = null;
        for (ISO8583Field f : fieldList) {
            if (f.getFieldNumber() > 64) {
                bitmap = new byte[16];
                // Field 1 marks the presence of the second bitmap half and is given null data so
                // it adds no bytes. The loop breaks right after inserting, so the change to the
                // list does not disturb the iteration.
                fieldList.add(0,new ISO8583Field(1, null));
                break;
            } else
                bitmap = new byte[8];
        }

        // This second pass also sees the inserted field 1 and so sets its bit.
        for(ISO8583Field f : fieldList) {
            setBitmapBit(bitmap, f.getFieldNumber());
        }

        return bitmap;
    }

    /**
     * Bits are numbered from 1 at the top bit of byte 0: bit 1 sets 0x80 in byte 0, bit 64 sets
     * 0x01 in byte 7, bit 65 sets 0x80 in byte 8.
     */
    public static void setBitmapBit(byte[] bitmap, int bit) {
        int byteIdx = (bit - 1) / 8;
        int bitInByte = (bit - 1) % 8;
        bitmap[byteIdx] |= 0x80 >> bitInByte;
    }

    /**
     * Identical in behaviour to unpackFieldsFromHeaderAlt: bitmap at character 30, fields read
     * with the decodeFieldValueFromBitmap table.
     */
    public static HashMap<Integer, String> unpackFieldsWithBitmap(String content) {
        String bitmapStr;
        if((Integer.parseInt(content.substring(30, 32), 16) & 0x80) == 0) {
            bitmapStr = content.substring(30, 46);
        } else {
            bitmapStr = content.substring(30, 62);
        }

        ArrayList<Integer> fields = parseBitmap(bitmapStr);

        for (Integer fld : fields) {
            System.out.println(fld);
        }

        return decodeFieldsFromBitmap(content, bitmapStr.length(), fields);
    }

    /**
     * As decodeFieldsFromHeader but using decodeFieldValueFromBitmap, starting at character 30 +
     * bitmapLength.
     */
    public static HashMap<Integer, String> decodeFieldsFromBitmap(String content, int bitmapLength, ArrayList<Integer> fieldList) {
        int nextFieldIdx = 30 + bitmapLength;

        HashMap<Integer, String> fields = new HashMap<Integer, String>();

        for(int i = 0; i < fieldList.size(); ++i) {
            String fieldContent = decodeFieldValueFromBitmap(content, nextFieldIdx, fieldList.get(i));
            fields.put(fieldList.get(i), fieldContent);
            nextFieldIdx += fieldContent.length();
        }

        return fields;
    }

    /**
     * Same entries as the trailer table, except that field 62 is read with readVariableFieldAt as
     * ASCII.
     */
    public static String decodeFieldValueFromBitmap(String content, int nextFieldIdx, int fieldNo) {
        String fieldValue = "";

        switch (fieldNo) {
            case   2: fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.BCD);   break;
            case   3: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);  break;
            case   4: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 12);  break;
            case  11: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);   break;
            case  12: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);   break;
            case  13: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  14: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  15: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  22: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  23: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  25: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 2);   break;
            case  26: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 2);   break;
            case  32: fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.BCD);   break;
            case  35: fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.BCD);   break;
            case  36: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);   break;
            case  37: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 24);   break;
            case  38: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 12);   break;
            case  39: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);           break;
            case  41: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
            case  42: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 30);  break;
            case  43: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 80);  break;
            case  44: fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.ASCII);   break;
            case  48: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);   break;
            case  49: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);   break;
            case  52: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
            case  53: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
            case  54: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  55: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  56: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  58: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  60: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);      break;
            case  61: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);      break;
            case  62: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  63: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);  break;
            case  64: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
        }

        return fieldValue;
    }


    /**
     * Compared with the trailer table it reads fields 2 and 35 as ASCII, adds field 46 with a
     * 4-character prefix, and reads field 62 with readVariableFieldAt as ASCII.
     */
    private static String decodeBoxedFieldValue(String content,int nextFieldIdx, Integer fieldNo) {
        String fieldValue = "";

        // The Integer is unboxed for the switch; callers pass numbers from parseBitmap, which are
        // never null.
        switch (fieldNo) {
            case   2: fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.ASCII);   break;
            case   3: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);  break;
            case   4: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 12);  break;
            case  11: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);   break;
            case  12: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);   break;
            case  13: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  14: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  15: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  22: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  23: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);   break;
            case  25: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 2);   break;
            case  26: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 2);   break;
            case  32:   fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.BCD);   break;
            case  35:   fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.ASCII);   break;
            case  36:   fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);   break;
            case  37:   fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 24);   break;
            case  38:   fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 12);   break;
            case  39:   fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 4);           break;
            case  41: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
            case  42: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 30);  break;
            case  43: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 80);  break;
            case  44:   fieldValue = readVariableFieldAt(content, nextFieldIdx, 2, ISODataType.ASCII);   break;
            case  46: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);   break;
            case  48: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);   break;
            case  49: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 6);   break;
            case  52: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
            case  53: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;
            case  54: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  55: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  56: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  58: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  60: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);      break;
            case  61: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.BCD);      break;
            case  62: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);      break;
            case  63: fieldValue = readVariableFieldAt(content, nextFieldIdx, 3, ISODataType.ASCII);  break;
            case  64: fieldValue = content.substring(nextFieldIdx, nextFieldIdx + 16);  break;

        }

        return fieldValue;
    }

    /**
     * Reads a length-prefixed field at lengthIdx and returns the prefix together with the value.
     * The prefix is 2 characters when lengthSize is 2, otherwise 4, and is parsed as decimal.
     */
    public static String readVariableFieldAt(String content, int lengthIdx, int lengthSize, ISODataType type) {
        String lengthPrefix;
        int valueLength;
        if (lengthSize == 2) {
            lengthPrefix = content.substring(lengthIdx, lengthIdx + 2);
            valueLength = Integer.parseInt(lengthPrefix);
        } else {
            lengthPrefix = content.substring(lengthIdx, lengthIdx + 4);
            valueLength = Integer.parseInt(lengthPrefix);
        }

        int byteLength = valueLength;
        String fieldValue;
        if (type == ISODataType.ASCII) {
            // For ASCII the length counts bytes, each written as two hex characters, so a prefix
            // "0012" gives 4 + 24 = 28 characters.
            fieldValue = content.substring(lengthIdx, lengthIdx + lengthPrefix.length() + byteLength * 2);
        } else {
            // For BCD the length counts digits; an odd count takes one padding character more, so
            // a prefix "19" gives 2 + 19 + 1 = 22 characters and "16" gives 2 + 16 = 18.
            if (byteLength % 2 != 0) {
                fieldValue = content.substring(lengthIdx, lengthIdx + lengthPrefix.length() + byteLength + 1);
            } else {
                fieldValue = content.substring(lengthIdx, lengthIdx + lengthPrefix.length() + byteLength);
            }
        }
        return fieldValue;
    }

    /**
     * Same as calculateMacWithOffset7 except that it skips 13 leading bytes, passes 0 instead of
     * 101 to calculateMac and logs under a different tag.
     */
    public static byte[] calculateMacTest(PINPadDevice pinPadDevice, String request, String header, ArrayList<ISO8583Field> fields) {
        byte[] macData = null;
        ISO8583Field macField = new ISO8583Field(64);
        fields.add(macField);
        byte[] message = ISO8583Util.buildMessageWithoutHeader(header, request, fields);

        // MAC 数据补足到 8 字节的整数倍
        int messageBodyLength = message.length - 13;
        int fillLength = messageBodyLength % 8 != 0 ? (8 - messageBodyLength % 8) : 0;
        macData = new byte[messageBodyLength + fillLength];
        System.arraycopy(message, 13, macData, 0, macData.length - fillLength);

        byte[] mac = new byte[8];
        KeyInfo keyInfo = new KeyInfo(0, 22, 25, 2);
        try {
            pinPadDevice.open();
            LogUtil.debug("test-macData长度", "" + macData.length);
            mac = pinPadDevice.calculateMac(keyInfo, 0, macData);
        } catch (DeviceException e) {
            throw LangUtil.wrapException(e, "mac计算失败。");
        } finally {
            try {
                pinPadDevice.close();
            } catch (DeviceException e) {
                e.printStackTrace();
            }
        }
        fields.remove(macField);
        return HEX.hexStringToBytes(HEX.bytesToHexString(mac).substring(0, 8 * 2));
    }

    /**
     * Assembles a message as a two-byte length, packed header, packed type, bitmap and the fields'
     * data, with none of the constant or trailer parts used by buildMessageWithHeader. The same
     * 1024-byte limit and the same buildBitmap change to fieldList apply.
     */
    public static byte[] buildMessageWithoutHeader(String headerStr, String typeStr, ArrayList<ISO8583Field> fieldList) {
        byte[] message = new byte[1024];

        byte[] headerBytes = Utils.packAsciiHex(headerStr.getBytes());
        byte[] typeBytes = Utils.packAsciiHex(typeStr.getBytes());
        byte[] bitmap = buildBitmap(fieldList);

        Arrays.fill(message, (byte)0);
        int nextFieldIdx = 2;
        System.arraycopy(headerBytes, 0, message, nextFieldIdx, headerBytes.length);
        nextFieldIdx += headerBytes.length;
        System.arraycopy(typeBytes, 0, message, nextFieldIdx, typeBytes.length);
        nextFieldIdx += typeBytes.length;
        System.arraycopy(bitmap, 0, message, nextFieldIdx, bitmap.length);
        nextFieldIdx += bitmap.length;

        // fields
        for (ISO8583Field field : fieldList) {
            field.getFieldNumber();
            // Only non-null data is copied, in list order.
            byte[] f = field.getData();
            if (f != null) {
                System.arraycopy(f, 0, message, nextFieldIdx, f.length);
                nextFieldIdx += f.length;
            }
        }

        // 设置Message长度前缀
        int contentLength = nextFieldIdx - 2;
        // Big-endian length of all bytes after these two, e.g. 80 gives 0x00 and 0x50.
        message[0] = (byte)(contentLength / 256);
        message[1] = (byte)(contentLength % 256);

        byte[] totalMessage = new byte[nextFieldIdx];
        System.arraycopy(message, 0, totalMessage, 0, nextFieldIdx);

        return totalMessage;
    }

}

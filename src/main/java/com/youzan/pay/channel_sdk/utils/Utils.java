/*
 * Static helpers for card transactions: fixed-width number and amount formatting, conversion
 * between hex strings, ASCII hex bytes and raw bytes, card-number masking, and parsing a hex TLV
 * string into a tag-to-value map. Others cut a track at its separator and replace the last 16 hex
 * digits of a string with their PIN pad encryption. The methods are independent, except that
 * packAsciiHex uses hexDigitValue and decryptTrailingBlock uses bytesToHex. The two DecimalFormat
 * fields are shared static instances.
 */
package com.youzan.pay.channel_sdk.utils;

import com.unionpay.cloudpos.impl.card.HEX;
import com.unionpay.cloudpos.pinpad.KeyInfo;
import com.unionpay.cloudpos.pinpad.PINPadDevice;

import java.text.DecimalFormat;
import java.util.HashMap;

public class Utils {

    /**
     * The twelve zero digits pad to at least 12 digits, so formatSequence(123) gives
     * "000000000123"; an int never exceeds this width, and a negative value gets a leading minus.
     */
    private static DecimalFormat integerFormat = new DecimalFormat("000000000000");
    /**
     * Always two decimals with DecimalFormat's default half-even rounding: 12.5 gives "12.50" and
     * 0.125 gives "0.12".
     */
    private static DecimalFormat amountFormat = new DecimalFormat("0.00");

    /**
     * 格式化为12位数字，不足前补0
     * @param trace
     * @return
     */
    public static String formatSequence(int trace) {
        return integerFormat.format(trace);
    }

    /**
     * Two uppercase hex characters per byte, high nibble first; masking with 0xf0 and 0xf keeps
     * negative bytes in range, so {0x0A, (byte)0xF3} gives "0AF3".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] buff = new char[2*bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            char ch = (char)(((int)(bytes[i]&0xf0))>>4 & 0xf);
            buff[i*2] = ((int)ch > 9) ? (char)((int)ch-10+(int)'A'):(char)((int)ch+(int)'0');
            ch = (char)(((int)(bytes[i]))&0xf);
            buff[i*2+1] = ((int)ch > 9) ? (char)((int)ch-10+(int)'A'):(char)((int)ch+(int)'0');
        }
        return new String(buff);
    }
    /**
     * Keeps the first 6 and last 4 characters and puts one star for each character between, so a
     * 19-digit number becomes 6 digits, 9 stars and 4 digits. Input shorter than 6 throws
     * StringIndexOutOfBoundsException, and 6 to 9 characters get no stars.
     */
    public static String maskCardNumber(String trackInfo) {
        String prefix = trackInfo.substring(0, 6);
        int len = trackInfo.length();
        String suffix = trackInfo.substring(len-4, len);
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<len-10; i++)
            sb.append("*");
        return prefix + sb.toString() + suffix;
    }

    public static boolean isEmpty(String str) {
        if (str == null || "".equals(str)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Odd length is padded on the left, so "ABC" becomes "0ABC" and returns {0x0A, (byte)0xBC}.
     * After padding the length is even, so the one-character branch is reached only by an empty
     * string, which returns an empty array. Each byte is also printed to standard output as two
     * hex digits.
     */
    public static byte[] hexStringToBytesLogged(String s) {
        int i = 0;
        //奇数长度时前补0
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        //将16进制字符串转成ASCll码存在字节数组中，（如"CD12"变成{'C','D','1','2'}）
        byte temp[] = new byte[s.length()];//用于存储原字符串转成的字节数组
        byte toReturn[];//用于存储最终转换的字节数组（合并相邻十六进制元素的结果）
        //判断需要返回的字节数组长度，长度不小于2时除以2
        if (s.length() >= 2)
            toReturn = new byte[s.length() / 2];
        else
            toReturn = new byte[s.length()];
        //将字符串的ascll值写到temp数组中
        temp = s.getBytes();
        for (i = 0; i < s.length() / 2; i++) {
            //遍历元素转十进制的相邻两个元素
            int first = (temp[i * 2] >= '0' && temp[i * 2] <= '9') ? temp[i * 2] - '0' : (temp[i * 2] >= 'a' && temp[i * 2] <= 'z') ? temp[i * 2] - 'a' + 10 : temp[i * 2] - 'A' + 10;
            int second = (temp[i * 2 + 1] >= '0' && temp[i * 2 + 1] <= '9') ? temp[i * 2 + 1] - '0' : (temp[i * 2 + 1] >= 'a' && temp[i * 2 + 1] <= 'z') ? temp[i * 2 + 1] - 'a' + 10 : temp[i * 2 + 1] - 'A' + 10;
            first = first << 4;
            int r = first + second;
            //合并后的字节
            toReturn[i] = (byte) r;
            System.out.format("%02X\n", toReturn[i]);
        }
        return toReturn;
    }
    /**
     * No padding here: an odd-length string drops its last character, so "ABC" gives {(byte)0xAB},
     * and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i ++) {
            bytes[i] = (byte)Integer.parseInt(hex.substring(2*i, 2*i + 2), 16);
        }
        return bytes;
    }

    /**
     * 金额格式化，2位小数
     * @param amount
     * @return
     */
    public static String formatAmount(double amount) {
        return amountFormat.format(amount);
    }

    /**
     * 将十六进制字符的ASCII字节压缩为字节，每两个字符合并为一个字节
     *
     * @param pin
     * @return
     */
    public static byte[] packAsciiHex(byte[] pin)
    {
        //算出需要产生的字节长度
        int len = pin.length%2 == 1 ? (pin.length+1)/2 : pin.length/2;
        byte[] nPin = new byte[len];
        int start = 0;//用于记录偶数下标
        // The loop runs (length+1)/2 times, matching nPin's size; for {'1','2','3'} it yields
        // {0x12, 0x30}.
        for (int i=0; i<(pin.length+1)/2; i++) {
            //原先是 {'C','D','1','2'}，经过这函数合并相邻十六进制元素 变成  {0xCD,0x12}
            nPin[i] = hexDigitValue(pin[start++]);
            //若pin长度为奇数，最后一个字节的低4位补0
            nPin[i] = (byte)((nPin[i]<<4) + (start >= pin.length ? 0 : hexDigitValue(pin[start++])));
        }
        return nPin;
    }

    private static byte hexDigitValue(byte ch)//每个元素转化为十进制
    {
        if (ch >= '0' && ch <= '9') {
            return (byte) (ch - '0');
        }

        if (ch >= 'A' && ch <= 'F') {
            return (byte) ((ch - 'A') + 10);
        }

        if (ch >= 'a' && ch <= 'f') {
            return (byte) ((ch - 'a') + 10);
        }

        // A non-hex character falls through to ch - '0' and gives a value outside 0 to 15 rather
        // than an error; packAsciiHex shifts and adds that value as it is.
        return (byte) (ch - '0');
    }


    /**
     * Lowercase, two characters per byte, with a space after every byte including the last, so
     * {0x0A, (byte)0xF3} gives "0a f3 "; an empty array gives "".
     */
    public static String bytesToHexSpaced(byte[] rawBytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : rawBytes) {
            String s2 = Integer.toHexString(b & 0xFF);
            if (s2.length() == 1)
                s2 = "0" + s2;
            s.append(s2).append(' ');
        }
        return s.toString();
    }

    /**
     * Parses one element and recurses for the rest; tags whose first byte is 9F, 5F, BF or DF are
     * two bytes long. For "5A0212349F0201FF" it reads tag 5A, length 02 and value "1234", then
     * recurses on "9F0201FF" for tag 9F02 and value "FF", giving {5A=1234, 9F02=FF}. The input
     * must be non-empty and complete; a truncated element throws StringIndexOutOfBoundsException.
     */
    public static HashMap<String, String> parseTlv(String tlv) {
        HashMap<String, String> toReturn = new HashMap<String, String>();
        //字母全部转换为大写
        tlv = tlv.toUpperCase();
        // 提取TAG
        String tag = tlv.substring(0, 2);
        // 看是否需要将TAG加上后两位的值组成一个TAG
        if ("9F".equals(tag) || "5F".equals(tag) || "BF".equals(tag)
                || "DF".equals(tag)) {
            tag = tlv.substring(0, 4);
        }
        // 位移指针，用于定位LENGTH值
        int index = 0;

        index += tag.length();
        // 提取LENGTH的值（包括长度）
        String length = tlv.substring(tag.length(), tag.length() + 2);
        // 判断长度是短格式还是长格式
        int num = Integer.parseInt(length, 16) & 0x80; // 长格式标志
        // When bit 0x80 of the first length byte is clear, that byte is the length. Otherwise its
        // low 7 bits count the length bytes that follow, so "8181" means one more byte, with value
        // 0x81 = 129 bytes. The long form adds 2 to index because the first length byte is skipped
        // too.
        if (num == 0) { // 短格式
            index += length.length();
        } else { // 长格式
            int lengthBytes = Integer.parseInt(length, 16) & 0x7F;
            length = tlv.substring(tag.length() + length.length(), tag.length()
                    + length.length() + lengthBytes * 2);
            index += length.length() + 2;
        }

        // 解析LENGTH的值
        int length2 = Integer.parseInt(length, 16) * 2;
        String value;
        // 提取VALUE
        if (num == 0) {
            value = tlv.substring(tag.length() + 2, tag.length() + 2 + length2);
        } else {
            value = tlv.substring(tag.length() + 2 + length.length(), tag.length()
                    + 2 + length.length() + length2);
        }
        // index now points just past this element's value, where the next sibling begins.
        index += value.length();
        // 将tag和value加入到map中
        toReturn.put(tag, value);
        // Bit 0x20 of the first tag byte marks a constructed tag. For those, the value is parsed
        // again as nested TLV before going on to a sibling.
        int tagIndex = Integer.parseInt(tag.substring(0, 2), 16) & 0x20;
        if (tagIndex == 0) {//原始数据
            // Parsing stops at the end of the string. Later duplicate tags overwrite earlier
            // ones in the map.
            if(index != tlv.length()) {
                HashMap<String, String> tempMap = Utils.parseTlv(tlv
                        .substring(index, tlv.length()));
                toReturn.putAll(tempMap);
            }
        } else {//结构化数据
            // For "70035A0112", the first tag byte 0x70 has 0x20 set, so the map holds 70=5A0112
            // and, from this nested parse, 5A=12.
            HashMap<String, String> tempMap = Utils.parseTlv(
                    value);
            toReturn.putAll(tempMap);
            if(index != tlv.length()) {
                toReturn.putAll(Utils.parseTlv(tlv.substring(index, tlv.length())));
            }
        }
        return toReturn;
    }

    /**
     * 截取磁道信息，截取"="或者"D"之前的
     * @param track
     * @return
     */
    public static String truncateAtDelimiter(String track) {
        // '=' is searched first and 'D' only when there is no '=', so "1234D56=78" is cut at '='
        // and gives "1234D56"; a track with neither returns null.
        int trackIndex= track.indexOf('=');//磁道分隔符
        if (trackIndex < 0) {
            trackIndex = track.indexOf('D');
        }
        String resultString;
        if (trackIndex >= 0)
            resultString = track.substring(0, trackIndex);
        else
            return null;
        return resultString;
    }


    /**
     * 用密码键盘处理数据末尾（去掉填充位后）的16位十六进制数据，并替换回原位置
     * @param data 原来数据
     * @param device
     * @return
     */
    public static String decryptTrailingBlock(String data, PINPadDevice device) {
        try{
            // The pad is opened on every call, even for null data; any exception, including an
            // open failure or data shorter than 16 + endSize characters, is printed and yields
            // null.
            device.open();
            if (data != null){
                //获取填充后几位
                int endSize = data.length()%2 != 0?1:2;
                KeyInfo keyInfo = new KeyInfo(0, 22, 24, 5);
                // '=' is turned into 'D' so the slice is valid hex; its 16 characters become 8
                // bytes passed to encryptData with the fixed KeyInfo.
                byte[] data2 = HEX.hexStringToBytes(data.substring(data.length()-16-endSize, data.length()-endSize).replace("=","D"));
                data2 = device.encryptData(keyInfo, data2);
                if (data2==null)
                    return null;
                data2 = bytesToHex(data2).getBytes();
                // The hex of whatever encryptData returns is spliced between the untouched prefix
                // and the kept trailing characters.
                String result = data.substring(0, data.length()-16-endSize) + new String(data2) + data.substring(data.length()-endSize, data.length());
                // The pad is closed on every path once this method returns.
                return result;
            } else
                return null;
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            try {
                device.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

/*
 * Builds ISO 8583 request messages as byte arrays. Each builder fills an ordered list of
 * ISO8583Field values and hands it, with the message type, to ISO8583Util.buildMessageWithHeader,
 * whose last argument is merchantId followed by terminalId. The transaction builder passes card
 * data through the PIN pad device for encryption. It computes the MAC over the finished list and
 * only then appends it as field 64, which must stay last. The static formatters are shared by
 * every call.
 */
package com.youzan.pay.channel_sdk._8583;

import com.unionpay.cloudpos.pinpad.PINPadDevice;
import com.youzan.pay.channel_sdk.bean.GetCardType;
import com.youzan.pay.channel_sdk.utils.LogUtil;
import com.youzan.pay.channel_sdk.utils.StringUtil;
import com.youzan.pay.channel_sdk.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TLISO8583Request {
    /**
     * Passed to the header only by buildNetworkRequest. buildTransactionRequest has its own mchId
     * parameter, which shadows this field.
     */
    private static String mchId = "6005060000";
    /**
     * Set by buildTransactionRequest to its field 12 time; being static, each call overwrites it.
     */
    private static String transTime;
    private static DecimalFormat twoDigitFormat = new DecimalFormat("00");
    private static DecimalFormat fourDigitFormat = new DecimalFormat("0000");
    /**
     * Produces the six-digit times in fields 11 and 12, e.g. 14:05:09 becomes "140509".
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Builds a "0800" message with fields 11, 41, 42, 60 and 63 and no MAC. A null terminalId or
     * merchantId makes getBytes throw.
     */
    public static byte[] buildNetworkRequest(String terminalId, String merchantId) {
        ArrayList<ISO8583Field> fields = new ArrayList<>();
        ISO8583Field field11 = new ISO8583Field(11);
        // The trace value is the current time of day, so two calls within the same second produce
        // the same value.
        field11.setData(Utils.packAsciiHex(timeFormat.format(new Date()).getBytes()));
        fields.add(field11);
        ISO8583Field field41 = new ISO8583Field(41);
        field41.setData(terminalId.getBytes());
        fields.add(field41);
        ISO8583Field field42 = new ISO8583Field(42);
        field42.setData(merchantId.getBytes());
        fields.add(field42);
        ISO8583Field field60 = new ISO8583Field(60);
        String value60 = "00004763003";
        field60.setData(ISO8583Util.encodeTypedField(3, 11, ISODataType.BCD, value60));
        fields.add(field60);
        ISO8583Field field63 = new ISO8583Field(63);
        field63.setData(ISO8583Util.encodeTypedField(3, 3, ISODataType.ASCII, "01 "));
        fields.add(field63);
        // The last argument joins the ids, e.g. merchantId "M1" and terminalId "T1" give "M1T1".
        return ISO8583Util.buildMessageWithHeader(mchId, "0800", fields, merchantId + terminalId);
    }

    /**
     * Optional fields are added only on non-empty input: 2, 13, 14, 23, 35, 36, 52 and 55, plus 26
     * when a PIN was entered. amount, terminalId, merchantId and cardHolderId must be non-null,
     * and cardType must be non-null when isOnline is false.
     */
    public static byte[] buildTransactionRequest(
            PINPadDevice pinPadDevice,
            String pan,
            String amount,
            String msgType,
            String mchId,
            String merchantId,
            String terminalId,
            String localTime,
            String track2Data,
            String track3Data,
            String encryptedPin,
            String expiryDate,
            String posSN,
            String iccData,
            boolean isOnline,
            boolean isPinEntered,
            Date transTime,
            String cardHolderId,
            GetCardType cardType) {

        ArrayList<ISO8583Field> fields = new ArrayList<>();

        if (!Utils.isEmpty(pan)) {
            ISO8583Field field2 = new ISO8583Field(2);
            // The PAN is BCD-encoded with its digit count as length, and that encoding goes to
            // encryptTrackData together with the PIN pad device.
            field2.setData(ISO8583Util.encryptTrackData(
                    pinPadDevice,
                    ISO8583Util.encodeTypedField(2, pan.length(), ISODataType.BCD, pan),
                    2));
            fields.add(field2);
        }

        ISO8583Field field3 = new ISO8583Field(3);
        field3.setData(Utils.packAsciiHex("400000".getBytes()));
        fields.add(field3);

        ISO8583Field field4 = new ISO8583Field(4);
        field4.setData(Utils.packAsciiHex(amount.getBytes()));
        fields.add(field4);

        ISO8583Field field11 = new ISO8583Field(11);
        // Field 11 comes from the caller's transTime, while field 12 reads the clock at build
        // time, so the two can differ.
        field11.setData(Utils.packAsciiHex(timeFormat.format(transTime).getBytes()));
        fields.add(field11);

        ISO8583Field field12 = new ISO8583Field(12);
        TLISO8583Request.transTime = timeFormat.format(new Date());
        field12.setData(Utils.packAsciiHex(TLISO8583Request.transTime.getBytes()));
        fields.add(field12);

        if (!Utils.isEmpty(localTime)) {
            ISO8583Field field13 = new ISO8583Field(13);
            field13.setData(Utils.packAsciiHex(localTime.getBytes()));
            fields.add(field13);
        }
        if (!Utils.isEmpty(expiryDate)) {
            // Longer values keep their first four characters, so "123456" becomes "1234"; shorter
            // values go unchanged.
            if (expiryDate.length() > 4) {
                expiryDate = expiryDate.substring(0, 4);
            }
            ISO8583Field field14 = new ISO8583Field(14);
            field14.setData(Utils.packAsciiHex(expiryDate.getBytes()));
            fields.add(field14);
        }

        ISO8583Field field22 = new ISO8583Field(22);
        LogUtil.debug("test-输密码2", isPinEntered + "");
        String value22;
        // Online gives 021x, offline contact IC gives 051x, and any other offline card gives 071x.
        // The third digit is 1 with a PIN and 2 without, so offline contact IC without a PIN gives
        // "0520". cardType is read only when offline.
        if (isOnline) {
            value22 = isPinEntered ? "0210" : "0220";
        } else {
            if (cardType.equals(GetCardType.contactIC)) {
                value22 = isPinEntered ? "0510" : "0520";
            } else {
                value22 = isPinEntered ? "0710" : "0720";
            }
        }
        field22.setData(Utils.packAsciiHex(value22.getBytes()));
        fields.add(field22);

        if (!Utils.isEmpty(posSN)) {
            ISO8583Field field23 = new ISO8583Field(23);
            // posSN must be all digits or parseInt throws NumberFormatException. The value is
            // zero-padded to four digits, so "7" gives "0007", while five digits stay five.
            int posSNInt = Integer.parseInt(posSN);
            field23.setData(Utils.packAsciiHex(fourDigitFormat.format(posSNInt).getBytes()));
            fields.add(field23);
        }

        ISO8583Field field25 = new ISO8583Field(25);
        String value25 = "00";
        field25.setData(Utils.packAsciiHex(value25.getBytes()));
        fields.add(field25);

        if (isPinEntered) {
            ISO8583Field field26 = new ISO8583Field(26);
            String value26 = "06";
            field26.setData(Utils.packAsciiHex(value26.getBytes()));
            fields.add(field26);
        }

        if (!Utils.isEmpty(track2Data)) {
            ISO8583Field field35 = new ISO8583Field(35);
            int track2Len = track2Data.length();
            // The declared length is capped at 37, while the whole track2Data string is still
            // handed to the encoder.
            if (track2Len > 37) track2Len = 37;
            field35.setData(ISO8583Util.encryptTrackData(
                    pinPadDevice,
                    ISO8583Util.encodeTypedField(2, track2Len, ISODataType.BCD, track2Data),
                    2));
            fields.add(field35);
        }

        if (!Utils.isEmpty(track3Data)) {
            ISO8583Field field36 = new ISO8583Field(36);
            // Track 3 follows the same encode-then-encrypt path as track 2, but with 3 in place of
            // 2 in both calls and no length cap.
            field36.setData(ISO8583Util.encryptTrackData(
                    pinPadDevice,
                    ISO8583Util.encodeTypedField(3, track3Data.length(), ISODataType.BCD, track3Data),
                    3));
            fields.add(field36);
        }

        ISO8583Field field41 = new ISO8583Field(41);
        field41.setData(terminalId.getBytes());
        fields.add(field41);

        ISO8583Field field42 = new ISO8583Field(42);
        field42.setData(merchantId.getBytes());
        fields.add(field42);

        ISO8583Field field46 = new ISO8583Field(46);
        String merchantId16 = "002571";
        // The field text is "0A", then merchantId16 padded by StringUtil.padRight to width 20,
        // then a fixed 12-digit value, then the card holder part built below.
        String value46 = "0A" + StringUtil.padRight(merchantId16, 20) +
                "440200000001";

        DecimalFormat format = new DecimalFormat("000");
        // The length gets three zero-padded digits, so "ABC" appends "003ABC#". If the padding
        // yields 20 characters, the total is 38 plus the id length, here 41. A null cardHolderId
        // throws.
        value46 += format.format(cardHolderId.length()) + cardHolderId + "#";

        field46.setData(ISO8583Util.encodeTypedField(3, value46.length(), ISODataType.ASCII, value46));

        LogUtil.info("youzan-pos", "field:46:length:" + value46.length());

        fields.add(field46);

        ISO8583Field field49 = new ISO8583Field(49);
        String value49 = "156";
        field49.setData(value49.getBytes());
        fields.add(field49);

        // Field 52 is omitted when encryptedPin is empty or sixteen zeros.
        if (!Utils.isEmpty(encryptedPin) && !encryptedPin.equals("0000000000000000")) {
            ISO8583Field field52 = new ISO8583Field(52);
            field52.setData(Utils.packAsciiHex(encryptedPin.getBytes()));
            fields.add(field52);
        }

        ISO8583Field field53 = new ISO8583Field(53);
        String value53;
        if (isPinEntered) {
            value53 = "2600000000000000";
        } else {
            value53 = "0610000000000000";
        }
        field53.setData(Utils.packAsciiHex(value53.getBytes()));
        fields.add(field53);

        if (!Utils.isEmpty(iccData)) {
            ISO8583Field field55 = new ISO8583Field(55);
            // The declared length counts two characters per byte, so a 20-character iccData
            // declares 10.
            field55.setData(ISO8583Util.encodeTypedField(3, iccData.length() / 2, ISODataType.BCD, iccData));
            fields.add(field55);
        }

        ISO8583Field field60 = new ISO8583Field(60);
        field60.setData(ISO8583Util.encodeTypedField(3, 19, ISODataType.BCD, "2200000000060000000"));
        fields.add(field60);


        // The MAC covers msgType, the mchId parameter and every field added so far, so any new
        // field must be added above this line to be covered.
        byte[] mac = ISO8583Util.calculateMacWithOffset7(pinPadDevice, msgType, mchId, fields);

        ISO8583Field field64 = new ISO8583Field(64);
        field64.setData(mac);
        fields.add(field64);

        for (ISO8583Field field : fields) {
            // Only field numbers are logged, not their contents.
            LogUtil.debug("field", field.getFieldNumber() + "");
        }

        // Uses the mchId parameter, not the static field.
        return ISO8583Util.buildMessageWithHeader(mchId, msgType, fields, merchantId + terminalId);
    }
}

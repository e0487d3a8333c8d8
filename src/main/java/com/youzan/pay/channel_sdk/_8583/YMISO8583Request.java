/*
 * Builds ISO 8583 request messages as byte arrays for three cases: a "0880" network message, a
 * transaction of type msgType, and a "0200" report. Each builder fills an ordered list of
 * ISO8583Field values and passes it to ISO8583Util.buildMessageWithoutHeader. Unlike
 * TLISO8583Request, no merchant-plus-terminal argument is sent and card data is not encrypted. The
 * transaction and report builders compute the MAC with calculateMacTest over the finished list and
 * append it as field 64, which must stay last.
 */
package com.youzan.pay.channel_sdk._8583;

import com.unionpay.cloudpos.pinpad.PINPadDevice;
import com.youzan.pay.channel_sdk.bean.GetCardType;
import com.youzan.pay.channel_sdk.utils.LogUtil;
import com.youzan.pay.channel_sdk.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class YMISO8583Request {
    /**
     * Used by buildNetworkRequest and buildReportRequest. buildTransactionRequest's mchId
     * parameter shadows it.
     */
    private static String mchId = "6000000000600000000000";
    /**
     * Holds the field 12 time of the latest buildTransactionRequest call and is shared class-wide.
     */
    private static String transTime;
    private static DecimalFormat twoDigitFormat = new DecimalFormat("00");
    private static DecimalFormat fourDigitFormat = new DecimalFormat("0000");
    /**
     * Shared HHmmss formatter behind fields 11 and 12, e.g. 09:30:00 becomes "093000".
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Builds a "0880" message with fields 11, 41, 42, 60 and 63 and no MAC. A null terminalId or
     * merchantId makes getBytes throw.
     */
    public static byte[] buildNetworkRequest(String terminalId, String merchantId) {
        ArrayList<ISO8583Field> fields = new ArrayList<>();
        ISO8583Field field11 = new ISO8583Field(11);
        // The trace value is the current time of day, so calls within the same second repeat it.
        field11.setData(Utils.packAsciiHex(timeFormat.format(new Date()).getBytes()));
        fields.add(field11);
        ISO8583Field field41 = new ISO8583Field(41);
        field41.setData(terminalId.getBytes());
        fields.add(field41);
        ISO8583Field field42 = new ISO8583Field(42);
        field42.setData(merchantId.getBytes());
        fields.add(field42);
        ISO8583Field field60 = new ISO8583Field(60);
        String value60 = "00000001003";
        field60.setData(ISO8583Util.encodeTypedField(3, 11, ISODataType.BCD, value60));
        fields.add(field60);
        ISO8583Field field63 = new ISO8583Field(63);
        field63.setData(ISO8583Util.encodeTypedField(3, 3, ISODataType.ASCII, "123"));
        fields.add(field63);
        return ISO8583Util.buildMessageWithoutHeader(mchId, "0880", fields);
    }

    /**
     * Empty optional inputs skip their fields. amount, terminalId, merchantId and cardHolderId
     * must be non-null, and cardType must be non-null when isOnline is false.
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
            // The PAN is BCD-encoded with its digit count as length and, unlike in
            // TLISO8583Request, stored unencrypted.
            field2.setData(ISO8583Util.encodeTypedField(2, pan.length(), ISODataType.BCD, pan));
            fields.add(field2);
        }

        ISO8583Field field3 = new ISO8583Field(3);
        field3.setData(Utils.packAsciiHex("000000".getBytes()));
        fields.add(field3);

        ISO8583Field field4 = new ISO8583Field(4);
        field4.setData(Utils.packAsciiHex(amount.getBytes()));
        fields.add(field4);

        ISO8583Field field11 = new ISO8583Field(11);
        // Field 11 uses the caller's transTime, while field 12 reads the clock now, so the two may
        // differ.
        field11.setData(Utils.packAsciiHex(timeFormat.format(transTime).getBytes()));
        fields.add(field11);

        ISO8583Field field12 = new ISO8583Field(12);
        YMISO8583Request.transTime = timeFormat.format(new Date());
        field12.setData(Utils.packAsciiHex(YMISO8583Request.transTime.getBytes()));
        fields.add(field12);

        if (!Utils.isEmpty(localTime)) {
            ISO8583Field field13 = new ISO8583Field(13);
            field13.setData(Utils.packAsciiHex(localTime.getBytes()));
            fields.add(field13);
        }
        if (!Utils.isEmpty(expiryDate)) {
            // Only the first four characters are kept, e.g. "123456" becomes "1234".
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
        // Online gives 021x, offline contact IC gives 051x, and other offline cards give 071x. The
        // third digit is 1 with a PIN and 2 without, so online without a PIN gives "0220".
        // cardType is read only offline.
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
            // A non-numeric posSN throws NumberFormatException. The value is zero-padded to four
            // digits, so "42" gives "0042".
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
            // The declared length is capped at 37, while the full string still goes to the
            // encoder.
            if (track2Len > 37) track2Len = 37;
            field35.setData(ISO8583Util.encodeTypedField(2, track2Len, ISODataType.BCD, track2Data));
            fields.add(field35);
        }

        if (!Utils.isEmpty(track3Data)) {
            ISO8583Field field36 = new ISO8583Field(36);
            // Track 3 has no length cap and passes 3 where track 2 passes 2 as the encoder's first
            // argument.
            field36.setData(ISO8583Util.encodeTypedField(3, track3Data.length(), ISODataType.BCD, track3Data));
            fields.add(field36);
        }

        ISO8583Field field41 = new ISO8583Field(41);
        field41.setData(terminalId.getBytes());
        fields.add(field41);

        ISO8583Field field42 = new ISO8583Field(42);
        field42.setData(merchantId.getBytes());
        fields.add(field42);


        ISO8583Field field49 = new ISO8583Field(49);
        String value49 = "156";
        field49.setData(value49.getBytes());
        fields.add(field49);


        // Field 52 is left out when encryptedPin is empty or sixteen zeros.
        if (!Utils.isEmpty(encryptedPin) && !encryptedPin.equals("0000000000000000")) {
            ISO8583Field field52 = new ISO8583Field(52);
            field52.setData(Utils.packAsciiHex(encryptedPin.getBytes()));
            fields.add(field52);
        }

        ISO8583Field field53 = new ISO8583Field(53);
        String value53;
        // The PIN value differs from TLISO8583Request's in its third digit; the no-PIN value is
        // the same in both classes.
        if (isPinEntered) {
            value53 = "2610000000000000";
        } else {
            value53 = "0610000000000000";
        }
        field53.setData(Utils.packAsciiHex(value53.getBytes()));
        fields.add(field53);

        if (!Utils.isEmpty(iccData)) {
            ISO8583Field field55 = new ISO8583Field(55);
            // The declared length counts two characters per byte, so 40 characters declare 20.
            field55.setData(ISO8583Util.encodeTypedField(3, iccData.length() / 2, ISODataType.BCD, iccData));
            fields.add(field55);
        }

        ISO8583Field field60 = new ISO8583Field(60);
        field60.setData(ISO8583Util.encodeTypedField(3, 11, ISODataType.BCD, "22000001000"));
        fields.add(field60);

        ISO8583Field field61 = new ISO8583Field(61);
        // The card holder id goes as ASCII in field 61, with its character count as length,
        // whereas TLISO8583Request embeds it in field 46. A null cardHolderId throws.
        field61.setData(ISO8583Util.encodeTypedField(3, cardHolderId.length(), ISODataType.ASCII, cardHolderId));
        fields.add(field61);

        // The MAC covers msgType, the mchId parameter and every field added above, so a new field
        // must come before this call to be covered.
        byte[] mac = ISO8583Util.calculateMacTest(pinPadDevice, msgType, mchId, fields);

        ISO8583Field field64 = new ISO8583Field(64);
        field64.setData(mac);
        fields.add(field64);

        for (ISO8583Field field : fields) {
            LogUtil.debug("field", field.getFieldNumber() + "");
        }

        return ISO8583Util.buildMessageWithoutHeader(mchId, msgType, fields);


    }

    /**
     * Builds a "0200" report with fields 3, 11, 41, 42 and 62 plus a MAC. reportContent goes as
     * ASCII with its character count as length and must be non-null.
     */
    public static byte[] buildReportRequest(PINPadDevice pinPadDevice, String terminalId, String merchantId, String reportContent) {
        LogUtil.debug("Test-报文终端号", terminalId);
        Date date = new Date();
        ArrayList<ISO8583Field> fields = new ArrayList<>();
        ISO8583Field field3 = new ISO8583Field(3);
        field3.setData(Utils.packAsciiHex("390000".getBytes()));
        fields.add(field3);
        ISO8583Field field11 = new ISO8583Field(11);
        field11.setData(Utils.packAsciiHex(timeFormat.format(date).getBytes()));
        fields.add(field11);
        ISO8583Field field41 = new ISO8583Field(41);
        field41.setData(terminalId.getBytes());
        fields.add(field41);
        ISO8583Field field42 = new ISO8583Field(42);
        field42.setData(merchantId.getBytes());
        fields.add(field42);
        ISO8583Field field62 = new ISO8583Field(62);
        field62.setData(ISO8583Util.encodeTypedField(3, reportContent.length(), ISODataType.ASCII, reportContent));
        fields.add(field62);

        // The MAC uses the fixed type "0200" and the static mchId, the same two values later given
        // to buildMessageWithoutHeader.
        byte[] mac = ISO8583Util.calculateMacTest(pinPadDevice, "0200", mchId, fields);

        ISO8583Field field64 = new ISO8583Field(64);
        field64.setData(mac);
        fields.add(field64);

        for (ISO8583Field field : fields) {
            // Unlike the transaction builder, this logs each field's data through Utils.bytesToHex
            // next to its number, the MAC included.
            LogUtil.debug(field.getFieldNumber() + "", Utils.bytesToHex(field.getData()));
        }

        return ISO8583Util.buildMessageWithoutHeader(mchId, "0200", fields);
    }
}

package cn.zenvavan.pos.action.util;

/**
 * Checks on card data read from the magnetic stripe.
 */
public class CardUtil {

    /**
     * Whether decoded track-2 data (sentinels already removed, as {@code MagneticReader.getCardDecodeData()}
     * gives it) is a bank card's: a 13 to 19 digit account number, the '=' separator, then digits
     * (expiry, service code, discretionary data).
     */
    public static boolean isBankCardDecodeData(String cardDecodeData) {
        if (cardDecodeData == null) {
            return false;
        }
        int sep = cardDecodeData.indexOf('=');
        if (sep < 13 || sep > 19) {
            return false;
        }
        for (int i = 0; i < cardDecodeData.length(); i++) {
            char ch = cardDecodeData.charAt(i);
            if (i != sep && (ch < '0' || ch > '9')) {
                return false;
            }
        }
        // The expiry date (YYMM) follows the separator.
        return cardDecodeData.length() >= sep + 5;
    }

    /**
     * The field 55 data for a UnionPay acquirer from the card data the IC readers give ("F55
     * tags,extra tags", both TLV hex, as {@code UnionPayCard} returns it): only the field 55 tag
     * list, the part before the comma.
     */
    public static String transF55ForYinLian(String icCardData) {
        if (icCardData == null) {
            return null;
        }
        int comma = icCardData.indexOf(',');
        return comma < 0 ? icCardData : icCardData.substring(0, comma);
    }
}

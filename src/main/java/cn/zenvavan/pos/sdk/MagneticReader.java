package cn.zenvavan.pos.sdk;

/**
 * The terminal's magnetic-stripe card reader.
 */
public interface MagneticReader extends Initializer {

    /** The raw bytes of the last swipe, or null when no card was read. */
    byte[] readCard();

    /** The decoded tracks 1-3 of the last swipe. */
    String[] getCardDecodeThreeTrackData();

    /** The decoded data of the last swipe. */
    String getCardDecodeData();

    /** The three tracks, encrypted in the given mode. */
    String[] getEncrypt3TrackData(byte mode);
}

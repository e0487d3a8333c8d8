package com.unionpay.cloudpos.msr;

/**
 * The tracks of one swipe: index 0 is track 1, 1 is track 2 and 2 is track 3.
 */
public interface MSRTrackData {

    /** The bytes of the track, or null where the card has none or it could not be read. */
    byte[] getTrackData(int trackNo);
}

package com.unionpay.cloudpos.msr;

/**
 * Declares no members, so callers cannot read track data through it.
 */
public interface MSRTrackData {

}

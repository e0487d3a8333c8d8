package com.unionpay.cloudpos.msr;

import com.unionpay.cloudpos.OperationResult;

/**
 * The result of a swipe: on SUCCESS it carries the tracks read.
 */
public interface MSROperationResult extends OperationResult {

    MSRTrackData getMSRTrackData();
}

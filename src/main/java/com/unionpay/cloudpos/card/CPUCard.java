package com.unionpay.cloudpos.card;

import com.unionpay.cloudpos.DeviceException;

/**
 * A contactless CPU (ISO 14443-4) card.
 */
public interface CPUCard extends Card {

    /** Connects to the card and returns its answer to reset. */
    ATR connect() throws DeviceException;
}

package com.unionpay.cloudpos.card;

/**
 * A card found by a reader of the terminal.
 */
public interface Card {

    /** A CPU card speaking APDUs (ISO 7816 / ISO 14443-4). */
    int PROTOCOL_CPU = 0;
    /** A memory card (Mifare). */
    int PROTOCOL_MIFARE = 1;

    /** Which protocol the card speaks: {@link #PROTOCOL_CPU} or {@link #PROTOCOL_MIFARE}. */
    int getProtocol();
}

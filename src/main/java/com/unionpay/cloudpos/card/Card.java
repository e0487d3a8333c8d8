package com.unionpay.cloudpos.card;

/**
 * A card found by a reader of the terminal.
 */
public interface Card {
}

package com.unionpay.cloudpos.card;

/**
 * A Mifare Classic card.
 */
public interface MifareCard extends Card {
}

package com.unionpay.cloudpos.card;

/**
 * A contactless CPU (ISO 14443-4) card.
 */
public interface CPUCard extends Card {
}

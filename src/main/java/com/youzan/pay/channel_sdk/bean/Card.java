package com.youzan.pay.channel_sdk.bean;

/**
 * How the card of a trade was read, as the PIN step hands it to the trade: a magnetic-stripe swipe
 * or a chip card (contact or contactless).
 */
public enum Card {
    SwipeCard,
    ICCard
}

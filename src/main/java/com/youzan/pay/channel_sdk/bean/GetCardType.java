package com.youzan.pay.channel_sdk.bean;

/**
 * How the card of a payment was read: magnetic stripe, chip (contact) or contactless chip.
 */
public enum GetCardType {
    swipe,
    contactIC,
    contactlessIC
}

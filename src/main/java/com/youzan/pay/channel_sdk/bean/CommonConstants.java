/*
 * An empty class, with no constants, fields or methods.
 */
package com.youzan.pay.channel_sdk.bean;

public class CommonConstants {
}

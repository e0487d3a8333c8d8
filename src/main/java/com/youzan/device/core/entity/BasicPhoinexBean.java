/*
 * Memberless concrete subclass that makes PhoinexPosPayResult instantiable.
 */
package com.youzan.device.core.entity;

public class BasicPhoinexBean extends PhoinexPosPayResult {
}

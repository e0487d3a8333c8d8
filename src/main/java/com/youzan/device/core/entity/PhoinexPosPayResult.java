/*
 * Abstract base type that declares no fields or methods.
 */
package com.youzan.device.core.entity;

public abstract class PhoinexPosPayResult {
}

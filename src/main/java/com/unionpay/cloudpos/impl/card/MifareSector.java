/*
 * Models a MIFARE sector as four MifareBlock slots, each null until assigned.
 */
package com.unionpay.cloudpos.impl.card;

public class MifareSector {
	private final static int BLOCK_SIZE = 4;
	public MifareBlock []blocks = new MifareBlock[BLOCK_SIZE];
}

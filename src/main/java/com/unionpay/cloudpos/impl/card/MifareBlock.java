/*
 * Holds one 16-byte MIFARE block buffer with read and write flags; a block is readable by default
 * and not writable.
 */
package com.unionpay.cloudpos.impl.card;

public class MifareBlock {	
	final private byte[] data = new byte[16];
	
	public boolean writable = false;
	public boolean readable = true;
}

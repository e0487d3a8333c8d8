/*
 * Declares a non-instantiable NFC manager with a disabled flag and an empty listener interface.
 */
package com.unionpay.cloudpos.impl.card;

public class NFCManager  {

	private boolean enabled = false;

	private NFCManager(){
		
	}
	
	public interface NFCListener{
	}
}

/*
 * Creates an EMVStoreManager on construction, replacing the static one shared by all instances.
 */
package com.unionpay.cloudpos.impl.emv;

public class EMVTradeManager {
    private static EMVStoreManager storeManager;
	
	public EMVTradeManager()	{
		storeManager = new EMVStoreManager();
	}
}

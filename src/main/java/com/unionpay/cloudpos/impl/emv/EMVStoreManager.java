/*
 * Persists EMV data in the ShareDataLocal store obtained from POSTerminalImpl.context, keying TLV
 * entries by a prefix plus the tag number.
 */
package com.unionpay.cloudpos.impl.emv;

import cn.zenvavan.wall.local.ShareDataLocal;

import com.unionpay.cloudpos.impl.POSTerminalImpl;

public class EMVStoreManager {
	private ShareDataLocal shareData;
	private final String aidParamKey = "aidParam";
	private final String capkParamKey = "capkParam";
	private final String tlvParamKey ="TLVParam";
	private final String termConfigKey = "TermConfig";
	public EMVStoreManager()	{
		shareData = ShareDataLocal.getInstance(POSTerminalImpl.context);		
	}
	public void setTlv(int tag, byte[] data)  {
		// The int tag is appended in decimal, so tag 0x39 is stored under "TLVParam57".
		shareData.setBytesValue(tlvParamKey+tag, data);		
	}
}

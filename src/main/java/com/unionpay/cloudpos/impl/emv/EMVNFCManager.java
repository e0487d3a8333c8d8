/*
 * Receives NFC tag broadcasts and, for ISO-DEP cards, reads bank card information and stores the
 * card id as TLV tag 0x39 through EMVStoreManager before notifying a listener. After a successful
 * connect, the receiver closes the connection on every path. It calls the listener only while
 * EMVDeviceImpl.nfcListening is true. unregisterNfcFilter detaches the receiver through
 * POSTerminalImpl.context, guarded by a static flag.
 */
package com.unionpay.cloudpos.impl.emv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.util.Log;

import cn.zenvavan.pos.sdk.PiccManager;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.card.ATR;
import com.unionpay.cloudpos.emv.EMVCardReaderResult;
import com.unionpay.cloudpos.impl.POSTerminalImpl;

import java.io.IOException;

public class EMVNFCManager {
    private IsoDep isoDep;
	private byte[] cardId = null;
	private PiccManager piccManager = WeiposImpl.as().openPiccManager();
	private OperationListener operationListener;
	private EMVStoreManager storeManager = new EMVStoreManager();
	/**
	 * Static, so the registration state is shared by every EMVNFCManager instance.
	 */
	private static boolean registered ;
	private BroadcastReceiver nfcReceiver = new BroadcastReceiver(  ){
		@Override
		public void onReceive(Context context, Intent intent) {				
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			// 8: MIFARE Classic, 3: ISO-DEP
			if(tag.hasTech(8)){
				// MIFARE Classic tags only get a handle here; no read, store or listener call
				// follows.
				MifareClassic mifareClassic = MifareClassic.get(tag);
			} else if(tag.hasTech(3)){
				isoDep = IsoDep.get(tag);
				// The timeout is in milliseconds, as IsoDep.setTimeout defines it.
				isoDep.setTimeout(2000);
				try {
					isoDep.connect();
					cardId = tag.getId();
					byte[] atrData = tag.getId();
					ATR atr = new ATR(atrData, null);
				} catch (IOException e) {
					e.printStackTrace();
					// A failed connect ends handling early, so neither the store nor the listener
					// is touched.
					return;
				}
				Log.i(POSTerminalImpl.tag, "onReceive  mOperationListener:"+operationListener); 
				try{
					// If reading fails, this throws and is caught, so no TLV is stored but the
					// listener may still be notified.
					BankCard.BankCardInfo cardInfo = BankCard.readCardInfo(isoDep);
					// A fixed suffix is appended to the card id before it is stored.
					cardInfo.id = cardInfo.id + "D191220118656122";
					// Pads to even length because constructTLV yields null for an odd hex string;
					// for example a 19-digit id plus the 16-character suffix is 35 characters, and
					// the F makes it 36.
					if (cardInfo.id.length() % 2 != 0) cardInfo.id = cardInfo.id + "F";
					// The stored value is the whole TLV, tag and length bytes included, not just
					// the id digits.
					storeManager.setTlv(0x39, CommonUtil.constructTLV("39", cardInfo.id));
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					try {
						// Closing in finally releases the card whether or not reading succeeded.
						isoDep.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		        if(operationListener!=null){						
					EMVCardReaderResult emvResult = new EMVCardReaderResult() {};	
					// The flag is cleared before the listener is called, so later taps in the same
					// session are not reported.
					if (EMVDeviceImpl.nfcListening) {
						EMVDeviceImpl.nfcListening = false;					
						operationListener.handleResult(emvResult);
					}	
				}
			}				
		}			
	};
	
	public interface EMVNFCCallback{
	}
	
	public void unregisterNfcFilter()   {
		Log.i(POSTerminalImpl.tag, "EMV unregisterNfcFilter!!"); 
		// The flag stops repeated calls from unregistering the receiver twice, which
		// Context.unregisterReceiver rejects with an exception.
		if(registered)  {
			registered = false;
			POSTerminalImpl.context.unregisterReceiver(nfcReceiver);
		}
		Log.i(POSTerminalImpl.tag, "EMV unregisterNfcFilter over!!"); 
	}
}

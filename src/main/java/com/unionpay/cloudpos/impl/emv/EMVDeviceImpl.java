/*
 * Runs the EMV device's open and close lifecycle and ends NFC card reading on a dedicated handler
 * thread. The constructor starts that thread and binds a Handler to it, with the thread itself as
 * the callback. Every message posted there unregisters the NFC receiver, reports a result to any
 * listener and resets state to 0. open requires the CLOUDPOS_EMV permission and state 0, then
 * moves to 1; close drops pending what-0 messages and returns to 0.
 */
package com.unionpay.cloudpos.impl.emv;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.emv.EMVCardReaderResult;
import com.unionpay.cloudpos.emv.EMVDevice;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;

/**
 * EMV device.
 */
public class EMVDeviceImpl implements EMVDevice {
	 /**
	  * 0 means closed and 1 means opened, bounded by minState and maxState.
	  */
	 private int state;
	 
	 final private int minState = 0;
	 final private int maxState = 1;
	 
	 final private String aidParamKey = "aidParam";
	    
	 final private String capkParamKey = "capkParam";
	 
	 private OperationListener operationListener;
	 
	 private EMVNFCManager nfcManager;
	 
	 /**
	  * Static and shared with EMVNFCManager, which reports a card only while this is true and then
	  * clears it, so one listening session yields at most one NFC result.
	  */
	 public static boolean nfcListening;
	 
	 private MyEmvHandlerThread handlerThread; 
	 private Handler handler ;
	 
	 private EMVStoreManager storeManager;
	 private String pendingResult = null;
	 
	    /**
	     * Construct the EMV device.
	     */
	    public EMVDeviceImpl() {
	        super();
	        this.state = minState;
	        Log.i(POSTerminalImpl.tag, "EMVDeviceImpl init start"); 
	        handlerThread = new MyEmvHandlerThread("EMVmyHanler");
			handlerThread.start();
			// Passing handlerThread as the callback routes every message on this looper to its
			// handleMessage.
			handler = new Handler(handlerThread.getLooper(), handlerThread);
			// Both managers read POSTerminalImpl.context when they are built, so this object must
			// be created after getDevice has set it.
			nfcManager = new EMVNFCManager();
			storeManager = new EMVStoreManager();
	     }
	    private class MyEmvHandlerThread  extends HandlerThread implements Handler.Callback {

			public MyEmvHandlerThread(String name) {
				super(name);
			}

			@Override
			public boolean handleMessage(Message msg) {
					Log.i(POSTerminalImpl.tag, "unregisterNfcFilter 222"); 
					nfcManager.unregisterNfcFilter();
					if(operationListener!=null){
						EMVCardReaderResult emvResult = new EMVCardReaderResult(  ){};
						operationListener.handleResult(emvResult);
					}	
					state = 0;
				return true;
			}
			
		}
	 
	@Override
	public void open() throws DeviceException {
		// The permission check runs before the state check, so a missing permission throws -5 even
		// on a repeated open.
		PermissionUtils.checkPermission(POSTerminalImpl.context, "android.permission.CLOUDPOS_EMV");
		// Opening twice without a close in between throws code -1.
		if (state != minState) {
			throw new DeviceException(-1);
		}
		state = maxState;
	}

	@Override
	public void close() throws DeviceException {
		handler.removeMessages(0);
		nfcManager.unregisterNfcFilter();
		nfcListening = false;
		state = minState;
	}

}

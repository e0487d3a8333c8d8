/*
 * Implements the platform contactless card reader over Android's NFC adapter. The constructor
 * starts a handler thread whose callback reports a timeout result, unregisters the NFC receiver
 * and sets the reader back to idle. The broadcast receiver recognises Mifare Classic and IsoDep
 * tags and fills the shared MifareCardImpl or CPUCardImpl with the tag and its id. It then reports
 * success to the listener or, when no listener is set, keeps the card as pending. close() drops
 * queued timeout messages, unregisters the receiver and clears the adapter so open() can run
 * again.
 */
package com.unionpay.cloudpos.impl.rfcardreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.card.Card;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.impl.card.CPUCardImpl;
import com.unionpay.cloudpos.impl.card.HEX;
import com.unionpay.cloudpos.impl.card.MifareCardImpl;
import com.unionpay.cloudpos.rfcardreader.RFCardReaderDevice;
import com.unionpay.cloudpos.rfcardreader.RFCardReaderOperationResult;

import java.io.IOException;

/**
 * 刷卡设备的业务实现，实现RFCardReaderDevice接口。
 */
public class RFCardReaderDeviceImpl implements RFCardReaderDevice {


	private final int stateIdle = 0;
	private final int stateBusy = 1;

	MyHandlerThread handlerThread;
	Handler handler;
	private NfcAdapter nfcAdapter;
	/**
	 * Guards unregisterReceiver so it runs only while nfcReceiver is recorded as registered.
	 */
	private boolean nfcRegistered = false;
	/**
	 * Card found while no listener was set. close() discards it.
	 */
	private Card pendingCard = null;
	private OperationListener operationListener;
	private int state = stateIdle;
	private IsoDep isoDep;

	public RFCardReaderDeviceImpl() {
		handlerThread = new MyHandlerThread("RFCARDmyHanler");
		handlerThread.start();
		// Every message delivered to this handler is treated as a search timeout, whatever its
		// contents.
		handler = new Handler(handlerThread.getLooper(), handlerThread);
	}

	@Override
	public void open() throws DeviceException {
		PermissionUtils.checkPermission(POSTerminalImpl.context, "android.permission.CLOUDPOS_RFCARDREADER");
		// A second open while the adapter is held fails with -1. A device without NFC fails with
		// "no NFC reader".
		if (nfcAdapter != null) {
			throw new DeviceException(-1);
		}
		nfcAdapter = NfcAdapter.getDefaultAdapter(POSTerminalImpl.context);
		if (nfcAdapter == null) {
			throw new DeviceException(-1, "no NFC reader");
		}
		state = stateIdle;
	}

	@Override
	public void close() throws DeviceException {
		// Removes queued messages with what 0, so a timeout posted that way cannot fire after
		// closing.
		handler.removeMessages(0);
		unregisterNfcFilter();
		pendingCard = null;
		nfcAdapter = null;
		state = stateIdle;
	}

	private void unregisterNfcFilter() {
		Log.i(POSTerminalImpl.tag, "unregisterNfcFilter !!");
		try {
			// Exceptions from unregistering are printed and swallowed, so close() and the timeout
			// path still finish.
			if (nfcRegistered) {
				POSTerminalImpl.context.unregisterReceiver(nfcReceiver);
				nfcRegistered = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(POSTerminalImpl.tag, "unregisterNfcFilter over!!");

	}

	/**
	 * Single shared instances are overwritten for each tag found, so a card handed out earlier
	 * changes when another tag arrives.
	 */
	CPUCardImpl cpuCard = new CPUCardImpl();
	MifareCardImpl mifareCard = new MifareCardImpl();

	private class MyHandlerThread extends HandlerThread implements Handler.Callback {

		public MyHandlerThread(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {


			RFCardReaderOperationResult result = new RFCardReaderOperationResult() {
				@Override
				public int getResultCode() {
					return ERR_TIMEOUT;
				}
			};
			// Reports the timeout first, then stops listening for tags and resets the state to
			// idle.
			operationListener.handleResult(result);
			unregisterNfcFilter();
			state = stateIdle;
			return true;
		}

	}

	private BroadcastReceiver nfcReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(POSTerminalImpl.tag, "intent :" + intent);
			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			// 8: Mifare Classic 卡
			if (tagFromIntent.hasTech(8)) {
				MifareClassic mfc = MifareClassic.get(tagFromIntent);
				mifareCard.mifareClassic = mfc;
				mifareCard.state = 0;
				mifareCard.timeout = 1;
				byte[] id = tagFromIntent.getId();
				mifareCard.responseData = id;

				Log.e(POSTerminalImpl.tag, "id:" + HEX.bytesToHexString(id));
				mfc = MifareClassic.get(tagFromIntent);

				// Delivers the card to a set listener now, otherwise keeps it as pending.
				if (operationListener != null) {
					notifyResult(operationListener, mifareCard);
				} else {
					pendingCard = mifareCard;
				}
			// 3: IsoDep (CPU) 卡
			} else if (tagFromIntent.hasTech(3)) {
				isoDep = IsoDep.get(tagFromIntent);
				int timeout=2000;
				isoDep.setTimeout(timeout);//超时2s
				Log.i(POSTerminalImpl.tag,"mNfcAdapter:"+nfcAdapter);

				cpuCard.isoDep=isoDep;
				cpuCard.state=0;
				cpuCard.timeout=0;
				try {
					// If connect fails, the card is neither reported nor kept.
					isoDep.connect();
					byte[] id = tagFromIntent.getId();
					Log.e(POSTerminalImpl.tag, "id:" + HEX.bytesToHexString(id));
					cpuCard.responseData=id;


				} catch (IOException e) {
					e.printStackTrace();
					return;
				}


				// Reached only after a successful connect, with the id stored on the card.
				if(operationListener!=null){
					notifyResult(operationListener,cpuCard);
				}else{
					pendingCard=cpuCard;
				}
			}

		}
	};

	/**
	 * Wraps a fixed SUCCESS code in a result object and passes it to the listener on the calling
	 * thread.
	 */
	private void notifyResult(final OperationListener listener, final Card card) {
		// 回调寻卡监听函数
		listener.handleResult(new RFCardReaderOperationResult() {
			@Override
			public int getResultCode() {
				return SUCCESS;
			}
		});
	}

}

/*
 * Looks up the remote NFC service and passes card-detection events to a listener on the main
 * thread. sniffing stores the listener and registers one callback object with the service. The
 * callback runs on a binder thread and posts the card handle to a main-looper Handler.
 * handleMessage wraps the handle in NFCCardImpl and gives it to whichever listener is current.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.NFCReader;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.nfc.INFCCard;
import cn.zenvavan.service.nfc.INFCService;
import cn.zenvavan.service.nfc.ISniffingCallback;

/**
 * NFC读卡接口
 * 
 *
 */
class NFCReaderImpl implements NFCReader, Handler.Callback {

	static final String SERVICE_NFC = "service_nfc";

	private INFCService mINFCService;
	private OnSniffingListener mOnSniffingListener;
	private ISniffingCallbackImpl mISniffingCallbackImpl = new ISniffingCallbackImpl();
	private static final int MSG_RECEIVE = 0;

	private Handler mHandler;

	private WeiposImpl parent;

	protected NFCReaderImpl(WeiposImpl parent) throws DeviceStatusException {

		this.parent = parent;
		if (parent.checkWeiposService()) {
			// The Handler and the proxy are created only after the service check passes, so the
			// callback cannot be registered while mHandler is null.
			mHandler = new Handler(Looper.getMainLooper(), this);
			IWeiposService mws = this.parent.getWeiposService();
			try {
				
				IBinder mservice  = mws.getService(SERVICE_NFC);
				if (mservice != null) {
					mINFCService = INFCService.Stub
							.asInterface(mservice);
				} else {
					parent.sendInitErr("不支持此能力！");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				parent.sendInitErr( e.getMessage());
			}
		}
	}

	@Override
	public void sniffing(OnSniffingListener l) {

		// Stored even when no service is bound. The listener is read only when each message is
		// handled, so replacing it also redirects cards already queued.
		this.mOnSniffingListener = l;
		if (mINFCService != null) {
			try {
				mINFCService.sniffing(mISniffingCallbackImpl);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_RECEIVE:
			if (mOnSniffingListener != null) {
				INFCCard card = (INFCCard) msg.obj;
				NFCCard nc = new NFCCardImpl(card);
				mOnSniffingListener.onCardConnected(nc);
			}
			break;
		}
		return false;
	}

	class ISniffingCallbackImpl extends ISniffingCallback.Stub {
		public void onCardConnected(INFCCard card) throws RemoteException {
			Message msg = mHandler.obtainMessage(MSG_RECEIVE);
			msg.obj = card;
			mHandler.sendMessage(msg);
		}
	}
}

/*
 * Wraps a remote scan service, which it looks up by name through the parent's service, and sends
 * each scan request to it over a binder. Each result comes back to the caller's listener on the
 * main thread. init fetches the binder and creates a main-looper Handler, and checkSelf runs init
 * again when the binder is dead or fails to ping. The callback stub posts a message carrying the
 * result type in arg1 and the text in obj, and handleMessage passes both to the listener that scan
 * stored last.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.Scanner;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.scan.IScanCallback;
import cn.zenvavan.service.scan.IScanService;

class ScannerImpl implements Handler.Callback, Scanner {

	private static final String SERVICE_SCAN = "service_scan";
	private Handler mHandler = null;
	private IScanService mIScanService;
	private OnResultListener mOnResultListener;
	/**
	 * One callback stub is shared by every scan request, so all results arrive through the same
	 * handler path.
	 */
	private IScanCallbackImpl mIScanCallbackImpl = new IScanCallbackImpl();
	private WeiposImpl parent ;
	/**
	 * 构造接口对象实例
	 * 
	 * @param parent
	 * @throws DeviceStatusException
	 */
	protected ScannerImpl(WeiposImpl parent) throws DeviceStatusException {
		this.parent = parent;
		// When the parent check fails, init is skipped and mIScanService stays null, so scan does
		// nothing until a later instance connects.
		if (parent.checkWeiposService()) {
			init();
		}
	}

	private void checkSelf() {
		if (mIScanService != null) {
			IBinder b = mIScanService.asBinder();
			// isBinderAlive checks the local view of the remote process, while pingBinder makes a
			// real round trip, so both must succeed to keep the current proxy.
			if (b.isBinderAlive() && b.pingBinder()) {
				return;
			}
		}
		mIScanService = null;
		init();
	}

	private void init() {
		IWeiposService wservice = parent.getWeiposService();
		try {
			IBinder binder = wservice.getService(SERVICE_SCAN);
			if (binder != null) {
				mIScanService = IScanService.Stub.asInterface(binder);
				mHandler = null;
				// Binding the Handler to the main looper moves listener calls off the binder
				// thread that delivers results.
				mHandler = new Handler(Looper.getMainLooper(), this);
			} else {
				parent.sendInitErr("不支持此能力！");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	public boolean handleMessage(Message msg) {
		if (mOnResultListener != null) {
			mOnResultListener.onResult(msg.arg1, (String) msg.obj);
		}
		return false;
	}

	@Override
	public void scan(int timeout, OnResultListener ol) {
		// The listener is replaced before the remote call, so a result still pending from an
		// earlier scan is delivered to the newest listener.
		mOnResultListener = ol;
		try {
			if(parent.checkWeiposService() && mIScanService != null){
				//检查一次服务状态
				checkSelf();
				// checkSelf may have cleared the proxy when reconnecting failed, so it is tested
				// again here.
				if (mIScanService != null) {
					mIScanService.scan(timeout, mIScanCallbackImpl);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	class IScanCallbackImpl extends IScanCallback.Stub {
		@Override
		public void onResult(int type, String txt) throws RemoteException {
			// With no Handler, which happens when init never got a binder, the result is dropped.
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(0);
				msg.arg1 = type;
				msg.obj = txt;
				mHandler.sendMessage(msg);
			}
		}
	}

}

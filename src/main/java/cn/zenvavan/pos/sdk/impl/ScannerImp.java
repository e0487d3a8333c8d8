/*
 * Forwards scan and decode requests to a remote service registered as "service_scan" and hands
 * results to a single OnResultListener on the main thread. Results arrive on a binder thread in
 * IScanCallbackImpl, which puts the type into arg1 and the value into obj and posts the message to
 * mHandler. handleMessage, running on the main looper, unpacks the message and calls the listener.
 * Each public call tests parent.checkWeiposService() and a non-null handle before checkSelf, so a
 * handle that is already null is not rebuilt by these calls. destory nulls every field, including
 * parent, and empties the ServiceLoader cache, so the instance must not be used afterwards. The
 * next lookup creates a fresh one.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.Scanner;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.scan.IScanCallback;
import cn.zenvavan.service.scan.IScanService;

final class ScannerImp implements Scanner, Handler.Callback {
	static final String SERVICE_NAME = "service_scan";
	private IScanService mIScanService;
	private OnResultListener mOnResultListener;
	private Handler mHandler = null;
	private IScanCallbackImpl mIScanCallbackImpl = new IScanCallbackImpl();
	private WeiposImpl parent;

	protected ScannerImp() throws DeviceStatusException {
		parent = (WeiposImpl) WeiposImpl.as();
		if (parent.checkWeiposService()) {
			init();
		}
	}

	/**
	 * Unlike the other managers, this does not check the parent service. A null, dead or
	 * unresponsive handle is rebound through init, which also replaces the handler.
	 */
	private void checkSelf() {
		if (mIScanService == null
				|| !mIScanService.asBinder().isBinderAlive()
				|| !mIScanService.asBinder().pingBinder()) {
			mIScanService = null;
			init();
		}
	}

	private void init() {

		IWeiposService mWeiposService = parent.getWeiposService();
		try {
			IBinder ib = mWeiposService.getService(SERVICE_NAME);
			if (ib != null) {
				mIScanService = IScanService.Stub.asInterface(ib);
				// The handler is rebuilt on each successful bind and tied to the main looper, so
				// listener calls land on the main thread whichever binder thread delivered the
				// result.
				mHandler = null;
				mHandler = new Handler(Looper.getMainLooper(), this);
			} else {
				parent.sendInitErr("不支持此能力@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	/**
	 * 释放ScannerImp扫码Service资源
	 */
	@Override
	public void destory() {
		mIScanCallbackImpl = null;
		mHandler = null;
		mIScanService = null;
		mOnResultListener = null;
		parent = null;
		ServiceLoader.as().clear();
	}

	@Override
	public void destoryEngine() {
		try {
			if (parent.checkWeiposService() && mIScanService != null) {
				checkSelf();
				if (mIScanService != null)
					mIScanService.destoryEngine();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doDecode(byte[] dest, int width, int height) {
		try {
			if (parent.checkWeiposService() && mIScanService != null) {
				checkSelf();
				Log.i("WeiPos", "mIScanService:" + mIScanService + "   data:"
						+ dest + " width:" + width);
				if (mIScanService != null)
					this.mIScanService.doDecode(dest, width, height);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (mOnResultListener != null)
			mOnResultListener.onResult(msg.arg1, (String) msg.obj);
		// Returning false lets Handler fall through to its own handleMessage, which does nothing
		// for a plain Handler.
		return false;
	}

	@Override
	public boolean initScanpEngine() {
		try {
			if (parent.checkWeiposService() && mIScanService != null) {
				checkSelf();
				if (mIScanService != null)
					return mIScanService.initScanpEngine();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void scan(int type, OnResultListener l) {

		// The listener is replaced even when no remote call follows.
		mOnResultListener = l;
		try {
			if (parent.checkWeiposService() && mIScanService != null) {
				checkSelf();
				if (mIScanService != null)
					mIScanService.scan(type, mIScanCallbackImpl);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void scanAll(OnResultListener l) {
		mOnResultListener = l;
		try {
			if (parent.checkWeiposService() && mIScanService != null) {
				checkSelf();
				if (mIScanService != null)
					mIScanService.scanAll(mIScanCallbackImpl);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册扫描结果回调
	 * 
	 * @param resultListener
	 */
	@Override
	public void setOnResultListener(OnResultListener resultListener) {
		mOnResultListener = resultListener;
		try {
			if (parent.checkWeiposService() && mIScanService != null) {
				checkSelf();
				if (mIScanService != null)
					mIScanService.setOnResultListener(mIScanCallbackImpl);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopScan() {
		try {
			if (parent.checkWeiposService() && mIScanService != null) {
				checkSelf();
				if (mIScanService != null)
					mIScanService.stopScan();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopScanAll() {
		try {
			if (parent.checkWeiposService() && mIScanService != null) {
				checkSelf();
				if (mIScanService != null)
					mIScanService.stopScanAll();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is an inner class so it can read the outer mHandler. One instance serves scan, scanAll
	 * and setOnResultListener alike.
	 */
	class IScanCallbackImpl extends IScanCallback.Stub {

		@Override
		public void onResult(int type, String value) throws RemoteException {
			// mHandler is read once into a local, so destory nulling the field between the check
			// and the send cannot cause a NullPointerException.
			Handler handler = mHandler;
			if (handler != null) {
				Log.i("WeiPos", "IScanCallbackImpl onResult");
				Message msg = handler.obtainMessage(0);
				msg.arg1 = type;
				msg.obj = value;
				handler.sendMessage(msg);
			}
		}

	}
}

/*
 * Drives silent APK installation and a feature string on a remote install service reached through
 * AbstractBaseImp. installSilentAsync starts an install with a WPOSInstallListen stub, then blocks
 * in getRetCode until the service calls result or 20 minutes pass. The listener pairs a
 * synchronized wait in getRetCode with notify in result. The done flag ensures a result that
 * arrives before the wait starts is not missed.
 */
package cn.zenvavan.pos.sdk.impl;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.WPOSInstall;
import cn.zenvavan.service.WPOSInstall.IWPOSInstall;
import cn.zenvavan.service.WPOSInstall.IWPOSInstallListen;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class WPOSInstallImp extends AbstractBaseImp implements WPOSInstall {
	private IWPOSInstall service;
	static final String SERVICE_NAME = "service_wposinstall";
	
	@Override
	public void destory() {
		
	}

	@Override
	public int installSilentAsync(Context context, String pkgName,
			String absolutePathApk) {
		if(canInvoke()){
			// Returned when canInvoke passes but no proxy is held.
			if (service == null)
				return -1000002;
			WPOSInstallListen listen = new WPOSInstallListen();
			int ret = -1000000;
			try {
				// getRetCode blocks this thread until the listener records a result or the timeout
				// expires.
				service.toAsyncInstall(pkgName, absolutePathApk, "", listen);
				ret = listen.getRetCode();
				if (ret != 0)
					return ret;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1000000;
	}

	

	@Override
	public void setFeature(String feature) {
		if(canInvoke()){
			try {
				service.setFeature(feature);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getFeature() {
		if(canInvoke()){
			try {
				return service.getFeature();
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	IInterface getService() {
		return service;
	}

	@Override
	String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	void setService(IBinder b) {
		service=null;
		if (b != null) {
			service = IWPOSInstall.Stub.asInterface(b);
		}
	}

	@Override
	void initExt() {
	}
	
	class WPOSInstallListen extends IWPOSInstallListen.Stub {

		AtomicInteger retCodeAtomic = new AtomicInteger();
		AtomicLong use = new AtomicLong();
		private boolean done;
		private static final String TAG = "WPOSInstall";

		@Override
		public int getRetCode() throws RemoteException {
			// Waits until result has been recorded, for at most 20 minutes
			// (20 * 60 * 1000 = 1,200,000 ms).
			synchronized (this) {
				// The deadline is kept in nanoTime so the remaining milliseconds can be recomputed
				// after each wakeup, and early wakeups loop back to wait again.
				long deadline = System.nanoTime() + 20L * 60 * 1000 * 1000000L;
				long remaining = 20 * 60 * 1000;
				// If time runs out without a result, the stored code is returned, which is 0 when
				// result was never called.
				while (!done && remaining > 0) {
					try {
						// 20分钟超时
						wait(remaining);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						// Restores the interrupt flag before reporting the interruption to the
						// caller as a RemoteException.
						Thread.currentThread().interrupt();
						throw new RemoteException();
					}
					remaining = (deadline - System.nanoTime()) / 1000000L;
				}
				return retCodeAtomic.get();
			}
		}

		@Override
		public void pre(String pkgName, String cmd, String extInfo)
				throws RemoteException {
			// Records the start time in use; getRetCode does not read it.
			use.set(System.currentTimeMillis());
			Log.i(TAG, String.format("%s installing", pkgName));
		}

		@Override
		public void result(String pkgName, int retCode, String cmd, String msg)
				throws RemoteException {
			Log.i(TAG, String.format("%s ret(%d)", pkgName, retCode));
			synchronized (this) {
				// Set under the same lock that getRetCode waits on, so the waiter sees done and
				// the code together.
				retCodeAtomic.set(retCode);
				done = true;
				this.notify();
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

	}

	

}

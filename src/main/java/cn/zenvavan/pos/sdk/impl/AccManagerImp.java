/*
 * Wraps the remote account service "service_acc_biz" for the AccManager API. Every public call
 * except destory first runs checkSelf, which rebinds when the binder is dead or missing, then
 * forwards to the remote interface, wrapping caller callbacks in AIDL stubs that relay results
 * back. When the service is still unavailable or a call throws RemoteException, callbacks get
 * onError with code -1. hadSessionKey returns false instead, while updateSessionKey and
 * cancelCommInvoke report nothing to the caller.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.shellinfo.wall.remote.ParamMap;
import cn.zenvavan.pos.sdk.AccManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.acc.IAccService;
import cn.zenvavan.service.acc.IActiveDeviceCallback;
import cn.zenvavan.service.acc.ILEDListener;
import cn.zenvavan.service.acc.IUpdateSessionKeyCallback;

final class AccManagerImp implements AccManager {
	/** 通道服务标识 */
	static final String SERVICE_NAME = "service_acc_biz";
	/**
	 * Null until a lookup succeeds, and reset to null whenever checkSelf finds the binder dead.
	 */
	private IAccService mIAccService;
	
	private WeiposImpl parent;

	/**
	 * Binding is attempted only if the main Weipos service check passes; otherwise later calls
	 * retry through checkSelf.
	 */
	AccManagerImp() throws DeviceStatusException {
		parent = (WeiposImpl) WeiposImpl.as();
		if(parent.checkWeiposService()){
			init();
		}
	}
 
	/**
	 * Does nothing while the main service is down, leaving mIAccService as it was. A live binder
	 * must also answer pingBinder; otherwise the reference is cleared and init looks the service
	 * up again.
	 */
	private void checkSelf(){
		if(!parent.checkWeiposService()){
			return;
		}
		boolean isLive = false;
		if (mIAccService != null) {
			IBinder b = mIAccService.asBinder();
			isLive = b.isBinderAlive();
			if (isLive) {
				isLive = b.pingBinder();
			}
		}
		if (!isLive) {
			mIAccService = null;
			init();
			if (mIAccService == null) {
				parent.logCanNotFoundSubService(AccManagerImp.class.getName());
			}
		}
	}

	/**
	 * A null binder from getService reports a not-supported error through sendInitErr and leaves
	 * mIAccService null. A RemoteException reports its message the same way.
	 */
	private void init() throws DeviceStatusException {
		IWeiposService posService = parent.getWeiposService();
		try {
			IBinder service = posService.getService(SERVICE_NAME);
			if (service != null) {
				mIAccService = IAccService.Stub.asInterface(service);
			} else {
				//不支持此能力异常
				parent.sendInitErr(String.format(
						"\u4e0d\u652f\u6301\u6b64\u80fd\u529b@@@", "AccManager"));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	@Override
	public void activeDevice(ActiveDeviceCallback c) {
		checkSelf();
		if (mIAccService != null) {
			try {
				mIAccService.activeDevice(new ActiveDeviceCallbackImp(c));
			} catch (RemoteException e) {
				e.printStackTrace();
				if (c != null) {
					c.onError(-1, e.getMessage());
				}
			}
		} else if (c != null) {
			c.onError(-1, "AccManager service unavailable");
		}
	}

	@Override
	public void cancelCommInvoke(String cmdName) {
		checkSelf();
		if (mIAccService != null) {
			try {
				mIAccService.cancelCommInvoke(cmdName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void commInvoke(final ParamMap data, final CommInvokeCallback c,
			final String cardNumber, final ParamMap param) {
		checkSelf();
		if (mIAccService != null) {
			try {
				mIAccService.commInvoke(data, new LEDListenerImp(c), cardNumber,
						param);
			} catch (RemoteException e) {
				e.printStackTrace();
				if (c != null) {
					c.onError(-1, e.getMessage());
				}
			}
		} else if (c != null) {
			c.onError(-1, "AccManager service unavailable");
		}
	}

	@Override
	public void commNoEncryptInvoke(ParamMap paramMap,
			CommInvokeCallback callback, String cardNumber) {
		checkSelf();
		if (mIAccService != null) {
			try {
				mIAccService.commNoEncryptInvoke(paramMap, new LEDListenerImp(
						callback), cardNumber);
			} catch (RemoteException e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onError(-1, e.getMessage());
				}
			}
		} else if (callback != null) {
			callback.onError(-1, "AccManager service unavailable");
		}
	}

	@Override
	public void destory() {
	}

	@Override
	public boolean hadSessionKey() {
		checkSelf();
		if (mIAccService != null) {
			try {
				return mIAccService.hadSessionKey();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void noSessionKeyInvoke(ParamMap paramMap,
			CommInvokeCallback callback, String licenseId) {
		checkSelf();
		if (mIAccService != null) {
			try {
				mIAccService.noSessionKeyInvoke(paramMap, new LEDListenerImp(
						callback), licenseId);
			} catch (RemoteException e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onError(-1, e.getMessage());
				}
			}
		} else if (callback != null) {
			callback.onError(-1, "AccManager service unavailable");
		}
	}

	@Override
	public void updateSessionKey(UpdateSessionKeyCallback callback) {
		checkSelf();
		if (mIAccService != null) {
			try {
				mIAccService.updateSessionKey(new UpdateSessionKeyCallbackImp(
						callback));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
 
	/**
	 * Relays remote results to the caller's CommInvokeCallback and drops them when that callback
	 * is null. These calls arrive on a binder thread; AccManagerListener is a callback that
	 * reposts them to the main thread.
	 */
	class LEDListenerImp extends ILEDListener.Stub {
		private CommInvokeCallback callback;

		LEDListenerImp(CommInvokeCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onError(int errCode, String errMsg)
				throws RemoteException {
			if (callback != null) {
				callback.onError(errCode, errMsg);
			}

		}

		@Override
		public void onSuccess(ParamMap result) throws RemoteException {
			if (callback != null) {
				callback.onSuccess(result);
			}
		}
	}

	/**
	 * Same null-guarded relay, for device activation results.
	 */
	class ActiveDeviceCallbackImp extends IActiveDeviceCallback.Stub {
		private ActiveDeviceCallback callback;

		ActiveDeviceCallbackImp(ActiveDeviceCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onError(int errCode, String errMsg)
				throws RemoteException {
			if (callback != null) {
				callback.onError(errCode, errMsg);
			}
		}

		@Override
		public void onSuccess(ParamMap result) throws RemoteException {
			if (callback != null) {
				callback.onSuccess(result);
			}
		}
	}

	/**
	 * Forwards the single onResult to the caller when the callback is non-null.
	 */
	class UpdateSessionKeyCallbackImp extends IUpdateSessionKeyCallback.Stub {
		private UpdateSessionKeyCallback callback;

		UpdateSessionKeyCallbackImp(UpdateSessionKeyCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onResult(ParamMap result) throws RemoteException {
			if (callback != null) {
				callback.onResult(result);
			}
		}
	}
}

/*
 * Acts as the client of a remote business-provider service: it finds the service by name,
 * registers this package's event callback with it, and forwards provider queries, service
 * invocations and disconnects. Remote events and local RemoteException failures both become
 * messages on a main-looper Handler, with what choosing between a provider list and an error.
 * handleMessage then dispatches them to the EventCallback the caller supplied. Every public call
 * first needs the parent check to pass and then runs checkSelf, which reruns init, and so
 * registers the callback again, when the binder is dead.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.Initializer;
import cn.zenvavan.pos.sdk.ServiceManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.bizProvider.IBizProviderService;
import cn.zenvavan.service.bizProvider.IEventCallback;

import java.util.List;
import java.util.Map;

class ServiceManagerImpl implements Handler.Callback,Initializer,
		ServiceManager {


	/**
	 * Message codes read by handleMessage: MSG_GETLIST carries a provider List in obj and an index
	 * in arg1, and MSG_ERR carries an error String in obj.
	 */
	private static final int MSG_ERR = 1;
	private static final int MSG_GETLIST = 0;
	static final String SERVICE_NAME = "service_biz_provider";
	private IBizProviderService mIBizProviderService;
	private EventCallback mEventCallback;
	private IEventCallbackImpl mIEventCallbackImpl = new IEventCallbackImpl();
	private Handler mHandler = null;
	private WeiposImpl parent;
	
	/**
	 * 构造接口对象实例
	 * 
	 * @param inner
	 * @throws DeviceStatusException
	 */
	 ServiceManagerImpl(WeiposImpl inner) throws DeviceStatusException {
		parent = inner;
		if (parent.checkWeiposService()) {
			init();
		}
	}
	
	private void checkSelf() {
		if (mIBizProviderService != null) {
			IBinder b = mIBizProviderService.asBinder();
			if (b.isBinderAlive() && b.pingBinder()) {
				return;
			}
		}
		mIBizProviderService = null;
		// 重连试试
		init();
	}

	private void init() {
		IWeiposService wservice = parent.getWeiposService();
		IBinder binder;
		try {
			binder = wservice.getService(SERVICE_NAME);
			if (binder != null) {
				mIBizProviderService = IBizProviderService.Stub
						.asInterface(binder);
				if (mIBizProviderService != null) {
					// The callback is registered under the caller's package name on every
					// successful init, including reconnects made by checkSelf.
					mIBizProviderService.setEventCallback(parent.getPkgName(),
							mIEventCallbackImpl);
					mHandler = null;
					mHandler = new Handler(Looper.getMainLooper(), this);
				}
			} else {
				parent.sendInitErr("不支持此能力！");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	/**
	 * Both remote callbacks and local failures funnel through this method, so the EventCallback
	 * always runs on the main thread.
	 */
	private void sendMsg(int what, Object obj, int arg1) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what);
			msg.what = what;
			msg.obj = obj;
			msg.arg1 = arg1;
			mHandler.sendMessage(msg);
		} else {
			// Without a Handler, meaning init never succeeded, the message is only logged and the
			// list or error never reaches the caller.
			Log.e("ServiceManager", "缺少Handler！");
		}
	}

	@Override
	public void destory() {
		if (!parent.checkWeiposService()) {
			return;
		}
		try {
			// Only a service obtained earlier is pinged, and reconnected if needed, before this
			// package is disconnected from it.
			if (mIBizProviderService != null) {
				checkSelf();
				if (mIBizProviderService != null)
					mIBizProviderService.disconnect(parent.getPkgName());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getAllServiceProvider(int service) {
		if (!parent.checkWeiposService()) {
			return;
		}
		try {
			checkSelf();
			if (mIBizProviderService != null) {
				mIBizProviderService.getAllServiceProvider(parent.getPkgName(), service);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			// A local RemoteException is reported through the same MSG_ERR path as remote errors,
			// with arg1 unused as 0.
			sendMsg(MSG_ERR, e.getMessage(), 0);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (mEventCallback != null) {
			switch (msg.what) {
			case MSG_GETLIST:
				// arg1 here is the index passed to onGetProviders, and obj is the untyped List
				// from the remote side.
				mEventCallback.onGetProviders((List)msg.obj,msg.arg1);
				break;
			case MSG_ERR:
				mEventCallback.onError((String)msg.obj);
				break;
			}
			msg.obj = null;
		} else {
			Log.e("ServiceManager", "缺少回调对象！");
		}
		return false;
	}

	class IEventCallbackImpl extends IEventCallback.Stub {


		@Override
		public void onGetProviders(List providerList, int index) throws RemoteException {
			sendMsg(MSG_GETLIST, providerList, index);
		}


		@Override
		public void onError(String error) throws RemoteException {
			sendMsg(MSG_ERR, error,0);
		}

	}

	@Override
	public void invokeService(int serviceType, String action,
			Map<String, String> parame, String packageName) {
		// callName is this app's package, sent to the remote invokeService together with the
		// packageName argument.
		String callName = parent.getPkgName();
		if (!parent.checkWeiposService()) {
			return;
		}
		try {
			checkSelf();
			if (mIBizProviderService != null) {
				mIBizProviderService.invokeService(serviceType, action, parame, callName, packageName);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			sendMsg(MSG_ERR, e.getMessage(),0);
		}
	}

	@Override
	public void setEventCallback(EventCallback eventCallback) {
		// The field is assigned before the null check, so a null argument clears the stored
		// callback before the exception is thrown, and later messages are then only logged.
		this.mEventCallback = eventCallback;
		if (mEventCallback == null) {
			throw new RuntimeException("回调对象不能为空！");
		}
	}

}

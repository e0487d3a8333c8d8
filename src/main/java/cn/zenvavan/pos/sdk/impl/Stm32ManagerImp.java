/*
 * Exposes a remote STM32 service through the AbstractBaseImp connection hooks, guarding each call
 * with canInvoke. Integer event codes from the service are forwarded as empty messages to a
 * Handler supplied by the caller.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.Stm32Manager;
import cn.zenvavan.service.stm32.IEventCallback;
import cn.zenvavan.service.stm32.IStm32Service;

public class Stm32ManagerImp extends AbstractBaseImp implements Stm32Manager{
	
	static final String SERVICE_NAME = "service_stm32";
	private IStm32Service mIStm32Service;
	private Handler mHandler;
	

	@Override
	public void destory() {
		
	}
	
	class IEventCallbackImpl extends IEventCallback.Stub{
		@Override
		public void onEventCallback(int eventCode) throws RemoteException {
			if (mHandler != null) {
				// The event code becomes Message.what; events that arrive before
				// setCallbackHandler is called are dropped.
				mHandler.sendEmptyMessage(eventCode);
			}
		}
	}

	@Override
	public void clearAll() {
		if(canInvoke()){
			try {
				this.mIStm32Service.clearAll();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getVersion() {
		if(canInvoke()){
			try {
				return mIStm32Service.getVersion();
			} catch (RemoteException e) {
				e.printStackTrace();
				// A failed remote call and a failed canInvoke both give null.
				return null;
			}
		}
		return null;
	}

	@Override
	public void setCallbackHandler(Handler instanceHandler) {
		this.mHandler = instanceHandler;
	}

	@Override
	IInterface getService() {
		return mIStm32Service;
	}

	@Override
	String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	void setService(IBinder b) {
		// The proxy is cleared first so that a null binder leaves no stale one behind.
		mIStm32Service=null;
		if (b != null) {
			mIStm32Service = IStm32Service.Stub.asInterface(b);
		}
	}

	@Override
	void initExt() {
		if (mIStm32Service != null) {
			try {
				// A new callback stub is registered each time initExt runs.
				mIStm32Service.setEventCallback(new IEventCallbackImpl());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}

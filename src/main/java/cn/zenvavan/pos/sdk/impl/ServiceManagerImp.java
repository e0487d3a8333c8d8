/*
 * Client-side wrapper for a remote provider-directory service, fetched by name from the parent
 * WeiposImpl. Queries and invocations go out over Binder, and results come back through an AIDL
 * callback stub. The stub runs on a Binder thread, so it packs each result into a Message and
 * posts it to a Handler on the main looper. handleMessage then delivers it to the registered
 * EventCallback. Every public call first runs checkSelf, which fetches the proxy again when its
 * binder has died; handleMessage only logs while no EventCallback is set.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.ServiceManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.bizProvider.IBizProviderService;
import cn.zenvavan.service.bizProvider.IEventCallback;

import java.util.List;
import java.util.Map;

final class ServiceManagerImp implements ServiceManager,Handler.Callback{
	static final String SERVICE_NAME = "service_biz_provider";
	private IBizProviderService mIBizProviderService;
	/**
	 * One callback instance is reused across reconnections; init registers it with each fresh
	 * proxy under the caller's package name.
	 */
	private IEventCallbackImpl mIEventCallbackImpl = new IEventCallbackImpl();
	private Handler mHandler = null;
	private EventCallback mEventCallback;
	private WeiposImpl parent;
	/**
	 * Message codes shared by sendMsg and handleMessage; arg1 carries the requestId for
	 * MSG_GETLIST and 0 for MSG_ERR.
	 */
	private static final int MSG_GETLIST = 0;
	private static final int MSG_ERR = 1;
	
	
	class IEventCallbackImpl extends IEventCallback.Stub{

		@Override
		public void onGetProviders(List providers,int requestId)
				throws RemoteException {
			sendMsg(MSG_GETLIST, providers,requestId);
		}

		@Override
		public void onError(String e) throws RemoteException {
			sendMsg(MSG_ERR, e,0);
		}
		
	}
	
	/**
	 * If the parent service check fails, the proxy stays null and later public calls retry through
	 * checkSelf.
	 */
	ServiceManagerImp() throws DeviceStatusException{
		parent = (WeiposImpl) WeiposImpl.as();
		if(!parent.checkWeiposService())
			return ;
		
		init();
	}
	
	private void checkSelf(){
		if(!parent.checkWeiposService())
			return;
		if (mIBizProviderService != null) {
			IBinder b = mIBizProviderService.asBinder();
			// A binder that is alive and answers a ping keeps the cached proxy; otherwise the
			// proxy is cleared and init tries once more, logging if it is still unavailable.
			if (b.isBinderAlive() && b.pingBinder() ) {
				return;
			}
		}
		mIBizProviderService = null;
		init();
		if(mIBizProviderService == null)
			parent.logCanNotFoundSubService(ServiceManagerImp.class.getName());
	}
	
	private void init(){
		IWeiposService mIWeiposService = parent.getWeiposService();
		IBinder b;
		try {
			b = mIWeiposService.getService(SERVICE_NAME);
			if(b != null){
				mIBizProviderService = IBizProviderService.Stub
				.asInterface(b);
				if(mIBizProviderService != null){
					mIBizProviderService.setEventCallback(parent.getPkgName(),
							mIEventCallbackImpl);
					if(mHandler != null)
						mHandler = null;
					// The Handler is created only after the callback registration succeeds, so
					// until then sendMsg logs instead of posting.
					mHandler = new Handler(Looper.getMainLooper(),this);
				}
			}else {
				parent.sendInitErr("不支持此能力@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}
	
	private void sendMsg(int what,Object obj,int arg1){
		
		if(mHandler != null){
			Message message = mHandler.obtainMessage(what);
			message.what = what;
			message.obj = obj;
			message.arg1=arg1;
			mHandler.sendMessage(message);
		}else {
			Log.e("ServiceManager", "缺少Handler！");
		}
	}
	

	@Override
	public void destory() {
		checkSelf();
		if (mIBizProviderService != null) {
			try {
				mIBizProviderService.disconnect(parent.getPkgName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void getAllServiceProvider(int requestId) {
		checkSelf();
		if (mIBizProviderService != null) {
			try {
				mIBizProviderService.getAllServiceProvider(
						parent.getPkgName(),requestId);
			} catch (RemoteException e) {
				e.printStackTrace();
				// Remote failures go through the same main-thread path as errors reported by the
				// service.
				sendMsg(MSG_ERR, e.getMessage(),0);
			}
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		if(mEventCallback != null){
			switch (msg.what) {
			case MSG_GETLIST:
				mEventCallback.onGetProviders((List) msg.obj,msg.arg1);
				break;
			case MSG_ERR:
				mEventCallback.onError((String) msg.obj);
				break;
			default:
				break;
			}
			msg.obj = null;
		}else {
			Log.e("ServiceManager", "缺少回调对象！");
		}
		// Returning false lets the Handler's own handleMessage also run, which is empty for a
		// plain Handler.
		return false;
	}

	@Override
	public void invokeService(int requestId, String servicePkgName,
			Map<String, String> sendData, String callbackAction) {
		
	
		// The package name is read before checkSelf and passed as the calling package alongside
		// callbackAction.
		String callPkgName=parent.getPkgName();
		checkSelf();
		if (mIBizProviderService != null) {
			try {
				mIBizProviderService.invokeService(requestId, servicePkgName,
						sendData, callPkgName, callbackAction);
			} catch (RemoteException e) {
				e.printStackTrace();
				sendMsg(MSG_ERR, e.getMessage(),0);
			}
		}
		
	}

	@Override
	public void setEventCallback(EventCallback eventCallback) {
		this.mEventCallback=eventCallback;
		// The field is assigned before the null check, so a null argument still clears any
		// previous callback before the exception is thrown.
		if (this.mEventCallback == null) {
			throw new RuntimeException("回调对象不能为空！");
		}
	}

}

/*
 * Lets the app send requests to the remote service_biz_invoke service and subscribe to events from
 * it. When registCallback binds, it also registers an EventCallback under the app's package name.
 * That stub runs on binder threads and packs each event into an Object array posted to a
 * main-looper Handler, and handleMessage unpacks it and notifies the OnResponseListener on the
 * main thread. checkSelf rebinds a dead proxy before each call, which also re-registers the
 * callback and makes a new Handler.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.BizServiceInvoker;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.bizInvoke.IBizServiceInvokeManager;
import cn.zenvavan.service.bizInvoke.IEventCallback;
import cn.zenvavan.service.bizInvoke.RequestInvoke;
import cn.zenvavan.service.bizInvoke.RequestResult;

final class BizServiceInvokerImp implements BizServiceInvoker, Handler.Callback{
	protected BizServiceInvokerImp() {
		parent = (WeiposImpl) WeiposImpl.as();
		if(parent.checkWeiposService())
			registCallback();
	}
	private void checkSelf(){
		if(!parent.checkWeiposService())
			return;
		if(mIBizServiceInvokeManager != null) {
			IBinder obj = mIBizServiceInvokeManager.asBinder();
			if(obj.isBinderAlive() && obj.pingBinder()){
				return;
			}
		}
		mIBizServiceInvokeManager = null;
		registCallback();
		if(mIBizServiceInvokeManager==null)
			parent.logCanNotFoundSubService(BizServiceInvokerImp.class.getName());
	}
	private class EventCallback extends IEventCallback.Stub{

		@Override
		public void onFinishSubscribeService(boolean bSuccess, String result)
				throws RemoteException {
			if(mHandler != null){
				Message msg = mHandler.obtainMessage(EVENT_SUBSCRIBESERVICE);
				// The element order, the autoboxed Boolean and then the String, must match the
				// casts in handleMessage.
				msg.obj = new Object[]{bSuccess, result};
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onResponse(String service, String issuer, byte[] bytes)
				throws RemoteException {
			if(mHandler != null){
				Message msg = mHandler.obtainMessage(EVENT_RESPONSE);
				// The order service, issuer, bytes must match the indices read back in
				// handleMessage.
				msg.obj = new Object[]{service, issuer, bytes};
				mHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * These are used as Message.what values to select the branch in handleMessage.
	 */
	private static final int EVENT_RESPONSE = 0;
	private static final int EVENT_SUBSCRIBESERVICE = 1;
	private OnResponseListener mOnResponseListener;
	private Handler mHandler = null;
	
	private IBizServiceInvokeManager mIBizServiceInvokeManager;
	private EventCallback mEventCallback = new EventCallback();
	private WeiposImpl parent;
	final static String SERVICE_NAME = "service_biz_invoke";
	
	private void registCallback(){
		// Binding is skipped until the parent reports that it is initialized, in addition to the
		// constructor's service check.
		if(!parent.isInit())
			return;
		IWeiposService weiposService = parent.getWeiposService();
		try {
			IBinder obj = weiposService.getService(SERVICE_NAME);
			if(obj != null) {
				mIBizServiceInvokeManager = IBizServiceInvokeManager.Stub.asInterface(obj);
				
				mHandler = new Handler(Looper.getMainLooper(), this);
				mIBizServiceInvokeManager.setEventCallback(parent.getPkgName(),
						mEventCallback);
			}else{
				parent.sendInitErr("不支持此能力@@@");
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
		
	}
	@Override
	public void destory(){
		// Passing null unregisters this package's callback; mHandler is kept, so messages already
		// queued are still delivered to the listener.
		if(mIBizServiceInvokeManager != null) {
            try {
                //通知消息服务端取消注册
            	mIBizServiceInvokeManager.setEventCallback(parent.getPkgName(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	
	@Override
	public RequestResult request(RequestInvoke requestInvoke) {
		checkSelf();
		if(mIBizServiceInvokeManager != null) {
			try {
				return mIBizServiceInvokeManager.request(requestInvoke);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// A missing proxy or a failed call yields a RequestResult built from -1 and two nulls, so
		// callers never receive null.
		return new RequestResult(-1, null, null);
	}
	@Override
	public void subscribeService(String service, String issuer) {
		checkSelf();
		if(mIBizServiceInvokeManager != null) {
			// The app is identified by its package name; the outcome arrives later through
			// onFinishSubscribeService.
			String appid = parent.getPkgName();
			try {
				mIBizServiceInvokeManager.subscribeService(appid, service, issuer);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
	}
	@Override
	public void setOnResponseListener(OnResponseListener listener) {
		mOnResponseListener = listener;
		
	}
	@Override
	public boolean isSubscribeService(String service, String issuer) {
		checkSelf();
		if(mIBizServiceInvokeManager != null) {
			try {
				return mIBizServiceInvokeManager.isSubscribeService(service, issuer);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Messages without a payload are ignored, and a what value matching neither constant
		// passes through the switch untouched.
		if(msg!=null && msg.obj!=null){
			switch(msg.what){
			case EVENT_SUBSCRIBESERVICE:
				Object objs[] = (Object[])msg.obj;
				boolean bSuccess = (Boolean)objs[0];
				String result = (String)objs[1];
				if(mOnResponseListener != null){
					mOnResponseListener.onFinishSubscribeService(bSuccess, result);
				}
				break;
			case EVENT_RESPONSE:
				Object objs2[] = (Object[])msg.obj;
				String service = (String)objs2[0];
				String issuer = (String) objs2[1];
				byte[] data = (byte[])objs2[2];
				if(mOnResponseListener != null){
					mOnResponseListener.onResponse(service, issuer, data);
				}
				break;
			}
		}
		return false;
	}
}

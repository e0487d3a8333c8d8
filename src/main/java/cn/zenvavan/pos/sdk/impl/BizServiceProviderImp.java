/*
 * Lets a service provider answer requests routed through the remote service_biz_invoke service,
 * the same service BizServiceInvokerImp binds to, but without registering an event callback.
 * checkSelf rebinds the cached proxy when its binder is dead, and regist binds only after the
 * parent reports that it is initialized.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.BizServiceProvider;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.bizInvoke.IBizServiceInvokeManager;

final class BizServiceProviderImp implements BizServiceProvider{
	BizServiceProviderImp() {
		parent = (WeiposImpl) WeiposImpl.as();
		if(parent.checkWeiposService())
			regist();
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
		regist();
		if(mIBizServiceInvokeManager==null)
			parent.logCanNotFoundSubService(BizServiceProviderImp.class.getName());
	}
	private IBizServiceInvokeManager mIBizServiceInvokeManager;
	private WeiposImpl parent;
	final static String SERVICE_NAME = "service_biz_invoke";
	
	private void regist(){
		if(!parent.isInit())
			return;
		IWeiposService weiposService = parent.getWeiposService();
		try {
			IBinder obj = weiposService.getService(SERVICE_NAME);
			if(obj != null) {
				mIBizServiceInvokeManager = IBizServiceInvokeManager.Stub.asInterface(obj);
			}else{
				parent.sendInitErr("不支持此能力@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	@Override
	public int response(String requestId, byte[] resultMeta) {
		checkSelf();
		if(mIBizServiceInvokeManager != null) {
			try {
				// The service's own return code is passed back; the -1 below stands for a missing
				// proxy or a failed remote call, which callers cannot tell apart from a -1
				// returned by the service.
				return mIBizServiceInvokeManager.response(requestId, resultMeta);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	@Override
	public void destory(){}
}

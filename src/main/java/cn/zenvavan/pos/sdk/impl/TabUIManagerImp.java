/*
 * Wraps a remote tab UI service that keeps a list of custom app package names, offering get, set
 * and remove operations. The proxy is fetched by name through WeiposImpl in the constructor and
 * rebuilt by checkSelf when its binder is no longer alive. Each operation returns null or false
 * when the service cannot be reached.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.TabUIManager;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.tabui.ITabUIService;

import java.util.List;

public class TabUIManagerImp implements TabUIManager {

	private ITabUIService mITabUIService;
	private WeiposImpl parent;

	public static String SERVICE_NAME = "service_tab_ui";
	private String TAG = "TabUIManagerImp";
	public TabUIManagerImp() {
		Log.i(TAG, "create TabUIManagerImp");
		parent = (WeiposImpl) WeiposImpl.as();
		if(!parent.checkWeiposService())
			return ;
		init();
	}

	/**
	 * This checkSelf does not check the parent service first, and it logs nothing when
	 * reconnecting fails.
	 */
	private void checkSelf() {
		if (mITabUIService != null) {
			IBinder b = mITabUIService.asBinder();
			if (b.isBinderAlive() && b.pingBinder()) {
				return;
			}
		}
		mITabUIService = null;
		
		init();
	}

	private void init() {
		Log.i(TAG, "init UIManagerImp");
		IWeiposService mIWeiposService = parent.getWeiposService();
		IBinder b;
		try {
			b = mIWeiposService.getService(SERVICE_NAME);

			if (b != null) {
				mITabUIService = ITabUIService
						.Stub.asInterface(b);
			} else {
				parent.sendInitErr("不支持此能力@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	@Override
	public void destory() {
	}

	@Override
	public List<String> getAppCustomSet(){
		// A proxy that was never obtained is not retried here, because the null check returns
		// before checkSelf can call init.
		if(!parent.checkWeiposService()||mITabUIService==null){
			return null;
		}
		checkSelf();
		try {
			// If checkSelf could not reconnect, the field is null; the resulting exception is
			// caught by the broad handler, giving null.
			return mITabUIService.getAppCustomSet();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean removeAppCustomSet(String pkgName){
		if(!parent.checkWeiposService()||mITabUIService==null){
			return false;
		}
		checkSelf();
		// Checked again because checkSelf may have cleared a dead proxy without obtaining a new
		// one.
		if(mITabUIService==null)
			return false;
		try {
			return mITabUIService.removeAppCustomSet(pkgName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setAppCustomSet(String pkgName){
		if(!parent.checkWeiposService()||mITabUIService==null){
			return false;
		}
		checkSelf();
		if(mITabUIService==null)
			return false;
		try {
			return mITabUIService.setAppCustomSet(pkgName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}
}

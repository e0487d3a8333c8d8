/*
 * Wraps a remote UI service for reading preferences, editing a custom package list and setting APN
 * parameters. The proxy is obtained by name through WeiposImpl at construction and replaced by
 * checkSelf when its binder dies. Each public method returns null or false when the parent service
 * check fails, when no proxy was ever obtained, or when the call throws.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.UIManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.ui.IUIService;

import java.util.List;

public class UIManagerImp implements UIManager {

	private IUIService mIUIService;
	private WeiposImpl parent;

	public static String SERVICE_NAME = "service_ui";
	private String TAG = "UIManagerImp";
	/**
	 * If the parent check fails, the proxy stays null and every public method returns without
	 * calling out.
	 */
	protected UIManagerImp() throws DeviceStatusException{
		Log.i(TAG, "create UIManagerImp");
		parent = (WeiposImpl) WeiposImpl.as();
		if(!parent.checkWeiposService())
			return ;
		init();
	}

	/**
	 * The proxy is rebuilt only when the cached binder has died; if init then finds no binder, the
	 * field stays null.
	 */
	private void checkSelf() {
		if (mIUIService != null) {
			IBinder b = mIUIService.asBinder();
			if (b.isBinderAlive() && b.pingBinder()) {
				return;
			}
		}
		mIUIService = null;
		
		init();
	}

	private void init() {
		Log.i(TAG, "init UIManagerImp");
		IWeiposService mIWeiposService = parent.getWeiposService();
		IBinder b;
		try {
			b = mIWeiposService.getService(SERVICE_NAME);

			if (b != null) {
				mIUIService = IUIService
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
	public List<String> getFromPreference(){
		if(!parent.checkWeiposService()||mIUIService==null){
			return null;
		}
		checkSelf();
		try {
			// Each method catches Exception rather than only RemoteException, so a proxy left null
			// by checkSelf yields null or false instead of propagating.
			return mIUIService.getFromPreference();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean removeFromCustomPkgList(String pkgName){
		if(!parent.checkWeiposService()||mIUIService==null){
			return false;
		}
		checkSelf();
		try {
			return mIUIService.removeFromCustomPkgList(pkgName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean saveToCustomPkgList(String pkgName){
		if(!parent.checkWeiposService()||mIUIService==null){
			return false;
		}
		checkSelf();
		try {
			return mIUIService.saveToCustomPkgList(pkgName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setApnStatus(String ssid, String proxy, String ip, String port, String user, String passwd){
		if(!parent.checkWeiposService()||mIUIService==null){
			return false;
		}
		checkSelf();
		try {
			// All six APN strings are passed to the service as given, with no local validation.
			return mIUIService.setApnStatus(ssid, proxy, ip, port, user, passwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

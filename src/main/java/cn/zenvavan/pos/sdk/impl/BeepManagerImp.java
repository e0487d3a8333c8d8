/*
 * Drives the device beeper through the remote service_beep service fetched from the parent
 * WeiposImpl, and checkSelf rebinds whenever the cached proxy's binder is dead or unresponsive.
 * The boolean replies of turnOn and turnOff are only logged. When the service is unavailable or a
 * remote call fails, the call does nothing and the caller is not told.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.BeepManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.beep.IBeepService;

final class BeepManagerImp implements BeepManager{
	BeepManagerImp() throws DeviceStatusException{
		parent = (WeiposImpl) WeiposImpl.as();
		if(parent.checkWeiposService())
			init();
	}
	private void checkSelf(){
		if(!parent.checkWeiposService())
			return;
		if(mIBeepService != null) {
			IBinder obj = mIBeepService.asBinder();
			if(obj.isBinderAlive() && obj.pingBinder()){
				return;
			}
		}
		mIBeepService = null;
		init();
		if(mIBeepService==null)
			parent.logCanNotFoundSubService(BeepManagerImp.class.getName());
	}
	private static final String tag = "BeepManager";
	private IBeepService mIBeepService;
	private WeiposImpl parent;
	final static String SERVICE_NAME = "service_beep";
	
	private void init() throws DeviceStatusException{
		IWeiposService weiposService = parent.getWeiposService();
		try {
			IBinder obj = weiposService.getService(SERVICE_NAME);
			if(obj != null) {
				mIBeepService = IBeepService.Stub.asInterface(obj);
			} else {
				parent.sendInitErr("不支持此能力@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	@Override
	public void turnOff() {
		checkSelf();
		if(mIBeepService != null) {
			try {
				boolean b = mIBeepService.turnOff();
				Log.d(tag, "turnOff:"+b);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void turnOn(int hz, int time) {
		checkSelf();
		if(mIBeepService != null) {
			try {
				// hz and time are passed through unchanged; this class does no range check on
				// them.
				boolean b = mIBeepService.turnOn(hz, time);
				Log.d(tag, "turnOn:"+b);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	public void destory(){}

}

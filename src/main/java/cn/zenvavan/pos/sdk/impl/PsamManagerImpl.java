/*
 * Sends command bytes to a remote PSAM service and returns its result. When the parent service
 * check passes, the constructor binds through init, which registers this package with connect.
 * doCommand rebinds through checkSelf before each call, and destory disconnects the same package
 * name.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.Initializer;
import cn.zenvavan.pos.sdk.PsamManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.sam.IPsamService;
import cn.zenvavan.service.sam.SamResult;

/**
 * PSAM
 * 
 *
 */
class PsamManagerImpl implements Initializer, PsamManager {

	static final String SERVICE_NAME = "service_psam";

	private WeiposImpl parent;
	private IPsamService mIPsamService;

	PsamManagerImpl(WeiposImpl parent) throws DeviceStatusException {
		this.parent = parent;
		if(parent.checkWeiposService()){
			init();
		}
	}

	@Override
	public SamResult doCommand(byte[] cmd) {

		if (parent.checkWeiposService()) {
			// A proxy that was never bound, or a null command, gives null without contacting the
			// service. checkSelf sits inside the try, so a failed rebind also gives null, just
			// like a failed command.
			if (mIPsamService != null && cmd != null) {
			
				try {
					
					checkSelf();
					return mIPsamService.doCommand(cmd);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * 如果连接异常自动重连
	 */
	private void checkSelf(){
		if(mIPsamService == null
				|| !mIPsamService.asBinder().isBinderAlive() || !mIPsamService.asBinder().pingBinder() ){
			mIPsamService = null;
			init();
		}
	}

	private void init() {

		IWeiposService mws = parent.getWeiposService();
		try {
			
			IBinder mservice = mws.getService(SERVICE_NAME);
			if (mservice != null) {
				mIPsamService = IPsamService.Stub
						.asInterface(mservice);
				mIPsamService.connect(parent.getPkgName());
			} else {
				parent.sendInitErr("不支持此能力！");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	@Override
	public void destory() {

		if (parent.checkWeiposService()) {
			if (mIPsamService != null) {
				try {
					// The proxy field keeps its value after disconnecting.
					mIPsamService.disconnect(parent.getPkgName());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

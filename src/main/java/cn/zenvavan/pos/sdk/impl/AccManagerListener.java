/*
 * Adapts CommInvokeCallback so that results reach subclasses on the main thread. onSuccess and
 * onError post messages to a Handler on the main Looper, and handleMessage sends them to
 * onResponse, or to onReciveErrCode and then onErrorResponse. The public RESULT constants are
 * declared for error codes but are not read here.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.shellinfo.wall.remote.ParamMap;
import cn.zenvavan.pos.sdk.AccManager;

public abstract class AccManagerListener implements AccManager.CommInvokeCallback, Handler.Callback{
	/** 正常时的处理*/
	public static final int RESULT_SUCCESS = 1;
	/** 没操作 */
	public static final int RESULT_NONE = 0;
	/** 数据返回正常，但是后台返回状态码非成功标志 */
	public static final int RESULT_ERR_NORMAL = 1000;
	/** 没网络 */
	public static final int RESULT_ERR_NOCONNECT = 1001;
	/** 重定向 */
	public static final int RESULT_ERR_REDIRECTION =1002;
	/** 服务端未能正常回应 */
	public static final int RESULT_ERR_CANNOT_CONNECT_SERVER=1003;
	/** 返回数据解析错误 */
	public static final int RESULT_ERR_INVAILD_DATA=1004;
	/**
	 * Private message codes that handleMessage uses to tell success from error.
	 */
	private static final int MSG_OK=0;
	private static final int MSG_ERR=1;
	public AccManagerListener(){
		mHandler = new Handler(Looper.getMainLooper(), this);
	}
	
	@Override
	public void onSuccess(final ParamMap result) {
		Message msg = mHandler.obtainMessage(MSG_OK);
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onError(int errCode, String errMsg) {
		Message msg = mHandler.obtainMessage(MSG_ERR);
		msg.obj = errMsg;
		// The error code travels in arg1 and the message text in obj.
		msg.arg1 = errCode;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 对返回结果做解析
	 * @param obj
	 */
	public abstract void onResponse(ParamMap obj)
			throws RemoteException;

	public void onReciveErrCode(int errCode){}
	
	/**
	 *获得服务端错误返回。
	 *  发送失败或者,解析结果出错
	 * @param errMsg
	 */
	public abstract void onErrorResponse(String errMsg)
			throws RemoteException;

	/**
	 * Its null initializer runs before the constructor body, so the Handler assigned there stays
	 * in place.
	 */
	private Handler mHandler = null;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_OK:
			try {
				onResponse((ParamMap)msg.obj);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case MSG_ERR:
			String errMsg = (String) msg.obj;
			int errCode = msg.arg1;
			AccManagerListener thiz = AccManagerListener.this;
			try {
				// onReciveErrCode runs first, so a subclass sees the numeric code before the
				// message; its default does nothing.
				thiz.onReciveErrCode(errCode);
				thiz.onErrorResponse(errMsg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}

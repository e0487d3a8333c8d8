/*
 * Wraps a remote sonar service fetched by name from WeiposImpl, forwarding init, pause, resume,
 * send and release over Binder and passing received byte buffers to an OnReceiveListener. Incoming
 * data arrives on a Binder thread in ISonarCallbackImpl, which posts it as a Message to a
 * main-looper Handler. handleMessage then hands the bytes to the listener. Each remote call first
 * runs checkSelf to rebuild a dead proxy. The callback is registered with the service only inside
 * setOnReceiveListener, so no data is delivered before that call.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.Sonar;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.sonar.ISonarCallback;
import cn.zenvavan.service.sonar.ISonarService;

final class SonarImp implements Sonar,Handler.Callback{
	static final String SERVICE_NAME = "service_sonar";
	private OnReceiveListener mOnReceiveListener;
	private Handler mHandler = null;
	private ISonarCallbackImpl mISonarCallbackImpl = new ISonarCallbackImpl();
	private ISonarService mISonarService;
	private WeiposImpl parent;
	
	protected SonarImp() throws DeviceStatusException{
		parent =(WeiposImpl)WeiposImpl.as();
		if(!parent.checkWeiposService())
			return ;
		init();
	}
	
	private void checkSelf(){
		if(!parent.checkWeiposService())
			return;
		if (mISonarService != null) {
			IBinder b = mISonarService.asBinder();
			// The proxy is kept only while its binder is alive and answers a ping; otherwise it is
			// fetched again through init.
			if (b.isBinderAlive() && b.pingBinder()) {
				return;
			}
		}
		mISonarService = null;
		init();
		if (mISonarService == null)
			parent.logCanNotFoundSubService(SonarImp.class.getName());
	}
	
	private void init(){
		IWeiposService mIWeiposService = parent.getWeiposService();
		IBinder b;
		try {
			b = mIWeiposService.getService(SERVICE_NAME);

			if (b != null) {
				mISonarService = ISonarService.Stub.asInterface(b);
				if (mHandler != null)
					mHandler = null;
				// The Handler is created as soon as the binder is found, without waiting for any
				// callback registration.
				mHandler = new Handler(Looper.getMainLooper(),SonarImp.this);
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
		// Clears local references only; unlike release, it makes no remote call.
		mHandler = null;
		mISonarCallbackImpl = null;
		mISonarService = null;
		mOnReceiveListener = null;
		parent=null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (mOnReceiveListener != null) {
			// The cast relies on every message on this Handler coming from ISonarCallbackImpl with
			// a byte array payload.
			mOnReceiveListener.onReceive((byte[]) msg.obj);
		}
		return false;
	}
	
	
	@Override
	public void pause() {
		checkSelf();
		if (mISonarService != null) {
			try {
				mISonarService.pause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void release() {
		checkSelf();
		if (mISonarService != null) {
			try {
				mISonarService.release();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void resume() {
		checkSelf();
		if (mISonarService != null) {
			try {
				mISonarService.resume();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void send(byte[] sendBuffer) {
		checkSelf();
		if (mISonarService != null ) {
			try {
				mISonarService.send(sendBuffer);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setOnReceiveListener(OnReceiveListener listener) {
		// The listener is stored before checkSelf, so it is kept even when the service is
		// unreachable and the remote registration is skipped.
		this.mOnReceiveListener=listener;
		checkSelf();
		if(mISonarService != null){
			try {
				mISonarService.setSonarCallback(mISonarCallbackImpl);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	class ISonarCallbackImpl extends ISonarCallback.Stub {

		@Override
		public void onReceive(byte[] buffer) throws RemoteException {
			// Buffers that arrive while no Handler exists are dropped.
			if (mHandler != null) {
				Message message = mHandler.obtainMessage(0);
				message.obj = buffer;
				mHandler.sendMessage(message);
			}
		}

	}
	
	@Override
	public void init(int audioSource){
		checkSelf();
		if (mISonarService != null) {
			try {
				mISonarService.init(audioSource);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}


}

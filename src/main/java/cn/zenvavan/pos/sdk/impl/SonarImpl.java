/*
 * Wraps a remote sonar service, which it looks up by name, and forwards lifecycle calls (init,
 * pause, resume, release) and outgoing byte data to it. Received bytes are relayed to a listener
 * on the main thread. Each public method uses the same guard: the parent check must pass, the
 * service must be non-null, checkSelf runs and reruns init if the binder is dead, and the proxy is
 * checked for null again before the remote call. RemoteExceptions are only printed. Incoming data
 * reaches the listener only after setOnReceiveListener has handed the callback stub to the
 * service.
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

class SonarImpl implements Handler.Callback, Sonar {

	private static final String SERVICE_SONAR = "service_sonar";
	private Handler mHandler = null;
	private ISonarService mISonarService;
	private OnReceiveListener mOnReceiveListener;
	/**
	 * This single stub is the only callback given to the service, and setOnReceiveListener is the
	 * only method that hands it over.
	 */
	private ISonarCallbackImpl mISonarCallbackImpl = new ISonarCallbackImpl();
	private WeiposImpl parent ;
	/**
	 * 构造接口对象实例
	 * 
	 * @param parent
	 * @throws DeviceStatusException
	 */
	protected SonarImpl(WeiposImpl parent) throws DeviceStatusException {
		this.parent = parent;
		if (parent.checkWeiposService()) {
			init();
		}
	}

	private void checkSelf() {
		if (mISonarService != null) {
			IBinder b = mISonarService.asBinder();
			if (b.isBinderAlive() && b.pingBinder()) {
				return;
			}
		}
		mISonarService = null;
		// 重连试试
		init();
	}

	/**
	 * The private no-argument init connects the proxy, unlike the public init(int), which passes a
	 * read timeout to the remote service.
	 */
	private void init() {
		IWeiposService wservice = parent.getWeiposService();

		try {
			IBinder binder = wservice.getService(SERVICE_SONAR);
			if (binder != null) {
				mISonarService = ISonarService.Stub.asInterface(binder);
				mHandler = null;
				// A main-looper Handler makes onReceive run on the main thread instead of on the
				// binder thread.
				mHandler = new Handler(Looper.getMainLooper(), this);
			} else {
				parent.sendInitErr("不支持此能力！");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	public boolean handleMessage(Message msg) {
		if (mOnReceiveListener != null) {
			// obj holds the byte array passed to ISonarCallbackImpl.onReceive.
			mOnReceiveListener.onReceive((byte[]) msg.obj);
		}
		return false;
	}

	@Override
	public void init(int readTimeout) {
		if (!parent.checkWeiposService()) {
			return;
		}
		// When no service was ever obtained, the call is skipped silently and no reconnect is
		// tried, because checkSelf runs only inside this branch.
		if (mISonarService != null) {
			try {
				checkSelf();
				if (mISonarService != null) mISonarService.init(readTimeout);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void pause() {
		if (!parent.checkWeiposService()) {
			return;
		}
		if (mISonarService != null) {
			try {
				checkSelf();
				if (mISonarService != null) mISonarService.pause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void release() {
		if (!parent.checkWeiposService()) {
			return;
		}
		if (mISonarService != null) {
			try {
				checkSelf();
				if (mISonarService != null) mISonarService.release();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void resume() {
		if (!parent.checkWeiposService()) {
			return;
		}
		if (mISonarService != null) {
			try {
				checkSelf();
				if (mISonarService != null) mISonarService.resume();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void send(byte[] data) {
		if (!parent.checkWeiposService()) {
			return;
		}
		if (mISonarService != null) {
			try {
				checkSelf();
				if (mISonarService != null) mISonarService.send(data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setOnReceiveListener(OnReceiveListener receiveListener) {
		// The listener is stored even when the service is unavailable, but the stub is registered
		// only when the service is reachable, and init never registers it, so after a reconnect
		// receiving depends on this method being called again.
		this.mOnReceiveListener = receiveListener;
		if (!parent.checkWeiposService()) {
			return;
		}
		if (mISonarService != null) {
			try {
				checkSelf();
				if (mISonarService != null) mISonarService.setSonarCallback(mISonarCallbackImpl);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	class ISonarCallbackImpl extends ISonarCallback.Stub {
		@Override
		public void onReceive(byte[] data) throws RemoteException {
			// Data that arrives before any Handler exists is dropped.
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(0);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		}
	}

}

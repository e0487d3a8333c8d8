/*
 * Drives a remote photo service that takes or picks a picture and returns the result to the app's
 * listener on the main thread. init fetches the service, creates a Handler on the main looper and
 * registers a binder callback. That callback runs on a binder thread: it loads the image file into
 * bytes and posts a message, and handleMessage turns the message into one onResult call. checkSelf
 * reconnects before each request if the binder has died, and destory drops every reference, the
 * parent included.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.Photograph;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.photo.IPhotograph;
import cn.zenvavan.service.photo.IPhotographCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.ByteArrayBuffer;

final class PhotographImp implements Photograph, Handler.Callback {
	final static String SERVICE_NAME = "service_photograph";
	/**
	 * Created in init on the main looper; the callback checks it for null before posting, so
	 * results are dropped while it is null.
	 */
	private Handler mHandler = null;

	// 父类的实现
	private WeiposImpl parent;

	// 返回结果的监听事件
	private OnResultListener mOnResultListener;

	// 服务接口
	private IPhotograph mIPhotograph;

	// 服务回调接口
	private IPhotographCallbackImpl mIPhotographCallbackImpl = new IPhotographCallbackImpl();

	/**
	 * @throws DeviceStatusException
	 */
	protected PhotographImp() throws DeviceStatusException {
		parent = (WeiposImpl) WeiposImpl.as();
		// 检查服务是否是正常
		if (parent.checkWeiposService()) {
			init();
		}
	}

	/**
	 * 检查如果服务未连接或断开,尝试重连
	 */
	private void checkSelf() {
		// When the parent reports no service, no reconnect is tried and the current field is kept.
		if (!parent.checkWeiposService()) {
			return;
		}

		IPhotograph ophoto = this.mIPhotograph;
		if (ophoto != null) {

			IBinder _ibind = ophoto.asBinder();

			// 检查服务是否断开了
			if (_ibind.isBinderAlive() && _ibind.pingBinder()) {
				// 未断开
				return;
			}
		}

		// 清理服务
		this.mIPhotograph = null;

		init();
		if (mIPhotograph == null)
			parent.logCanNotFoundSubService(this.getClass().getName());
	}

	/**
	 * 连接和初始化AIDL接口服务
	 * 
	 * @throws DeviceStatusException
	 */
	private void init() throws DeviceStatusException {
		IWeiposService settings = parent.getWeiposService();

		try {
			IBinder iphoto = settings.getService(SERVICE_NAME);
			if (iphoto != null) {
				mIPhotograph = IPhotograph.Stub.asInterface(iphoto);
				// Each init builds a new Handler, but all of them call back into this object, so
				// messages already queued on an older one still reach handleMessage.
				mHandler = null;
				mHandler = new Handler(Looper.getMainLooper(), this);
				// The callback is registered after the Handler exists, so a result that arrives at
				// once finds mHandler set.
				mIPhotograph.setCallback(mIPhotographCallbackImpl);
			} else {
				parent.sendInitErr("\u4e0d\u652f\u6301\u6b64\u80fd\u529b@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}

	}

	/**
	 * 释放 ，不可逆
	 */
	@Override
	public void destory() {
		// With mHandler null, later service callbacks drop their results.
		this.mHandler = null;
		this.mIPhotograph = null;
		this.mIPhotographCallbackImpl = null;
		this.mOnResultListener = null;
		this.parent = null;
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see cn.zenvavan.pos.sdk.Photograph#setResultListener(cn.zenvavan.pos.sdk.Photograph.OnResultListener)
	 */
	@Override
	public void setResultListener(OnResultListener listener) {
		this.mOnResultListener = listener;
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see cn.zenvavan.pos.sdk.Photograph#pickImage(boolean)
	 */
	@Override
	public void pickImage(boolean scale) {
		// Only starts the request; the outcome arrives later through the listener, and nothing
		// happens if there is no service.
		checkSelf();
		if (mIPhotograph != null) {
			try {
				this.mIPhotograph.pickImage(scale);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see cn.zenvavan.pos.sdk.Photograph#takePicture(boolean)
	 */
	@Override
	public void takePicture(boolean scale) {
		checkSelf();
		if (mIPhotograph != null) {
			try {
				this.mIPhotograph.takePicture(scale);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// With no listener the message is discarded. Success, e.g. code 1, gives (1, bytes, null);
		// a failure with a path gives (0, null, path).
		if (mOnResultListener != null) {
			byte[] tmp = null;
			String path = null;
			if (msg.obj instanceof byte[]) {
				tmp = (byte[]) msg.obj;
			} else if (msg.obj instanceof String) {
				path = (String) msg.obj;
			}

			this.mOnResultListener.onResult(msg.arg1, tmp, path);
		}
		return false;
	}

	/**
	 * 继承服务的回调接口
	 * 
	 */
	class IPhotographCallbackImpl extends IPhotographCallback.Stub {

		@Override
		public void onResult(int resultCode, String path)
				throws RemoteException {
			// Runs on a binder thread, so reading the file here keeps that work off the main
			// thread.
			if (mHandler != null) {
				Message result = mHandler.obtainMessage(0);
				result.arg1 = resultCode;
				// On success (code 1) the photo file is read fully into memory and then deleted.
				// If reading fails, the code changes to 0, the path is passed on and the file is kept.
				// A missing path or file changes the code to 0 and carries a message instead.
				if (resultCode == 1) {
					if (path != null) {
						File f = new File(path);
						if (f.exists()) {
							// Starts empty and grows as chunks of up to 1024 bytes are appended.
							ByteArrayBuffer bb = new ByteArrayBuffer(0);
							// 读取的文件
							FileInputStream in = null;
							try {
								in = new FileInputStream(f);
								byte buf[] = new byte[1024];
								int ch = 0;
								while ((ch = in.read(buf)) > 0) {
									bb.append(buf, 0, ch);
								}
								result.obj = bb.toByteArray();
							} catch (Exception e) {
								e.printStackTrace();
								result.arg1 = 0;
								result.obj = path;
							} finally {
								if (in != null)
									try {
										in.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								// Deleted only if the read left the code at 1, so on failure the
								// file stays for the path passed on.
								if (result.arg1 == 1)
									f.delete();
							}
						} else {
							result.arg1 = 0;
							result.obj = "照片文件不存在！";
						}
					} else {
						result.arg1 = 0;
						result.obj = "照片保存失败！";
					}
				} else {
					// Any other code passes the path through unchanged, which may be null.
					result.obj = path;
				}

				mHandler.sendMessage(result);
			}
		}
	}
}

/*
 * Drives a remote photograph service and delivers each picture as bytes to a result listener on
 * the main thread. init binds the proxy, creates a main-looper Handler and registers one callback
 * object, and checkSelf repeats init when the binding has died. On a binder thread the callback
 * reads the named file into memory, deletes it, and posts either the bytes or an error text to the
 * Handler. handleMessage unpacks that message and calls the listener.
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

class PhotographImpl implements Photograph, Handler.Callback {

	static final String SERVICE_NAME = "service_photograph";
	private IPhotograph mIPhotograph;
	private Handler mHandler = null;
	private OnResultListener mOnResultListener;
	private IPhotographCallbackImpl mIPhotographCallbackImpl = new IPhotographCallbackImpl();
	private WeiposImpl parent;

	protected PhotographImpl(WeiposImpl parent) throws DeviceStatusException {
		this.parent = parent;
		if (parent.checkWeiposService()) {
			init();
		}
	}

	/**
	 * 如果连接异常自动重连
	 */
	private void checkSelf() {
		if (mIPhotograph == null
				|| !mIPhotograph.asBinder().isBinderAlive() || !mIPhotograph.asBinder().pingBinder()) {
			mIPhotograph = null;
			init();
		}
	}

	private void init() throws DeviceStatusException {
		IWeiposService mws = parent.getWeiposService();
		try {
			IBinder service = mws.getService(SERVICE_NAME);
			if (service != null) {
				mIPhotograph = IPhotograph.Stub.asInterface(service);
				mHandler = null;
				// Recreated on every init; the callback reads mHandler each time, so results after
				// a rebind go through the new Handler.
				mHandler = new Handler(Looper.getMainLooper(), this);
				// Because registration happens inside init, each rebind also registers the
				// callback with the new service.
				mIPhotograph.setCallback(mIPhotographCallbackImpl);
			} else {
				parent.sendInitErr("不支持此能力！");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	@Override
	public void pickImage(boolean back) {
		if (parent.checkWeiposService()) {
			// Only repairs a binding that already exists: if init never produced a proxy, the
			// method returns without trying again. The second null check covers a rebind whose
			// lookup failed.
			if (mIPhotograph != null) {
				checkSelf();
				if (mIPhotograph == null) {
					return;
				}
				try {
					mIPhotograph.pickImage(back);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void setResultListener(OnResultListener listener) {
		this.mOnResultListener = listener;
	}

	@Override
	public void takePicture(boolean back) {
		if (parent.checkWeiposService()) {
			if (mIPhotograph != null) {
				checkSelf();
				if (mIPhotograph == null) {
					return;
				}
				try {
					mIPhotograph.takePicture(back);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// With no listener the result is dropped. A failure whose message is null reaches the
		// listener with both bytes and error null.
		if (mOnResultListener != null) {
			// 1:成功，0:失败
			byte[] bytes = null;
			String error = null;
			if (msg.obj instanceof byte[]) {// 成功
				bytes = (byte[]) msg.obj;
			} else if (msg.obj instanceof String) {// 失败
				error = (String) msg.obj;
			}
			mOnResultListener.onResult(msg.arg1, bytes, error);
		}
		return false;
	}

	class IPhotographCallbackImpl extends IPhotographCallback.Stub {

		@Override
		public void onResult(int result, String message) throws RemoteException {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(0);
				msg.arg1 = result;
				// Result 1 means message is a file path. Any other result passes message through
				// as the error text and leaves arg1 unchanged.
				if (result == 1) {
					if (message != null) {
						File f = new File(message);
						if (f.exists()) {
							ByteArrayBuffer bab = new ByteArrayBuffer(0);
							FileInputStream fio = null;
							// If reading fails, arg1 becomes 0 and obj carries an error text.
							try {
								fio = new FileInputStream(f);
								byte[] buff = new byte[1024];
								int length;
								// The loop ends when read returns -1 at end of file; each chunk of
								// up to 1024 bytes is added to the growing buffer.
								while ((length = fio.read(buff)) > 0) {
									bab.append(buff, 0, length);
								}
								msg.obj = bab.toByteArray();
							} catch (Exception e) {
								e.printStackTrace();
								msg.arg1 = 0;
								msg.obj = "照片读取失败！";
							} finally {
								if (fio != null) {
									try {
										fio.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								// The file is deleted whether or not reading succeeded.
								f.delete();
							}
						} else {
							msg.arg1 = 0;
							msg.obj = "照片文件不存在！";
						}
					} else {
						msg.arg1 = 0;
						msg.obj = "照片保存失败！";
					}
				} else {
					msg.obj = message;
				}
				mHandler.sendMessage(msg);
			}
		}
	}
}

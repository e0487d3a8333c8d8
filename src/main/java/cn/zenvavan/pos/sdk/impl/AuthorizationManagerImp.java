/*
 * Wraps the remote authorization service that the shared WeiposImpl provides under the name
 * service_authorize, and forwards each public call to it once checkSelf has confirmed or
 * re-established the binder. An authorization result comes back asynchronously. The service calls
 * the registered IAuthorizeCallbackImp on a binder thread, which posts the result to a main-looper
 * Handler, and handleMessage then passes the result code to the caller's AuthorizeCallback. The
 * listener is read only when the message is handled, so setAuthorizeCallback may be called before
 * or after requestAuthorize, and a result handled while it is null is dropped.
 */
package cn.zenvavan.pos.sdk.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.AuthorizationManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.authorize.IAuthorizeCallback;
import cn.zenvavan.service.authorize.IAuthorizeService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthorizationManagerImp implements AuthorizationManager,
Handler.Callback{
	protected AuthorizationManagerImp() throws DeviceStatusException {
		Log.i(TAG, "create "+TAG);
		mHandler = null;
		// The constructor binds at once only when the parent's service is reachable; otherwise
		// binding waits for the first checkSelf.
		parent = (WeiposImpl) WeiposImpl.as();
		if(parent.checkWeiposService()){
			init();
		}
	}
	/**
	 * Keeps the cached proxy when its binder is alive and answers a ping; otherwise it discards
	 * the proxy, rebinds through init and logs when the sub-service still cannot be found. If the
	 * parent service is unavailable, the method returns without touching the cache, so callers
	 * then test whatever proxy is still held.
	 */
	private void checkSelf(){
		if(!parent.checkWeiposService())
			return;		
		if(mIAuthorizeService != null) {
			IBinder obj = mIAuthorizeService.asBinder();
			if(obj.isBinderAlive() && obj.pingBinder()){
				return;
			}
		}
		mIAuthorizeService = null;
		init();
		if(mIAuthorizeService==null)
			parent.logCanNotFoundSubService(AuthorizationManagerImp.class.getName());
	}
	public static final String TAG = "AuthorizationManagerImp";
	private IAuthorizeService mIAuthorizeService = null;
	private AuthorizeCallback mAuthorizeCallback;
	private Handler mHandler = null;
	private WeiposImpl parent = null;
	final static String SERVICE_NAME = "service_authorize";
	
	private String SHOW_AUTHORIZE_DIALOG = "weipos.intent.action.authorize_dialog";
	
	private String SAVE_DIR = "/sdcard/author/";//保存应用图标的路径	
	
	/**
	 * Fetches the binder by SERVICE_NAME and wraps it; a missing binder or a remote failure is
	 * reported through parent.sendInitErr and leaves the proxy as it was.
	 */
	private void init(){
		Log.i(TAG, "init "+TAG);
		IWeiposService weiposService = parent.getWeiposService();
		try {
			IBinder obj = weiposService.getService(SERVICE_NAME);
			if (obj != null) {
				mIAuthorizeService = IAuthorizeService.Stub.asInterface(obj);
				mHandler = null;
				// A new main-looper Handler is made on every bind, so callback results reach
				// handleMessage on the main thread rather than on a binder thread.
				mHandler = new Handler(Looper.getMainLooper(), this);
				// mIAuthorizeCallbackImp is set by its field initializer, which runs before the
				// constructor body, so it is already non-null when the constructor calls init.
				mIAuthorizeService.setAuthorizeCallback(mIAuthorizeCallbackImp);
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
		if (mIAuthorizeService != null) {
			try {
				mIAuthorizeService.setAuthorizeCallback(null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mHandler = null;
		mIAuthorizeCallbackImp = null;
	}

	@Override
	public void requestAuthorize(String appId, String appSecret,
			String data) {
		checkSelf();
		if(mIAuthorizeService != null) {
			try {
				// The outcome is not returned here; it arrives, if at all, through
				// IAuthorizeCallbackImp and handleMessage.
				mIAuthorizeService.askAuthorize(appId, appSecret, data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean handleMessage(Message arg0) {
		if (mAuthorizeCallback != null) {
			mAuthorizeCallback.getAuthorizeResult(arg0.arg1);
		}
		return false;
	}

	@Override
	public void setAuthorizeCallback(AuthorizeCallback authCallback) {
		mAuthorizeCallback = authCallback;
	}

	class IAuthorizeCallbackImp extends IAuthorizeCallback.Stub {

		@Override
		public void getAuthorizeResult(int arg0) throws RemoteException {
			// 转到主线程回调授权结果
			if (mHandler != null) {
				Message message = mHandler.obtainMessage(0);
				message.arg1 = arg0;
				mHandler.sendMessage(message);
			}
		}
	};

	private IAuthorizeCallbackImp mIAuthorizeCallbackImp = new IAuthorizeCallbackImp();

	@Override
	public void setAuthorizeApplicationList(String appid, Bitmap bitmap, int desc, List<String> data){
		checkSelf();
		if(mIAuthorizeService != null) {
			// The service takes icons as a map; here the map always holds a single entry, the
			// bitmap keyed by appid.
			Map<String, Bitmap> bmp = new HashMap<String, Bitmap>();
			bmp.put(appid, bitmap);
			// The icon is written before the remote call, and only when a proxy is held; for
			// example, appid "demo" gives /sdcard/author/demo.png.
			saveMyBitmap(appid,bitmap);//保存图片到指定地点
			try {
				mIAuthorizeService.setAuthorizeApplicationList(appid, bmp, desc, data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	   /**
	    * mkdir creates only the last directory level. An existing file with the same name is
	    * overwritten. PNG is lossless, so the quality value 100 has no effect. IO errors are
	    * printed; if the file cannot be opened the method returns without writing it.
	    */
	   public void saveMyBitmap(String bitName,Bitmap mBitmap){
			Log.i(TAG, "bitName: "+bitName+"   mBitmap:"+mBitmap);
			File file = new File(SAVE_DIR);//保存应用图标的路径/sdcard/author
	        if(!file.exists()){
	        	file.mkdir();
	        }
	        File f = new File(SAVE_DIR+bitName+".png");
	        try {
				// A failure here is only printed, because FileOutputStream below creates the file
				// itself when it does not exist.
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        FileOutputStream fOut = null;
	        try {
	        	
	                fOut = new FileOutputStream(f);
	        } catch (FileNotFoundException e) {
	                e.printStackTrace();
	                return;
	        }
	        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	        try {
	                fOut.flush();
	        } catch (IOException e) {
	                e.printStackTrace();
	        }
	        try {
	                fOut.close();
	        } catch (IOException e) {
	                e.printStackTrace();
	        }
	}

	@Override
	public JSONObject getEnterStaffInfo() {
		checkSelf();
		JSONObject obj = null;
		// The result stays null when no proxy is held, the remote call fails or the reply does not
		// parse as JSON.
		if(mIAuthorizeService != null){
			try {
				String retJson = mIAuthorizeService.getEnterStaffInfo();
				try {
					obj = new JSONObject(retJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * false covers both a false reply from the service and a missing or failing service, and
	 * callers cannot tell them apart; the boolean methods below work the same way.
	 */
	@Override
	public boolean checkStaffEnterStatus() {
		checkSelf();
		if(mIAuthorizeService != null){
			try {
				return mIAuthorizeService.checkStaffEnterStatus();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean startStaffEnter(String configInfo) {
		checkSelf();
		if(mIAuthorizeService != null){
			try {
				return mIAuthorizeService.startStaffEnter(configInfo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean checkUserInput(String appId, String param) {
		checkSelf();
		if(mIAuthorizeService != null){
			try {
				return mIAuthorizeService.checkUserInput(appId, param);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean checkUserInputStaffEnter(String appId,  String param) {
		checkSelf();
		if(mIAuthorizeService != null){
			try {
				return mIAuthorizeService.checkUserInputStaffEnter(appId, param);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
}

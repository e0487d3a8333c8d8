/*
 * Encodes an action and its payload into a byte message, sends it to one fixed server URL and
 * decodes the reply. If the reply's leading short has its low bit clear, the decoded object is
 * returned in a CommResponse. Otherwise an int and a message string follow, and that message is
 * thrown as a WallRemoteException.
 */
package cn.zenvavan.wall.remote;

import cn.zenvavan.util.data.LEDataInputStream2;
import cn.zenvavan.util.data.LEDataOutputStream;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ConnClient {
	public boolean isDebug = true;

	private final URL servURL;

	public ConnClient(String url) throws MalformedURLException {
		servURL = new URL(url);
	}

	public CommResponse sendData(String action,Object data, boolean isPost) throws WallRemoteException,
			IOException {
		byte[] ret;
		LEDataInputStream2 in;
		LEDataOutputStream out = new LEDataOutputStream();
		try {
			// debug mode sends the action name, otherwise only its hash
			if (isDebug) {
				out.writeShort(1);
				out.writeString(action);
			} else {
				out.writeShort(0);
				out.writeInt(action.hashCode());
			}
			out.writeObject(data);
		} catch (Throwable t) {
			t.printStackTrace();
			throw new WallRemoteException("网络写数据出错");
		}
		byte[] send = out.toByteArray();
		if (isPost) {
			ret = IoUtil.getBytesByURL(servURL, send, null);
		} else {
			ret = IoUtil.getBytesByURL(servURL, send);
		}
		// A reply of two bytes or fewer cannot hold more than the status short, so it is treated
		// as a failed connection rather than parsed.
		if (ret == null || ret.length <= 2) {
			throw new WallRemoteException("无法连接到服务器，请稍后重试");
		}
		in = new LEDataInputStream2(ret);
		String msg;
		try {
			int result = in.readShort();
			// flag
			if ((result & 1) == 0) {
				Object ob = in.readObject();
				CommResponse res = new CommResponse();
				res.data = ob;
				return res;
			} else {
				// error code, not used
				in.readInt();
				msg = (String) in.readObject();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			throw new WallRemoteException("数据格式错误");
		}
		// Only the error branch reaches this line, so msg has been assigned here.
		throw new WallRemoteException(msg);
	}

	public CommResponse sendData(String action, Object data)
			throws WallRemoteException, IOException {

		// The two-argument form always takes the POST path.
		return sendData(action, data, true);
	}
}

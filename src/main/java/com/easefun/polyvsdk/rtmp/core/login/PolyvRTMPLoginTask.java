/*
 * Logs a broadcaster in by channel number and password and turns the server's JSON reply into
 * publish settings. run checks the inputs and calls requestLogin, which retries postLogin's single
 * HTTPS form POST up to three times. It then reads the status and picks the push address by a
 * fixed precedence. It splits that address into server and app parts and hands a filled
 * PolyvPublishVO to onSuccess. Each failure instead reaches onError with a numeric reason, so each
 * outcome below reports through exactly one callback when a listener is set.
 */
package com.easefun.polyvsdk.rtmp.core.login;

import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.rtmp.core.util.PolyvRTMPSDKUtil;
import com.easefun.polyvsdk.rtmp.core.vo.PolyvPublishVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks fire on whatever thread runs this task, and the work is blocking network I/O, so
 * Android requires it to run off the main thread.
 */
class PolyvRTMPLoginTask implements Runnable {

	private static final String TAG = "b";

	private final String number;
	private final String password;
	/**
	 * May be null; every outcome is then dropped silently.
	 */
	private final PolyvRTMPLoginCallback listener;

	PolyvRTMPLoginTask(String number, String password, PolyvRTMPLoginCallback listener) {
		this.number = number;
		this.password = password;
		this.listener = listener;
	}

	@Override
	public void run() {
		// Inputs are checked before any network call: an empty number reports 5 and an empty
		// password reports 6.
		if (TextUtils.isEmpty(number)) {
			reportError(5);
			return;
		}

		if (TextUtils.isEmpty(password)) {
			reportError(6);
			return;
		}

		// Null here means none of the three attempts produced parseable JSON, which is reported as
		// 8.
		JSONObject jsonObject = requestLogin(number, password, null);
		if (jsonObject == null) {
			reportError(8);
			return;
		}

		// A missing or empty status is code 1, "error" forwards the server's msg under code 2,
		// "ok" goes on, and any other value falls through to code 4.
		String status = jsonObject.optString("status", "");
		if (TextUtils.isEmpty(status)) {
			reportError(1);
			return;
		}

		if ("error".equals(status)) {
			if (listener != null) {
				PolyvRTMPLoginErrorReason errorReason = new PolyvRTMPLoginErrorReason(2);
				errorReason.setMessage(jsonObject.optString("msg", ""));
				listener.onError(errorReason);
			}
		} else if ("ok".equals(status)) {
			// Only the "alone" and "topclass" scenes may publish here, and a missing field counts
			// as "alone"; any other scene gets code 9 with a fixed message.
			String liveScene = jsonObject.optString("liveScene", "alone");
			if (!"alone".equals(liveScene) && !"topclass".equals(liveScene)) {
				if (listener != null) {
					PolyvRTMPLoginErrorReason errorReason = new PolyvRTMPLoginErrorReason(9);
					errorReason.setMessage("请使用普通直播场景频道登录");
					listener.onError(errorReason);
				}
				return;
			}

			String url = "";
			String bakUrl = "";
			String suffix = "";
			boolean isUrlProtected = false;
			boolean isNGB = false;

			String streamName = jsonObject.optString("stream", "");
			String isUrlProtectedStr = jsonObject.optString("isUrlProtected", "NO");
			// Address precedence: an NGB-enabled reply wins and keeps bakUrl as a backup;
			// otherwise a protected reply uses bakUrl as the main address plus a suffix; otherwise
			// the plain url is used. Only the exact string "Y" enables a branch.
			if ("Y".equals(jsonObject.optString("isNgbEnabled", "NO"))) {
				url = jsonObject.optString("ngbUrl", "");
				bakUrl = jsonObject.optString("bakUrl", "");
				isNGB = true;
			} else if ("Y".equals(isUrlProtectedStr)) {
				url = jsonObject.optString("bakUrl", "");
				suffix = jsonObject.optString("suffix", "");
				isUrlProtected = true;
			} else {
				url = jsonObject.optString("url", "");
			}

			// Without an address or a stream name there is nothing to push to, so this is code 4.
			if (TextUtils.isEmpty(url) || TextUtils.isEmpty(streamName)) {
				reportError(4);
			} else {
				String server = "";
				String app = "";
				try {
					// split "host/app/..." out of the url without the rtmp scheme
					String address = url;
					if (address.contains("rtmp://")) {
						address = address.substring(7);
					}

					int serverIndex = address.indexOf("/");
					server = address.substring(0, serverIndex);

					int appStartIndex = address.indexOf("/") + 1;
					int appEndIndex = address.lastIndexOf("/");
					app = address.substring(appStartIndex, appEndIndex);
				} catch (Exception e) {
					Log.e(TAG, PolyvRTMPSDKUtil.stackTraceToLimitedString(e, -1));
					reportError(4);
					return;
				}

				// Keeps the full url next to its parts; reply fields that are absent become empty
				// strings through optString.
				PolyvPublishVO polyvPublishVO = new PolyvPublishVO(url, server, app, streamName, isNGB, bakUrl);
				polyvPublishVO.setSuffix(suffix);
				polyvPublishVO.setUrlProtected(isUrlProtected);
				polyvPublishVO.setPreview(jsonObject.optString("preview"));
				polyvPublishVO.setNickname(jsonObject.optString("nickname"));
				polyvPublishVO.setAvatar(jsonObject.optString("avatar"));
				polyvPublishVO.setAppId(jsonObject.optString("appId"));
				polyvPublishVO.setAppSecret(jsonObject.optString("appSecret"));
				polyvPublishVO.setMaxRate(jsonObject.optString("maxRate"));
				polyvPublishVO.setUserId(jsonObject.optString("userId"));
				deliverResult(polyvPublishVO);
			}
		} else {
			reportError(4);
		}
	}

	/**
	 * Builds a signed form body and stops at the first reply that parses as JSON, returning null
	 * when no attempt does. When exceptionList is non-null it collects parse errors and whatever
	 * postLogin records.
	 */
	private JSONObject requestLogin(String number, String password, ArrayList<String> exceptionList) {
		StringBuilder stringBuilder = new StringBuilder();
		JSONObject jsonObject = null;
		// up to three attempts until a parsable response arrives
		for (int i = 0; i < 3; i++) {
			String account = number;

			// The timestamp is taken fresh on each attempt, so every retry carries a new sign.
			long turn = System.currentTimeMillis();
			String md5Password = PolyvRTMPSDKUtil.md5Hex(password);
			// The sign hashes a fixed host prefix, the number, the hashed password and this
			// timestamp in that order, so the body must send this same turn.
			String sign = PolyvRTMPSDKUtil.md5Hex(String.format("live.polyv.net%s%s%s", number, md5Password, turn));

			// Clears the builder so a retry does not append to the previous attempt's body.
			stringBuilder.delete(0, stringBuilder.length());
			stringBuilder.append("number=");
			stringBuilder.append(number);
			stringBuilder.append("&account=");
			// account carries the same value as number.
			stringBuilder.append(account);
			stringBuilder.append("&passwd=");
			stringBuilder.append(md5Password);
			stringBuilder.append("&sign=");
			stringBuilder.append(sign);
			stringBuilder.append("&timestamp=");
			stringBuilder.append(turn);

			String responseString = postLogin(stringBuilder.toString(), exceptionList);
			// An empty string means the HTTP call failed; a parse failure leaves jsonObject null,
			// so the loop tries again.
			if (!TextUtils.isEmpty(responseString)) {
				try {
					jsonObject = new JSONObject(responseString);
				} catch (JSONException e) {
					if (exceptionList != null) {
						exceptionList.add(PolyvRTMPSDKUtil.stackTraceToString(e));
					}
				}
				if (jsonObject != null) {
					break;
				}
			}
		}

		return jsonObject;
	}

	/**
	 * Makes one POST of the form body. It returns the body decoded as UTF-8 on HTTP 200, and an
	 * empty string on any other code or exception; requestLogin treats the empty string as a
	 * failed attempt.
	 */
	private String postLogin(String postString, ArrayList<String> exceptionList) {
		OutputStreamWriter sendWriter = null;
		WritableByteChannel sendChannel = null;
		ReadableByteChannel readChannel = null;
		ByteArrayOutputStream readStream = null;
		InputStream readInput = null;
		HttpURLConnection con = null;
		try {
			int responseCode;
			InputStream input;
			URL url = PolyvRTMPSDKUtil.toServer("https://live.polyv.net/api/v2/teacher_login.json");
			con = (HttpURLConnection) url.openConnection();
			// Ten-second connect and read limits bound each attempt, so three attempts take at
			// most about a minute.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			con.connect();

			sendWriter = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
			sendWriter.write(postString);
			sendWriter.flush();

			responseCode = con.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				input = con.getInputStream();
				readInput = input;
				readChannel = Channels.newChannel(input);

				readStream = new ByteArrayOutputStream();
				sendChannel = Channels.newChannel(readStream);

				ByteBuffer buffer = ByteBuffer.allocate(1024);
				// Copies in 1024-byte chunks until end of stream: flip limits the write to the
				// bytes just read, and clear readies the buffer for the next read.
				while (readChannel.read(buffer) != -1) {
					buffer.flip();
					sendChannel.write(buffer);
					buffer.clear();
				}
				buffer.clear();
				return new String(readStream.toByteArray(), "UTF-8");
			} else {
				if (exceptionList != null) {
					exceptionList.add("response code error " + responseCode);
				}
				Log.d(TAG, String.valueOf(responseCode));
				return "";
			}
		} catch (Exception e) {
			Log.e(TAG, PolyvRTMPSDKUtil.stackTraceToLimitedString(e, -1));
			if (exceptionList != null) {
				exceptionList.add(PolyvRTMPSDKUtil.stackTraceToString(e));
			}
		} finally {
			// Each resource is closed on its own and close failures are only logged, so one
			// failing close does not skip the rest; the connection is disconnected last.
			if (sendWriter != null) {
				try {
					sendWriter.close();
				} catch (IOException e) {
					Log.e(TAG, PolyvRTMPSDKUtil.stackTraceToLimitedString(e, -1));
				}
			}
			if (sendChannel != null) {
				try {
					sendChannel.close();
				} catch (IOException e) {
					Log.e(TAG, PolyvRTMPSDKUtil.stackTraceToLimitedString(e, -1));
				}
			}
			if (readStream != null) {
				try {
					readStream.close();
				} catch (IOException e) {
					Log.e(TAG, PolyvRTMPSDKUtil.stackTraceToLimitedString(e, -1));
				}
			}
			if (readChannel != null) {
				try {
					readChannel.close();
				} catch (IOException e) {
					Log.e(TAG, PolyvRTMPSDKUtil.stackTraceToLimitedString(e, -1));
				}
			}
			if (readInput != null) {
				try {
					readInput.close();
				} catch (IOException e) {
					Log.e(TAG, PolyvRTMPSDKUtil.stackTraceToLimitedString(e, -1));
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return "";
	}

	/**
	 * Both helpers discard the outcome when no listener was given.
	 */
	private void reportError(int errCode) {
		if (listener != null) {
			listener.onError(new PolyvRTMPLoginErrorReason(errCode));
		}
	}

	private void deliverResult(PolyvPublishVO polyvPublishVO) {
		if (listener != null) {
			listener.onSuccess(polyvPublishVO);
		}
	}

}

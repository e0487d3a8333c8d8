/*
 * Holds one chat message, built either from a single local text or by fromJson from a server JSON
 * object with an optional value, user and values array. Two static timestamps, one for sent and
 * one for received messages, are shared by every instance. Each timed message compares its time
 * with the last one of its kind to set isShowTime. resetTimestamps clears both, so the next
 * message of each kind shows no time.
 */
package com.easefun.polyvsdk.rtmp.chat;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天消息实体类
 *
 */
public class PolyvChatMessage {

	private String event;
	private String id;
	private long time;
	private User user;
	private String content;
	private Value value;
	private String[] values;
	private int chatType; // 聊天信息类型
	private boolean isSendSuccess; // 发送信息是否成功
	private boolean isShowTime; // 是否显示时间，接收或者发送的信息时间间隔超过阈值时则显示时间
	private int onlineUserNumber; // 在线人数
	/**
	 * Static, so the last send and receive times carry over between all message objects until
	 * resetTimestamps clears them.
	 */
	private static long sendTimestamp; // 发送聊天信息时间戳
	private static long receiveTimestamp; // 接收聊天信息时间戳
	/**
	 * Public and mutable, in milliseconds; 120,000 by default, so a gap must exceed two minutes
	 * before the time is shown.
	 */
	public static int timeThreshold = 2 * 60 * 1000; // 信息时间间隔阈值

	/**
	 * Local message with chatType 0; no timestamp is touched until setTime is called.
	 */
	public PolyvChatMessage(String value) {
		values = new String[1];
		values[0] = value;
		chatType = 0;
	}

	/**
	 * Server message with chatType 1; its time is checked against the receive timestamp.
	 */
	public PolyvChatMessage(String event, String content, String id, long time, Value value, User user,
			String[] values) {
		this.event = event;
		this.content = content;
		this.id = id;
		this.time = time;
		this.value = value;
		this.user = user;
		this.values = values;
		this.chatType = 1;
		updateTimestamp(time, true);
	}

	/**
	 * With the default threshold, a last receive at 1,000,000 and a new message at 1,130,000 give
	 * a gap of 130,000, above 120,000, so isShowTime becomes true. The stored time then moves to
	 * 1,130,000 either way. The first message after a reset never shows time, because the stored
	 * value is 0.
	 */
	private void updateTimestamp(long currTimestamp, boolean isServerSend) {
		// A zero time, which fromJson yields when the field is missing, leaves the shared
		// timestamps untouched.
		if (currTimestamp == 0)
			return;

		if (!isServerSend) {
			if (sendTimestamp != 0 && currTimestamp - sendTimestamp > timeThreshold)
				isShowTime = true;
			sendTimestamp = currTimestamp;
		} else {
			if (receiveTimestamp != 0 && currTimestamp - receiveTimestamp > timeThreshold)
				isShowTime = true;
			receiveTimestamp = currTimestamp;
		}
	}

	public static void resetTimestamps() {
		sendTimestamp = 0;
		receiveTimestamp = 0;
	}

	public String getContent() {
		return content;
	}

	public String getEvent() {
		return event;
	}

	public int getOnlineUserNumber() {
		return onlineUserNumber;
	}

	public User getUser() {
		return user;
	}

	public Value getValue() {
		return value;
	}

	public String[] getValues() {
		return values;
	}

	/**
	 * Returns null for a null object. Through the opt getters, missing string fields become empty
	 * strings and missing numbers become zero.
	 */
	public static PolyvChatMessage fromJson(JSONObject json) {
		if (json != null) {
			String event = json.optString("EVENT");
			int onlineUserNumber = json.optInt("onlineUserNumber");
			String content = json.optString("content");
			String id = json.optString("id");
			long time = json.optLong("time");

			Value value = null;
			JSONObject valueJson = json.optJSONObject("value");
			if (valueJson != null) {
				boolean closed = valueJson.optBoolean("closed");
				String roomId = valueJson.optString("roomId");
				value = new Value(closed, roomId);
			}

			User user = null;
			JSONObject userJson = json.optJSONObject("user");
			if (userJson != null) {
				String clientIp = userJson.optString("clientIp");
				String nick = userJson.optString("nick");
				String pic = userJson.optString("pic");
				if (pic.startsWith("//")) {
					pic = "http:" + pic;
				} else if (pic.startsWith("/")) {
					pic = "http://livestatic.videocc.net" + pic;
				}
				String roomId = userJson.optString("roomId");
				String uid = userJson.optString("uid");
				String userId = userJson.optString("userId");
				String userType = userJson.optString("userType");
				user = new User(clientIp, nick, pic, roomId, uid, userId, userType);
			}

			String[] values = null;
			JSONArray valuesJson = json.optJSONArray("values");
			// An empty array gives an empty values array; a missing one leaves values null.
			if (valuesJson != null && valuesJson.length() >= 0) {
				values = new String[valuesJson.length()];
				for (int i = 0; i < valuesJson.length(); i++) {
					String msg = valuesJson.optString(i);
					values[i] = msg;
				}
			}

			PolyvChatMessage message = new PolyvChatMessage(event, content, id, time, value, user, values);
			// Set after construction because the constructor takes no online count.
			message.onlineUserNumber = onlineUserNumber;
			return message;
		}
		return null;
	}

	@Override
	public String toString() {
		return "PolyvChatMessage{" +
				"event='" + event + '\'' +
				", id='" + id + '\'' +
				", time=" + time +
				", user=" + user +
				", content='" + content + '\'' +
				", value=" + value +
				", values=" + Arrays.toString(values) +
				", chatType=" + chatType +
				", isSendSuccess=" + isSendSuccess +
				", isShowTime=" + isShowTime +
				'}';
	}

	public static class User {

		private String clientIp;
		private String nick;
		private String pic;
		private String roomId;
		private String uid;
		private String userId;
		private String userType;

		public User(String clientIp, String nick, String pic, String roomId, String uid, String userId,
				String userType) {
			this.clientIp = clientIp;
			this.nick = nick;
			this.pic = pic;
			this.roomId = roomId;
			this.uid = uid;
			this.userId = userId;
			this.userType = userType;
		}

		public String getNick() {
			return nick;
		}

		public String getUserId() {
			return userId;
		}

		@Override
		public String toString() {
			return "User [clientIp=" + clientIp + ", nick=" + nick + ", pic=" + pic + ", roomId=" + roomId + ", uid="
					+ uid + ", userId=" + userId + ", userType=" + userType + "]";
		}
	}

	public static class Value {
		private boolean closed;
		private String roomId;

		public Value(boolean closed, String roomId) {
			this.closed = closed;
			this.roomId = roomId;
		}

		public boolean isClosed() {
			return closed;
		}

		@Override
		public String toString() {
			return "Value{" +
					"closed=" + closed +
					", roomId='" + roomId + '\'' +
					'}';
		}
	}

	/**
	 * Records a locally sent message time against the send timestamp, which may set isShowTime.
	 */
	public void setTime(long time) {
		this.time = time;
		updateTimestamp(time, false);
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public void setSendSuccess(boolean isSendSuccess) {
		this.isSendSuccess = isSendSuccess;
	}
}

/*
 * Parses the online-user JSON into a deduplicated user list plus an adjusted head count. parse
 * builds one PolyvUser per usable userlist entry and passes the list and count to the constructor.
 * The getters return both values unchanged.
 */
package com.easefun.polyvsdk.rtmp.core.userinterface.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线用户列表实体
 *
 */
public class PolyvOnlineUsers {

    /**
     * 在线用户列表
     */
    private List<PolyvUser> userList;
    /**
     * 在线人数
     */
    private int count;

    /**
     * 当前在线列表实体
     *
     * @param userList 在线列表
     * @param count    在线人数
     */
    public PolyvOnlineUsers(List<PolyvUser> userList, int count) {
        this.userList = userList;
        this.count = count;
    }

    /**
     * 解析在线用户列表json
     *
     * @param json json
     * @return PolyvOnlineUsers 在线用户列表实体
     * @throws JSONException json解析异常
     */
    public static PolyvOnlineUsers parse(String json) throws JSONException {
        // Throws JSONException for text that is not a JSON object. A missing "count" becomes 0
        // through optInt.
        JSONObject jsonObject = new JSONObject(json);
        //在线人数
        int count = jsonObject.optInt("count");
        //在线列表
        JSONArray jsonArray = jsonObject.optJSONArray("userlist");
        List<PolyvUser> userList = new ArrayList<PolyvUser>();
        // With no usable array, the reported count is returned as is, even when it is non-zero.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return new PolyvOnlineUsers(userList, count);
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject user = jsonArray.optJSONObject(i);
            if (user == null) {
                // count starts from the server figure and is only ever lowered, once per skipped
                // entry. It can therefore differ from the list size, and it goes below zero when
                // "count" is missing. Example: count 10 with three entries, one not an object and
                // two sharing a userId, gives one user and count 8.
                count--;
                continue;
            }
            String clientIp = user.optString("clientIp");
            String nick = user.optString("nick");
            String pic = user.optString("pic");
            // Protocol-relative avatar paths get an http scheme; root-relative ones are prefixed
            // with a fixed static host.
            if (pic.startsWith("//")) {
                pic = "http:" + pic;
            } else if (pic.startsWith("/")) {
                pic = "http://livestatic.videocc.net" + pic;
            }
            String roomId = user.optString("roomId");
            String uid = user.optString("uid");
            String userId = user.optString("userId");
            String userType = user.optString("userType");
            //保存去重
            boolean has = false;
            if (userList.size() > 0) {
                for (int j = 0; j < userList.size(); j++) {
                    // optString gives "" for a missing userId, so every entry without one
                    // collapses into the first such entry.
                    if (userList.get(j).getUserId().equals(userId)) {
                        has = true;
                        break;
                    }
                }
            }
            if (!has) {
                userList.add(new PolyvUser(clientIp, nick, pic, roomId, uid, userId, userType));
            } else {
                count--;
            }
        }

        return new PolyvOnlineUsers(userList, count);
    }

    public List<PolyvUser> getUserList() {
        return userList;
    }

    @Override
    public String toString() {
        return "PolyvOnlineUsers{" +
                "userList=" + userList +
                ", count=" + count +
                '}';
    }

    public int getCount() {
        return count;
    }
}

/*
 * Holds one online viewer as seven strings. The constructor sets them all, each getter returns its
 * field unchanged, and no setter exists, so an instance never changes after it is built.
 */
package com.easefun.polyvsdk.rtmp.core.userinterface.entity;

/**
 * 在线用户实体: one viewer of the live room's online list.
 */
public class PolyvUser {

    private final String clientIp;
    private final String nick;
    private final String pic;
    private final String roomId;
    private final String uid;
    private final String userId;
    private final String userType;

    /**
     * Every parameter is a String, so swapped arguments, such as uid and userId, still compile and
     * are stored under the wrong field.
     */
    public PolyvUser(String clientIp, String nick, String pic, String roomId, String uid, String userId, String userType) {
        this.clientIp = clientIp;
        this.nick = nick;
        this.pic = pic;
        this.roomId = roomId;
        this.uid = uid;
        this.userId = userId;
        this.userType = userType;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getNick() {
        return nick;
    }

    /** The avatar's url. */
    public String getPic() {
        return pic;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }
}

package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The live streaming vendor's (Polyv) services that the learning part's live room calls: the
 * channel's teacher login (the channel number and the md5 of its password, signed), then, signed
 * with the app secret that login handed out, the chat room's login (joins the room and answers its
 * title), sending and reading its messages, the room's online users, and the channel's renaming,
 * seeded from localserver/live.json.
 */
final class LiveHandler {

    private static final Pattern CHANNEL_UPDATE = Pattern.compile("/v1/channels/([^/]+)/update");

    private final Map<String, JsonObject> channels = new HashMap<>();
    /** Each room's users online, by user id. */
    private final Map<String, Map<String, JsonObject>> online = new HashMap<>();
    /** Each room's messages, oldest first. */
    private final Map<String, JsonArray> messages = new HashMap<>();
    private int lastMessageId;

    LiveHandler() {
        JsonObject seed;
        try (InputStream in = LiveHandler.class.getResourceAsStream("/localserver/live.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            channels.put(e.getAsJsonObject().get("channelId").getAsString(), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> room : seed.getAsJsonObject("viewers").entrySet()) {
            Map<String, JsonObject> users = new LinkedHashMap<>();
            for (JsonElement u : room.getValue().getAsJsonArray()) {
                users.put(u.getAsJsonObject().get("userId").getAsString(), u.getAsJsonObject());
            }
            online.put(room.getKey(), users);
        }
    }

    /** The answer for a live service's path, or null when the path is not one of these. */
    synchronized JsonObject route(String path, Map<String, String> p) {
        if (path.equals("/api/v2/teacher_login.json")) return teacherLogin(p);
        if (path.startsWith("/front/")) return chat(path.substring("/front/".length()), p);
        Matcher update = CHANNEL_UPDATE.matcher(path);
        if (update.matches()) {
            JsonObject channel = signed(update.group(1), p);
            JsonObject r = new JsonObject();
            String name = p.get("name");
            if (channel == null || name == null || name.isEmpty()) {
                r.addProperty("status", "error");
                return r;
            }
            channel.addProperty("name", name);
            r.addProperty("status", "success");
            return r;
        }
        return null;
    }

    private JsonObject teacherLogin(Map<String, String> p) {
        String number = p.getOrDefault("number", "");
        String passwd = p.getOrDefault("passwd", "");
        JsonObject r = new JsonObject();
        JsonObject channel = channels.get(number);
        if (!md5("live.polyv.net" + number + passwd + p.get("timestamp")).equals(p.get("sign"))) {
            r.addProperty("status", "error");
            r.addProperty("msg", "Bad sign");
            return r;
        }
        if (channel == null || !md5(channel.get("password").getAsString()).equals(passwd)) {
            r.addProperty("status", "error");
            r.addProperty("msg", "Wrong channel number or password");
            return r;
        }
        r.addProperty("status", "ok");
        r.addProperty("liveScene", "alone");
        r.addProperty("url", channel.get("url").getAsString());
        r.addProperty("stream", channel.get("stream").getAsString());
        for (String key : new String[]{"nickname", "avatar", "appId", "appSecret", "userId"}) {
            r.addProperty(key, channel.get(key).getAsString());
        }
        return r;
    }

    private JsonObject chat(String action, Map<String, String> p) {
        String roomId = p.getOrDefault("roomId", "");
        JsonObject r = new JsonObject();
        if (action.equals("listUsers")) {
            // Public to the room's viewers, so not signed
            JsonArray list = new JsonArray();
            Map<String, JsonObject> users = online.getOrDefault(roomId, new LinkedHashMap<>());
            int len = Math.max(1, number(p.get("len"), 20));
            int from = (Math.max(1, number(p.get("page"), 1)) - 1) * len;
            int i = 0;
            for (JsonObject u : users.values()) {
                if (i >= from && i < from + len) {
                    JsonObject user = u.deepCopy();
                    user.addProperty("roomId", roomId);
                    list.add(user);
                }
                i++;
            }
            r.addProperty("count", users.size());
            r.add("userlist", list);
            return r;
        }
        JsonObject channel = signed(roomId, p);
        String userId = p.get("userId");
        if (channel == null || !channel.get("userId").getAsString().equals(userId)) {
            r.addProperty("status", "error");
            return r;
        }
        Map<String, JsonObject> users = online.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
        JsonArray room = messages.computeIfAbsent(roomId, k -> new JsonArray());
        switch (action) {
            case "login": {
                JsonObject user = new JsonObject();
                user.addProperty("userId", userId);
                user.addProperty("nick", p.getOrDefault("nick", ""));
                user.addProperty("pic", p.getOrDefault("pic", ""));
                user.addProperty("userType", "teacher");
                users.put(userId, user);
                r.addProperty("status", "ok");
                r.addProperty("title", channel.get("name").getAsString());
                return r;
            }
            case "send": {
                String content = p.getOrDefault("content", "");
                if (!users.containsKey(userId) || content.isEmpty()) {
                    r.addProperty("status", "error");
                    return r;
                }
                JsonObject message = new JsonObject();
                message.addProperty("EVENT", "SPEAK");
                message.addProperty("id", String.valueOf(++lastMessageId));
                message.addProperty("time", System.currentTimeMillis());
                JsonObject user = users.get(userId).deepCopy();
                user.addProperty("roomId", roomId);
                message.add("user", user);
                JsonArray values = new JsonArray();
                values.add(content);
                message.add("values", values);
                message.addProperty("onlineUserNumber", users.size());
                room.add(message);
                r.addProperty("status", "ok");
                return r;
            }
            case "messages": {
                // The room's messages after the given id (all of them without one)
                int after = number(p.get("after"), 0);
                JsonArray list = new JsonArray();
                for (JsonElement m : room) {
                    if (Integer.parseInt(m.getAsJsonObject().get("id").getAsString()) > after) list.add(m);
                }
                r.addProperty("status", "ok");
                r.add("messages", list);
                return r;
            }
            default:
                return null;
        }
    }

    /** The channel whose app signed these parameters, or null. */
    private JsonObject signed(String channelId, Map<String, String> p) {
        JsonObject channel = channels.get(channelId);
        if (channel == null || !channel.get("appId").getAsString().equals(p.get("appId"))) return null;
        String sign = md5(p.get("appId") + channelId + p.get("userId") + p.get("timestamp") + channel.get("appSecret").getAsString());
        return sign.equals(p.get("sign")) ? channel : null;
    }

    private static int number(String s, int fallback) {
        try {
            return s == null || s.isEmpty() ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

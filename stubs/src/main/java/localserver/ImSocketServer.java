/*
 * Stand-in for the IM server that the app's chat socket (zanim CoreService / CommandCenter) talks
 * to: plain TCP on the loopback, one JSON object per line each way. A request is
 * {protocol, req_type, req_id, channel, body}; a reply is {type, status_code, req_id, body}, with
 * status_code 0 for success and the body the JSON that the app's response class reads.
 * Served: 1 ping, 7 auth (the access token must be one the shop server issued), 3 the
 * conversation list, 2 a conversation's history, 4 sending a message, 12 the unread count,
 * 28 marking a conversation read; any other request type is refused with a message. The
 * conversations and their messages are kept in memory, seeded from localserver/im.json; a
 * message the staff sends is stored, answered with its id and time, and read back by the
 * history and the list.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class ImSocketServer {

    private static final int OK = 0;
    private static final int AUTH_FAILED = 4;
    private static final int PARAM_ERROR = 2;
    /** RemoteProtocol.StatusCode.conversationClosed: a send into an ended conversation */
    private static final int CONVERSATION_CLOSED = 12;

    private final ServerSocket server;
    private final Predicate<String> tokenValid;
    private final Gson gson = new Gson();
    private final String adminId;
    private final String kdtId;
    /** conversation id to the conversation's list entry (as Conversation reads it) */
    private final Map<String, JsonObject> conversations = new LinkedHashMap<>();
    /** conversation id to its messages, oldest first (as Message reads them) */
    private final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();
    private long nextMsgId = 1;

    private ImSocketServer(int port, Predicate<String> tokenValid) throws IOException {
        this.tokenValid = tokenValid;
        JsonObject seed;
        try (InputStream in = ImSocketServer.class.getResourceAsStream("/localserver/im.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        adminId = seed.get("admin_id").getAsString();
        kdtId = seed.get("kdt_id").getAsString();
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("conversations")) {
            JsonObject c = e.getAsJsonObject();
            String id = c.get("conversation_id").getAsString();
            List<JsonObject> list = new ArrayList<>();
            JsonArray seeded = c.getAsJsonArray("messages");
            for (int i = 0; i < seeded.size(); i++) {
                JsonObject m = seeded.get(i).getAsJsonObject().deepCopy();
                m.addProperty("msg_id", nextMsgId++);
                m.addProperty("conversation_id", id);
                m.addProperty("user_type", c.get("user_type").getAsString());
                m.addProperty("kdt_id", kdtId);
                // the seeded messages are spread over the last minutes, oldest first
                m.addProperty("create_time", now - (seeded.size() - i) * 60_000L);
                m.addProperty("is_read", !m.get("is_self").getAsBoolean() ? false : true);
                list.add(m);
            }
            JsonObject entry = c.deepCopy();
            entry.remove("messages");
            entry.addProperty("kdt_id", kdtId);
            conversations.put(id, entry);
            messages.put(id, list);
            refreshEntry(id);
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "im-socket-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Starts the server on the given loopback port (the app's IM port is 7079, its host the
     * "LubanBoxIP" setting); tokenValid tells the access tokens that the shop server issued.
     */
    public static ImSocketServer start(int port, Predicate<String> tokenValid) throws IOException {
        return new ImSocketServer(port, tokenValid);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "im-socket-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        boolean authed = false;
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) continue;
                JsonObject req;
                try {
                    req = new JsonParser().parse(line).getAsJsonObject();
                } catch (RuntimeException e) {
                    continue;
                }
                int type = req.has("req_type") ? req.get("req_type").getAsInt() : 0;
                String reqId = req.has("req_id") ? req.get("req_id").getAsString() : "";
                JsonObject body = parseBody(req.has("body") ? req.get("body").getAsString() : "");
                JsonObject reply;
                if (type == 1) {
                    reply = frame(1, OK, reqId, "");
                } else if (type == 7) {
                    String token = body.has("token") ? body.get("token").getAsString() : "";
                    authed = tokenValid.test(token);
                    JsonObject who = new JsonObject();
                    who.addProperty("admin_id", adminId);
                    who.addProperty("kdt_id", kdtId);
                    reply = authed ? frame(7, OK, reqId, who.toString()) : frame(7, AUTH_FAILED, reqId, error("token invalid"));
                } else if (!authed) {
                    reply = frame(type, AUTH_FAILED, reqId, error("not authorized"));
                } else {
                    reply = answer(type, reqId, body);
                }
                synchronized (out) {
                    out.write((reply.toString() + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private synchronized JsonObject answer(int type, String reqId, JsonObject body) {
        switch (type) {
            case 3: { // conversation list: limit / offset
                int limit = body.has("limit") ? body.get("limit").getAsInt() : 20;
                int offset = body.has("offset") ? body.get("offset").getAsInt() : 0;
                List<JsonObject> all = new ArrayList<>(conversations.values());
                all.sort((a, b) -> Long.compare(b.get("update_time").getAsLong(), a.get("update_time").getAsLong()));
                JsonArray data = new JsonArray();
                for (int i = offset; i < Math.min(all.size(), offset + limit); i++) data.add(all.get(i).deepCopy());
                JsonObject list = new JsonObject();
                list.add("data", data);
                list.addProperty("total", all.size());
                return frame(type, OK, reqId, list.toString());
            }
            case 2: { // history: conversation_id, limit, msg_id (older than it) when given
                List<JsonObject> list = messages.get(str(body, "conversation_id"));
                if (list == null) return frame(type, PARAM_ERROR, reqId, error("no such conversation"));
                int limit = body.has("limit") ? body.get("limit").getAsInt() : 20;
                long before = body.has("msg_id") && body.get("msg_id").getAsLong() > 0 ? body.get("msg_id").getAsLong() : Long.MAX_VALUE;
                List<JsonObject> older = new ArrayList<>();
                for (JsonObject m : list) if (m.get("msg_id").getAsLong() < before) older.add(m);
                JsonArray page = new JsonArray();
                for (int i = Math.max(0, older.size() - limit); i < older.size(); i++) page.add(older.get(i).deepCopy());
                return frame(type, OK, reqId, page.toString());
            }
            case 4: { // send: conversation_id, msg_type, content, user_type, msg_req_id
                String id = str(body, "conversation_id");
                List<JsonObject> list = messages.get(id);
                if (list == null) return frame(type, PARAM_ERROR, reqId, error("no such conversation"));
                if (str(body, "content").isEmpty()) return frame(type, PARAM_ERROR, reqId, error("empty message"));
                if (conversations.get(id).get("is_expired").getAsBoolean()) {
                    return frame(type, CONVERSATION_CLOSED, reqId, error("the conversation has ended"));
                }
                JsonObject m = new JsonObject();
                m.addProperty("msg_id", nextMsgId++);
                m.addProperty("msg_type", str(body, "msg_type").isEmpty() ? "text" : str(body, "msg_type"));
                m.addProperty("content", str(body, "content"));
                m.addProperty("conversation_id", id);
                m.addProperty("user_type", conversations.get(id).get("user_type").getAsString());
                m.addProperty("msg_req_id", str(body, "msg_req_id"));
                m.addProperty("is_self", true);
                m.addProperty("is_read", false);
                m.addProperty("sender_id", adminId);
                m.addProperty("kdt_id", kdtId);
                long now = System.currentTimeMillis();
                m.addProperty("create_time", now);
                m.addProperty("server_time", now);
                list.add(m);
                refreshEntry(id);
                return frame(type, OK, reqId, m.toString());
            }
            case 12: { // unread count over all conversations
                int unread = 0;
                for (JsonObject c : conversations.values()) unread += c.get("unread").getAsInt();
                JsonObject u = new JsonObject();
                u.addProperty("count", unread);
                return frame(type, OK, reqId, u.toString());
            }
            case 28: { // mark one conversation read
                String id = str(body, "conversation_id");
                List<JsonObject> list = messages.get(id);
                if (list == null) return frame(type, PARAM_ERROR, reqId, error("no such conversation"));
                for (JsonObject m : list) if (!m.get("is_self").getAsBoolean()) m.addProperty("is_read", true);
                refreshEntry(id);
                return frame(type, OK, reqId, "true");
            }
            default:
                return frame(type, PARAM_ERROR, reqId, error("request type " + type + " is not served here"));
        }
    }

    /** The list entry shows the last message and counts the buyer's unread ones. */
    private void refreshEntry(String id) {
        JsonObject c = conversations.get(id);
        List<JsonObject> list = messages.get(id);
        int unread = 0;
        for (JsonObject m : list) if (!m.get("is_self").getAsBoolean() && !m.get("is_read").getAsBoolean()) unread++;
        c.addProperty("unread", unread);
        if (!list.isEmpty()) {
            JsonObject last = list.get(list.size() - 1);
            c.addProperty("msg_type", last.get("msg_type").getAsString());
            c.addProperty("content", last.get("content").getAsString());
            c.addProperty("update_time", last.get("create_time").getAsLong());
            c.addProperty("timestamp", last.get("create_time").getAsLong());
            c.addProperty("msg_cursor", last.get("msg_id").getAsLong());
        }
    }

    private static JsonObject frame(int type, int status, String reqId, String body) {
        JsonObject f = new JsonObject();
        f.addProperty("type", type);
        f.addProperty("status_code", status);
        f.addProperty("req_id", reqId);
        f.addProperty("body", body);
        return f;
    }

    private static String error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        return o.toString();
    }

    private static JsonObject parseBody(String body) {
        try {
            JsonElement e = new JsonParser().parse(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}

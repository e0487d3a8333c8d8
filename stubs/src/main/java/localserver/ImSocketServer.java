/*
 * Stand-in for the IM server that the app's chat socket (zanim CoreService / CommandCenter) talks
 * to: plain TCP on the loopback, one JSON object per line each way. A request is
 * {protocol, req_type, req_id, channel, body}; a reply is {type, status_code, req_id, body}, with
 * status_code 0 for success and the body the JSON that the app's response class reads.
 * Served (the numbers as zanim's IMSocketApi sends them): 1 ping, 7 auth (the access token must
 * be one the shop server issued), 3 the conversation list (the conversations this agent
 * receives), 2 a conversation's history, 4 sending a message, 12 the unread count, 28 marking a
 * conversation read, or with an admin_id assigning it to that admin (transfer), 13 one
 * conversation, 14 a fan's conversation, 20 the next receiver, 21 quitting the reception of a
 * conversation, 22 going offline, 23 the customer queue, 25 inviting admins into a conversation,
 * 34 the admins serving a conversation, 35 automatic reception (the queue's first customers up to
 * the maximum), 44 receiving a customer from the queue, 47 the reception status, 48 ending
 * several receptions, 49 marking messages read, 59/71/72/104 the FAQ, menu, customer-notice and
 * coupon events of a conversation in reception, 70 setting the online status (0 hold, 1 online,
 * 2 busy), 75 whether a conversation is in this agent's reception, 101 binding an event-push
 * biz type (channel eventPush; events of that biz type are then pushed as type 100 frames, see
 * pushEvent), 103 the most customers received at once. Any other request type is refused with a
 * message. Everything is kept in memory, seeded from localserver/im.json: the conversations (each
 * served by the agent unless it is in "waiting", the queue), their messages, the shop's chat
 * admins, the reception maximum and the online status; a message the staff sends is stored,
 * answered with its id and time, and read back by the history and the list; a message the staff
 * recalls (see recall) is kept as its recall notice.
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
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
    /** conversation id to the admin ids receiving it (empty: nobody; the agent is adminId) */
    private final Map<String, List<String>> servedBy = new LinkedHashMap<>();
    /** ids of the conversations waiting in the queue, first come first */
    private final Set<String> waiting = new LinkedHashSet<>();
    /** admin id to the shop's chat admin (admin_id, nick_name, avatar, mobile, role_name, status) */
    private final Map<String, JsonObject> admins = new LinkedHashMap<>();
    /** the outputs of the connections signed in (request 7), which get the pushed messages (type 11) */
    private final Set<OutputStream> signedIn = ConcurrentHashMap.newKeySet();
    /** each connection's output to the event-push biz types it bound (request 101) */
    private final Map<OutputStream, Set<String>> eventBindings = new ConcurrentHashMap<>();
    private int receiveMax;
    /** the agent's status: 0 hold, 1 online, 2 busy (MobileOnlineStatus) */
    private int onlineStatus;
    private boolean webOnline;
    private long nextMsgId = 1;

    /** the server that runs now, read by the gateway's online-status service */
    private static volatile ImSocketServer running;

    private ImSocketServer(int port, Predicate<String> tokenValid) throws IOException {
        this.tokenValid = tokenValid;
        JsonObject seed;
        try (InputStream in = ImSocketServer.class.getResourceAsStream("/localserver/im.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        adminId = seed.get("admin_id").getAsString();
        kdtId = seed.get("kdt_id").getAsString();
        receiveMax = seed.get("receive_number_max").getAsInt();
        onlineStatus = seed.get("online_status").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("admins")) {
            JsonObject a = e.getAsJsonObject();
            admins.put(a.get("admin_id").getAsString(), a);
        }
        long now = System.currentTimeMillis();
        JsonArray all = seed.getAsJsonArray("conversations").deepCopy();
        for (JsonElement e : seed.getAsJsonArray("waiting")) {
            all.add(e);
            waiting.add(e.getAsJsonObject().get("conversation_id").getAsString());
        }
        for (JsonElement e : all) {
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
            entry.remove("served_by");
            entry.addProperty("kdt_id", kdtId);
            conversations.put(id, entry);
            messages.put(id, list);
            List<String> serving = new ArrayList<>();
            if (c.has("served_by")) {
                for (JsonElement a : c.getAsJsonArray("served_by")) serving.add(a.getAsString());
            } else if (!waiting.contains(id)) {
                serving.add(adminId);
            }
            servedBy.put(id, serving);
            refreshEntry(id);
        }
        server = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
        Thread acceptor = new Thread(this::acceptLoop, "im-socket-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Starts the server on the given port of the address that localhost names (the app's IM port
     * is 7079, its host the "LubanBoxIP" setting); tokenValid tells the access tokens that the shop
     * server issued.
     */
    public static ImSocketServer start(int port, Predicate<String> tokenValid) throws IOException {
        running = new ImSocketServer(port, tokenValid);
        return running;
    }

    /**
     * The agent's online status as the gateway's youzan.message.ims.online.status answers it
     * (OnlineStatus: web_online, busy, mobile_notice, mobile_online), or null when no server runs.
     */
    static JsonObject currentOnlineStatus() {
        ImSocketServer s = running;
        if (s == null) return null;
        synchronized (s) {
            JsonObject o = new JsonObject();
            o.addProperty("web_online", s.webOnline);
            o.addProperty("busy", s.onlineStatus == 2);
            o.addProperty("mobile_notice", true);
            o.addProperty("mobile_online", s.onlineStatus != 0);
            return o;
        }
    }

    /**
     * One page (page from 1) of the shop's chat admins as the transfer list reads them
     * ({items: [Admin], paginator: {total_count}}): those whose status is named in statuses
     * ("online", "busy", "offline"; all when empty) and, given a keyword, whose nickname or mobile
     * holds it. Null when no server runs.
     */
    static JsonObject adminPage(String keyword, String statuses, int page, int pageSize) {
        ImSocketServer s = running;
        if (s == null) return null;
        Set<String> wanted = new HashSet<>();
        if (statuses != null) for (String st : statuses.split(",")) if (!st.trim().isEmpty()) wanted.add(st.trim());
        synchronized (s) {
            List<JsonObject> found = new ArrayList<>();
            for (String id : s.admins.keySet()) {
                JsonObject a = s.admin(id);
                int status = a.get("status").getAsInt();
                String name = status == 1 ? "online" : status == 2 ? "busy" : "offline";
                if (!wanted.isEmpty() && !wanted.contains(name)) continue;
                if (keyword != null && !keyword.isEmpty()
                        && !str(a, "nick_name").contains(keyword) && !str(a, "mobile").contains(keyword)) continue;
                found.add(a);
            }
            JsonArray items = new JsonArray();
            int from = Math.max(0, (Math.max(1, page) - 1) * pageSize);
            for (int i = from; i < Math.min(found.size(), from + pageSize); i++) items.add(found.get(i));
            JsonObject paginator = new JsonObject();
            paginator.addProperty("total_count", found.size());
            JsonObject r = new JsonObject();
            r.add("items", items);
            r.add("paginator", paginator);
            return r;
        }
    }

    /** The server that runs now, or null: the one whose events a test pushes. */
    public static ImSocketServer running() {
        return running;
    }

    /** Whether a connection has bound the event pushes of this biz type (request 101). */
    public boolean eventBound(String bizType) {
        for (Set<String> bound : eventBindings.values()) {
            if (bound.contains(bizType)) return true;
        }
        return false;
    }

    /**
     * Pushes an event (a type 100 frame, as EventPush reads it) to every connection that bound its
     * biz type; returns how many connections got it.
     */
    public int pushEvent(String bizType, String eventType, String content) {
        JsonObject event = new JsonObject();
        event.addProperty("event_id", bizType + "-" + eventType + "-" + System.nanoTime());
        event.addProperty("biz_type", bizType);
        event.addProperty("event_type", eventType);
        event.addProperty("content", content);
        event.addProperty("timestamp", System.currentTimeMillis());
        String line = frame(100, OK, "", event.toString()).toString() + "\n";
        int sent = 0;
        for (Map.Entry<OutputStream, Set<String>> e : eventBindings.entrySet()) {
            if (!e.getValue().contains(bizType)) continue;
            OutputStream out = e.getKey();
            try {
                synchronized (out) {
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
                sent++;
            } catch (IOException ignored) {
                // that connection is gone; serve() drops it
            }
        }
        return sent;
    }

    /**
     * A text the buyer of a conversation sends: kept in its history, unread, and pushed (a type 11
     * frame, as the client reads a message) to every signed-in connection; returns how many got it,
     * or -1 when there is no such conversation. A buyer who writes into a conversation that nobody
     * receives any more (the agent quit it) is received by the agent again, as the chat expects
     * when it lifts its ended-conversation banner on a new message.
     */
    public int buyerSends(String conversationId, String content) {
        return buyerSends(conversationId, "text", content);
    }

    /** A message of the type (a picture's url for "image") that the buyer sends, as {@link #buyerSends(String, String)}. */
    public int buyerSends(String conversationId, String msgType, String content) {
        String line;
        synchronized (this) {
            List<JsonObject> list = messages.get(conversationId);
            if (list == null) return -1;
            JsonObject c = conversations.get(conversationId);
            if (servedBy.get(conversationId).isEmpty() && !waiting.contains(conversationId)) servedBy.get(conversationId).add(adminId);
            JsonObject m = new JsonObject();
            m.addProperty("msg_id", nextMsgId++);
            m.addProperty("msg_type", msgType);
            m.addProperty("content", content);
            m.addProperty("conversation_id", conversationId);
            m.addProperty("user_type", str(c, "user_type"));
            m.addProperty("is_self", false);
            m.addProperty("is_read", false);
            m.addProperty("sender_id", str(c, "user_id"));
            m.addProperty("sender_nickname", str(c, "nickname"));
            m.addProperty("kdt_id", kdtId);
            long now = System.currentTimeMillis();
            m.addProperty("create_time", now);
            m.addProperty("server_time", now);
            list.add(m);
            refreshEntry(conversationId);
            line = frame(11, OK, "", m.toString()).toString() + "\n";
        }
        int sent = 0;
        for (OutputStream out : signedIn) {
            try {
                synchronized (out) {
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
                sent++;
            } catch (IOException ignored) {
                // that connection is gone; serve() drops it
            }
        }
        return sent;
    }

    /**
     * The staff's recall of its own message (the gateway's youzan.message.msg recall, within the
     * minute the app allows): the message becomes a "hight_persistnotice" under the same msg_id,
     * whose rich text (biz recall_msg) carries the original as sourceMsg for re-editing, and a
     * "notice" message holding the recallMsg notice with the new message is pushed (a type 11
     * frame) to every signed-in connection. Returns the new message, or null when there is no
     * such message of this admin's, or it is already recalled or too old.
     */
    static JsonObject recall(String conversationId, String msgId, String senderId) {
        ImSocketServer s = running;
        if (s == null) return null;
        JsonObject recalled;
        String line;
        synchronized (s) {
            List<JsonObject> list = s.messages.get(conversationId);
            if (list == null) return null;
            int i = 0;
            while (i < list.size() && !str(list.get(i), "msg_id").equals(msgId)) i++;
            if (i == list.size()) return null;
            JsonObject m = list.get(i);
            if (!m.get("is_self").getAsBoolean() || !str(m, "sender_id").equals(senderId)
                    || "hight_persistnotice".equals(str(m, "msg_type"))
                    || System.currentTimeMillis() - m.get("create_time").getAsLong() > 60_000L) return null;
            JsonObject text = new JsonObject();
            text.addProperty("normal_text", "你撤回了一条消息 ");
            text.addProperty("hight_text", "text".equals(str(m, "msg_type")) ? "重新编辑" : "");
            JsonObject attachments = new JsonObject();
            attachments.add("sourceMsg", m.deepCopy());
            // the row reads its colours from the attachments (white text, as without one, on grey)
            attachments.addProperty("background_color", "#CCCCCC");
            attachments.addProperty("plain_text_color", "#FFFFFF");
            text.add("attachments", attachments);
            JsonArray texts = new JsonArray();
            texts.add(text);
            JsonObject notice = new JsonObject();
            notice.addProperty("biz", "recall_msg");
            notice.add("texts", texts);
            recalled = m.deepCopy();
            recalled.addProperty("msg_type", "hight_persistnotice");
            recalled.addProperty("content", notice.toString());
            recalled.addProperty("operate_time", System.currentTimeMillis());
            list.set(i, recalled);
            s.refreshEntry(conversationId);
            JsonObject recallNotice = new JsonObject();
            recallNotice.addProperty("notice_type", "recallMsg");
            recallNotice.addProperty("content", recalled.toString());
            JsonObject pushed = new JsonObject();
            pushed.addProperty("msg_type", "notice");
            pushed.addProperty("conversation_id", conversationId);
            pushed.addProperty("content", recallNotice.toString());
            pushed.addProperty("create_time", System.currentTimeMillis());
            line = frame(11, OK, "", pushed.toString()).toString() + "\n";
        }
        for (OutputStream out : s.signedIn) {
            try {
                synchronized (out) {
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException ignored) {
                // that connection is gone; serve() drops it
            }
        }
        return recalled.deepCopy();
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
        OutputStream out = null;
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            out = s.getOutputStream();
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
                    if (authed) signedIn.add(out);
                } else if (!authed) {
                    reply = frame(type, AUTH_FAILED, reqId, error("not authorized"));
                } else if (type == 101) { // bind the biz type's event pushes to this connection
                    String biz = str(body, "biz_type");
                    if (biz.isEmpty()) {
                        reply = frame(type, PARAM_ERROR, reqId, error("no biz_type"));
                    } else {
                        eventBindings.computeIfAbsent(out, k -> ConcurrentHashMap.newKeySet()).add(biz);
                        reply = frame(type, OK, reqId, "true");
                    }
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
        if (out != null) {
            eventBindings.remove(out);
            signedIn.remove(out);
        }
    }

    private synchronized JsonObject answer(int type, String reqId, JsonObject body) {
        switch (type) {
            case 3: { // conversation list: limit / offset; the conversations this agent receives
                int limit = body.has("limit") ? body.get("limit").getAsInt() : 20;
                int offset = body.has("offset") ? body.get("offset").getAsInt() : 0;
                List<JsonObject> all = new ArrayList<>();
                for (String id : mine()) all.add(conversations.get(id));
                all.sort((a, b) -> Long.compare(b.get("update_time").getAsLong(), a.get("update_time").getAsLong()));
                return frame(type, OK, reqId, page(all, limit, offset).toString());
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
                if (!inReception(id)) {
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
            case 12: { // unread count over the agent's conversations
                int unread = 0;
                for (String id : mine()) unread += conversations.get(id).get("unread").getAsInt();
                JsonObject u = new JsonObject();
                u.addProperty("count", unread);
                return frame(type, OK, reqId, u.toString());
            }
            case 28: { // mark one conversation read; with admin_id: assign it to that admin
                String id = str(body, "conversation_id");
                List<JsonObject> list = messages.get(id);
                if (list == null) return frame(type, PARAM_ERROR, reqId, error("no such conversation"));
                String target = str(body, "admin_id");
                if (!target.isEmpty()) {
                    if (!admins.containsKey(target)) return frame(type, PARAM_ERROR, reqId, error("no such admin"));
                    if (!servedBy.get(id).contains(adminId)) return frame(type, PARAM_ERROR, reqId, error("you are not receiving this customer"));
                    List<String> serving = servedBy.get(id);
                    serving.clear();
                    serving.add(target);
                    return frame(type, OK, reqId, "true");
                }
                for (JsonObject m : list) if (!m.get("is_self").getAsBoolean()) m.addProperty("is_read", true);
                refreshEntry(id);
                return frame(type, OK, reqId, "true");
            }
            case 13: { // one conversation's entry
                JsonObject c = conversations.get(str(body, "conversation_id"));
                if (c == null) return frame(type, PARAM_ERROR, reqId, error("no such conversation"));
                return frame(type, OK, reqId, c.toString());
            }
            case 14: { // a fan (fans_id, user_type) and the conversation with them
                for (JsonObject c : conversations.values()) {
                    if (!str(c, "user_id").equals(str(body, "fans_id"))) continue;
                    if (!str(body, "user_type").isEmpty() && !str(c, "user_type").equals(str(body, "user_type"))) continue;
                    JsonObject fan = new JsonObject();
                    fan.addProperty("fans_id", str(c, "user_id"));
                    fan.addProperty("user_type", str(c, "user_type"));
                    fan.addProperty("nickname", str(c, "nickname"));
                    fan.addProperty("avatar", str(c, "avatar"));
                    fan.addProperty("conversation_id", str(c, "conversation_id"));
                    return frame(type, OK, reqId, fan.toString());
                }
                return frame(type, PARAM_ERROR, reqId, error("no such fan"));
            }
            case 20: { // who receives the customer after this agent: another admin serving it
                String id = str(body, "conversation_id");
                if (!servedBy.containsKey(id)) return frame(type, PARAM_ERROR, reqId, error("no such conversation"));
                JsonObject next = new JsonObject();
                next.addProperty("name", "");
                for (String a : servedBy.get(id)) {
                    if (!a.equals(adminId) && admins.containsKey(a)) {
                        next.addProperty("name", str(admins.get(a), "nick_name"));
                        break;
                    }
                }
                return frame(type, OK, reqId, next.toString());
            }
            case 21: { // quit receiving one customer
                String id = str(body, "conversation_id");
                if (!servedBy.containsKey(id) || !servedBy.get(id).remove(adminId)) {
                    return frame(type, PARAM_ERROR, reqId, error("you are not receiving this customer"));
                }
                return frame(type, OK, reqId, "true");
            }
            case 22: // go offline (web and mobile)
                webOnline = false;
                onlineStatus = 0;
                return frame(type, OK, reqId, "true");
            case 23: { // the customer queue: limit / offset, first come first
                int limit = body.has("limit") ? body.get("limit").getAsInt() : 20;
                int offset = body.has("offset") ? body.get("offset").getAsInt() : 0;
                List<JsonObject> queue = new ArrayList<>();
                for (String id : waiting) queue.add(conversations.get(id));
                return frame(type, OK, reqId, page(queue, limit, offset).toString());
            }
            case 25: { // invite admins into a conversation the agent receives
                String id = str(body, "conversation_id");
                if (!inReception(id)) return frame(type, PARAM_ERROR, reqId, error("you are not receiving this customer"));
                List<String> invited = new ArrayList<>();
                if (body.has("admins") && body.get("admins").isJsonArray()) {
                    for (JsonElement a : body.getAsJsonArray("admins")) invited.add(a.getAsString());
                }
                if (invited.isEmpty()) return frame(type, PARAM_ERROR, reqId, error("no admins"));
                for (String a : invited) {
                    if (!admins.containsKey(a)) return frame(type, PARAM_ERROR, reqId, error("no such admin " + a));
                }
                for (String a : invited) if (!servedBy.get(id).contains(a)) servedBy.get(id).add(a);
                return frame(type, OK, reqId, "true");
            }
            case 34: { // the admins serving a conversation (as Admin reads them)
                String id = str(body, "conversation_id");
                if (!servedBy.containsKey(id)) return frame(type, PARAM_ERROR, reqId, error("no such conversation"));
                JsonArray list = new JsonArray();
                for (String a : servedBy.get(id)) {
                    if (admins.containsKey(a)) list.add(admin(a));
                }
                return frame(type, OK, reqId, list.toString());
            }
            case 35: { // automatic reception: the first waiting customers, up to the maximum
                int received = 0;
                for (String id : new ArrayList<>(waiting)) {
                    if (activeCount() >= receiveMax) break;
                    receive(id);
                    received++;
                }
                JsonObject r = new JsonObject();
                r.addProperty("received", received);
                return frame(type, OK, reqId, r.toString());
            }
            case 44: { // receive one customer from the queue
                String id = str(body, "conversation_id");
                if (!waiting.contains(id)) return frame(type, PARAM_ERROR, reqId, error("the customer is not waiting"));
                receive(id);
                return frame(type, OK, reqId, "true");
            }
            case 47: { // reception status (Reception)
                JsonObject r = new JsonObject();
                r.addProperty("receiveNumberMax", receiveMax);
                r.addProperty("receptionNum", activeCount());
                r.addProperty("inactiveNum", mine().size() - activeCount());
                r.addProperty("waitingTotal", waiting.size());
                return frame(type, OK, reqId, r.toString());
            }
            case 48: { // end the reception of several customers
                if (!body.has("conversations") || !body.get("conversations").isJsonArray()) {
                    return frame(type, PARAM_ERROR, reqId, error("no conversations"));
                }
                int ended = 0;
                for (JsonElement e : body.getAsJsonArray("conversations")) {
                    List<String> serving = servedBy.get(e.getAsString());
                    if (serving != null && serving.remove(adminId)) ended++;
                }
                JsonObject r = new JsonObject();
                r.addProperty("ended", ended);
                return frame(type, OK, reqId, r.toString());
            }
            case 49: { // mark the buyer's messages msg_ids read
                String id = str(body, "conversation_id");
                List<JsonObject> list = messages.get(id);
                if (list == null) return frame(type, PARAM_ERROR, reqId, error("no such conversation"));
                Set<Long> ids = new HashSet<>();
                if (body.has("msg_ids") && body.get("msg_ids").isJsonArray()) {
                    for (JsonElement e : body.getAsJsonArray("msg_ids")) ids.add(e.getAsLong());
                }
                for (JsonObject m : list) {
                    if (!m.get("is_self").getAsBoolean() && ids.contains(m.get("msg_id").getAsLong())) m.addProperty("is_read", true);
                }
                refreshEntry(id);
                return frame(type, OK, reqId, "true");
            }
            case 59: // FAQ, menu, customer-notice and coupon events: only in a conversation in reception
            case 71:
            case 72:
            case 104: {
                String id = str(body, "conversation_id");
                if (!messages.containsKey(id)) return frame(type, PARAM_ERROR, reqId, error("no such conversation"));
                if (!inReception(id)) return frame(type, CONVERSATION_CLOSED, reqId, error("the conversation has ended"));
                return frame(type, OK, reqId, "true");
            }
            case 70: { // the online status: 0 hold, 1 online, 2 busy
                int status = body.has("status") ? body.get("status").getAsInt() : -1;
                if (status < 0 || status > 2) return frame(type, PARAM_ERROR, reqId, error("bad status"));
                onlineStatus = status;
                return frame(type, OK, reqId, "true");
            }
            case 75: { // whether the conversation is in this agent's reception: status 0 yes, 1 no
                String id = str(body, "conversation_id");
                if (!messages.containsKey(id)) return frame(type, PARAM_ERROR, reqId, error("no such conversation"));
                JsonObject r = new JsonObject();
                r.addProperty("status", inReception(id) ? 0 : 1);
                return frame(type, OK, reqId, r.toString());
            }
            case 103: { // the most customers received at once
                int max = body.has("max") ? body.get("max").getAsInt() : 0;
                if (max <= 0) return frame(type, PARAM_ERROR, reqId, error("bad max"));
                receiveMax = max;
                return frame(type, OK, reqId, "true");
            }
            default:
                return frame(type, PARAM_ERROR, reqId, error("request type " + type + " is not served here"));
        }
    }

    /** The ids of the conversations this agent receives. */
    private List<String> mine() {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : servedBy.entrySet()) {
            if (e.getValue().contains(adminId)) ids.add(e.getKey());
        }
        return ids;
    }

    /** How many of the agent's conversations have not ended. */
    private int activeCount() {
        int n = 0;
        for (String id : mine()) if (!conversations.get(id).get("is_expired").getAsBoolean()) n++;
        return n;
    }

    /** Received by this agent and not ended. */
    private boolean inReception(String id) {
        List<String> serving = servedBy.get(id);
        return serving != null && serving.contains(adminId) && !conversations.get(id).get("is_expired").getAsBoolean();
    }

    /** Takes a waiting customer into the agent's reception. */
    private void receive(String id) {
        waiting.remove(id);
        servedBy.get(id).add(adminId);
        conversations.get(id).addProperty("is_active", true);
    }

    /** One admin as Admin reads it; the agent's own status is the one it set. */
    private JsonObject admin(String id) {
        JsonObject a = admins.get(id);
        int status = id.equals(adminId) ? onlineStatus : a.get("status").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("kdtId", Long.parseLong(kdtId));
        o.addProperty("admin_id", id);
        o.addProperty("nick_name", str(a, "nick_name"));
        o.addProperty("avatar", str(a, "avatar"));
        o.addProperty("mobile", str(a, "mobile"));
        o.addProperty("role_name", str(a, "role_name"));
        o.addProperty("status", status);
        o.addProperty("mobile_online", status != 0);
        o.addProperty("web_online", id.equals(adminId) && webOnline);
        o.addProperty("busy", status == 2);
        return o;
    }

    /** A page of conversation entries as ConversationList and CustomerQueue read it: {data, total}. */
    private static JsonObject page(List<JsonObject> all, int limit, int offset) {
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, offset); i < Math.min(all.size(), offset + limit); i++) data.add(all.get(i).deepCopy());
        JsonObject list = new JsonObject();
        list.add("data", data);
        list.addProperty("total", all.size());
        return list;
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

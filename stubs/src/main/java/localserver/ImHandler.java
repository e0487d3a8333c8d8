package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM part's gateway services: the shop's own stickers (emoticons) that the chat's sticker pad
 * lists and the sticker screen adds, deletes and orders, and what each cloud speaker announces
 * (the speaker settings screen), the agent's online status and the shop's agents to transfer a
 * customer to (as the IM socket keeps them), and the push device token each signed-in app
 * uploads, and the shop's quick replies in their team and personal groups (seeded from
 * localserver/im.json, with versions for the increments the app fetches), and the consultations'
 * summary settings, and the shop's chat settings with the conversation timeouts (seeded from
 * im.json, changed one field at a time), and the recall of the agent's own chat messages. Kept in
 * memory; the sticker and speaker lists start empty.
 */
public final class ImHandler {

    private static final List<String> SPEAKER_TYPES = java.util.Arrays.asList("newOrder", "refund", "collection");

    private final List<JsonObject> emoticons = new ArrayList<>();
    private final Map<String, JsonObject> speakers = new java.util.HashMap<>();
    /** access token to the push device token its app uploaded; the last server's, read by tests as the push service would */
    private static final Map<String, String> deviceTokens = new java.util.concurrent.ConcurrentHashMap<>();
    private long nextId = 1;
    /** whether consultations are summarised, and when the app asks for a summary (SummarySettingResponse.Settings) */
    private final JsonObject summarySettings;
    /** the shop's chat settings (ConsultationResponse), its consultation_timeout the part the app changes */
    private final JsonObject shopSettings;
    /** the shop's quick-reply groups (GroupEntity) by id, and whether each is the team's (else the agent's own) */
    private final Map<Long, JsonObject> replyGroups = new java.util.LinkedHashMap<>();
    private final Map<Long, Boolean> teamGroups = new java.util.HashMap<>();
    /** quick replies (QuickReply) by id, deleted ones kept flagged for the increments */
    private final Map<Long, JsonObject> replies = new java.util.LinkedHashMap<>();
    private final String agentId;
    private final String kdtId;
    private long nextGroupId = 1;
    private long nextReplyId = 1;
    /** each change of a reply takes the next version; the app asks for changes after the one it holds */
    private long version = 0;

    ImHandler() {
        JsonObject seed;
        try (java.io.InputStream in = ImHandler.class.getResourceAsStream("/localserver/im.json")) {
            seed = new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        agentId = seed.get("admin_id").getAsString();
        summarySettings = seed.getAsJsonObject("consult_summary_settings");
        shopSettings = seed.getAsJsonObject("shop_settings");
        kdtId = seed.get("kdt_id").getAsString();
        for (JsonElement e : seed.getAsJsonArray("emoticons")) {
            JsonObject sticker = new JsonObject();
            sticker.addProperty("id", nextId++);
            sticker.addProperty("pic_url", e.getAsString());
            sticker.addProperty("sequence", emoticons.size());
            emoticons.add(sticker);
        }
        for (JsonElement e : seed.getAsJsonArray("quick_reply_groups")) {
            JsonObject g = e.getAsJsonObject();
            addGroup(g.get("name").getAsString(), g.get("team").getAsBoolean());
        }
        for (JsonElement e : seed.getAsJsonArray("quick_replies")) {
            JsonObject r = e.getAsJsonObject();
            saveReply(null, r.get("message").getAsString(), r.get("keyword").getAsString(), r.get("groupId").getAsLong());
        }
    }

    /** The answer's "response" element for an IM service, or null when the service is not one of these. */
    synchronized JsonElement gateway(String service, Map<String, String> p) {
        switch (service) {
            case "youzan.message.emoticon/1.0.0/list": {
                JsonArray list = new JsonArray();
                for (JsonObject e : emoticons) {
                    JsonObject copy = new JsonObject();
                    copy.addProperty("id", e.get("id").getAsLong());
                    copy.addProperty("pic_url", e.get("pic_url").getAsString());
                    copy.addProperty("sequence", e.get("sequence").getAsInt());
                    list.add(copy);
                }
                return list;
            }
            case "youzan.message.emoticon/1.0.0/add": {
                boolean added = false;
                for (String url : split(p.get("pic_urls"))) {
                    JsonObject e = new JsonObject();
                    e.addProperty("id", nextId++);
                    e.addProperty("pic_url", url);
                    e.addProperty("sequence", emoticons.size());
                    emoticons.add(e);
                    added = true;
                }
                return new JsonPrimitive(added);
            }
            case "youzan.message.emoticon/1.0.0/delete": {
                Set<String> ids = new HashSet<>(split(p.get("emoticon_ids")));
                boolean removed = emoticons.removeIf(e -> ids.contains(e.get("id").getAsString()));
                renumber();
                return new JsonPrimitive(removed);
            }
            case "youzan.message.emoticon/1.0.0/sort": {
                List<JsonObject> ordered = new ArrayList<>();
                for (String id : split(p.get("emoticon_ids"))) {
                    for (JsonObject e : emoticons) {
                        if (e.get("id").getAsString().equals(id) && !ordered.contains(e)) ordered.add(e);
                    }
                }
                // the ones the request left out keep their order after the listed ones
                for (JsonObject e : emoticons) if (!ordered.contains(e)) ordered.add(e);
                emoticons.clear();
                emoticons.addAll(ordered);
                renumber();
                return new JsonPrimitive(true);
            }
            case "youzan.message.consultation.summary.setting/1.0.0/get":
                return summarySettings.deepCopy();
            case "youzan.message.setting.shop/1.0.0/get":
                return shopSettings.deepCopy();
            case "youzan.message.setting.shop/1.0.0/update": {
                // each call changes one of the timeouts' fields: a switch, minutes or a message
                JsonObject timeout = shopSettings.getAsJsonObject("consultation_timeout");
                boolean changed = false;
                for (String key : new ArrayList<>(timeout.keySet())) {
                    String value = p.get(key);
                    if (value == null) continue;
                    if (key.endsWith("_enabled")) {
                        timeout.addProperty(key, Boolean.parseBoolean(value));
                    } else if (key.endsWith("_minutes")) {
                        int minutes = number(value, -1);
                        if (minutes <= 0) return new JsonPrimitive(false);
                        timeout.addProperty(key, minutes);
                    } else {
                        timeout.addProperty(key, value);
                    }
                    changed = true;
                }
                return new JsonPrimitive(changed);
            }
            case "youzan.message.speaker.setting.enable/1.0.0/get":
                // the staff member's cloud speakers: none is bound on this server
                return new JsonArray();
            case "youzan.message.speaker.setting/1.0.0/get":
                return speakerSettings(p.get("peripheral_id")).deepCopy();
            case "youzan.message.speaker.setting/1.0.0/update": {
                String type = p.get("type");
                if (!SPEAKER_TYPES.contains(type)) return new JsonPrimitive(false);
                speakerSettings(p.get("peripheral_id")).addProperty(type, "1".equals(p.get("on_off")) ? 1 : 0);
                return new JsonPrimitive(true);
            }
            case "youzan.message.admins.status/2.0.0/get":
                // the admins a customer can be transferred to, by status, as the IM socket holds them
                return ImSocketServer.adminPage(null, p.get("type"), number(p.get("page"), 1), number(p.get("pageSize"), 30));
            case "youzan.message.admins/2.0.0/search":
                return ImSocketServer.adminPage(p.get("keyword"), null, number(p.get("page"), 1), number(p.get("pageSize"), 30));
            case "youzan.message.site.pro/1.0.0/enable":
                // no shop here has the official-account site edition, so transfers are not by site
                return new JsonPrimitive(false);
            case "kdtpartner.app.active/1.0.0/set": {
                // the push device token of the signed-in account's app (ZanPush's upload)
                String token = p.get("device_token");
                JsonObject r = new JsonObject();
                boolean ok = token != null && !token.isEmpty() && p.get("access_token") != null;
                if (ok) deviceTokens.put(p.get("access_token"), token);
                r.addProperty("is_success", ok);
                return r;
            }
            case "kdtpartner.app.active/1.0.0/delete": {
                JsonObject r = new JsonObject();
                r.addProperty("is_success", p.get("access_token") != null && deviceTokens.remove(p.get("access_token")) != null);
                return r;
            }
            case "youzan.pns.devicetoken.info/1.0.0/update":
                // the push client's log for its device token: nothing reads it back here
                return new JsonPrimitive(p.get("deviceToken") != null);
            case "youzan.message.user.acl/1.0.0/get": {
                // the agent here is the shop's senior admin, who may set the team's quick replies
                // and the conversation timeouts
                JsonObject r = new JsonObject();
                JsonArray acl = new JsonArray();
                acl.add("setting_quick_reply");
                acl.add("consultation_timeout");
                r.add("acl", acl);
                return r;
            }
            case "youzan.quickreply.group/1.0.0/get": {
                int type = number(p.get("type"), 0);
                JsonArray list = new JsonArray();
                for (JsonObject g : replyGroups.values()) {
                    boolean team = teamGroups.get(g.get("id").getAsLong());
                    if (type == 0 || (type == 2) == team) list.add(g.deepCopy());
                }
                return list;
            }
            case "youzan.quickreply.group.personal/1.0.0/add":
            case "youzan.quickreply.group.team/1.0.0/add": {
                boolean team = service.contains(".team/");
                String name = p.get("name") == null ? "" : p.get("name").trim();
                if (name.isEmpty() || groupNamed(name, team) != null) return null;
                return addGroup(name, team).deepCopy();
            }
            case "youzan.quickreply.group.personal/1.0.0/update":
            case "youzan.quickreply.group.team/1.0.0/update": {
                JsonObject g = replyGroups.get((long) number(p.get("id"), -1));
                String name = p.get("name") == null ? "" : p.get("name").trim();
                boolean team = service.contains(".team/");
                if (g == null || teamGroups.get(g.get("id").getAsLong()) != team || name.isEmpty()) return new JsonPrimitive(false);
                g.addProperty("name", name);
                for (JsonObject r : replies.values()) {
                    if (r.get("groupId").getAsLong() == g.get("id").getAsLong()) r.addProperty("groupName", name);
                }
                return new JsonPrimitive(true);
            }
            case "youzan.quickreply.group.personal/1.0.0/delete":
            case "youzan.quickreply.group.team/1.0.0/delete": {
                long id = number(p.get("id"), -1);
                JsonObject g = replyGroups.get(id);
                boolean team = service.contains(".team/");
                if (g == null || teamGroups.get(id) != team) return new JsonPrimitive(false);
                replyGroups.remove(id);
                teamGroups.remove(id);
                // type 1: the group's replies go with it; 2: they move to the first group of its kind
                JsonObject to = null;
                for (JsonObject o : replyGroups.values()) if (teamGroups.get(o.get("id").getAsLong()) == team) { to = o; break; }
                for (JsonObject r : replies.values()) {
                    if (r.get("groupId").getAsLong() != id || r.get("isDeleted").getAsInt() == 1) continue;
                    if (number(p.get("type"), 1) == 2 && to != null) {
                        r.addProperty("groupId", to.get("id").getAsLong());
                        r.addProperty("groupName", to.get("name").getAsString());
                    } else {
                        r.addProperty("isDeleted", 1);
                    }
                    touch(r);
                }
                return new JsonPrimitive(true);
            }
            case "youzan.quickreply/1.0.0/list": {
                int offset = Math.max(0, number(p.get("offset"), 0));
                JsonArray items = new JsonArray();
                int i = 0;
                for (JsonObject r : replies.values()) {
                    if (r.get("isDeleted").getAsInt() == 1) continue;
                    if (i++ >= offset) items.add(r.deepCopy());
                }
                JsonObject data = new JsonObject();
                data.add("items", items);
                return data;
            }
            case "youzan.quickreply.increment/1.0.0/list": {
                long teamVersion = longNumber(p.get("team_version"));
                long personalVersion = longNumber(p.get("personal_version"));
                JsonArray changed = new JsonArray();
                for (JsonObject r : replies.values()) {
                    boolean team = "0".equals(r.get("adminId").getAsString());
                    if (r.get("version").getAsLong() > (team ? teamVersion : personalVersion)) changed.add(r.deepCopy());
                }
                return changed;
            }
            case "youzan.quickreply.personal/1.0.0/add":
            case "youzan.quickreply.team/1.0.0/add":
            case "youzan.quickreply.personal/1.0.0/update":
            case "youzan.quickreply.team/1.0.0/update": {
                boolean team = service.contains(".team/");
                long groupId = number(p.get("group_id"), -1);
                String content = p.get("content") == null ? "" : p.get("content");
                if (content.trim().isEmpty() || !replyGroups.containsKey(groupId) || teamGroups.get(groupId) != team) return null;
                JsonObject old = null;
                if (service.endsWith("/update")) {
                    old = replies.get((long) number(p.get("id"), -1));
                    if (old == null || old.get("isDeleted").getAsInt() == 1 || "0".equals(old.get("adminId").getAsString()) != team) return null;
                }
                return saveReply(old, content, p.get("name") == null ? "" : p.get("name"), groupId).deepCopy();
            }
            case "youzan.quickreply.personal/1.0.0/delete":
            case "youzan.quickreply.team/1.0.0/delete": {
                boolean team = service.contains(".team/");
                JsonArray deleted = new JsonArray();
                for (String id : split(p.get("ids") == null ? "" : p.get("ids").replace("[", "").replace("]", ""))) {
                    JsonObject r = replies.get((long) number(id, -1));
                    if (r == null || "0".equals(r.get("adminId").getAsString()) != team) continue;
                    r.addProperty("isDeleted", 1);
                    touch(r);
                    deleted.add(r.deepCopy());
                }
                return deleted;
            }
            case "youzan.message.msg/1.0.0/recall":
                // the agent recalls its own message: the IM socket keeps and pushes the recall notice
                if (!kdtId.equals(p.get("kdtId"))) return null;
                return ImSocketServer.recall(p.get("conversationId"), p.get("msgId"), p.get("adminId"));
            case "youzan.message.ims.online.status/1.0.0/get":
                // the agent's online status as the IM socket holds it (set there by request 70)
                return ImSocketServer.currentOnlineStatus();
            default:
                return null;
        }
    }

    /** The push device token that the app signed in with this access token uploaded; null when none (or unbound). */
    public static String deviceToken(String accessToken) {
        return accessToken == null ? null : deviceTokens.get(accessToken);
    }

    /** A speaker's announcements (new orders, refunds, collections); each is on until switched off. */
    private JsonObject speakerSettings(String peripheralId) {
        String key = peripheralId == null ? "" : peripheralId;
        JsonObject settings = speakers.get(key);
        if (settings == null) {
            settings = new JsonObject();
            for (String type : SPEAKER_TYPES) settings.addProperty(type, 1);
            speakers.put(key, settings);
        }
        return settings;
    }

    private void renumber() {
        for (int i = 0; i < emoticons.size(); i++) emoticons.get(i).addProperty("sequence", i);
    }

    private JsonObject addGroup(String name, boolean team) {
        JsonObject g = new JsonObject();
        long id = nextGroupId++;
        g.addProperty("id", id);
        g.addProperty("name", name);
        g.addProperty("kdtId", Long.parseLong(kdtId));
        g.addProperty("adminId", team ? 0L : Long.parseLong(agentId));
        g.addProperty("weight", 1);
        replyGroups.put(id, g);
        teamGroups.put(id, team);
        return g;
    }

    private JsonObject groupNamed(String name, boolean team) {
        for (JsonObject g : replyGroups.values()) {
            if (g.get("name").getAsString().equals(name) && teamGroups.get(g.get("id").getAsLong()) == team) return g;
        }
        return null;
    }

    /** A new reply (old null) or the old one changed; a team group's replies belong to admin "0". */
    private JsonObject saveReply(JsonObject old, String content, String keyword, long groupId) {
        JsonObject r = old;
        if (r == null) {
            r = new JsonObject();
            r.addProperty("id", nextReplyId++);
            r.addProperty("count", 0);
            r.addProperty("weight", 0);
            r.addProperty("isDeleted", 0);
            replies.put(r.get("id").getAsLong(), r);
        }
        boolean team = teamGroups.get(groupId);
        r.addProperty("adminId", team ? "0" : agentId);
        r.addProperty("kdtId", kdtId);
        r.addProperty("message", content);
        r.addProperty("keyword", keyword);
        r.addProperty("groupId", groupId);
        r.addProperty("groupName", replyGroups.get(groupId).get("name").getAsString());
        touch(r);
        return r;
    }

    private void touch(JsonObject reply) {
        reply.addProperty("version", ++version);
        reply.addProperty("updatedAt", System.currentTimeMillis());
    }

    private static long longNumber(String s) {
        try {
            return s == null ? 0L : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static List<String> split(String joined) {
        List<String> out = new ArrayList<>();
        if (joined == null) return out;
        for (String s : joined.split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }
}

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
 * (the speaker settings screen), and the agent's online status that the IM socket keeps. Kept
 * in memory; the lists start empty.
 */
final class ImHandler {

    private static final List<String> SPEAKER_TYPES = java.util.Arrays.asList("newOrder", "refund", "collection");

    private final List<JsonObject> emoticons = new ArrayList<>();
    private final Map<String, JsonObject> speakers = new java.util.HashMap<>();
    private long nextId = 1;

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
            case "youzan.message.ims.online.status/1.0.0/get":
                // the agent's online status as the IM socket holds it (set there by request 70)
                return ImSocketServer.currentOnlineStatus();
            default:
                return null;
        }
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

    private static List<String> split(String joined) {
        List<String> out = new ArrayList<>();
        if (joined == null) return out;
        for (String s : joined.split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }
}

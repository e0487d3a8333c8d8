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
 * lists and the sticker screen adds, deletes and orders. Kept in memory; the list starts empty.
 */
final class ImHandler {

    private final List<JsonObject> emoticons = new ArrayList<>();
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
            default:
                return null;
        }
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

package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The notice centre's gateway services (im part): the notification types with each one's latest
 * notice and unread count, one type's notices paged by the last id shown, marking a notice or a
 * whole type read, deleting notices, and the notification settings (each type's switch and voice
 * alert, the study reminder). Each shop starts from localserver/notice.json and keeps its own
 * state in memory.
 */
final class NoticeHandler {

    private final Function<String, String> chosenShop;
    private final JsonArray types;
    private final JsonArray seedNotices;
    private final Map<String, ShopNotices> shops = new HashMap<>();
    private long nextId = 1;

    NoticeHandler(Function<String, String> chosenShop) {
        this.chosenShop = chosenShop;
        JsonObject seed;
        try (InputStream in = NoticeHandler.class.getResourceAsStream("/localserver/notice.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        types = seed.getAsJsonArray("types");
        seedNotices = seed.getAsJsonArray("notices");
    }

    /** One shop's notices (newest first) and settings. */
    private final class ShopNotices {
        final List<JsonObject> notices = new ArrayList<>();
        final Map<Integer, JsonObject> settings = new HashMap<>();
        boolean studyPush = true;

        ShopNotices() {
            for (JsonElement e : seedNotices) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                n.addProperty("noticeId", nextId++);
                notices.add(n);
            }
            notices.sort((a, b) -> Long.compare(b.get("createdAt").getAsLong(), a.get("createdAt").getAsLong()));
            for (JsonElement e : types) {
                JsonObject t = e.getAsJsonObject();
                JsonObject s = new JsonObject();
                s.addProperty("id", t.get("noticeType").getAsLong());
                s.addProperty("noticeType", t.get("noticeType").getAsInt());
                s.addProperty("noticeTypeName", t.get("name").getAsString());
                s.addProperty("isOpen", 1);
                s.addProperty("isVoiceAlert", 0);
                settings.put(t.get("noticeType").getAsInt(), s);
            }
        }
    }

    /** The answer's "response" element for a notice service, or null when the service is not one of these. */
    synchronized JsonElement gateway(String service, Map<String, String> p) {
        switch (service) {
            case "youzan.message.notify.alltype.totalinfo/1.0.0/get":
                return totalInfo(shop(p), numbers(p.get("sub_types")));
            case "youzan.message.notify.list/1.0.0/get":
                return list(shop(p), number(p.get("notice_type"), -1), p.get("last_id"), Math.max(1, number(p.get("limit"), 20)));
            case "youzan.message.notify.list/1.0.0/update": {
                int type = number(p.get("notice_type"), -1);
                int marked = 0;
                for (JsonObject n : shop(p).notices) {
                    if (n.get("noticeType").getAsInt() == type && n.get("isRead").getAsInt() == 0) {
                        n.addProperty("isRead", 1);
                        marked++;
                    }
                }
                return new JsonPrimitive(marked);
            }
            case "youzan.message.notify.notice/1.0.0/update": {
                JsonObject n = notice(shop(p), p.get("notice_id"));
                if (n == null) return new JsonPrimitive(0);
                n.addProperty("isRead", 1);
                return new JsonPrimitive(1);
            }
            case "youzan.message.notify.notice/1.0.0/delete": {
                Set<Long> ids = new HashSet<>();
                for (Integer id : numbers(p.get("notice_ids"))) ids.add(id.longValue());
                ShopNotices shop = shop(p);
                int before = shop.notices.size();
                shop.notices.removeIf(n -> ids.contains(n.get("noticeId").getAsLong()));
                return new JsonPrimitive(before - shop.notices.size() > 0 ? 1 : 0);
            }
            case "youzan.message.notify.setting/1.0.0/list": {
                JsonArray list = new JsonArray();
                for (JsonElement t : types) list.add(shop(p).settings.get(t.getAsJsonObject().get("noticeType").getAsInt()).deepCopy());
                return list;
            }
            case "youzan.message.notify.setting.education/1.0.0/list":
            case "youzan.message.notify.setting.other/1.0.0/list":
                // this shop has no education or approval notices to switch
                return new JsonArray();
            case "youzan.message.notify.setting.study/1.0.0/get": {
                JsonObject r = new JsonObject();
                r.addProperty("needPush", shop(p).studyPush);
                return r;
            }
            case "youzan.message.notify.setting.study/1.0.0/update":
                shop(p).studyPush = Boolean.parseBoolean(p.get("need_push"));
                return new JsonPrimitive(true);
            case "youzan.message.notify.setting/1.0.0/update": {
                JsonObject s = shop(p).settings.get(number(p.get("notice_type"), -1));
                if (s == null) return new JsonPrimitive(false);
                s.addProperty("isOpen", "1".equals(p.get("on_off")) ? 1 : 0);
                return new JsonPrimitive(true);
            }
            case "youzan.message.notify.setting.voice/1.0.0/update": {
                JsonObject s = shop(p).settings.get(number(p.get("notice_type"), -1));
                if (s == null) return new JsonPrimitive(false);
                s.addProperty("isVoiceAlert", "1".equals(p.get("on_off")) ? 1 : 0);
                if (p.get("value") != null) s.addProperty("sound", p.get("value"));
                return new JsonPrimitive(true);
            }
            case "youzan.message.notify.setting.education/1.0.0/update":
            case "youzan.message.notify.setting.other/1.0.0/update":
                return new JsonPrimitive(false);
            default:
                return null;
        }
    }

    private ShopNotices shop(Map<String, String> p) {
        String kdtId = chosenShop.apply(p.getOrDefault("access_token", ""));
        return shops.computeIfAbsent(kdtId == null ? "" : kdtId, k -> new ShopNotices());
    }

    /** Each asked-for type that has a name here, with its latest notice, unread count and switch. */
    private JsonObject totalInfo(ShopNotices shop, List<Integer> asked) {
        JsonArray infos = new JsonArray();
        int unreadTotal = 0;
        for (JsonElement e : types) {
            JsonObject t = e.getAsJsonObject();
            int type = t.get("noticeType").getAsInt();
            if (!asked.isEmpty() && !asked.contains(type)) continue;
            JsonObject latest = null;
            int unread = 0;
            for (JsonObject n : shop.notices) {
                if (n.get("noticeType").getAsInt() != type) continue;
                if (latest == null) latest = n;
                if (n.get("isRead").getAsInt() == 0) unread++;
            }
            JsonObject info = new JsonObject();
            info.addProperty("noticeType", type);
            info.addProperty("noticeTypeName", t.get("name").getAsString());
            info.addProperty("content", latest == null ? "" : latest.get("content").getAsString().replaceAll("<[^>]*>", ""));
            info.addProperty("createdAt", latest == null ? 0L : latest.get("createdAt").getAsLong());
            info.addProperty("unReadCount", unread);
            info.addProperty("isOpen", shop.settings.get(type).get("isOpen").getAsInt());
            infos.add(info);
            unreadTotal += unread;
        }
        JsonObject r = new JsonObject();
        r.add("noticeTypeTotalInfos", infos);
        r.addProperty("unReadCount", unreadTotal);
        return r;
    }

    /** One type's notices, newest first, the "limit" after the one with id lastId (from the top when none). */
    private JsonArray list(ShopNotices shop, int type, String lastId, int limit) {
        JsonArray page = new JsonArray();
        boolean started = lastId == null || lastId.isEmpty();
        for (JsonObject n : shop.notices) {
            if (n.get("noticeType").getAsInt() != type) continue;
            if (!started) {
                started = n.get("noticeId").getAsString().equals(lastId);
                continue;
            }
            if (page.size() == limit) break;
            JsonObject item = new JsonObject();
            item.addProperty("noticeId", n.get("noticeId").getAsLong());
            item.addProperty("subType", n.get("subType").getAsInt());
            item.addProperty("detailTitle", n.get("detailTitle").getAsString());
            item.addProperty("content", n.get("content").getAsString());
            item.addProperty("extContent", n.get("ext").toString());
            item.addProperty("createdAt", n.get("createdAt").getAsLong());
            item.addProperty("isRead", n.get("isRead").getAsInt());
            page.add(item);
        }
        return page;
    }

    private static JsonObject notice(ShopNotices shop, String id) {
        for (JsonObject n : shop.notices) {
            if (n.get("noticeId").getAsString().equals(id)) return n;
        }
        return null;
    }

    /** The numbers of a JSON array such as "[1,2,12]"; none when it is absent or no array. */
    private static List<Integer> numbers(String json) {
        List<Integer> out = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) out.add(e.getAsInt());
        } catch (RuntimeException e) {
            // no list given
        }
        return out;
    }

    private static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}

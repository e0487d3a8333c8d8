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
import java.util.Map;

/**
 * The learning part's gateway services for the study tab: the service accounts the shop follows
 * (paged) and the articles it favours (paged), and the solutions of a search type ("industry" or "scene"), and the live room's settings
 * (listed, and saved one key at a time), and the paged courses/topics (by type) and activities of
 * the recommend menu, and the study tab's recommend feed made of them, and its banners of the shop's
 * business in effect at the time of asking, answered from
 * localserver/study.json.
 */
final class StudyHandler {

    private final JsonArray serviceAccounts;
    private final JsonObject solutions;
    private final JsonArray liveConfigs;
    private final JsonArray topics;
    private final JsonArray activities;
    private final JsonArray articles;
    private final JsonArray banners;
    /** Feedback reports received. */
    private final JsonArray feedback = new JsonArray();

    StudyHandler() {
        JsonObject seed;
        try (InputStream in = StudyHandler.class.getResourceAsStream("/localserver/study.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        serviceAccounts = seed.getAsJsonArray("serviceAccounts");
        solutions = seed.getAsJsonObject("solutions");
        liveConfigs = seed.getAsJsonArray("liveConfigs");
        topics = seed.getAsJsonArray("topics");
        activities = seed.getAsJsonArray("activities");
        articles = seed.getAsJsonArray("articles");
        banners = seed.getAsJsonArray("banners");
    }

    /** The answer's "response" element for a study service, or null when the service is not one of these. */
    synchronized JsonElement gateway(String service, Map<String, String> p) {
        switch (service) {
            case "wsc.app.mystudy/1.0.0/focuslist": {
                int page = Math.max(1, number(p.get("page"), 1));
                int pageSize = Math.max(1, number(p.get("pageSize"), 20));
                JsonArray data = new JsonArray();
                int from = (page - 1) * pageSize;
                for (int i = from; i < serviceAccounts.size() && i < from + pageSize; i++) {
                    data.add(serviceAccounts.get(i).deepCopy());
                }
                JsonObject r = new JsonObject();
                r.add("data", data);
                r.addProperty("count", serviceAccounts.size());
                return r;
            }
            case "wsc.app.study.topic/1.0.0/list": {
                // The topics of the asked type (1 courses, 2 topics), one page of them
                int type = number(p.get("type"), 0);
                JsonArray ofType = new JsonArray();
                for (JsonElement e : topics) {
                    if (e.getAsJsonObject().get("type").getAsInt() == type) {
                        ofType.add(e);
                    }
                }
                return page(ofType, p);
            }
            case "wsc.app.study.banner/1.0.0/list": {
                // The banners of the asked business ("biz") in effect now
                long now = System.currentTimeMillis();
                JsonArray data = new JsonArray();
                for (JsonElement e : banners) {
                    JsonObject b = e.getAsJsonObject();
                    if (b.get("bizType").getAsString().equals(p.get("biz"))
                            && b.get("effectiveAt").getAsLong() <= now && now < b.get("expireAt").getAsLong()) {
                        data.add(b.deepCopy());
                    }
                }
                JsonObject r = new JsonObject();
                r.add("data", data);
                r.addProperty("count", data.size());
                r.addProperty("page", 1);
                r.addProperty("pageSize", Math.max(10, data.size()));
                return r;
            }
            case "wsc.app.study.activity/1.0.0/list":
                return page(activities, p);
            case "wsc.app.study.home/1.0.0/list":
                return page(recommended(p.get("sourceType")), p);
            case "youzan.app.study.soultion/1.0.0/search": {
                String type = p.get("searchType");
                JsonArray list = type == null ? null : solutions.getAsJsonArray(type);
                return list == null ? new JsonArray() : list.deepCopy();
            }
            case "youzan.app.feedback/1.0.0/create": {
                // A report is kept with its facts; its screenshot (a multipart file) as the URL that serves it
                String content = p.get("content");
                if (content == null || content.trim().isEmpty()) return null;
                JsonObject report = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("access_token")) report.addProperty(e.getKey(), e.getValue());
                }
                feedback.add(report);
                return new JsonPrimitive(true);
            }
            case "wsc.app.mystudy.collect/1.0.0/list": {
                // the articles favoured now, as materials, one page of them
                JsonArray favoured = new JsonArray();
                for (JsonElement e : articles) {
                    if (e.getAsJsonObject().get("favored").getAsBoolean()) {
                        JsonObject material = e.getAsJsonObject().deepCopy();
                        material.remove("favored");
                        material.remove("comments");
                        favoured.add(material);
                    }
                }
                return page(favoured, p);
            }
            case "wsc.app.material/1.0.0/commentnum": {
                JsonObject article = article(p.get("id"));
                if (article == null) return null;
                JsonObject r = new JsonObject();
                r.addProperty("collectionStatus", article.get("favored").getAsBoolean());
                r.addProperty("commentNum", article.getAsJsonArray("comments").size());
                return r;
            }
            case "wsc.app.material/1.0.0/favor":
            case "wsc.app.material.favor/1.0.0/cancel": {
                // favouring sets the article's favour, cancelling clears it; the answer is the state now
                JsonObject article = article(p.get("id"));
                if (article == null) return null;
                article.addProperty("favored", service.endsWith("/favor"));
                JsonObject r = new JsonObject();
                r.addProperty("favorStatus", article.get("favored").getAsBoolean());
                return r;
            }
            case "wsc.cms.bbs.publish/1.0.0/create": {
                // a comment needs words; it is kept with the article and counted from then on
                JsonObject article = article(p.get("content_id"));
                String words = p.get("words");
                if (article == null || words == null || words.trim().isEmpty()) return new JsonPrimitive(false);
                JsonObject comment = new JsonObject();
                comment.addProperty("words", words);
                comment.addProperty("anonymous", Boolean.parseBoolean(p.get("is_anonymous")));
                article.getAsJsonArray("comments").add(comment);
                return new JsonPrimitive(true);
            }
            case "wsc.live.config/1.0.0/list":
                return liveConfigs.deepCopy();
            case "wsc.live.config/1.0.0/update": {
                // Only a known setting can be saved; its value is what the next list shows
                String key = p.get("key");
                String value = p.get("value");
                for (JsonElement e : liveConfigs) {
                    JsonObject config = e.getAsJsonObject();
                    if (key != null && value != null && key.equals(config.get("key").getAsString())) {
                        config.addProperty("value", value);
                        return new JsonPrimitive(true);
                    }
                }
                return new JsonPrimitive(false);
            }
            default:
                return null;
        }
    }

    /**
     * The study tab's recommend feed: each course (topic type 1) and topic (type 2) as a column
     * item (item type 5 and 6), each activity as an activity item (type 4), newest first; none is
     * pinned. "sourceType" "material" keeps the material items only, "column" the columns only.
     */
    private JsonArray recommended(String sourceType) {
        java.util.List<JsonObject> items = new java.util.ArrayList<>();
        if (!"material".equals(sourceType)) {
            for (JsonElement e : topics) {
                JsonObject item = new JsonObject();
                item.add("column", e.deepCopy());
                item.addProperty("type", e.getAsJsonObject().get("type").getAsInt() == 2 ? 6 : 5);
                item.addProperty("isStick", false);
                items.add(item);
            }
        }
        if (!"column".equals(sourceType)) {
            for (JsonElement e : activities) {
                JsonObject item = new JsonObject();
                item.add("material", e.deepCopy());
                item.addProperty("type", 4);
                item.addProperty("isStick", false);
                items.add(item);
            }
        }
        // stable: items of one moment keep the seed's order
        items.sort((a, b) -> Long.compare(createdAt(b), createdAt(a)));
        JsonArray all = new JsonArray();
        for (JsonObject item : items) all.add(item);
        return all;
    }

    private static long createdAt(JsonObject item) {
        JsonObject o = item.has("column") ? item.getAsJsonObject("column") : item.getAsJsonObject("material");
        return o.get("createdAt").getAsLong();
    }

    /** The seed's article of this id, or null. */
    private JsonObject article(String id) {
        for (JsonElement e : articles) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** {"data": the page's items, "count": all items} for the page/pageSize parameters. */
    private static JsonObject page(JsonArray all, Map<String, String> p) {
        int page = Math.max(1, number(p.get("page"), 1));
        int pageSize = Math.max(1, number(p.get("pageSize"), 20));
        JsonArray data = new JsonArray();
        int from = (page - 1) * pageSize;
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            data.add(all.get(i).deepCopy());
        }
        JsonObject r = new JsonObject();
        r.add("data", data);
        r.addProperty("count", all.size());
        return r;
    }

    private static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The marketing part's gateway services: the shop's brochures (list newest first, update of their
 * titles and template, delete) and the brochure templates. Seeded from localserver/marketing.json
 * and kept in memory, for the shop that the request's access token chose; a brochure's page
 * address is made from its alias.
 */
final class MarketingHandler {

    private final Function<String, String> shopOfToken;
    private final List<JsonObject> brochures = new ArrayList<>();
    private final JsonArray brochureTemplates;

    MarketingHandler(Function<String, String> shopOfToken) {
        this.shopOfToken = shopOfToken;
        JsonObject seed;
        try (InputStream in = MarketingHandler.class.getResourceAsStream("/localserver/marketing.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("brochures")) brochures.add(e.getAsJsonObject());
        brochureTemplates = seed.getAsJsonArray("brochureTemplates");
    }

    /** The answer's "response" element for a marketing service, or null when the service is not one of these. */
    synchronized JsonElement gateway(String service, Map<String, String> p) {
        switch (service) {
            case "kdt.ump.brochures/1.0.0/get":
                return brochureList(shop(p), p);
            case "kdt.ump.brochure.templates/1.0.0/get": {
                JsonObject r = new JsonObject();
                r.add("brochure_templates", brochureTemplates.deepCopy());
                return r;
            }
            case "kdt.ump.brochure/1.0.0/update": {
                JsonObject b = brochure(shop(p), p.get("id"));
                if (b != null) {
                    for (String key : new String[]{"title", "sub_title", "third_title"}) {
                        if (p.containsKey(key)) b.addProperty(key, p.get(key));
                    }
                    if (p.containsKey("show_type")) {
                        try {
                            b.addProperty("show_type", Integer.parseInt(p.get("show_type")));
                        } catch (NumberFormatException ignored) {
                            // an unknown template keeps the brochure's own
                        }
                    }
                }
                return success(b != null);
            }
            case "kdt.ump.brochure/1.0.0/delete": {
                JsonObject b = brochure(shop(p), p.get("id"));
                if (b != null) b.addProperty("is_delete", 1);
                return success(b != null);
            }
            default:
                return null;
        }
    }

    private String shop(Map<String, String> p) {
        String kdtId = shopOfToken.apply(p.get("access_token"));
        return kdtId == null ? "" : kdtId;
    }

    private JsonObject brochure(String kdtId, String id) {
        for (JsonObject b : brochures) {
            if (str(b, "kdt_id").equals(kdtId) && str(b, "id").equals(id) && b.get("is_delete").getAsInt() == 0) return b;
        }
        return null;
    }

    /** One page ("page_no" from 1, "page_size") of the shop's brochures that are not deleted, newest first. */
    private JsonObject brochureList(String kdtId, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : brochures) {
            if (str(b, "kdt_id").equals(kdtId) && b.get("is_delete").getAsInt() == 0) list.add(b);
        }
        list.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
        int pageNo = intParam(p, "page_no", 1);
        int pageSize = intParam(p, "page_size", 20);
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < Math.min(list.size(), pageNo * pageSize); i++) {
            JsonObject b = list.get(i).deepCopy();
            b.addProperty("url", "https://h5.shop.example/v2/feature/brochure?alias=" + str(b, "alias"));
            out.add(b);
        }
        JsonObject r = new JsonObject();
        r.add("brochures", out);
        r.addProperty("total", list.size());
        return r;
    }

    private static JsonObject success(boolean success) {
        JsonObject r = new JsonObject();
        r.addProperty("is_success", success);
        return r;
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}

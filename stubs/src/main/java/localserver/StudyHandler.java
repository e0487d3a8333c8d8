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
import java.util.Map;

/**
 * The learning part's gateway services for the study tab: the service accounts the shop follows
 * (paged) and the solutions of a search type ("industry" or "scene"), answered from
 * localserver/study.json.
 */
final class StudyHandler {

    private final JsonArray serviceAccounts;
    private final JsonObject solutions;

    StudyHandler() {
        JsonObject seed;
        try (InputStream in = StudyHandler.class.getResourceAsStream("/localserver/study.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        serviceAccounts = seed.getAsJsonArray("serviceAccounts");
        solutions = seed.getAsJsonObject("solutions");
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
            case "youzan.app.study.soultion/1.0.0/search": {
                String type = p.get("searchType");
                JsonArray list = type == null ? null : solutions.getAsJsonArray(type);
                return list == null ? new JsonArray() : list.deepCopy();
            }
            default:
                return null;
        }
    }

    private static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}

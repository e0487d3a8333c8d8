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
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The medium part's gateway services (session and shop state).
 * <p>The admin account's detail (nick name, avatar, admin id) that the shop chooser stores for the
 * session, answered from the seed's account for the phone number asked ("account"); another number
 * has no admin account (the gateway's "no such service" error).
 * <p>Regions (localserver/medium.json): province ids end in 0000, city ids in 00, an area's parent
 * is its id rounded down to 100 (a city's to 10000). A region asked by "id" answers its province,
 * city and itself, those that exist, in that order (nothing for an unknown id); else the children of
 * "parent_id" (0: the provinces); else every region.
 */
final class MediumHandler {

    private final JsonObject account;
    /** Every region by id, in the seed's order. */
    private final Map<Long, JsonObject> regions = new LinkedHashMap<>();

    MediumHandler() {
        account = read("seed.json").getAsJsonObject("account");
        for (JsonElement r : read("medium.json").getAsJsonArray("regions")) {
            regions.put(r.getAsJsonObject().get("id").getAsLong(), r.getAsJsonObject());
            r.getAsJsonObject().addProperty("parent_id", parentOf(r.getAsJsonObject().get("id").getAsLong()));
        }
    }

    private static JsonObject read(String name) {
        try (InputStream in = MediumHandler.class.getResourceAsStream("/localserver/" + name)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static long parentOf(long id) {
        if (id % 10000 == 0) return 0;
        if (id % 100 == 0) return id / 10000 * 10000;
        return id / 100 * 100;
    }

    private JsonObject regions(Map<String, String> p) {
        JsonArray found = new JsonArray();
        String id = p.get("id");
        String parent = p.get("parent_id");
        if (id != null && !id.isEmpty()) {
            long own = Long.parseLong(id);
            if (regions.containsKey(own)) {
                long city = own % 100 == 0 ? own : parentOf(own);
                for (long chain : new long[]{city / 10000 * 10000, city, own}) {
                    JsonObject r = regions.get(chain);
                    if (r != null && (found.size() == 0 || !found.get(found.size() - 1).equals(r))) found.add(r);
                }
            }
        } else {
            for (JsonObject r : regions.values()) {
                if (parent == null || parent.isEmpty() || parentOf(r.get("id").getAsLong()) == Long.parseLong(parent)) {
                    found.add(r);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("regions", found);
        return out;
    }

    /** The service's response, or null when the service is not this part's. */
    JsonElement gateway(String service, Map<String, String> p) {
        switch (service) {
            case "kdtpartner.account.admin/1.0.1/get": {
                if (!account.get("mobile").getAsString().equals(p.get("account"))) {
                    return null;
                }
                JsonObject detail = new JsonObject();
                detail.add("admin_id", account.get("adminId"));
                detail.add("nick_name", account.get("nickName"));
                detail.add("avatar", account.get("avatar"));
                JsonObject r = new JsonObject();
                r.add("account", detail);
                return r;
            }
            case "kdt.regions/1.0.0/get":
                return regions(p);
            default:
                return null;
        }
    }
}

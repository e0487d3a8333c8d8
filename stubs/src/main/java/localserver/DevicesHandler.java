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
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The devices part's gateway services: the shop's (or one store's) printer ticket styles, listed,
 * created, updated and deleted (the default style, "isDefault" 0, can't be deleted), seeded from
 * localserver/devices.json and kept in memory, for the shop that the request's access token chose.
 */
final class DevicesHandler {

    private final Function<String, String> shopOfToken;
    private final List<JsonObject> ticketStyles = new ArrayList<>();
    private long nextTicketId = 1000;

    DevicesHandler(Function<String, String> shopOfToken) {
        this.shopOfToken = shopOfToken;
        JsonObject seed;
        try (InputStream in = DevicesHandler.class.getResourceAsStream("/localserver/devices.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("ticketStyles")) ticketStyles.add(e.getAsJsonObject());
    }

    /** The answer's "response" element for a devices service, or null when the service is not one of these. */
    synchronized JsonElement gateway(String service, Map<String, String> p) {
        String kdtId = shopOfToken.apply(p.get("access_token"));
        if (kdtId == null) kdtId = "";
        String storeId = p.getOrDefault("store_id", "");
        switch (service) {
            case "youzan.ebiz.mallshop.printer.ticketstyle/1.0.0/query":
            case "youzan.ebiz.mallshop.printer.multistore.ticketstyle/1.0.0/query": {
                JsonArray list = new JsonArray();
                for (JsonObject t : ticketStyles) if (mine(t, kdtId, storeId)) list.add(t);
                return list;
            }
            case "youzan.ebiz.mallshop.printer.ticketstyle/1.0.0/create":
            case "youzan.ebiz.mallshop.printer.multistore.ticketstyle/1.0.0/create":
                return createTicket(kdtId, storeId, p);
            case "youzan.ebiz.mallshop.printer.ticketstyle/1.0.0/update": {
                JsonObject t = ticket(kdtId, p.get("id"));
                if (t == null || !fill(t, kdtId, p)) return new JsonPrimitive(false);
                return new JsonPrimitive(true);
            }
            case "youzan.ebiz.mallshop.printer.ticketstyle/1.0.0/delete":
            case "youzan.ebiz.mallshop.printer.multistore.ticketstyle/1.0.0/delete": {
                JsonObject t = ticket(kdtId, p.get("id"));
                if (t == null || t.get("isDefault").getAsInt() == 0) return new JsonPrimitive(false);
                ticketStyles.remove(t);
                return new JsonPrimitive(true);
            }
            default:
                return null;
        }
    }

    private static boolean mine(JsonObject t, String kdtId, String storeId) {
        String store = t.has("storeId") ? t.get("storeId").getAsString() : "";
        return t.get("kdtId").getAsString().equals(kdtId) && store.equals(storeId);
    }

    private JsonObject ticket(String kdtId, String id) {
        for (JsonObject t : ticketStyles) {
            if (t.get("kdtId").getAsString().equals(kdtId) && t.get("id").getAsString().equals(id)) return t;
        }
        return null;
    }

    /** A new style's id, or 0 when its form is refused. */
    private JsonElement createTicket(String kdtId, String storeId, Map<String, String> p) {
        JsonObject t = new JsonObject();
        t.addProperty("id", nextTicketId);
        t.addProperty("kdtId", Long.parseLong(kdtId.isEmpty() ? "0" : kdtId));
        if (!storeId.isEmpty()) t.addProperty("storeId", storeId);
        t.addProperty("isDefault", 1);
        if (kdtId.isEmpty() || !fill(t, kdtId, p)) return new JsonPrimitive(0);
        ticketStyles.add(t);
        return new JsonPrimitive(nextTicketId++);
    }

    /**
     * Takes a style's form: a name not blank and not another style's of the shop, the font (0 large,
     * 1 small) and the goods printed (0 all, 1 the groups "item_group_ids"). False when refused.
     */
    private boolean fill(JsonObject t, String kdtId, Map<String, String> p) {
        String name = p.get("ticket_style_name");
        if (name == null || name.trim().isEmpty()) return false;
        for (JsonObject other : ticketStyles) {
            if (other != t && other.get("kdtId").getAsString().equals(kdtId)
                    && other.get("ticketStyleName").getAsString().equals(name.trim())) return false;
        }
        String font = p.getOrDefault("ticket_style_font", "1");
        String groupType = p.getOrDefault("item_group_type", "0");
        if (!font.matches("[01]") || !groupType.matches("[01]")) return false;
        String groups = groupType.equals("1") ? p.get("item_group_ids") : "null";
        if (groups == null || groups.isEmpty()) return false;
        t.addProperty("ticketStyleName", name.trim());
        t.addProperty("ticketStyleFont", Integer.parseInt(font));
        t.addProperty("itemGroupType", Integer.parseInt(groupType));
        t.addProperty("itemGroupIds", groups);
        return true;
    }
}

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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The goods-retail part's gateway services: the online goods list (on sale, sold out, in store;
 * searched by title, filtered by group), its batch actions (delete, take down, put on shelf) and the
 * goods groups (listed, and added by name), kept in memory from localserver/goods.json; for a chain's
 * headquarters, the chain's delivery templates and each goods' sale state in its branches (as the
 * goods editor saves them).
 */
final class RetailHandler {

    private final List<JsonObject> goods = new ArrayList<>();
    private final JsonArray groups;
    private final JsonArray deliveryTemplates;
    /** By goods id, its sale state in each branch that the headquarters set: 1 on sale, 0 off the shelf, 8 not sold. */
    private final Map<String, Map<Long, Integer>> saleStates = new HashMap<>();
    private final Function<String, String> shopOfToken;
    /** The account's shops as localserver/seed.json holds them (a branch names its headquarters in "hqKdtId"). */
    private final JsonArray shops;

    /** @param shopOfToken the kdt_id of the shop that an access token chose, or null */
    RetailHandler(Function<String, String> shopOfToken) {
        this.shopOfToken = shopOfToken;
        JsonObject seed;
        try (InputStream in = RetailHandler.class.getResourceAsStream("/localserver/goods.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement g : seed.getAsJsonArray("goods")) goods.add(g.getAsJsonObject());
        groups = seed.getAsJsonArray("groups");
        deliveryTemplates = seed.getAsJsonArray("deliveryTemplates");
        try (InputStream in = RetailHandler.class.getResourceAsStream("/localserver/seed.json")) {
            shops = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("shops");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The answer's "response" element for a goods-retail service, or null when the service is not one of these. */
    synchronized JsonElement gateway(String service, Map<String, String> p) {
        switch (service) {
            case "wsc.app.items/1.0.0/list":
                return list(p);
            case "wsc.app.items/1.0.0/delete": {
                Set<String> ids = ids(p.get("num_iids"));
                return success(goods.removeIf(g -> ids.contains(g.get("num_iid").getAsString())));
            }
            case "wsc.app.item/1.0.0/takedown":
                return success(setListing(ids(p.get("num_iids")), false));
            case "wsc.app.item/1.0.0/takeup":
                return success(setListing(ids(p.get("num_iids")), true));
            case "wsc.app.goods.group/1.0.0/list": {
                JsonArray tags = new JsonArray();
                for (JsonElement e : groups) {
                    JsonObject group = e.getAsJsonObject();
                    JsonObject tag = new JsonObject();
                    tag.addProperty("id", group.get("id").getAsString());
                    tag.addProperty("name", group.get("name").getAsString());
                    // a group added here is an ordinary one (type "0")
                    tag.addProperty("type", group.has("type") ? group.get("type").getAsString() : "0");
                    tag.addProperty("item_num", countInGroup(group.get("id").getAsString()));
                    tags.add(tag);
                }
                JsonObject r = new JsonObject();
                r.add("tags", tags);
                return r;
            }
            case "kdt.itemcategories.tag/1.0.0/add": {
                // a new goods group (AddGoodsGroupFragment): the next free id, no goods yet
                String name = p.get("name") == null ? "" : p.get("name").trim();
                if (name.isEmpty()) return null;
                long id = 1;
                for (JsonElement e : groups) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
                JsonObject group = new JsonObject();
                group.addProperty("id", id);
                group.addProperty("name", name);
                groups.add(group);
                JsonObject tag = new JsonObject();
                tag.addProperty("id", id);
                tag.addProperty("name", name);
                tag.addProperty("item_num", "0");
                JsonObject r = new JsonObject();
                r.add("tag", tag);
                return r;
            }
            case "wsc.app.item.chain.deliverytemplate.list/1.0.0/get": {
                // the chain's delivery templates (FreightSettingActivity), one page of "pageSize" from "page" (1 first)
                int size = parse(p.get("pageSize"), 20);
                int page = Math.max(1, parse(p.get("page"), 1));
                JsonArray templates = new JsonArray();
                for (int i = (page - 1) * size; i < deliveryTemplates.size() && i < page * size; i++) {
                    templates.add(deliveryTemplates.get(i).deepCopy());
                }
                JsonObject r = new JsonObject();
                r.add("templates", templates);
                return r;
            }
            case "wsc.app.chain.goods.shop/1.0.0/list": {
                // the signed-in headquarters' branches (the store screen's "all stores")
                JsonArray items = new JsonArray();
                for (JsonObject b : branches(shopOfToken.apply(p.get("access_token")))) {
                    JsonObject shop = new JsonObject();
                    shop.add("kdtId", b.get("kdtId"));
                    shop.add("kdtName", b.get("name"));
                    shop.add("address", b.get("address"));
                    items.add(shop);
                }
                JsonObject r = new JsonObject();
                r.add("items", items);
                return r;
            }
            case "wsc.app.chain.item.state.shop/1.1.0/list":
                return branchStates(p);
            default:
                return null;
        }
    }

    /**
     * The signed-in headquarters' branches with the goods "hqItemId"'s sale state in each (until set, on
     * sale where the goods is listed), narrowed by "saleState" and "keyword", one page of "pageSize" from
     * "pageNo" (1 first).
     */
    private JsonObject branchStates(Map<String, String> p) {
        String itemId = p.get("hqItemId");
        Map<Long, Integer> kept = saleStates.getOrDefault(itemId, Collections.emptyMap());
        boolean listed = false;
        for (JsonObject g : goods) listed |= g.get("num_iid").getAsString().equals(itemId) && g.get("is_listing").getAsBoolean();
        String keyword = p.get("keyword") == null ? "" : p.get("keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : branches(shopOfToken.apply(p.get("access_token")))) {
            long kdtId = b.get("kdtId").getAsLong();
            int state = kept.getOrDefault(kdtId, listed ? 1 : 0);
            if (p.get("saleState") != null && parse(p.get("saleState"), -1) != state) continue;
            if (!b.get("name").getAsString().contains(keyword)) continue;
            JsonObject shop = new JsonObject();
            shop.addProperty("kdtId", kdtId);
            shop.add("kdtName", b.get("name"));
            shop.add("address", b.get("address"));
            shop.addProperty("display", state == 1 ? 1 : 0);
            shop.addProperty("saleState", state);
            found.add(shop);
        }
        int size = parse(p.get("pageSize"), 20);
        int page = Math.max(1, parse(p.get("pageNo"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) items.add(found.get(i));
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("total", found.size());
        return r;
    }

    /**
     * Keeps the sale states that a goods save (the wsc editor's add or update of goods "itemId") sent for
     * the signed-in headquarters' branches: display_on_kdt_ids on sale, display_off_kdt_ids off the shelf,
     * no_sale_kdt_ids not sold.
     */
    synchronized void keepSaleStates(String itemId, Map<String, String> p) {
        Set<String> own = new HashSet<>();
        for (JsonObject b : branches(shopOfToken.apply(p.get("access_token")))) own.add(b.get("kdtId").getAsString());
        String[] keys = {"display_on_kdt_ids", "display_off_kdt_ids", "no_sale_kdt_ids"};
        int[] states = {1, 0, 8};
        for (int k = 0; k < keys.length; k++) {
            for (String id : ids(p.get(keys[k]))) {
                if (own.contains(id)) saleStates.computeIfAbsent(itemId, x -> new HashMap<>()).put(Long.parseLong(id), states[k]);
            }
        }
    }

    /** The branches of the chain headquarters "hqKdtId", in the seed's order. */
    private List<JsonObject> branches(String hqKdtId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : shops) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("hqKdtId") && s.get("hqKdtId").getAsString().equals(hqKdtId)) found.add(s);
        }
        return found;
    }

    /** One page of goods: banner null lists goods on sale, "sold_out" listed goods without stock, "for_shelved" goods off the shelf. */
    private JsonObject list(Map<String, String> p) {
        String banner = p.get("banner");
        String q = p.get("q");
        String tagId = p.get("tag_id");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject g : goods) {
            boolean listing = g.get("is_listing").getAsBoolean();
            long num = g.get("num").getAsLong();
            boolean status;
            if ("sold_out".equals(banner)) {
                status = listing && num == 0;
            } else if ("for_shelved".equals(banner)) {
                status = !listing;
            } else {
                // a search (q given) looks through every status
                status = q != null && !q.isEmpty() || listing && num > 0;
            }
            if (!status) continue;
            if (q != null && !q.isEmpty() && !g.get("title").getAsString().contains(q)) continue;
            if (tagId != null && !tagId.isEmpty() && !"-1".equals(tagId)
                    && !tags(g).contains(tagId)) continue;
            matched.add(g);
        }
        int size = parse(p.get("page_size"), 20);
        int page = Math.max(1, parse(p.get("page_no"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < matched.size() && i < page * size; i++) {
            items.add(matched.get(i).deepCopy());
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("count", matched.size());
        return r;
    }

    private boolean setListing(Set<String> ids, boolean listing) {
        boolean changed = false;
        for (JsonObject g : goods) {
            if (ids.contains(g.get("num_iid").getAsString())) {
                g.addProperty("is_listing", listing);
                changed = true;
            }
        }
        return changed;
    }

    private int countInGroup(String groupId) {
        int n = 0;
        for (JsonObject g : goods) if (tags(g).contains(groupId)) n++;
        return n;
    }

    private static List<String> tags(JsonObject g) {
        return Arrays.asList(g.get("tag_ids").getAsString().split(","));
    }

    private static JsonObject success(boolean done) {
        JsonObject r = new JsonObject();
        r.addProperty("is_success", done);
        return r;
    }

    private static Set<String> ids(String joined) {
        Set<String> out = new HashSet<>();
        if (joined == null) return out;
        for (String s : joined.replace("[", "").replace("]", "").split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private static int parse(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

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
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The goods part's gateway services, for the goods list that "商品管理" opens (ItemListService):
 * the paged list (filtered by sale status, stock status, group and keyword), the goods groups with
 * their goods counts, the batch actions (put on shelf, take down, delete, change groups) and the
 * review summary, the delivery templates with the goods using each, the shop centre's switches
 * that the editors read, the shop's goods properties (a tea-bake goods' options, with their values) and
 * which goods use them. Kept in memory from
 * localserver/goods.json (the same goods seed the retail list reads, its own copy here).
 */
final class GoodsHandler {

    private final List<JsonObject> goods = new ArrayList<>();
    private final JsonArray groups;
    private final JsonArray categories;
    private final JsonArray rigMenus;
    private final JsonObject shopDelivery;
    /** The shop centre's switches by key (a key not set is off), and whether the shop is a platform shop. */
    private final JsonObject shopCenterConfig;
    private final boolean shopPlatform;
    /** The shop's delivery templates (freight by region), each counting the goods that use it. */
    private final JsonArray deliveryTemplates;
    /** The goods page templates by id (0/-1 normal, -2 simple) with their titles. */
    private final JsonArray templates;
    /** Whether the shop may sync e-cards to WeChat cards, and the card colours it offers. */
    private final boolean syncWechatCard;
    private final JsonArray wechatCardColors;
    /** The shop's goods properties: id, propName, isMultiple and their values (textModels: id, textName, price in fen). */
    private final JsonArray properties;
    private final Function<String, String> shopOfToken;
    private final java.util.function.Supplier<String> host;
    private final Function<String, String> attachmentUrl;
    /** The goods videos by their path on the upload host: its upload token, then its file, media id and name. */
    private final Map<String, JsonObject> videos = new java.util.LinkedHashMap<>();

    /**
     * @param shopOfToken the kdt_id of the shop that an access token chose, or null
     * @param host this server's base URL, which the video upload host answers at
     * @param attachmentUrl the URL of the file that the storage host keeps under an attachment id, or null
     */
    GoodsHandler(Function<String, String> shopOfToken, java.util.function.Supplier<String> host,
                 Function<String, String> attachmentUrl) {
        this.shopOfToken = shopOfToken;
        this.host = host;
        this.attachmentUrl = attachmentUrl;
        JsonObject seed;
        try (InputStream in = GoodsHandler.class.getResourceAsStream("/localserver/goods.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement g : seed.getAsJsonArray("goods")) goods.add(g.getAsJsonObject().deepCopy());
        groups = seed.getAsJsonArray("groups");
        categories = seed.getAsJsonArray("categories");
        rigMenus = seed.getAsJsonArray("rigMenus");
        shopDelivery = seed.getAsJsonObject("shopDelivery");
        deliveryTemplates = seed.getAsJsonArray("deliveryTemplates");
        shopCenterConfig = seed.getAsJsonObject("shopCenterConfig");
        shopPlatform = seed.get("shopPlatform").getAsBoolean();
        templates = seed.getAsJsonArray("templates");
        syncWechatCard = seed.get("syncWechatCard").getAsBoolean();
        wechatCardColors = seed.getAsJsonArray("wechatCardColors");
        properties = seed.getAsJsonArray("properties");
    }

    /** The answer's "response" element for a goods service, or null when the service is not one of these. */
    synchronized JsonElement gateway(String service, Map<String, String> p) {
        switch (service) {
            case "youzan.app.item/1.0.0/list":
                return list(p);
            case "youzan.app.item.group/1.0.0/list":
                return groupList(p);
            case "youzan.app.shop.center.config/1.0.0/get":
                return new JsonPrimitive(p.get("key") != null && shopCenterConfig.has(p.get("key")) && shopCenterConfig.get(p.get("key")).getAsBoolean());
            case "youzan.item.shopplatform/1.0.0/get":
                return new JsonPrimitive(shopPlatform);
            case "trade.delivery.templates/1.0.0/get": {
                JsonArray list = new JsonArray();
                for (JsonElement e : deliveryTemplates) {
                    JsonObject t = e.getAsJsonObject().deepCopy();
                    int used = 0;
                    for (JsonObject g : goods) if (g.has("delivery_template_id") && g.get("delivery_template_id").getAsLong() == t.get("id").getAsLong()) used++;
                    t.addProperty("use_count", String.valueOf(used));
                    list.add(t);
                }
                JsonObject r = new JsonObject();
                r.add("list", list);
                return r;
            }
            case "wsc.item.category.list/1.0.0/get":
                return categoryChildren(parseInt(p.get("pid"), 0));
            case "wsc.app.item/1.0.0/findcategorybyid": {
                // the seed's categories carry no properties
                JsonObject c = category(p.get("categoryId"));
                if (c == null) return null;
                JsonObject r = new JsonObject();
                r.add("id", c.get("id"));
                r.add("name", c.get("name"));
                r.add("propertys", new JsonArray());
                return r;
            }
            case "youzan.prop.page/1.0.0/get":
                return propertyPage(p);
            case "youzan.prop/2.0.0/get": {
                JsonObject prop = property(parseInt(p.get("prop_id"), 0));
                if (prop == null) return null;
                JsonObject r = prop.deepCopy();
                r.addProperty("goodsCount", goodsUsing(prop));
                String kdtId = shopOfToken.apply(p.get("access_token"));
                if (kdtId != null) r.addProperty("kdtId", Long.parseLong(kdtId));
                return r;
            }
            case "wsc.app.items.type/1.0.0/list":
                return chooserPage(p);
            case "kdt.itemcategories.tags/1.0.0/pageSearch":
            case "wsc.app.goods.group/1.0.0/list":
                return tagPage(p);
            case "wsc.app.item.batch/1.0.0/takeup":
                return success(setListing(ids(p.get("goodsIds")), true));
            case "wsc.app.item.batch/1.0.0/takedown":
                return success(setListing(ids(p.get("goodsIds")), false));
            case "wsc.app.item.batch/1.0.0/delete": {
                Set<String> ids = ids(p.get("goodsIds"));
                return success(goods.removeIf(g -> ids.contains(g.get("num_iid").getAsString())));
            }
            case "youzan.retail.product.biz.online/1.0.0/batchdelete": {
                Set<String> ids = ids(p.get("item_ids"));
                return new JsonPrimitive(goods.removeIf(g -> ids.contains(g.get("num_iid").getAsString())));
            }
            case "wsc.app.item.batch/1.0.0/updategroup":
                return success(updateGroups(p.get("itemGroupJson")));
            case "youzan.app.item.verify.summary/1.0.0/get": {
                // The seed's goods carry no review state: each counts as passed unless it says otherwise.
                int under = 0, denied = 0;
                for (JsonObject g : goods) {
                    int v = g.has("verify_status") ? g.get("verify_status").getAsInt() : 0;
                    if (v == 1) under++;
                    if (v == 2) denied++;
                }
                JsonObject r = new JsonObject();
                r.addProperty("underVerifyCount", under);
                r.addProperty("verifyDenyCount", denied);
                return r;
            }
            case "youzan.app.item.detail/1.0.0/get": {
                JsonObject g = find(p.get("itemId"));
                return g == null ? null : detail(g, shopOfToken.apply(p.get("access_token")));
            }
            case "youzan.app.item/1.0.0/update": {
                JsonObject g = find(p.get("id"));
                if (g == null) return null;
                edit(g, p);
                return detail(g, shopOfToken.apply(p.get("access_token")));
            }
            case "youzan.app.item/1.0.0/create": {
                long id = 1;
                for (JsonObject o : goods) id = Math.max(id, o.get("num_iid").getAsLong() + 1);
                JsonObject g = new JsonObject();
                g.addProperty("num_iid", id);
                g.addProperty("title", "");
                g.addProperty("price", 0.0);
                g.addProperty("num", 0);
                g.addProperty("sold_num", 0);
                g.addProperty("is_listing", true);
                g.addProperty("tag_ids", "");
                g.addProperty("alias", Long.toString(id, 36));
                edit(g, p);
                goods.add(g);
                return detail(g, shopOfToken.apply(p.get("access_token")));
            }
            case "wsc.shop.status/1.0.0/get": {
                // the e-card's WeChat card screen (CouponWechatCardSettingFragment)
                JsonObject r = new JsonObject();
                r.addProperty("sync_wechat_card", syncWechatCard);
                return r;
            }
            case "wsc.wechat.cardcolor/1.0.0/get":
                return wechatCardColors.deepCopy();
            case "wsc.item/1.0.0/get": {
                // the wsc editor (AddGoodsFragment) loads one goods under "item"
                JsonObject g = find(p.get("num_iid"));
                return g == null ? null : wscItem(g, shopOfToken.apply(p.get("access_token")));
            }
            case "wsc.item/1.0.0/update": {
                JsonObject g = find(p.get("num_iid"));
                if (g == null) return null;
                edit(g, p);
                if (p.containsKey("is_display")) g.addProperty("is_listing", "1".equals(p.get("is_display")));
                if (p.containsKey("tag_ids")) g.addProperty("tag_ids", p.get("tag_ids"));
                if (p.containsKey("virtual_type")) g.addProperty("virtual_type", Integer.parseInt(p.get("virtual_type")));
                if (p.containsKey("e_card_json")) g.add("e_card", new JsonParser().parse(p.get("e_card_json")));
                wscSettings(g, p);
                if (p.containsKey("image_ids")) wscImages(g, p.get("image_ids"));
                for (String k : new String[]{"express", "city_delivery", "self_pick"}) {
                    if (p.containsKey(k)) g.addProperty(k, Boolean.parseBoolean(p.get(k)));
                }
                if (p.containsKey("new_sku_json")) saveSkus(g, p.get("new_sku_json"));
                return wscItem(g, shopOfToken.apply(p.get("access_token")));
            }
            case "wsc.item/1.0.0/add": {
                long id = 1;
                for (JsonObject o : goods) id = Math.max(id, o.get("num_iid").getAsLong() + 1);
                JsonObject g = new JsonObject();
                g.addProperty("num_iid", id);
                g.addProperty("title", "");
                g.addProperty("price", 0.0);
                g.addProperty("num", 0);
                g.addProperty("sold_num", 0);
                g.addProperty("tag_ids", "");
                g.addProperty("alias", Long.toString(id, 36));
                edit(g, p);
                g.addProperty("is_listing", "1".equals(p.get("is_display")));
                if (p.containsKey("tag_ids")) g.addProperty("tag_ids", p.get("tag_ids"));
                if (p.containsKey("virtual_type")) g.addProperty("virtual_type", Integer.parseInt(p.get("virtual_type")));
                if (p.containsKey("e_card_json")) g.add("e_card", new JsonParser().parse(p.get("e_card_json")));
                wscSettings(g, p);
                if (p.containsKey("image_ids")) wscImages(g, p.get("image_ids"));
                for (String k : new String[]{"express", "city_delivery", "self_pick"}) {
                    if (p.containsKey(k)) g.addProperty(k, Boolean.parseBoolean(p.get(k)));
                }
                goods.add(g);
                return wscItem(g, shopOfToken.apply(p.get("access_token")));
            }
            case "wsc.goods.shopdelivery/1.0.0/get":
                // the shop's delivery ways, which a new goods starts with
                return shopDelivery.deepCopy();
            case "kdt.itemcategories/1.0.0/get":
                return wscCategories();
            case "kdt.item.images/1.0.0/get": {
                // The pictures of one goods (ShareMultiGoodsActivity downloads them to share to Moments).
                JsonObject g = find(p.get("num_iid"));
                if (g == null) return null;
                JsonObject r = new JsonObject();
                r.add("images", g.has("images") ? g.getAsJsonArray("images").deepCopy() : new JsonArray());
                return r;
            }
            case "youzan.app.good.video.token/1.0.0/get": {
                // the wsc editor's video upload (TencentMediaUploader): a path on the upload host and its token
                String name = p.getOrDefault("fileName", "");
                String path = "/vod/" + (videos.size() + 1) + "/" + name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
                JsonObject v = new JsonObject();
                v.addProperty("token", java.util.UUID.randomUUID().toString());
                videos.put(path, v);
                JsonObject r = new JsonObject();
                r.addProperty("videoPath", path);
                r.addProperty("uploadToken", v.get("token").getAsString());
                r.addProperty("uploadApiUrl", host.get().replaceAll("/$", ""));
                return r;
            }
            case "youzan.app.good.video/1.0.0/create": {
                // a video whose file arrived becomes the shop's medium
                JsonObject v = videos.get(p.get("filePath"));
                if (v == null || !v.has("url")) return null;
                if (!v.has("videoId")) v.addProperty("videoId", 7000 + new ArrayList<>(videos.keySet()).indexOf(p.get("filePath")) + 1);
                return new JsonObject();
            }
            case "youzan.app.good.video/1.0.0/publish": {
                JsonObject v = videos.get(p.get("filePath"));
                if (v == null || !v.has("videoId")) return null;
                v.addProperty("videoName", p.getOrDefault("videoName", ""));
                JsonObject r = new JsonObject();
                r.add("mediaId", v.get("videoId"));
                return r;
            }
            default:
                return null;
        }
    }

    /**
     * The upload host's answer to a video's file posted to its path with its token (Authorization):
     * the file (kept by the server at fileUrl) belongs to that video; null when path or token are not one handed out.
     */
    synchronized JsonObject storeVideo(String path, String token, String fileUrl) {
        JsonObject v = videos.get(path);
        if (v == null || fileUrl == null || !v.get("token").getAsString().equals(token)) return null;
        v.addProperty("url", fileUrl);
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("msg", "ok");
        return r;
    }

    /** The video with this media id, or null. */
    private JsonObject video(long videoId) {
        for (JsonObject v : videos.values()) if (v.has("videoId") && v.get("videoId").getAsLong() == videoId) return v;
        return null;
    }

    /**
     * The staff menu services (BizMenu, namespace np_yz_shop): the goods menus with each item
     * accessible to an admin of the shop and to no one else, the item keys mapped to their menu
     * item ids, and the shop's grey flag (no shop is grey: the app keeps its own permission check).
     */
    synchronized JsonElement rig(String service, boolean admin) {
        switch (service) {
            case "youzan.rig.menu/1.0.0/get": {
                JsonArray menus = rigMenus.deepCopy();
                setAccessible(menus, admin);
                return menus;
            }
            case "youzan.rig.menu.mapperconfig/1.0.0/get": {
                JsonObject mapping = new JsonObject();
                mapKeys(rigMenus, mapping);
                return mapping;
            }
            case "youzan.rig.gray/1.0.0/get":
                return new JsonPrimitive(false);
            default:
                return null;
        }
    }

    private static void setAccessible(JsonArray menus, boolean accessible) {
        for (JsonElement m : menus) {
            m.getAsJsonObject().addProperty("accessible", accessible);
            if (m.getAsJsonObject().has("children")) setAccessible(m.getAsJsonObject().getAsJsonArray("children"), accessible);
        }
    }

    private static void mapKeys(JsonArray menus, JsonObject into) {
        for (JsonElement e : menus) {
            JsonObject m = e.getAsJsonObject();
            into.addProperty(m.get("menuItemKey").getAsString(), m.get("menuItemId").getAsString());
            if (m.has("children")) mapKeys(m.getAsJsonArray("children"), into);
        }
    }

    /**
     * One page of goods. status: on_sale (listed, in stock), sold_out (listed, stock 0), in_stock
     * (not listed); stockStatus: LACKSTOCK (stock 0), OVERSTOCK (sold more than the stock);
     * groupIds and keyWord narrow further; newest (highest id) first unless orderBy names a field.
     */
    private JsonObject list(Map<String, String> p) {
        String status = p.get("status");
        String stock = p.get("stockStatus");
        Set<String> groupIds = ids(p.get("groupIds"));
        String keyword = p.get("keyWord");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject g : goods) {
            boolean listing = g.get("is_listing").getAsBoolean();
            long num = g.get("num").getAsLong();
            if ("on_sale".equals(status) && !(listing && num > 0)) continue;
            if ("sold_out".equals(status) && !(listing && num == 0)) continue;
            if ("in_stock".equals(status) && listing) continue;
            if ("LACKSTOCK".equals(stock) && num > 0) continue;
            if ("OVERSTOCK".equals(stock) && g.get("sold_num").getAsLong() <= num) continue;
            if (!groupIds.isEmpty() && tagIds(g).stream().noneMatch(groupIds::contains)) continue;
            if (keyword != null && !keyword.isEmpty() && !g.get("title").getAsString().contains(keyword)) continue;
            matched.add(g);
        }
        String orderBy = p.get("orderBy");
        // the batch group change (ItemModifyGroupFragment) sends the batch's goods ids as orderBy ("5001, 5002")
        if (orderBy != null && orderBy.matches("[0-9][0-9, ]*")) {
            Set<String> only = ids(orderBy);
            matched.removeIf(g -> !only.contains(g.get("num_iid").getAsString()));
        }
        Comparator<JsonObject> order = Comparator.comparingLong(g -> -g.get("num_iid").getAsLong());
        if (orderBy != null && orderBy.contains("price")) {
            order = Comparator.comparingDouble(g -> g.get("price").getAsDouble());
        } else if (orderBy != null && orderBy.contains("sold")) {
            order = Comparator.comparingLong(g -> -g.get("sold_num").getAsLong());
        } else if (orderBy != null && orderBy.contains("stock")) {
            order = Comparator.comparingLong(g -> g.get("num").getAsLong());
        }
        matched.sort(order);
        int page = Math.max(1, parseInt(p.get("page"), 1));
        int size = Math.max(1, parseInt(p.get("pageSize"), 20));
        String kdtId = shopOfToken.apply(p.get("access_token"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(matched.size(), page * size); i++) {
            items.add(item(matched.get(i), kdtId));
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("count", matched.size());
        return r;
    }

    private JsonObject find(String id) {
        for (JsonObject g : goods) if (g.get("num_iid").getAsString().equals(id)) return g;
        return null;
    }

    /**
     * The editor's save (GoodsEditUtils.buildGoodsEditParamMap): title, price (yuan), quantity, the
     * pictures (images, JSON), in itemBaseParam (JSON) the display flag, group ids and page template,
     * the mark code (itemMarkParam) and the properties (itemPropListParam).
     */
    private static void edit(JsonObject g, Map<String, String> p) {
        if (p.containsKey("title")) g.addProperty("title", p.get("title"));
        if (p.containsKey("price")) g.addProperty("price", Double.parseDouble(p.get("price")));
        if (p.containsKey("quantity")) g.addProperty("num", Long.parseLong(p.get("quantity")));
        if (p.containsKey("images")) {
            // [{"id":..,"url":..,"width":..,"height":..}, ...] as the editor uploaded them, in order
            JsonElement images = new JsonParser().parse(p.get("images"));
            if (images.isJsonArray()) g.add("images", images.getAsJsonArray());
        }
        if (p.containsKey("itemBaseParam")) {
            JsonObject base = new JsonParser().parse(p.get("itemBaseParam")).getAsJsonObject();
            if (base.has("isDisplay")) g.addProperty("is_listing", base.get("isDisplay").getAsInt() == 1);
            if (base.has("cid") && base.get("cid").getAsLong() > 0) g.add("cid", base.get("cid"));
            if (base.has("tag") && base.get("tag").isJsonArray()) {
                List<String> tags = new ArrayList<>();
                for (JsonElement t : base.getAsJsonArray("tag")) tags.add(t.getAsString());
                g.addProperty("tag_ids", String.join(",", tags));
            }
            if (base.has("componentsExtraId")) g.addProperty("template_id", base.get("componentsExtraId").getAsInt());
        }
        if (p.containsKey("itemMarkParam")) {
            JsonObject mark = new JsonParser().parse(p.get("itemMarkParam")).getAsJsonObject();
            if (mark.has("markCode")) g.add("mark_code", mark.get("markCode"));
        }
        if (p.containsKey("itemPropListParam")) saveProps(g, p.get("itemPropListParam"));
        if (p.containsKey("itemSellParam")) {
            JsonObject sell = new JsonParser().parse(p.get("itemSellParam")).getAsJsonObject();
            if (sell.has("joinLevelDiscount")) g.addProperty("join_level_discount", sell.get("joinLevelDiscount").getAsInt());
        }
    }

    /** A goods entry in the fields the editor's ItemDetailDTO reads (price in yuan). */
    private JsonObject detail(JsonObject g, String kdtId) {
        JsonObject d = new JsonObject();
        d.add("id", g.get("num_iid"));
        d.add("title", g.get("title"));
        if (kdtId != null) d.addProperty("kdtId", Long.parseLong(kdtId));
        d.addProperty("isDisplay", g.get("is_listing").getAsBoolean() ? 1 : 0);
        JsonObject price = new JsonObject();
        price.add("price", g.get("price"));
        d.add("itemPriceParam", price);
        JsonObject stock = new JsonObject();
        stock.add("totalStock", g.get("num"));
        d.add("itemStockParam", stock);
        JsonObject mark = new JsonObject();
        mark.addProperty("goodsType", 0);
        mark.addProperty("shipment", 0);
        if (g.has("mark_code")) mark.add("markCode", g.get("mark_code"));
        d.add("itemMarkParam", mark);
        // the goods' properties with their chosen values, once it has been saved with some
        if (g.has("props")) d.addProperty("itemPropListParam", propModels(g));
        d.add("itemImages", g.has("images") ? g.getAsJsonArray("images").deepCopy() : new JsonArray());
        JsonObject sell = new JsonObject();
        sell.addProperty("joinLevelDiscount", g.has("join_level_discount") ? g.get("join_level_discount").getAsInt() : 1);
        d.add("itemSellParam", sell);
        // the goods' groups, as the editor's group cell shows them
        JsonArray tagItems = new JsonArray();
        for (JsonElement e : groups) {
            if (tagIds(g).contains(e.getAsJsonObject().get("id").getAsString())) tagItems.add(e.getAsJsonObject().deepCopy());
        }
        JsonObject base = new JsonObject();
        base.add("tagItems", tagItems);
        if (g.has("cid")) {
            // the category and the names of its path from the top, as the editor's category cell shows them
            base.add("cid", g.get("cid"));
            JsonArray names = new JsonArray();
            for (JsonObject c = category(g.get("cid").getAsString()); c != null; c = category(c.get("pid").getAsString())) names.add(c.get("name"));
            JsonArray path = new JsonArray();
            for (int i = names.size() - 1; i >= 0; i--) path.add(names.get(i));
            JsonObject properties = new JsonObject();
            properties.add("fullCategoryNames", path);
            properties.add("leafCategoryId", g.get("cid"));
            base.add("categoryProperties", properties);
        }
        // the page template, as the editor's template cell shows it
        for (JsonElement t : templates) {
            if (g.has("template_id") && t.getAsJsonObject().get("id").getAsInt() == g.get("template_id").getAsInt()) base.add("appTemplateDTO", t.deepCopy());
        }
        d.add("itemBaseParam", base);
        return d;
    }

    /**
     * The wsc editor's sub-settings: its buyer messages, its catering fields (mark code, box price,
     * stock mode, sale times), its scheduled listing time (seconds; the editor sends no number when
     * none is set), its freight and its page template.
     */
    private static void wscSettings(JsonObject g, Map<String, String> p) {
        if (p.containsKey("messages")) g.add("messages", new JsonParser().parse(p.get("messages")));
        if (p.containsKey("mark_code")) g.addProperty("mark_code", p.get("mark_code"));
        if (p.containsKey("catering_product_json")) g.add("catering", new JsonParser().parse(p.get("catering_product_json")));
        String time = p.get("auto_listing_time");
        if (time != null && time.matches("\\d+")) g.addProperty("auto_listing_time", time);
        if (p.containsKey("post_fee")) g.addProperty("post_fee", Double.parseDouble(p.get("post_fee")));
        if (p.containsKey("delivery_template_id")) g.addProperty("delivery_template_id", Long.parseLong(p.get("delivery_template_id")));
        if (p.containsKey("template_id")) g.addProperty("template_id", Integer.parseInt(p.get("template_id")));
        if (p.containsKey("video_id")) g.addProperty("video_id", Long.parseLong(p.get("video_id")));
        // a tea-bake goods' prepare time (ms) and properties
        if (p.containsKey("cakeBaking")) g.add("cake_baking", new JsonParser().parse(p.get("cakeBaking")));
        if (p.containsKey("propList")) saveProps(g, p.get("propList"));
    }

    /**
     * The wsc editor's pictures (image_ids: attachment ids, in order): the goods' own ones kept, the
     * new ones as the storage host serves them.
     */
    private void wscImages(JsonObject g, String ids) {
        JsonArray old = g.has("images") ? g.getAsJsonArray("images") : new JsonArray();
        JsonArray images = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject img = null;
            for (JsonElement e : old) if (e.getAsJsonObject().get("id").getAsString().equals(id)) img = e.getAsJsonObject();
            if (img == null && attachmentUrl.apply(id) != null) {
                img = new JsonObject();
                img.addProperty("id", Long.parseLong(id));
                img.addProperty("url", attachmentUrl.apply(id));
            }
            if (img != null) images.add(img);
        }
        g.add("images", images);
    }

    /** A goods in the fields the wsc editor's GoodsListEntity reads (price in yuan), under "item". */
    private JsonObject wscItem(JsonObject g, String kdtId) {
        JsonObject it = new JsonObject();
        for (String k : new String[]{"num_iid", "title", "price", "num", "sold_num", "is_listing", "tag_ids", "alias"}) it.add(k, g.get(k));
        String page = "https://shop.example/" + (kdtId != null ? kdtId : "0") + "/goods/" + g.get("alias").getAsString();
        it.addProperty("detail_url", page);
        it.addProperty("share_url", page);
        JsonArray imgs = new JsonArray();
        for (JsonElement e : g.has("images") ? g.getAsJsonArray("images") : new JsonArray()) {
            JsonObject img = new JsonObject();
            img.add("id", e.getAsJsonObject().get("id"));
            img.add("url", e.getAsJsonObject().get("url"));
            img.add("thumbnail", e.getAsJsonObject().get("url"));
            imgs.add(img);
        }
        it.add("item_imgs", imgs);
        if (imgs.size() > 0) {
            it.add("pic_url", imgs.get(0).getAsJsonObject().get("url"));
            it.add("pic_thumb_url", imgs.get(0).getAsJsonObject().get("url"));
        }
        // delivery ways: express unless the goods was saved otherwise
        it.addProperty("express", !g.has("express") || g.get("express").getAsBoolean());
        it.addProperty("city_delivery", g.has("city_delivery") && g.get("city_delivery").getAsBoolean());
        it.addProperty("self_pick", g.has("self_pick") && g.get("self_pick").getAsBoolean());
        it.addProperty("mark_code", g.has("mark_code") ? g.get("mark_code").getAsString() : "000000000000");
        it.addProperty("virtual_type", g.has("virtual_type") ? g.get("virtual_type").getAsInt() : 0);
        // a card goods' validity as saved; otherwise valid at once, for ever
        JsonObject card = g.has("e_card") ? g.getAsJsonObject("e_card").deepCopy() : new JsonObject();
        if (!card.has("validity_type")) card.addProperty("validity_type", 0);
        if (!card.has("effective_type")) card.addProperty("effective_type", 0);
        if (!card.has("holidays_available")) card.addProperty("holidays_available", true);
        it.add("e_card", card);
        if (g.has("auto_listing_time")) it.add("auto_listing_time", g.get("auto_listing_time"));
        if (g.has("template_id")) it.add("template_id", g.get("template_id"));
        // its freight: a unified fee (post type 1) or a delivery template (2)
        if (g.has("post_fee")) {
            it.add("post_fee", g.get("post_fee"));
            long template = g.has("delivery_template_id") ? g.get("delivery_template_id").getAsLong() : 0;
            it.addProperty("delivery_template_id", template);
            it.addProperty("post_type", template > 0 ? 2 : 1);
            for (JsonElement e : deliveryTemplates) {
                if (e.getAsJsonObject().get("id").getAsLong() == template) it.add("delivery_template_name", e.getAsJsonObject().get("name"));
            }
        }
        // a catering goods' box price, stock mode and sale times as saved
        if (g.has("catering")) it.add("catering", g.get("catering").deepCopy());
        // a tea-bake goods' prepare time, and the goods' properties with their chosen values
        if (g.has("cake_baking")) it.add("cakeBaking", g.get("cake_baking").deepCopy());
        it.addProperty("propModels", propModels(g));
        // its groups, as the editor's group row shows them
        JsonArray tags = new JsonArray();
        List<String> ids = tagIds(g);
        for (JsonElement e : groups) {
            if (!ids.contains(e.getAsJsonObject().get("id").getAsString())) continue;
            JsonObject tag = e.getAsJsonObject().deepCopy();
            tag.addProperty("type", "0");
            int count = 0;
            for (JsonObject o : goods) if (tagIds(o).contains(tag.get("id").getAsString())) count++;
            tag.addProperty("item_num", String.valueOf(count));
            tags.add(tag);
        }
        it.add("item_tags", tags);
        it.add("skus", new JsonArray());
        // a distribution goods: its supplier and the retail price bounds the supplier set per SKU
        if (g.has("item_type")) it.add("item_type", g.get("item_type"));
        if (g.has("supplier_kdt_id")) it.add("supplierKdtId", g.get("supplier_kdt_id"));
        if (g.has("price_limits")) it.add("fx_goods_retail_price_limitation", g.get("price_limits").deepCopy());
        if (g.has("sku_stocks")) it.add("new_sku_json", skuJson(g, kdtId));
        // the buyer messages (memo rows) as saved
        it.add("messages", g.has("messages") && g.get("messages").isJsonArray() ? g.get("messages").deepCopy() : new JsonArray());
        // its video: under review once published, played from the file the upload host keeps
        JsonObject v = g.has("video_id") ? video(g.get("video_id").getAsLong()) : null;
        if (v != null) {
            JsonObject video = new JsonObject();
            video.add("videoId", v.get("videoId"));
            video.add("videoName", v.get("videoName"));
            video.add("videoUrl", v.get("url"));
            video.addProperty("coverUrl", "");
            video.addProperty("status", 1);
            video.addProperty("isPublished", 1);
            it.add("video", video);
        }
        JsonObject r = new JsonObject();
        r.add("item", it);
        return r;
    }

    /**
     * The goods' SKUs as the wsc editor reads them (NewSkuEntity): the specs with their values
     * (summary), and one stock row per SKU, its spec pairs as a JSON string, prices in fen.
     */
    private static JsonObject skuJson(JsonObject g, String kdtId) {
        JsonArray stocks = new JsonArray();
        Map<Long, JsonObject> specs = new java.util.LinkedHashMap<>();
        for (JsonElement e : g.getAsJsonArray("sku_stocks")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("id", s.get("id"));
            row.add("item_id", g.get("num_iid"));
            row.add("price", s.get("price"));
            row.add("stockNum", s.get("stock"));
            row.add("code", s.get("code"));
            if (s.has("weight")) row.add("skuWeight", s.get("weight"));
            if (s.has("cost")) row.add("costPrice", s.get("cost"));
            row.addProperty("sku", s.get("sku").toString());
            stocks.add(row);
            for (JsonElement pair : s.getAsJsonArray("sku")) {
                JsonObject kv = pair.getAsJsonObject();
                JsonObject spec = specs.computeIfAbsent(kv.get("k_id").getAsLong(), id -> {
                    JsonObject o = new JsonObject();
                    o.add("k", kv.get("k"));
                    o.add("kId", kv.get("k_id"));
                    o.add("values", new JsonObject());
                    return o;
                });
                spec.getAsJsonObject("values").add(kv.get("v_id").getAsString(), kv.get("v"));
            }
        }
        JsonObject summary = new JsonObject();
        summary.add("itemId", g.get("num_iid"));
        if (kdtId != null) summary.addProperty("kdtId", Long.parseLong(kdtId));
        JsonArray sku = new JsonArray();
        for (JsonObject spec : specs.values()) sku.add(spec);
        summary.add("sku", sku);
        JsonObject r = new JsonObject();
        r.add("summary", summary);
        r.add("stocks", stocks);
        return r;
    }

    /**
     * Keeps the SKUs that the wsc editor saved (ItemSkuEntity rows: skuId, price in fen,
     * sellStockCount, code, skuWeight, costPrice and the spec pairs); the goods' price becomes its
     * lowest SKU price and its stock the SKUs' sum.
     */
    private static void saveSkus(JsonObject g, String json) {
        JsonArray saved = new JsonArray();
        long lowest = Long.MAX_VALUE;
        long total = 0;
        for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            JsonObject s = new JsonObject();
            s.add("id", in.get("skuId"));
            long price = in.get("price").getAsLong();
            long stock = in.has("sellStockCount") && !in.get("sellStockCount").isJsonNull() ? in.get("sellStockCount").getAsLong() : 0;
            s.addProperty("price", price);
            s.addProperty("stock", stock);
            s.addProperty("code", in.has("code") && !in.get("code").isJsonNull() ? in.get("code").getAsString() : "");
            if (in.has("skuWeight") && !in.get("skuWeight").isJsonNull()) s.add("weight", in.get("skuWeight"));
            if (in.has("costPrice") && !in.get("costPrice").isJsonNull()) s.add("cost", in.get("costPrice"));
            JsonArray pairs = new JsonArray();
            for (JsonElement pe : in.getAsJsonArray("sku")) {
                JsonObject kv = pe.getAsJsonObject();
                JsonObject pair = new JsonObject();
                pair.add("k", kv.get("k"));
                pair.add("k_id", kv.get("kId"));
                pair.add("v", kv.get("v"));
                pair.add("v_id", kv.get("vId"));
                pairs.add(pair);
            }
            s.add("sku", pairs);
            saved.add(s);
            lowest = Math.min(lowest, price);
            total += stock;
        }
        g.add("sku_stocks", saved);
        if (saved.size() > 0) g.addProperty("price", lowest / 100.0);
        g.addProperty("num", total);
    }

    /**
     * Keeps the properties an editor saved ([{"propId":..,"propName":..,"textList":[value ids]}, ...];
     * "" for none) as the goods' property ids with their chosen value ids.
     */
    private static void saveProps(JsonObject g, String json) {
        JsonArray kept = new JsonArray();
        JsonElement in = json == null || json.trim().isEmpty() ? new JsonArray() : new JsonParser().parse(json);
        for (JsonElement e : in.getAsJsonArray()) {
            JsonObject prop = e.getAsJsonObject();
            JsonObject k = new JsonObject();
            k.add("id", prop.get("propId"));
            k.add("values", prop.has("textList") && prop.get("textList").isJsonArray() ? prop.get("textList") : new JsonArray());
            kept.add(k);
        }
        g.add("props", kept);
    }

    /**
     * The goods' properties as the editors read them (a JSON string of PropertyDTO: id, prop_name and
     * the chosen values in text_models), names and prices from the shop's properties.
     */
    private String propModels(JsonObject g) {
        JsonArray list = new JsonArray();
        for (JsonElement e : g.has("props") ? g.getAsJsonArray("props") : new JsonArray()) {
            JsonObject prop = property(e.getAsJsonObject().get("id").getAsLong());
            if (prop == null) continue;
            Set<String> chosen = new HashSet<>();
            for (JsonElement v : e.getAsJsonObject().getAsJsonArray("values")) chosen.add(v.getAsString());
            JsonArray values = new JsonArray();
            for (JsonElement v : prop.getAsJsonArray("textModels")) {
                JsonObject t = v.getAsJsonObject();
                if (!chosen.contains(t.get("id").getAsString())) continue;
                JsonObject value = new JsonObject();
                value.add("id", t.get("id"));
                value.add("text_name", t.get("textName"));
                value.add("price", t.get("price"));
                value.add("order_no", t.get("orderNo"));
                values.add(value);
            }
            JsonObject dto = new JsonObject();
            dto.add("id", prop.get("id"));
            dto.add("prop_name", prop.get("propName"));
            dto.add("text_models", values);
            list.add(dto);
        }
        return list.toString();
    }

    private JsonObject property(long id) {
        for (JsonElement e : properties) if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    private int goodsUsing(JsonObject prop) {
        int n = 0;
        for (JsonObject g : goods) {
            for (JsonElement e : g.has("props") ? g.getAsJsonArray("props") : new JsonArray()) {
                if (e.getAsJsonObject().get("id").getAsLong() == prop.get("id").getAsLong()) n++;
            }
        }
        return n;
    }

    /** The property names' page (page_no, page_size from 1, 20), narrowed by prop_name, each with how many goods use it. */
    private JsonObject propertyPage(Map<String, String> p) {
        String name = p.get("prop_name");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonElement e : properties) {
            if (name == null || e.getAsJsonObject().get("propName").getAsString().contains(name)) matched.add(e.getAsJsonObject());
        }
        int page = Math.max(1, parseInt(p.get("page_no"), 1));
        int size = Math.max(1, parseInt(p.get("page_size"), 20));
        String kdtId = shopOfToken.apply(p.get("access_token"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(matched.size(), page * size); i++) {
            JsonObject it = new JsonObject();
            it.add("id", matched.get(i).get("id"));
            it.add("propName", matched.get(i).get("propName"));
            it.addProperty("goodsCount", goodsUsing(matched.get(i)));
            it.addProperty("isEdit", true);
            if (kdtId != null) it.addProperty("kdtId", Long.parseLong(kdtId));
            items.add(it);
        }
        JsonObject paginator = new JsonObject();
        paginator.addProperty("page", page);
        paginator.addProperty("pageSize", size);
        paginator.addProperty("totalCount", matched.size());
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.add("paginator", paginator);
        return r;
    }

    /** The top categories of the older editor's spinner, each standing for itself (its one sub-category is itself). */
    private JsonObject wscCategories() {
        JsonArray list = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("pid").getAsLong() != 0) continue;
            JsonObject top = new JsonObject();
            top.add("cid", c.get("id"));
            top.add("name", c.get("name"));
            JsonObject self = new JsonObject();
            self.add("cid", c.get("id"));
            self.add("parent_cid", c.get("id"));
            self.add("name", c.get("name"));
            JsonArray subs = new JsonArray();
            subs.add(self);
            top.add("sub_categories", subs);
            list.add(top);
        }
        JsonObject r = new JsonObject();
        r.add("categories", list);
        return r;
    }

    /** A seed goods entry in the fields ItemListDTO reads (price in fen). */
    private static JsonObject item(JsonObject g, String kdtId) {
        JsonObject it = new JsonObject();
        it.add("itemId", g.get("num_iid"));
        it.add("alias", g.get("alias"));
        it.add("title", g.get("title"));
        // the goods' first picture, and its page in the shop (its share link too)
        JsonArray images = g.has("images") ? g.getAsJsonArray("images") : new JsonArray();
        if (images.size() > 0) {
            it.add("picUrl", images.get(0).getAsJsonObject().get("url"));
            it.add("picThumbUrl", images.get(0).getAsJsonObject().get("url"));
        }
        String page = "https://shop.example/" + (kdtId != null ? kdtId : "0") + "/goods/" + g.get("alias").getAsString();
        it.addProperty("detailUrl", page);
        it.addProperty("shareUrl", page);
        it.addProperty("price", Math.round(g.get("price").getAsDouble() * 100));
        it.add("totalStock", g.get("num"));
        it.add("totalSoldNum", g.get("sold_num"));
        it.addProperty("isDisplay", g.get("is_listing").getAsBoolean() ? 1 : 0);
        JsonArray groupIds = new JsonArray();
        for (String t : tagIds(g)) groupIds.add(Long.parseLong(t));
        it.add("groupIds", groupIds);
        if (kdtId != null) it.addProperty("kdtId", Long.parseLong(kdtId));
        it.addProperty("itemType", 0);
        it.addProperty("isVirtual", 0);
        it.addProperty("sellType", 1);
        it.addProperty("verifyStatus", g.has("verify_status") ? g.get("verify_status").getAsInt() : 0);
        return it;
    }

    /** The goods groups, each with how many goods it holds now; paged like the list. */
    private JsonObject groupList(Map<String, String> p) {
        int page = Math.max(1, parseInt(p.get("page"), 1));
        int size = Math.max(1, parseInt(p.get("pageSize"), 20));
        String kdtId = shopOfToken.apply(p.get("access_token"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(groups.size(), page * size); i++) {
            JsonObject group = groups.get(i).getAsJsonObject();
            String id = group.get("id").getAsString();
            int count = 0;
            for (JsonObject g : goods) if (tagIds(g).contains(id)) count++;
            JsonObject dto = new JsonObject();
            dto.addProperty("groupId", group.get("id").getAsLong());
            dto.add("title", group.get("name"));
            dto.addProperty("itemCount", count);
            dto.addProperty("groupType", 0);
            if (kdtId != null) dto.addProperty("kdtId", Long.parseLong(kdtId));
            items.add(dto);
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        return r;
    }

    /** The category picker's level: the categories under pid (0: the top), each saying whether it has its own. */
    private JsonObject category(String id) {
        for (JsonElement e : categories) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonArray categoryChildren(long pid) {
        JsonArray r = new JsonArray();
        int priority = 0;
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("pid").getAsLong() != pid) continue;
            boolean children = false;
            for (JsonElement o : categories) children |= o.getAsJsonObject().get("pid").getAsLong() == c.get("id").getAsLong();
            JsonObject it = new JsonObject();
            it.add("id", c.get("id"));
            it.add("name", c.get("name"));
            it.add("level", c.get("level"));
            it.addProperty("priority", priority++);
            it.addProperty("type", 0);
            it.addProperty("selected", false);
            it.addProperty("hasChildren", children);
            r.add(it);
        }
        return r;
    }

    /**
     * The goods chooser's page (GoodsMultipleChooseFragment): the goods on the shelf, newest first,
     * narrowed by tag_id and the keyword q; page_no, page_size; no goods in a promotion ("joins").
     */
    private JsonObject chooserPage(Map<String, String> p) {
        String tag = p.get("tag_id");
        String q = p.get("q");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject g : goods) {
            if (!g.get("is_listing").getAsBoolean()) continue;
            if (tag != null && !tagIds(g).contains(tag)) continue;
            if (q != null && !q.isEmpty() && !g.get("title").getAsString().contains(q)) continue;
            matched.add(g);
        }
        matched.sort(Comparator.comparingLong(g -> -g.get("num_iid").getAsLong()));
        int page = Math.max(1, parseInt(p.get("page_no"), 1));
        int size = Math.max(1, parseInt(p.get("page_size"), 20));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(matched.size(), page * size); i++) {
            JsonObject g = matched.get(i);
            JsonObject it = new JsonObject();
            for (String f : new String[] {"num_iid", "title", "price", "num", "sold_num", "is_listing", "tag_ids", "alias"}) {
                it.add(f, g.get(f));
            }
            if (g.has("images") && g.getAsJsonArray("images").size() > 0) {
                it.add("pic_thumb_url", g.getAsJsonArray("images").get(0).getAsJsonObject().get("url"));
            }
            items.add(it);
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("total_results", matched.size());
        r.add("joins", new JsonArray());
        return r;
    }

    /** The group choosers' page (page_no, page_size from 1, 20): groups whose name holds the keyword, with goods counts. */
    private JsonObject tagPage(Map<String, String> p) {
        String keyword = p.get("keyword");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonElement e : groups) {
            JsonObject group = e.getAsJsonObject();
            if (keyword == null || group.get("name").getAsString().contains(keyword)) matched.add(group);
        }
        int page = Math.max(1, parseInt(p.get("page_no"), 1));
        int size = Math.max(1, parseInt(p.get("page_size"), 20));
        JsonArray tags = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(matched.size(), page * size); i++) {
            String id = matched.get(i).get("id").getAsString();
            int count = 0;
            for (JsonObject g : goods) if (tagIds(g).contains(id)) count++;
            JsonObject tag = new JsonObject();
            tag.addProperty("id", matched.get(i).get("id").getAsLong());
            tag.add("name", matched.get(i).get("name"));
            tag.add("type", matched.get(i).get("type"));
            tag.addProperty("item_num", String.valueOf(count));
            tags.add(tag);
        }
        JsonObject r = new JsonObject();
        r.add("tags", tags);
        r.addProperty("total_results", matched.size());
        return r;
    }

    /** [{"goodsId":1,"groupIds":[2,3]}, ...]: each named goods gets exactly those groups. */
    private boolean updateGroups(String json) {
        if (json == null) return false;
        boolean changed = false;
        for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
            JsonObject relate = e.getAsJsonObject();
            if (!relate.has("goodsId")) continue;
            String id = relate.get("goodsId").getAsString();
            List<String> tags = new ArrayList<>();
            if (relate.has("groupIds") && relate.get("groupIds").isJsonArray()) {
                for (JsonElement t : relate.getAsJsonArray("groupIds")) tags.add(t.getAsString());
            }
            for (JsonObject g : goods) {
                if (g.get("num_iid").getAsString().equals(id)) {
                    g.addProperty("tag_ids", String.join(",", tags));
                    changed = true;
                }
            }
        }
        return changed;
    }

    private boolean setListing(Set<String> ids, boolean listing) {
        boolean any = false;
        for (JsonObject g : goods) {
            if (ids.contains(g.get("num_iid").getAsString())) {
                g.addProperty("is_listing", listing);
                any = true;
            }
        }
        return any;
    }

    private static List<String> tagIds(JsonObject g) {
        List<String> r = new ArrayList<>();
        for (String t : g.get("tag_ids").getAsString().split(",")) if (!t.trim().isEmpty()) r.add(t.trim());
        return r;
    }

    /** "1,2,3" or "[1,2,3]" as a set of ids. */
    private static Set<String> ids(String s) {
        Set<String> r = new HashSet<>();
        if (s == null) return r;
        for (String t : s.replace("[", "").replace("]", "").split(",")) if (!t.trim().isEmpty()) r.add(t.trim());
        return r;
    }

    private static int parseInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static JsonObject success(boolean ok) {
        JsonObject r = new JsonObject();
        r.addProperty("success", ok);
        return r;
    }
}

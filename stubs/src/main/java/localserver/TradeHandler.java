package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The trade part's gateway services: the order lists (the older "order.list"/"trades.sold" list
 * with its categories, the order centre's "trade.list" and "trade.refund.list") and the trial order
 * limit, and the customer tags ("crm.tags", "crm.tags.user"), answered from the orders, refunds
 * and tags of localserver/trade.json for the shop that the request's access token chose. Each list filters, searches and pages those orders itself.
 */
final class TradeHandler {

    /** Old-list status of each order-centre state. */
    private static final Map<String, String> OLD_STATUS = new java.util.HashMap<>();

    static {
        OLD_STATUS.put("topay", "WAIT_BUYER_PAY");
        OLD_STATUS.put("tosend", "WAIT_SELLER_SEND_GOODS");
        OLD_STATUS.put("send", "WAIT_BUYER_CONFIRM_GOODS");
        OLD_STATUS.put("success", "TRADE_BUYER_SIGNED");
        OLD_STATUS.put("cancel", "TRADE_CLOSED");
    }

    private final Function<String, String> shopOfToken;
    private final JsonArray orderLimits;
    private final JsonArray categories;
    /** The shops' customer tags and the tags given to buyers (localserver/trade.json). */
    private final JsonArray customerTags;
    private final JsonArray buyerTags;
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> refunds = new ArrayList<>();
    /** The shops' staff (localserver/shop.json "admins"), listed by the chat-admin picker. */
    private final List<JsonObject> staff = new ArrayList<>();

    /**
     * @param shopOfToken the kdt_id of the shop that an access token chose, or null
     */
    TradeHandler(Function<String, String> shopOfToken) {
        this.shopOfToken = shopOfToken;
        JsonObject seed;
        try (InputStream in = TradeHandler.class.getResourceAsStream("/localserver/trade.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        orderLimits = seed.getAsJsonArray("orderLimits");
        categories = seed.getAsJsonArray("categories");
        customerTags = seed.getAsJsonArray("customerTags");
        buyerTags = seed.getAsJsonArray("buyerTags");
        for (JsonElement e : seed.getAsJsonArray("orders")) orders.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("refunds")) refunds.add(e.getAsJsonObject());
        try (InputStream in = TradeHandler.class.getResourceAsStream("/localserver/shop.json")) {
            JsonObject shopSeed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : shopSeed.getAsJsonArray("admins")) staff.add(e.getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The answer's "response" element for a trade service, or null when the service is not one of these. */
    synchronized JsonElement gateway(String service, Map<String, String> p) {
        switch (service) {
            case "wsc.app.order.list/1.0.1/get":
            case "youzan.trades.sold/3.0.0/get":
                return oldTradeList(shop(p), p);
            case "wsc.app.trade.categories/1.0.0/get":
            case "kdt.tradecategories/1.0.0/get": {
                JsonObject r = new JsonObject();
                r.add("categories", categories);
                return r;
            }
            case "wsc.app.trade.list/1.0.0/get":
                return tradeList(shop(p), p);
            case "wsc.app.trade.refund.list/1.0.0/get":
                return refundList(shop(p), p);
            case "wsc.app.order.limit/1.0.0/get":
                return orderLimit(shop(p));
            case "youzan.message.admins.status/2.0.0/get":
                return chatAdmins(shop(p), p);
            case "kdt.crm.tags/1.0.0/get":
                return customerTags(shop(p), null);
            case "kdt.crm.tags.user/1.0.0/get":
                return customerTags(shop(p), p.get("buyer_id"));
            default:
                return null;
        }
    }

    /**
     * The shop's customer tags, each with the number of buyers given it; with a buyer id, only the
     * tags given to that buyer.
     */
    private JsonObject customerTags(String kdtId, String buyerId) {
        JsonArray tags = new JsonArray();
        for (JsonElement e : customerTags) {
            JsonObject t = e.getAsJsonObject();
            if (!str(t, "kdtId").equals(kdtId)) continue;
            int users = 0;
            boolean given = false;
            for (JsonElement b : buyerTags) {
                JsonObject bt = b.getAsJsonObject();
                if (!str(bt, "kdtId").equals(kdtId) || !str(bt, "tagId").equals(str(t, "id"))) continue;
                users++;
                if (str(bt, "buyerId").equals(buyerId)) given = true;
            }
            if (buyerId != null && !given) continue;
            JsonObject tag = new JsonObject();
            tag.add("id", t.get("id"));
            tag.add("name", t.get("name"));
            tag.addProperty("user_count", users);
            tags.add(tag);
        }
        JsonObject r = new JsonObject();
        r.add("tags", tags);
        return r;
    }

    private String shop(Map<String, String> p) {
        String kdtId = shopOfToken.apply(p.get("access_token"));
        return kdtId == null ? "" : kdtId;
    }

    /** The shop's orders in the given state and type ("all" or none: any), matching the keyword, newest first. */
    private List<JsonObject> find(String kdtId, String state, String type, String keyword, boolean orderNoOnly) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders) {
            if (!o.get("kdtId").getAsString().equals(kdtId)) continue;
            if (!isAll(state) && !(state.equals("refunding") ? hasOpenRefund(o) : str(o, "status").equals(state))) continue;
            if (!isAll(type) && !str(o, "type").equals(type)) continue;
            if (keyword != null && !keyword.isEmpty() && !matches(o, keyword, orderNoOnly)) continue;
            found.add(o);
        }
        found.sort((a, b) -> str(b, "created").compareTo(str(a, "created")));
        return found;
    }

    private static boolean isAll(String s) {
        return s == null || s.isEmpty() || s.equals("all");
    }

    private static boolean matches(JsonObject o, String keyword, boolean orderNoOnly) {
        if (orderNoOnly) return str(o, "orderNo").equals(keyword);
        if (str(o, "orderNo").contains(keyword) || str(o, "buyerName").contains(keyword)
                || str(o, "buyerPhone").contains(keyword)) return true;
        for (JsonElement g : o.getAsJsonArray("goods")) {
            if (str(g.getAsJsonObject(), "title").contains(keyword)) return true;
        }
        return false;
    }

    private boolean hasOpenRefund(JsonObject o) {
        for (JsonObject r : refunds) {
            if (str(r, "orderNo").equals(str(o, "orderNo")) && r.get("refundState").getAsInt() == 1) return true;
        }
        return false;
    }

    private int refundCount(JsonObject o, String itemId) {
        int n = 0;
        for (JsonObject r : refunds) {
            if (str(r, "orderNo").equals(str(o, "orderNo")) && (itemId == null || str(r, "itemId").equals(itemId))) n++;
        }
        return n;
    }

    /** One page ("page_no" from 1, "page_size") of the older list, in its snake_case shape. */
    private JsonObject oldTradeList(String kdtId, Map<String, String> p) {
        List<JsonObject> found = find(kdtId, p.get("status"), p.get("type"), p.get("keyword"), false);
        int page = intParam(p, "page_no", 1);
        int size = intParam(p, "page_size", 20);
        JsonArray trades = new JsonArray();
        for (JsonObject o : page(found, page, size)) trades.add(oldTrade(o));
        JsonObject r = new JsonObject();
        r.add("trades", trades);
        r.addProperty("total_results", found.size());
        r.addProperty("has_next", page * size < found.size());
        return r;
    }

    private JsonObject oldTrade(JsonObject o) {
        JsonObject t = new JsonObject();
        t.addProperty("tid", str(o, "orderNo"));
        t.addProperty("status", OLD_STATUS.getOrDefault(str(o, "status"), str(o, "status")));
        t.addProperty("status_str", str(o, "statusText"));
        t.addProperty("type", str(o, "type"));
        t.addProperty("created", str(o, "created"));
        t.addProperty("pay_time", str(o, "payTime"));
        t.addProperty("offline_id", "0");
        t.addProperty("buy_way_str", "");
        t.addProperty("buyer_message", str(o, "buyerMessage"));
        t.addProperty("trade_memo", str(o, "remark"));
        t.addProperty("receiver_name", str(o, "buyerName"));
        t.addProperty("receiver_mobile", str(o, "buyerPhone"));
        t.addProperty("receiver_state", str(o, "receiverState"));
        t.addProperty("receiver_city", str(o, "receiverCity"));
        t.addProperty("receiver_district", str(o, "receiverDistrict"));
        t.addProperty("receiver_address", str(o, "receiverAddress"));
        t.addProperty("feedback_num", refundCount(o, null));
        JsonObject fans = new JsonObject();
        fans.addProperty("buyer_id", o.get("buyerId").getAsString());
        fans.addProperty("fans_nickname", str(o, "buyerName"));
        t.add("fans_info", fans);
        int num = 0;
        BigDecimal goodsFee = BigDecimal.ZERO;
        JsonArray goods = new JsonArray();
        long oid = 1;
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            int count = g.get("count").getAsInt();
            BigDecimal fee = new BigDecimal(str(g, "price")).multiply(BigDecimal.valueOf(count));
            JsonObject item = new JsonObject();
            item.addProperty("oid", oid++);
            item.addProperty("item_id", str(g, "itemId"));
            item.addProperty("title", str(g, "title"));
            item.addProperty("price", str(g, "price"));
            item.addProperty("num", count);
            item.addProperty("total_fee", fee.toPlainString());
            item.addProperty("payment", fee.toPlainString());
            item.addProperty("sku_properties_name", str(g, "sku"));
            item.addProperty("pic_path", str(g, "thumbnail"));
            item.addProperty("pic_thumb_path", str(g, "thumbnail"));
            item.addProperty("refund_num", refundCount(o, str(g, "itemId")));
            goods.add(item);
            num += count;
            goodsFee = goodsFee.add(fee);
        }
        BigDecimal postage = new BigDecimal(str(o, "postage"));
        t.add("orders", goods);
        t.addProperty("num", num);
        t.addProperty("title", goods.size() > 0 ? goods.get(0).getAsJsonObject().get("title").getAsString() : "");
        t.addProperty("total_fee", goodsFee.doubleValue());
        t.addProperty("post_fee", postage.doubleValue());
        t.addProperty("discount_fee", 0.0);
        t.addProperty("payment", goodsFee.add(postage).doubleValue());
        t.add("button_list", new JsonArray());
        t.add("delivery_list", new JsonArray());
        return t;
    }

    /** One page ("page" from 1, "pageSize") of the order centre's list. */
    private JsonObject tradeList(String kdtId, Map<String, String> p) {
        boolean byOrderNo = "order_no".equals(p.get("keywordType"));
        List<JsonObject> found = find(kdtId, p.get("state"), p.get("type"), p.get("keyword"), byOrderNo);
        int page = intParam(p, "page", 1);
        int size = intParam(p, "pageSize", 10);
        JsonArray items = new JsonArray();
        for (JsonObject o : page(found, page, size)) items.add(tradeItem(o));
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("page", page);
        r.addProperty("total", found.size());
        r.addProperty("hasMore", page * size < found.size());
        r.addProperty("isError", false);
        r.addProperty("errMsg", "");
        return r;
    }

    private JsonObject tradeItem(JsonObject o) {
        JsonObject t = new JsonObject();
        t.addProperty("orderNo", str(o, "orderNo"));
        t.add("kdtId", o.get("kdtId"));
        t.addProperty("orderStatus", str(o, "status"));
        t.addProperty("orderStatusText", str(o, "statusText"));
        t.addProperty("orderType", str(o, "type"));
        t.addProperty("orderTypeText", str(o, "typeText"));
        t.addProperty("createdTime", str(o, "created"));
        t.addProperty("payTime", str(o, "payTime"));
        t.addProperty("payState", str(o, "payTime").isEmpty() ? "0" : "1");
        t.add("buyerId", o.get("buyerId"));
        t.addProperty("buyerName", str(o, "buyerName"));
        t.addProperty("buyerPhone", str(o, "buyerPhone"));
        t.addProperty("buyerMsg", str(o, "buyerMessage"));
        t.addProperty("orderRemark", str(o, "remark"));
        t.addProperty("receiverMobile", str(o, "buyerPhone"));
        t.addProperty("receiverState", str(o, "receiverState"));
        t.addProperty("receiverCity", str(o, "receiverCity"));
        t.addProperty("receiverDistrict", str(o, "receiverDistrict"));
        t.addProperty("receiverAddress", str(o, "receiverAddress"));
        int count = 0;
        BigDecimal goodsFee = BigDecimal.ZERO;
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            int n = g.get("count").getAsInt();
            int refunding = refundCount(o, str(g, "itemId"));
            JsonObject item = new JsonObject();
            item.addProperty("alias", "");
            item.addProperty("itemId", str(g, "itemId"));
            item.addProperty("title", str(g, "title"));
            item.addProperty("price", str(g, "price"));
            item.addProperty("count", n);
            JsonArray sku = new JsonArray();
            if (!str(g, "sku").isEmpty()) sku.add(str(g, "sku"));
            item.add("skuValues", sku);
            item.addProperty("thumbnailUrl", str(g, "thumbnail"));
            item.addProperty("tariffTag", 1);
            item.addProperty("tariffPay", "");
            item.addProperty("tariffFreight", "");
            item.addProperty("deliveryStatus", str(o, "status").equals("send") || str(o, "status").equals("success") ? 1 : 0);
            item.addProperty("deliveryStatusText", "");
            item.addProperty("refundStatus", refunding > 0 ? 1 : 0);
            item.addProperty("refundStatusText", "");
            item.addProperty("property", "");
            item.addProperty("goodsNo", "");
            goods.add(item);
            count += n;
            goodsFee = goodsFee.add(new BigDecimal(str(g, "price")).multiply(BigDecimal.valueOf(n)));
        }
        BigDecimal postage = new BigDecimal(str(o, "postage"));
        t.add("goodsList", goods);
        t.addProperty("goodsCount", count);
        t.addProperty("postage", postage.toPlainString());
        t.addProperty("pay", goodsFee.add(postage).toPlainString());
        t.addProperty("orderRealPay", goodsFee.add(postage).toPlainString());
        t.add("buttonList", new JsonArray());
        t.add("deliveryList", new JsonArray());
        return t;
    }

    /** One page ("page" from 1, "pageSize") of the shop's refunds, newest first. */
    private JsonObject refundList(String kdtId, Map<String, String> p) {
        String keyword = p.get("keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : refunds) {
            if (!r.get("kdtId").getAsString().equals(kdtId)) continue;
            if (keyword != null && !keyword.isEmpty() && !str(r, "orderNo").contains(keyword)
                    && !str(r, "refundNo").contains(keyword)) continue;
            found.add(r);
        }
        found.sort((a, b) -> str(b, "refundTime").compareTo(str(a, "refundTime")));
        int page = intParam(p, "page", 1);
        int size = intParam(p, "pageSize", 10);
        JsonArray items = new JsonArray();
        for (JsonObject r : page(found, page, size)) items.add(refundItem(r));
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.addProperty("page", page);
        out.addProperty("total", found.size());
        out.addProperty("isError", false);
        out.addProperty("errMsg", "");
        return out;
    }

    private JsonObject refundItem(JsonObject r) {
        JsonObject order = null;
        for (JsonObject o : orders) if (str(o, "orderNo").equals(str(r, "orderNo"))) order = o;
        JsonObject t = new JsonObject();
        for (String key : new String[]{"refundNo", "orderNo", "refundStateText", "refundTime", "refundDemandText", "refundPhaseText"}) {
            t.addProperty(key, str(r, key));
        }
        for (String key : new String[]{"kdtId", "refundState", "refundDemand", "refundPhase"}) t.add(key, r.get(key));
        JsonArray goods = new JsonArray();
        if (order != null) {
            t.addProperty("buyerName", str(order, "buyerName"));
            t.addProperty("buyerPhone", str(order, "buyerPhone"));
            t.add("buyerId", order.get("buyerId"));
            for (JsonElement e : order.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!str(g, "itemId").equals(str(r, "itemId"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("itemId", str(g, "itemId"));
                item.addProperty("goodsId", Long.parseLong(str(g, "itemId")));
                item.addProperty("goodsName", str(g, "title"));
                item.addProperty("num", g.get("count").getAsInt());
                item.addProperty("sku", str(g, "sku"));
                item.addProperty("imgUrl", str(g, "thumbnail"));
                item.addProperty("shipped", !str(order, "status").equals("tosend") && !str(order, "status").equals("topay"));
                // the refund amount in fen, as the refund list shows it
                item.addProperty("realPay", new BigDecimal(str(r, "refundFee")).movePointRight(2).longValue());
                goods.add(item);
            }
        }
        t.add("goodsList", goods);
        t.add("buttonList", new JsonArray());
        return t;
    }

    /** The shop's trial state; while in trial, the orders left are the limit less the shop's orders. */
    private JsonObject orderLimit(String kdtId) {
        JsonObject r = new JsonObject();
        for (JsonElement e : orderLimits) {
            JsonObject l = e.getAsJsonObject();
            if (!l.get("kdtId").getAsString().equals(kdtId)) continue;
            int limit = l.get("orderLimitCount").getAsInt();
            r.addProperty("isInTrial", l.get("isInTrial").getAsBoolean());
            r.addProperty("orderLimitCount", limit);
            if (limit >= 0) r.addProperty("orderCountLeft", Math.max(0, limit - find(kdtId, null, null, null, false).size()));
            return r;
        }
        r.addProperty("isInTrial", false);
        return r;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size() || size <= 0) return new ArrayList<>();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static int intParam(Map<String, String> p, String key, int dflt) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * The chat-admin picker's list: the shop's staff, one page ("page" from 1, "pageSize"), each
     * offline (no client of theirs is signed in here).
     */
    private JsonObject chatAdmins(String kdtId, Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject a : staff) {
            if (kdtId.equals(a.get("kdtId").getAsString())) mine.add(a);
        }
        int size = intParam(p, "pageSize", 30);
        int from = Math.max(0, intParam(p, "page", 1) - 1) * size;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(mine.size(), from + size); i++) {
            JsonObject a = mine.get(i);
            JsonObject item = new JsonObject();
            item.add("kdtId", a.get("kdtId"));
            item.addProperty("admin_id", a.get("admin_id").getAsString());
            item.add("nick_name", a.get("nick_name"));
            item.add("avatar", a.get("avatar"));
            item.addProperty("web_online", false);
            item.addProperty("mobile_online", false);
            item.addProperty("busy", false);
            items.add(item);
        }
        JsonObject paginator = new JsonObject();
        paginator.addProperty("total_count", mine.size());
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.add("paginator", paginator);
        return r;
    }
}

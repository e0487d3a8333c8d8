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
 * limit, the customer tags ("crm.tags", "crm.tags.user"), the order settings ("trading.setting"), the
 * express companies, the customers' profile fields and points, answered from the orders, refunds
 * and tags of localserver/trade.json for the shop that the request's access token chose; the order
 * page's refund sheet (a line's refundable amount, the refund, its records), the shop's remarks on
 * customers and their interests (from what they bought), the verification records of picked-up orders
 * and of customers' benefits, the customers' member cards and benefits that a scanned code opens (the
 * customer, the benefits, their verification), the coupon verification records, distributor buyers (their fans summary, coupons, level card, seller team
 * and its level), and same-city deliveries (called off
 * with a reason, called again, tipped). Each list filters, searches and pages those orders itself.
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
    /** The reasons a seller may give for closing an unpaid order. */
    private final JsonArray closeReasons;
    /** The reasons a seller may give for refusing a local order. */
    private final JsonArray rejectReasons;
    /** The order page that a verified pick-up code opens, given the order number. */
    private final String orderPageUrl;
    /** The page that verifies a scanned e-ticket code, given the type and the order number. */
    private final String ticketPageUrl;
    /** The shops' customer tags and the tags given to buyers (localserver/trade.json). */
    private final JsonArray customerTags;
    private final JsonArray buyerTags;
    /** The shops' distributor buyers (fans type 7): their profile, level card and seller team (localserver/trade.json). */
    private final List<JsonObject> distributors = new ArrayList<>();
    /** The levels a shop gives its distributors' teams. */
    private final JsonArray sellerLevels;
    /** The coupons the shops' fans hold. */
    private final JsonArray userCoupons;
    /** The shops' member cards (localserver/seed.json), which the fans' levels name. */
    private final JsonArray memberCards;
    /** The signed-in account's admin id (localserver/seed.json), whose name a verification it makes records. */
    private final String signedInAdmin;
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> refunds = new ArrayList<>();
    /** Each shop's order settings: auto-cancel and urge payment of unpaid orders, buyer notifications. */
    private final List<JsonObject> tradingSettings = new ArrayList<>();
    /** The shops' customers' points changes (localserver/trade.json "pointDetails"). */
    private final List<JsonObject> pointDetails = new ArrayList<>();
    /** The customers' benefits the shop verified (localserver/trade.json "benefitVerifications"). */
    private final JsonArray benefitVerifications;
    /** The customers' member cards, each with the code a scan reads (localserver/trade.json "customerCards"). */
    private final JsonArray customerCards;
    /** The customers' benefits on their cards, each with its code and the uses left (localserver/trade.json "customerBenefits"). */
    private final JsonArray customerBenefits;
    /** The shops' verified coupons ("card") and coupon codes ("code") (localserver/trade.json "couponVerifyLogs"). */
    private final JsonArray couponVerifyLogs;
    /** The tips (fen) each same-city delivery channel takes. */
    private final JsonObject deliveryTips;
    /** The reasons a seller may give for calling off a deliverer. */
    private final JsonArray deliveryCancelReasons;
    /** The shop's remark on each customer, by "kdtId/buyerId". */
    private final Map<String, String> remarks = new java.util.HashMap<>();
    /** Customers' profile fields as the shop edited them, by "kdtId/buyerId", then by attribute id. */
    private final Map<String, JsonObject> profiles = new java.util.HashMap<>();
    /** The express companies a seller ships with, by code. */
    private final JsonObject expressCompanies;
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
        closeReasons = seed.getAsJsonArray("closeReasons");
        rejectReasons = seed.getAsJsonArray("rejectReasons");
        deliveryCancelReasons = seed.getAsJsonArray("deliveryCancelReasons");
        deliveryTips = seed.getAsJsonObject("deliveryTips");
        benefitVerifications = seed.getAsJsonArray("benefitVerifications");
        customerCards = seed.getAsJsonArray("customerCards");
        customerBenefits = seed.getAsJsonArray("customerBenefits");
        couponVerifyLogs = seed.getAsJsonArray("couponVerifyLogs");
        orderPageUrl = seed.get("orderPageUrl").getAsString();
        ticketPageUrl = seed.get("ticketPageUrl").getAsString();
        customerTags = seed.getAsJsonArray("customerTags");
        buyerTags = seed.getAsJsonArray("buyerTags");
        for (JsonElement e : seed.getAsJsonArray("distributors")) distributors.add(e.getAsJsonObject());
        sellerLevels = seed.getAsJsonArray("sellerLevels");
        userCoupons = seed.getAsJsonArray("userCoupons");
        for (JsonElement e : seed.getAsJsonArray("orders")) orders.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("refunds")) refunds.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("tradingSettings")) tradingSettings.add(e.getAsJsonObject());
        expressCompanies = seed.getAsJsonObject("expressCompanies");
        for (JsonElement e : seed.getAsJsonArray("pointDetails")) pointDetails.add(e.getAsJsonObject());
        try (InputStream in = TradeHandler.class.getResourceAsStream("/localserver/shop.json")) {
            JsonObject shopSeed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : shopSeed.getAsJsonArray("admins")) staff.add(e.getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (InputStream in = TradeHandler.class.getResourceAsStream("/localserver/seed.json")) {
            JsonObject accountSeed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            memberCards = accountSeed.getAsJsonArray("memberCards");
            signedInAdmin = str(accountSeed.getAsJsonObject("account"), "adminId");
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
                // the older list's categories name the states as its links do ("ALL", "WAIT_SELLER_SEND_GOODS")
                JsonArray old = categories.deepCopy();
                for (JsonElement c : old) {
                    c.getAsJsonObject().addProperty("code", oldCode(str(c.getAsJsonObject(), "code")));
                    for (JsonElement st : c.getAsJsonObject().getAsJsonArray("status")) {
                        st.getAsJsonObject().addProperty("code", oldCode(str(st.getAsJsonObject(), "code")));
                    }
                }
                JsonObject r = new JsonObject();
                r.add("categories", old);
                return r;
            }
            case "wsc.app.trade.list/1.0.0/get":
                return tradeList(shop(p), p);
            case "wsc.app.trade.refund.list/1.0.0/get":
                return refundList(shop(p), p);
            case "wsc.app.order.limit/1.0.0/get":
                return orderLimit(shop(p));
            case "kdt.trade/1.0.0/get":
            case "youzan.trade/3.0.0/get":
            case "wsc.app.order.detail/1.0.0/get": {
                JsonObject o = order(shop(p), p.get("tid"));
                if (o == null) return null;
                JsonObject r = new JsonObject();
                r.add("trade", oldTrade(o));
                return r;
            }
            case "wsc.app.order/1.0.0/remark":
                return remark(shop(p), p);
            case "youzan.message.order.remark/1.0.0/get": {
                // the chat's order cards read and keep the same seller's memo
                JsonObject o = order(shop(p), p.get("orderNo"));
                return o == null ? null : new com.google.gson.JsonPrimitive(str(o, "remark"));
            }
            case "youzan.message.address/1.0.0/modify": {
                // the buyer's changed address (the chat's card), confirmed by the agent: the order ships there
                JsonObject o = order(shop(p), p.get("orderNo"));
                if (o == null || isBlank(p.get("detail"))) return null;
                o.addProperty("receiverState", p.getOrDefault("province", ""));
                o.addProperty("receiverCity", p.getOrDefault("city", ""));
                o.addProperty("receiverDistrict", p.getOrDefault("district", ""));
                o.addProperty("receiverAddress", p.get("detail"));
                return new com.google.gson.JsonPrimitive(true);
            }
            case "youzan.message.remark/1.0.0/modify": {
                Map<String, String> q = new java.util.HashMap<>(p);
                q.put("tid", p.get("orderNo"));
                q.put("remark", p.get("change"));
                return remark(shop(p), q) == null ? null : new com.google.gson.JsonPrimitive(true);
            }
            case "wsc.app.order.closereason/1.0.0/get": {
                JsonObject r = new JsonObject();
                r.add("close_reasons", closeReasons);
                return r;
            }
            case "kdt.trade/2.0.0/close":
                return close(shop(p), p);
            case "kdt.trade.price.lastupdate/1.0.0/get":
                return priceLastUpdate(shop(p), p.get("tid"));
            case "kdt.trade.price/1.0.0/update":
                return updatePrice(shop(p), p);
            case "wsc.app.order.send/1.0.0/confirm":
                return sendGoods(shop(p), p);
            case "wsc.app.customer.interested.info/1.0.0/get":
                return interests(shop(p), p.get("yzUid"));
            case "wsc.app.customer.behavior.detail/1.0.0/get":
                return behaviors(shop(p), p);
            case "wsc.app.customer.detail/1.0.0/remark":
                return updateRemark(shop(p), p.get("yzUid"), p.get("remark"));
            case "wsc.app.customer.detail/1.0.0/get":
                // a buyer registered with the shop's own accounts is named by their fans id, which is the buyer id
                return customerDetail(shop(p), isBlank(p.get("buyerId")) ? p.get("fansId") : p.get("buyerId"));
            case "youzan.message.conversation.channels/1.0.0/get":
                // "adminId" carries the buyer id (the customer detail sends it so), else the fans id
                return channels(shop(p), isBlank(p.get("adminId")) ? p.get("fansId") : p.get("adminId"));
            case "youzan.app.fetchselflist/1.0.0/get":
                return verifiedOrders(shop(p), "selffetch", p);
            case "youzan.app.electroniccardlist/1.0.0/get":
                return verifiedOrders(shop(p), "ticket", p);
            case "youzan.app.virtuallist/1.0.0/get":
                return verifiedOrders(shop(p), "virtual", p);
            case "wsc.app.benefit.verification/1.0.0/search":
                return benefitVerifications(shop(p), p);
            case "wsc.app.verification.customer/1.0.0/get":
                return verificationCustomer(shop(p), p.get("userId"));
            case "wsc.app.verification.benefit/1.0.0/list":
                return customerBenefits(shop(p), p);
            case "wsc.app.benefit/1.0.0/verify":
                return verifyBenefits(shop(p), p);
            case "wsc.ump.coupon.consume.verifylogs/1.0.0/get":
                return couponVerifyLogs(shop(p), p);
            case "wsc.app.verify.virtualticket.phone/1.0.0/list":
                return ordersByPhone(shop(p), "ticket", p);
            case "wsc.app.verify.selffetch.phone/1.0.0/list":
                return ordersByPhone(shop(p), "selffetch", p);
            case "wsc.logistics.canceldelivery.check/1.0.0/get": {
                JsonObject d = delivery(shop(p), p.get("order_no"), p.get("pack_id"));
                if (d == null) return null;
                JsonObject r = new JsonObject();
                r.addProperty("show_tip", false);
                r.addProperty("tip_content", "");
                r.add("reasons", deliveryCancelReasons);
                return r;
            }
            case "wsc.logistics.canceldelivery/1.0.0/get":
                // a deliverer being called or on the way can be called off
                return deliveryMoved(delivery(shop(p), p.get("tid"), p.get("pack_id")), new int[]{1, 2}, 5);
            case "wsc.delivery.tipinfo/1.0.1/get": {
                // the tips a delivery channel takes (fen)
                JsonArray tips = deliveryTips.getAsJsonArray(String.valueOf(p.get("deliveryChannel")));
                JsonObject r = new JsonObject();
                r.addProperty("is_support", tips != null);
                r.add("tips", tips == null ? new JsonArray() : tips);
                return r;
            }
            case "wsc.logistics.addtips/1.0.0/get": {
                // one tip of those the channel takes, while a deliverer is being called
                JsonObject d = delivery(shop(p), p.get("tid"), p.get("pack_id"));
                if (d == null) return null;
                JsonArray tips = deliveryTips.getAsJsonArray(d.get("channel").getAsString());
                boolean ok = d.get("state").getAsInt() == 1 && d.get("tipFee").getAsLong() == 0
                        && tips != null && p.get("tips") != null && tips.contains(new com.google.gson.JsonPrimitive(longOf(p.get("tips"), -1)));
                if (ok) d.addProperty("tipFee", longOf(p.get("tips"), 0));
                JsonObject r = new JsonObject();
                r.addProperty("is_success", ok);
                return r;
            }
            case "wsc.logistics.redelivery/1.0.0/get":
                // a called-off or failed delivery calls a deliverer again
                return deliveryMoved(delivery(shop(p), p.get("tid"), p.get("pack_id")), new int[]{5, 7}, 1);
            case "wsc.app.scan/1.0.0/verify":
            case "wsc.app.scan/3.0.0/verify":
                return verifyCode(shop(p), p.get("code"), p.get("type"));
            case "youzan.message.admins.status/2.0.0/get":
                return chatAdmins(shop(p), p);
            case "youzan.trade.app.refundable/1.0.0/list":
                return refundable(shop(p), p.get("order_no"));
            case "youzan.trade.app.refund.condition/1.0.0/get":
                return refundCondition(shop(p), p.get("order_no"), p.get("item_id"));
            case "youzan.trade.app.refund.seller/1.0.0/active":
                return sellerRefund(shop(p), p);
            case "wsc.app.trade.item.info/1.0.0/get":
                return refundItem(shop(p), p.get("orderNo"), p.get("itemId"));
            case "wsc.app.trade/1.0.0/refund": {
                // the order detail's refund sheet sends the amount in fen
                Map<String, String> q = new java.util.HashMap<>();
                q.put("order_no", p.get("orderNo"));
                q.put("item_id", p.get("itemId"));
                try {
                    q.put("refund_fee", new BigDecimal(p.get("refundFee")).movePointLeft(2).toPlainString());
                } catch (RuntimeException e) {
                    q.put("refund_fee", null);
                }
                JsonObject made = sellerRefund(shop(p), q);
                return made == null ? null : made.get("is_success");
            }
            case "wsc.app.trade.refund.history/1.0.0/get":
                return refundRecords(shop(p), p.get("orderNo"), p.get("itemId"));
            case "youzan.trade.refund/3.0.0/get":
                return refundResult(shop(p), p.get("refund_id"));
            case "youzan.trade.app.activerefund/1.0.0/list":
                return refundHistory(shop(p), p.get("order_no"));
            case "youzan.trade.safegurad.refund.close.by.seller/1.0.0/update":
                return closeRefunds(shop(p), p);
            case "wsc.trade.order.reject.reason/1.0.0/get":
                return rejectReasons;
            case "wsc.trade.order/1.0.0/confirm":
                return answerLocalOrder(shop(p), p.get("orderNo"), null);
            case "wsc.trade.order/1.0.0/reject":
                return answerLocalOrder(shop(p), p.get("orderNo"), p.get("cancelReason"));
            case "kdt.crm.tags/1.0.0/get":
                return customerTags(shop(p), null);
            case "kdt.crm.point.user.details/1.0.0/get": {
                JsonObject r = new JsonObject();
                r.add("details", points(shop(p), p.get("buyer_id")));
                return r;
            }
            case "wsc.app.customer.detail.base.info/1.0.0/get":
                return profile(shop(p), p.get("buyerId"));
            case "wsc.app.customer.detail.base.info/1.0.0/update":
                return updateProfile(shop(p), p.get("buyerId"), p.get("data"));
            case "kdt.logistics.express.map/1.0.0/get": {
                JsonObject r = new JsonObject();
                r.add("data", expressCompanies);
                return r;
            }
            case "kdt.trading.setting/1.0.0/get":
                return tradingSetting(shop(p));
            case "kdt.trading.setting/1.0.0/update":
                return updateTradingSetting(tradingSetting(shop(p)), p);
            case "kdt.crm.tags.user/1.0.0/get":
                return customerTags(shop(p), p.get("buyer_id"));
            case "kdt.crm.tags.user/1.0.0/set":
                return setBuyerTags(shop(p), p);
            case "wsc.crm.user.info/1.0.0/summary":
                return fansSummary(shop(p), distributor(shop(p), p));
            case "wsc.ump.promocards.user/1.0.0/get":
                return fansCoupons(shop(p), distributor(shop(p), p), p);
            case "kdt.membercard.freecards/1.0.0/get": {
                // the shop's member cards that a fan's level may be set to, by level
                List<JsonObject> cards = new ArrayList<>();
                for (JsonElement c : memberCards) {
                    if (str(c.getAsJsonObject(), "kdt_id").equals(shop(p))) cards.add(c.getAsJsonObject());
                }
                cards.sort((a, b) -> a.get("level_num").getAsInt() - b.get("level_num").getAsInt());
                JsonArray list = new JsonArray();
                for (JsonObject c : cards) list.add(c);
                return list;
            }
            case "kdt.membercard.fanslevel/1.0.0/set": {
                JsonObject d = distributor(shop(p), p);
                boolean ok = d != null && memberCard(shop(p), p.get("membercard_id")) != null;
                if (ok) d.addProperty("membercardId", longOf(p.get("membercard_id"), 0));
                JsonObject r = new JsonObject();
                r.addProperty("is_success", ok);
                return r;
            }
            case "kdt.fenxiao.supplier.seller.team/1.0.0/get":
                return sellerTeam(shop(p), p.get("seller_kdt_id"));
            case "kdt.fenxiao.supplier.seller.level/1.0.0/get": {
                JsonObject d = distributor(shop(p), java.util.Collections.singletonMap("fans_id", p.get("seller_kdt_id")));
                if (d == null) return null;
                JsonArray levels = new JsonArray();
                for (JsonElement e : sellerLevels) {
                    JsonObject l = e.getAsJsonObject();
                    if (!str(l, "kdtId").equals(shop(p))) continue;
                    JsonObject level = l.deepCopy();
                    level.remove("kdtId");
                    level.addProperty("is_current", str(l, "level_id").equals(str(d, "sellerLevelId")));
                    levels.add(level);
                }
                JsonObject r = new JsonObject();
                r.add("levels", levels);
                return r;
            }
            case "kdt.fenxiao.supplier.seller.level/1.0.0/update": {
                JsonObject d = distributor(shop(p), java.util.Collections.singletonMap("fans_id", p.get("seller_kdt_id")));
                boolean ok = d != null && sellerLevel(shop(p), p.get("level_id")) != null;
                if (ok) d.addProperty("sellerLevelId", p.get("level_id"));
                JsonObject r = new JsonObject();
                r.addProperty("is_success", ok);
                return r;
            }
            default:
                return null;
        }
    }

    /**
     * The shop's distributor buyer that the request names by "fans_id" (with "fans_type", when
     * given, theirs) or by "buyer_id"; null for none.
     */
    private JsonObject distributor(String kdtId, Map<String, String> p) {
        for (JsonObject d : distributors) {
            if (!str(d, "kdtId").equals(kdtId)) continue;
            boolean byFans = !isBlank(p.get("fans_id")) && str(d, "fansId").equals(p.get("fans_id"))
                    && (isBlank(p.get("fans_type")) || str(d, "fansType").equals(p.get("fans_type")));
            if (byFans || !isBlank(p.get("buyer_id")) && str(d, "buyerId").equals(p.get("buyer_id"))) return d;
        }
        return null;
    }

    /** The shop's member card of that id (localserver/seed.json), or null. */
    private JsonObject memberCard(String kdtId, String cardId) {
        for (JsonElement e : memberCards) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "kdt_id").equals(kdtId) && str(c, "membercard_id").equals(cardId)) return c;
        }
        return null;
    }

    /** The level of that id that the shop gives distributors' teams, or null. */
    private JsonObject sellerLevel(String kdtId, String levelId) {
        for (JsonElement e : sellerLevels) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "kdtId").equals(kdtId) && str(l, "level_id").equals(levelId)) return l;
        }
        return null;
    }

    /** A fan's coupons that they have not used and that have not expired. */
    private List<JsonObject> coupons(String kdtId, JsonObject fan) {
        List<JsonObject> theirs = new ArrayList<>();
        for (JsonElement e : userCoupons) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "kdtId").equals(kdtId) && str(c, "fansId").equals(str(fan, "fansId"))
                    && c.get("is_used").getAsInt() == 0 && c.get("is_expired").getAsInt() == 0) theirs.add(c);
        }
        return theirs;
    }

    /** One page ("page_no" from 1, "page_size") of a fan's coupons, soonest to end first. */
    private JsonObject fansCoupons(String kdtId, JsonObject fan, Map<String, String> p) {
        if (fan == null) return null;
        List<JsonObject> theirs = coupons(kdtId, fan);
        theirs.sort((a, b) -> str(a, "end_at").compareTo(str(b, "end_at")));
        JsonArray details = new JsonArray();
        for (JsonObject c : page(theirs, intParam(p, "page_no", 1), intParam(p, "page_size", 20))) {
            JsonObject item = c.deepCopy();
            item.remove("kdtId");
            item.remove("fansId");
            details.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("total_results", theirs.size());
        r.add("details", details);
        return r;
    }

    /**
     * A fan as the fans detail shows them: their name from their orders, their paid orders, points,
     * the shop's remark and tags on them, the coupons they hold and their level (a member card).
     */
    private JsonObject fansSummary(String kdtId, JsonObject fan) {
        if (fan == null) return null;
        String buyerId = str(fan, "buyerId");
        JsonObject detail = customerDetail(kdtId, buyerId);
        JsonObject info = new JsonObject();
        info.add("fans_id", fan.get("fansId"));
        info.add("buyer_id", fan.get("buyerId"));
        info.add("fans_type", fan.get("fansType"));
        info.addProperty("is_follow", false);
        info.addProperty("name", detail == null ? "" : str(detail, "name"));
        info.addProperty("telephone", detail == null ? "" : str(detail, "phone"));
        info.addProperty("avatar", "");
        info.add("gender", fan.get("gender"));
        JsonObject trade = detail == null ? new JsonObject() : detail.getAsJsonObject("tradeData");
        info.addProperty("trade_total", trade.has("tradeCount") ? trade.get("tradeCount").getAsInt() : 0);
        info.addProperty("trade_count", trade.has("tradeCount") ? trade.get("tradeCount").getAsInt() : 0);
        info.addProperty("total_amount", trade.has("totalAmount") ? str(trade, "totalAmount") : "0.00");
        info.addProperty("remark", remarks.getOrDefault(kdtId + "/" + buyerId, ""));
        info.addProperty("country", "");
        info.addProperty("province", str(fan, "province"));
        info.addProperty("city", str(fan, "city"));
        info.addProperty("county", "");
        long points = 0;
        for (JsonElement e : points(kdtId, buyerId)) points += e.getAsJsonObject().get("amount").getAsLong();
        info.addProperty("points", points);
        JsonArray tags = new JsonArray();
        for (JsonElement e : customerTags(kdtId, buyerId).getAsJsonArray("tags")) {
            JsonObject tag = new JsonObject();
            tag.add("tag_id", e.getAsJsonObject().get("id"));
            tag.add("tag_name", e.getAsJsonObject().get("name"));
            tags.add(tag);
        }
        JsonObject card = memberCard(kdtId, str(fan, "membercardId"));
        JsonObject level = new JsonObject();
        level.addProperty("level_id", card == null ? 0 : card.get("level_num").getAsInt());
        level.addProperty("level_name", card == null ? "" : str(card, "name"));
        JsonObject fansCard = new JsonObject();
        fansCard.addProperty("url", "");
        fansCard.addProperty("card_num", card == null ? 0 : 1);
        JsonObject r = new JsonObject();
        r.add("fans_info", info);
        r.addProperty("coupon_num", coupons(kdtId, fan).size());
        r.add("fans_level", level);
        r.add("fans_tags", tags);
        r.add("fans_card", fansCard);
        return r;
    }

    /**
     * A distributor's team as its supplier sees it ("seller_kdt_id", the distributor's fans id): name,
     * logo, the level the shop gave it, and its paid orders' count, average (fen) and first and last
     * payment times (Unix seconds, from the shop's UTC+8 time).
     */
    private JsonObject sellerTeam(String kdtId, String sellerKdtId) {
        JsonObject d = distributor(kdtId, java.util.Collections.singletonMap("fans_id", sellerKdtId));
        if (d == null) return null;
        int paid = 0;
        BigDecimal total = BigDecimal.ZERO;
        String first = "";
        String last = "";
        for (JsonObject o : orders) {
            if (!str(o, "kdtId").equals(kdtId) || !str(o, "fansId").equals(sellerKdtId)
                    || str(o, "payTime").isEmpty() || str(o, "status").equals("cancel")) continue;
            paid++;
            total = total.add(goodsFee(o)).add(priceChange(o)).add(new BigDecimal(str(o, "postage")));
            if (first.isEmpty() || str(o, "payTime").compareTo(first) < 0) first = str(o, "payTime");
            if (str(o, "payTime").compareTo(last) > 0) last = str(o, "payTime");
        }
        JsonObject level = sellerLevel(kdtId, str(d, "sellerLevelId"));
        JsonObject r = new JsonObject();
        r.addProperty("logo", str(d, "logo"));
        r.addProperty("team_name", str(d, "teamName"));
        r.addProperty("remark", str(d, "teamRemark"));
        r.addProperty("address", str(d, "province") + str(d, "city"));
        r.addProperty("level", level == null ? "" : str(level, "level_name"));
        r.addProperty("buy_cnt", paid);
        r.addProperty("average_pay", paid == 0 ? 0 : total.movePointRight(2).divide(BigDecimal.valueOf(paid), 0, java.math.RoundingMode.HALF_UP).longValue());
        for (String[] t : new String[][]{{"first_buy_time", first}, {"last_buy_time", last}}) {
            if (!t[1].isEmpty()) r.addProperty(t[0], java.time.LocalDateTime.parse(t[1].replace(' ', 'T')).toEpochSecond(java.time.ZoneOffset.ofHours(8)));
        }
        return r;
    }

    /**
     * Gives a buyer of the shop the tags "tag_ids" and takes away "del_tag_ids" (comma-separated ids of
     * the shop's tags); the buyer is named by "buyer_id", else by a distributor's "fans_id".
     */
    private JsonObject setBuyerTags(String kdtId, Map<String, String> p) {
        String buyerId = p.get("buyer_id");
        JsonObject fan = distributor(kdtId, java.util.Collections.singletonMap("fans_id", p.get("fans_id")));
        if ((isBlank(buyerId) || "0".equals(buyerId)) && fan != null) buyerId = str(fan, "buyerId");
        List<String> add = new ArrayList<>();
        List<String> del = new ArrayList<>();
        for (String id : p.getOrDefault("tag_ids", "").split(",")) if (!id.trim().isEmpty()) add.add(id.trim());
        for (String id : p.getOrDefault("del_tag_ids", "").split(",")) if (!id.trim().isEmpty()) del.add(id.trim());
        boolean ok = !isBlank(buyerId) && (customerDetail(kdtId, buyerId) != null);
        for (String id : add) ok &= shopTag(kdtId, id);
        for (String id : del) ok &= shopTag(kdtId, id);
        if (ok) {
            final String buyer = buyerId;
            for (int i = buyerTags.size() - 1; i >= 0; i--) {
                JsonObject bt = buyerTags.get(i).getAsJsonObject();
                if (str(bt, "kdtId").equals(kdtId) && str(bt, "buyerId").equals(buyer)
                        && (del.contains(str(bt, "tagId")) || add.contains(str(bt, "tagId")))) buyerTags.remove(i);
            }
            for (String id : add) {
                JsonObject bt = new JsonObject();
                bt.addProperty("kdtId", Long.parseLong(kdtId));
                bt.addProperty("buyerId", Long.parseLong(buyer));
                bt.addProperty("tagId", Long.parseLong(id));
                buyerTags.add(bt);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("is_success", ok);
        return r;
    }

    /** Whether the shop has the tag of that id. */
    private boolean shopTag(String kdtId, String tagId) {
        for (JsonElement e : customerTags) {
            if (str(e.getAsJsonObject(), "kdtId").equals(kdtId) && str(e.getAsJsonObject(), "id").equals(tagId)) return true;
        }
        return false;
    }

    /**
     * A buyer's profile fields (attribute 2 name, 3 phone, shown masked, 4 gender code, 5 birthday), from
     * their orders and the shop's edits; null for a buyer with no order in the shop.
     */
    private JsonObject profile(String kdtId, String buyerId) {
        JsonObject first = null;
        for (JsonObject o : orders) {
            if (str(o, "kdtId").equals(kdtId) && str(o, "buyerId").equals(buyerId)) {
                first = o;
                break;
            }
        }
        if (first == null) return null;
        JsonObject edits = profiles.getOrDefault(kdtId + "/" + buyerId, new JsonObject());
        String[] names = {"Name", "Phone", "Gender", "Birthday"};
        String[] seeded = {str(first, "buyerName"), str(first, "buyerPhone"), "0", ""};
        JsonArray list = new JsonArray();
        for (int id = 2; id <= 5; id++) {
            String value = edits.has(String.valueOf(id)) ? edits.get(String.valueOf(id)).getAsString() : seeded[id - 2];
            JsonObject a = new JsonObject();
            a.addProperty("attributeId", id);
            a.addProperty("name", names[id - 2]);
            a.addProperty("isEditable", true);
            a.addProperty("value", value);
            a.addProperty("showValue", id == 3 && value.length() == 11 ? value.substring(0, 3) + "****" + value.substring(7) : value);
            list.add(a);
        }
        JsonObject r = new JsonObject();
        r.add("customerAttributeInfoList", list);
        return r;
    }

    /**
     * Keeps the edited fields ("data", a JSON list of attributes) of a buyer of the shop; refused whole
     * when a field is unknown or not valid (a phone of 11 digits, a gender code 0 to 2, a name not blank).
     */
    private JsonObject updateProfile(String kdtId, String buyerId, String data) {
        if (profile(kdtId, buyerId) == null || data == null) return null;
        JsonObject changed = new JsonObject();
        boolean ok = true;
        try {
            for (JsonElement e : new JsonParser().parse(data).getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                int id = a.get("attributeId").getAsInt();
                String value = a.has("value") && !a.get("value").isJsonNull() ? a.get("value").getAsString() : "";
                if (id == 2) ok &= !value.trim().isEmpty();
                else if (id == 3) ok &= value.matches("1\\d{10}");
                else if (id == 4) ok &= value.matches("[012]");
                else if (id != 5) ok = false;
                changed.addProperty(String.valueOf(id), value);
            }
        } catch (RuntimeException e) {
            ok = false;
        }
        if (ok) {
            JsonObject kept = profiles.computeIfAbsent(kdtId + "/" + buyerId, k -> new JsonObject());
            for (Map.Entry<String, JsonElement> c : changed.entrySet()) kept.add(c.getKey(), c.getValue());
        }
        JsonObject r = new JsonObject();
        r.addProperty("data", ok);
        return r;
    }

    /** A buyer's points changes in the shop, newest first. */
    private JsonArray points(String kdtId, String buyerId) {
        List<JsonObject> theirs = new ArrayList<>();
        for (JsonObject d : pointDetails) {
            if (str(d, "kdtId").equals(kdtId) && str(d, "buyerId").equals(buyerId)) theirs.add(d);
        }
        theirs.sort((a, b) -> str(b, "created_time").compareTo(str(a, "created_time")));
        JsonArray list = new JsonArray();
        for (JsonObject d : theirs) {
            JsonObject item = d.deepCopy();
            item.remove("kdtId");
            item.remove("buyerId");
            list.add(item);
        }
        return list;
    }

    /** The shop's order settings, or null for a shop with none. */
    private JsonObject tradingSetting(String kdtId) {
        for (JsonObject s : tradingSettings) {
            if (str(s, "kdt_id").equals(kdtId)) return s;
        }
        return null;
    }

    /**
     * Sets the settings that the request names ("is_*" as 1 or 0, minutes as whole numbers); turning
     * auto-cancel or urging on needs a positive number of minutes, else nothing is changed.
     */
    private JsonObject updateTradingSetting(JsonObject setting, Map<String, String> p) {
        if (setting == null) return null;
        boolean ok = true;
        for (String kind : new String[]{"cancel", "urge"}) {
            String on = p.get("is_auto_" + kind);
            if (on == null) continue;
            int minutes;
            try {
                minutes = Integer.parseInt(p.getOrDefault("auto_" + kind + "_minutes", "0"));
            } catch (NumberFormatException e) {
                minutes = -1;
            }
            if (minutes < 0 || on.equals("1") && minutes == 0) ok = false;
        }
        if (ok) {
            for (String key : new String[]{"is_auto_cancel", "is_auto_urge", "is_send_when_deliver", "is_send_pay_success"}) {
                if (p.get(key) != null) setting.addProperty(key, p.get(key).equals("1"));
            }
            for (String key : new String[]{"auto_cancel_minutes", "auto_urge_minutes"}) {
                if (p.get(key) != null) setting.addProperty(key, Integer.parseInt(p.get(key)));
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("is_success", ok);
        return r;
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

    /** The older list's name of a state or category ("all" is "ALL", refunding "TRADE_REFUNDING"). */
    private static String oldCode(String code) {
        if (code.equals("all")) return "ALL";
        if (code.equals("refunding")) return "TRADE_REFUNDING";
        return OLD_STATUS.getOrDefault(code, code);
    }

    /** The state or category that an older list's code names; other codes as they are. */
    private static String newCode(String code) {
        if (code == null) return null;
        if (code.equals("ALL")) return "all";
        if (code.equals("TRADE_REFUNDING")) return "refunding";
        for (Map.Entry<String, String> e : OLD_STATUS.entrySet()) {
            if (e.getValue().equals(code)) return e.getKey();
        }
        return code;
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
        List<JsonObject> found = find(kdtId, newCode(p.get("status")), newCode(p.get("type")), p.get("keyword"), false);
        // one customer's orders: by buyer id, else by fans id (the seed's buyers are their own fans)
        String buyer = isBlank(p.get("buyer_id")) || "0".equals(p.get("buyer_id")) ? p.get("fans_id") : p.get("buyer_id");
        if (!isBlank(buyer) && !"0".equals(buyer)) found.removeIf(o -> !str(o, "buyerId").equals(buyer));
        // one store's orders (a multi-store shop's orders by store); "0" is no store
        String store = p.get("store_id");
        if (!isBlank(store) && !"0".equals(store)) found.removeIf(o -> !str(o, "storeId").equals(store));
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
        t.addProperty("offline_id", o.has("storeId") ? str(o, "storeId") : "0");
        t.addProperty("buy_way_str", "");
        t.addProperty("buyer_message", str(o, "buyerMessage"));
        t.addProperty("trade_memo", str(o, "remark"));
        t.addProperty("receiver_name", str(o, "buyerName"));
        t.addProperty("buyer_nick", str(o, "buyerName"));
        t.addProperty("receiver_mobile", str(o, "buyerPhone"));
        t.addProperty("receiver_state", str(o, "receiverState"));
        t.addProperty("receiver_city", str(o, "receiverCity"));
        t.addProperty("receiver_district", str(o, "receiverDistrict"));
        t.addProperty("receiver_address", str(o, "receiverAddress"));
        t.addProperty("feedback_num", refundCount(o, null));
        JsonObject fans = new JsonObject();
        fans.addProperty("buyer_id", o.get("buyerId").getAsString());
        // a distributor buyer is known by their fans id and type (7); other buyers are their own fans
        fans.addProperty("fans_id", o.has("fansId") ? str(o, "fansId") : o.get("buyerId").getAsString());
        fans.addProperty("fans_type", o.has("fansType") ? o.get("fansType").getAsInt() : 0);
        fans.addProperty("fans_nickname", str(o, "buyerName"));
        t.add("fans_info", fans);
        t.addProperty("order_mark", str(o, "orderMark"));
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
            // the line's after-sale state, in the words the app compares: refunding while a refund is open
            item.addProperty("state_str", openRefund(o, str(g, "itemId")) != null ? "退款中"
                    : refundable(o, g).signum() == 0 ? "退款成功" : "");
            boolean sent = isSent(o, oid - 1);
            item.addProperty("is_send", sent ? 1 : 0);
            item.addProperty("allow_send", !sent && str(o, "status").equals("tosend") ? 1 : 0);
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
        t.addProperty("payment", goodsFee.add(priceChange(o)).add(postage).doubleValue());
        t.add("button_list", buttons(o));
        t.add("delivery_list", deliveries(o));
        return t;
    }

    /**
     * The older list's action buttons for an order in its state, under the titles and actions the
     * list's code names: an unpaid order's price change and close, a paid one's shipping, a local
     * order's accept or refuse (refusing asks first), and the memo on every order.
     */
    private static JsonArray buttons(JsonObject o) {
        JsonArray b = new JsonArray();
        switch (str(o, "status")) {
            case "topay":
                b.add(button("改价", "goto_native:trade_change_price", null));
                b.add(button("关闭", "goto_native:trade_close", null));
                break;
            case "tosend":
                // a pick-up order is collected by its buyer, not shipped
                if (!str(o, "type").equals("selffetch")) b.add(button("发货", "goto_native:trade_send_goods", null));
                break;
            case "toconfirm":
                b.add(button("接单", "goto_native:trade_receive", null));
                JsonObject ask = new JsonObject();
                ask.addProperty("message", "Refuse this order?");
                JsonObject confirm = new JsonObject();
                confirm.addProperty("name", "Refuse");
                ask.add("confirm", confirm);
                JsonObject cancel = new JsonObject();
                cancel.addProperty("name", "Cancel");
                ask.add("cancle", cancel);
                b.add(button("拒单", "alert:trade_refuse", ask.toString()));
                break;
            default:
                break;
        }
        b.add(button("备注", "goto_native:trade_memo", null));
        return b;
    }

    private static JsonObject button(String title, String type, String parameter) {
        JsonObject b = new JsonObject();
        b.addProperty("tool_title", title);
        b.addProperty("tool_type", type);
        b.addProperty("tool_icon", "");
        if (parameter != null) b.addProperty("tool_parameter", parameter);
        return b;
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
        t.addProperty("pay", goodsFee.add(priceChange(o)).add(postage).toPlainString());
        t.addProperty("orderRealPay", goodsFee.add(priceChange(o)).add(postage).toPlainString());
        t.add("buttonList", tradeButtons(o));
        t.add("deliveryList", new JsonArray());
        return t;
    }

    /**
     * The order centre's action buttons for an order in its state, under the actions its card
     * switches on: an unpaid order's price change and cancel, a paid one's shipping (a pick-up
     * order's verification), a local order's accept, and the memo on every order.
     */
    private static JsonArray tradeButtons(JsonObject o) {
        JsonArray b = new JsonArray();
        switch (str(o, "status")) {
            case "topay":
                b.add(tradeButton("modifyPrice", "改价"));
                b.add(tradeButton("cancelOrder", "取消订单"));
                break;
            case "tosend":
                // a pick-up order is verified when its buyer collects it
                b.add(str(o, "type").equals("selffetch") ? tradeButton("verify", "核销") : tradeButton("ship", "发货"));
                break;
            case "toconfirm":
                b.add(tradeButton("confirm", "接单"));
                break;
            default:
                break;
        }
        b.add(tradeButton("remark", "备注"));
        return b;
    }

    private static JsonObject tradeButton(String action, String title) {
        JsonObject b = new JsonObject();
        b.addProperty("action", action);
        b.addProperty("actionTitle", title);
        b.addProperty("actionUri", "");
        b.addProperty("actionType", "default");
        return b;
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
        // a refund awaiting the seller is to be dealt with; the others are only looked at
        JsonArray buttons = new JsonArray();
        buttons.add(tradeButton("orderDetail", r.get("refundState").getAsInt() == 1 ? "去处理" : "查看详情"));
        t.add("buttonList", buttons);
        return t;
    }

    /**
     * Accepts (no reason) or refuses (with one of the listed reasons) a local order awaiting the
     * seller: accepted, it waits to be shipped; refused, it is closed with that reason. Other orders
     * and reasons are refused (false).
     */
    private JsonElement answerLocalOrder(String kdtId, String orderNo, String reason) {
        JsonObject o = order(kdtId, orderNo);
        boolean known = reason == null;
        for (JsonElement e : rejectReasons) known |= e.getAsString().equals(reason);
        if (o == null || !known || !str(o, "status").equals("toconfirm")) return new com.google.gson.JsonPrimitive(false);
        if (reason == null) {
            o.addProperty("status", "tosend");
            o.addProperty("statusText", "To ship");
        } else {
            o.addProperty("status", "cancel");
            o.addProperty("statusText", "Closed");
            o.addProperty("rejectReason", reason);
        }
        return new com.google.gson.JsonPrimitive(true);
    }

    /** The open (state 1) refund on an order's line, or null. */
    private JsonObject openRefund(JsonObject o, String itemId) {
        for (JsonObject r : refunds) {
            if (str(r, "orderNo").equals(str(o, "orderNo")) && str(r, "itemId").equals(itemId)
                    && r.get("refundState").getAsInt() == 1) return r;
        }
        return null;
    }

    /**
     * The seller refuses the open refunds of the order's lines ("oids": line numbers from 1), so they
     * can be shipped: each becomes closed (state 3). Fails when no listed line has an open refund.
     */
    private JsonObject closeRefunds(String kdtId, Map<String, String> p) {
        JsonObject o = order(kdtId, p.get("tid"));
        int closed = 0;
        if (o != null && p.get("oids") != null) {
            JsonArray lines = o.getAsJsonArray("goods");
            for (String id : p.get("oids").split(",")) {
                int n;
                try {
                    n = Integer.parseInt(id.trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                if (n < 1 || n > lines.size()) continue;
                JsonObject r = openRefund(o, str(lines.get(n - 1).getAsJsonObject(), "itemId"));
                if (r == null) continue;
                r.addProperty("refundState", 3);
                r.addProperty("refundStateText", "Closed by the seller");
                closed++;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("is_success", closed > 0);
        return r;
    }

    /** The goods line of an order for that item id, or null. */
    private static JsonObject line(JsonObject o, String itemId) {
        for (JsonElement e : o.getAsJsonArray("goods")) {
            if (str(e.getAsJsonObject(), "itemId").equals(itemId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** What a goods line was paid (yuan) less what its refunds agreed or made so far returned. */
    private BigDecimal refundable(JsonObject o, JsonObject g) {
        BigDecimal left = new BigDecimal(str(g, "price")).multiply(BigDecimal.valueOf(g.get("count").getAsInt()));
        for (JsonObject r : refunds) {
            if (str(r, "orderNo").equals(str(o, "orderNo")) && str(r, "itemId").equals(str(g, "itemId"))
                    && r.get("refundState").getAsInt() == 2) left = left.subtract(new BigDecimal(str(r, "refundFee")));
        }
        return left.max(BigDecimal.ZERO);
    }

    /** Why a line can't be refunded by the seller now, or null when it can. */
    private String refuseReason(JsonObject o, JsonObject g) {
        if (str(o, "payTime").isEmpty() || str(o, "status").equals("cancel")) return "The order is not paid";
        for (JsonObject r : refunds) {
            if (str(r, "orderNo").equals(str(o, "orderNo")) && str(r, "itemId").equals(str(g, "itemId"))
                    && r.get("refundState").getAsInt() == 1) return "The buyer's refund request is open";
        }
        if (refundable(o, g).signum() <= 0) return "Fully refunded";
        return null;
    }

    /** The order's goods lines with what each may still be refunded (fen) and whether the seller may refund it. */
    private JsonObject refundable(String kdtId, String orderNo) {
        JsonObject o = order(kdtId, orderNo);
        if (o == null) return null;
        JsonArray lines = new JsonArray();
        boolean any = false;
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            String reason = refuseReason(o, g);
            JsonObject item = new JsonObject();
            item.addProperty("item_id", str(g, "itemId"));
            item.addProperty("name", str(g, "title"));
            item.addProperty("image_url", str(g, "thumbnail"));
            item.addProperty("sku_map", str(g, "sku"));
            item.addProperty("num", g.get("count").getAsInt());
            item.addProperty("real_pay", refundable(o, g).movePointRight(2).longValue());
            item.addProperty("is_allow_refund", reason == null);
            item.addProperty("reason", reason == null ? "" : reason);
            lines.add(item);
            any |= reason == null;
        }
        JsonObject r = new JsonObject();
        r.addProperty("is_allow_refund", any);
        r.addProperty("reason", any ? "" : "No goods of this order can be refunded");
        r.addProperty("pay_way", str(o, "payWay"));
        r.addProperty("goods_type", o.has("goodsType") ? str(o, "goodsType") : "NORMAL");
        r.add("item_refund_ability", lines);
        return r;
    }

    /** The most the seller may refund on one line (yuan). */
    private JsonObject refundCondition(String kdtId, String orderNo, String itemId) {
        JsonObject o = order(kdtId, orderNo);
        JsonObject g = o == null ? null : line(o, itemId);
        if (g == null || refuseReason(o, g) != null) return null;
        JsonObject r = new JsonObject();
        r.addProperty("refund_fee", refundable(o, g).setScale(2).toPlainString());
        r.addProperty("refund_desc", "");
        // goods only: the freight is not refunded with a line
        r.addProperty("postage", "");
        return r;
    }

    /**
     * The seller refunds part or all of a line: kept as a made refund (state 2); once every line is
     * wholly refunded the order is closed. An amount over what the line may still return is refused.
     */
    private JsonObject sellerRefund(String kdtId, Map<String, String> p) {
        JsonObject o = order(kdtId, p.get("order_no"));
        JsonObject g = o == null ? null : line(o, p.get("item_id"));
        JsonObject r = new JsonObject();
        BigDecimal fee;
        try {
            fee = new BigDecimal(p.get("refund_fee"));
        } catch (RuntimeException e) {
            fee = null;
        }
        if (g == null || fee == null || fee.signum() <= 0 || refuseReason(o, g) != null
                || fee.compareTo(refundable(o, g)) > 0) {
            r.addProperty("is_success", false);
            return r;
        }
        JsonObject refund = new JsonObject();
        refund.addProperty("refundNo", String.format("R%s%04d", str(o, "orderNo").substring(1, 9), refunds.size() + 1));
        refund.addProperty("orderNo", str(o, "orderNo"));
        refund.add("kdtId", o.get("kdtId"));
        refund.addProperty("itemId", str(g, "itemId"));
        refund.addProperty("refundState", 2);
        refund.addProperty("refundStateText", "Refunded");
        refund.addProperty("refundTime", java.time.LocalDateTime.now(java.time.ZoneOffset.ofHours(8))
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        refund.addProperty("refundDemand", 1);
        refund.addProperty("refundDemandText", "Refund only");
        refund.addProperty("refundPhase", str(o, "status").equals("tosend") ? 0 : 1);
        refund.addProperty("refundPhaseText", str(o, "status").equals("tosend") ? "Before shipping" : "After shipping");
        refund.addProperty("refundFee", fee.setScale(2).toPlainString());
        refund.addProperty("desc", p.getOrDefault("desc", ""));
        refund.addProperty("bySeller", true);
        refunds.add(refund);
        boolean all = true;
        for (JsonElement e : o.getAsJsonArray("goods")) all &= refundable(o, e.getAsJsonObject()).signum() == 0;
        if (all) {
            o.addProperty("status", "cancel");
            o.addProperty("statusText", "Closed");
        }
        r.addProperty("is_success", true);
        r.addProperty("refund_id", str(refund, "refundNo"));
        return r;
    }

    private JsonObject refundOf(String kdtId, String refundNo) {
        for (JsonObject r : refunds) {
            if (str(r, "kdtId").equals(kdtId) && str(r, "refundNo").equals(refundNo)) return r;
        }
        return null;
    }

    /** A refund read back: its order, amount and where the money went. */
    private JsonObject refundResult(String kdtId, String refundNo) {
        JsonObject refund = refundOf(kdtId, refundNo);
        if (refund == null) return null;
        JsonObject o = order(kdtId, str(refund, "orderNo"));
        JsonObject r = new JsonObject();
        r.addProperty("tid", str(refund, "orderNo"));
        r.addProperty("refund_fee", str(refund, "refundFee"));
        String way = o == null ? "" : str(o, "payWay");
        r.addProperty("refund_fund_desc", way.isEmpty() ? "Back to the buyer's payment" : "Back to the buyer's " + way);
        return r;
    }

    /**
     * One goods line as the order detail's refund sheet shows it (fen): what it was paid and what
     * the seller may still refund on it, with the reason when nothing can be refunded now.
     */
    private JsonObject refundItem(String kdtId, String orderNo, String itemId) {
        JsonObject o = order(kdtId, orderNo);
        JsonObject g = o == null ? null : line(o, itemId);
        if (g == null) return null;
        String reason = refuseReason(o, g);
        long paid = new BigDecimal(str(g, "price")).multiply(BigDecimal.valueOf(g.get("count").getAsInt()))
                .movePointRight(2).longValue();
        JsonObject r = new JsonObject();
        r.addProperty("imageUrl", str(g, "thumbnail"));
        r.addProperty("itemId", itemId);
        r.addProperty("title", str(g, "title"));
        r.addProperty("payPrice", paid);
        r.addProperty("realPayPrice", paid);
        JsonArray sku = new JsonArray();
        if (!str(g, "sku").isEmpty()) sku.add(str(g, "sku"));
        r.add("skuValues", sku);
        r.addProperty("num", g.get("count").getAsInt());
        r.addProperty("itemRefundableFee", reason == null ? refundable(o, g).movePointRight(2).longValue() : 0);
        r.addProperty("itemRefundableNum", g.get("count").getAsInt());
        r.addProperty("alertHint", reason == null ? "" : reason);
        r.addProperty("needShowItemRefundableNum", false);
        r.addProperty("orderItemRefundType", "");
        return r;
    }

    /** The refunds the seller made on one goods line (fen), newest first. */
    private JsonObject refundRecords(String kdtId, String orderNo, String itemId) {
        JsonObject o = order(kdtId, orderNo);
        if (o == null) return null;
        JsonArray list = new JsonArray();
        for (JsonElement e : refundHistory(kdtId, orderNo)) {
            JsonObject made = refundOf(kdtId, str(e.getAsJsonObject(), "refund_id"));
            if (itemId != null && !itemId.equals(str(made, "itemId"))) continue;
            JsonObject rec = new JsonObject();
            rec.addProperty("refundId", str(made, "refundNo"));
            rec.addProperty("orderNo", orderNo);
            rec.add("kdtId", o.get("kdtId"));
            rec.add("refundFee", e.getAsJsonObject().get("refund_fee"));
            rec.addProperty("createTime", str(made, "refundTime"));
            list.add(rec);
        }
        JsonObject r = new JsonObject();
        r.addProperty("count", list.size());
        r.add("refundList", list);
        return r;
    }

    /** The refunds the seller made on an order, newest first. */
    private JsonArray refundHistory(String kdtId, String orderNo) {
        JsonObject o = order(kdtId, orderNo);
        if (o == null) return null;
        List<JsonObject> made = new ArrayList<>();
        for (JsonObject r : refunds) {
            if (str(r, "orderNo").equals(orderNo) && r.has("bySeller")) made.add(r);
        }
        made.sort((a, b) -> str(b, "refundTime").compareTo(str(a, "refundTime")));
        JsonArray list = new JsonArray();
        for (JsonObject r : made) {
            JsonObject h = new JsonObject();
            h.addProperty("refund_id", str(r, "refundNo"));
            h.addProperty("refund_fee", new BigDecimal(str(r, "refundFee")).movePointRight(2).longValue());
            h.addProperty("create_time", java.time.LocalDateTime.parse(str(r, "refundTime").replace(' ', 'T'))
                    .toEpochSecond(java.time.ZoneOffset.ofHours(8)) * 1000);
            JsonObject g = line(o, str(r, "itemId"));
            JsonArray items = new JsonArray();
            if (g != null) {
                JsonObject item = new JsonObject();
                item.addProperty("name", str(g, "title"));
                item.addProperty("image_url", str(g, "thumbnail"));
                item.addProperty("sku_map", str(g, "sku"));
                item.addProperty("num", g.get("count").getAsInt());
                items.add(item);
            }
            h.add("refund_order_item", items);
            list.add(h);
        }
        return list;
    }

    /**
     * A buyer of the shop as the customer detail shows them: name and phone (shown masked) from
     * their orders, their tags, and their paid orders' count, total, average and last payment time
     * (Unix seconds, from the shop's UTC+8 time), with their refunds; null for a buyer with no order in the shop.
     */
    private JsonObject customerDetail(String kdtId, String buyerId) {
        List<JsonObject> theirs = new ArrayList<>();
        for (JsonObject o : orders) {
            if (str(o, "kdtId").equals(kdtId) && str(o, "buyerId").equals(buyerId)) theirs.add(o);
        }
        if (theirs.isEmpty()) return null;
        JsonObject first = theirs.get(0);
        String phone = str(first, "buyerPhone");
        int paid = 0;
        int refundCount = 0;
        BigDecimal total = BigDecimal.ZERO;
        String lastPaid = "";
        for (JsonObject o : theirs) {
            refundCount += refundCount(o, null);
            if (str(o, "payTime").isEmpty() || str(o, "status").equals("cancel")) continue;
            paid++;
            total = total.add(goodsFee(o)).add(priceChange(o)).add(new BigDecimal(str(o, "postage")));
            if (str(o, "payTime").compareTo(lastPaid) > 0) lastPaid = str(o, "payTime");
        }
        JsonObject trade = new JsonObject();
        trade.addProperty("tradeCount", paid);
        trade.addProperty("totalAmount", total.setScale(2).toPlainString());
        trade.addProperty("averageAmount", paid == 0 ? "0.00"
                : total.divide(BigDecimal.valueOf(paid), 2, java.math.RoundingMode.HALF_UP).toPlainString());
        trade.addProperty("refundCount", refundCount);
        if (!lastPaid.isEmpty()) {
            trade.addProperty("lastTradeAt", java.time.LocalDateTime.parse(lastPaid.replace(' ', 'T'))
                    .toEpochSecond(java.time.ZoneOffset.ofHours(8)));
        }
        JsonArray tags = new JsonArray();
        for (JsonElement b : buyerTags) {
            JsonObject bt = b.getAsJsonObject();
            if (!str(bt, "kdtId").equals(kdtId) || !str(bt, "buyerId").equals(buyerId)) continue;
            for (JsonElement t : customerTags) {
                if (str(t.getAsJsonObject(), "id").equals(str(bt, "tagId"))) {
                    JsonObject tag = new JsonObject();
                    tag.add("tagId", t.getAsJsonObject().get("id"));
                    tag.add("name", t.getAsJsonObject().get("name"));
                    tags.add(tag);
                }
            }
        }
        long currentPoints = 0;
        for (JsonElement e : points(kdtId, buyerId)) currentPoints += e.getAsJsonObject().get("amount").getAsLong();
        JsonObject assets = new JsonObject();
        assets.addProperty("currentPoints", currentPoints);
        JsonObject r = new JsonObject();
        r.add("assetsData", assets);
        r.addProperty("name", str(first, "buyerName"));
        r.addProperty("phone", phone);
        r.addProperty("showMobile", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        r.addProperty("yzUid", first.get("buyerId").getAsLong());
        r.addProperty("isHasOrder", true);
        r.add("tagList", tags);
        r.add("tradeData", trade);
        r.addProperty("remark", remarks.getOrDefault(kdtId + "/" + buyerId, ""));
        if (paid > 0) {
            // what a paying customer likes, from what they bought
            JsonObject tip = new JsonObject();
            tip.addProperty("type", "interested");
            tip.addProperty("status", "");
            tip.addProperty("title", "What they like");
            tip.addProperty("subtitle", "From their " + paid + " paid orders");
            JsonArray tips = new JsonArray();
            tips.add(tip);
            r.add("tips", tips);
        }
        return r;
    }

    /** The goods lines a buyer paid for in the shop, newest first. */
    private List<JsonObject[]> bought(String kdtId, String buyerId) {
        List<JsonObject[]> lines = new ArrayList<>();
        for (JsonObject o : orders) {
            if (!str(o, "kdtId").equals(kdtId) || !str(o, "buyerId").equals(buyerId)
                    || str(o, "payTime").isEmpty() || str(o, "status").equals("cancel")) continue;
            for (JsonElement g : o.getAsJsonArray("goods")) lines.add(new JsonObject[]{o, g.getAsJsonObject()});
        }
        lines.sort((a, b) -> str(b[0], "payTime").compareTo(str(a[0], "payTime")));
        return lines;
    }

    /**
     * A buyer's interests: the goods they bought (how many), and their behaviour scores (0 to 1),
     * of which the shop keeps purchases only.
     */
    private JsonObject interests(String kdtId, String buyerId) {
        Map<String, JsonObject> goods = new java.util.LinkedHashMap<>();
        for (JsonObject[] line : bought(kdtId, buyerId)) {
            JsonObject g = line[1];
            JsonObject item = goods.get(str(g, "itemId"));
            int count = g.get("count").getAsInt() + (item == null ? 0 : item.get("count").getAsInt());
            if (item == null) {
                item = new JsonObject();
                item.addProperty("id", longOf(str(g, "itemId"), 0));
                item.addProperty("url", "");
                item.addProperty("imageUrl", str(g, "thumbnail"));
                item.addProperty("name", str(g, "title"));
                goods.put(str(g, "itemId"), item);
            }
            item.addProperty("count", count);
            item.addProperty("reason", "Bought " + count);
        }
        JsonArray list = new JsonArray();
        for (JsonObject item : goods.values()) {
            item.remove("count");
            list.add(item);
        }
        JsonObject r = new JsonObject();
        r.add("goodsList", list);
        for (String score : new String[]{"searchScore", "cartScore", "browseScore", "interactScore", "advisoryScore"}) {
            r.addProperty(score, 0);
        }
        r.addProperty("tradeScore", goods.isEmpty() ? 0 : 1);
        r.addProperty("totalScore", goods.isEmpty() ? 0 : 1);
        return r;
    }

    /**
     * One page of a buyer's behaviour of one type (2: purchases, the only one the shop keeps),
     * newest first; the next page starts before "logTime" (ms).
     */
    private JsonObject behaviors(String kdtId, Map<String, String> p) {
        List<JsonObject[]> lines = "2".equals(p.get("type")) ? bought(kdtId, p.get("yzUid")) : new ArrayList<>();
        long before = "true".equals(p.get("isNext")) ? longOf(p.get("logTime"), Long.MAX_VALUE) : Long.MAX_VALUE;
        int size = (int) Math.max(1, longOf(p.get("pageSize"), 20));
        JsonArray list = new JsonArray();
        for (JsonObject[] line : lines) {
            long at = java.time.LocalDateTime.parse(str(line[0], "payTime").replace(' ', 'T'))
                    .toEpochSecond(java.time.ZoneOffset.ofHours(8)) * 1000;
            if (at >= before || list.size() > size) continue;
            JsonObject b = new JsonObject();
            b.addProperty("content", str(line[1], "title"));
            b.addProperty("logTime", at);
            b.addProperty("price", new BigDecimal(str(line[1], "price"))
                    .multiply(BigDecimal.valueOf(line[1].get("count").getAsInt())).setScale(2).toPlainString());
            b.add("num", line[1].get("count"));
            list.add(b);
        }
        JsonObject r = new JsonObject();
        r.addProperty("hasNext", list.size() > size);
        if (list.size() > size) list.remove(size);
        r.add("detailList", list);
        r.addProperty("number", lines.size());
        return r;
    }

    /** Keeps the shop's remark on a buyer of its orders (yzUid is the buyer id); false for anyone else. */
    private JsonElement updateRemark(String kdtId, String buyerId, String remark) {
        if (isBlank(buyerId) || customerDetail(kdtId, buyerId) == null || remark == null || remark.length() > 200) {
            return new com.google.gson.JsonPrimitive(false);
        }
        remarks.put(kdtId + "/" + buyerId, remark);
        return new com.google.gson.JsonPrimitive(true);
    }

    /**
     * The ways the shop can reach a buyer of its orders: a text message to the phone on their
     * orders. An empty list for anyone else.
     */
    private JsonArray channels(String kdtId, String buyerId) {
        JsonArray list = new JsonArray();
        for (JsonObject o : orders) {
            if (!str(o, "kdtId").equals(kdtId) || !str(o, "buyerId").equals(buyerId) || str(o, "buyerPhone").isEmpty()) continue;
            JsonObject sms = new JsonObject();
            sms.addProperty("channel", "sms");
            sms.addProperty("isActive", true);
            sms.addProperty("recommend", false);
            sms.addProperty("message", "");
            sms.add("fansId", o.get("buyerId"));
            sms.add("yzUid", o.get("buyerId"));
            sms.addProperty("mobile", str(o, "buyerPhone"));
            list.add(sms);
            break;
        }
        return list;
    }

    /**
     * A scanned or typed code: the pick-up code of one of the shop's self pick-up orders not yet
     * picked up answers as an order (type 1) with the page that verifies it; the code of an e-ticket
     * order not yet used answers as a ticket (type 2) with its verification page, which names the type;
     * that page's confirm (type 2) uses the ticket, read back by the ticket verification records, and
     * answers with the page again. The code of a customer's member card answers as a card (type 7)
     * with its number and the customer, the code of a benefit with uses left as a benefit (type 8)
     * with its id and card. Any other code is unknown.
     */
    private JsonObject verifyCode(String kdtId, String code, String type) {
        if (code == null || code.isEmpty()) return null;
        for (JsonObject o : orders) {
            if (!str(o, "kdtId").equals(kdtId) || !code.equals(str(o, "selfFetchCode"))) continue;
            boolean pickUp = str(o, "type").equals("selffetch") && str(o, "status").equals("tosend");
            boolean ticket = str(o, "type").equals("ticket") && !o.has("verifyTime");
            // a pick-up is verified on its order page, not by a ticket page's confirm
            if (!pickUp && !ticket || pickUp && "2".equals(type)) continue;
            JsonObject fans = new JsonObject();
            fans.add("buyerId", o.get("buyerId"));
            fans.add("fansId", o.get("buyerId"));
            fans.addProperty("fansType", "1");
            JsonObject r = new JsonObject();
            r.addProperty("type", pickUp ? 1 : 2);
            r.addProperty("verifyPageUrl", pickUp ? orderPageUrl + "?order_number=" + str(o, "orderNo")
                    : ticketPageUrl + "?type=2&order_number=" + str(o, "orderNo"));
            r.add("fansInfo", fans);
            if (ticket && "2".equals(type)) {
                o.addProperty("verifyTime", java.time.LocalDateTime.now(java.time.ZoneOffset.ofHours(8))
                        .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                o.addProperty("verifiedBy", signedInAdmin);
            }
            return r;
        }
        for (JsonElement e : customerCards) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "kdtId").equals(kdtId) && code.equals(str(c, "code"))) return cardOrBenefit(7, c, null);
        }
        for (JsonElement e : customerBenefits) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "kdtId").equals(kdtId) && code.equals(str(b, "code")) && b.get("remindNum").getAsInt() > 0) {
                return cardOrBenefit(8, b, b.get("id"));
            }
        }
        return null;
    }

    /** A scanned member card (type 7) or benefit (type 8): its card number, benefit id and customer. */
    private static JsonObject cardOrBenefit(int type, JsonObject o, JsonElement benefitId) {
        JsonObject fans = new JsonObject();
        fans.add("buyerId", o.get("buyerId"));
        fans.add("fansId", o.get("buyerId"));
        fans.addProperty("fansType", "1");
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("verifyPageUrl", "");
        r.add("cardNo", o.get("cardNo"));
        if (benefitId != null) r.add("benefitId", benefitId);
        r.add("fansInfo", fans);
        return r;
    }

    /** A customer (userId, a buyer id) as the verification screens show them: name and mobile from their orders. */
    private JsonObject verificationCustomer(String kdtId, String buyerId) {
        for (JsonObject o : orders) {
            if (!str(o, "kdtId").equals(kdtId) || !str(o, "buyerId").equals(buyerId)) continue;
            JsonObject r = new JsonObject();
            r.addProperty("userId", buyerId);
            r.addProperty("name", str(o, "buyerName"));
            r.addProperty("mobile", str(o, "buyerPhone"));
            r.addProperty("avatar", "");
            return r;
        }
        return null;
    }

    /**
     * A customer's ("userId") benefits, with the uses left: of one card ("cardNo") when given, one
     * benefit ("benefitId") when not 0.
     */
    private JsonObject customerBenefits(String kdtId, Map<String, String> p) {
        JsonArray items = new JsonArray();
        for (JsonElement e : customerBenefits) {
            JsonObject b = e.getAsJsonObject();
            if (!str(b, "kdtId").equals(kdtId) || !str(b, "buyerId").equals(p.get("userId"))) continue;
            if (!isBlank(p.get("cardNo")) && !str(b, "cardNo").equals(p.get("cardNo"))) continue;
            if (longOf(p.get("benefitId"), 0) != 0 && !str(b, "id").equals(p.get("benefitId"))) continue;
            JsonObject item = new JsonObject();
            for (String k : new String[]{"id", "title", "source", "remindNum", "validType", "beginMillis", "endMillis"}) item.add(k, b.get(k));
            item.addProperty("num", 0);
            item.addProperty("isCurrentShopAvailable", true);
            items.add(item);
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        return r;
    }

    /**
     * Verifies a customer's ("userId") benefits ("benefitVerification": [{id, num}]): each must be
     * theirs with as many uses left, else nothing is used and the request is refused; each use is
     * taken off and recorded among the benefit verifications.
     */
    private JsonObject verifyBenefits(String kdtId, Map<String, String> p) {
        JsonArray asked;
        try {
            asked = new JsonParser().parse(p.getOrDefault("benefitVerification", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return null;
        }
        List<JsonObject> benefits = new ArrayList<>();
        for (JsonElement a : asked) {
            JsonObject b = null;
            for (JsonElement e : customerBenefits) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "kdtId").equals(kdtId) && str(c, "buyerId").equals(p.get("userId"))
                        && str(c, "id").equals(str(a.getAsJsonObject(), "id"))) b = c;
            }
            long num = longOf(str(a.getAsJsonObject(), "num"), 0);
            if (b == null || num < 1 || num > b.get("remindNum").getAsInt()) return null;
            benefits.add(b);
        }
        if (benefits.isEmpty()) return null;
        String now = java.time.LocalDateTime.now(java.time.ZoneOffset.ofHours(8))
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JsonArray result = new JsonArray();
        for (int i = 0; i < benefits.size(); i++) {
            JsonObject b = benefits.get(i);
            int num = (int) longOf(str(asked.get(i).getAsJsonObject(), "num"), 0);
            b.addProperty("remindNum", b.get("remindNum").getAsInt() - num);
            JsonObject v = new JsonObject();
            v.add("kdtId", b.get("kdtId"));
            v.addProperty("id", benefitVerifications.size() + 1);
            v.add("buyerId", b.get("buyerId"));
            v.add("title", b.get("title"));
            v.addProperty("veriTime", now);
            v.addProperty("num", num);
            v.addProperty("operator", signedInName(kdtId));
            v.add("source", b.get("source"));
            v.addProperty("veriType", "Benefit");
            v.add("validStr", b.get("validStr"));
            benefitVerifications.add(v);
            JsonObject done = new JsonObject();
            done.addProperty("veificationNo", str(v, "id"));
            done.add("source", b.get("source"));
            done.add("validStr", b.get("validStr"));
            done.add("title", b.get("title"));
            done.add("remindNum", b.get("remindNum"));
            done.addProperty("num", num);
            done.addProperty("status", 1);
            result.add(done);
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.add("result", result);
        return r;
    }

    /**
     * The shop's verified coupons ("coupon_type" card) or coupon codes (code), newest first, a page
     * ("page_no" from 1, "page_size") at a time, grouped by day ("verifylogs") with each day's count
     * ("date_count").
     */
    private JsonObject couponVerifyLogs(String kdtId, Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : couponVerifyLogs) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "kdtId").equals(kdtId) && str(l, "coupon_type").equals(p.get("coupon_type"))) found.add(l);
        }
        found.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        JsonObject counts = new JsonObject();
        for (JsonObject l : found) {
            String day = str(l, "created_at").substring(0, 10);
            counts.addProperty(day, counts.has(day) ? counts.get(day).getAsInt() + 1 : 1);
        }
        int size = (int) Math.max(1, longOf(p.get("page_size"), 20));
        int first = (int) Math.max(0, (longOf(p.get("page_no"), 1) - 1) * size);
        JsonObject logs = new JsonObject();
        for (JsonObject l : found.subList(Math.min(first, found.size()), Math.min(first + size, found.size()))) {
            String day = str(l, "created_at").substring(0, 10);
            if (!logs.has(day)) logs.add(day, new JsonArray());
            JsonObject item = l.deepCopy();
            item.remove("kdtId");
            item.remove("coupon_type");
            logs.getAsJsonArray(day).add(item);
        }
        JsonObject r = new JsonObject();
        r.add("verifylogs", logs);
        r.add("date_count", counts);
        return r;
    }

    /**
     * The verification records of one kind of the shop's orders (self pick-up, e-ticket or virtual
     * goods): those verified ("verifyTime", by "verifiedBy" of the staff) between "start_time" and
     * "end_time" (ms), newest first, a page of "page_size" at a time, with the total.
     */
    private JsonObject verifiedOrders(String kdtId, String type, Map<String, String> p) {
        long from = longOf(p.get("start_time"), 0), to = longOf(p.get("end_time"), Long.MAX_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders) {
            if (!str(o, "kdtId").equals(kdtId) || !str(o, "type").equals(type) || !o.has("verifyTime")) continue;
            long at = verifyTime(o);
            if (at >= from && at <= to) found.add(o);
        }
        found.sort((a, b) -> Long.compare(verifyTime(b), verifyTime(a)));
        int size = (int) Math.max(1, longOf(p.get("page_size"), 20));
        int first = (int) Math.max(0, (longOf(p.get("page"), 1) - 1) * size);
        JsonArray list = new JsonArray();
        for (JsonObject o : found.subList(Math.min(first, found.size()), Math.min(first + size, found.size()))) {
            JsonObject operator = new JsonObject();
            for (JsonObject a : staff) {
                if (str(a, "admin_id").equals(str(o, "verifiedBy"))) {
                    operator.add("operatorId", a.get("admin_id"));
                    operator.add("operatorName", a.get("nick_name"));
                    operator.add("operatorPhone", a.get("account"));
                }
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject(), item = new JsonObject();
                item.addProperty("itemId", str(g, "itemId"));
                item.addProperty("goodsName", str(g, "title"));
                item.addProperty("unitPrice", str(g, "price"));
                item.add("num", g.get("count"));
                item.addProperty("skuName", str(g, "sku"));
                item.addProperty("goodsImageUrl", str(g, "thumbnail"));
                item.addProperty("memo", "");
                items.add(item);
            }
            JsonObject r = new JsonObject();
            r.addProperty("orderNo", str(o, "orderNo"));
            r.addProperty("verifyTime", verifyTime(o));
            r.add("operator", operator);
            r.addProperty("canOperateOrder", true);
            r.addProperty("detailUrl", orderPageUrl + "?order_number=" + str(o, "orderNo"));
            r.addProperty("selfFetchShopName", str(o, "selfFetchPoint"));
            r.addProperty("selfFetchNo", str(o, "selfFetchCode"));
            r.addProperty("realPay", realPay(o));
            r.add("orderItemInfos", items);
            r.add("orderItemInfo", items.size() == 0 ? null : items.get(0));
            r.addProperty("ticketItemNo", str(o, "selfFetchCode"));
            r.addProperty("password", str(o, "selfFetchCode"));
            r.addProperty("state", 1);
            list.add(r);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", found.size());
        return page;
    }

    private static String realPay(JsonObject o) {
        return goodsFee(o).add(priceChange(o)).add(new BigDecimal(str(o, "postage"))).setScale(2).toPlainString();
    }

    /**
     * The shop's e-ticket ("ticket") or pick-up ("selffetch") orders of the buyer with that phone
     * ("buyerPhone"): verified ("state" 1: with a verification time), not yet (0), or all without a
     * state, a page ("page" from 1, "pageSize") at a time, each with the page that verifies it.
     */
    private JsonObject ordersByPhone(String kdtId, String type, Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders) {
            if (!str(o, "kdtId").equals(kdtId) || !str(o, "type").equals(type) || !str(o, "buyerPhone").equals(p.get("buyerPhone"))) continue;
            if (!isBlank(p.get("state")) && o.has("verifyTime") != "1".equals(p.get("state"))) continue;
            found.add(o);
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : page(found, intParam(p, "page", 1), intParam(p, "pageSize", 20))) {
            JsonArray items = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject(), item = new JsonObject();
                item.addProperty("title", str(g, "title"));
                item.addProperty("imageUrl", str(g, "thumbnail"));
                item.addProperty("payPrice", str(g, "price"));
                item.add("num", g.get("count"));
                item.addProperty("sku", str(g, "sku"));
                items.add(item);
            }
            JsonObject r = new JsonObject();
            r.addProperty("userName", str(o, "buyerName"));
            r.addProperty("userPhone", str(o, "buyerPhone"));
            r.addProperty("realPay", realPay(o));
            r.add("items", items);
            if (type.equals("ticket")) {
                // the e-ticket row stamps state 2 as verified
                r.addProperty("verifyState", o.has("verifyTime") ? 2 : 0);
                r.addProperty("verifyUrl", ticketPageUrl + "?type=2&order_number=" + str(o, "orderNo"));
            } else {
                r.addProperty("selfFetchState", o.has("verifyTime") ? 1 : 0);
                r.addProperty("shopName", str(o, "selfFetchPoint"));
                r.addProperty("url", orderPageUrl + "?order_number=" + str(o, "orderNo"));
            }
            list.add(r);
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        return r;
    }

    /** The name the shop's staff know the signed-in account by. */
    private String signedInName(String kdtId) {
        for (JsonObject a : staff) {
            if (str(a, "kdtId").equals(kdtId) && str(a, "admin_id").equals(signedInAdmin)) return str(a, "nick_name");
        }
        return "";
    }

    private static long verifyTime(JsonObject o) {
        return java.time.LocalDateTime.parse(str(o, "verifyTime").replace(' ', 'T'))
                .toEpochSecond(java.time.ZoneOffset.ofHours(8)) * 1000;
    }

    private static long longOf(String s, long otherwise) {
        try {
            return s == null ? otherwise : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * The shop's benefit verifications, newest first: of one customer ("userId", a buyer id) and of
     * one day ("date", yyyy.MM.dd) when given, a page ("page" from 1, "pageSize") at a time, with the total.
     */
    private JsonObject benefitVerifications(String kdtId, Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : benefitVerifications) {
            JsonObject v = e.getAsJsonObject();
            if (!str(v, "kdtId").equals(kdtId)) continue;
            if (!isBlank(p.get("userId")) && !str(v, "buyerId").equals(p.get("userId"))) continue;
            if (!isBlank(p.get("date")) && !str(v, "veriTime").startsWith(p.get("date").replace('.', '-'))) continue;
            found.add(v);
        }
        found.sort((a, b) -> str(b, "veriTime").compareTo(str(a, "veriTime")));
        int size = (int) Math.max(1, longOf(p.get("pageSize"), 20));
        int first = (int) Math.max(0, (longOf(p.get("page"), 1) - 1) * size);
        JsonArray items = new JsonArray();
        for (JsonObject v : found.subList(Math.min(first, found.size()), Math.min(first + size, found.size()))) {
            JsonObject item = v.deepCopy();
            item.remove("kdtId");
            item.remove("buyerId");
            JsonObject customer = new JsonObject();
            for (JsonObject o : orders) {
                if (str(o, "buyerId").equals(str(v, "buyerId"))) {
                    customer.addProperty("name", str(o, "buyerName"));
                    customer.addProperty("mobile", str(o, "buyerPhone"));
                }
            }
            item.add("customerInfo", customer);
            items.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("totalResult", found.size());
        r.add("items", items);
        return r;
    }

    /** The same-city deliveries of an order as its list row shows them: each package, its deliverer's state and fee. */
    private static JsonArray deliveries(JsonObject o) {
        JsonArray list = new JsonArray();
        if (!o.has("deliveries")) return list;
        for (JsonElement e : o.getAsJsonArray("deliveries")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject detail = new JsonObject();
            detail.add("phone", d.get("phone"));
            detail.add("fee", d.get("fee"));
            detail.add("tip_fee", d.get("tipFee"));
            detail.add("state_code", d.get("state"));
            JsonObject r = new JsonObject();
            r.addProperty("order_no", str(o, "orderNo"));
            r.add("pack_id", d.get("packId"));
            r.addProperty("delivery_type", 2);
            r.add("delivery_channel", d.get("channel"));
            r.add("delivery_detail", detail);
            list.add(r);
        }
        return list;
    }

    /** One same-city delivery (package) of one of the shop's orders, or null. */
    private JsonObject delivery(String kdtId, String orderNo, String packId) {
        JsonObject o = order(kdtId, orderNo);
        if (o == null || !o.has("deliveries")) return null;
        for (JsonElement e : o.getAsJsonArray("deliveries")) {
            if (str(e.getAsJsonObject(), "packId").equals(packId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Moves a delivery to state "to" when it is in one of the states "from"; whether it moved. */
    private static JsonObject deliveryMoved(JsonObject d, int[] from, int to) {
        if (d == null) return null;
        boolean moved = false;
        for (int f : from) moved |= d.get("state").getAsInt() == f;
        if (moved) {
            d.addProperty("state", to);
            // a deliverer called again starts without a tip
            if (to == 1) d.addProperty("tipFee", 0);
        }
        JsonObject r = new JsonObject();
        r.addProperty("is_success", moved);
        return r;
    }

    /** Whether the order's line (oid) has gone out: all lines once the order is shipped. */
    private static boolean isSent(JsonObject o, long oid) {
        if (str(o, "status").equals("send") || str(o, "status").equals("success")) return true;
        if (!o.has("shipments")) return false;
        for (JsonElement e : o.getAsJsonArray("shipments")) {
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("oids")) {
                if (id.getAsLong() == oid) return true;
            }
        }
        return false;
    }

    /**
     * Ships lines ("oids", the order's line numbers) of an order waiting to ship, by express
     * ("out_stype" company code of "expressCompanies", "out_name", "out_sid" waybill) or without ("is_no_express" 1);
     * the order counts as shipped once every line has gone out.
     */
    private JsonObject sendGoods(String kdtId, Map<String, String> p) {
        JsonObject o = order(kdtId, p.get("tid"));
        if (o == null) return null;
        int lines = o.getAsJsonArray("goods").size();
        JsonArray oids = new JsonArray();
        boolean ok = str(o, "status").equals("tosend") && p.get("oids") != null && !p.get("oids").isEmpty();
        boolean express = !"1".equals(p.get("is_no_express"));
        if (express && (isBlank(p.get("out_stype")) || isBlank(p.get("out_sid"))
                || !expressCompanies.has(p.get("out_stype")))) ok = false;
        if (ok) {
            for (String id : p.get("oids").split(",")) {
                long oid;
                try {
                    oid = Long.parseLong(id.trim());
                } catch (NumberFormatException e) {
                    ok = false;
                    break;
                }
                if (oid < 1 || oid > lines || isSent(o, oid)) ok = false;
                oids.add(oid);
            }
        }
        if (ok) {
            JsonObject shipment = new JsonObject();
            shipment.add("oids", oids);
            shipment.addProperty("express", express);
            if (express) {
                shipment.addProperty("companyCode", p.get("out_stype"));
                shipment.addProperty("companyName", p.get("out_name"));
                shipment.addProperty("waybill", p.get("out_sid"));
            }
            if (!o.has("shipments")) o.add("shipments", new JsonArray());
            o.getAsJsonArray("shipments").add(shipment);
            boolean all = true;
            for (long i = 1; i <= lines; i++) all &= isSent(o, i);
            if (all) {
                o.addProperty("status", "send");
                o.addProperty("statusText", "Shipped");
            }
        }
        JsonObject shipping = new JsonObject();
        shipping.addProperty("is_success", ok);
        JsonObject r = new JsonObject();
        r.add("shipping", shipping);
        return r;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The shop's order of that number, or null. */
    private JsonObject order(String kdtId, String orderNo) {
        for (JsonObject o : orders) {
            if (str(o, "kdtId").equals(kdtId) && str(o, "orderNo").equals(orderNo)) return o;
        }
        return null;
    }

    /**
     * Keeps the seller's memo on the order; an empty memo deletes it. The answer is a bare true,
     * which the order centre reads as it is and the older list's path ("response", "trade") stops at.
     */
    private JsonElement remark(String kdtId, Map<String, String> p) {
        JsonObject o = order(kdtId, p.get("tid"));
        if (o == null || p.get("remark") == null) return null;
        o.addProperty("remark", p.get("remark"));
        return new com.google.gson.JsonPrimitive(true);
    }

    /**
     * Closes an unpaid order with one of the listed reasons; other orders and reasons are refused.
     * The answer is a bare boolean, as the order centre reads it; the older list's path
     * ("response", "is_success") stops at it.
     */
    private JsonElement close(String kdtId, Map<String, String> p) {
        JsonObject o = order(kdtId, p.get("tid"));
        if (o == null) return null;
        boolean known = false;
        for (JsonElement e : closeReasons) {
            if (str(e.getAsJsonObject(), "id").equals(p.get("close_reason_id"))) known = true;
        }
        boolean closed = known && str(o, "status").equals("topay");
        if (closed) {
            o.addProperty("status", "cancel");
            o.addProperty("statusText", "Closed");
            o.addProperty("closeReasonId", p.get("close_reason_id"));
        }
        return new com.google.gson.JsonPrimitive(closed);
    }

    /** The seller's change to the goods price (yuan), zero until the price is changed. */
    private static BigDecimal priceChange(JsonObject o) {
        return o.has("priceChange") ? new BigDecimal(str(o, "priceChange")) : BigDecimal.ZERO;
    }

    private static BigDecimal goodsFee(JsonObject o) {
        BigDecimal fee = BigDecimal.ZERO;
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            fee = fee.add(new BigDecimal(str(g, "price")).multiply(BigDecimal.valueOf(g.get("count").getAsInt())));
        }
        return fee;
    }

    /** The order's last price change: none (operation 0), or the goods price and postage before the first change. */
    private JsonObject priceLastUpdate(String kdtId, String orderNo) {
        JsonObject o = order(kdtId, orderNo);
        if (o == null) return null;
        JsonObject r = new JsonObject();
        r.addProperty("tid", orderNo);
        r.addProperty("is_allow_preference", 0);
        if (!o.has("originPostage")) {
            r.addProperty("operation_id", 0);
            return r;
        }
        r.addProperty("operation_id", o.get("priceOperation").getAsLong());
        r.addProperty("origin_payment", goodsFee(o).toPlainString());
        r.addProperty("origin_post_fee", str(o, "originPostage"));
        r.addProperty("new_payment", goodsFee(o).add(priceChange(o)).toPlainString());
        r.addProperty("new_post_fee", str(o, "postage"));
        return r;
    }

    /**
     * Changes an unpaid order's price: "price_change" is the change to the original goods price
     * (yuan), "post_fee" the new postage. The goods price can't go below 0.01.
     */
    private JsonObject updatePrice(String kdtId, Map<String, String> p) {
        JsonObject o = order(kdtId, p.get("tid"));
        if (o == null || !str(o, "status").equals("topay")) return null;
        BigDecimal change;
        BigDecimal postage;
        try {
            change = new BigDecimal(p.get("price_change"));
            postage = new BigDecimal(p.get("post_fee"));
        } catch (RuntimeException e) {
            return null;
        }
        if (postage.signum() < 0 || goodsFee(o).add(change).compareTo(new BigDecimal("0.01")) < 0) return null;
        if (!o.has("originPostage")) o.addProperty("originPostage", str(o, "postage"));
        o.addProperty("priceOperation", o.has("priceOperation") ? o.get("priceOperation").getAsLong() + 1 : 1);
        o.addProperty("priceChange", change.setScale(2).toPlainString());
        o.addProperty("postage", postage.setScale(2).toPlainString());
        JsonObject r = new JsonObject();
        r.add("trade", oldTrade(o));
        return r;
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

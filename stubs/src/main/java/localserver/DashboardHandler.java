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
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The dashboard part's gateway services, answered from localserver/dashboard.json for the shop that
 * the request's access token chose.
 * <p>Data centre: revenue, visits, orders and fans over a week, a month or a quarter ("interval"),
 * and the fans' composition, worked out from the shop's daily figures. A range ends on the seed's
 * last day; its chart has {@link #POINTS} points, each summing the days from its own date up to the
 * next point's date. The headquarters overviews of chain shops answer like the single shop's details.
 * The range's page views by page, visitors by source and views by province share out its totals
 * by the seed's per-cent shares. The fans trend gives "count" days, weeks or calendar months
 * ("type" 1, 2, 3) up to the day "current" (yyyy-MM-dd). The order analysis gives a bar per day or
 * calendar month ("type" 1, 3) up to "current" (yyyyMMdd), the chosen one's counts and rates and its
 * goods sold; the visit and fans analyses likewise chart visitors and new fans, with the chosen
 * period's visits and most visited goods, or its fans and their interactions; the followers' interactions are the seed's per-cent shares of the visitors, and the
 * goods analysis ranks the shop's seeded goods by their weighted shares of exposures, views and orders.
 * <p>Workbench: the shop's service as the seed states it (lifecycle status "try", "valid", ...;
 * state trial, paid or expired; until when), the real-time overview (the last seeded day's paid
 * amount, paid orders, paying buyers, page views and visitors), the growth plan (no tasks), the
 * common apps and the headline lines ("topic|title").
 * <p>All apps: the seed's app modules and third-party apps; the common apps a shop saves replace
 * the seed's for that shop (each saved type takes the seeded app's title and link), and an app's
 * promotion tag, once the shop has opened it, is no longer sent.
 * <p>Data card settings: the cards a shop chose (every card until it saves; at most six) set which
 * figures the real-time overview answers and in what order. A sales network's history sums the
 * shop's days by day, week or 30 days. The novice tasks' sales mini program path is the seed's.
 * <p>The study centre's business tag of the shop, from its role in localserver/seed.json.
 * <p>The advertisement slots' pictures by position and app type. The mine tab's menus by business
 * type, with the shop's service state.
 * <p>Headline favourites: the shop's saved articles (seeded, then saved or cancelled), newest first.
 * Headline topics: the seed's topics, paged, and each topic's articles. The headline tab's sections
 * are the seed's; a section lists the articles of its type ("recommend" all of them), paged.
 */
final class DashboardHandler {

    /** Points on each range's chart: the data centre draws the three ranges on one x axis. */
    private static final int POINTS = 7;

    private final Function<String, String> shopOfToken;
    /** Each shop's days, oldest first, by kdt_id. */
    private final Map<String, List<JsonObject>> days = new HashMap<>();
    private final Map<String, JsonObject> shops = new HashMap<>();
    private final JsonArray commonApps;
    private final JsonArray headlines;
    private final JsonArray appModules;
    private final JsonArray thirdApps;
    /** The app's advertisement slots' pictures, each with its "position" and "app_type". */
    private final JsonArray ads;
    /** The mine tab's menu groups for each business type ("1" the online shop's, "2" the retail one's). */
    private final JsonObject mineMenus;
    /** The headline articles, by content_id. */
    private final Map<Long, JsonObject> headlineContents = new java.util.LinkedHashMap<>();
    /** The headline topics, each with the content_ids of its articles ("contentIds"). */
    private final JsonArray headlineTopics;
    /** The headline tab's sections, each with its "section_type". */
    private final JsonArray headlineSections;
    /** The headlines each shop saved as favourites, newest first, by kdt_id. */
    private final Map<String, List<Long>> favorites = new HashMap<>();
    /** The common apps each shop saved, by kdt_id. */
    private final Map<String, JsonArray> savedCommonApps = new HashMap<>();
    /** The workbench data cards each shop chose, in order, by kdt_id. */
    private final Map<String, List<String>> savedCards = new HashMap<>();
    /** The app tags each shop has opened, by kdt_id. */
    private final Map<String, java.util.Set<String>> clickedTags = new HashMap<>();

    /**
     * @param shopOfToken the kdt_id of the shop that an access token chose, or null
     */
    DashboardHandler(Function<String, String> shopOfToken) {
        this.shopOfToken = shopOfToken;
        JsonObject seed;
        try (InputStream in = DashboardHandler.class.getResourceAsStream("/localserver/dashboard.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        commonApps = seed.getAsJsonArray("commonApps");
        headlines = seed.getAsJsonArray("headlines");
        appModules = seed.getAsJsonArray("appModules");
        thirdApps = seed.getAsJsonArray("thirdApps");
        ads = seed.getAsJsonArray("ads");
        mineMenus = seed.getAsJsonObject("mineMenus");
        headlineTopics = seed.getAsJsonArray("headlineTopics");
        headlineSections = seed.getAsJsonArray("headlineSections");
        for (JsonElement e : seed.getAsJsonArray("headlineContents")) {
            headlineContents.put(e.getAsJsonObject().get("content_id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("shops")) {
            JsonObject shop = e.getAsJsonObject();
            String kdtId = shop.get("kdtId").getAsString();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement d : shop.getAsJsonArray("days")) list.add(d.getAsJsonObject());
            list.sort((a, b) -> a.get("date").getAsString().compareTo(b.get("date").getAsString()));
            List<Long> favored = new ArrayList<>();
            if (shop.has("favoriteHeadlines")) {
                for (JsonElement f : shop.getAsJsonArray("favoriteHeadlines")) favored.add(f.getAsLong());
            }
            favorites.put(kdtId, favored);
            shops.put(kdtId, shop);
            days.put(kdtId, list);
        }
    }

    /** Each shop's role as localserver/seed.json states it (0 single shop, 1 headquarters, 2 branch), by kdt_id. */
    private final Map<String, String> roles = new HashMap<>();

    {
        try (InputStream in = DashboardHandler.class.getResourceAsStream("/localserver/seed.json")) {
            JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("shops")) {
                roles.put(e.getAsJsonObject().get("kdtId").getAsString(), e.getAsJsonObject().get("role").getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The mine tab: the business type's menu groups and the shop's service as the seed states it
     * (trial, paid or expired, until when); the shop's name and logo are the shop part's.
     */
    private JsonElement mineMenus(String kdtId, String bizType) {
        JsonObject shop = shops.get(kdtId);
        if (shop == null || bizType == null || !mineMenus.has(bizType)) return null;
        JsonObject service = shop.getAsJsonObject("service");
        int state = service.get("shopLifecycleState").getAsInt();
        JsonObject info = new JsonObject();
        info.addProperty("shopTag", kdtId);
        info.addProperty("shopExpiredTime", service.get("expireDate").getAsString() + " 到期");
        info.addProperty("lifecycleState", state);
        info.addProperty("lifecycleStateText", state == 1 ? "试用期" : state == 2 ? "服务中" : "已到期");
        if (state != 2) info.addProperty("stateActionTitle", state == 1 ? "立即订购" : "立即续费");
        JsonObject r = mineMenus.getAsJsonObject(bizType).deepCopy();
        r.add("shopInfo", info);
        return r;
    }

    /** Upload tokens handed out by the picture token services, each good for the storage host. */
    private final java.util.Set<String> uploadTokens = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    /** Whether the storage host takes this upload token (one that a token service handed out). */
    boolean takesUploadToken(String token) {
        return token != null && uploadTokens.contains(token);
    }

    /** The answer's "response" element for a data-centre or workbench service, or null when the service is not one of these. */
    synchronized JsonElement gateway(String service, Map<String, String> p) {
        switch (service) {
            case "youzan.goods.image.token/1.0.0/get":
            case "youzan.certify.image.token/1.0.0/get":
            case "youzan.other.image.token/1.0.0/get":
            case "app.img.qiniu.token/1.0.0/get": {
                String token = "upload-" + java.util.UUID.randomUUID();
                uploadTokens.add(token);
                JsonObject r = new JsonObject();
                r.addProperty("upload_token", token);
                r.addProperty("token", token);
                return r;
            }
            case "youzan.message.image.seller/1.0.0/token":
            case "youzan.message.image.buyer/1.0.0/token": {
                // the chat's uploads: one token, in a list
                String token = "upload-" + java.util.UUID.randomUUID();
                uploadTokens.add(token);
                JsonArray tokens = new JsonArray();
                tokens.add(token);
                return tokens;
            }
            case "youzan.datacenter.fund.detail/1.0.0/get":
            case "wsc.app.datacenter.chain.income.overview/1.0.0/get":
                return revenue(range(p));
            case "kdt.dashboard.flow/1.0.0/detail":
            case "wsc.app.datacenter.chain.flow.overview/1.0.0/get":
                return flow(range(p));
            case "kdt.dashboard.order/1.0.0/detail":
            case "wsc.app.datacenter.chain.trade.overview/1.0.0/get":
                return orders(range(p));
            case "kdt.dashboard.flow/1.0.0/page":
                return shares("type_list", shops.get(shop(p)), "pages", sum(range(p), "pv"));
            case "kdt.dashboard.flow/1.0.0/goods":
                return goodsSorts(shops.get(shop(p)), range(p));
            case "kdt.dashboard.flow/1.0.0/source":
                return shares("type_list", shops.get(shop(p)), "sources", sum(range(p), "uv"));
            case "kdt.dashboard.flow/1.0.0/region":
                return regions(shops.get(shop(p)), range(p));
            case "kdt.dashboard.fans/1.0.0/detail":
                return fans(shop(p), range(p));
            case "bigdata.datacenter.fans/1.0.0/trend":
                return fansTrend(shop(p), p);
            case "kdt.dashboard.fans/1.0.0/info":
                return fansInfo(shop(p));
            case "kdt.dashboard.interact/1.0.0/detail":
                return interact(shops.get(shop(p)), range(p));
            case "bigdata.datacenter.order/1.0.0/column":
                return orderColumns(shop(p), p);
            case "bigdata.datacenter.browse/1.0.0/column":
                return columns(shop(p), p, "uv");
            case "bigdata.datacenter.browse/1.0.0/detail":
                return browseQuotas(shop(p), p);
            case "bigdata.datacenter.browse/1.0.0/top":
                return browseTopGoods(shop(p), p);
            case "bigdata.datacenter.fans/1.0.0/column":
                return columns(shop(p), p, "fresh");
            case "bigdata.datacenter.fans/1.0.0/detail":
                return fansQuotas(shop(p), p);
            case "bigdata.datacenter.order/1.0.0/top":
                return orderTopGoods(shop(p), p);
            case "bigdata.datacenter.order/1.0.0/detail":
                return orderQuotas(shop(p), p);
            case "open.market.serverinfo/1.0.0/get":
                return serverInfo(shop(p));
            case "youzan.app.ad/1.0.0/get": {
                JsonArray list = new JsonArray();
                for (JsonElement e : ads) {
                    JsonObject ad = e.getAsJsonObject();
                    if (ad.get("position").getAsString().equals(p.get("ad_position"))
                            && ad.get("app_type").getAsString().equals(p.get("app_type"))) {
                        list.add(ad.deepCopy());
                    }
                }
                return list;
            }
            case "youzan.app.tabmine.menu/1.0.0/get":
                return mineMenus(shop(p), p.get("bizType"));
            case "wsc.app.shop.lifecycle.status/1.0.0/get": {
                JsonObject shop = shops.get(shop(p));
                return shop == null ? null : shop.getAsJsonObject("service").get("lifecycleStatus");
            }
            case "youzan.sop.grow.up/1.0.0/gate": {
                // The growth plan holds no tasks for these shops: the card shows only the app's own
                // novice-task entry where that applies.
                JsonObject r = new JsonObject();
                r.add("taskBOList", new JsonArray());
                r.add("periodTask", new JsonArray());
                return r;
            }
            case "wsc.app.overviewdata.data/1.0.0/get":
                return overview(shop(p), p.get("dataKeys"));
            case "wsc.app.overviewdata.settings/1.0.0/get":
                return cardSettings(shop(p));
            case "wsc.app.overviewdata.components/1.0.0/get":
                return cardComponents(shop(p));
            case "wsc.app.overviewdata.settings/1.0.0/save": {
                JsonObject r = new JsonObject();
                r.addProperty("is_success", saveCards(shop(p), p.get("cmpListJson")));
                return r;
            }
            case "youzan.ebiz.stats.multistore.datas/1.0.0/query":
                return storeHistory(shop(p), p.get("dateType"), p.get("queryDay"));
            case "wsc.cms.sections/1.0.0/get":
                return headlineSections.deepCopy();
            case "wsc.cms.content.list/1.2.0/get":
                return sectionContents(p.get("section_type"), p.get("page_no"), p.get("page_size"));
            case "wsc.cms.topic/1.0.0/list":
                return topicList(p.get("pageNo"), p.get("pageSize"));
            case "wsc.cms.topic.content/1.0.0/list":
                return topicContents(p.get("topicId"), p.get("pageNo"), p.get("pageSize"));
            case "wsc.cms.favorite.list/1.0.0/get":
                return favoriteList(shop(p), p.get("page_no"), p.get("page_size"));
            case "wsc.cms.favorite/1.0.0/save":
            case "wsc.cms.favorite/1.0.0/save/":
                return new JsonPrimitive(favor(shop(p), p.get("content_id"), true));
            case "wsc.cms.favorite/1.0.0/cancel":
            case "wsc.cms.favorite/1.0.0/cancel/":
                return new JsonPrimitive(favor(shop(p), p.get("content_id"), false));
            case "wsc.app.shop.sales.weapp.code/1.0.0/get": {
                // The path of the shop's sales mini program page, where the seed gives one; none
                // hides the novice tasks' consultant entry.
                JsonObject shop = shops.get(shop(p));
                return new JsonPrimitive(shop != null && shop.has("salesWeappPath") ? shop.get("salesWeappPath").getAsString() : "");
            }
            case "wsc.app.common.app.list/1.0.0/get": {
                JsonObject r = new JsonObject();
                JsonArray cmpList = savedCommonApps.getOrDefault(shop(p), commonApps).deepCopy();
                java.util.Set<String> clicked = clickedTags.getOrDefault(shop(p), java.util.Collections.emptySet());
                for (JsonElement a : cmpList) {
                    if (clicked.contains(a.getAsJsonObject().get("type").getAsString())) a.getAsJsonObject().remove("umpTagInfoDTO");
                }
                r.add("cmpList", cmpList);
                r.addProperty("isLiveShop", 0);
                return r;
            }
            case "wsc.app.common.app.list/1.0.0/update":
                return new JsonPrimitive(saveCommonApps(shop(p), p.get("cmpList")));
            case "wsc.app.module.app.list/1.0.0/get":
                return modules(shop(p));
            case "wsc.app.all.app.ump.tag/1.0.0/get":
                return allAppTag(shop(p));
            case "wsc.app.app.tag.status/1.0.0/update": {
                String tag = p.get("appTagName");
                if (tag == null || tag.isEmpty()) return new JsonPrimitive(false);
                clickedTags.computeIfAbsent(shop(p), k -> new java.util.HashSet<>()).add(tag);
                return new JsonPrimitive(true);
            }
            case "wsc.app.third.app.list/1.0.0/get": {
                JsonObject r = new JsonObject();
                r.add("components", thirdApps.deepCopy());
                return r;
            }
            case "wsc.app.study/1.0.0/findbizbykdtid": {
                // The study centre's business tag of the chosen shop, as RequestBizType numbers the
                // businesses: a single shop (role 0) 10, a chain's headquarters or branch 15; 0 none.
                String role = roles.get(shop(p));
                return new JsonPrimitive(role == null ? 0 : role.equals("0") ? 10 : 15);
            }
            case "wsc.app.study.workbench/1.0.0/list": {
                JsonObject r = new JsonObject();
                r.add("data", headlines.deepCopy());
                return r;
            }
            default:
                return null;
        }
    }

    /** The seeded app of that type, from the modules or the default common apps, or null. */
    private JsonObject seededApp(String type) {
        for (JsonElement m : appModules) {
            for (JsonElement a : m.getAsJsonObject().getAsJsonArray("cmpBaseInfoDTOList")) {
                if (type.equals(a.getAsJsonObject().get("type").getAsString())) return a.getAsJsonObject();
            }
        }
        for (JsonElement a : commonApps) {
            if (type.equals(a.getAsJsonObject().get("type").getAsString())) return a.getAsJsonObject();
        }
        return null;
    }

    /**
     * Saves the shop's common apps from the JSON list the app sends ("type" of each, in order):
     * each known type once, with the seeded app's title, link and icon. False when the text is no
     * list or names no known app, and then nothing changes.
     */
    private boolean saveCommonApps(String kdtId, String cmpList) {
        if (!shops.containsKey(kdtId) || cmpList == null) return false;
        JsonArray sent;
        try {
            sent = new JsonParser().parse(cmpList).getAsJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
        JsonArray saved = new JsonArray();
        java.util.Set<String> types = new java.util.HashSet<>();
        for (JsonElement e : sent) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("type") || e.getAsJsonObject().get("type").isJsonNull()) continue;
            String type = e.getAsJsonObject().get("type").getAsString();
            JsonObject app = seededApp(type);
            if (app == null || !types.add(type)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.add("title", app.get("title"));
            item.add("descUrl", app.get("descUrl"));
            item.add("imageUrl", app.get("imageUrl"));
            if (app.has("umpTagInfoDTO")) item.add("umpTagInfoDTO", app.get("umpTagInfoDTO"));
            saved.add(item);
        }
        if (saved.size() == 0) return false;
        savedCommonApps.put(kdtId, saved);
        return true;
    }

    /** The app modules, without the promotion tags of apps the shop has opened. */
    private JsonArray modules(String kdtId) {
        java.util.Set<String> clicked = clickedTags.getOrDefault(kdtId, java.util.Collections.emptySet());
        JsonArray modules = appModules.deepCopy();
        for (JsonElement m : modules) {
            for (JsonElement a : m.getAsJsonObject().getAsJsonArray("cmpBaseInfoDTOList")) {
                if (clicked.contains(a.getAsJsonObject().get("type").getAsString())) a.getAsJsonObject().remove("umpTagInfoDTO");
            }
        }
        return modules;
    }

    /**
     * The tag of the "全部" entry: the first module app whose promotion tag the shop has not opened,
     * its type as the click type; no tag when there is none.
     */
    private JsonObject allAppTag(String kdtId) {
        java.util.Set<String> clicked = clickedTags.getOrDefault(kdtId, java.util.Collections.emptySet());
        JsonObject r = new JsonObject();
        r.addProperty("type", "commonappall");
        for (JsonElement m : appModules) {
            for (JsonElement e : m.getAsJsonObject().getAsJsonArray("cmpBaseInfoDTOList")) {
                JsonObject a = e.getAsJsonObject();
                String type = a.get("type").getAsString();
                if (a.has("umpTagInfoDTO") && !clicked.contains(type)) {
                    r.addProperty("clickType", type);
                    r.add("umpTagInfo", a.get("umpTagInfoDTO"));
                    return r;
                }
            }
        }
        return r;
    }

    private String shop(Map<String, String> p) {
        String kdtId = shopOfToken.apply(p.get("access_token"));
        return kdtId == null ? "" : kdtId;
    }

    /** The chosen shop's last 7, 30 or 90 days for "interval" week, month or quarter (week when none). */
    private List<JsonObject> range(Map<String, String> p) {
        List<JsonObject> all = days.get(shop(p));
        if (all == null) return new ArrayList<>();
        String interval = p.getOrDefault("interval", "week");
        int n = interval.equals("quarter") ? 90 : interval.equals("month") ? 30 : 7;
        return all.subList(Math.max(0, all.size() - n), all.size());
    }

    /** The range split into at most {@link #POINTS} runs of consecutive days, as even as they go. */
    private static List<List<JsonObject>> spans(List<JsonObject> range) {
        List<List<JsonObject>> spans = new ArrayList<>();
        int points = Math.min(POINTS, range.size());
        for (int i = 0; i < points; i++) {
            spans.add(range.subList(i * range.size() / points, (i + 1) * range.size() / points));
        }
        return spans;
    }

    private static long sum(List<JsonObject> days, String field) {
        long total = 0;
        for (JsonObject d : days) total += d.get(field).getAsLong();
        return total;
    }

    private static BigDecimal money(List<JsonObject> days) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject d : days) total = total.add(new BigDecimal(d.get("payAmount").getAsString()));
        return total;
    }

    private static long date(List<JsonObject> span) {
        return span.get(0).get("date").getAsLong();
    }

    /** Revenue: the range's paid amount, its daily average and best day, and the amount of each point. */
    private static JsonObject revenue(List<JsonObject> range) {
        JsonArray points = new JsonArray();
        for (List<JsonObject> span : spans(range)) {
            JsonObject point = new JsonObject();
            point.addProperty("date", date(span));
            point.addProperty("pay_amount", money(span).toPlainString());
            points.add(point);
        }
        BigDecimal total = money(range);
        BigDecimal max = BigDecimal.ZERO;
        for (JsonObject d : range) max = max.max(new BigDecimal(d.get("payAmount").getAsString()));
        JsonObject r = new JsonObject();
        r.addProperty("pay_amount", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        r.addProperty("avg_pay", range.isEmpty() ? "0.00"
                : total.divide(BigDecimal.valueOf(range.size()), 2, RoundingMode.HALF_UP).toPlainString());
        r.addProperty("max_pay", max.setScale(2, RoundingMode.HALF_UP).toPlainString());
        // The app's entities hold the point list as JSON text and parse it themselves.
        r.addProperty("point_list", points.toString());
        return r;
    }

    /** Visits: page views and visitors of the range and of each point. */
    private static JsonObject flow(List<JsonObject> range) {
        JsonArray points = new JsonArray();
        for (List<JsonObject> span : spans(range)) {
            JsonObject point = new JsonObject();
            point.addProperty("date", date(span));
            point.addProperty("total_pv", sum(span, "pv"));
            point.addProperty("total_uv", sum(span, "uv"));
            points.add(point);
        }
        JsonObject r = new JsonObject();
        r.addProperty("total_pv", sum(range, "pv"));
        r.addProperty("total_uv", sum(range, "uv"));
        r.addProperty("point_list", points.toString());
        return r;
    }

    /**
     * Orders: placed, paid and shipped orders of the range and of each point, paying buyers, the
     * conversion rate (paying buyers per visitor, in percent) and the amount per paid order.
     */
    private static JsonObject orders(List<JsonObject> range) {
        JsonArray points = new JsonArray();
        for (List<JsonObject> span : spans(range)) {
            JsonObject point = new JsonObject();
            point.addProperty("date", date(span));
            point.addProperty("order", sum(span, "order"));
            point.addProperty("bill", sum(span, "bill"));
            point.addProperty("express", sum(span, "express"));
            points.add(point);
        }
        long bills = sum(range, "bill");
        long payedUv = sum(range, "payedUv");
        long uv = sum(range, "uv");
        JsonObject r = new JsonObject();
        r.addProperty("order_count", sum(range, "order"));
        r.addProperty("bill_count", bills);
        r.addProperty("express_count", sum(range, "express"));
        r.addProperty("payed_uv", payedUv);
        r.addProperty("conversion_rate", uv == 0 ? "0.00" : BigDecimal.valueOf(payedUv * 100)
                .divide(BigDecimal.valueOf(uv), 2, RoundingMode.HALF_UP).toPlainString());
        r.addProperty("pct", bills == 0 ? "0.00"
                : money(range).divide(BigDecimal.valueOf(bills), 2, RoundingMode.HALF_UP).toPlainString());
        r.addProperty("point_list", points.toString());
        return r;
    }

    /**
     * Followers' messages: the messages received, the followers who interacted and their
     * interactions of the range and of each point, as the seed's per-cent shares ("interactShares")
     * of the visitors (none for a shop without shares).
     */
    private static JsonObject interact(JsonObject shop, List<JsonObject> range) {
        JsonObject shares = shop == null || !shop.has("interactShares") ? new JsonObject() : shop.getAsJsonObject("interactShares");
        JsonArray points = new JsonArray();
        for (List<JsonObject> span : spans(range)) {
            JsonObject point = interactFigures(shares, sum(span, "uv"));
            point.addProperty("date", date(span));
            points.add(point);
        }
        JsonObject r = interactFigures(shares, sum(range, "uv"));
        r.addProperty("point_list", points.toString());
        return r;
    }

    private static JsonObject interactFigures(JsonObject shares, long uv) {
        JsonObject f = new JsonObject();
        String[][] fields = {{"receive_pv", "receive"}, {"interact_uv", "interactUv"}, {"interact_pv", "interact"}};
        for (String[] field : fields) {
            f.addProperty(field[0], shares.has(field[1]) ? uv * shares.get(field[1]).getAsLong() / 100 : 0);
        }
        return f;
    }

    /**
     * The shop's days grouped by day ("type" 1, key yyyyMMdd) or calendar month ("type" 3, key
     * yyyyMM), oldest first, of the periods up to and with the one of "current" (yyyyMMdd).
     */
    private java.util.LinkedHashMap<String, List<JsonObject>> periods(String kdtId, Map<String, String> p) {
        java.util.LinkedHashMap<String, List<JsonObject>> periods = new java.util.LinkedHashMap<>();
        List<JsonObject> all = days.get(kdtId);
        if (all == null) return periods;
        boolean monthly = "3".equals(p.get("type"));
        String current = p.get("current");
        for (JsonObject d : all) {
            String date = d.get("date").getAsString();
            String key = monthly ? date.substring(0, 6) : date;
            if (current != null && key.compareTo(monthly && current.length() > 6 ? current.substring(0, 6) : current) > 0) break;
            periods.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
        }
        return periods;
    }

    /** The order analysis chart: the buyers who placed orders in each of the last "count" periods. */
    private JsonArray orderColumns(String kdtId, Map<String, String> p) {
        return columns(kdtId, p, "order");
    }

    /**
     * The visit analysis figures of the period "current": its visitors, page views and views per
     * visitor.
     */
    private JsonArray browseQuotas(String kdtId, Map<String, String> p) {
        List<JsonObject> period = periods(kdtId, p).get(p.get("current"));
        JsonArray r = new JsonArray();
        if (period == null) return r;
        long uv = sum(period, "uv");
        long pv = sum(period, "pv");
        JsonArray values = new JsonArray();
        values.add(quota("uv", "访客数", String.valueOf(uv)));
        values.add(quota("pv", "浏览量", String.valueOf(pv)));
        values.add(quota("pvPerUv", "人均浏览量", uv == 0 ? "0.00"
                : BigDecimal.valueOf(pv).divide(BigDecimal.valueOf(uv), 2, RoundingMode.HALF_UP).toPlainString()));
        JsonObject category = new JsonObject();
        category.addProperty("category", "流量数据");
        category.add("values", values);
        r.add(category);
        return r;
    }

    /**
     * The goods visited in the period "current", most visitors first: the goods pages' share of the
     * period's visitors by the seeded "view" weights, and its paying buyers by the "buy" weights.
     */
    private JsonArray browseTopGoods(String kdtId, Map<String, String> p) {
        JsonArray r = new JsonArray();
        List<JsonObject> period = periods(kdtId, p).get(p.get("current"));
        JsonObject shop = shops.get(kdtId);
        if (period == null || shop == null || !shop.has("goods")) return r;
        JsonArray goods = shop.getAsJsonArray("goods");
        long[] visitors = split(sum(period, "uv") * shop.get("goodsViewShare").getAsLong() / 100, weights(goods, "view"));
        long[] payers = split(sum(period, "payedUv"), weights(goods, "buy"));
        List<JsonObject> visited = new ArrayList<>();
        for (int i = 0; i < goods.size(); i++) {
            if (visitors[i] == 0) continue;
            JsonObject g = goods.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("goodsId", String.valueOf(i + 1));
            item.add("title", g.get("title"));
            item.add("url", g.get("url"));
            item.addProperty("imageUrl", "");
            item.addProperty("uv", String.valueOf(visitors[i]));
            item.addProperty("payedUserCnt", String.valueOf(payers[i]));
            visited.add(item);
        }
        visited.sort((a, b) -> Long.compare(b.get("uv").getAsLong(), a.get("uv").getAsLong()));
        for (JsonObject item : visited) r.add(item);
        return r;
    }

    /**
     * The fans analysis figures of the period "current": new, lost and net new followers, and the
     * followers' messages and interactions (the seed's per-cent shares of its visitors).
     */
    private JsonArray fansQuotas(String kdtId, Map<String, String> p) {
        List<JsonObject> period = periods(kdtId, p).get(p.get("current"));
        JsonObject shop = shops.get(kdtId);
        JsonArray r = new JsonArray();
        if (period == null || shop == null) return r;
        long fresh = sum(period, "fresh");
        long gone = sum(period, "gone");
        JsonObject interact = interactFigures(shop.has("interactShares") ? shop.getAsJsonObject("interactShares")
                : new JsonObject(), sum(period, "uv"));
        JsonArray values = new JsonArray();
        values.add(quota("fresh", "新增粉丝", String.valueOf(fresh)));
        values.add(quota("gone", "跑路粉丝", String.valueOf(gone)));
        values.add(quota("add", "净增粉丝", String.valueOf(fresh - gone)));
        values.add(quota("receivePv", "接收消息数", interact.get("receive_pv").getAsString()));
        values.add(quota("interactUv", "互动人数", interact.get("interact_uv").getAsString()));
        values.add(quota("interactPv", "互动次数", interact.get("interact_pv").getAsString()));
        JsonObject category = new JsonObject();
        category.addProperty("category", "粉丝数据");
        category.add("values", values);
        r.add(category);
        return r;
    }

    /** An analysis chart: the seeded "field" summed over each of the last "count" periods. */
    private JsonArray columns(String kdtId, Map<String, String> p, String field) {
        List<Map.Entry<String, List<JsonObject>>> periods = new ArrayList<>(periods(kdtId, p).entrySet());
        int count = Math.max(1, parseInt(p.get("count"), 30));
        JsonArray items = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : periods.subList(Math.max(0, periods.size() - count), periods.size())) {
            String key = e.getKey();
            JsonObject item = new JsonObject();
            item.addProperty("key", key);
            item.addProperty("title", key.length() == 6 ? Integer.parseInt(key.substring(4)) + "月"
                    : key.substring(4, 6) + "-" + key.substring(6));
            item.addProperty("value", String.valueOf(sum(e.getValue(), field)));
            items.add(item);
        }
        return items;
    }

    /** The order analysis figures of the period "current": counts, then the conversion rates. */
    private JsonArray orderQuotas(String kdtId, Map<String, String> p) {
        List<JsonObject> period = periods(kdtId, p).get(p.get("current"));
        JsonArray r = new JsonArray();
        if (period == null) return r;
        long uv = sum(period, "uv");
        long ordered = sum(period, "order");
        long paid = sum(period, "payedUv");
        JsonArray counts = new JsonArray();
        counts.add(quota("orderUv", "下单人数", String.valueOf(ordered)));
        counts.add(quota("orderCount", "下单笔数", String.valueOf(ordered)));
        counts.add(quota("payedUv", "付款人数", String.valueOf(paid)));
        counts.add(quota("payedCount", "付款笔数", String.valueOf(sum(period, "bill"))));
        counts.add(quota("payedAmount", "付款金额", money(period).setScale(2, RoundingMode.HALF_UP).toPlainString()));
        JsonArray rates = new JsonArray();
        rates.add(quota("visitedPayedRate", "访客-付款转化率", rate(paid, uv)));
        rates.add(quota("visitedOrderRate", "访客-下单转化率", rate(ordered, uv)));
        rates.add(quota("orderPayedRate", "下单-付款转化率", rate(paid, ordered)));
        for (JsonArray values : new JsonArray[] {counts, rates}) {
            JsonObject category = new JsonObject();
            category.addProperty("category", values == counts ? "交易数量" : "转化率");
            category.add("values", values);
            r.add(category);
        }
        return r;
    }

    /**
     * The goods sold in the period "current" ("type" 1 a day, 3 a month), most units first: the
     * paid orders and the paid amount shared out by the seeded goods' "buy" weights.
     */
    private JsonArray orderTopGoods(String kdtId, Map<String, String> p) {
        JsonArray r = new JsonArray();
        List<JsonObject> period = periods(kdtId, p).get(p.get("current"));
        JsonObject shop = shops.get(kdtId);
        if (period == null || shop == null || !shop.has("goods")) return r;
        JsonArray goods = shop.getAsJsonArray("goods");
        long[] units = split(sum(period, "bill"), weights(goods, "buy"));
        long[] cents = split(money(period).movePointRight(2).longValue(), weights(goods, "buy"));
        List<JsonObject> sold = new ArrayList<>();
        for (int i = 0; i < goods.size(); i++) {
            if (units[i] == 0) continue;
            JsonObject g = goods.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("title", g.get("title"));
            item.add("url", g.get("url"));
            item.addProperty("imageUrl", "");
            item.addProperty("payedGoodsNum", units[i]);
            item.addProperty("payedAmount", BigDecimal.valueOf(cents[i], 2).toPlainString());
            sold.add(item);
        }
        sold.sort((a, b) -> Long.compare(b.get("payedGoodsNum").getAsLong(), a.get("payedGoodsNum").getAsLong()));
        for (JsonObject item : sold) r.add(item);
        return r;
    }

    private static JsonObject quota(String key, String title, String value) {
        JsonObject q = new JsonObject();
        q.addProperty("key", key);
        q.addProperty("title", title);
        q.addProperty("value", value);
        return q;
    }

    private static String rate(long part, long whole) {
        return (whole == 0 ? "0.00" : BigDecimal.valueOf(part * 100).divide(BigDecimal.valueOf(whole), 2, RoundingMode.HALF_UP).toPlainString()) + "%";
    }

    /** The shop's followers after the given day (all seeded days when null). */
    private long fansAfter(String kdtId, String lastDate) {
        JsonObject shop = shops.get(kdtId);
        if (shop == null) return 0;
        long total = shop.get("fansBefore").getAsLong();
        for (JsonObject d : days.get(kdtId)) {
            if (lastDate != null && d.get("date").getAsString().compareTo(lastDate) > 0) break;
            total += d.get("fresh").getAsLong() - d.get("gone").getAsLong();
        }
        return total;
    }

    /** Fans: new, lost and net new followers of the range and of each point, and the followers at its end. */
    private JsonObject fans(String kdtId, List<JsonObject> range) {
        JsonArray points = new JsonArray();
        for (List<JsonObject> span : spans(range)) {
            long fresh = sum(span, "fresh");
            long gone = sum(span, "gone");
            JsonObject point = new JsonObject();
            point.addProperty("date", date(span));
            point.addProperty("fresh", fresh);
            point.addProperty("gone", gone);
            point.addProperty("add", fresh - gone);
            points.add(point);
        }
        long fresh = sum(range, "fresh");
        long gone = sum(range, "gone");
        JsonObject r = new JsonObject();
        r.addProperty("fresh_fans", fresh);
        r.addProperty("gone_fans", gone);
        r.addProperty("add_fans", fresh - gone);
        r.addProperty("total_fans", range.isEmpty() ? fansAfter(kdtId, null)
                : fansAfter(kdtId, range.get(range.size() - 1).get("date").getAsString()));
        r.addProperty("point_list", points.toString());
        return r;
    }

    /**
     * The followers' make-up today: the seed counts the men, women, WeChat followers and buyers
     * among them; the rest are of unknown sex, follow by phone, or have not ordered.
     */
    private JsonObject fansInfo(String kdtId) {
        JsonObject shop = shops.get(kdtId);
        JsonObject r = new JsonObject();
        if (shop == null) return r;
        JsonObject info = shop.getAsJsonObject("fansInfo");
        long total = fansAfter(kdtId, null);
        long male = info.get("male").getAsLong();
        long female = info.get("female").getAsLong();
        long weixin = info.get("weixin").getAsLong();
        long ordered = info.get("order").getAsLong();
        r.addProperty("male_fans", male);
        r.addProperty("female_fans", female);
        r.addProperty("unknown_fans", Math.max(0, total - male - female));
        r.addProperty("weixin_fans", weixin);
        r.addProperty("mobile_fans", Math.max(0, total - weixin));
        r.addProperty("order_fans", ordered);
        r.addProperty("not_order_fans", Math.max(0, total - ordered));
        return r;
    }

    /**
     * The shop's service as the seed states it: lifecycle state (1 trial, 2 paid, 3-5 expired),
     * version, whether it ever paid, and the end of the service (the end of its expiry day, in
     * milliseconds). Null for a shop the seed doesn't hold.
     */
    private JsonObject serverInfo(String kdtId) {
        JsonObject shop = shops.get(kdtId);
        if (shop == null) return null;
        JsonObject service = shop.getAsJsonObject("service");
        JsonObject r = new JsonObject();
        r.add("shopLifecycleState", service.get("shopLifecycleState"));
        r.add("version", service.get("version"));
        r.add("hadValidOrder", service.get("hadValidOrder"));
        r.addProperty("expireTime", java.time.LocalDate.parse(service.get("expireDate").getAsString())
                .plusDays(1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        r.addProperty("awardYzb", 0);
        return r;
    }

    /**
     * The workbench's real-time overview: the last seeded day's figures, each as a title, a value
     * and the type key that the workbench links to a data-centre tab; only the keys asked for when
     * "dataKeys" (comma-separated) is given.
     */
    /** The workbench data cards: type, title, and the tag the settings screen groups them under. */
    private static final String[][] CARDS = {
            {"dash_ov_order_pay_amount", "支付金额(元)", "交易数据"},
            {"dash_ov_order_pay_num", "支付订单数", "交易数据"},
            {"dash_ov_order_pay_uv", "支付人数", "交易数据"},
            {"dash_ov_pv", "浏览量", "流量数据"},
            {"dash_ov_uv", "访客数", "流量数据"},
    };

    /** Most cards the data card shows. */
    private static final int MAX_CARDS = 6;

    /** The cards a shop chose, in order; every card until it saves. */
    private List<String> chosenCards(String kdtId) {
        List<String> saved = savedCards.get(kdtId);
        if (saved != null) return saved;
        List<String> all = new ArrayList<>();
        for (String[] c : CARDS) all.add(c[0]);
        return all;
    }

    private static String[] card(String type) {
        for (String[] c : CARDS) if (c[0].equals(type)) return c;
        return null;
    }

    private static JsonObject cardItem(String[] c, boolean open) {
        JsonObject item = new JsonObject();
        item.addProperty("type", c[0]);
        item.addProperty("title", c[1]);
        item.addProperty("dataDelayDays", 0);
        item.addProperty("descUrl", "");
        item.addProperty("cmpDesc", "");
        item.addProperty("isOpen", open);
        return item;
    }

    /** The shop's chosen cards in order ("cmpList"). */
    private JsonObject cardSettings(String kdtId) {
        JsonArray list = new JsonArray();
        for (String type : chosenCards(kdtId)) list.add(cardItem(card(type), true));
        JsonObject r = new JsonObject();
        r.add("cmpList", list);
        return r;
    }

    /** Every card, grouped by tag in the order the tags first come ("tagsList"), open where chosen. */
    private JsonObject cardComponents(String kdtId) {
        List<String> chosen = chosenCards(kdtId);
        JsonArray tags = new JsonArray();
        Map<String, JsonArray> byTag = new java.util.LinkedHashMap<>();
        for (String[] c : CARDS) {
            JsonArray components = byTag.get(c[2]);
            if (components == null) {
                components = new JsonArray();
                byTag.put(c[2], components);
                JsonObject tag = new JsonObject();
                tag.addProperty("tagId", byTag.size());
                tag.addProperty("tagName", c[2]);
                tag.add("components", components);
                tags.add(tag);
            }
            components.add(cardItem(c, chosen.contains(c[0])));
        }
        JsonObject r = new JsonObject();
        r.add("tagsList", tags);
        return r;
    }

    /**
     * Saves the cards the JSON list names ("type" of each, in order): known types once each, at
     * least one and at most {@link #MAX_CARDS}. False, changing nothing, otherwise.
     */
    private boolean saveCards(String kdtId, String cmpListJson) {
        if (!shops.containsKey(kdtId) || cmpListJson == null) return false;
        List<String> types = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(cmpListJson).getAsJsonArray()) {
                JsonElement type = e.isJsonObject() ? e.getAsJsonObject().get("type") : null;
                if (type == null || type.isJsonNull() || card(type.getAsString()) == null) return false;
                if (!types.contains(type.getAsString())) types.add(type.getAsString());
            }
        } catch (RuntimeException e) {
            return false;
        }
        if (types.isEmpty() || types.size() > MAX_CARDS) return false;
        savedCards.put(kdtId, types);
        return true;
    }

    /** The real-time figures of the cards asked for ("dataKeys"), else of the shop's chosen cards, in that order. */
    private JsonObject overview(String kdtId, String dataKeys) {
        List<JsonObject> all = days.get(kdtId);
        JsonArray items = new JsonArray();
        if (all != null && !all.isEmpty()) {
            List<JsonObject> today = all.subList(all.size() - 1, all.size());
            Map<String, String> values = new HashMap<>();
            values.put("dash_ov_order_pay_amount", money(today).setScale(2, RoundingMode.HALF_UP).toPlainString());
            values.put("dash_ov_order_pay_num", String.valueOf(sum(today, "bill")));
            values.put("dash_ov_order_pay_uv", String.valueOf(sum(today, "payedUv")));
            values.put("dash_ov_pv", String.valueOf(sum(today, "pv")));
            values.put("dash_ov_uv", String.valueOf(sum(today, "uv")));
            List<String> wanted = dataKeys == null || dataKeys.isEmpty() ? chosenCards(kdtId) : java.util.Arrays.asList(dataKeys.split(","));
            for (String type : wanted) {
                String[] c = card(type);
                if (c == null) continue;
                JsonObject item = new JsonObject();
                item.addProperty("type", c[0]);
                item.addProperty("title", c[1]);
                item.addProperty("value", values.get(c[0]));
                item.addProperty("descUrl", "");
                items.add(item);
            }
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        return r;
    }

    /**
     * A sales network's history ("网点销售统计"): {@link #POINTS} spans of one day, seven days or 30
     * days ("dateType" 1, 2, 3) ending on "queryDay" (yyyyMMdd; the seed's last day when absent or
     * later), oldest first in "detail", and the last span's totals in "general". The network's
     * figures are the chosen shop's own days; amounts are in fen, as the indicator's tabs read them.
     */
    private JsonObject storeHistory(String kdtId, String dateType, String queryDay) {
        List<JsonObject> all = days.get(kdtId);
        JsonObject r = new JsonObject();
        JsonArray detail = new JsonArray();
        r.add("detail", detail);
        if (all == null || all.isEmpty()) return r;
        int end = all.size();
        if (queryDay != null && !queryDay.isEmpty()) {
            while (end > 0 && all.get(end - 1).get("date").getAsString().compareTo(queryDay) > 0) end--;
        }
        if (end == 0) return r;
        int span = "3".equals(dateType) ? 30 : "2".equals(dateType) ? 7 : 1;
        JsonObject last = null;
        for (int i = POINTS - 1; i >= 0; i--) {
            int to = end - i * span;
            if (to <= 0) continue;
            List<JsonObject> part = all.subList(Math.max(0, to - span), to);
            last = storeFigures(part);
            detail.add(last);
        }
        if (last != null) r.add("general", last);
        return r;
    }

    private static JsonObject storeFigures(List<JsonObject> span) {
        JsonObject f = new JsonObject();
        long payCount = sum(span, "bill");
        BigDecimal amount = money(span).movePointRight(2);
        f.addProperty("pv", sum(span, "pv"));
        f.addProperty("uv", sum(span, "uv"));
        f.addProperty("payBuyers", sum(span, "payedUv"));
        f.addProperty("payCount", payCount);
        f.addProperty("payAmount", amount.setScale(0, RoundingMode.HALF_UP).toPlainString());
        f.addProperty("orderBuyers", sum(span, "order"));
        f.addProperty("amountPreCount", payCount == 0 ? 0 : amount.divide(BigDecimal.valueOf(payCount), 0, RoundingMode.HALF_UP).intValue());
        f.addProperty("currentDay", span.get(span.size() - 1).get("date").getAsString());
        return f;
    }

    /**
     * One page ("pageNo" from 1, "pageSize", 10 when absent) of the headline topics, in the seed's
     * order; a topic's page views ("pv") are its articles' views.
     */
    private JsonObject topicList(String pageNo, String pageSize) {
        int page = Math.max(1, parseInt(pageNo, 1));
        int size = Math.max(1, parseInt(pageSize, 10));
        JsonArray items = new JsonArray();
        int from = (page - 1) * size;
        for (int i = from; i < headlineTopics.size() && i < from + size; i++) {
            JsonObject topic = headlineTopics.get(i).getAsJsonObject().deepCopy();
            long pv = 0;
            for (JsonElement id : topic.remove("contentIds").getAsJsonArray()) {
                pv += headlineContents.get(id.getAsLong()).get("view_count").getAsLong();
            }
            topic.addProperty("pv", pv);
            items.add(topic);
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("hasMore", from + size < headlineTopics.size());
        return r;
    }

    /** One page of a topic's articles, in the topic's order; none for an unknown topic. */
    private JsonObject topicContents(String topicId, String pageNo, String pageSize) {
        JsonArray ids = new JsonArray();
        for (JsonElement t : headlineTopics) {
            if (t.getAsJsonObject().get("topicId").getAsString().equals(topicId)) ids = t.getAsJsonObject().getAsJsonArray("contentIds");
        }
        int page = Math.max(1, parseInt(pageNo, 1));
        int size = Math.max(1, parseInt(pageSize, 10));
        JsonArray items = new JsonArray();
        int from = (page - 1) * size;
        for (int i = from; i < ids.size() && i < from + size; i++) {
            items.add(headlineContents.get(ids.get(i).getAsLong()).deepCopy());
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("hasMore", from + size < ids.size());
        return r;
    }

    /** One page ("page_no" from 1, "page_size", 10 when absent) of a section's articles, in the seed's order. */
    private JsonObject sectionContents(String sectionType, String pageNo, String pageSize) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : headlineContents.values()) {
            if ("recommend".equals(sectionType) || c.get("section_type").getAsString().equals(sectionType)) all.add(c);
        }
        int page = Math.max(1, parseInt(pageNo, 1));
        int size = Math.max(1, parseInt(pageSize, 10));
        JsonArray items = new JsonArray();
        int from = (page - 1) * size;
        for (int i = from; i < all.size() && i < from + size; i++) items.add(all.get(i).deepCopy());
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("has_next", from + size < all.size());
        return r;
    }

    /** One page ("page_no" from 1, "page_size", 10 when absent) of the shop's favourite headlines, newest first. */
    private JsonObject favoriteList(String kdtId, String pageNo, String pageSize) {
        List<Long> saved = favorites.getOrDefault(kdtId, new ArrayList<>());
        int page = Math.max(1, parseInt(pageNo, 1));
        int size = Math.max(1, parseInt(pageSize, 10));
        JsonArray items = new JsonArray();
        int from = (page - 1) * size;
        for (int i = from; i < saved.size() && i < from + size; i++) {
            items.add(headlineContents.get(saved.get(i)).deepCopy());
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("has_next", from + size < saved.size());
        return r;
    }

    /** Saves (first in the list) or drops a shop's favourite headline; false for an unknown shop or article, or no change. */
    private boolean favor(String kdtId, String contentId, boolean save) {
        List<Long> saved = favorites.get(kdtId);
        long id;
        try {
            id = Long.parseLong(contentId);
        } catch (RuntimeException e) {
            return false;
        }
        if (saved == null || !headlineContents.containsKey(id)) return false;
        if (save) {
            if (saved.contains(id)) return false;
            saved.add(0, id);
            return true;
        }
        return saved.remove(Long.valueOf(id));
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The total shared out by the per-cent weights (largest remainders get the odd units). */
    private static long[] split(long total, long[] weights) {
        long sum = 0;
        for (long w : weights) sum += w;
        final long all = sum;
        long[] parts = new long[weights.length];
        if (all == 0) return parts;
        long given = 0;
        Integer[] order = new Integer[weights.length];
        for (int i = 0; i < weights.length; i++) {
            parts[i] = total * weights[i] / all;
            given += parts[i];
            order[i] = i;
        }
        java.util.Arrays.sort(order, (a, b) -> Long.compare(total * weights[b] % all, total * weights[a] % all));
        for (int i = 0; given < total; i++, given++) parts[order[i % order.length]]++;
        return parts;
    }

    private static long[] weights(JsonArray list) {
        long[] w = new long[list.size()];
        for (int i = 0; i < w.length; i++) w[i] = list.get(i).getAsJsonObject().get("share").getAsLong();
        return w;
    }

    /**
     * The goods ranked over the range (JSON texts under "type_list"): by exposures (the range's page
     * views shared out by the seeded "expose" weights, with the goods page's own views reached from
     * them), by views (the goods pages' share of the views and visitors, by "view") and by
     * purchases (the range's orders, by "buy"); most first.
     */
    private static JsonObject goodsSorts(JsonObject shop, List<JsonObject> range) {
        JsonArray goods = shop == null || !shop.has("goods") ? new JsonArray() : shop.getAsJsonArray("goods");
        long pv = sum(range, "pv");
        long goodsShare = shop == null ? 0 : shop.get("goodsViewShare").getAsLong();
        long[] exposed = split(pv, weights(goods, "expose"));
        long[] views = split(pv * goodsShare / 100, weights(goods, "view"));
        long[] visitors = split(sum(range, "uv") * goodsShare / 100, weights(goods, "view"));
        long[] bought = split(sum(range, "order"), weights(goods, "buy"));
        List<JsonObject> expose = new ArrayList<>();
        List<JsonObject> view = new ArrayList<>();
        List<JsonObject> buy = new ArrayList<>();
        for (int i = 0; i < goods.size(); i++) {
            JsonObject g = goods.get(i).getAsJsonObject();
            JsonObject e = new JsonObject();
            e.add("title", g.get("title"));
            e.addProperty("expose_pv", exposed[i]);
            e.addProperty("reach_pv", views[i]);
            e.add("detail_url", g.get("url"));
            expose.add(e);
            JsonObject v = new JsonObject();
            v.add("title", g.get("title"));
            v.addProperty("pv", views[i]);
            v.addProperty("uv", visitors[i]);
            v.add("detail_url", g.get("url"));
            view.add(v);
            JsonObject b = new JsonObject();
            b.add("title", g.get("title"));
            b.addProperty("buy_count", bought[i]);
            b.add("detail_url", g.get("url"));
            buy.add(b);
        }
        JsonObject lists = new JsonObject();
        lists.addProperty("expose_sort", ranked(expose, "expose_pv"));
        lists.addProperty("view_sort", ranked(view, "pv"));
        lists.addProperty("buy_sort", ranked(buy, "buy_count"));
        JsonObject r = new JsonObject();
        r.add("type_list", lists);
        return r;
    }

    private static long[] weights(JsonArray list, String field) {
        long[] w = new long[list.size()];
        for (int i = 0; i < w.length; i++) w[i] = list.get(i).getAsJsonObject().get(field).getAsLong();
        return w;
    }

    private static String ranked(List<JsonObject> items, String field) {
        items.sort((a, b) -> Long.compare(b.get(field).getAsLong(), a.get(field).getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject item : items) out.add(item);
        return out.toString();
    }

    /** A name/value list (as JSON text under "key") sharing out the total by the shop's seeded list. */
    private static JsonObject shares(String key, JsonObject shop, String list, long total) {
        JsonArray items = new JsonArray();
        if (shop != null) {
            JsonArray seeded = shop.getAsJsonArray(list);
            long[] parts = split(total, weights(seeded));
            for (int i = 0; i < parts.length; i++) {
                JsonObject item = new JsonObject();
                item.add("name", seeded.get(i).getAsJsonObject().get("name"));
                item.addProperty("value", parts[i]);
                items.add(item);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty(key, items.toString());
        return r;
    }

    /**
     * Views and visitors by province over the range: the shop's (store_pv, store_uv) and, of those,
     * the goods pages' (pv, uv), the seed's goods-view share of each.
     */
    private static JsonObject regions(JsonObject shop, List<JsonObject> range) {
        JsonArray items = new JsonArray();
        if (shop != null) {
            JsonArray seeded = shop.getAsJsonArray("regions");
            long goodsShare = shop.get("goodsViewShare").getAsLong();
            long[] pv = split(sum(range, "pv"), weights(seeded));
            long[] uv = split(sum(range, "uv"), weights(seeded));
            for (int i = 0; i < pv.length; i++) {
                JsonObject item = new JsonObject();
                item.add("province", seeded.get(i).getAsJsonObject().get("province"));
                item.addProperty("store_pv", pv[i]);
                item.addProperty("store_uv", uv[i]);
                item.addProperty("pv", pv[i] * goodsShare / 100);
                item.addProperty("uv", uv[i] * goodsShare / 100);
                items.add(item);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("region_list", items.toString());
        return r;
    }

    /**
     * The fans trend: one row per period, the last "count" periods up to "current" (or the seed's
     * last day), each with its first day, new, lost and net new fans, and the fans at its end.
     */
    private JsonObject fansTrend(String kdtId, Map<String, String> p) {
        List<JsonObject> all = days.getOrDefault(kdtId, new ArrayList<>());
        String current = p.getOrDefault("current", "").replace("-", "");
        int type = number(p.get("type"), 1);
        int count = Math.max(1, number(p.get("count"), 7));
        // The seeded days up to "current", grouped into periods: back from the end for days and
        // weeks, by calendar month for months.
        List<List<JsonObject>> periods = new ArrayList<>();
        List<JsonObject> period = null;
        String periodKey = null;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject d = all.get(i);
            String date = d.get("date").getAsString();
            if (!current.isEmpty() && date.compareTo(current) > 0) continue;
            String key = type == 3 ? date.substring(0, 6) : type == 2 ? null : date;
            boolean next = period == null || (type == 2 ? period.size() == 7 : !key.equals(periodKey));
            if (next) {
                if (periods.size() == count) break;
                period = new ArrayList<>();
                periods.add(period);
                periodKey = key;
            }
            period.add(0, d);
        }
        JsonArray values = new JsonArray();
        for (int i = periods.size() - 1; i >= 0; i--) {
            List<JsonObject> span = periods.get(i);
            long fresh = sum(span, "fresh");
            long gone = sum(span, "gone");
            JsonArray row = new JsonArray();
            row.add(span.get(0).get("date").getAsString());
            row.add(fresh);
            row.add(gone);
            row.add(fresh - gone);
            row.add(fansAfter(kdtId, span.get(span.size() - 1).get("date").getAsString()));
            values.add(row);
        }
        JsonObject r = new JsonObject();
        JsonArray keys = new JsonArray();
        JsonArray titles = new JsonArray();
        String[][] columns = {{"date", "日期"}, {"fresh", "新增粉丝"}, {"gone", "跑路粉丝"}, {"add", "净增粉丝"}, {"total", "粉丝总数"}};
        for (String[] c : columns) {
            keys.add(c[0]);
            titles.add(c[1]);
        }
        r.add("valuekeys", keys);
        r.add("titles", titles);
        r.add("values", values);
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

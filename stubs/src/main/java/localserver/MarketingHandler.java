package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The marketing part's gateway services: the shop's brochures (list newest first, update of their
 * titles and template, delete) and the brochure templates; the shop's coupons (list by their state
 * at the time of asking, one by id, create and update of fixed cash coupons); the card look of the
 * gift, peer-pay and wish-list pages (text colour and background picture), read and changed; the
 * shop's own benefits that a benefit card may grant, listed a page at a time; the shop's benefit
 * cards (listed, one by alias, created, updated) and whether its branches may choose a card's
 * shops (the seed's whitelist); the shop's full-cut
 * promotions (lists by their state at the time of asking, one by id, update and delete) and the
 * presents on offer now that a promotion's tier may give; members
 * joined through the member form, after the customer authorized the shop, read back by phone. Seeded from localserver/marketing.json
 * and kept in memory, for the shop that the request's access token chose; a brochure's page
 * address is made from its alias.
 */
final class MarketingHandler {

    private final Function<String, String> shopOfToken;
    private final List<JsonObject> brochures = new ArrayList<>();
    private final JsonArray brochureTemplates;
    private final List<JsonObject> coupons = new ArrayList<>();
    private long nextCouponId = 1;
    private final List<JsonObject> cardLooks = new ArrayList<>();
    private final List<JsonObject> benefitOptions = new ArrayList<>();
    private final List<JsonObject> benefitCards = new ArrayList<>();
    private long nextBenefitCardId = 1;
    /** The shops whose branches may choose the shops a benefit card is good in (the cards' sub-shop whitelist). */
    private final List<String> subShopCardShops = new ArrayList<>();
    private final List<JsonObject> rewards = new ArrayList<>();
    private final List<JsonObject> presents = new ArrayList<>();
    private final List<JsonObject> members = new ArrayList<>();
    private final List<String> authorizedPhones = new ArrayList<>();
    private long nextMemberUid = 1;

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
        for (JsonElement e : seed.getAsJsonArray("cardLooks")) cardLooks.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("benefitOptions")) benefitOptions.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("rewards")) rewards.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("presents")) presents.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("subShopCardShops")) subShopCardShops.add(e.getAsString());
        if (seed.has("benefitCards")) {
            for (JsonElement e : seed.getAsJsonArray("benefitCards")) {
                benefitCards.add(e.getAsJsonObject());
                nextBenefitCardId = Math.max(nextBenefitCardId, e.getAsJsonObject().get("id").getAsLong() + 1);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("members")) {
            members.add(e.getAsJsonObject());
            nextMemberUid = Math.max(nextMemberUid, e.getAsJsonObject().get("yzUid").getAsLong() + 1);
            authorizedPhones.add(str(e.getAsJsonObject(), "kdt_id") + "/" + str(e.getAsJsonObject(), "mobile"));
        }
        if (seed.has("authorizedCustomers")) { // customers who let the shop keep their details, not members yet
            for (JsonElement e : seed.getAsJsonArray("authorizedCustomers")) {
                authorizedPhones.add(str(e.getAsJsonObject(), "kdt_id") + "/" + str(e.getAsJsonObject(), "mobile"));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            coupons.add(e.getAsJsonObject());
            nextCouponId = Math.max(nextCouponId, e.getAsJsonObject().get("couponId").getAsLong() + 1);
        }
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
            case "wsc.app.ump.coupon.list/1.0.0/get":
                return couponList(shop(p), p);
            case "wsc.app.ump.coupon.detail/1.0.0/get": {
                JsonObject c = coupon(shop(p), p.get("couponId"));
                return c == null ? new JsonObject() : couponDetail(c);
            }
            case "wsc.app.ump.coupon/1.0.0/create":
                return saveCoupon(shop(p), null, p);
            case "wsc.app.ump.coupon/1.0.0/update": {
                JsonObject c = coupon(shop(p), p.get("couponId"));
                return c == null ? couponResult(false) : saveCoupon(shop(p), c, p);
            }
            case "kdt.trading.gift.setting.show/1.0.0/get":
            case "kdt.trading.peerpay.setting.show/1.0.0/get":
            case "kdt.trading.wish.setting.show/1.0.0/get":
                return cardLook(shop(p), service.substring(12, service.indexOf('.', 12)));
            case "kdt.trading.gift.setting.show/1.0.0/update":
            case "kdt.trading.peerpay.setting.show/1.0.0/update":
            case "kdt.trading.wish.setting.show/1.0.0/update":
                return success(updateCardLook(shop(p), service.substring(12, service.indexOf('.', 12)), p));
            case "wsc.app.custom.rightscard.options/1.0.0/list":
                return benefitOptionPage(shop(p), p);
            case "wsc.app.custom.rightscard/1.0.0/list": {
                JsonArray cards = new JsonArray();
                for (JsonObject c : benefitCards) {
                    if (str(c, "kdt_id").equals(shop(p))) cards.add(c.deepCopy());
                }
                JsonObject r = new JsonObject();
                r.add("cards", cards);
                return r;
            }
            case "wsc.app.custom.rightscard/2.0.0/get": {
                JsonObject c = benefitCard(shop(p), p.get("alias"));
                return c == null ? JsonNull.INSTANCE : c.deepCopy();
            }
            case "wsc.app.custom.rightscard/2.0.0/create":
                return cardSaved(createBenefitCard(shop(p), p.get("jsonString")));
            case "wsc.app.custom.rightscard/2.0.0/update":
                return cardSaved(updateBenefitCard(shop(p), p.get("jsonString")));
            case "youzan.app.scrm.card.query/1.0.0/whitelist": {
                JsonObject r = new JsonObject();
                r.addProperty("available", subShopCardShops.contains(shop(p)));
                return r;
            }
            case "kdt.ump.rewards.unstarted/1.0.0/get":
                return rewardPage(shop(p), NOT_STARTED, p);
            case "kdt.ump.rewards.ongoing/1.0.0/get":
                return rewardPage(shop(p), ONGOING, p);
            case "kdt.ump.rewards.finished/1.0.0/get":
                return rewardPage(shop(p), ENDED, p);
            case "kdt.ump.reward/2.0.0/get": {
                JsonObject reward = reward(shop(p), p.get("activity_id"));
                JsonObject r = new JsonObject();
                if (reward != null) r.add("reward", rewardJson(reward));
                return r;
            }
            case "kdt.ump.reward/1.0.0/update":
                return success(updateReward(shop(p), reward(shop(p), p.get("activity_id")), p));
            case "kdt.ump.presents.ongoing/1.0.0/all": {
                JsonArray out = new JsonArray();
                for (JsonObject present : presents) {
                    if (str(present, "kdt_id").equals(shop(p)) && rewardState(present) == ONGOING) {
                        out.add(rewardJson(present));
                    }
                }
                JsonObject r = new JsonObject();
                r.add("presents", out);
                return r;
            }
            case "kdt.ump.reward/1.0.0/delete": {
                JsonObject reward = reward(shop(p), p.get("activity_id"));
                return success(reward != null && rewards.remove(reward));
            }
            case "youzan.app.scrm.customer.auth/1.0.0/get": {
                JsonObject r = new JsonObject();
                r.addProperty("auth", authorizedPhones.contains(shop(p) + "/" + p.get("phone")));
                return r;
            }
            case "youzan.app.scrm.customer/1.0.0/auth": {
                boolean ok = isPhone(p.get("phone")) && !shop(p).isEmpty();
                if (ok && !authorizedPhones.contains(shop(p) + "/" + p.get("phone"))) {
                    authorizedPhones.add(shop(p) + "/" + p.get("phone"));
                }
                JsonObject r = new JsonObject();
                r.addProperty("success", ok);
                return r;
            }
            case "wsc.app.custom.createmember/1.0.0/create":
                return new JsonPrimitive(createMember(shop(p), p));
            case "wsc.app.custom.detail/1.0.0/get": {
                JsonObject m = member(shop(p), p.get("mobile"));
                return m == null ? JsonNull.INSTANCE : memberJson(m);
            }
            default:
                return wordSetting(shop(p), service, p);
        }
    }

    // ---- the gift and wish-list settings: on or off, and their two lists of words ----

    private static final int WORD_LIMIT = 10;
    private static final java.util.regex.Pattern WORD_SERVICE = java.util.regex.Pattern.compile(
            "kdt\\.trading\\.(gift|wish)(?:\\.setting(?:\\.(giverword|receiverword|wisherword|payerword))?)?/1\\.0\\.0/(get|enable|disable|add|update|delete)");
    private final List<JsonObject> wordSettings = new ArrayList<>();
    private long nextWordId = 1;

    private JsonObject wordSettingOf(String kdtId, String page) {
        for (JsonObject w : wordSettings) {
            if (str(w, "kdt_id").equals(kdtId) && str(w, "page").equals(page)) return w;
        }
        JsonObject w = new JsonObject();
        w.addProperty("kdt_id", kdtId);
        w.addProperty("page", page);
        w.addProperty("is_enable", false);
        w.add(page.equals("gift") ? "giverword" : "wisherword", new JsonArray());
        w.add(page.equals("gift") ? "receiverword" : "payerword", new JsonArray());
        wordSettings.add(w);
        return w;
    }

    /**
     * The gift ("giver"/"receiver" words) and wish-list ("wisher"/"payer" words) settings: read,
     * switched on or off, a word added (at most 10 a list, not empty), changed or deleted by id;
     * null when the service is none of these.
     */
    private JsonElement wordSetting(String kdtId, String service, Map<String, String> p) {
        java.util.regex.Matcher m = WORD_SERVICE.matcher(service);
        if (!m.matches() || kdtId.isEmpty()) return null;
        String page = m.group(1), list = m.group(2), op = m.group(3);
        boolean gift = page.equals("gift");
        if (list != null && gift != (list.equals("giverword") || list.equals("receiverword"))) return null;
        JsonObject w = wordSettingOf(kdtId, page);
        if (list == null) {
            if ((op.equals("enable") || op.equals("disable")) && !service.contains(".setting/")) {
                w.addProperty("is_enable", op.equals("enable"));
                return success(true);
            }
            if (!op.equals("get") || !service.contains(".setting/")) return null;
            String first = gift ? "giver" : "wisher", second = gift ? "receiver" : "payer";
            JsonObject r = new JsonObject();
            r.add("is_enable", w.get("is_enable"));
            r.addProperty("has_permission", true);
            r.addProperty("team_id", Long.parseLong(kdtId));
            r.addProperty(first + "_word_limit", WORD_LIMIT);
            r.add(first + "_words", w.getAsJsonArray(first + "word").deepCopy());
            r.addProperty(second + "_word_limit", WORD_LIMIT);
            r.add(second + "_words", w.getAsJsonArray(second + "word").deepCopy());
            return r;
        }
        JsonArray words = w.getAsJsonArray(list);
        String text = p.get("text") == null ? "" : p.get("text").trim();
        JsonObject word = null;
        for (JsonElement e : words) {
            if (str(e.getAsJsonObject(), "id").equals(p.get("id"))) word = e.getAsJsonObject();
        }
        switch (op) {
            case "add":
                if (text.isEmpty() || words.size() >= WORD_LIMIT) return JsonNull.INSTANCE;
                word = new JsonObject();
                word.addProperty("id", nextWordId++);
                word.addProperty("is_active", 1);
                words.add(word);
                // fall through: the new word takes the text and nick name
            case "update":
                if (word == null || text.isEmpty()) return JsonNull.INSTANCE;
                word.addProperty("text", text);
                if (p.containsKey("nickname")) word.addProperty("nick_name", p.get("nickname")); // the payer's name
                return word.deepCopy();
            case "delete":
                return success(word != null && words.remove(word));
            default:
                return null;
        }
    }

    // ---- members joined through the member form ----

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[0-9]{10}");
    }

    private JsonObject member(String kdtId, String mobile) {
        for (JsonObject m : members) {
            if (str(m, "kdt_id").equals(kdtId) && str(m, "mobile").equals(mobile)) return m;
        }
        return null;
    }

    private static JsonObject memberJson(JsonObject m) {
        JsonObject r = new JsonObject();
        r.add("mobile", m.get("mobile"));
        r.add("nickName", m.get("name"));
        r.add("gender", m.get("gender"));
        r.add("birthday", m.get("birthday"));
        r.add("remark", m.get("remark"));
        r.add("yzUid", m.get("yzUid"));
        r.addProperty("vip", false);
        r.addProperty("inBlackList", false);
        r.addProperty("wechatFans", false);
        r.add("tags", new JsonArray());
        return r;
    }

    /**
     * Makes the customer with the phone a member of the shop: a phone of 11 digits that has
     * authorized the shop, a gender 1 or 2, and no membership yet.
     */
    private boolean createMember(String kdtId, Map<String, String> p) {
        String mobile = p.get("mobile");
        if (kdtId.isEmpty() || !isPhone(mobile) || !authorizedPhones.contains(kdtId + "/" + mobile)
                || member(kdtId, mobile) != null || !("1".equals(p.get("gender")) || "2".equals(p.get("gender")))) {
            return false;
        }
        JsonObject m = new JsonObject();
        m.addProperty("kdt_id", kdtId);
        m.addProperty("mobile", mobile);
        m.addProperty("name", p.getOrDefault("name", "").trim());
        m.addProperty("gender", Integer.parseInt(p.get("gender")));
        m.addProperty("birthday", p.getOrDefault("birthday", ""));
        m.addProperty("remark", p.getOrDefault("remark", ""));
        m.addProperty("yzUid", nextMemberUid++);
        members.add(m);
        return true;
    }

    // ---- full-cut promotions ----

    private JsonObject reward(String kdtId, String activityId) {
        for (JsonObject r : rewards) {
            if (str(r, "kdt_id").equals(kdtId) && str(r, "activity_id").equals(activityId)) return r;
        }
        return null;
    }

    private JsonObject present(String kdtId, long presentId) {
        for (JsonObject present : presents) {
            if (str(present, "kdt_id").equals(kdtId) && str(present, "present_id").equals(String.valueOf(presentId))) {
                return present;
            }
        }
        return null;
    }

    /** A promotion's (or present's) state now, by its start_at and end_at. */
    private static int rewardState(JsonObject r) {
        Date now = new Date();
        if (now.before(time(str(r, "start_at")))) return NOT_STARTED;
        return now.before(time(str(r, "end_at"))) ? ONGOING : ENDED;
    }

    private static JsonObject rewardJson(JsonObject r) {
        JsonObject out = r.deepCopy();
        out.remove("kdt_id");
        return out;
    }

    /** One page ("page_no" from 1, "page_size") of the shop's promotions in the state, newest first. */
    private JsonObject rewardPage(String kdtId, int state, Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : rewards) {
            if (str(r, "kdt_id").equals(kdtId) && rewardState(r) == state) found.add(r);
        }
        found.sort((a, b) -> str(b, "created").compareTo(str(a, "created")));
        int pageNo = intParam(p, "page_no", 1);
        int pageSize = intParam(p, "page_size", 10);
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < Math.min(found.size(), pageNo * pageSize); i++) {
            out.add(rewardJson(found.get(i)));
        }
        JsonObject r = new JsonObject();
        r.add("rewards", out);
        r.addProperty("total", found.size());
        return r;
    }

    /**
     * Changes a promotion that has not ended: a title, an end after the start, and rules written
     * "reach,return,postage free,points,coupon group,present,discount,coupon count" joined by ";",
     * each reaching a positive amount, in rising order; a coupon group must be one of the shop's
     * coupons that has not ended, and a present one of its presents on offer now. The tier keeps
     * their titles.
     */
    private boolean updateReward(String kdtId, JsonObject reward, Map<String, String> p) {
        if (reward == null || rewardState(reward) == ENDED) return false;
        String title = p.get("title");
        Date start = time(p.get("start_at"));
        Date end = time(p.get("end_at"));
        String rulesText = p.get("preference_rules");
        if (title == null || title.trim().isEmpty() || start == null || end == null || !end.after(start)
                || rulesText == null || rulesText.isEmpty()) {
            return false;
        }
        JsonArray rules = new JsonArray();
        double lastReach = 0;
        for (String ruleText : rulesText.split(";")) {
            String[] f = ruleText.split(",", -1);
            if (f.length != 8) return false;
            try {
                double reach = Double.parseDouble(f[0]);
                if (reach <= lastReach) return false;
                lastReach = reach;
                JsonObject rule = new JsonObject();
                rule.addProperty("reach_amount", f[0]);
                rule.addProperty("return_amount", f[1]);
                rule.addProperty("is_postage_free", Integer.parseInt(f[2]));
                rule.addProperty("give_point", Integer.parseInt(f[3]));
                long couponId = Long.parseLong(f[4]);
                JsonObject coupon = coupon(kdtId, String.valueOf(couponId));
                if (couponId != 0 && (coupon == null || state(coupon) == ENDED)) return false;
                rule.addProperty("coupon_group_id", couponId);
                rule.addProperty("coupon_title", coupon == null ? "" : str(coupon, "title"));
                long presentId = Long.parseLong(f[5]);
                JsonObject present = present(kdtId, presentId);
                if (presentId != 0 && (present == null || rewardState(present) != ONGOING)) return false;
                rule.addProperty("present_id", presentId);
                rule.addProperty("present_title", present == null ? "" : str(present, "title"));
                rule.addProperty("discount", Double.parseDouble(f[6]));
                rule.addProperty("coupon_num", Integer.parseInt(f[7]));
                rules.add(rule);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        reward.addProperty("title", title.trim());
        reward.addProperty("start_at", p.get("start_at"));
        reward.addProperty("end_at", p.get("end_at"));
        if (p.containsKey("meet_type")) reward.addProperty("meet_type", intParam(p, "meet_type", 1));
        if (p.containsKey("preference_type")) reward.addProperty("preference_type", p.get("preference_type"));
        if (p.containsKey("range_type")) reward.addProperty("range_type", p.get("range_type"));
        reward.add("preference_rules", rules);
        return true;
    }

    // ---- benefits a card may grant ----

    /** One page ("page" from 1, "pageSize") of the shop's own benefits, in the seed's order. */
    private JsonObject benefitOptionPage(String kdtId, Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : benefitOptions) {
            if (str(b, "kdt_id").equals(kdtId)) found.add(b);
        }
        int page = intParam(p, "page", 1);
        int size = intParam(p, "pageSize", 20);
        JsonArray rights = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(found.size(), page * size); i++) {
            JsonObject b = found.get(i).deepCopy();
            b.remove("kdt_id");
            rights.add(b);
        }
        JsonObject r = new JsonObject();
        r.add("rights", rights);
        r.addProperty("totalCount", found.size());
        r.addProperty("page", page);
        r.addProperty("pageSize", size);
        return r;
    }

    // ---- the card look of the gift, peer-pay and wish-list pages ----

    private JsonObject cardLookOf(String kdtId, String page) {
        for (JsonObject look : cardLooks) {
            if (str(look, "kdt_id").equals(kdtId) && str(look, "page").equals(page)) return look;
        }
        JsonObject look = new JsonObject();
        look.addProperty("kdt_id", kdtId);
        look.addProperty("page", page);
        look.addProperty("text_color", "");
        look.addProperty("background_img", "");
        cardLooks.add(look);
        return look;
    }

    /** The page's look ("gift", "peerpay" or "wish"); a shop that set none has empty fields. */
    private JsonObject cardLook(String kdtId, String page) {
        JsonObject look = cardLookOf(kdtId, page);
        JsonObject r = new JsonObject();
        r.addProperty("team_id", kdtId.isEmpty() ? 0L : Long.parseLong(kdtId));
        r.addProperty("setting_type", page.equals("gift") ? 0 : page.equals("peerpay") ? 1 : 2);
        r.add("text_color", look.get("text_color"));
        r.add("background_img", look.get("background_img"));
        String img = str(look, "background_img");
        r.addProperty("background_img_thumb", img.isEmpty() ? "" : img + "!100x100.jpg");
        return r;
    }

    /** Changes the fields sent: a text colour as "#RRGGBB", a background as a web address. */
    private boolean updateCardLook(String kdtId, String page, Map<String, String> p) {
        String color = p.get("text_color");
        String img = p.get("background_img");
        if (color == null && img == null) return false;
        if (color != null && !color.matches("#[0-9A-Fa-f]{6}")) return false;
        if (img != null && !img.matches("https?://\\S+")) return false;
        JsonObject look = cardLookOf(kdtId, page);
        if (color != null) look.addProperty("text_color", color.toUpperCase());
        if (img != null) look.addProperty("background_img", img);
        return true;
    }

    // ---- coupons ----

    /** Coupon states as the list asks for them. */
    private static final int NOT_STARTED = 1, ONGOING = 2, ENDED = 3, NOT_ENDED = 4;
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private JsonObject coupon(String kdtId, String id) {
        for (JsonObject c : coupons) {
            if (str(c, "kdt_id").equals(kdtId) && str(c, "couponId").equals(id)) return c;
        }
        return null;
    }

    private static Date time(String text) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** The coupon's state now: not started, ongoing or ended, by its absolute validity. */
    private static int state(JsonObject c) {
        Date now = new Date();
        if (now.before(time(str(c, "absoluteStartTime")))) return NOT_STARTED;
        return now.before(time(str(c, "absoluteEndTime"))) ? ONGOING : ENDED;
    }

    /** One page ("page" from 1, "pageSize") of the shop's coupons in the state asked, newest first. */
    private JsonObject couponList(String kdtId, Map<String, String> p) {
        int status = intParam(p, "status", ONGOING);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : coupons) {
            if (!str(c, "kdt_id").equals(kdtId)) continue;
            int state = state(c);
            if (status == NOT_ENDED ? state != ENDED : state == status) found.add(c);
        }
        found.sort((a, b) -> str(b, "created").compareTo(str(a, "created")));
        int page = intParam(p, "page", 1);
        int size = intParam(p, "pageSize", 20);
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(found.size(), page * size); i++) {
            JsonObject c = found.get(i);
            JsonObject item = new JsonObject();
            item.add("couponId", c.get("couponId"));
            item.add("title", c.get("title"));
            item.addProperty("preferentialType", 1);
            item.addProperty("denominations", Long.parseLong(str(c, "minValue")));
            boolean threshold = c.get("isThresholdAmount").getAsBoolean();
            item.addProperty("isAtLeast", threshold ? 1 : 0);
            item.addProperty("condition", threshold ? Long.parseLong(str(c, "thresholdAmount")) : 0L);
            item.addProperty("validStartTime", time(str(c, "absoluteStartTime")).getTime());
            item.addProperty("validEndTime", time(str(c, "absoluteEndTime")).getTime());
            item.add("totalQty", c.get("sendStockQty"));
            item.addProperty("stockQty", c.get("sendStockQty").getAsInt() - c.get("takenQty").getAsInt());
            item.add("takenQty", c.get("takenQty"));
            item.add("usedQty", c.get("usedQty"));
            // the coupon's review status (0 normal, 1 voided, 2 under WeChat card review), not its time state
            item.addProperty("status", c.has("status") ? c.get("status").getAsInt() : 0);
            item.add("created", c.get("created"));
            // the page where a buyer fetches the coupon
            item.addProperty("wapUrl", "https://h5.shop.example/v2/ump/coupon/fetch?kdt_id=" + kdtId + "&id=" + str(c, "couponId"));
            items.add(item);
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("total", found.size());
        return r;
    }

    private static JsonObject couponDetail(JsonObject c) {
        JsonObject r = new JsonObject();
        for (String key : new String[]{"couponId", "title", "couponType", "minValue", "maxValue", "isThresholdAmount",
                "thresholdAmount", "sendStockQty", "validTimeType", "absoluteStartTime", "absoluteEndTime"}) {
            if (c.has(key)) r.add(key, c.get(key));
        }
        r.addProperty("status", state(c));
        return r;
    }

    private static JsonObject couponResult(boolean success) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        return r;
    }

    private static long cents(Map<String, String> p, String key) {
        try {
            return Long.parseLong(p.get(key));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Creates (existing == null) or updates a fixed cash coupon from the form: a title, a face value
     * above zero, a threshold when one is asked for, a stock not below what was taken, and an
     * absolute validity whose end comes after its start. An ended coupon can no longer be changed.
     */
    private JsonObject saveCoupon(String kdtId, JsonObject existing, Map<String, String> p) {
        String title = p.get("title");
        long min = cents(p, "minValue");
        long max = p.containsKey("maxValue") ? cents(p, "maxValue") : min;
        boolean threshold = Boolean.parseBoolean(p.get("isThresholdAmount"));
        Date start = time(p.get("absoluteStartTime"));
        Date end = time(p.get("absoluteEndTime"));
        int stock = intParam(p, "sendStockQty", existing == null ? 0 : existing.get("sendStockQty").getAsInt());
        int taken = existing == null ? 0 : existing.get("takenQty").getAsInt();
        if (title == null || title.trim().isEmpty() || min <= 0 || max < min
                || (threshold && cents(p, "thresholdAmount") <= 0)
                || start == null || end == null || !end.after(start) || stock < taken
                || (existing != null && state(existing) == ENDED)) {
            return couponResult(false);
        }
        JsonObject c = existing;
        if (c == null) {
            c = new JsonObject();
            c.addProperty("kdt_id", kdtId);
            c.addProperty("couponId", nextCouponId++);
            c.addProperty("couponType", intParam(p, "couponType", 3));
            c.addProperty("validTimeType", 1);
            c.addProperty("takenQty", 0);
            c.addProperty("usedQty", 0);
            c.addProperty("created", new SimpleDateFormat(TIME_PATTERN).format(new Date()));
            coupons.add(c);
        }
        c.addProperty("title", title.trim());
        c.addProperty("minValue", String.valueOf(min));
        c.addProperty("maxValue", String.valueOf(max));
        c.addProperty("isThresholdAmount", threshold);
        c.addProperty("thresholdAmount", threshold ? String.valueOf(cents(p, "thresholdAmount")) : "");
        c.addProperty("sendStockQty", stock);
        c.addProperty("absoluteStartTime", p.get("absoluteStartTime"));
        c.addProperty("absoluteEndTime", p.get("absoluteEndTime"));
        return couponResult(true);
    }

    private JsonObject benefitCard(String kdtId, String alias) {
        for (JsonObject c : benefitCards) {
            if (str(c, "kdt_id").equals(kdtId) && str(c, "alias").equals(alias)) return c;
        }
        return null;
    }

    /** The JSON object the app sent, or null; the app's org.json objects reach Gson wrapped in "nameValuePairs". */
    private static JsonObject sentObject(String json) {
        try {
            JsonElement e = new JsonParser().parse(json == null ? "" : json);
            if (!e.isJsonObject()) return null;
            JsonObject o = e.getAsJsonObject();
            return o.has("nameValuePairs") && o.get("nameValuePairs").isJsonObject() ? o.getAsJsonObject("nameValuePairs") : o;
        } catch (RuntimeException bad) {
            return null;
        }
    }

    /** A new card (the app's whole card, named) gets its id and alias and is kept for the shop. */
    private boolean createBenefitCard(String kdtId, String json) {
        JsonObject card = sentObject(json);
        if (kdtId.isEmpty() || card == null || str(card, "name").trim().isEmpty()) return false;
        long id = nextBenefitCardId++;
        card.addProperty("id", id);
        card.addProperty("alias", "card" + id);
        card.addProperty("kdt_id", kdtId);
        benefitCards.add(card);
        return true;
    }

    /** {"alias": ..., "update": card}: the shop's card of that alias takes the sent fields, but its id and alias. */
    private boolean updateBenefitCard(String kdtId, String json) {
        JsonObject sent = sentObject(json);
        JsonObject card = sent == null ? null : benefitCard(kdtId, str(sent, "alias"));
        JsonElement update = sent == null ? null : sent.get("update");
        if (card == null || update == null || !update.isJsonObject()) return false;
        if (update.getAsJsonObject().has("name") && str(update.getAsJsonObject(), "name").trim().isEmpty()) return false;
        for (Map.Entry<String, JsonElement> e : update.getAsJsonObject().entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("alias") && !e.getKey().equals("kdt_id")) {
                card.add(e.getKey(), e.getValue());
            }
        }
        return true;
    }

    private static JsonObject cardSaved(boolean saved) {
        JsonObject r = new JsonObject();
        r.addProperty("success", saved);
        return r;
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
